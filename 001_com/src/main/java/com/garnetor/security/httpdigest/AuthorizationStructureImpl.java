/*
 * Holds the parameters of one HTTP Digest Authorization header as strings. The two-argument
 * constructor fills the ten header parameters from HttpDigestHelper.parseAuthentication. A client
 * instead uses the no-argument constructor and the setters, and toString then writes the header
 * through add. The method, peer and created fields are never parsed or written; they only carry
 * values through their getters and setters.
 */
package com.garnetor.security.httpdigest;

import java.util.Map;

import org.garnetor.security.httpdigest.AuthorizationStructure;

/**
 * An HTTP Digest <code>Authorization</code> header: parsed from a request, or filled in by a
 * client and written by {@link #toString()}.
 */
public class AuthorizationStructureImpl implements AuthorizationStructure
{
   private String username;
   private String realm;
   private String nonce;
   private String uri;
   private String response;
   private String algorithm;
   private String cnonce;
   private String opaque;
   private String qop;
   private String nc;
   private String method;
   private String peer;
   private String created;

   public AuthorizationStructureImpl()
   {
   }

   /**
    * Parses the header; a header of another scheme leaves every field empty.
    *
    * @param header the Authorization header
    * @param peer the client's User-Agent header (may be null)
    */
   public AuthorizationStructureImpl(String header, String peer)
   {
      // This is set before parsing, so the peer is kept even when the header is not of the Digest
      // scheme and every other field stays null.
      this.peer = peer;
      // The keys are parameter names that the parser has trimmed and lowercased, so the lookups
      // below match whatever case the client used. A parameter missing from the header leaves its
      // field null.
      Map m = HttpDigestHelper.parseAuthentication(header);
      if (m == null)
         return;
      username = (String) m.get("username");
      realm = (String) m.get("realm");
      nonce = (String) m.get("nonce");
      uri = (String) m.get("uri");
      response = (String) m.get("response");
      algorithm = (String) m.get("algorithm");
      cnonce = (String) m.get("cnonce");
      opaque = (String) m.get("opaque");
      qop = (String) m.get("qop");
      nc = (String) m.get("nc");
   }

   /** The nonce count as the header writes it: eight hexadecimal digits. */
   public static String getNc(int nonceCount)
   {
      // The hex string is padded on the left to eight digits: 1 gives "00000001" and 255 gives
      // "000000ff". A negative count already has eight hex digits, so nothing is added to it.
      String hex = Integer.toHexString(nonceCount);
      return "00000000".substring(hex.length()) + hex;
   }

   public String getUsername() { return username; }
   public void setUsername(String username) { this.username = username; }
   public String getRealm() { return realm; }
   public void setRealm(String realm) { this.realm = realm; }
   public String getNonce() { return nonce; }
   public void setNonce(String nonce) { this.nonce = nonce; }
   public String getUri() { return uri; }
   public void setUri(String uri) { this.uri = uri; }
   public String getResponse() { return response; }
   public void setResponse(String response) { this.response = response; }
   public String getAlgorithm() { return algorithm; }
   public void setAlgorithm(String algorithm) { this.algorithm = algorithm; }
   public String getCnonce() { return cnonce; }
   public void setCnonce(String cnonce) { this.cnonce = cnonce; }
   public String getOpaque() { return opaque; }
   public void setOpaque(String opaque) { this.opaque = opaque; }
   public String getQop() { return qop; }
   public void setQop(String qop) { this.qop = qop; }
   public String getNc() { return nc; }
   public void setNc(String nc) { this.nc = nc; }
   public String getMethod() { return method; }
   public void setMethod(String method) { this.method = method; }
   public String getPeer() { return peer; }
   public void setPeer(String peer) { this.peer = peer; }
   public String getCreated() { return created; }
   public void setCreated(String created) { this.created = created; }

   private static void add(StringBuffer sb, String name, String value, boolean quoted)
   {
      if (value == null)
         return;
      // A length of 6 means only "Digest" has been written so far. The first parameter therefore
      // gets a space and each later one a comma and a space. Null values are left out entirely.
      sb.append(sb.length() == 6 ? " " : ", ").append(name).append('=');
      if (quoted)
         sb.append('"').append(value).append('"');
      else
         sb.append(value);
   }

   /** The header value: <code>Digest username="...", realm="...", ...</code>. */
   public String toString()
   {
      // Algorithm, qop and nc are written unquoted and the others quoted. With every field null,
      // the result is just "Digest".
      StringBuffer sb = new StringBuffer("Digest");
      add(sb, "username", username, true);
      add(sb, "realm", realm, true);
      add(sb, "nonce", nonce, true);
      add(sb, "uri", uri, true);
      add(sb, "response", response, true);
      add(sb, "algorithm", algorithm, false);
      add(sb, "cnonce", cnonce, true);
      add(sb, "opaque", opaque, true);
      add(sb, "qop", qop, false);
      add(sb, "nc", nc, false);
      return sb.toString();
   }
}
