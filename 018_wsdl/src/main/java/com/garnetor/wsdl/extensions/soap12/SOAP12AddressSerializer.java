package com.garnetor.wsdl.extensions.soap12;

import com.garnetor.wsdl.extensions.soap.SOAPAddress;
import com.garnetor.wsdl.extensions.soap.SOAPAddressSerializer;

/**
 * Reads and writes soap12:address. The SOAP 1.1 serializer takes the prefix from the element's
 * namespace, so only the element created on reading differs.
 */
public class SOAP12AddressSerializer extends SOAPAddressSerializer{

	public SOAP12AddressSerializer(){}

	protected SOAPAddress newAddress(){
		return new SOAP12Address();
	}
}
