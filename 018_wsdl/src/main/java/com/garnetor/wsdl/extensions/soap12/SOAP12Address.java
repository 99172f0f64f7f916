package com.garnetor.wsdl.extensions.soap12;

import com.garnetor.wsdl.extensions.soap.SOAPAddress;
import com.garnetor.wsdl.util.XmlUtil;

/**
 * Holds a soap12:address extension. It has the SOAP 1.1 members and differs only in its element type.
 */
public class SOAP12Address extends SOAPAddress{

	public SOAP12Address(){
		elementType=XmlUtil.SOAP12_ADDRESS_QNAME;
	}
}
