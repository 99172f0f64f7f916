/*
 * Holds the header of a MIC token (context id, integrity algorithm name and parameters, and
 * sequence number) as a four-field DER SEQUENCE.
 */
package com.garnetor.security.spkm;

import com.garnetor.security.asn1.Asn1Exception;

/**
 * The header of an SPKM-MIC token: context, integrity algorithm, sequence number.
 */
public class MicHeader
{
   private final byte[] contextId;
   private final String algName;
   private final byte[] algParams;
   private final SeqNum sndSeq;
   /**
    * Set only when the header is read from bytes; it keeps the received encoding so that encode
    * returns exactly those bytes rather than a re-encoding.
    */
   private final byte[] der;

   public MicHeader(byte[] contextId, String algName, byte[] algParams, SeqNum sndSeq)
   {
      this.contextId = contextId;
      this.algName = algName;
      this.algParams = algParams;
      this.sndSeq = sndSeq;
      this.der = null;
   }

   /** Reads an encoded MicHeader. */
   public MicHeader(byte[] encoded) throws Asn1Exception
   {
      byte[][] f = SpkmDer.fields(encoded, 4);
      contextId = SpkmDer.octetsOf(f[0]);
      algName = SpkmDer.strOf(f[1]);
      algParams = SpkmDer.octetsOf(f[2]);
      sndSeq = (SpkmDer.isNull(f[3]) ? null : new SeqNum(f[3]));
      der = (byte[]) encoded.clone();
   }

   /** The DER encoding (the one read, when read). */
   public byte[] encode()
   {
      // Cloned here and on read, so changes to the caller's array or to the returned array cannot
      // alter the kept encoding.
      if (der != null)
         return (byte[]) der.clone();
      return SpkmDer.seq(new byte[][]{SpkmDer.octets(contextId),
         SpkmDer.str(algName),
         SpkmDer.octets(algParams),
         (sndSeq == null ? null : sndSeq.encode())});
   }

   public byte[] getContextId()
   {
      return contextId;
   }

   public String getAlgName()
   {
      return algName;
   }

   public SeqNum getSndSeq()
   {
      return sndSeq;
   }

}
