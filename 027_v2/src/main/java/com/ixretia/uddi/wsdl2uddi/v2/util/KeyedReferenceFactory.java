/*
 * Builds WSDL-specific KeyedReference entries for a UDDI CategoryBag from a WsdlTModelConstants
 * constant. The single static getInstance method tests the constant against a fixed chain of
 * equals comparisons; each matching branch creates a new KeyedReference holding that constant's
 * tModelKey and a key name. Some branches also preset the key value. The others leave it unset for
 * the caller, as the binding translator does when it fills in the namespace, the entity type
 * "binding" or the portType key. Setter failures are rethrown as UDDIException.
 */
package com.ixretia.uddi.wsdl2uddi.v2.util;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.v2.UDDIException;
import org.ixretia.uddi.client.v2.struct.KeyedReference;
import org.ixretia.uddi.client.wsdl2uddi.v2.util.WsdlTModelConstants;

/**
 * Instances of this class are used to construct appropriate KeyedReference elements. 
 * These elements is used as a WSDL specific element categorization for registered entities as a 
 * part of CategoryBag.
 */

public class KeyedReferenceFactory {

    /**
     * Public factory method for returning specified keyedReference.
     * 
     * @param  constant - a <code>WsdlTModelConstants</code> enumeration constant:
     *                  <ul> <li> <code>XML_NAMESPACE</code> </li>
     *                  <li> <code>XML_LOCALNAME</code></li>
     *                  <li> <code>WSDL_ENTITY_TYPE</code></li>
     *                  <li> <code>WSDL_PORTTYPE_REFERENCE</code></li>
     *                  <li> <code>WSDL_SPECIFICATION</code></li>
     *                  <li> <code>PROTOCOL_CATEGORIZATION</code></li>
     *                  <li> <code>TRANSPORT_CATEGORIZATION</code></li> </ul>
     * @return a new <code>KeyedReference</code> object, or <code>null</code> for any other constant
     * @throws UDDIException
     */
    public static KeyedReference getInstance(org.ixretia.uddi.client.wsdl2uddi.v2.util.WsdlTModelConstants constant)
            throws UDDIException {
        try {
            // Stays null unless one branch below matches, so no KeyedReference is created for
            // unlisted constants.
            KeyedReference keyedReference = null;

            // The comparison is made on the argument, so a null constant throws
            // NullPointerException here before any branch runs.
            if (constant.equals(WsdlTModelConstants.XML_NAMESPACE)) {
                // No key value is set here; the caller must supply the namespace string
                // afterwards.
                keyedReference = new KeyedReference();
                keyedReference.setTModelKey(WsdlTModelConstants.XML_NAMESPACE.getTModelKey());
                keyedReference.setKeyName(WsdlTModelConstants.XML_NAMESPACE.getKeyName());

            } else if (constant.equals(WsdlTModelConstants.XML_LOCALNAME)) {
                keyedReference = new KeyedReference();
                keyedReference.setTModelKey(WsdlTModelConstants.XML_LOCALNAME.getTModelKey());
                keyedReference.setKeyName(WsdlTModelConstants.XML_LOCALNAME.getKeyName());

            } else if (constant.equals(WsdlTModelConstants.WSDL_ENTITY_TYPE)) {
                keyedReference = new KeyedReference();
                keyedReference.setTModelKey(WsdlTModelConstants.WSDL_ENTITY_TYPE.getTModelKey());
                keyedReference.setKeyName(WsdlTModelConstants.WSDL_ENTITY_TYPE.getKeyName());

            } else if (constant.equals(WsdlTModelConstants.WSDL_PORTTYPE_REFERENCE)) {
                keyedReference = new KeyedReference();
                keyedReference.setTModelKey(WsdlTModelConstants.WSDL_PORTTYPE_REFERENCE.getTModelKey());
                keyedReference.setKeyName(WsdlTModelConstants.WSDL_PORTTYPE_REFERENCE.getKeyName());

            } else if (constant.equals(WsdlTModelConstants.WSDL_SPECIFICATION)) {
                // Unlike the other branches, the key name comes from the constant's description
                // rather than getKeyName, and the key value is fixed to "wsdlSpec", so callers add
                // this reference without further changes.
                keyedReference = new KeyedReference();
                keyedReference.setKeyValue("wsdlSpec");
                keyedReference.setTModelKey(WsdlTModelConstants.WSDL_SPECIFICATION.getTModelKey());
                keyedReference.setKeyName(WsdlTModelConstants.WSDL_SPECIFICATION.getDescription());

            } else if (constant.equals(WsdlTModelConstants.PROTOCOL_CATEGORIZATION)) {
                // The key value defaults to the SOAP protocol tModelKey; for HTTP bindings the
                // translator overwrites it with the HTTP protocol key after this call.
                keyedReference = new KeyedReference();
                keyedReference.setKeyValue(WsdlTModelConstants.SOAP_PROTOCOL.getTModelKey());
                keyedReference.setTModelKey(WsdlTModelConstants.PROTOCOL_CATEGORIZATION.getTModelKey());
                keyedReference.setKeyName(WsdlTModelConstants.PROTOCOL_CATEGORIZATION.getKeyName());

            } else if (constant.equals(WsdlTModelConstants.TRANSPORT_CATEGORIZATION)) {
                // The key value is preset to the HTTP transport tModelKey, the only transport this
                // factory can express.
                keyedReference = new KeyedReference();
                keyedReference.setKeyValue(WsdlTModelConstants.HTTP_TRANSPORT.getTModelKey());
                keyedReference.setTModelKey(WsdlTModelConstants.TRANSPORT_CATEGORIZATION.getTModelKey());
                keyedReference.setKeyName(WsdlTModelConstants.TRANSPORT_CATEGORIZATION.getKeyName());
            }

            return keyedReference;
        } catch (InvalidParameterException e) {
            // The original InvalidParameterException is kept as the cause, unlike the translator,
            // which replaces it with a bare fatal error code.
            throw new UDDIException(e);
        }
    }

}
