/*
 * Builds symmetric key security tokens from configuration only, because every attempt to load one
 * from XML is rejected. createFromConf base64-decodes the "encodedkey" property into the token,
 * then copies the "keyalgorithm" property and the configured wsu Id when one is given.
 */
package com.ixretia.wasp.security.ws.impl;

import com.garnetor.debug.Category;
import com.garnetor.security.util.Base64;
import com.ixretia.wasp.security.ws.SymmetricKeyToken;

import org.ixretia.wasp.security.ws.SecurityContext;
import org.ixretia.wasp.security.ws.SecurityTokenHandlerSPI;
import org.ixretia.wasp.security.ws.SecurityTokenSPI;
import org.ixretia.wasp.security.ws.WSSecurityException;
import org.ixretia.wasp.security.ws.conf.PropertyConf;
import org.ixretia.wasp.security.ws.conf.SecurityTokenConf;
import org.w3c.dom.Element;

public class SymmetricKeyTokenHandler extends SecurityTokenHandlerSPI {
  private static final Category log = Category.getCategory("com.ixretia.wasp.security.ws.impl.SymmetricKeyTokenHandler");

  public String getLocalValueType() {
    return "SymmetricKey";
  }

  public String getLocalElementName() {
    return "SymmetricKeyToken";
  }

  public SecurityTokenSPI createFromXML(Element constructionElement, SecurityContext securityContext) throws WSSecurityException {
    // Always throws wsse:UnsupportedSecurityToken, so received messages cannot carry this token
    // type.
    throw WSSecurityHelper.reportWsSecurityException("wsse:UnsupportedSecurityToken", "Symmetric key security token cannot be loaded from XML", log);
  }

  public SecurityTokenSPI createFromConf(SecurityTokenConf conf, SecurityContext securityContext, boolean isExternal) {
    SymmetricKeyToken securityToken = new SymmetricKeyToken(securityContext, isExternal);

    PropertyConf[] props = conf.getProperties();
    String encKey = WSSecurityHelper.getPropertyValue(props, "encodedkey");
    // A missing key is reported as wsse:InvalidSecurityToken before the token is returned.
    if (encKey==null) {
      throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurityToken", "Symmetric key security token configuration does not specify key", log);
    }
    // The property holds base64 text; the token receives the decoded bytes.
    byte[] enckey = Base64.decode(encKey.getBytes());

    securityToken.setEncodedKey(enckey);
    
    String keyAlg = WSSecurityHelper.getPropertyValue(props, "keyalgorithm");
    // Passed on as is, including null when the property is absent.
    securityToken.setKeyAlgorihm(keyAlg);

    String wsuId = conf.getWsuId();
    // Without a configured Id the token's Id is left untouched.
    if (wsuId!=null) {
      securityToken.setWsuId(wsuId);
    }

    return securityToken;
  }
}
