package com.ixretia.uddi.wsdl2uddi.v3;

/**
 * Constants for WSDL to UDDI mapping
 */
public class Wsdl2uddiConstants {

    public static final String COMPONENT_NAME = "Wsdl2uddiApi";

    /** Constant for serviceType keyedRefence. */
    public static final String USE_TYPE = "wsdlInterface";

    /**
     * Distinct integer codes for the four WSDL element kinds; the values must stay unique.
     */
    public static final int WSDL_PORT_TYPE = 1;
    public static final int WSDL_BINDING = 2;
    public static final int WSDL_SERVICE = 3;
    public static final int WSDL_PORT = 4;

    /** Constant for transportId tModel. */
    public static final String SOAP_TRANSPORT_URI = "http://schemas.xmlsoap.org/soap/http";

    /** Constant for wsdl2uddi auth purposes. */
    public static final String OPERATION_PUBLISH = "publish";
    /**
     * These names serve as the permission operation names and as the error message parameter in
     * checkBody, so changing one changes which permission is required.
     */
    public static final String OPERATION_UNPUBLISH = "unpublish";
    public static final String OPERATION_GET = "get_wsdlServiceInfo";
    public static final String OPERATION_FIND = "find_wsdlServiceInfo";
    public static final String OPERATION_FIND_MAPPING = "find_wsdlMapping";
}
