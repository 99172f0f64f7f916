package com.garnetor.security.spkm;

import java.io.IOException;
import java.io.OutputStream;

import com.garnetor.security.asn1.Asn1Exception;

/**
 * The SPKM-MIC token: header and integrity checksum of a message.
 */
public class SpkmMic
{
   private final MicHeader micHeader;
   private final byte[] intCksum;

   public SpkmMic(MicHeader micHeader, byte[] intCksum)
   {
      this.micHeader = micHeader;
      this.intCksum = intCksum;
   }

   public SpkmMic(byte[] encoded) throws Asn1Exception
   {
      byte[][] f = SpkmDer.fields(encoded, 2);
      micHeader = new MicHeader(f[0]);
      intCksum = SpkmDer.octetsOf(f[1]);
   }

   public byte[] encode()
   {
      return SpkmDer.seq(new byte[][]{micHeader.encode(), SpkmDer.octets(intCksum)});
   }

   /** Writes the token as an initial context token of the MIC type. */
   public void encode(OutputStream out) throws IOException
   {
      new InitialContextToken(this).encode(out);
   }

   public MicHeader getMicHeader()
   {
      return micHeader;
   }

   public byte[] getIntCksum()
   {
      return intCksum;
   }
}
