/*
 * Holds the initiator's reply fields (context id, both random values, target and source names, and
 * key establishment reply) and converts them to and from a six-field DER SEQUENCE. A token read
 * from bytes keeps its received encoding, which encode returns instead of re-encoding.
 */
package com.garnetor.security.spkm;

import com.garnetor.security.asn1.Asn1Exception;
import com.garnetor.security.x509.X500Name;

/**
 * The contents of the initiator's reply (SPKM-REP-IT) that completes mutual authentication.
 */
public class RepITToken
{
   private final byte[] contextId;
   private final byte[] randSrc;
   private final byte[] randTarg;
   private final X500Name targName;
   private final X500Name srcName;
   private final byte[] keyEstbRep;
   /**
    * Null for a token built from fields; encode then builds the SEQUENCE from those fields,
    * writing NULL for each null one.
    */
   private final byte[] der;

   public RepITToken(byte[] contextId, byte[] randSrc, byte[] randTarg, X500Name targName, X500Name srcName, byte[] keyEstbRep)
   {
      this.contextId = contextId;
      this.randSrc = randSrc;
      this.randTarg = randTarg;
      this.targName = targName;
      this.srcName = srcName;
      this.keyEstbRep = keyEstbRep;
      this.der = null;
   }

   /** Reads an encoded RepITToken. */
   public RepITToken(byte[] encoded) throws Asn1Exception
   {
      // Field order is context id, source random, target random, target name, source name, key
      // establishment reply, and a NULL field reads back as null.
      byte[][] f = SpkmDer.fields(encoded, 6);
      contextId = SpkmDer.octetsOf(f[0]);
      randSrc = SpkmDer.octetsOf(f[1]);
      randTarg = SpkmDer.octetsOf(f[2]);
      targName = SpkmDer.nameOf(f[3]);
      srcName = SpkmDer.nameOf(f[4]);
      keyEstbRep = SpkmDer.octetsOf(f[5]);
      der = (byte[]) encoded.clone();
   }

   /** The DER encoding (the one read, when read). */
   public byte[] encode()
   {
      if (der != null)
         return (byte[]) der.clone();
      return SpkmDer.seq(new byte[][]{SpkmDer.octets(contextId),
         SpkmDer.octets(randSrc),
         SpkmDer.octets(randTarg),
         SpkmDer.name(targName),
         SpkmDer.name(srcName),
         SpkmDer.octets(keyEstbRep)});
   }

   public byte[] getContextId()
   {
      return contextId;
   }

   public byte[] getRandSrc()
   {
      return randSrc;
   }

   public byte[] getRandTarg()
   {
      return randTarg;
   }

   public X500Name getTargName()
   {
      return targName;
   }

   public X500Name getSrcName()
   {
      return srcName;
   }

}
