/*
 * Shows a PackageInfo, set through the setter, as four captioned values: package, version, display
 * name and description.
 */
package com.ixretia.wasp.management.console.web.webbean;

import com.ixretia.web.Context;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.WebBeanImpl;
import com.ixretia.web.webbean.WebBeanValue;

import org.ixretia.wasp.admin.PackageInfo;

/**
 * A deployed package: name, version, display name, description.
 */
public class PackageInfoBean extends WebBeanImpl {

    private PackageInfo packageInfo;

    public PackageInfoBean(Context context) {
        super(context);
    }

    public void setPackageInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    protected void initializeBean(Context context, Object obj) throws InitializationException {
        this.context = context;
        childList.clear();
        // With no package info the children are cleared and the method returns at once, so the
        // base initialization is not reached.
        if (packageInfo == null) {
            return;
        }
        // Only the package field needs converting, by toString; the string fields are shown as
        // they are. Null values are included, since add skips nothing.
        add(context, "packageName", "Package", packageInfo.pckg == null ? null : packageInfo.pckg.toString());
        add(context, "packageVersion", "Version", packageInfo.version);
        add(context, "packageDisplayName", "Name", packageInfo.displayName);
        add(context, "packageDescription", "SAD_Description", packageInfo.description);
        super.initializeBean(context, obj);
    }

    private void add(Context context, String name, String caption, String value) {
        WebBeanValue v = new WebBeanValue(context);
        v.setName(name);
        v.setCaption(caption);
        v.setValue(value);
        addWebBean(v);
    }
}
