package com.garnetor.transport.https.impl;

import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.Set;

import javax.security.auth.Subject;

import org.garnetor.security.Credentials;
import org.garnetor.security.jaas.PrivateKeyCertsCredential;

/**
 * The key of one side of an SSL connection, taken from SSL credentials: the private key and
 * certificate chain ({@link PrivateKeyCertsCredential}) of their subject, under the
 * credentials' name as the alias. A key is offered for a key type that is its algorithm.
 */
public abstract class X509KeyManagerBase
{
   /** The SSL credentials, or null when there are none. */
   protected abstract Credentials getCredentials();

   private PrivateKeyCertsCredential credential()
   {
      Credentials creds = getCredentials();
      if (creds == null)
         return null;
      Subject subject = creds.getSubject();
      if (subject == null)
         return null;
      Set set = subject.getPrivateCredentials(PrivateKeyCertsCredential.class);
      for (Iterator it = set.iterator(); it.hasNext();) {
         PrivateKeyCertsCredential c = (PrivateKeyCertsCredential) it.next();
         if (c.getPrivateKey() != null && c.getCertificate() != null)
            return c;
      }
      return null;
   }

   private String alias(String keyType)
   {
      PrivateKeyCertsCredential c = credential();
      if (c == null)
         return null;
      if (keyType != null && !keyType.equalsIgnoreCase(c.getPrivateKey().getAlgorithm())
         && !(keyType.startsWith("RSA") && "RSA".equals(c.getPrivateKey().getAlgorithm())))
         return null;
      String name = getCredentials().getName();
      return name == null ? "" : name;
   }

   public String[] getClientAliases(String keyType, Principal[] issuers)
   {
      String a = alias(keyType);
      return a == null ? null : new String[]{a};
   }

   public String chooseClientAlias(String[] keyTypes, Principal[] issuers)
   {
      for (int i = 0; keyTypes != null && i < keyTypes.length; i++) {
         String a = alias(keyTypes[i]);
         if (a != null)
            return a;
      }
      return null;
   }

   public String[] getServerAliases(String keyType, Principal[] issuers)
   {
      String a = alias(keyType);
      return a == null ? null : new String[]{a};
   }

   public String chooseServerAlias(String keyType, Principal[] issuers)
   {
      return alias(keyType);
   }

   public X509Certificate[] getCertificateChain(String alias)
   {
      PrivateKeyCertsCredential c = credential();
      return c == null ? null : c.getCertificates();
   }

   public PrivateKey getPrivateKey(String alias)
   {
      PrivateKeyCertsCredential c = credential();
      return c == null ? null : c.getPrivateKey();
   }
}
