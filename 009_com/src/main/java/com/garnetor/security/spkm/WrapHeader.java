/*
 * Carries the header of an SPKM-WRAP token: the context id, the integrity and confidentiality
 * algorithm names with their parameters, and an optional send sequence number. It is built either
 * from values or from a six-component DER sequence. When it is read from bytes, encode returns a
 * copy of those bytes, so the header is reproduced byte for byte.
 */
package com.garnetor.security.spkm;

import com.garnetor.security.asn1.Asn1Exception;

/**
 * The header of an SPKM-WRAP token: context, integrity and confidentiality algorithms, sequence number.
 */
public class WrapHeader
{
   private final byte[] contextId;
   private final String intAlgName;
   private final byte[] intAlgParams;
   private final String confAlgName;
   private final byte[] confAlgParams;
   private final SeqNum sndSeq;
   private final byte[] der;

   public WrapHeader(byte[] contextId, String intAlgName, byte[] intAlgParams, String confAlgName, byte[] confAlgParams, SeqNum sndSeq)
   {
      this.contextId = contextId;
      this.intAlgName = intAlgName;
      this.intAlgParams = intAlgParams;
      this.confAlgName = confAlgName;
      this.confAlgParams = confAlgParams;
      this.sndSeq = sndSeq;
      this.der = null;
   }

   /** Reads an encoded WrapHeader. */
   public WrapHeader(byte[] encoded) throws Asn1Exception
   {
      byte[][] f = SpkmDer.fields(encoded, 6);
      contextId = SpkmDer.octetsOf(f[0]);
      intAlgName = SpkmDer.strOf(f[1]);
      intAlgParams = SpkmDer.octetsOf(f[2]);
      confAlgName = SpkmDer.strOf(f[3]);
      confAlgParams = SpkmDer.octetsOf(f[4]);
      // The sequence number is optional: a NULL in the sixth slot gives a null sndSeq, and encode
      // passes null back to SpkmDer.seq for that slot.
      sndSeq = (SpkmDer.isNull(f[5]) ? null : new SeqNum(f[5]));
      der = (byte[]) encoded.clone();
   }

   /** The DER encoding (the one read, when read). */
   public byte[] encode()
   {
      if (der != null)
         return (byte[]) der.clone();
      // The order of these six entries must match the indices the decoding constructor reads.
      return SpkmDer.seq(new byte[][]{SpkmDer.octets(contextId),
         SpkmDer.str(intAlgName),
         SpkmDer.octets(intAlgParams),
         SpkmDer.str(confAlgName),
         SpkmDer.octets(confAlgParams),
         (sndSeq == null ? null : sndSeq.encode())});
   }

   public byte[] getContextId()
   {
      return contextId;
   }

   public String getIntAlgName()
   {
      return intAlgName;
   }

   public String getConfAlgName()
   {
      return confAlgName;
   }

   public SeqNum getSndSeq()
   {
      return sndSeq;
   }

}
