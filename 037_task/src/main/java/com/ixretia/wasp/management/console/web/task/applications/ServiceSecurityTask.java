/*
 * Shows and edits which security providers a service endpoint uses and whether it requires
 * authorization. Settings are read from the admin service into a BindingSecurityWrapper kept in
 * the local session across requests, so edits and mode switches persist until a refresh or a
 * successful save discards it. The action parameter selects the step: ACTION_CUSTOM switches the
 * cached wrapper to custom mode, ACTION_RESET saves default settings at once, and ACTION_APPLY
 * parses the form into the wrapper after the widgets exist and then saves. The page shows either a
 * read-only default view or an editable custom view, and saveSettings writes the wrapper back to
 * the endpoint.
 */
package com.ixretia.wasp.management.console.web.task.applications;

import com.garnetor.debug.Category;
import com.ixretia.wasp.management.console.web.data.BindingSecurityWrapper;
import com.ixretia.wasp.management.console.web.webbean.ErrorBean;
import com.ixretia.wasp.management.console.web.webbean.SecurityProvidersBean;
import com.ixretia.wasp.management.console.web.webbean.datatype.TypeUrl;
import com.ixretia.web.Context;
import com.ixretia.web.WebException;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.SelectOne;
import com.ixretia.web.webbean.WebBeanValue;
import com.ixretia.web.webbean.datatype.DataType;
import com.ixretia.web.webbean.datatype.TypeBoolean;
import com.ixretia.web.webbean.datatype.TypeString;

import org.ixretia.wasp.admin.AdminServiceException;
import org.ixretia.wasp.admin.SecurityInfoService;
import org.ixretia.wasp.admin.ServiceEndpoint;
import org.ixretia.wasp.admin.security.SecurityProviderInfo;
import org.ixretia.wasp.mgmt.AdminService;

/**
 * Dialog for security provider configuration from endpoint view.
 * Has all information about configuration of security for a given endpoint.
 *
 */
public class ServiceSecurityTask extends ApplicationsTask {
    /**
     * Category for logging
     */
    protected static Category cat = Category.getCategory(ServiceSecurityTask.class.getName());


    /**
     * Task ID
     */
    public static String ID = "applications.ServiceSecurityTask";

    /**
     * Key to endpoint object for displaying Name and URL.
     */
    public static String SERVICE_ENDPOINT_OBJECT = "SERVICE_ENDPOINT_OBJECT";

    /**
     * Internal key to serialize wrapper to Session to keep the data when returning back.
     */
    public static String SERVICE_SECURITY_WRAPPER = "SERVICE_SECURITY_WRAPPER";


    /**
     * Key to provider names in wrapper
     */
    public static String SECURITY_PROVIDER_NAMES = "SECURITY_PROVIDER_NAMES";

    /**
     * Action names sent in the action request parameter by the controls built below;
     * ACTION_REFRESH_PAGE is matched as a literal in processPage instead.
     */
    private static final String ACTION_CUSTOM = "ACTION_CUSTOM";
    private static String ACTION_APPLY = "ACTION_APPLY";
    private static String ACTION_RESET = "ACTION_RESET";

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
        AdminService adminService = (AdminService) dm.getCurrentServer().getApi(AdminService.class);
        String action = request.getParameter("action");
        // A request value wins over the session one and is stored, so follow-up posts from this
        // page, which do not carry the endpoint, reuse it.
        ServiceEndpoint endpoint = (ServiceEndpoint) request.getParameterAsObject(SERVICE_ENDPOINT_OBJECT);
        if (endpoint == null) {
            endpoint = (ServiceEndpoint) localSession.getValue(SERVICE_ENDPOINT_OBJECT);
        } else {
            localSession.putValue(SERVICE_ENDPOINT_OBJECT, endpoint);
        }
        if (endpoint == null) {
            throw new WebException("Illegal page call, endpoint is NULL");
        }
        BindingSecurityWrapper wrapper = null;
        // remove wrapper only when refresh was pushed
        if ("ACTION_REFRESH_PAGE".equals(action)) {
            localSession.removeValue(SERVICE_SECURITY_WRAPPER);
        }
        // Otherwise a wrapper left by an earlier request is reused, keeping the edits and the
        // default or custom mode chosen since then.
        wrapper = (BindingSecurityWrapper) localSession.getValue(SERVICE_SECURITY_WRAPPER);
        if (wrapper == null) {
            try {
                // The full list of known providers comes from SecurityInfoService, while the
                // endpoint's own accepting and initiating providers and authorization flag come
                // from the admin service.
                SecurityInfoService defaultSecurityInfo = (SecurityInfoService) dm.getCurrentServer().getApi(SecurityInfoService.class, false);
                String[] acceptingProvidersNames = adminService.getAcceptingSecurityProviders(endpoint);
                String initiatingProviderName = adminService.getInitiatingSecurityProvider(endpoint);
                SecurityProviderInfo[] allProviders = defaultSecurityInfo.getSecurityProviders();
                boolean authRequired = adminService.isAuthorizationRequired(endpoint);
                wrapper = new BindingSecurityWrapper(allProviders, acceptingProvidersNames, initiatingProviderName, authRequired, this.context);
                // An endpoint with neither accepting nor initiating providers set is treated as
                // using defaults; if either one is set, the custom view is shown.
                if (acceptingProvidersNames == null && initiatingProviderName == null) {
                    wrapper.setDefault(true);
                }
                // save the initialized wrapper to session for future use
                localSession.putValue(SERVICE_SECURITY_WRAPPER, wrapper);
            } catch (Exception e) {
                // A failure while loading shows the error with an empty form; nothing is cached,
                // so the next request tries the load again.
                ErrorBean error = new ErrorBean(context);
                error.setException(e);
                container.getMainGroup().addWebBean(error);
                this.form.initialize(context, null);
                return;
            }
        }
        if (ACTION_CUSTOM.equals(action)) {
            // Switching to custom only changes the cached wrapper; nothing reaches the server
            // until Save Changes is pressed.
            wrapper.setDefault(false);
            this.form.initialize(context, wrapper);
        }
        if (ACTION_RESET.equals(action)) {
            // set default setting to the service
            wrapper.setDefault(true);
            try {
                // Reset saves at once: with the default flag set, saveSettings clears both
                // provider settings and writes only the authorization flag.
                saveSettings(context, adminService, endpoint, wrapper);
            } catch (Exception e) {
                cat.error(e);
                String messageAux = e.getMessage();
                // cut off the trailing part of the message
                if (messageAux != null) {
                    // The message is cut at its first "\n===", so "Invalid provider\n=== details"
                    // becomes "Invalid provider"; when the marker is absent or starts the message,
                    // the whole message is kept.
                    int index = messageAux.indexOf("\n===");
                    if (index > 0) {
                        messageAux = messageAux.substring(0, index);
                    }
                }
                ErrorBean error = new ErrorBean(context);
                error.setErrorMessage(messageAux);
                container.getMainGroup().addWebBean(error);
            }
            // The wrapper in hand stays in default mode, so the default view is built below
            // whether or not the save succeeded.
            this.form.initialize(context, wrapper);
        }
        // from here on WebBeans are created
        Group main = container.getMainGroup();
        Group endpointGroup = new Group(context);
        endpointGroup.setName("endpointGroup");
        endpointGroup.setCaption("Service Security Settings");
        main.addWebBean(endpointGroup);
        WebBeanValue endpointPath = new WebBeanValue(context);
        endpointPath.setCaption("Endpoint");
        DataType t = new TypeUrl(this.context);
        // TypeUrl converts the endpoint object to the text shown here.
        endpointPath.setValue(t.objectToWeb(endpoint));
        endpointGroup.addWebBean(endpointPath);
        // authorization required radiobox
        SelectOne authSel = new SelectOne(context);
        authSel.setName("authorizationRequired");
        authSel.setCaption("Authorization Required");
        authSel.setPropertyName("authorizationRequired");
        // with this task named property is bound to web bean on initialization
        authSel.setDataType(new TypeBoolean());
        // With the single value "true" and an empty label, the select offers one option bound
        // through TypeBoolean to the wrapper's authorizationRequired property.
        authSel.setValues(new String[]{"true"});
        authSel.setLabels(new String[]{""});
        endpointGroup.addWebBean(authSel);
        // Default mode shows a read-only provider list and offers a switch to custom; custom mode
        // makes the list editable with per-provider preferences and adds a choice of initiating
        // provider.
        if (wrapper.isDefault()) {
            // using default settings -> provide only flag and list of providers
            WebBeanValue txt = new WebBeanValue(context);
            txt.setValue("This service uses default security providers.");
            txt.setName("securityProvidersStatus");
            main.addWebBean(txt);
            SecurityProvidersBean providers = new SecurityProvidersBean(context);
            providers.setName("securityProviders");
            providers.setEditable(false);
            main.addWebBean(providers);
            // create back button
            Control back = new Control(context);
            back.setLabel("GL_Back");
            back.setTargetDepth(context.getSessionStack().getCurrentDepth() - 1);
            main.addWebBean(back);
            // create APPLY button
            Control applyButton = new Control(context);
            applyButton.setActionName(ACTION_APPLY);
            applyButton.setLabel("Save Changes");
            main.addWebBean(applyButton);
            Control customButton = new Control(context);
            customButton.setActionName(ACTION_CUSTOM);
            customButton.setLabel("Custom Security Providers");
            main.addWebBean(customButton);
        } else {
            //  using custom security providers -> full display
            // create the security provider bean
            SecurityProvidersBean providers = new SecurityProvidersBean(context);
            providers.setName("securityProviders");
            providers.setEditable(true);
            providers.setShowProviderPreferences(true);
            main.addWebBean(providers);
            // CREATE INITIATING PROVIDER SETTINGS GROUP
            Group initiatingGroup = new Group(context);
            initiatingGroup.setName("initiatingGroup");
            initiatingGroup.setCaption("Initiating Security Provider Settings");
            main.addWebBean(initiatingGroup);
            SelectOne initiatingProviders = new SelectOne(context);
            initiatingProviders.setName("initiatingProviderName");
            initiatingProviders.setCaption("Initiating Security Provider");
            initiatingProviders.setPropertyName("initiatingProviderName");
            DataType type = new TypeString();
            // The data type maps null to and from NONE_PROVIDER, so an endpoint without an
            // initiating provider shows that entry selected.
            type.setNullWebValue(BindingSecurityWrapper.NONE_PROVIDER);
            type.setNullObjectValue(BindingSecurityWrapper.NONE_PROVIDER);
            initiatingProviders.setDataType(type);
            // all provider names
            initiatingProviders.setValues(wrapper.getAllProviderNames());
            // labels are the provider names as well
            initiatingProviders.setLabels(wrapper.getAllProviderNames());
            initiatingProviders.setDefaultValue(BindingSecurityWrapper.NONE_PROVIDER);
            initiatingGroup.addWebBean(initiatingProviders);
            // create back button
            Control back = new Control(context);
            back.setLabel("GL_Back");
            back.setTargetDepth(context.getSessionStack().getCurrentDepth() - 1);
            main.addWebBean(back);
            // create APPLY button
            Control applyButton = new Control(context);
            applyButton.setActionName(ACTION_APPLY);
            applyButton.setLabel("Save Changes");
            main.addWebBean(applyButton);
            // push back to default button
            Control resetButton = new Control(context);
            resetButton.setActionName(ACTION_RESET);
            resetButton.setLabel("Use Default Security Providers");
            main.addWebBean(resetButton);
        }
        // Binds every widget built above to the wrapper; the initializations in the custom and
        // reset branches ran before these widgets existed.
        this.form.initialize(context, wrapper);
        // save settings
        if (ACTION_APPLY.equals(action)) {
            // Parsing must follow the initialize call, since only then do the widgets exist to
            // take the posted values into the wrapper.
            this.form.parse(context);
            try {
                saveSettings(context, adminService, endpoint, wrapper);
            } catch (Exception e) {
                cat.error(e);
                ErrorBean error = new ErrorBean(context);
                error.setException(e);
                container.getMainGroup().addWebBean(error);
            }
            // Initializing again shows the saved values, or the error bean added above.
            this.form.initialize(context, wrapper);
        }
    }

    /**
     * Saves settings from the wrapper to the endpoint.
     *
     * @throws AdminServiceException
     */
    private static void saveSettings(Context context, AdminService adminService, ServiceEndpoint endpoint, BindingSecurityWrapper wrapper) throws AdminServiceException {
        // Default mode sends null for both provider settings, while custom mode never does; the
        // authorization flag is written in both modes.
        if (wrapper.isDefault()) {
            adminService.setInitiatingSecurityProvider(endpoint, null);
            adminService.setAcceptingSecurityProviders(endpoint, null);
            adminService.setAuthorizationRequired(endpoint, wrapper.getAuthorizationRequired());
        } else {
            // default == false
            adminService.setAuthorizationRequired(endpoint, wrapper.getAuthorizationRequired());
            String[] acceptingProviders = wrapper.getAcceptingSecurityProviders();
            // set list of names to providers
            if (acceptingProviders != null && acceptingProviders.length > 0) {
                adminService.setAcceptingSecurityProviders(endpoint, acceptingProviders);
            } else {
                // nothing was set
                adminService.setAcceptingSecurityProviders(endpoint, new String[]{"no"});
            }
            // get initiating provider - never set default
            String accName = wrapper.getInitiatingProviderName();
            if (accName == null) {
                // Likewise a missing initiating provider is written as "no" so that custom mode is
                // kept.
                adminService.setInitiatingSecurityProvider(endpoint, "no");
            } else {
                adminService.setInitiatingSecurityProvider(endpoint, accName);
            }
        }
        // remove the wrapper from session so that it is loaded again
        context.getLocalSession().removeValue(ServiceSecurityTask.SERVICE_SECURITY_WRAPPER);
    }
}
