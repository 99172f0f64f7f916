/*
 * Each generate call makes a fresh identity: a 2048-bit RSA key pair and a certificate whose
 * issuer and subject are the same name, signed with the new private key. The certificate is then
 * reparsed through the JCA X.509 factory. Both getters return null until a generate call succeeds,
 * and a failing call leaves earlier results in place.
 */
package com.garnetor.security.util;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import com.garnetor.security.x509.Certificate;
import com.garnetor.security.x509.SubjectPublicKeyInfo;
import com.garnetor.security.x509.TBSCertificate;
import com.garnetor.security.x509.Validity;
import com.garnetor.security.x509.X500Name;

/**
 * Makes a new identity: an RSA key pair and a self-signed X.509 certificate of its subject
 * ("CN=" and the name when no subject is given), valid for a year.
 */
public class IdentityGenerator
{
   private static final int KEY_SIZE = 2048;
   private static final int VALIDITY_DAYS = 365;
   private static final String SIGNATURE_ALGORITHM = "SHA256WithRSA";

   private final X500Name subject;
   private final String name;
   private PrivateKey privateKey;
   private X509Certificate[] chain;

   public IdentityGenerator(String name)
   {
      this(name, null);
   }

   public IdentityGenerator(String name, X500Name subject)
   {
      this.name = name;
      this.subject = subject;
   }

   /** Generates the key pair and signs the certificate with its own private key. */
   public void generate() throws NoSuchAlgorithmException, SignatureException, CertificateException
   {
      KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
      generator.initialize(KEY_SIZE);
      KeyPair keyPair = generator.generateKeyPair();
      try {
         // Without a subject, the name becomes a common name; a null name gives CN=null.
         X500Name dn = (subject != null) ? subject : new X500Name("CN=" + name);
         // The serial number is the current time in milliseconds, so two identities made in the
         // same millisecond share it.
         TBSCertificate tbs = new TBSCertificate(2, BigInteger.valueOf(System.currentTimeMillis()),
            SIGNATURE_ALGORITHM, dn, new Validity(VALIDITY_DAYS), dn,
            new SubjectPublicKeyInfo(keyPair.getPublic()), null, null, null);
         Certificate certificate = new Certificate(tbs, keyPair.getPrivate());
         chain = new X509Certificate[]{(X509Certificate) CertificateFactory.getInstance("X.509")
            .generateCertificate(new ByteArrayInputStream(certificate.encode()))};
      } catch (CertificateException e) {
         // Certificate errors pass through unchanged; any other failure is reported as a
         // SignatureException that names the identity.
         throw e;
      } catch (Exception e) {
         throw new SignatureException("Cannot make the certificate of " + name + ": " + e.getMessage());
      }
      // The key is set only after the certificate is made, so a failure never leaves a key without
      // its matching chain.
      privateKey = keyPair.getPrivate();
   }

   public PrivateKey getPrivateKey()
   {
      return privateKey;
   }

   public X509Certificate[] getCertificateChain()
   {
      return chain;
   }
}
