package org.garnetor.security.httpdigest;

/**
 * The fields of an HTTP Digest <code>Authorization</code> header (RFC 2617), with the request
 * method and the peer it came from, as a digest login checks them.
 */
public interface AuthorizationStructure
{
   public String getUsername();
   public void setUsername(String username);
   public String getRealm();
   public void setRealm(String realm);
   public String getNonce();
   public void setNonce(String nonce);
   public String getUri();
   public void setUri(String uri);
   public String getResponse();
   public void setResponse(String response);
   public String getAlgorithm();
   public void setAlgorithm(String algorithm);
   public String getCnonce();
   public void setCnonce(String cnonce);
   public String getOpaque();
   public void setOpaque(String opaque);
   public String getQop();
   public void setQop(String qop);
   public String getNc();
   public void setNc(String nc);
   public String getMethod();
   public void setMethod(String method);
   public String getPeer();
   public void setPeer(String peer);
   public String getCreated();
   public void setCreated(String created);
}
