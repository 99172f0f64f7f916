package com.garnetor.wsdl.extensions.soap12;

import com.garnetor.wsdl.extensions.soap.SOAPHeader;
import com.garnetor.wsdl.util.XmlUtil;

/**
 * Holds a soap12:header extension. It has the SOAP 1.1 members and differs only in its element type.
 */
public class SOAP12Header extends SOAPHeader{

	public SOAP12Header(){
		elementType=XmlUtil.SOAP12_HEADER_QNAME;
	}
}
