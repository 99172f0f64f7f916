/*
 * The detail page for one service instance. The instance comes from the request or the local
 * session and is stored back. Its ServiceInstanceInfo, found among all instances of the server,
 * fills the info bean. Its endpoints fill a list whose rows each carry four controls built by
 * control. The base processPage runs last.
 */
package com.ixretia.wasp.management.console.web.task.applications;

import com.ixretia.wasp.management.console.web.util.ServiceAdministrationHelper;
import com.ixretia.wasp.management.console.web.webbean.ServiceInfoBean;
import com.ixretia.wasp.management.console.web.webbean.datatype.TypeServiceEndpointTransportMethod;
import com.ixretia.web.WebException;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.GroupList;
import com.ixretia.web.webbean.WebBeanValue;

import org.ixretia.wasp.admin.ServiceEndpointInfo;
import org.ixretia.wasp.admin.ServiceInstance;
import org.ixretia.wasp.admin.ServiceInstanceInfo;

/**
 * A service of the current server (serviceObject) and its endpoints, each with controls to its
 * monitoring, interceptors, security providers and access control lists.
 */
public class ServiceManagementTask extends ApplicationsTask {

    public static final String ID = "applications.ServiceManagementTask";

    public void processPage() throws WebException {
        ServiceInstance serviceInstance = (ServiceInstance) request.getParameterAsObject(SERVICE_OBJECT);
        if (serviceInstance == null) {
            serviceInstance = (ServiceInstance) localSession.getValue(SERVICE_OBJECT);
        }
        // The instance is stored back before the null test. With neither a request parameter nor a
        // session value, the task ends in WebException.
        localSession.putValue(SERVICE_OBJECT, serviceInstance);
        if (serviceInstance == null) {
            throw new WebException("No service chosen");
        }
        ServiceInstanceInfo info = null;
        ServiceInstanceInfo[] infos = ServiceAdministrationHelper.getServiceInstances(context);
        // Matching keeps the last equal entry. With no match, info stays null and is passed to the
        // bean as it is.
        for (int i = 0; infos != null && i < infos.length; i++) {
            if (serviceInstance.equals(infos[i].serviceInstance)) {
                info = infos[i];
            }
        }
        ServiceInfoBean infoBean = new ServiceInfoBean(context);
        infoBean.setName("serviceInfo");
        infoBean.setServiceInstanceInfo(info);
        container.getMainGroup().addWebBean(infoBean);

        // Endpoints are requested for this single instance, wrapped in a one-element array.
        ServiceEndpointInfo[] endpoints = ServiceAdministrationHelper.getServiceInstancesEndpoints(
                new ServiceInstance[] {serviceInstance}, context);
        GroupList list = new GroupList(context);
        list.setName("endpointsList");
        list.setCaption("Endpoints");
        WebBeanValue path = new WebBeanValue(context);
        path.setName("endpointPath");
        path.setCaption("Path");
        path.setPropertyName("serviceEndpoint.path");
        list.addPaternWebBean(path);
        WebBeanValue method = new WebBeanValue(context);
        method.setName("endpointMethod");
        method.setCaption("Method");
        method.setPropertyName("serviceEndpoint.transportMethod");
        method.setDataType(new TypeServiceEndpointTransportMethod());
        list.addPaternWebBean(method);
        // Only the monitoring control passes the whole endpoint row (property .) and also the
        // service instance. The other three pass the row's serviceEndpoint property and no
        // service.
        list.addPaternWebBean(control("monitoring", "Monitoring", ServiceMonitoringTask.ID, "serviceEndpointObject", ".", serviceInstance));
        list.addPaternWebBean(control("interceptors", "Interceptors", AddInterceptorTask.ID,
                AddInterceptorTask.SERVICE_ENDPOINT_OBJECT, "serviceEndpoint", null));
        // The target task ids and the parameter name are literals here, so renaming those tasks or
        // their parameters needs a matching change in these lines.
        list.addPaternWebBean(control("security", "Security", "applications.ServiceSecurityTask",
                "SERVICE_ENDPOINT_OBJECT", "serviceEndpoint", null));
        list.addPaternWebBean(control("acl", "ACL", "applications.ServiceACLTask",
                "SERVICE_ENDPOINT_OBJECT", "serviceEndpoint", null));
        container.getMainGroup().addWebBean(list);
        list.setPropertyObject(endpoints);
        super.processPage();
    }

    /**
     * Builds one row control. property names a path into each row, and the value found there is
     * sent as parameter. service, when not null, is also attached under SERVICE_OBJECT.
     */
    private Control control(String name, String label, String taskId, String parameter, String property, ServiceInstance service) {
        Control c = new Control(context);
        c.setName(name);
        c.setLabel(label);
        c.setTargetTaskId(taskId);
        c.addPropertyParameter(parameter, property);
        if (service != null) {
            c.addParameter(SERVICE_OBJECT, service);
        }
        return c;
    }
}
