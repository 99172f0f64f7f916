package com.ixretia.wasp.dd;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.dd.DeploymentPart;
import org.ixretia.wasp.dd.TypeMapping;

/**
 * Mapping of schema types to the types of one language. The maps keep declaration order.
 */
public class TypeMappingImpl extends DeploymentPartDNOImpl implements TypeMapping {

    private String language;

    /**
     * Schema type (QName) to language type (String).
     */
    private Map maps = new LinkedHashMap();

    /**
     * Constructs a part of the given descriptor.
     *
     * @param dd instance of DeploymentDescriptor
     */
    public TypeMappingImpl(final DeploymentDescriptor dd) {

        super(dd);

    }

    /**
     * Constructs a part of the given descriptor nested in the given part.
     *
     * @param dd     instance of DeploymentDescriptor
     * @param parent parent deployment part
     */
    public TypeMappingImpl(final DeploymentDescriptor dd, final DeploymentPart parent) {

        super(dd, parent);

    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * A type mapped twice keeps the later value.
     */
    public void addMap(QName type, String mapsTo) {
        maps.put(type, mapsTo);
    }

    public Map getMaps() {
        return maps;
    }

}
