package com.garnetor.wsdl.extensions.soap12;

import com.garnetor.wsdl.extensions.soap.SOAPBody;
import com.garnetor.wsdl.extensions.soap.SOAPBodySerializer;

/**
 * Reads and writes soap12:body. The SOAP 1.1 serializer takes the prefix from the element's
 * namespace, so only the element created on reading differs.
 */
public class SOAP12BodySerializer extends SOAPBodySerializer{

	public SOAP12BodySerializer(){}

	protected SOAPBody newBody(){
		return new SOAP12Body();
	}
}
