package com.garnetor.wsdl.extensions.soap12;

import com.garnetor.wsdl.extensions.soap.SOAPFault;
import com.garnetor.wsdl.extensions.soap.SOAPFaultSerializer;

/**
 * Reads and writes soap12:fault. The SOAP 1.1 serializer takes the prefix from the element's
 * namespace, so only the element created on reading differs.
 */
public class SOAP12FaultSerializer extends SOAPFaultSerializer{

	public SOAP12FaultSerializer(){}

	protected SOAPFault newFault(){
		return new SOAP12Fault();
	}
}
