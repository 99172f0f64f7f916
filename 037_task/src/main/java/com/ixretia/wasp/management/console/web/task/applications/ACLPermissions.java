/*
 * Builds a console page listing the permission types, and the actions within each, that can be
 * managed for one admin object, where every choice is a control leading to UsersACLTask. The
 * object comes from the request or the local session, and its runtime type picks one of four sets
 * of parallel tables: package, service instance, service endpoint, or a single endpoint method
 * when a method id is present. For any other object, the object id and all four tables are read
 * from the request or the session instead. The four tables are indexed alike: entry i of the
 * names, the captions, the action-name rows and the action-caption rows describe the same
 * permission. When exactly one permission with exactly one action is offered, the task forwards
 * straight to UsersACLTask.
 */
package com.ixretia.wasp.management.console.web.task.applications;

import com.garnetor.debug.Category;
import com.ixretia.wasp.dd.DescriptorConverter;
import com.ixretia.wasp.management.console.web.webbean.ErrorBean;
import com.ixretia.wasp.management.console.web.webbean.PackageBean;
import com.ixretia.wasp.management.console.web.webbean.ServiceBindingObjectBean;
import com.ixretia.wasp.management.console.web.webbean.ServiceObjectBean;
import com.ixretia.web.WebException;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.WebBeanValue;

import org.ixretia.wasp.admin.ServiceEndpoint;
import org.ixretia.wasp.admin.ServiceInstance;

/**
 * Permission group
 */
public class ACLPermissions extends ApplicationsTask {

    /**
     * Task ID.
     */
    public static String ID = "applications.ACLPermissions";

    private static Category cat = Category.getCategory(ACLPermissions.class.getName());


    /**
     * An empty action array means the permission has no listed actions, so processPage adds only
     * the permission-level control for it, and that control's ACTION parameter is null.
     */
    private static final String DELEGATE_PACKAGE_PERMISSION_CAPTION = "DelegatePackagePermission";
    private static final String DELEGATE_PACKAGE_PERMISSION_NAME = "org.ixretia.security.perm.DelegatePackagePermission";
    private static final String[] DELEGATE_PACKAGE_PERMISSION_ACTION_NAMES = new String[]{
    };
    private static final String[] DELEGATE_PACKAGE_PERMISSION_ACTION_CAPTIONS = new String[]{
    };

    private static final String DELEGATE_SERVICE_PERMISSION_CAPTION = "DelegateServiceInstancePermission";
    private static final String DELEGATE_SERVICE_PERMISSION_NAME = "org.ixretia.security.perm.DelegateServiceInstancePermission";
    private static final String[] DELEGATE_SERVICE_PERMISSION_ACTION_NAMES = new String[]{
    };
    private static final String[] DELEGATE_SERVICE_PERMISSION_ACTION_CAPTIONS = new String[]{
    };

    private static final String DELEGATE_ENDPOINT_PERMISSION_CAPTION = "DelegateServiceEndpointPermission";
    private static final String DELEGATE_ENDPOINT_PERMISSION_NAME = "org.ixretia.security.perm.DelegateServiceEndpointPermission";
    private static final String[] DELEGATE_ENDPOINT_PERMISSION_ACTION_NAMES = new String[]{
    };
    private static final String[] DELEGATE_ENDPOINT_PERMISSION_ACTION_CAPTIONS = new String[]{
    };

    private static final String WASP_GET_PERMISSION_CAPTION = "WASPGetPermission";
    private static final String WASP_GET_PERMISSION_NAME = "org.ixretia.security.perm.WASPGetPermission";
    private static final String[] WASP_GET_PERMISSION_ACTION_NAMES = new String[]{
    };
    private static final String[] WASP_GET_PERMISSION_ACTION_CAPTIONS = new String[]{
    };

    private static final String WASP_UNDEPLOY_PERMISSION_CAPTION = "WASPUndeployPermission";
    private static final String WASP_UNDEPLOY_PERMISSION_NAME = "org.ixretia.security.perm.WASPUndeployPermission";
    private static final String[] WASP_UNDEPLOY_PERMISSION_ACTION_NAMES = new String[]{
    };
    private static final String[] WASP_UNDEPLOY_PERMISSION_ACTION_CAPTIONS = new String[]{
    };

    private static final String WS_STATE_PERMISSION_CAPTION = "WSStatePermission";
    private static final String WS_STATE_PERMISSION_NAME = "org.ixretia.security.perm.WSStatePermission";
    /**
     * Each action-name array and its caption array must have the same length and order, because
     * processPage reads both with the same index j; here the captions simply repeat the names.
     */
    private static final String[] WS_STATE_PERMISSION_ACTION_NAMES = new String[]{
            "enable",
            "disable",
            "get",
            "start",
            "stop"
    };
    private static final String[] WS_STATE_PERMISSION_ACTION_CAPTIONS = new String[]{
            "enable",
            "disable",
            "get",
            "start",
            "stop"
    };

    private static final String WS_CONFIG_PERMISSION_CAPTION = "WSConfigPermission";
    private static final String WS_CONFIG_PERMISSION_NAME = "org.ixretia.security.perm.WSConfigPermission";
    private static final String[] WS_CONFIG_PERMISSION_ACTION_NAMES = new String[]{
            "get",
            "set"
    };
    private static final String[] WS_CONFIG_PERMISSION_ACTION_CAPTIONS = new String[]{
            "get",
            "set"
    };

    private static final String WS_MANAGE_ACL_PERMISSION_CAPTION = "WSManageACLPermission";
    private static final String WS_MANAGE_ACL_PERMISSION_NAME = "org.ixretia.security.perm.WSManageACLPermission";
    private static final String[] WS_MANAGE_ACL_PERMISSION_ACTION_NAMES = new String[]{
    };
    private static final String[] WS_MANAGE_ACL_PERMISSION_ACTION_CAPTIONS = new String[]{
    };

    private static final String WSB_MANAGE_PERMISSION_CAPTION = "WSBManagePermission";
    private static final String WSB_MANAGE_PERMISSION_NAME = "org.ixretia.security.perm.WSBManagePermission";
    private static final String[] WSB_MANAGE_PERMISSION_ACTION_NAMES = new String[]{
            "get",
            "set"
    };
    private static final String[] WSB_MANAGE_PERMISSION_ACTION_CAPTIONS = new String[]{
            "get",
            "set"
    };

    private static final String WS_MONITORING_PERMISSION_CAPTION = "WSMonitoringPermission";
    private static final String WS_MONITORING_PERMISSION_NAME = "org.ixretia.security.perm.WSMonitoringPermission";
    private static final String[] WS_MONITORING_PERMISSION_ACTION_NAMES = new String[]{
            "enable",
            "disable",
            "get",
            "clean"
    };
    private static final String[] WS_MONITORING_PERMISSION_ACTION_CAPTIONS = new String[]{
            "enable",
            "disable",
            "get",
            "clean"
    };

    private static final String WS_SECURITY_MECHS_PERMISSION_CAPTION = "WSSecurityMechsPermission";
    private static final String WS_SECURITY_MECHS_PERMISSION_NAME = "org.ixretia.security.perm.WSSecurityMechsPermission";
    private static final String[] WS_SECURITY_MECHS_PERMISSION_ACTION_NAMES = new String[]{
            "get",
            "set"
    };
    private static final String[] WS_SECURITY_MECHS_PERMISSION_ACTION_CAPTIONS = new String[]{
            "get",
            "set"
    };

    private static final String WS_INVOKE_PERMISSION_CAPTION = "WSInvokePermission";
    private static final String WS_INVOKE_PERMISSION_NAME = "org.ixretia.security.perm.WSInvokePermission";

    /**
     * The package tables hold three permissions, and entry i of this array must line up with entry
     * i of PACKAGE_PERMISSION_CAPTIONS, _ACTION_NAMES and _ACTION_CAPTIONS; reordering one without
     * the others would pair a caption or action with the wrong permission.
     */
    private static final String[] PACKAGE_PERMISSION_NAMES = new String[]{
            WASP_UNDEPLOY_PERMISSION_NAME,
            WASP_GET_PERMISSION_NAME,
            DELEGATE_PACKAGE_PERMISSION_NAME
    };

    private static final String[] PACKAGE_PERMISSION_CAPTIONS = new String[]{
            WASP_UNDEPLOY_PERMISSION_CAPTION,
            WASP_GET_PERMISSION_CAPTION,
            DELEGATE_PACKAGE_PERMISSION_CAPTION
    };

    /**
     * One row per permission in PACKAGE_PERMISSION_NAMES; both rows for the package permissions
     * are empty, so these permissions get no per-action controls.
     */
    private static final String[][] PACKAGE_PERMISSION_ACTION_NAMES = new String[][]{
            WASP_UNDEPLOY_PERMISSION_ACTION_NAMES,
            WASP_GET_PERMISSION_ACTION_NAMES,
            DELEGATE_PACKAGE_PERMISSION_ACTION_NAMES
    };

    private static final String[][] PACKAGE_PERMISSION_ACTION_CAPTIONS = new String[][]{
            WASP_UNDEPLOY_PERMISSION_ACTION_CAPTIONS,
            WASP_GET_PERMISSION_ACTION_CAPTIONS,
            DELEGATE_PACKAGE_PERMISSION_ACTION_CAPTIONS
    };

    /**
     * The service-instance tables list the state, config and delegate permissions, kept in the
     * same order across all four arrays.
     */
    private static final String[] SERVICE_PERMISSION_NAMES = new String[]{
            WS_STATE_PERMISSION_NAME,
            WS_CONFIG_PERMISSION_NAME,
            DELEGATE_SERVICE_PERMISSION_NAME
    };

    private static final String[] SERVICE_PERMISSION_CAPTIONS = new String[]{
            WS_STATE_PERMISSION_CAPTION,
            WS_CONFIG_PERMISSION_CAPTION,
            DELEGATE_SERVICE_PERMISSION_CAPTION
    };

    private static final String[][] SERVICE_PERMISSION_ACTION_NAMES = new String[][]{
            WS_STATE_PERMISSION_ACTION_NAMES,
            WS_CONFIG_PERMISSION_ACTION_NAMES,
            DELEGATE_SERVICE_PERMISSION_ACTION_NAMES
    };

    private static final String[][] SERVICE_PERMISSION_ACTION_CAPTIONS = new String[][]{
            WS_STATE_PERMISSION_ACTION_CAPTIONS,
            WS_CONFIG_PERMISSION_ACTION_CAPTIONS,
            DELEGATE_SERVICE_PERMISSION_ACTION_CAPTIONS
    };

    /**
     * The endpoint tables hold six permissions; WS_CONFIG_PERMISSION appears both here and in the
     * service-instance tables with the same actions.
     */
    private static final String[] SERVICE_ENDPOINT_PERMISSION_NAMES = new String[]{
            WSB_MANAGE_PERMISSION_NAME,
            WS_CONFIG_PERMISSION_NAME,
            WS_MONITORING_PERMISSION_NAME,
            WS_SECURITY_MECHS_PERMISSION_NAME,
            WS_MANAGE_ACL_PERMISSION_NAME,
            DELEGATE_ENDPOINT_PERMISSION_NAME
    };

    private static final String[] SERVICE_ENDPOINT_PERMISSION_CAPTIONS = new String[]{
            WSB_MANAGE_PERMISSION_CAPTION,
            WS_CONFIG_PERMISSION_CAPTION,
            WS_MONITORING_PERMISSION_CAPTION,
            WS_SECURITY_MECHS_PERMISSION_CAPTION,
            WS_MANAGE_ACL_PERMISSION_CAPTION,
            DELEGATE_ENDPOINT_PERMISSION_CAPTION
    };

    private static final String[][] SERVICE_ENDPOINT_PERMISSION_ACTION_NAMES = new String[][]{
            WSB_MANAGE_PERMISSION_ACTION_NAMES,
            WS_CONFIG_PERMISSION_ACTION_NAMES,
            WS_MONITORING_PERMISSION_ACTION_NAMES,
            WS_SECURITY_MECHS_PERMISSION_ACTION_NAMES,
            WS_MANAGE_ACL_PERMISSION_ACTION_NAMES,
            DELEGATE_ENDPOINT_PERMISSION_ACTION_NAMES
    };

    private static final String[][] SERVICE_ENDPOINT_PERMISSION_ACTION_CAPTIONS = new String[][]{
            WSB_MANAGE_PERMISSION_ACTION_CAPTIONS,
            WS_CONFIG_PERMISSION_ACTION_CAPTIONS,
            WS_MONITORING_PERMISSION_ACTION_CAPTIONS,
            WS_SECURITY_MECHS_PERMISSION_ACTION_CAPTIONS,
            WS_MANAGE_ACL_PERMISSION_ACTION_CAPTIONS,
            DELEGATE_ENDPOINT_PERMISSION_ACTION_CAPTIONS
    };

    /**
     * Only names and captions are kept for the invoke permission; its action rows are built per
     * request from the method id, giving one action equal to that id.
     */
    private static final String[] METHOD_PERMISSION_NAMES = new String[]{
            WS_INVOKE_PERMISSION_NAME
    };

    private static final String[] METHOD_PERMISSION_CAPTIONS = new String[]{
            WS_INVOKE_PERMISSION_CAPTION
    };


    /**
     * Keys used both as request parameter names and as local-session keys, and passed on as
     * parameters to UsersACLTask.
     */
    public static final String OBJECT_ID = "ObjectID";
    public static final String OBJECT = "Object";
    public static final String METHOD_ID = "MethodId";


    /**
     * Keys under which an arbitrary object's permission tables may arrive in the request or be
     * kept in the session, for objects that are not a package, service instance or endpoint.
     */
    public static final String PERMISSION_CAPTIONS_OBJECT = "PERMISSION_CAPTIONS";
    public static final String PERMISSION_NAMES_OBJECT = "PERMISSION_NAMES";
    public static final String PERMISSION_ACTION_NAMES_OBJECT = "PERMISSION_ACTION_NAMES";
    public static final String PERMISSION_ACTION_CAPTIONS_OBJECT = "PERMISSION_ACTION_CAPTIONS";

    public void processPage() throws WebException {
        try {
            // The superclass must succeed first; on a WebException the page shows only an error
            // bean and the form is initialized without any permission controls.
            super.processPage();
        } catch (WebException e) {
            ErrorBean errorBean = new ErrorBean(context);
            errorBean.setException(e);

            container.getMainGroup().addWebBean(errorBean);
            form.initialize(context, null);
            return;
        }


        // get parameters
        Object object = request.getParameterAsObject(OBJECT);
        // Falling back to the session and then storing the value again means a later request
        // without the parameter still sees the last object.
        if (object == null) {
            object = localSession.getValue(OBJECT);
        }
        localSession.putValue(OBJECT, object);

        // A non-null method id switches the endpoint case from endpoint-wide permissions to the
        // invoke permission for that one method; it is also kept in the session like the object.
        String methodId = request.getParameter(METHOD_ID);
        if (methodId == null) {
            methodId = (String) localSession.getValue(METHOD_ID);
        }
        localSession.putValue(METHOD_ID, methodId);


        final Group main = container.getMainGroup();


        String objectId;

        String[] permissionNames;
        String[] permissionCaptions;
        String[][] permissionActionNames;
        String[][] permissionActionCaptions;

        // Each known object type adds a named info group, picks its static tables, derives the
        // object id and adds a bean describing the object.
        if (object instanceof org.ixretia.wasp.admin.Package) {
            Group info = new Group(context);

            info.setName("packageACL");
            main.addWebBean(info);


            permissionNames = PACKAGE_PERMISSION_NAMES;
            permissionCaptions = PACKAGE_PERMISSION_CAPTIONS;

            permissionActionNames = PACKAGE_PERMISSION_ACTION_NAMES;
            permissionActionCaptions = PACKAGE_PERMISSION_ACTION_CAPTIONS;


            org.ixretia.wasp.admin.Package pckg = (org.ixretia.wasp.admin.Package) object;
            // The package id is encoded from its context, target namespace and name through
            // DescriptorConverter, and service instances below are encoded the same way.
            objectId = DescriptorConverter.encodeName(pckg.context, pckg.targetNamespace, pckg.name);


            PackageBean packageBean = new PackageBean(context);
            packageBean.setName("package");
            packageBean.setPackage(pckg);
            main.addWebBean(packageBean);

        } else if (object instanceof ServiceInstance) {
            Group info = new Group(context);

            info.setName("serviceInstanceACL");
            main.addWebBean(info);


            permissionNames = SERVICE_PERMISSION_NAMES;
            permissionCaptions = SERVICE_PERMISSION_CAPTIONS;

            permissionActionNames = SERVICE_PERMISSION_ACTION_NAMES;
            permissionActionCaptions = SERVICE_PERMISSION_ACTION_CAPTIONS;


            ServiceInstance serviceInstance = (ServiceInstance) object;
            objectId = DescriptorConverter.encodeName(serviceInstance.context, serviceInstance.targetNamespace, serviceInstance.name);


            ServiceObjectBean serviceObjectBean = new ServiceObjectBean(context);
            serviceObjectBean.setName("serviceObjectBean");
            serviceObjectBean.setServiceInstance(serviceInstance);
            main.addWebBean(serviceObjectBean);

        } else if (object instanceof ServiceEndpoint) {
            Group info = new Group(context);

            info.setName("serviceEndpointACL");
            main.addWebBean(info);


            ServiceEndpoint serviceEndpoint = (ServiceEndpoint) object;

            // Endpoints use their path directly as the object id rather than an encoded name.
            objectId = serviceEndpoint.path;

            // Without a method id, the six endpoint-wide permissions are shown.
            if (methodId == null) {
                permissionNames = SERVICE_ENDPOINT_PERMISSION_NAMES;
                permissionCaptions = SERVICE_ENDPOINT_PERMISSION_CAPTIONS;

                permissionActionNames = SERVICE_ENDPOINT_PERMISSION_ACTION_NAMES;
                permissionActionCaptions = SERVICE_ENDPOINT_PERMISSION_ACTION_CAPTIONS;
            } else {
                permissionNames = METHOD_PERMISSION_NAMES;
                permissionCaptions = METHOD_PERMISSION_CAPTIONS;

                // The method id serves as both the action name and its caption, so this case
                // always offers one permission with one action and takes the forwarding path
                // below.
                permissionActionNames = new String[][]{new String[]{methodId}};
                permissionActionCaptions = new String[][]{new String[]{methodId}};


                // Shows which method the permission applies to.
                WebBeanValue methodBean = new WebBeanValue(context);
                methodBean.setCaption("method");
                methodBean.setName("method");
                methodBean.setValue(methodId);
                main.addWebBean(methodBean);
            }


            // The endpoint bean is added in both the method and the endpoint-wide case.
            ServiceBindingObjectBean serviceEndpointObjectBean = new ServiceBindingObjectBean(context);
            serviceEndpointObjectBean.setName("serviceEndpointObjectBean");
            serviceEndpointObjectBean.setServiceEndpoint(serviceEndpoint);
            main.addWebBean(serviceEndpointObjectBean);

        } else {


            // For any other object type, the id and the four tables must be supplied by the
            // caller, each with the same request-then-session fallback used above.
            objectId = request.getParameter(OBJECT_ID);
            if (objectId == null) {
                objectId = (String) localSession.getValue(OBJECT_ID);
            }
            localSession.putValue(OBJECT_ID, objectId);


            // These casts assume the request or session holds exactly String[] and String[][]; any
            // other type stored under these keys raises a ClassCastException.
            permissionNames = (String[]) request.getParameterAsObject(PERMISSION_NAMES_OBJECT);
            if (permissionNames == null) {
                permissionNames = (String[]) localSession.getValue(PERMISSION_NAMES_OBJECT);
            }
            localSession.putValue(PERMISSION_NAMES_OBJECT, permissionNames);


            permissionCaptions = (String[]) request.getParameterAsObject(PERMISSION_CAPTIONS_OBJECT);
            if (permissionCaptions == null) {
                permissionCaptions = (String[]) localSession.getValue(PERMISSION_CAPTIONS_OBJECT);
            }
            localSession.putValue(PERMISSION_CAPTIONS_OBJECT, permissionCaptions);


            permissionActionNames = (String[][]) request.getParameterAsObject(PERMISSION_ACTION_NAMES_OBJECT);
            if (permissionActionNames == null) {
                permissionActionNames = (String[][]) localSession.getValue(PERMISSION_ACTION_NAMES_OBJECT);
            }
            localSession.putValue(PERMISSION_ACTION_NAMES_OBJECT, permissionActionNames);


            permissionActionCaptions = (String[][]) request.getParameterAsObject(PERMISSION_ACTION_CAPTIONS_OBJECT);
            if (permissionActionCaptions == null) {
                permissionActionCaptions = (String[][]) localSession.getValue(PERMISSION_ACTION_CAPTIONS_OBJECT);
            }
            localSession.putValue(PERMISSION_ACTION_CAPTIONS_OBJECT, permissionActionCaptions);


            // If any table is missing or the object id is null or empty, the form is initialized
            // with no permission controls and the method returns.
            if (permissionNames == null || permissionCaptions == null || permissionActionNames == null || permissionActionCaptions == null || objectId == null || objectId.length() == 0) {
                form.initialize(context, null);
                return;
            }


            // Shows the object id, since no type-specific bean exists for an arbitrary object.
            WebBeanValue objectIdBean = new WebBeanValue(context);
            objectIdBean.setCaption("objectId");
            objectIdBean.setName("Object ID");
            objectIdBean.setValue(objectId);
            main.addWebBean(objectIdBean);
        }


        // skip the selection page when only one permission action is offered
        if (permissionNames.length == 1 && permissionActionNames[0].length == 1) {
            // Puts the single action, the permission type, the object id and the object into the
            // request parameters, so UsersACLTask receives the same values a control click would
            // send; with the method case this gives ACTION = the method id and PERMISSION_TYPE =
            // the invoke permission name.
            request.getParameterMap().put("ACTION", permissionActionNames[0][0]);
            request.getParameterMap().put("PERMISSION_TYPE", permissionNames[0]);

            request.getParameterMap().put(ACLPermissions.OBJECT_ID, objectId);
            request.getParameterMap().put(ACLPermissions.OBJECT, object);

            // Hands the current page to UsersACLTask through the task dispatcher.
            context.getTaskDispatcher().redirectToTask(UsersACLTask.ID, context, context.getPage());
        }


        // Holds one sub-group per permission, in table order.
        Group aclGroup = new Group(context);
        aclGroup.setName("ACLGroup");
        aclGroup.setCaption("Permissions");

        main.addWebBean(aclGroup);

        // Relies on permissionCaptions, permissionActionNames and permissionActionCaptions having
        // at least as many entries as permissionNames, or an ArrayIndexOutOfBoundsException
        // follows.
        for (int i = 0; i < permissionNames.length; i++) {
            Group subGroup = new Group(context);
            subGroup.setName("PermissionGroup");
            aclGroup.addWebBean(subGroup);

            String allActionsString;
            // Joins all action names with commas for the permission-level control; for
            // WSStatePermission this yields "enable,disable,get,start,stop", and for
            // WSConfigPermission "get,set".
            if (permissionActionNames[i].length > 0) {
                StringBuffer allActions = new StringBuffer(permissionActionNames[i][0]);
                for (int j = 1; j < permissionActionNames[i].length; j++) {
                    allActions.append("," + permissionActionNames[i][j]);
                }
                allActionsString = allActions.toString();
            } else {
                // A permission without listed actions sends a null ACTION value.
                allActionsString = null;
            }

            // The permission-level control covers every listed action of permission i at once, and
            // its label is the permission caption.
            Control control = new Control(context);
            control.setName("permissionName");
            control.setLabel(permissionCaptions[i]);
            control.setTargetTaskId(UsersACLTask.ID);
            control.addParameter("ACTION", allActionsString);
            control.addParameter("PERMISSION_TYPE", permissionNames[i]);

            // Every control carries the object id and the object itself, so UsersACLTask gets them
            // without relying on this task's session.
            control.addParameter(ACLPermissions.OBJECT_ID, objectId);
            control.addParameter(ACLPermissions.OBJECT, object);

            subGroup.addWebBean(control);


            // One extra control per single action, each sending only that action name with the
            // same permission type; a permission with an empty action row gets none.
            for (int j = 0; j < permissionActionNames[i].length; j++) {
                control = new Control(context);
                control.setName("permissionActionAll");
                control.setLabel(permissionActionCaptions[i][j]);
                control.setTargetTaskId(UsersACLTask.ID);
                control.addParameter("ACTION", permissionActionNames[i][j]);
                control.addParameter("PERMISSION_TYPE", permissionNames[i]);

                control.addParameter(ACLPermissions.OBJECT_ID, objectId);
                control.addParameter(ACLPermissions.OBJECT, object);

                subGroup.addWebBean(control);

            }
        }

        // The back control targets one level below the current session-stack depth, returning to
        // the page that opened this task.
        Control back = new Control(context);
        back.setLabel("GL_Back");
        back.setTargetDepth(context.getSessionStack().getCurrentDepth() - 1);
        main.addWebBean(back);
        // The form is initialized last, after every bean has been added to the main group.
        form.initialize(context, null);
    }
}
