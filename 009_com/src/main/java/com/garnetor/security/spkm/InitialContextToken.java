/*
 * Wraps one SPKM inner token under a context-specific constructed tag whose low five bits carry
 * the token type. Building from an inner object encodes it at once and keeps those bytes. Reading
 * from a stream takes one whole DER value, checks the tag class, and decodes the contents into the
 * matching inner type, leaving the other getters null.
 */
package com.garnetor.security.spkm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.garnetor.security.asn1.Asn1Exception;
import com.garnetor.security.x509.Der;

/**
 * An SPKM token on the wire: its inner token under a context-specific tag that gives its type
 * (0 REQ, 1 REP-TI, 2 REP-IT, 3 ERROR, 4 MIC, 5 WRAP, 6 DEL).
 */
public class InitialContextToken
{
   public static final int REQ = 0;
   public static final int REP_TI = 1;
   public static final int REP_IT = 2;
   public static final int ERROR = 3;
   public static final int MIC = 4;
   public static final int WRAP = 5;
   public static final int DEL = 6;

   private final int type;
   private final byte[] inner;
   private SpkmReq req;
   private SpkmRepTI repTI;
   private SpkmRepIT repIT;
   private SpkmMic mic;
   private SpkmWrap wrap;

   public InitialContextToken(SpkmReq req)
   {
      this.type = REQ;
      this.req = req;
      this.inner = req.encode();
   }

   public InitialContextToken(SpkmRepTI repTI)
   {
      this.type = REP_TI;
      this.repTI = repTI;
      this.inner = repTI.encode();
   }

   public InitialContextToken(SpkmRepIT repIT)
   {
      this.type = REP_IT;
      this.repIT = repIT;
      this.inner = repIT.encode();
   }

   public InitialContextToken(SpkmMic mic)
   {
      this.type = MIC;
      this.mic = mic;
      this.inner = mic.encode();
   }

   public InitialContextToken(SpkmWrap wrap)
   {
      this.type = WRAP;
      this.wrap = wrap;
      this.inner = wrap.encode();
   }

   /** Reads one token from the stream. */
   public InitialContextToken(InputStream in) throws Asn1Exception
   {
      byte[] der = SpkmDer.readValue(in);
      int tag = Der.tag(der);
      // Only the top three bits are checked, and they must be 101, meaning context-specific and
      // constructed. For example, tag 0xA4 passes, and 0xA4 & 0x1F gives type 4, MIC.
      if ((tag & 0xE0) != 0xA0)
         throw new Asn1Exception("Not an SPKM token");
      type = tag & 0x1F;
      inner = Der.contents(der);
      switch (type) {
         case REQ: req = new SpkmReq(inner); break;
         case REP_TI: repTI = new SpkmRepTI(inner); break;
         case REP_IT: repIT = new SpkmRepIT(inner); break;
         case MIC: mic = new SpkmMic(inner); break;
         case WRAP: wrap = new SpkmWrap(inner); break;
         // ERROR and DEL tokens keep only their raw contents, and every getter for an inner object
         // returns null for them.
         case ERROR: case DEL: break;
         default: throw new Asn1Exception("Unknown SPKM token type " + type);
      }
   }

   public void encode(OutputStream out) throws IOException
   {
      // Writes the stored inner bytes, not a fresh encoding, under tag 0xA0 | type.
      out.write(Der.tlv(0xA0 | type, inner));
   }

   public int getInnerContentsType() { return type; }
   public SpkmReq getReq() { return req; }
   public SpkmRepTI getRepTI() { return repTI; }
   public SpkmRepIT getRepIT() { return repIT; }
   public SpkmMic getMic() { return mic; }
   public SpkmWrap getWrap() { return wrap; }
}
