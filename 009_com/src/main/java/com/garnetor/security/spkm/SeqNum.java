package com.garnetor.security.spkm;

import java.math.BigInteger;

import com.garnetor.security.asn1.Asn1Exception;

/**
 * The sequence number of a per-message token with its direction indicator (true for tokens the
 * target sends).
 */
public class SeqNum
{
   private final BigInteger num;
   private final boolean dirInd;

   public SeqNum(BigInteger num, boolean dirInd)
   {
      this.num = num;
      this.dirInd = dirInd;
   }

   public SeqNum(byte[] encoded) throws Asn1Exception
   {
      byte[][] f = SpkmDer.fields(encoded, 2);
      num = SpkmDer.intOf(f[0]);
      dirInd = SpkmDer.boolOf(f[1]);
   }

   public byte[] encode()
   {
      return SpkmDer.seq(new byte[][]{SpkmDer.integer(num), SpkmDer.bool(dirInd)});
   }

   public long getNumLong()
   {
      return num.longValue();
   }

   public boolean getDirInd()
   {
      return dirInd;
   }
}
