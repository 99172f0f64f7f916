/*
 * Creates a KeyedReference for a WSDL-to-UDDI categorization constant, copying the constant's
 * tModel key and key name onto a new reference. Parameter errors are rethrown wrapped in a
 * UDDIException.
 */
package com.ixretia.uddi.wsdl2uddi.v3.util;

import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.v3.UDDIException;
import org.ixretia.uddi.client.v3.struct.KeyedReference;
import org.ixretia.uddi.client.wsdl2uddi.v3.util.WsdlTModelConstants;

public class KeyedReferenceFactory {
	public static KeyedReference getInstance(WsdlTModelConstants constant) throws UDDIException {
		try {
			KeyedReference keyedReference = null;
			// Namespace, local name, entity type and portType reference get no key value here;
			// callers such as BindingTranslator set it afterwards.
			if (constant.equals(WsdlTModelConstants.XML_NAMESPACE)) {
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
				// These last three branches carry a fixed key value: wsdlSpec for the
				// specification, the SOAP protocol key for protocol categorization and the HTTP
				// transport key for transport categorization. A caller may overwrite it, as the
				// HTTP binding case does.
				keyedReference = new KeyedReference(WsdlTModelConstants.WSDL_SPECIFICATION.
								getTModelKey(), WsdlTModelConstants.WSDL_SPECIFICATION.getKeyName(), "wsdlSpec");
			} else if (constant.equals(WsdlTModelConstants.PROTOCOL_CATEGORIZATION)) {			
				keyedReference = new KeyedReference(WsdlTModelConstants.PROTOCOL_CATEGORIZATION.
							getTModelKey(), WsdlTModelConstants.PROTOCOL_CATEGORIZATION.getKeyName(),
							WsdlTModelConstants.SOAP_PROTOCOL.getTModelKey());
			} else if (constant.equals(WsdlTModelConstants.TRANSPORT_CATEGORIZATION)) {			
				keyedReference = new KeyedReference(WsdlTModelConstants.TRANSPORT_CATEGORIZATION.
													getTModelKey(), WsdlTModelConstants.TRANSPORT_CATEGORIZATION.getKeyName(),
													WsdlTModelConstants.HTTP_TRANSPORT.getTModelKey());
			}
			// A constant that matches no branch leaves keyedReference unset, so null is returned.
			return keyedReference;
		} catch (InvalidParameterException ipEx) {
			throw new UDDIException(ipEx);
		}
	}
}
