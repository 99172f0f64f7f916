/*
 * Holds the fields an initiator proposes for a context and converts them to and from a ten-field
 * DER SEQUENCE through SpkmDer. Timestamp and validity travel as INTEGER milliseconds, the context
 * data and the key establishment algorithm list as their own DER, and absent fields as NULL. A
 * value read from bytes keeps its received encoding, which encode returns as a copy.
 */
package com.garnetor.security.spkm;

import com.garnetor.security.asn1.Asn1Exception;
import com.garnetor.security.x509.X500Name;
import java.math.BigInteger;
import java.util.Date;

/**
 * The contents of an SPKM request token (SPKM-REQ): the context the initiator proposes.
 */
public class ReqContents
{
   private final byte[] contextId;
   private final Date timestamp;
   private final byte[] randSrc;
   private final X500Name targName;
   private final X500Name srcName;
   private final ContextData reqData;
   private final Date validity;
   private final Algs keyEstbSet;
   private final byte[] keyEstbReq;
   private final byte[] keySrcBind;
   private final byte[] der;

   public ReqContents(byte[] contextId, Date timestamp, byte[] randSrc, X500Name targName, X500Name srcName, ContextData reqData, Date validity, Algs keyEstbSet, byte[] keyEstbReq, byte[] keySrcBind)
   {
      this.contextId = contextId;
      this.timestamp = timestamp;
      this.randSrc = randSrc;
      this.targName = targName;
      this.srcName = srcName;
      this.reqData = reqData;
      this.validity = validity;
      this.keyEstbSet = keyEstbSet;
      this.keyEstbReq = keyEstbReq;
      this.keySrcBind = keySrcBind;
      this.der = null;
   }

   /** Reads an encoded ReqContents. */
   public ReqContents(byte[] encoded) throws Asn1Exception
   {
      // Field order is context id, timestamp, source random, target name, source name, context
      // data, validity, key establishment algorithms, key establishment request, key source
      // binding.
      byte[][] f = SpkmDer.fields(encoded, 10);
      contextId = SpkmDer.octetsOf(f[0]);
      timestamp = SpkmDer.dateOf(f[1]);
      randSrc = SpkmDer.octetsOf(f[2]);
      targName = SpkmDer.nameOf(f[3]);
      srcName = SpkmDer.nameOf(f[4]);
      // A NULL sixth field leaves the context data null; otherwise ContextData decodes it, and its
      // errors make this constructor fail.
      reqData = (SpkmDer.isNull(f[5]) ? null : new ContextData(f[5]));
      validity = SpkmDer.dateOf(f[6]);
      // Algs.decodeOpt maps NULL to null, so getKeyEstbSet returns null rather than an empty list
      // when the set is absent.
      keyEstbSet = Algs.decodeOpt(f[7]);
      keyEstbReq = SpkmDer.octetsOf(f[8]);
      keySrcBind = SpkmDer.octetsOf(f[9]);
      der = (byte[]) encoded.clone();
   }

   /** The DER encoding (the one read, when read). */
   public byte[] encode()
   {
      if (der != null)
         return (byte[]) der.clone();
      return SpkmDer.seq(new byte[][]{SpkmDer.octets(contextId),
         (timestamp == null ? null : SpkmDer.integer(BigInteger.valueOf(timestamp.getTime()))),
         SpkmDer.octets(randSrc),
         SpkmDer.name(targName),
         SpkmDer.name(srcName),
         (reqData == null ? null : reqData.encode()),
         (validity == null ? null : SpkmDer.integer(BigInteger.valueOf(validity.getTime()))),
         (keyEstbSet == null ? null : keyEstbSet.encode()),
         SpkmDer.octets(keyEstbReq),
         SpkmDer.octets(keySrcBind)});
   }

   public byte[] getContextId()
   {
      return contextId;
   }

   public Date getTimestamp()
   {
      return timestamp;
   }

   public byte[] getRandSrc()
   {
      return randSrc;
   }

   public X500Name getTargName()
   {
      return targName;
   }

   public X500Name getSrcName()
   {
      return srcName;
   }

   public ContextData getReqData()
   {
      return reqData;
   }

   public Algs getKeyEstbSet()
   {
      return keyEstbSet;
   }

   public byte[] getKeyEstbReq()
   {
      return keyEstbReq;
   }

   /** The protocol version: 1. */
   public byte[] getPvno()
   {
      // Always the single byte 1: unlike the reply contents, the request carries no version field,
      // so nothing read can change it.
      return new byte[]{1};
   }

}
