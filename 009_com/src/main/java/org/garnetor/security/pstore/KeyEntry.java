package org.garnetor.security.pstore;

import java.security.cert.Certificate;

/**
 * A key store entry: the encrypted key with its algorithm, format and salt, and the certificate
 * chain. A certificate-only entry has no encoded key.
 */
public interface KeyEntry
{
   public byte[] getEncodedKey();
   public byte[] getFormat();
   public byte[] getAlgorithm();
   public byte[] getSalt();
   public Certificate[] getCertificateChain();
}
