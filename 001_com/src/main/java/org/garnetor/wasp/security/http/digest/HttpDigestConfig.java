package org.garnetor.wasp.security.http.digest;

/**
 * Properties of the HttpDigest provider for an endpoint (its provider preferences).
 */
public interface HttpDigestConfig
{
   /** The algorithm the challenge offers ("MD5", "MD5-sess"), or null for none. */
   public String getAlgorithm();

   /** The quality of protection the challenge offers ("auth"), or null for none. */
   public String getQop();

   /** How long a nonce stays valid, in milliseconds. */
   public long getContextTTL();

   /** How often expired nonces are swept away, in seconds. */
   public long getSweepInterval();
}
