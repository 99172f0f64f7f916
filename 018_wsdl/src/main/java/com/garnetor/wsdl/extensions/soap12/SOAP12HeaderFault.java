package com.garnetor.wsdl.extensions.soap12;

import com.garnetor.wsdl.extensions.soap.SOAPHeaderFault;
import com.garnetor.wsdl.util.XmlUtil;

/**
 * Holds a soap12:headerfault extension. It has the SOAP 1.1 members and differs only in its element type.
 */
public class SOAP12HeaderFault extends SOAPHeaderFault{

	public SOAP12HeaderFault(){
		elementType=XmlUtil.SOAP12_HEADERFAULT_QNAME;
	}
}
