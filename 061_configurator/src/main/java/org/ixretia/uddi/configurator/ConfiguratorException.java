package org.ixretia.uddi.configurator;

import org.ixretia.uddi.ClientException;
import org.ixretia.uddi.InvalidParameterErrorCodes;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.struct.ErrorReport;

/**
   This class thrown to indicate exception  which can occur
   during calling UDDI Configurator API.
 */
public class ConfiguratorException extends ClientException 
{
   /**
     Unique ID of exception
   */
   public static final String ID = ConfiguratorException.class.getName();

   /** Default error number. */
   public static final int DEFAULT_ERRNO = 0;

   /** Default fault code. */
   public static final String DEFAULT_FAULT_CODE = "";

   /** Default fault string. */
   public static final String DEFAULT_FAULT_STRING = "";

   /** 
      Instantiates exception with default values. 
      All parameters are initialized to default values.
   */
   public ConfiguratorException() 
   {
      super();
   }

   /**
      Instantiates excpetion with error report that caused the exception to be thrown.          
      @param errorReport - error report that caused the exception to be thrown.         
   */     
   public ConfiguratorException(ErrorReport errorReport) 
   {
      super(errorReport);
   }

   /**
      Instantiates excpetion with specified text for <b>faultString</b>
      and error number.
      @param errno - error code
      @param faultString - error description    
   */
   public ConfiguratorException(int errno, String faultString) 
   {
      super(errno, faultString);
   }

   /**
      Instantiates exception with error report that caused the exception to be thrown, 
      <b>faultCode</b> and <b>faultString</b> attributes of the exception.
      
      @param errorReport - error report that caused the exception to be thrown.
      @param faultCode - value of <b>faultCode</b> attribute    
      @param faultString - value of <b>faultString</b> attribute
   */
   public ConfiguratorException(ErrorReport errorReport, String faultCode, String faultString) 
   {
      super(errorReport, faultCode, faultString);
   }

   /**
      Instantiates exception with wrapped exception
      and error number.
      @param errno - error code
      @param e - exception that you wish wrap  
   */
   public ConfiguratorException(int errno, Exception e) 
   {
      super(errno, e);
   }

    /**
       Instantiates exception with message, <b>faultCode</b> and <b>faultString</b>
       attributes.

       @param message - exception message
       @param faultCode - value of <b>faultCode</b> attribute
       @param faultString - value of <b>faultString</b> attribute
    */
   public ConfiguratorException(String message,
                                String faultCode, 
                                String faultString)
   {
      super(message, faultCode, faultString);
   }
   public ConfiguratorException( Exception e )
   {
     super( e );
   }

   public ConfiguratorException( String errorMessage)
   {
     super( errorMessage );
   }  

   /**
    * Translates an invalid-parameter error into a configurator error report and keeps its message.
    * A missing required element or a name that is too long or too short becomes INVALID_DATA.
    * E_UNSUPPORTED becomes UNSUPPORTED, and any other code becomes FATAL_ERROR.
    */
   public  ConfiguratorException(InvalidParameterException ipe)
  {
      // Comparisons call equals on the constant, so a null code needs no check and ends as
      // FATAL_ERROR.
      InvalidParameterErrorCodes code = ipe.getErrorCodes();
      // ErrorReport construction can itself throw InvalidParameterException; catching it here
      // means this constructor never throws.
      try
      {
         if(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT.equals(code)
             || InvalidParameterErrorCodes.E_NAME_TOO_LONG.equals(code)
             || InvalidParameterErrorCodes.E_NAME_TOO_SHORT.equals(code))
         {
            errorReport = new ErrorReport(ConfiguratorErrorCodes.INVALID_DATA, 
                                                  ipe.getMessage());
         }
         else //consider other IPE errors as FATAL
         if(InvalidParameterErrorCodes.E_UNSUPPORTED.equals(code))
         {
            errorReport = new ErrorReport(ConfiguratorErrorCodes.UNSUPPORTED, 
                     ipe.getMessage());
         }
         else
         {
            errorReport = new ErrorReport(ConfiguratorErrorCodes.FATAL_ERROR, 
                                        ipe.getMessage());
         }
      } catch (InvalidParameterException ex)
      {
         // error report could not be created; left unset
      }
   }

   /**
    * Returns the class name, the same for every instance, so callers can identify this exception
    * type by string.
    */
   public String getId()
   {
      return ID;
   }
   
}
