package org.garnetor.security.jaas;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.security.auth.Destroyable;

/**
 * A private credential of a subject: a private key with its certificate chain (the entity's
 * own certificate first), as SSL and message signing use it. The key may be absent when only the
 * certificate is known.
 */
public class PrivateKeyCertsCredential implements Destroyable
{
   private PrivateKey privateKey;
   private X509Certificate[] certificates;
   private boolean destroyed = false;

   public PrivateKeyCertsCredential(PrivateKey privateKey, X509Certificate[] certificates)
   {
      this.privateKey = privateKey;
      this.certificates = certificates;
   }

   public PrivateKey getPrivateKey()
   {
      return privateKey;
   }

   /** The certificate chain, the entity's own certificate first. */
   public X509Certificate[] getCertificates()
   {
      return certificates;
   }

   /** The entity's own certificate, or null when there is none. */
   public X509Certificate getCertificate()
   {
      return certificates == null || certificates.length == 0 ? null : certificates[0];
   }

   public void destroy()
   {
      privateKey = null;
      certificates = null;
      destroyed = true;
   }

   public boolean isDestroyed()
   {
      return destroyed;
   }
}
