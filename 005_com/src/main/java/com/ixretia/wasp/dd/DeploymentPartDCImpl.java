package com.ixretia.wasp.dd;

import java.util.ArrayList;
import java.util.List;

import org.ixretia.wasp.dd.ConfigurablePart;
import org.ixretia.wasp.dd.Configuration;
import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.dd.DeploymentPart;
import org.ixretia.wasp.dd.ExtensiblePart;
import org.w3c.dom.Element;

/**
 * Implementation of the Deployment Part. Deployment Part can be extensible ant configurable.
 */
public class DeploymentPartDCImpl extends DeploymentPartDImpl implements ConfigurablePart, ExtensiblePart {

    /**
     * Configuration as part of Deployment Part.
     */
    private Configuration configuration;

    /**
     * List of Element.
     */
    private List elements = new ArrayList();

    /**
     * Creates new instance of DeploymentPartDCImpl.
     *
     * @param dd deployment descriptor is needed for correct creating of some inner parts of DeploymentPartDC
     */
    public DeploymentPartDCImpl(final DeploymentDescriptor dd) {

        // Both constructors give the part its own new configuration bound to dd, so
        // getConfiguration returns null only after setConfiguration(null). For the root
        // descriptor, dd is null here.
        super(dd);
        this.configuration = new ConfigurationImpl(dd);

    }

    /**
     * Creates new instance of DeploymentPartDCImpl.
     *
     * @param dd     instance of DeploymentDescriptor is needed for correct creating of some inner parts of DeploymentPartDC
     * @param parent instance of DeploymentPart is partent DeploymentPart of created instance of DeploymentPartDCImpl
     */
    public DeploymentPartDCImpl(final DeploymentDescriptor dd, final DeploymentPart parent) {

        super(dd, parent);
        this.configuration = new ConfigurationImpl(dd);

    }

    /**
     * @see org.ixretia.wasp.dd.ExtensiblePart#addElement
     */
    public void addElement(Element element) {

        // Elements are kept in insertion order with no null or duplicate check. getElements
        // returns this live list.
        this.elements.add(element);

    }

    /**
     * @see org.ixretia.wasp.dd.ExtensiblePart#getElements
     */
    public List getElements() {

        return this.elements;

    }

    /**
     * @see org.ixretia.wasp.dd.ConfigurablePart#getConfiguration
     */
    public Configuration getConfiguration() {

        return this.configuration;
    }

    /**
     * Sets configuration.
     *
     * @param conf of type Configuration which is going to be set as configuration of the current instance of deployment part
     */
    public void setConfiguration(final Configuration conf) {

        // Replaces the configuration built by the constructor.
        this.configuration = conf;

    }


}
