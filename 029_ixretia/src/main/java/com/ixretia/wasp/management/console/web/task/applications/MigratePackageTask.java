/*
 * Lets a user move a deployed package from the current server to a server in a chosen domain.
 * processPage first builds the form: the source package details, a Force option, a target domain
 * and server selector, a context name input, and Cancel and Migrate controls. On the MIGRATE
 * action, it copies the package from the source DeployService into a MessageAttachment, deploys it
 * on the target, then undeploys it from the source. A secure target that is not yet logged into is
 * sent through DomainLogin first. Every failure ends as an ErrorBean on the page.
 */
package com.ixretia.wasp.management.console.web.task.applications;

import com.ixretia.wasp.management.console.web.task.servers.DomainLogin;
import com.ixretia.wasp.management.console.web.util.SecurityDomain;
import com.ixretia.wasp.management.console.web.util.Server;
import com.ixretia.wasp.management.console.web.webbean.DomainServerSelectBean;
import com.ixretia.wasp.management.console.web.webbean.ErrorBean;
import com.ixretia.wasp.management.console.web.webbean.PackageInfoBean;
import com.ixretia.web.TaskDispatcher;
import com.ixretia.web.WebException;
import com.ixretia.web.config.ConfigurationException;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.Input;
import com.ixretia.web.webbean.SelectOne;
import com.ixretia.web.webbean.WebBean;
import com.ixretia.web.webbean.datatype.TypeBoolean;
import com.ixretia.web.webbean.datatype.TypeString;

import org.garnetor.security.ContextExpiredException;
import org.garnetor.wasp.types.MessageAttachment;
import org.ixretia.wasp.admin.DeployService;
import org.ixretia.wasp.admin.PackageException;
import org.ixretia.wasp.admin.PackageInfo;
import org.ixretia.wasp.dd.DeploymentException;

/**
 * Task for migrate package between Wasp domains.
 *
 */
public class MigratePackageTask extends ApplicationsTask{

    /**
     * Identifier of this task. It is public and not final, so any code can reassign it.
     */
    public static String ID = "applications.MigratePackageTask";

    /**
     * Migrate action name.
     */
    public static final String MIGRATE = "MIGRATE";

    /**
     * Session object contain PackageInfo of migrated package.
     */
    public static final String PACKAGE_INFO_OBJECT = "PACKAGE_INFO_OBJECT";

    /**
     * Ovrrided processPage method.
     * @throws com.ixretia.web.WebException if error occurs
     */
    @Override
    public void processPage() throws WebException {
        // If the inherited page setup fails, only an error bean is shown, and none of the
        // migration form below is built.
        try {
            super.processPage();
        } catch (WebException e) {
            ErrorBean errorBean = new ErrorBean(context);
            errorBean.setException(e);
            context.resetIdGenerator();
            container.getMainGroup().addWebBean(errorBean);
            form.initialize(context, null);
            return;
        }
        // The package is taken from the request when one is passed. Otherwise the copy kept in
        // localSession from an earlier request of this task is used. It is written back every
        // time, so a null from both sources is stored as null.
        PackageInfo packageInfo = (PackageInfo) request.getParameterAsObject(PACKAGE_INFO_OBJECT);
        if (packageInfo == null){
             packageInfo = (PackageInfo) localSession.getValue(PACKAGE_INFO_OBJECT);
        }
        localSession.putValue(PACKAGE_INFO_OBJECT, packageInfo);
        Group main = container.getMainGroup();

        Group sourcePackageInfoGroup = new Group(context);
        sourcePackageInfoGroup.setName("sourcePackageInfoGroup");
        sourcePackageInfoGroup.setCaption("Source PackageInfo");
        main.addWebBean(sourcePackageInfoGroup);

        PackageInfoBean packageInfoBean = new PackageInfoBean(context);
        packageInfoBean.setName("packageInfo");
        packageInfoBean.setPackageInfo(packageInfo);
        sourcePackageInfoGroup.addWebBean(packageInfoBean);

        // A single choice whose value is "true". Selecting it is what later sets the force flag
        // for the undeploy on the source.
        final String[] labels = new String[] { "Force" };
        final String[] values = new String[] { "true" };

        final SelectOne dependant = new SelectOne(context);
        dependant.setName("dependant");
        dependant.setLabels(labels);
        dependant.setValues(values);
        dependant.setPropertyName("dependant");
        dependant.setDataType(new TypeBoolean());
        sourcePackageInfoGroup.addWebBean(dependant);

        Group targetPackageInfoGroup = new Group(context);
        targetPackageInfoGroup.setName("targetPackageInfoGroup");
        targetPackageInfoGroup.setCaption("Target PackageInfo");
        main.addWebBean(targetPackageInfoGroup);

        DomainServerSelectBean domainServerSelectBean = new DomainServerSelectBean(context);
        domainServerSelectBean.setName("domainServerSelect");
        targetPackageInfoGroup.addWebBean(domainServerSelectBean);

        Input contextInput = new Input(context);
        contextInput.setCaption("Context name");
        contextInput.setName("contextInput");
        contextInput.setDataType(new TypeString());
        targetPackageInfoGroup.addWebBean(contextInput);

        Control cancel = new Control(context);
        // Cancel goes to one level below the current session depth, the same depth the task
        // returns to after a successful migration.
        cancel.setTargetDepth(context.getSessionStack().getCurrentDepth() - 1);
        cancel.setLabel("GL_Cancel");
        main.addWebBean(cancel);

        // Despite the variable name, this control submits the MIGRATE action.
        Control undeploy = new Control(context);
        undeploy.setActionName(MIGRATE);
        undeploy.setLabel("AT_Migrate");
        main.addWebBean(undeploy);

        String action = request.getParameter("action");
        // Initialization runs after every bean has been added and before the selected domain and
        // server are read.
        form.initialize(context, null);

        if (MIGRATE.equals(action)) {
            try {
                String domainName = domainServerSelectBean.getDomainName();
                String serverName = domainServerSelectBean.getServerName();

                // Without both a domain and a server, the request ends quietly and leaves the form
                // as built.
                if (domainName == null || serverName == null) {
                    return;
                }
                String contextName = request.getParameter(contextInput.getId());
                // The context name and force values are read straight from the request by the ids
                // of their beans.
                String forceString = request.getParameter(dependant.getId());
                boolean force = false;
                if (forceString != null) {
                    // Boolean.valueOf gives true only for "true" in any letter case. For example,
                    // "TRUE" gives true, and "yes" or "1" gives false.
                    force = Boolean.valueOf(forceString).booleanValue();
                }

                Server server = (dm.getDomain(domainName)).getServer(serverName);
                // Migration goes ahead directly when the target is the current server, when the
                // target is not secure, or when a SecurityDomain is already held in the HTTP
                // session, as the else branch stores before logging in.
                if (dm.getCurrentServer() == server || !server.isSecure() ||
                        httpSession.getValue("SecurityDomain") != null) {
                    // Each DeployService is obtained with the secure flag of its own server.
                    DeployService targetDeployService = (DeployService) server.getApi(DeployService.class, server.isSecure());
                    DeployService sourceDeployService = (DeployService) dm.getCurrentServer().getApi(DeployService.class, dm.getCurrentServer().isSecure());
                    MessageAttachment messageAttachment = new MessageAttachment();
                    // On ContextExpiredException, the fetch and deploy are repeated once with the
                    // same attachment. A second failure is not caught here and falls to the outer
                    // handlers.
                    try {
                        sourceDeployService.getPackage(packageInfo.pckg, messageAttachment);
                        targetDeployService.deployPackage(contextName, false, messageAttachment);
                    } catch (ContextExpiredException e) {
                        sourceDeployService.getPackage(packageInfo.pckg, messageAttachment);
                        targetDeployService.deployPackage(contextName, false, messageAttachment);
                    }
                    // The source copy is removed only after the deploy has returned without an
                    // exception. A failed deploy therefore leaves the package on the source
                    // server.
                    sourceDeployService.undeployPackage(packageInfo.pckg, force);
                    context.getTaskDispatcher().returnFromTask(context.getSessionStack().getCurrentDepth() - 1, context, context.getPage(), null);
                } else {
                    try {
                        // Stores the target's SecurityDomain, with its current server set, for the
                        // login task. backTaskId is recorded only if absent, so repeated redirects
                        // keep the first task to come back to.
                        SecurityDomain securityDomain = server.getDomain();
                        securityDomain.setCurrentServer(server.getServerName());
                        httpSession.putValue("SecurityDomain", securityDomain);
                        String backTaskId = (String) localSession.getValue("backTaskId");
                        if (backTaskId == null) {
                            String taskId = TaskDispatcher.getCurrentTask(context);
                            localSession.putValue("backTaskId", taskId);
                        }
                        context.getTaskDispatcher().redirectToTask(DomainLogin.ID, context, context.getPage());
                    } catch (ConfigurationException e) {
                        ErrorBean errorBean = new ErrorBean(context);
                        errorBean.setErrorMessage("Login to secure target server failed: " + e.getLocalizedMessage());
                        context.resetIdGenerator();
                        container.getMainGroup().addWebBean(errorBean);
                        form.initialize(context, null);
                    } catch (WebException e) {
                        ErrorBean errorBean = new ErrorBean(context);
                        errorBean.setErrorMessage("Login to secure target server failed: " + e.getLocalizedMessage());
                        context.resetIdGenerator();
                        container.getMainGroup().addWebBean(errorBean);
                        form.initialize(context, null);
                    }
                }
            } catch (PackageException packageException){
                // Clears the page but keeps any child named leftGroup, then shows the error with a
                // Back control that targets the current depth rather than the Cancel depth.
                WebBean leftGroup = main.getChildByName("leftGroup");
                main.getChildList().clear();
                if (leftGroup != null){
                    main.addWebBean(leftGroup);                    
                }
                ErrorBean errorBean = new ErrorBean(context);
                // The special message applies only when the root cause is exactly
                // DeploymentException, not a subclass, and its message contains "is already
                // installed in" after position 0. For example, "pkg is already installed in /ctx"
                // qualifies, while the same text at position 0 does not.
                if (packageException.getRootException().getClass() == DeploymentException.class &&
                        packageException.getRootException().getMessage().indexOf("is already installed in") > 0){
                    errorBean.setErrorMessage("Package migration in one context tree isn't allowed.  "+
                            packageException.getRootException().getLocalizedMessage());
                    errorBean.setException(packageException.getRootException());
                } else {
                    // Any other package failure shows the whole PackageException rather than its
                    // root cause.
                    errorBean.setException(packageException);
                }
                errorBean.setDisableBackButton(true);
                main.addWebBean(errorBean);

                Control back = new Control(context);
                back.setLabel("GL_Back");
                back.setTargetDepth(context.getSessionStack().getCurrentDepth());
                main.addWebBean(back);
                form.initialize(context, null);
            }catch (Exception e) {
                // Any other exception, including a repeated context expiry or a runtime error, is
                // added as an error bean below the existing form.
                ErrorBean errorBean = new ErrorBean(context);
                errorBean.setException(e);
                context.resetIdGenerator();
                container.getMainGroup().addWebBean(errorBean);
                form.initialize(context, null);
            }
        }
    }
}
