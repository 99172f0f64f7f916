package com.garnetor.wsdl.extensions.soap12;

import com.garnetor.wsdl.extensions.soap.SOAPHeader;
import com.garnetor.wsdl.extensions.soap.SOAPHeaderFault;
import com.garnetor.wsdl.extensions.soap.SOAPHeaderSerializer;

/**
 * Reads and writes soap12:header. The SOAP 1.1 serializer takes the prefix from the element's
 * namespace, so only the element created on reading differs.
 */
public class SOAP12HeaderSerializer extends SOAPHeaderSerializer{

	public SOAP12HeaderSerializer(){}

	protected SOAPHeader newHeader(){
		return new SOAP12Header();
	}

	protected SOAPHeaderFault newHeaderFault(){
		return new SOAP12HeaderFault();
	}
}
