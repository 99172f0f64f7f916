/*
 * Turns a ConfigurationDescriptor-backed ConfigurationDetail into a live configuration object
 * typed as the interface the descriptor names. It checks the detail, loads that interface by name,
 * wraps the detail's XML content in an XMLConfigurable, and narrows it to the loaded interface.
 */
package org.ixretia.uddi.configurator;

import com.garnetor.config.xml.XMLConfigurable;
import com.garnetor.config.xml.XMLConfigurator;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.configurator.struct.ConfigurationDetail;

public class ConfiguratorHelper
{
    public static Object configurationDetailToObject( ConfigurationDetail cd) throws ClassNotFoundException, InvalidParameterException
    {
        // Validation runs first, so an invalid detail fails with InvalidParameterException before
        // any class loading is attempted.
        cd.check();
        Object configuration = null;
        Class cls = null;
        // An interface name that cannot be resolved surfaces as ClassNotFoundException to the
        // caller.
        cls = Class.forName( cd.getConfigurationDescriptor().getConfigInterface());
        // For a configName of "db", the configurable is rooted at the path "config:db".
        XMLConfigurable configurable = new XMLConfigurable(cd.getAny(), "config:"+cd.getConfigurationDescriptor().getConfigName(),
                                                          new XMLConfigurator(),
                                                          false, "");
        configuration = configurable.narrow( cls);
        return configuration;
    }

}
