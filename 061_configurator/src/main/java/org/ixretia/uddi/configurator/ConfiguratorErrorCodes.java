/*
 * Numeric error codes for the configurator API, grouped in the 21001–21010 range. The
 * InvalidParameterException constructor of ConfiguratorException selects INVALID_DATA, UNSUPPORTED
 * or FATAL_ERROR from among them when building its error report.
 */
package org.ixretia.uddi.configurator;

/*
    UDDI Configurator error codes
*/   
public class ConfiguratorErrorCodes
{


   public static final int FATAL_ERROR = 21001;
   

   public static final int INVALID_CONFIGURATION = 21002;
   

   public static final int INVALID_DATA = 21003;
   

   public static final int INVALID_CONFIG_NAME = 21004;
   

   public static final int UNKNOWN_USER = 21005;
   

   public static final int INVALID_PERMISSION = 21006;

    public static final int AUTH_TOKEN_REQUIRED = 21007;

    public static final int AUTH_TOKEN_EXPIRED = 21008;

   /*
      unsupported
   */
   public static final int UNSUPPORTED = 21009;


   /*
      Exception thrown in configuration interceptor
   */
   public static final int INTERCEPTOR_ERROR = 21010;
}
