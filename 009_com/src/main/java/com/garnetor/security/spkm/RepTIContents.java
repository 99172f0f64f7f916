/*
 * Holds the fields the target returns to accept a context and converts them to and from an
 * eleven-field DER SEQUENCE through SpkmDer. Dates travel as INTEGERs of milliseconds, the
 * accepted context data and the key establishment algorithm as their own DER, and absent fields as
 * NULL. A value read from bytes keeps its received encoding for encode.
 */
package com.garnetor.security.spkm;

import com.garnetor.security.asn1.Asn1Exception;
import com.garnetor.security.x509.AlgorithmId;
import com.garnetor.security.x509.X500Name;
import java.math.BigInteger;
import java.util.Date;

/**
 * The contents of the target's reply (SPKM-REP-TI): the context the target accepts.
 */
public class RepTIContents
{
   private final byte[] contextId;
   private final byte[] pvnoField;
   private final Date timestamp;
   private final byte[] randTarg;
   private final X500Name srcName;
   private final X500Name targName;
   private final byte[] randSrc;
   private final ContextData repData;
   private final Date validity;
   private final AlgorithmId keyEstbId;
   private final byte[] keyEstbStr;
   private final byte[] der;

   public RepTIContents(byte[] contextId, byte[] pvnoField, Date timestamp, byte[] randTarg, X500Name srcName, X500Name targName, byte[] randSrc, ContextData repData, Date validity, AlgorithmId keyEstbId, byte[] keyEstbStr)
   {
      this.contextId = contextId;
      this.pvnoField = pvnoField;
      this.timestamp = timestamp;
      this.randTarg = randTarg;
      this.srcName = srcName;
      this.targName = targName;
      this.randSrc = randSrc;
      this.repData = repData;
      this.validity = validity;
      this.keyEstbId = keyEstbId;
      this.keyEstbStr = keyEstbStr;
      this.der = null;
   }

   /** Reads an encoded RepTIContents. */
   public RepTIContents(byte[] encoded) throws Asn1Exception
   {
      // Field order is context id, version, timestamp, target random, source name, target name,
      // source random, context data, validity, key establishment algorithm, key establishment
      // string.
      byte[][] f = SpkmDer.fields(encoded, 11);
      contextId = SpkmDer.octetsOf(f[0]);
      pvnoField = SpkmDer.octetsOf(f[1]);
      // The INTEGER is read as Date milliseconds, matching encode's Date.getTime; for example,
      // 1000 is one second past the Date epoch.
      timestamp = SpkmDer.dateOf(f[2]);
      randTarg = SpkmDer.octetsOf(f[3]);
      srcName = SpkmDer.nameOf(f[4]);
      targName = SpkmDer.nameOf(f[5]);
      randSrc = SpkmDer.octetsOf(f[6]);
      repData = (SpkmDer.isNull(f[7]) ? null : new ContextData(f[7]));
      validity = SpkmDer.dateOf(f[8]);
      // A NULL tenth field gives no key establishment algorithm; otherwise the field is decoded as
      // an AlgorithmId.
      keyEstbId = (SpkmDer.isNull(f[9]) ? null : AlgorithmId.decode(f[9]));
      keyEstbStr = SpkmDer.octetsOf(f[10]);
      der = (byte[]) encoded.clone();
   }

   /** The DER encoding (the one read, when read). */
   public byte[] encode()
   {
      // Returns a copy of the received encoding when there is one, so the exact bytes read are the
      // ones returned; otherwise it builds the SEQUENCE from the fields.
      if (der != null)
         return (byte[]) der.clone();
      return SpkmDer.seq(new byte[][]{SpkmDer.octets(contextId),
         SpkmDer.octets(pvnoField),
         (timestamp == null ? null : SpkmDer.integer(BigInteger.valueOf(timestamp.getTime()))),
         SpkmDer.octets(randTarg),
         SpkmDer.name(srcName),
         SpkmDer.name(targName),
         SpkmDer.octets(randSrc),
         (repData == null ? null : repData.encode()),
         (validity == null ? null : SpkmDer.integer(BigInteger.valueOf(validity.getTime()))),
         (keyEstbId == null ? null : keyEstbId.encode()),
         SpkmDer.octets(keyEstbStr)});
   }

   public byte[] getContextId()
   {
      return contextId;
   }

   public Date getTimestamp()
   {
      return timestamp;
   }

   public byte[] getRandTarg()
   {
      return randTarg;
   }

   public X500Name getSrcName()
   {
      return srcName;
   }

   public X500Name getTargName()
   {
      return targName;
   }

   public byte[] getRandSrc()
   {
      return randSrc;
   }

   public ContextData getRepData()
   {
      return repData;
   }

   public AlgorithmId getKeyEstbId()
   {
      return keyEstbId;
   }

   public byte[] getKeyEstbStr()
   {
      return keyEstbStr;
   }

   /** The protocol version: 1. */
   public byte[] getPvno()
   {
      // An absent version field reads as the single byte 1, and a present one is returned as
      // stored.
      return pvnoField == null ? new byte[]{1} : pvnoField;
   }

}
