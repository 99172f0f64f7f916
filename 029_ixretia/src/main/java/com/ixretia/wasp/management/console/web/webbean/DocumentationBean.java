/*
 * Shows the display name, description and URL of a Documentation object as separate values, each
 * added only when present. The object comes from the setter, not from the initialization argument.
 */
package com.ixretia.wasp.management.console.web.webbean;

import com.ixretia.web.Context;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.WebBeanImpl;
import com.ixretia.web.webbean.WebBeanValue;

import org.ixretia.wasp.dd.Documentation;

/**
 * The documentation of a deployed part: display name, description and URL.
 */
public class DocumentationBean extends WebBeanImpl {

    private Documentation documentation;

    public DocumentationBean(Context context) {
        super(context);
    }

    public void setDocumentation(Documentation documentation) {
        this.documentation = documentation;
    }

    protected void initializeBean(Context context, Object obj) throws InitializationException {
        this.context = context;
        childList.clear();
        if (documentation != null) {
            add(context, "displayName", documentation.getDisplayName());
            add(context, "description", documentation.getDescription());
            // The URL is shown in its external string form; a null URL is passed on as null, so
            // add skips it.
            add(context, "url", documentation.getURL() == null ? null : documentation.getURL().toExternalForm());
        }
        super.initializeBean(context, obj);
    }

    /**
     * Adds one value whose name and caption are the same key. Null values add nothing, so a
     * documentation with every field null yields no children.
     */
    private void add(Context context, String name, String value) {
        if (value == null) {
            return;
        }
        WebBeanValue v = new WebBeanValue(context);
        v.setName(name);
        v.setCaption(name);
        v.setValue(value);
        addWebBean(v);
    }
}
