package com.garnetor.wasp.security.ca;

/**
 * Configuration of the certificate-authority service instance.
 */
public interface CAConfig
{
   /**
    * Returns the directory of the issued certificates, relative to the service root, or null
    * for "ca/".
    */
   public String getCaWorkDir();

   /** Returns the protected store alias of the CA key, or null for "CA". */
   public String getCaAlias();

   /** Returns the password of the CA key, or null for the default. */
   public String getCaPassword();
}
