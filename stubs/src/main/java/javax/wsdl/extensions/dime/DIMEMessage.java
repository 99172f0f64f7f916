/*
 * Stand-in for the DIME WSDL extension interface javax.wsdl.extensions.dime.DIMEMessage, which
 * the product used beside wsdl4j but which wsdl4j 1.4 does not ship. It holds only the members
 * that com.garnetor.wsdl.extensions.dime.DIMEMessage and its callers use.
 */
package javax.wsdl.extensions.dime;

import java.io.Serializable;

import javax.wsdl.extensions.ExtensibilityElement;

/**
 * A dime:message extensibility element of a binding input or output.
 */
public interface DIMEMessage extends ExtensibilityElement, Serializable {

    /**
     * Sets the DIME layout URI, e.g. the closed-layout URI.
     */
    void setLayout(String layoutURI);

    /**
     * Returns the DIME layout URI, or null when none was given.
     */
    String getLayout();
}
