/*
 * Exposes a service endpoint as two named, captioned child values, path and service, in the
 * console's web bean tree. The endpoint is set through the setter before initialization.
 * initializeBean then rebuilds the children from it each time and hands over to the superclass.
 */
package com.ixretia.wasp.management.console.web.webbean;

import com.ixretia.web.Context;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.WebBeanImpl;
import com.ixretia.web.webbean.WebBeanValue;

import org.ixretia.wasp.admin.ServiceEndpoint;

/**
 * A service endpoint: its path and service.
 */
public class ServiceBindingObjectBean extends WebBeanImpl {

    /**
     * Source of the child values; if it is still null at initialization, the bean gets no
     * children.
     */
    private ServiceEndpoint serviceEndpoint;

    public ServiceBindingObjectBean(Context context) {
        super(context);
    }

    public void setServiceEndpoint(ServiceEndpoint serviceEndpoint) {
        this.serviceEndpoint = serviceEndpoint;
    }

    protected void initializeBean(Context context, Object obj) throws InitializationException {
        this.context = context;
        // Clearing first keeps repeated initialization from adding the two values again.
        childList.clear();
        if (serviceEndpoint != null) {
            add(context, "path", "Path", serviceEndpoint.path == null ? null : String.valueOf(serviceEndpoint.path));
            add(context, "serviceInstance", "Service", serviceEndpoint.serviceInstance == null ? null : String.valueOf(serviceEndpoint.serviceInstance));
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
