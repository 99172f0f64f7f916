/*
 * Builds the page that lists a SOAP endpoint's operations, each with a control leading to the ACL
 * permissions task. The endpoint comes from the request or, failing that, from the task's local
 * session, and a request value replaces the stored one. Operation names fetched from the admin
 * service become keys of a map wrapped in an OperationACLWrapper. The form binds that wrapper to
 * the operation list when it is initialized at the end.
 */
package com.ixretia.wasp.management.console.web.task.applications;

import com.garnetor.debug.Category;
import com.ixretia.wasp.management.console.web.data.OperationACLWrapper;
import com.ixretia.wasp.management.console.web.webbean.ErrorBean;
import com.ixretia.wasp.management.console.web.webbean.datatype.TypeUrl;
import com.ixretia.wasp.management.console.web.webbean.datatype.TypeWsdlUrl;
import com.ixretia.web.WebException;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.GroupList;
import com.ixretia.web.webbean.StaticLink;
import com.ixretia.web.webbean.WebBeanValue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.ixretia.wasp.admin.AdminServiceException;
import org.ixretia.wasp.admin.PolicyManagement;
import org.ixretia.wasp.admin.ServiceEndpoint;
import org.ixretia.wasp.admin.security.PStoreService;
import org.ixretia.wasp.mgmt.AdminService;

/**
 * Task for manipulation with SOAP Endpoint ACLs and operations.
 */
public class ServiceACLTask extends ApplicationsTask {
    /**
     * Category for logging
     */
    protected static Category cat = Category.getCategory(ServiceACLTask.class.getName());
    /**
     * Task ID
     */
    public static String ID = "applications.ServiceACLTask";

    /**
     * Key to endpoint object for displaying Name and URL.
     */
    public static String SERVICE_ENDPOINT_OBJECT = "SERVICE_ENDPOINT_OBJECT";

    /**
     * {@inheritDoc}
     */
    @Override
    public void processPage() throws WebException {
        // process Page for super class for general stuff - RequestData & UserData
        try {
            super.processPage();
        } catch (WebException e) {
            // If base page processing fails, only the error is shown, and the form is still
            // initialized with no data so the page can render.
            ErrorBean errorBean = new ErrorBean(context);
            errorBean.setException(e);
            context.resetIdGenerator();
            container.getMainGroup().addWebBean(errorBean);
            this.form.initialize(context, null);
            return;
        }
        // get the PStoreService API
        PStoreService secureService = (PStoreService) dm.getCurrentServer().getApi(PStoreService.class, dm.getCurrentServer().isSecure());
        // A request value wins over the session one and is stored, so later requests without the
        // parameter, such as returning from the ACL task, reuse the same endpoint.
        ServiceEndpoint endpoint = (ServiceEndpoint) request.getParameterAsObject(SERVICE_ENDPOINT_OBJECT);
        if (endpoint == null) {
            endpoint = (ServiceEndpoint) localSession.getValue(SERVICE_ENDPOINT_OBJECT);
        } else {
            localSession.putValue(SERVICE_ENDPOINT_OBJECT, endpoint);
        }
        if (endpoint == null) {
            // Neither the request nor the session gave an endpoint, so there is nothing to show.
            throw new WebException("Illegal page call, endpoint is NULL");
        }
        Group main = container.getMainGroup();
        String serviceEndpointId = endpoint.path;
        TypeUrl typeUrl = new TypeUrl(context);
        typeUrl.objectToWeb(endpoint);
        TypeWsdlUrl typeWsdlUrl = new TypeWsdlUrl(context);
        typeWsdlUrl.objectToWeb(endpoint);
        OperationACLWrapper wrapper = null;
        Map operationMap = null;
        PolicyManagement policyManagement;
        AdminService adminService = (AdminService) dm.getCurrentServer().getApi(AdminService.class);
        String operations[] = new String[0];
        try {
            // The endpoint path identifies the endpoint to the admin service; an
            // AdminServiceException is rethrown as a WebException and ends page processing.
            operations = adminService.getEndpointOperations(endpoint.path);
        } catch (AdminServiceException e) {
            throw new WebException(e);
        }
        policyManagement = (PolicyManagement) dm.getCurrentServer().getApi(PolicyManagement.class);
        operationMap = new HashMap();
        // create map
        for (int i = 0; i < operations.length; i++) {
            String operation = operations[i];
            // Each operation name maps to its own new empty set; a name returned twice yields a
            // single map key.
            HashSet set = new HashSet();
            operationMap.put(operation, set);
        }
        // webbeans creation
        Group endpointInfo = new Group(context);
        endpointInfo.setName("endpointInfo");
        endpointInfo.setCaption("Service Endpoint");
        main.addWebBean(endpointInfo);
        // endpoint name
        WebBeanValue name = new WebBeanValue(context);
        name.setName("endpointName");
        name.setCaption("endpoint");
        name.setValue(endpoint.path);
        endpointInfo.addWebBean(name);
        wrapper = new OperationACLWrapper(operationMap);
        StaticLink wsdlLink = new StaticLink(context);
        wsdlLink.setCaption("URL");
        // Both the link text and its target are the endpoint's WSDL URL as rendered by
        // TypeWsdlUrl.
        wsdlLink.setName(new TypeWsdlUrl(context).objectToWeb(endpoint));
        wsdlLink.setTargetUrl(new TypeWsdlUrl(context).objectToWeb(endpoint));
        endpointInfo.addWebBean(wsdlLink);
        // create the GroupList of data 
        GroupList operationGroupList = new GroupList(context);
        operationGroupList.setName("operationGroupList");
        // The list is bound to the wrapper's operations property when the form is initialized with
        // the wrapper; multipage is off, so every operation appears on one page.
        operationGroupList.setPropertyName("operations");
        operationGroupList.setCaption("Operation List");
        operationGroupList.setMultipage(false);
        main.addWebBean(operationGroupList);
        // operation name 
        WebBeanValue operationName = new WebBeanValue(context);
        operationName.setName("operation");
        operationName.setCaption("Operation Name");
        operationName.setPropertyName("operationName");
        operationGroupList.addPaternWebBean(operationName);
        Control setAclControl = new Control(context);
        setAclControl.setName("setAclControl");
        setAclControl.setCaption("Set ACL");
        setAclControl.setLabel("Set ACL");
        setAclControl.setTargetTaskId(ACLPermissions.ID);
        // Each row's control passes that row's operationId property as MethodId and the endpoint
        // object as Object to the ACLPermissions task.
        setAclControl.addPropertyParameter("MethodId", "operationId");
        setAclControl.addParameter("Object", endpoint);
        // Setting ACLs is disabled whenever the current server connection is not secure.
        setAclControl.setDisabled(!dm.getCurrentServer().isSecure());
        operationGroupList.addPaternWebBean(setAclControl);
        // create back button
        Control back = new Control(context);
        back.setLabel("GL_Back");
        // Back targets one level above the current session stack depth.
        back.setTargetDepth(context.getSessionStack().getCurrentDepth() - 1);
        main.addWebBean(back);
        // Initializing with the wrapper binds the property names set above to the operation data.
        this.form.initialize(context, wrapper);
    }

}
