package org.ixretia.wasp.rpc.handler.soap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.rpc.JAXRPCException;
import javax.xml.rpc.handler.soap.SOAPMessageContext;
import javax.xml.soap.SOAPMessage;

/**
 * The message context handed to the handlers: the SOAP message, the roles, and named
 * properties.
 */
public class WaspSOAPMessageContext implements SOAPMessageContext {

    private SOAPMessage message;
    private Map properties = new HashMap();
    private String[] roles = new String[0];

    /**
     * Creates an empty context.
     */
    public WaspSOAPMessageContext() {
    }

    public SOAPMessage getMessage() {
        return message;
    }

    public void setMessage(SOAPMessage message) {
        this.message = message;
    }

    public String[] getRoles() {
        return roles;
    }

    /**
     * Sets the SOAP actor roles in which the handler chain operates.
     */
    public void setRoles(String[] roles) {
        this.roles = roles;
    }

    public void setProperty(String name, Object value) {
        if (name == null) {
            throw new JAXRPCException("Property name must not be null");
        }
        properties.put(name, value);
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void removeProperty(String name) {
        properties.remove(name);
    }

    public boolean containsProperty(String name) {
        return properties.containsKey(name);
    }

    public Iterator getPropertyNames() {
        return properties.keySet().iterator();
    }

    /**
     * Returns the live map of the properties.
     */
    public Map getProperties() {
        return properties;
    }

    /**
     * Adds the given properties, for example those stored with a suspended invocation.
     */
    public void initProperties(Map properties) {
        if (properties != null) {
            this.properties.putAll(properties);
        }
    }
}
