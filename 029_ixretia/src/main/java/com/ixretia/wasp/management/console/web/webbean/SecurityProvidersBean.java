/*
 * Builds, from a BindingSecurityWrapper, one group per security provider inside a single Security
 * Providers group. The wrapper is the object passed in or, when that is null, the bean's property
 * object. The groups are created only on an initialization that finds the child list empty, and
 * every call then goes on to the base Group initialization. The editable and preference flags must
 * be set before that first build, since they decide which beans are created.
 */
package com.ixretia.wasp.management.console.web.webbean;

import com.ixretia.wasp.management.console.web.data.BindingSecurityWrapper;
import com.ixretia.wasp.management.console.web.task.applications.SecurityProviderPrefsTask;
import com.ixretia.wasp.management.console.web.task.applications.ServiceSecurityTask;
import com.ixretia.web.Context;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.SelectMany;
import com.ixretia.web.webbean.WebBeanValue;
import com.ixretia.web.webbean.datatype.TypeString;

import org.ixretia.wasp.admin.security.SecurityProviderInfo;

/**
 * Lists the security providers of a service endpoint's security settings (a
 * BindingSecurityWrapper), each as its own group holding its name, class and whether it accepts
 * calls. When editable, the accepting providers are chosen from the names of all providers; with
 * provider preferences shown, each provider gets a button to its preferences page.
 */
public class SecurityProvidersBean extends Group {

    /**
     * When true, the accepting providers are picked in one multi-select; when false, each provider
     * shows its accepting state as text.
     */
    private boolean editable;
    /**
     * When true, each provider gets a Preferences control leading to its preferences task.
     */
    private boolean showProviderPreferences;

    public SecurityProvidersBean(Context context) {
        super(context);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setShowProviderPreferences(boolean showProviderPreferences) {
        this.showProviderPreferences = showProviderPreferences;
    }

    protected void initializeBean(Context context, Object data) throws InitializationException {
        // Data that is not a BindingSecurityWrapper builds nothing and only reaches the base
        // initialization.
        if (data == null) {
            data = getPropertyObject();
        }
        // The groups are built once; initializing again only refreshes the bound values.
        if (data instanceof BindingSecurityWrapper && getChildList().isEmpty()) {
            BindingSecurityWrapper wrapper = (BindingSecurityWrapper) data;
            // The provider list is read only at build time; later calls reuse the groups built
            // from it.
            SecurityProviderInfo[] providers = wrapper.getAllProviders();
            Group providersGroup = new Group(context);
            providersGroup.setName("securityProvidersGroup");
            providersGroup.setCaption("Security Providers");
            addWebBean(providersGroup);
            for (int i = 0; i < providers.length; i++) {
                SecurityProviderInfo provider = providers[i];
                Group providerGroup = new Group(context);
                // Every provider group carries the same name, securityProvider.
                providerGroup.setName("securityProvider");
                providerGroup.setCaption("Security Provider");
                providersGroup.addWebBean(providerGroup);
                WebBeanValue nameBean = new WebBeanValue(context);
                nameBean.setCaption("name");
                nameBean.setName("providerName");
                nameBean.setValue(provider.getName());
                providerGroup.addWebBean(nameBean);
                WebBeanValue classBean = new WebBeanValue(context);
                classBean.setCaption("class");
                classBean.setName("providerClass");
                classBean.setValue(provider.getProviderClass());
                providerGroup.addWebBean(classBean);
                if (!editable) {
                    WebBeanValue acceptingBean = new WebBeanValue(context);
                    acceptingBean.setCaption("accepting");
                    acceptingBean.setName("accepting");
                    // isAccepting is asked by provider name, and the boolean is shown as the text
                    // true or false.
                    acceptingBean.setValue(String.valueOf(wrapper.isAccepting(provider.getName())));
                    providerGroup.addWebBean(acceptingBean);
                }
                if (showProviderPreferences) {
                    Control prefs = new Control(context);
                    prefs.setName("providerPreferences");
                    prefs.setLabel("Preferences");
                    // The provider name and endpoint parameters are fixed when the groups are
                    // built, not on each request.
                    prefs.setTargetTaskId(SecurityProviderPrefsTask.ID);
                    prefs.addParameter(SecurityProviderPrefsTask.PROVIDER_NAME, provider.getName());
                    // the endpoint of the security screen this bean is shown on
                    prefs.addParameter(ServiceSecurityTask.SERVICE_ENDPOINT_OBJECT,
                            context.getLocalSession().getValue(ServiceSecurityTask.SERVICE_ENDPOINT_OBJECT));
                    providerGroup.addWebBean(prefs);
                }
            }
            if (editable) {
                // the accepting providers are kept comma separated in the wrapper
                String[] names = new String[providers.length];
                for (int i = 0; i < providers.length; i++) {
                    names[i] = providers[i].getName();
                }
                SelectMany accepting = new SelectMany(context);
                accepting.setName("acceptingProviderNames");
                accepting.setCaption("Accepting Security Providers");
                // The multi-select reads its chosen names from the wrapper's
                // acceptingProviderNames property.
                accepting.setPropertyName("acceptingProviderNames");
                accepting.setDataType(new TypeString());
                accepting.setValues(names);
                accepting.setLabels(names);
                providersGroup.addWebBean(accepting);
            }
        }
        // Reached on every call, whether or not the groups were built this time, with the data
        // after the property-object fallback.
        super.initializeBean(context, data);
    }
}
