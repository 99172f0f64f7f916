/*
 * Pairs a wrap header with a wrap body as a two-component DER sequence. A token read from bytes
 * keeps a copy of them, and encode hands back that copy; a token built from parts is re-encoded
 * from them on each call.
 */
package com.garnetor.security.spkm;

import com.garnetor.security.asn1.Asn1Exception;

/**
 * The SPKM-WRAP token: header and body.
 */
public class SpkmWrap
{
   private final WrapHeader wrapHeader;
   private final WrapBody wrapBody;
   private final byte[] der;

   public SpkmWrap(WrapHeader wrapHeader, WrapBody wrapBody)
   {
      this.wrapHeader = wrapHeader;
      this.wrapBody = wrapBody;
      this.der = null;
   }

   /** Reads an encoded SpkmWrap. */
   public SpkmWrap(byte[] encoded) throws Asn1Exception
   {
      // The first component is the header and the second is the body, and each class decodes its
      // own part.
      byte[][] f = SpkmDer.fields(encoded, 2);
      wrapHeader = new WrapHeader(f[0]);
      wrapBody = new WrapBody(f[1]);
      der = (byte[]) encoded.clone();
   }

   /** The DER encoding (the one read, when read). */
   public byte[] encode()
   {
      if (der != null)
         return (byte[]) der.clone();
      return SpkmDer.seq(new byte[][]{wrapHeader.encode(),
         wrapBody.encode()});
   }

   public WrapHeader getWrapHeader()
   {
      return wrapHeader;
   }

   public WrapBody getWrapBody()
   {
      return wrapBody;
   }

}
