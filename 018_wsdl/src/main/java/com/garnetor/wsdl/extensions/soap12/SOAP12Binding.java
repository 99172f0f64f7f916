package com.garnetor.wsdl.extensions.soap12;

import com.garnetor.wsdl.extensions.soap.SOAPBinding;
import com.garnetor.wsdl.util.XmlUtil;

/**
 * Holds a soap12:binding extension. It has the SOAP 1.1 members and differs only in its element type.
 */
public class SOAP12Binding extends SOAPBinding{

	public SOAP12Binding(){
		elementType=XmlUtil.SOAP12_BINDING_QNAME;
	}
}
