/*
 * Exposes a service instance's name, namespace, context and state as named, captioned child values
 * of a web bean. The info object is set before initialization, and initializeBean rebuilds the
 * four children from it each time.
 */
package com.ixretia.wasp.management.console.web.webbean;

import com.ixretia.web.Context;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.WebBeanImpl;
import com.ixretia.web.webbean.WebBeanValue;

import org.ixretia.wasp.admin.ServiceInstanceInfo;

/**
 * A service instance: its name, namespace, context and state.
 */
public class ServiceInfoBean extends WebBeanImpl {

    private ServiceInstanceInfo serviceInstanceInfo;

    public ServiceInfoBean(Context context) {
        super(context);
    }

    public void setServiceInstanceInfo(ServiceInstanceInfo serviceInstanceInfo) {
        this.serviceInstanceInfo = serviceInstanceInfo;
    }

    protected void initializeBean(Context context, Object obj) throws InitializationException {
        this.context = context;
        childList.clear();
        // With no info, or no instance inside it, the children stay cleared and the method returns
        // before the superclass initialization runs.
        if (serviceInstanceInfo == null || serviceInstanceInfo.serviceInstance == null) {
            return;
        }
        // The instance's name, namespace and context are passed as they are, so a null field gives
        // a null value.
        add(context, "serviceName", "Service", serviceInstanceInfo.serviceInstance.name);
        add(context, "serviceNamespace", "Namespace", serviceInstanceInfo.serviceInstance.targetNamespace);
        add(context, "serviceContext", "Context", serviceInstanceInfo.serviceInstance.context);
        add(context, "serviceState", "State", String.valueOf(serviceInstanceInfo.state));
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
