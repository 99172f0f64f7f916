package com.ixretia.wasp.management.console.web.webbean;

import com.garnetor.debug.Category;
import com.ixretia.web.Context;
import com.ixretia.web.WebException;
import com.ixretia.web.parser.ParseException;
import com.ixretia.web.webbean.Control;
import com.ixretia.web.webbean.Group;
import com.ixretia.web.webbean.InitializationException;
import com.ixretia.web.webbean.WebBeanImpl;
import com.ixretia.web.webbean.WebBeanValue;

import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;

import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.util.WrappedException;
import org.garnetor.wasp.SoapFaultException;

/**
 * This class just displays specified error message together with the back
 * button. No validations of data are performed.
 */
public class ErrorBean extends WebBeanImpl {
   Category cat = Category.getCategory(ErrorBean.class.getName());

   /**
    * Holds value of property errorMessage.
    */
   private String errorMessage;

   /**
    * Getter for property errorMessage.
    * @return Value of property errorMessage.
    */
   public String getErrorMessage() {
      return this.errorMessage;
   }

   /**
    * Setter for property errorMessage.
    * @param errorMessage New value of property errorMessage.
    */
   public void setErrorMessage(String errorMessage) {
      // The argument is a resource bundle key, not message text; the stored value is the localized
      // string.
      this.errorMessage = context.getResourceBundle().getString(errorMessage);
   }

   /**
    * Method use resource bundle to get localyzed error message.
    * @param errorMessage Key of error message in resource bundle.
    * @param params Parameters which will be substitute to message.    
    */
   public void setErrorMessage(String errorMessage, Object[] params) {
      this.errorMessage = context.getResourceBundle().getString(errorMessage,
            params);
   }

   public ErrorBean(Context context) {
      super(context);
   }

   /** Creates a new instance of ErrorBean */
   public ErrorBean(Context context, Throwable exception) {
      this(context);
      this.exception = exception;
   }

   /** Holds value of property exception. */
   private Throwable exception;

   /** Getter for property exception.
    * @return Value of property exception.
    *
    */
   public Throwable getException() {
      return this.exception;
   }

   /** Setter for property exception.
    * @param exception New value of property exception.
    *
    */
   public void setException(Throwable exception) {
      this.exception = exception;
   }

   /**
    * Initialization of webbean
    *
    * This method initialize whole layout and states of webbean
    * and its subordinate webbeans. This method has to write event handlers
    * and commander for webBean And it should clear a child webbeans array first.
    *
    * @param context Context of webbean and/or page
    * @param object  Javabean or null
    *
    * @throws InitializationException Should be thrown if any error or which does
    *         not allow to pursue initialization
    */
   protected void initializeBean(Context context, Object object)
         throws InitializationException {
      getChildList().clear();

      // -- group
      Group errorGroup = new Group(context);
      addWebBean(errorGroup);
      errorGroup.setName("errorGroup");

      String message = null;
      Throwable throwable = null;
      // Display uses the innermost unwrapped cause, while the outer exception is what gets logged.
      throwable = getException(getException());
      if (exception != null) {
         cat.error("Console: ", exception);
      }

      // Message priority: an explicitly set message, then fixed text when there is no exception,
      // then the SOAP fault string, then the wrapped-message chain.
      if (this.errorMessage != null) {
         // the error message was set specifically
         message = getErrorMessage();
      } else if (throwable == null) {
         message = "Internal error !!!!!";
      } else if (throwable instanceof SoapFaultException) {
         SoapFaultException ex = (SoapFaultException) throwable;
         message = ex.getFaultString();
      } else {
         // The chain is built from the outer exception, for example "A: outer, Caused by: B:
         // inner".
         message = getWrappedMessages(getException());
         if (message == null || "".equals(message)) {
            message = exception.getMessage();
         }
         // An innermost ClassCastException always gets the generic localized message.
         if (message == null || (throwable instanceof ClassCastException)) {
            message = context.getResourceBundle().getString(
                  "INTERNAL_WEB_ERROR");
         }
         //strip off any stack information
         if (message != null) {
            // Cuts at the first "\n===" only when it is past the start. Example: "bad
            // input\n===trace" becomes "bad input".
            int index = message.indexOf("\n===");
            if (index > 0) {
               message = message.substring(0, index);
            }
         }
      }

      // -- message
      WebBeanValue localizedMessage = new WebBeanValue(context);
      localizedMessage.setValue(message);
      localizedMessage.setName("localizedMessage");
      errorGroup.addWebBean(localizedMessage);

      if (!(message == null || message.length() == 0)
            && (throwable instanceof NullPointerException)) {
      }

      if (!disableBackButton) {
         // -- back button
         Control back = new Control(context);
         // The back button returns one level above the current session stack depth.
         back.setTargetDepth(context.getSessionStack().getCurrentDepth() - 1);
         back.setLabel("GL_Back");
         addWebBean(back);
      }
      super.initializeBean(context, object);
   }

   /**
    * Unwraps nested exceptions recursively until a type without a nested one is reached. Null
    * input returns null.
    */
   public Throwable getException(Throwable e) {

      Throwable nestedException = null;
      if (e instanceof RuntimeWrappedException) {
         RuntimeWrappedException ex = (RuntimeWrappedException) e;
         nestedException = ex.getException();
         if (nestedException == null) {
            return e;
         } else {
            return getException(nestedException);
         }
      }
      if (e instanceof InitializationException) {
         InitializationException ex = (InitializationException) e;
         nestedException = ex.getNestedException();
         if (nestedException == null) {
            return e;
         } else {
            return getException(nestedException);
         }
      }

      if (e instanceof WebException) {
         WebException ex = (WebException) e;
         nestedException = ex.getNestedException();
         // A ParseException is returned as it is, even when it has a nested exception.
         if (e instanceof ParseException)
            return e;

         if (nestedException == null) {
            return e;
         } else {
            return getException(nestedException);
         }
      }
      if (e instanceof UndeclaredThrowableException) {
         UndeclaredThrowableException ex = (UndeclaredThrowableException) e;
         nestedException = ex.getUndeclaredThrowable();
         if (nestedException == null) {
            return e;
         } else {
            return getException(nestedException);
         }
      }

      // For other runtime exceptions, a public no-argument getException is looked up by
      // reflection. Any failure there is ignored and e is returned.
      if (e instanceof RuntimeException) {
         Class c = e.getClass();
         try {
            java.lang.reflect.Method method = c.getMethod("getException");
            Object nested = method.invoke(e);
            if (nested == null) {
               return e;
            } else {
               return getException((Throwable) nested);
            }
         } catch (Exception ex) {
         }
      }

      return e;
   }

   /** Holds value of property disableBackButton. */
   private boolean disableBackButton;

   /** Getter for property disableBackButton.
    * @return Value of property disableBackButton.
    *
    */
   public boolean isDisableBackButton() {
      return this.disableBackButton;
   }

   /** Setter for property disableBackButton.
    * @param disableBackButton New value of property disableBackButton.
    *
    */
   public void setDisableBackButton(boolean disableBackButton) {
      this.disableBackButton = disableBackButton;
   }

   
   /**
    * Appends "Class: message" and follows only RuntimeWrappedException and WrappedException
    * causes. Null adds nothing.
    */
   private static void getWrappedMessagesFromException(Throwable e,StringBuffer message) {
      if (e != null) {
         message.append(e.getClass().getName() + ": "+ e.getMessage());
     
         if (e instanceof RuntimeWrappedException) {
            Throwable wrappedException = ((RuntimeWrappedException) e).getException();
            if (wrappedException != null) {
               message.append(", Caused by: ");
               getWrappedMessagesFromException(wrappedException, message);                  
            }
         } else if (e instanceof WrappedException) {
            Throwable wrappedException = ((WrappedException) e).getException();
            if (wrappedException != null) {
               message.append(", Caused by: ");
               getWrappedMessagesFromException(wrappedException, message); 
            }
         }
      }   
   }
   
  /**
   * Returns an empty string for null input, never null.
   */
  public static String getWrappedMessages(Throwable e) {
     StringBuffer message = new StringBuffer("");
     getWrappedMessagesFromException(e, message);
     return message.toString();
  }  
}
