package com.garnetor.wasp.security.ca;

/**
 * The certificate-authority service: it issues certificates for PKCS#10 requests, signed with
 * the CA key of the protected store.
 */
public interface CAIface
{
   /**
    * Issues a certificate for a subject that has none yet; returns its DER encoding.
    */
   public byte[] requestCertificate(byte[] request) throws CAException;

   /**
    * Issues a new certificate for a subject that has one, the request being proven by a
    * signature (an encoded {@link SignaturePOP}) made with the key of the old certificate.
    */
   public byte[] updateKey(byte[] request, byte[] signaturePOP) throws CAException;
}
