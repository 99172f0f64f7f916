package com.garnetor.wsdl.extensions.soap12;

import com.garnetor.wsdl.extensions.soap.SOAPOperation;
import com.garnetor.wsdl.extensions.soap.SOAPOperationSerializer;

/**
 * Reads and writes soap12:operation. The SOAP 1.1 serializer takes the prefix from the element's
 * namespace, so only the element created on reading differs.
 */
public class SOAP12OperationSerializer extends SOAPOperationSerializer{

	public SOAP12OperationSerializer(){}

	protected SOAPOperation newOperation(){
		return new SOAP12Operation();
	}
}
