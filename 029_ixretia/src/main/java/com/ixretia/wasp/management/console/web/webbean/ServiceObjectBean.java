/*
 * Exposes a service instance's context, target namespace and name as named, captioned child values
 * of a web bean. The instance is set before initialization. initializeBean rebuilds the children
 * from it and then runs the superclass initialization, even when there is no instance.
 */
package com.ixretia.wasp.management.console.web.webbean;

import com.ixretia.web.Context;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.WebBeanImpl;
import com.ixretia.web.webbean.WebBeanValue;

import org.ixretia.wasp.admin.ServiceInstance;

/**
 * A service instance: its context, namespace and name.
 */
public class ServiceObjectBean extends WebBeanImpl {

    private ServiceInstance serviceInstance;

    public ServiceObjectBean(Context context) {
        super(context);
    }

    public void setServiceInstance(ServiceInstance serviceInstance) {
        this.serviceInstance = serviceInstance;
    }

    protected void initializeBean(Context context, Object obj) throws InitializationException {
        this.context = context;
        // Clearing first keeps repeated initialization from adding the three values again.
        childList.clear();
        if (serviceInstance != null) {
            // A null field becomes a null value rather than the text that String.valueOf gives for
            // null.
            add(context, "context", "Context", serviceInstance.context == null ? null : String.valueOf(serviceInstance.context));
            add(context, "targetNamespace", "Namespace", serviceInstance.targetNamespace == null ? null : String.valueOf(serviceInstance.targetNamespace));
            add(context, "name", "Service", serviceInstance.name == null ? null : String.valueOf(serviceInstance.name));
        }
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
