/*
 * Builds a PKCS#10 certification request in a fixed order of calls. setKeyPair must come before
 * generate, which encodes the request info and signs it. generate must come before writeRequest,
 * which prints the result as Base64 inside PEM lines. The request is kept until the next generate
 * replaces it.
 */
package com.garnetor.security.util;

import java.io.PrintStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.Signature;

import com.garnetor.security.x509.AlgorithmId;
import com.garnetor.security.x509.Der;
import com.garnetor.security.x509.SubjectPublicKeyInfo;
import com.garnetor.security.x509.X500Name;

/**
 * Makes a PKCS#10 certification request of a subject for a key pair, signed with its private
 * key, and writes it in PEM form.
 */
public class CertReqGenerator
{
   private static final String SIGNATURE_ALGORITHM = "SHA256WithRSA";

   private final X500Name subject;
   private KeyPair keyPair;
   private byte[] request;

   public CertReqGenerator(X500Name subject)
   {
      this.subject = subject;
   }

   public void setKeyPair(KeyPair keyPair)
   {
      this.keyPair = keyPair;
   }

   /** Encodes and signs the request: version 0, subject, public key and no attributes. */
   public void generate() throws Exception
   {
      if (keyPair == null)
         throw new IllegalStateException("No key pair for the request");
      // The request info holds INTEGER 0 as the version (BigInteger.ZERO.toByteArray() is the
      // single byte 0), the subject name, the public key info and an empty [0] attributes element,
      // encoded as A0 00.
      byte[] info = Der.tlv(Der.SEQUENCE, new byte[][]{
         Der.tlv(Der.INTEGER, BigInteger.ZERO.toByteArray()),
         subject.encode(),
         new SubjectPublicKeyInfo(keyPair.getPublic()).encode(),
         Der.tlv(0xA0, new byte[0])});
      byte[] sig;
      try {
         // Signing needs a private key that suits SHA256WithRSA; any other key fails here and
         // surfaces as an IllegalArgumentException.
         Signature s = Signature.getInstance(SIGNATURE_ALGORITHM);
         s.initSign(keyPair.getPrivate());
         s.update(info);
         sig = s.sign();
      } catch (GeneralSecurityException e) {
         throw new IllegalArgumentException("Cannot sign the request: " + e.getMessage());
      }
      // The extra leading zero byte is the BIT STRING's count of unused bits, so a 256-byte
      // signature becomes 257 content bytes.
      byte[] bits = new byte[sig.length + 1];
      System.arraycopy(sig, 0, bits, 1, sig.length);
      request = Der.tlv(Der.SEQUENCE, new byte[][]{info,
         AlgorithmId.forName(SIGNATURE_ALGORITHM).encode(), Der.tlv(Der.BIT_STRING, bits)});
   }

   /** Writes the generated request between the PEM certificate request lines. */
   public void writeRequest(PrintStream out) throws Exception
   {
      if (request == null)
         throw new IllegalStateException("The request is not generated");
      out.println("-----BEGIN CERTIFICATE REQUEST-----");
      String text = new String(Base64.encode(request, false), "US-ASCII");
      // The text is cut into lines of 64 characters, so a 150-character text prints as 64, 64 and
      // 22.
      for (int i = 0; i < text.length(); i += 64)
         out.println(text.substring(i, Math.min(text.length(), i + 64)));
      out.println("-----END CERTIFICATE REQUEST-----");
      out.flush();
   }
}
