package com.garnetor.wsdl.extensions.soap12;

import com.garnetor.wsdl.extensions.soap.SOAPFault;
import com.garnetor.wsdl.util.XmlUtil;

/**
 * Holds a soap12:fault extension. It has the SOAP 1.1 members and differs only in its element type.
 */
public class SOAP12Fault extends SOAPFault{

	public SOAP12Fault(){
		elementType=XmlUtil.SOAP12_FAULT_QNAME;
	}
}
