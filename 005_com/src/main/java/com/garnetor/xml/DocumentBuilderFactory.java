package com.garnetor.xml;

import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

/**
 * A document builder factory that creates LocationAwareDocumentBuilder instances. With location
 * awareness on, the builders record where each element was found in the source.
 */
public class DocumentBuilderFactory extends javax.xml.parsers.DocumentBuilderFactory {

    private boolean locationAware;

    private final HashMap attributes = new HashMap();

    private final HashMap features = new HashMap();

    /**
     * Returns a new factory.
     */
    public static DocumentBuilderFactory newInstance() {
        return new DocumentBuilderFactory();
    }

    /**
     * Tells whether the builders record element locations.
     */
    public boolean isLocationAware() {
        return locationAware;
    }

    /**
     * Sets whether the builders record element locations.
     */
    public void setLocationAware(boolean locationAware) {
        this.locationAware = locationAware;
    }

    /**
     * Creates a LocationAwareDocumentBuilder with the current settings; the attributes set on
     * this factory become parser properties.
     */
    public DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
        try {
            return new LocationAwareDocumentBuilder(this, attributes.isEmpty() ? null : new HashMap(attributes));
        } catch (ParserConfigurationException e) {
            throw e;
        } catch (Exception e) {
            ParserConfigurationException pce = new ParserConfigurationException(e.getMessage());
            pce.initCause(e);
            throw pce;
        }
    }

    /**
     * Sets a parser property passed to the builders.
     */
    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    /**
     * Returns a parser property set before, or null.
     */
    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    /**
     * Records a feature value; the builders set their own parser features.
     */
    public void setFeature(String name, boolean value) throws ParserConfigurationException {
        features.put(name, value ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * Returns a feature value recorded before, false when none was.
     */
    public boolean getFeature(String name) throws ParserConfigurationException {
        return Boolean.TRUE.equals(features.get(name));
    }
}
