/*
 * Shows a collection of schema descriptions as a "Schemas" group in which each schema gets its own
 * group with its namespace URI and schema location as value beans. The collection is supplied
 * through setSchemas before initialization. When it is null or empty no group is added at all, and
 * the base initialization runs in either case.
 */
package com.ixretia.wasp.management.console.web.webbean;

import com.ixretia.web.Context;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.WebBeanImpl;
import com.ixretia.web.webbean.WebBeanValue;

import java.util.Collection;
import java.util.Iterator;

import org.ixretia.wasp.dd.Schema;

public class SchemasBean extends WebBeanImpl {

    private Collection schemas;

    public SchemasBean(Context context) {
        super(context);
    }

    public Collection getSchemas() {
        return schemas;
    }

    public void setSchemas(Collection schemas) {
        this.schemas = schemas;
    }

    protected void initializeBean(Context context, Object data) throws InitializationException {
        if (schemas != null && schemas.size() > 0) {
            Group schemasGroup = new Group(context);
            schemasGroup.setName("schemasGroup");
            schemasGroup.setCaption("Schemas");
            addWebBean(schemasGroup);
            for (Iterator iterator = schemas.iterator(); iterator.hasNext();) {
                // Every element is cast to Schema, so the collection must hold only Schema
                // objects; any other element raises ClassCastException during initialization.
                Schema schema = (Schema) iterator.next();
                Group schemaGroup = new Group(context);
                schemaGroup.setName("schemaGroup");
                schemaGroup.setCaption("Schema");
                schemasGroup.addWebBean(schemaGroup);
                WebBeanValue namespaceURIBean = new WebBeanValue(context);
                namespaceURIBean.setCaption("namespaceURI");
                namespaceURIBean.setName("namespaceURI");
                // Both values are passed as returned by the schema, so a missing location still
                // yields a value bean for it.
                namespaceURIBean.setValue(schema.getNamespaceURI());
                schemaGroup.addWebBean(namespaceURIBean);
                WebBeanValue schemaLocationBean = new WebBeanValue(context);
                schemaLocationBean.setCaption("schemaLocation");
                schemaLocationBean.setName("schemaLocation");
                schemaLocationBean.setValue(schema.getSchemaLocation());
                schemaGroup.addWebBean(schemaLocationBean);
            }
        }
        super.initializeBean(context, data);
    }
}
