package com.garnetor.wsdl.extensions.soap12;

import com.garnetor.wsdl.extensions.soap.SOAPBinding;
import com.garnetor.wsdl.extensions.soap.SOAPBindingSerializer;

/**
 * Reads and writes soap12:binding. The SOAP 1.1 serializer takes the prefix from the element's
 * namespace, so only the element created on reading differs.
 */
public class SOAP12BindingSerializer extends SOAPBindingSerializer{

	public SOAP12BindingSerializer(){}

	protected SOAPBinding newBinding(){
		return new SOAP12Binding();
	}
}
