/*
 * Stand-in for the registry server's configurator API (the outside UDDI registry program is not
 * in the tree), written from the client's stub: ConfiguratorStub's local mode loads this class by
 * name and calls getApiInstance(); the registry endpoint serves it over SOAP.
 */
package com.ixretia.uddi.configurator;

import java.util.HashMap;
import java.util.Map;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.configurator.ConfiguratorApi;
import org.ixretia.uddi.configurator.ConfiguratorErrorCodes;
import org.ixretia.uddi.configurator.ConfiguratorException;
import org.ixretia.uddi.configurator.struct.ConfigurationDetail;
import org.ixretia.uddi.configurator.struct.Get_configuration;
import org.ixretia.uddi.configurator.struct.Save_configuration;

/**
 * Keeps the registry's configurations in memory by their name: a saved configuration detail
 * (its descriptor and its XML content) is given back by get_configuration; a name never saved is
 * an INVALID_CONFIG_NAME error.
 */
public class ConfiguratorApiImpl implements ConfiguratorApi {

    private static final ConfiguratorApiImpl instance = new ConfiguratorApiImpl();

    /** Configuration details by configuration name. */
    private final Map configurations = new HashMap();

    public static ConfiguratorApi getApiInstance() {
        return instance;
    }

    public ConfigurationDetail get_configuration(Get_configuration request) throws ConfiguratorException {
        try {
            request.check();
        } catch (InvalidParameterException e) {
            throw new ConfiguratorException(e);
        }
        String name = request.getConfigurationDescriptor().getConfigName();
        ConfigurationDetail detail;
        synchronized (configurations) {
            detail = (ConfigurationDetail) configurations.get(name);
        }
        if (detail == null) {
            throw new ConfiguratorException(ConfiguratorErrorCodes.INVALID_CONFIG_NAME,
                                            "Configuration " + name + " is not known by the registry.");
        }
        return copy(detail);
    }

    public void save_configuration(Save_configuration request) throws ConfiguratorException {
        try {
            request.check();
        } catch (InvalidParameterException e) {
            throw new ConfiguratorException(e);
        }
        ConfigurationDetail detail = request.getConfigurationDetail();
        if (detail == null || detail.getAny() == null) {
            throw new ConfiguratorException(ConfiguratorErrorCodes.INVALID_DATA, "The configuration has no content.");
        }
        synchronized (configurations) {
            configurations.put(detail.getConfigurationDescriptor().getConfigName(), copy(detail));
        }
    }

    private static ConfigurationDetail copy(ConfigurationDetail detail) throws ConfiguratorException {
        try {
            return (ConfigurationDetail) detail.clone();
        } catch (CloneNotSupportedException e) {
            throw new ConfiguratorException(ConfiguratorErrorCodes.FATAL_ERROR, e);
        }
    }
}
