/*
 * Holds a request key and optional auth info for a get_approvalRequest message, and converts it to
 * and from XML. The key is required: setRequestKey rejects null and keys over 255 characters, and
 * check() rejects an instance whose key was never assigned, as after the no-argument constructor.
 * All toXML and fromXML overloads pass this class's namespace string, the element name
 * get_approvalRequest and the singleton serializer or deserializer to Helper. They vary only in
 * the string, buffer, DOM, writer or token stream used. Equality and hashing cover both fields.
 */
package org.ixretia.uddi.approval.v3.struct;

import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Map;

import org.garnetor.util.WrappedException;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.Tokenizer;
import org.ixretia.uddi.InvalidParameterErrorCodes;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.ResourceBundle;
import org.ixretia.uddi.approval.v3.serialization.Get_approvalRequestDeserializer;
import org.ixretia.uddi.approval.v3.serialization.Get_approvalRequestSerializer;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.ixretia.uddi.client.base.UDDIObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Get_approvalRequest extends UDDIObject implements Cloneable, Serializable {

  /**
   * Stays null after the no-argument constructor until setRequestKey succeeds; check() fails while
   * it is null.
   */
  protected String requestKey;
  /**
   * Accepted as given, including null, since its setter performs no checks.
   */
  protected String authInfo;
  public Get_approvalRequest() {
  }
  /**
   * Calls setRequestKey rather than assigning directly, so an invalid key makes construction
   * throw.
   */
  public Get_approvalRequest(String requestKey) throws InvalidParameterException {
   
   this.setRequestKey(requestKey);

  }
  /**
   * The key is validated before authInfo is stored, so a bad key throws before authInfo is
   * touched.
   */
  public Get_approvalRequest(String requestKey, String authInfo) throws InvalidParameterException {
   
   this.setRequestKey(requestKey);
   this.setAuthInfo(authInfo);

  }
  public String getRequestKey() {
   return this.requestKey;
  }
  /**
   * A null key gives a missing-required-element error, and a key longer than 255 characters gives
   * a name-too-long error whose message carries the limit "255". A 255-character key passes, a
   * 256-character key fails, and on either failure the old key is kept.
   */
  public void setRequestKey(String requestKey) throws InvalidParameterException {
   if(requestKey == null) {
    throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "Get_approvalRequest.requestKey"));
   }
   if(requestKey != null && requestKey.length() > 255) {
    throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
   }
   this.requestKey = requestKey;
  }
  public String getAuthInfo() {
   return this.authInfo;
  }
  public void setAuthInfo(String authInfo) {
   this.authInfo = authInfo;
  }
  /**
   * Builds and returns the XML text; the overloads below append to a StringBuffer, return a DOM
   * Element, or write to a Writer or TokenWriter, optionally with a namespace map.
   */
  public String toXML() {
   return Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "get_approvalRequest", Get_approvalRequestSerializer.getInstance());
  }
  public void toXML(StringBuffer buffer) {
   Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "get_approvalRequest", Get_approvalRequestSerializer.getInstance(), buffer);
  }
  public Element toXML(Document document) {
   return Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "get_approvalRequest", Get_approvalRequestSerializer.getInstance(), document);
  }
  public void toXML(Writer writer) {
   Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "get_approvalRequest", Get_approvalRequestSerializer.getInstance(), writer);
  }
  public void toXML(TokenWriter writer) {
   Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "get_approvalRequest", Get_approvalRequestSerializer.getInstance(), writer);
  }
  public void toXML(TokenWriter writer, Map namespaces) {
   Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "get_approvalRequest", Get_approvalRequestSerializer.getInstance(), writer, namespaces);
  }
  /**
   * Helper parses the input with the deserializer and the result is cast to Get_approvalRequest.
   * Failures propagate as InvalidParameterException or WrappedException.
   */
  public static Get_approvalRequest fromXML(String string) throws InvalidParameterException, WrappedException {
   return (Get_approvalRequest)Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "get_approvalRequest", Get_approvalRequestDeserializer.getInstance(), string);
  }
  public static Get_approvalRequest fromXML(Element element) throws InvalidParameterException, WrappedException {
   return (Get_approvalRequest)Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "get_approvalRequest", Get_approvalRequestDeserializer.getInstance(), element);
  }
  public static Get_approvalRequest fromXML(Reader reader) throws InvalidParameterException, WrappedException {
   return (Get_approvalRequest)Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "get_approvalRequest", Get_approvalRequestDeserializer.getInstance(), reader);
  }
  public static Get_approvalRequest fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
   return (Get_approvalRequest)Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "get_approvalRequest", Get_approvalRequestDeserializer.getInstance(), tokenizer);
  }
  public static Get_approvalRequest fromXML(Tokenizer tokenizer, Map namespaces) throws InvalidParameterException, WrappedException {
   return (Get_approvalRequest)Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "get_approvalRequest", Get_approvalRequestDeserializer.getInstance(), tokenizer, namespaces);
  }
  /**
   * The inherited check runs first, and then a null requestKey is reported. The length limit is
   * not re-tested here because only the setter enforces it.
   */
  public void check() throws InvalidParameterException {
   super.check();
   if(requestKey == null) {
    throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "Get_approvalRequest.requestKey"));
   }

  }
  /**
   * The result is true only when requestKey and authInfo are both null; either non-null field
   * makes it false. The fields are read but never changed.
   */
  public boolean normalize() {
   boolean _normalized = true;
   if(requestKey != null) {
    _normalized = false;
   }

   if(authInfo != null) {
    _normalized = false;
   }

   return _normalized;
  }
  /**
   * Hands back super.clone() unchanged, so the copy shares the original's immutable String fields.
   */
  public Object clone() throws CloneNotSupportedException {
   Get_approvalRequest that = (Get_approvalRequest)super.clone();
 
   return that;
  }
  /**
   * Both fields must match under null-tolerant String equality, where two nulls count as equal;
   * inherited state plays no part.
   */
  public boolean equals(Object o) {
   if(this == o) {
    return true;
   }
   if (!(o instanceof Get_approvalRequest)) {
    return false;
   }
   Get_approvalRequest that = (Get_approvalRequest)o;

   if(this.requestKey != null ? !this.requestKey.equals(that.requestKey) : that.requestKey != null) {
    return false;
   }
   if(this.authInfo != null ? !this.authInfo.equals(that.authInfo) : that.authInfo != null) {
    return false;
   }
   return true;
  }
  /**
   * Combines the inherited hash with each field using multiplier 29 and 0 for null. For example,
   * an inherited hash h with both fields null gives 29*(29*h) = 841*h.
   */
  public int hashCode() {
   int hashCode = super.hashCode();
   hashCode = 29 * hashCode + (requestKey != null ? requestKey.hashCode() : 0); 
   hashCode = 29 * hashCode + (authInfo != null ? authInfo.hashCode() : 0); 
   return hashCode;
  }
}
