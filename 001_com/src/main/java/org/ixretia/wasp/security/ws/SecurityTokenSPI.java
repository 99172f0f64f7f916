package org.ixretia.wasp.security.ws;

import com.garnetor.debug.Category;
import com.garnetor.util.UUID;
import com.ixretia.wasp.security.secext.exceptions.XMLSecurityException;
import com.ixretia.wasp.security.secext.utils.ElementProxy;
import com.ixretia.wasp.security.secext.utils.XMLUtils;
import com.ixretia.wasp.security.ws.impl.SecurityTokenElementProxy;
import com.ixretia.wasp.security.ws.impl.WSSecurityHelper;
import com.ixretia.wasp.security.ws.impl.WSSecurityImpl;

import java.security.Key;

import org.garnetor.security.server.ReceivedCredentials;
import org.ixretia.wasp.security.ws.conf.SecurityTokenConf;
import org.ixretia.wasp.webservice.Current;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A security token represents an element of type <code>wsse:BinarySecurityToken</code>
 * and its associated keys.
 *
 */
public abstract class SecurityTokenSPI {

  private static Category cat = Category.getCategory(SecurityTokenSPI.class.getName());

  private SecurityContext securityContext;
  private SecurityTokenElementProxy elementProxy;
  private boolean isExternal;

  public static final int PM_GENERATE = 0;
  public static final int PM_RECEIVE = 1;

  private static final String EMPTY_STRING = "";
  private static final String PREFIX_SEPARATOR_STRING = ":";

  /**
   * Constructor for local tokens.
   */
  public SecurityTokenSPI(SecurityContext securityContext, boolean isExternal) {
    // The proxy receives this before the fields below are assigned, so it must not call back into
    // getSecurityContext() while it is being built.
    this.elementProxy = new SecurityTokenElementProxy(this,
        securityContext.getMessageDocument());
    this.securityContext = securityContext;
    this.isExternal = isExternal;
    // Must run after securityContext is assigned, because setWsuId reads the wsu namespace from
    // it. getBaseLocalName() runs here while a subclass constructor has not yet run, so overrides
    // must not rely on subclass fields.
    setUniqueWsuId();
  }

  /**
   * Constructor for received tokens.
   */
  public SecurityTokenSPI(Element element, SecurityContext securityContext) {
    try {
      // Any XMLSecurityException is logged and replaced by a wsse:InvalidSecurityToken fault. The
      // original exception is not attached as the cause.
      this.elementProxy = new SecurityTokenElementProxy(this, element, "");
    } catch (XMLSecurityException e) {
      cat.error("", e);
      throw new WSSecurityException("wsse:InvalidSecurityToken",
          "An invalid security token was provided");
    }
    this.securityContext = securityContext;
    // Received tokens are never external, and they keep their own wsu:Id; no new one is generated.
    this.isExternal = false;
  }

  /**
   * Finishes the token. This method is Called after a token has been retrieved
   * from the security context. It should e.g. generate keys.
   *
   * @param processingMode PM_GENERATE means generate the token, PM_RECEIVE
   * means receive the token
   */
  public abstract void doFinal(int processingMode) throws WSSecurityException;

  /**
   * Returns wsse:BinarySecurityToken element.
   */
  public Element getElement() {
    return elementProxy.getElement();
  }

  /**
   * Returns owning document of this XML tree.
   */
  public Document getDocument() {
    return elementProxy.getDocument();
  }

  /**
   * Returns associated security context.
   *
   * @return associated security context
   */
  public SecurityContext getSecurityContext() {
    return securityContext;
  }

  /**
   * Sets unique wsu:Id attribute.
   */
  public void setUniqueWsuId() {
    // Builds an id such as "BinarySecurityToken-" followed by a fresh UUID. Subclasses change the
    // first part by overriding getBaseLocalName().
    setWsuId(getBaseLocalName() + "-" + UUID.uuidgen());
  }

  /**
   * Sets wsu:Id attribute.
   */
  public void setWsuId(String wsuId) {
    // Writes with the context's wsu namespace. getWsuId reads through the fixed
    // WSSecurityImpl.KNOWN_WSU_URI instead.
    addAnyAttribute(getSecurityContext().getWsuNamespace(), WSSecurityImpl.getWsuPrefix(),
        "Id", wsuId);
  }

  /**
   * Gets wsu:Id attribute.
   */
  public String getWsuId() {
    return WSSecurityHelper.getAttributeNS(WSSecurityImpl.KNOWN_WSU_URI, "Id", getElement());
  }

  /**
   * Returns an identifier of the key of this token.
   *
   * @return identifier of this token
   */
  public abstract byte[] getKeyIdentifier();

  /**
   * Returns key identifier value type of this token.
   *
   * By default, the same as <code>getValueType()</code>.
   */
  public String getKeyIdentifierValueType() {
    return getValueType();
  }

  /**
   * Returns type of this token.
   *
   * @return type of this token, e.g. <code>X509v3</code>
   */
  public abstract String getValueType();

  /**
   * Sets a custom attribute.
   *
   * If <code>attrNamespaceURI</code> or <code>attrNamespacePrefix</code> is <code>null</code>,
   * the attribute is set without namespace.
   *
   * @param attrNamespaceURI attribute namespace (URI)
   * @param attrNamespacePrefix attribute namespace prefix
   * @param attrLocalName attribute name
   * @param attrValue attribute value
   */
  public void addAnyAttribute(String attrNamespaceURI, String attrNamespacePrefix,
      String attrLocalName, String attrValue) {
    // A namespace is used only when both URI and prefix are given. If either is null, both are
    // dropped, so no prefixed name is ever paired with a null namespace; DOM would reject that
    // pair with NAMESPACE_ERR.
    if (attrNamespaceURI == null || attrNamespacePrefix == null) {
      attrNamespaceURI = null;
      attrNamespacePrefix = null;
    }
    if (attrNamespacePrefix != null) {
      // For example, prefix "wsu" and name "Id" become the qualified name "wsu:Id".
      attrLocalName = attrNamespacePrefix + PREFIX_SEPARATOR_STRING + attrLocalName;
    }
    getElement().setAttributeNS(attrNamespaceURI, attrLocalName, attrValue);
  }

  /**
   * Sets a custom attribute without namespace.
   */
  public void addAnyAttribute(String attrName, String attrValue) {
    addAnyAttribute(null, null, attrName, attrValue);
  }

  /**
   * Adds a custom element.
   *
   * @param element an element to be appended to this token's XML element
   */
  public void addAnyElement(Element element) {
    getElement().appendChild(element);
    XMLUtils.addReturnToElement(getElement());
  }

  /**
   * Adds a custom element to this token's XML representation.
   *
   * See also <a href="#addAnyElement(org.w3c.dom.Element)" title="add a custom element">  addAnyElement(Element element)</a>.
   *
   * @param namespaceURI element namespace URI
   * @param prefix element namespace prefix
   * @param localName element name
   * @return an element of the specified namespace and name,
   *  appended to this token's XML element
   */
  public Element addAnyElement(String namespaceURI, String prefix, String localName) {
    // A null or empty prefix gives an unprefixed name. For example, prefix "wsse" and "Nonce" give
    // "wsse:Nonce".
    Element el = getDocument().createElementNS(namespaceURI,
        (prefix == null || prefix.length() == 0) ? localName : prefix + PREFIX_SEPARATOR_STRING + localName);
    addAnyElement(el);
    return el;
  }

  /**
   * Adds a base64-encoded text to this token.
   *
   * See also <a href="#addAnyElement(java.lang.String, java.lang.String, java.lang.String)" title="add a custom element">  addAnyElement(String namespaceURI, String prefix, String localName)</a>.
   *
   * @param data input data
   */
  public void addBase64Text(byte[] data) {
    elementProxy.addBase64Text(data);
  }

  /**
   * Returns decoded content of wsse:BinarySecurityToken element.
   */
  public byte[] getBytesFromTextChild() {
    try {
      // Decoding errors surface the same way as in the receiving constructor: logged, then
      // rethrown as wsse:InvalidSecurityToken.
      return elementProxy.getBytesFromTextChild();
    } catch (XMLSecurityException e) {
      cat.error("", e);
      throw new WSSecurityException("wsse:InvalidSecurityToken",
          "An invalid security token was provided");
    }
  }

  /**
   * Returns a default prefix for the given namespace.
   *
   * @param namespaceURI the namespace of interest
   * @return a default prefix for the given namespace.
   */
  public static String getDefaultPrefix(String namespaceURI)  {
    return ElementProxy.getDefaultPrefix(namespaceURI);
  }

  /**
   * Returns a key for encrypting a symmetric key.
   * @return encrypting key
   */
  public abstract Key getEncryptingKey() throws WSSecurityException;

  /**
   * Returns a key for decrypting a symmetric key.
   * @return decrypting key
   */
  public abstract Key getDecryptingKey() throws WSSecurityException;

  /**
   * Returns a signing key.
   * @return signing key
   */
  public abstract Key getSigningKey() throws WSSecurityException;

  /**
   * Returns a key for authentication, based on user name and password.
   * Returns <code>null</code> for tokens that are not user name/password based (X509, SAML-HOK).
   */
  public abstract Key getAuthenticatingKey() throws WSSecurityException;

  /**
   * Returns token conf in the message that is being received which is related to
   * to this token. Applies only to user name/password based tokens.
   */
  public abstract SecurityTokenConf getReceivedConf();

  /**
   * Returns token's type. Applies only to user name/password based tokens.
   */
  public abstract String getType();

  /**
   * Returns a URI of the namespace that is used to distinguish various WS-Security version.
   * @return the namespace
   */
  public String getBaseNamespace() {
    SecurityContext securityContext = getSecurityContext();
    // Falls back to the context stored in the current call data. If that entry is absent too, the
    // next call throws NullPointerException.
    if (securityContext == null) {
      securityContext = (SecurityContext) Current.getCallContext().getContextData().get("WSSECURITY_CONTEXT_KEY");
    }
    return securityContext.getWsseNamespace();
  }

  /**
   * Returns a local part of the base name for <code>wsu:Id</code> values.
   * Returns <code>BinarySecurityToken</code>.
   *
   * @return the local part of the base name
   */
  public String getBaseLocalName() {
    // Used as the first part of generated wsu:Id values, including during construction.
    return "BinarySecurityToken";
  }

  /**
   * Returns <code>true</code> for external security tokens.
   */
  public boolean isExternal() {
    return isExternal;
  }

  /**
   * Uses this token as UsernameToken as given in received message.
   * Returns <code>null</code> if this token has not been received.
   */

  public ReceivedCredentials mapUser() {
    // Default for tokens that map no credentials.
    return null;
  }

  /**
   * Returns true if no outstanding changes were made since last commit.
   */
  public boolean isCurrent() {
    return true;    // default is always current
  }
}
