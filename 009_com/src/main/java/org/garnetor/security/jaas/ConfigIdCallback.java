package org.garnetor.security.jaas;


import javax.security.auth.callback.Callback;

/**
 * Asks the callback handler for the id of the configuration a login module reads.
 */
public class ConfigIdCallback implements Callback
{
   private String configId;

   public String getConfigId()
   {
      return configId;
   }

   public void setConfigId(String configId)
   {
      this.configId = configId;
   }
}
