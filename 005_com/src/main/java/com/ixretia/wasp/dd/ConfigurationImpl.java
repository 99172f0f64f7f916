/*
 * Holds the configuration part of a deployment descriptor: a parameter map kept sorted by key and
 * an ordered list of config blocks, each collecting DOM elements and an override value and keeping
 * a reference to the owning descriptor.
 */
package com.ixretia.wasp.dd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.ixretia.wasp.dd.Configuration;
import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.w3c.dom.Element;

public class ConfigurationImpl extends DeploymentPartDImpl implements Configuration {

    public class ConfigImpl implements Configuration.Config {

        private List elements = new ArrayList();

        /**
         * Defaults to 0 until setOverride is called.
         */
        private int override;

        public DeploymentDescriptor dd;

        public ConfigImpl(DeploymentDescriptor dd) {
            this.dd = dd;
        }

        public void addElement(Element element) {
            elements.add(element);
        }

        public List getElements() {
            return elements;
        }

        public int getOverride() {
            return override;
        }

        public void setOverride(int override) {
            this.override = override;
        }
    }

    /**
     * A TreeMap keeps parameters ordered by key; setParameters replaces it with whatever map it is
     * given.
     */
    private Map parameters = new TreeMap();

    private List configs = new ArrayList();


    public ConfigurationImpl(DeploymentDescriptor dd) {
        super(dd);
    }


    public Map getParameters() {
        return parameters;
    }

    /**
     * Creates and appends in one step; createConfigImpl only creates, for callers that fill a
     * config before appending it with addConfig(ConfigImpl).
     */
    public Config addConfig() {
        ConfigImpl config = new ConfigImpl(dd);
        configs.add(config);
        return config;
    }

    public List getConfigs() {
        return configs;
    }

    public void addConfig(ConfigImpl config) {
        configs.add(config);
    }

    public void setParameters(Map parameters) {
        this.parameters = parameters;
    }

    public ConfigImpl createConfigImpl() {
        ConfigImpl config = new ConfigImpl(dd);
        return config;
    }
}
