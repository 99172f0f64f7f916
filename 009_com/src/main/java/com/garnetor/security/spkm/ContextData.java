/*
 * Holds the context parameters that a request or reply proposes and converts them to and from a
 * six-field DER SEQUENCE: channel id, first sequence number, options, then the confidentiality,
 * integrity and one-way function algorithm lists. Optional fields become NULL on the wire and null
 * here.
 */
package com.garnetor.security.spkm;

import java.math.BigInteger;

import com.garnetor.security.asn1.Asn1Exception;

/**
 * The context data a request or reply proposes: channel id, first sequence number, options and
 * the confidentiality, integrity and one-way function algorithms.
 */
public class ContextData
{
   private final byte[] channelId;
   private final Long seqNumber;
   private final Options options;
   private final Algs confAlgs;
   private final Algs intgAlgs;
   private final Algs owfAlgs;

   public ContextData(byte[] channelId, Long seqNumber, Options options, Algs confAlgs,
      Algs intgAlgs, Algs owfAlgs)
   {
      this.channelId = channelId;
      this.seqNumber = seqNumber;
      this.options = options;
      this.confAlgs = confAlgs;
      this.intgAlgs = intgAlgs;
      this.owfAlgs = owfAlgs;
   }

   public ContextData(byte[] encoded) throws Asn1Exception
   {
      byte[][] f = SpkmDer.fields(encoded, 6);
      channelId = SpkmDer.octetsOf(f[0]);
      BigInteger s = SpkmDer.intOf(f[1]);
      // The INTEGER is narrowed with longValue, so a value wider than 64 bits keeps only its low
      // 64 bits; a NULL field stays null.
      seqNumber = s == null ? null : Long.valueOf(s.longValue());
      options = new Options(f[2]);
      confAlgs = Algs.decodeOpt(f[3]);
      intgAlgs = Algs.decodeOpt(f[4]);
      owfAlgs = Algs.decodeOpt(f[5]);
   }

   public byte[] encode()
   {
      return SpkmDer.seq(new byte[][]{SpkmDer.octets(channelId),
         seqNumber == null ? null : SpkmDer.integer(BigInteger.valueOf(seqNumber.longValue())),
         options.encode(), confAlgs == null ? null : confAlgs.encode(),
         intgAlgs == null ? null : intgAlgs.encode(), owfAlgs == null ? null : owfAlgs.encode()});
   }

   /**
    * An absent sequence number reads as 0 here, so callers cannot tell it from an explicit 0, and
    * this getter is the only view of the field.
    */
   public long getSeqNumberLong() { return seqNumber == null ? 0 : seqNumber.longValue(); }
   public Options getOptions() { return options; }
   public Algs getConfAlgs() { return confAlgs; }
   public Algs getIntgAlgs() { return intgAlgs; }
   public Algs getOWFAlgs() { return owfAlgs; }
}
