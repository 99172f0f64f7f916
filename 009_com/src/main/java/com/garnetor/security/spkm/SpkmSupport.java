package com.garnetor.security.spkm;

import java.io.InputStream;

import org.ietf.jgss.GSSException;

import com.garnetor.security.asn1.Asn1Exception;

/**
 * Reads the start of an SPKM token (its type and context id, without reading the rest) and finds
 * the established context it belongs to.
 */
public class SpkmSupport
{
   /** The names of the token types by number. */
   public static final String[] tokenTypes = {"SPKM-REQ", "SPKM-REP-TI", "SPKM-REP-IT", "SPKM-ERROR",
      "SPKM-MIC", "SPKM-WRAP", "SPKM-DEL"};

   private SpkmSupport()
   {
   }

   /**
    * Sets the token type, the mechanism and the context of the token at the start of the stream;
    * the stream is left inside the token (mark it before).
    */
   public static void spkmParseToken(InputStream in, SpkmParseTokenResult result) throws GSSException
   {
      try {
         int[] h = SpkmDer.header(in, null);
         if ((h[0] & 0xE0) != 0xA0)
            throw new GSSException(GSSException.DEFECTIVE_TOKEN, 0, "Not an SPKM token");
         result.tokenType = h[0] & 0x1F;
         if (result.tokenType >= tokenTypes.length)
            throw new GSSException(GSSException.DEFECTIVE_TOKEN, 0, "Unknown SPKM token type");
         result.mechType = GSSManagerImpl.Spkm_1;
         // the context id is the first OCTET STRING inside the nested structures
         while (true) {
            h = SpkmDer.header(in, null);
            if (h[0] == SpkmDer.OCTETS) {
               byte[] id = new byte[h[1]];
               for (int i = 0; i < id.length; i++) {
                  int b = in.read();
                  if (b < 0)
                     throw new GSSException(GSSException.DEFECTIVE_TOKEN);
                  id[i] = (byte) b;
               }
               result.context = GSSManagerImpl.getContext(id);
               if (result.context == null && result.tokenType > SpkmSupport.REP_IT)
                  throw new GSSException(GSSException.NO_CONTEXT, 0, "No SPKM context for the token");
               return;
            }
            if (h[0] != 0x30)
               throw new GSSException(GSSException.DEFECTIVE_TOKEN, 0, "No context id in the token");
         }
      } catch (Asn1Exception e) {
         throw new GSSException(GSSException.DEFECTIVE_TOKEN, 0, e.getMessage());
      } catch (java.io.IOException e) {
         throw new GSSException(GSSException.DEFECTIVE_TOKEN, 0, e.getMessage());
      }
   }

   private static final int REP_IT = 2;
}
