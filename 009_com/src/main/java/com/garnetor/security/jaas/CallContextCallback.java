package com.garnetor.security.jaas;

import java.util.Map;
import javax.security.auth.callback.Callback;

/**
 * Asks the callback handler for the context data of the current call (its request headers, ...).
 */
public class CallContextCallback implements Callback
{
   private Map callContext;

   public Map getCallContext()
   {
      return callContext;
   }

   public void setCallContext(Map callContext)
   {
      this.callContext = callContext;
   }
}
