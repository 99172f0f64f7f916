package com.garnetor.wsdl.extensions.soap12;

import com.garnetor.wsdl.extensions.soap.SOAPOperation;
import com.garnetor.wsdl.util.XmlUtil;

/**
 * Holds a soap12:operation extension. It has the SOAP 1.1 members and differs only in its element type.
 */
public class SOAP12Operation extends SOAPOperation{

	public SOAP12Operation(){
		elementType=XmlUtil.SOAP12_OPERATION_QNAME;
	}
}
