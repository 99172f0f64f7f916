/*
 * Shows a Package, set through the setter, as three values: context, namespace and name, each
 * converted to text.
 */
package com.ixretia.wasp.management.console.web.webbean;

import com.ixretia.web.Context;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.WebBeanImpl;
import com.ixretia.web.webbean.WebBeanValue;

import org.ixretia.wasp.admin.Package;

/**
 * A deployed package: its context, namespace and name.
 */
public class PackageBean extends WebBeanImpl {

    private Package pckg;

    public PackageBean(Context context) {
        super(context);
    }

    public void setPackage(Package pckg) {
        this.pckg = pckg;
    }

    protected void initializeBean(Context context, Object obj) throws InitializationException {
        this.context = context;
        childList.clear();
        if (pckg != null) {
            // Each field goes through String.valueOf only when non-null, which keeps a null field
            // null instead of the text "null".
            add(context, "context", "Context", pckg.context == null ? null : String.valueOf(pckg.context));
            add(context, "targetNamespace", "Namespace", pckg.targetNamespace == null ? null : String.valueOf(pckg.targetNamespace));
            add(context, "name", "Package", pckg.name == null ? null : String.valueOf(pckg.name));
        }
        super.initializeBean(context, obj);
    }

    /**
     * Adds the value even when it is null, so a set package always shows all three rows.
     */
    private void add(Context context, String name, String caption, String value) {
        WebBeanValue v = new WebBeanValue(context);
        v.setName(name);
        v.setCaption(caption);
        v.setValue(value);
        addWebBean(v);
    }
}
