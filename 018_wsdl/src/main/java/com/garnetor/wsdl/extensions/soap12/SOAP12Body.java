package com.garnetor.wsdl.extensions.soap12;

import com.garnetor.wsdl.extensions.soap.SOAPBody;
import com.garnetor.wsdl.util.XmlUtil;

/**
 * Holds a soap12:body extension. It has the SOAP 1.1 members and differs only in its element type.
 */
public class SOAP12Body extends SOAPBody{

	public SOAP12Body(){
		elementType=XmlUtil.SOAP12_BODY_QNAME;
	}
}
