package com.garnetor.security.util;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import org.garnetor.security.pstore.AliasEntry;
import org.garnetor.security.pstore.KeyStore;
import org.garnetor.security.pstore.KeyStoreException;

/**
 * Certificate checks against the trusted certificates of a protected store key store: a
 * certificate is trusted when it is one of them or is signed by one of them (and is in its
 * validity period).
 */
public class CertUtilBase
{
   /** True when both certificates have the same encoding. */
   public static boolean compareCert(Certificate cert1, Certificate cert2)
   {
      if (cert1 == null || cert2 == null)
         return false;
      try {
         return Arrays.equals(cert1.getEncoded(), cert2.getEncoded());
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * True when the certificate is valid now and is a trusted certificate of the key store or is
    * signed by one.
    */
   public static boolean isCertTrusted(X509Certificate cert, KeyStore keyStore)
   {
      if (cert == null || keyStore == null)
         return false;
      try {
         cert.checkValidity();
      } catch (Exception e) {
         return false;
      }
      AliasEntry[] entries = keyStore.getAliasEntries();
      for (int i = 0; i < entries.length; i++) {
         Certificate[] chain;
         try {
            chain = keyStore.getCertificateChain(entries[i].getAlias());
         } catch (KeyStoreException e) {
            continue;
         }
         if (chain == null || chain.length == 0)
            continue;
         // certificate-only entries are the trusted ones; key entries vouch for their own chain
         int n = entries[i].getEntryType() == 2 ? chain.length : 1;
         for (int j = 0; j < n; j++) {
            if (!(chain[j] instanceof X509Certificate))
               continue;
            X509Certificate trusted = (X509Certificate) chain[j];
            if (compareCert(trusted, cert))
               return true;
            if (entries[i].getEntryType() == 2 && isSignedBy(cert, trusted))
               return true;
         }
      }
      return false;
   }

   /**
    * True when each certificate of the chain is signed by the next and one of them is trusted
    * by the key store.
    */
   public static boolean isCertChainTrusted(Certificate[] certs, KeyStore keyStore)
   {
      if (certs == null || certs.length == 0)
         return false;
      for (int i = 0; i < certs.length; i++) {
         if (!(certs[i] instanceof X509Certificate))
            return false;
         if (i + 1 < certs.length
            && !isSignedBy((X509Certificate) certs[i], (X509Certificate) certs[i + 1]))
            return false;
      }
      for (int i = 0; i < certs.length; i++) {
         if (isCertTrusted((X509Certificate) certs[i], keyStore))
            return true;
      }
      return false;
   }

   private static boolean isSignedBy(X509Certificate cert, X509Certificate issuer)
   {
      if (!cert.getIssuerX500Principal().equals(issuer.getSubjectX500Principal()))
         return false;
      try {
         cert.verify(issuer.getPublicKey());
         return true;
      } catch (Exception e) {
         return false;
      }
   }
}
