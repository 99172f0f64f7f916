package com.ixretia.wasp.management.console.web.task.applications;

import com.garnetor.debug.Category;
import com.ixretia.wasp.management.console.web.task.SecureDomainConsoleTask;
import com.ixretia.wasp.management.console.web.task.serverpreferences.SPReflectionWebBean;
import com.ixretia.wasp.management.console.web.task.serverpreferences.ServerPreferencesMainTask;
import com.ixretia.wasp.management.console.web.webbean.ErrorBean;
import com.ixretia.wasp.mgmt.preferences.PreferencesHelper;
import com.ixretia.web.WebException;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.WebBeanValue;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ixretia.wasp.admin.ServiceEndpoint;
import org.ixretia.wasp.mgmt.AdminService;
import org.ixretia.wasp.mgmt.preferences.PrefsMetadata;
import org.w3c.dom.Element;

/**
 * Security provider preferences configuration and reflection preferences.
 * Uses:
 * ServiceSecurityTask.SERVICE_ENDPOINT_OBJECT key to locate in session or request current ServiceEndpoint
 * Indicates result PROVIDER_NAME - top level string name of provider for which the task is invoked
 * Uses also SPReflectionWebBean to display preferences.
 */
public class SecurityProviderPrefsTask extends ApplicationsTask {
    /**
     * Task ID
     */
    public static String ID = "applications.SecurityProviderPrefsTask";
    /**
     * Category for logging purposes
     */
    private static Category cat = Category.getCategory(SecureDomainConsoleTask.class.getName());
    /**
     * Key to work with provider name
     */
    public static String PROVIDER_NAME = "PROVIDER_NAME";

    private static String ACTION_CUSTOM = "ACTION_CUSTOM";
    private static String ACTION_DEFAULT = "ACTION_DEFAULT";

    /**
     * {@inheritDoc}
     */
    @Override
    public void processPage() throws WebException {
        // process Page for super class for general stuff - RequestData & UserData
        try {
            super.processPage();
        } catch (WebException e) {
            // Base processing failed, so only the error is shown. The form is initialized with no
            // data so the page still renders, and no endpoint or provider lookup runs.
            ErrorBean errorBean = new ErrorBean(context);
            errorBean.setException(e);
            context.resetIdGenerator();
            container.getMainGroup().addWebBean(errorBean);
            this.form.initialize(context, null);
            return;
        }
        AdminService adminService = ServerPreferencesMainTask.getAdminService(context);
        Group main = container.getMainGroup();
        String action = request.getParameter("action");
        // extract endpoint object
        ServiceEndpoint endpoint = (ServiceEndpoint) request.getParameterAsObject(ServiceSecurityTask.SERVICE_ENDPOINT_OBJECT);
        // A request value wins over the session copy. Either source may be empty, and the check
        // below rejects the page if both are.
        if (endpoint == null) {
            endpoint = (ServiceEndpoint) localSession.getValue(ServiceSecurityTask.SERVICE_ENDPOINT_OBJECT);
        } else {
            // new endpoint -> remove reflection web bean
            httpSession.removeValue("SPReflectionWebBean");
            // store to session
            localSession.putValue(ServiceSecurityTask.SERVICE_ENDPOINT_OBJECT, endpoint);
        }
        if (endpoint == null) {
            throw new WebException("Illegal page call, endpoint is NULL");
        }
        // extract provider name
        String providerName = request.getParameter(PROVIDER_NAME);
        // The provider name follows the same rule: the request value comes first and is remembered
        // for later posts, and the session copy is used otherwise.
        if (providerName == null) {
            providerName = (String) localSession.getValue(PROVIDER_NAME);
        } else {
            // another provider -> remove reflection web bean
            if (!providerName.equals(localSession.getValue(PROVIDER_NAME))) {
                httpSession.removeValue("SPReflectionWebBean");
            }
            localSession.putValue(PROVIDER_NAME, providerName);
        }
        if (providerName == null) {
            throw new WebException("Illegal page call, provider is NULL");
        }
        WebBeanValue wb;
        wb = new WebBeanValue(context);
        wb.setName("endpointName");
        wb.setCaption("Service Endpoint");
        wb.setValue(endpoint.path);
        main.addWebBean(wb);

        wb = new WebBeanValue(context);
        wb.setName("providerName");
        wb.setCaption("Security Provider Name");
        wb.setValue(providerName);
        main.addWebBean(wb);

        // create metadata name for relevant provider
        String preferencesName = "endpoint_sprovider_" + providerName;

        // This caption is copied onto the reflection bean below, so both show the same title.
        Group reflectionGroup = new Group(context);
        reflectionGroup.setName("securityProviderPreferences");
        reflectionGroup.setCaption(providerName + " Security Provider Preferences");
        main.addWebBean(reflectionGroup);
        SPReflectionWebBean bean = null;
        try {
            // check document assigned to provider. If there is nothing -> create Custom Preferences
            PrefsMetadata metadata = PreferencesHelper.getEndpointPreferenceMetadataByName(adminService, preferencesName);
            // A null element means the endpoint holds no preferences of its own for this provider.
            // This value decides which button and view are built below.
            Element element = adminService.getEndpointPreferences(metadata, endpoint);
            // custom settings button pushed -> create
            if (ACTION_CUSTOM.equals(action)) {
                // The custom document starts as an empty root carrying the provider name as
                // localName. It is read back after storing so the page shows what the server kept.
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                Element dom = factory.newDocumentBuilder().newDocument().
                        createElement("securityProviderPreferences");
                dom.setAttribute("localName", providerName);
                adminService.setEndpointPreferences(metadata, dom, endpoint);
                // and get it together
                element = adminService.getEndpointPreferences(metadata, endpoint);
            }
            if (ACTION_DEFAULT.equals(action)) {
                // Storing null clears the endpoint's own preferences. The re-read result then
                // decides the button shown.
                adminService.setEndpointPreferences(metadata, null, endpoint);
                element = adminService.getEndpointPreferences(metadata, endpoint);
            }
            // element is not null -> provide advanced preferences
            if (element == null) {
                Control custom = new Control(context);
                custom.setName("customConfiguration");
                custom.setLabel("Custom Settings");
                custom.setActionName(ACTION_CUSTOM);
                main.addWebBean(custom);
            } else {
                Control cont = new Control(context);
                cont.setName("defaultConfiguration");
                cont.setLabel("Use Default Settings");
                cont.setActionName(ACTION_DEFAULT);
                main.addWebBean(cont);
                // check if the bean is present is session
                bean = (SPReflectionWebBean) httpSession.getValue("SPReflectionWebBean");
                // The bean survives across requests in the HTTP session so that actions posted
                // from its fields reach the same instance. It is dropped only when a new endpoint
                // or another provider arrives in the request.
                if (bean == null) {
                    bean = new SPReflectionWebBean(context, metadata, true, endpoint, adminService);
                    // and register WebBean to session to be able to process actions from form
                    httpSession.putValue("SPReflectionWebBean", bean);
                }
                // bean is present to sync, check action 
                bean.setCaption(reflectionGroup.getCaption());
                // The bean must be in the group before parse, so that posted values and ids bind
                // to it.
                reflectionGroup.addWebBean(bean);
                // parse and initialize
                this.form.parse(context);
                this.form.initialize(context, null);
                // process now, as during parse the bean was not present
                bean.doSync();
                // parsing and initialization again due to refresh actions from bean
                bean.preInitialize();
            }
            //OK... Now webBean can be present here.
            if (action != null && bean != null) {
                String targetname = request.getParameter("targetname");
                // The action goes to the bean only when custom preferences exist. An action the
                // bean does not handle triggers a refresh instead, and either way the bean is
                // prepared again.
                if (!bean.processAction(action, targetname)) {
                    bean.do_refresh();
                }
                bean.preInitialize();
            }
            // This final initialize reflects the state after the action.
            this.form.initialize(context, null);
        } catch (Exception e) {
            // Any failure in lookup, DOM creation or server calls shows an error and ends the
            // page. No Back button is added and the form is not stored in the session.
            ErrorBean err = new ErrorBean(context);
            err.setCaption("Error");
            err.setException(e);
            main.addWebBean(err);
            // ensure form is initialized here
            this.form.initialize(context, null);
            return;
        }
        Control back = new Control(context);
        // Back returns one level up the session stack.
        back.setTargetDepth(context.getSessionStack().getCurrentDepth() - 1);
        back.setLabel("GL_Back");
        main.addWebBean(back);
        this.form.initialize(context, null);
        // The form is stored only on the success path.
        httpSession.putValue("security_provider_bean", form);
    }
}
