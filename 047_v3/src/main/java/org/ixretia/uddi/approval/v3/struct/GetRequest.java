/*
 * Holds a request identifier and optional auth info for a getRequest message, and converts it to
 * and from XML. The identifier is required: the setter rejects null and text longer than 255
 * characters, and check() rejects an object whose identifier was never set, as after the
 * no-argument constructor. Every toXML overload and fromXML factory passes the same namespace
 * string, the element name getRequest and the singleton serializer or deserializer to Helper. The
 * overloads differ only in source or target. Equality and hashing use both fields.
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
import org.ixretia.uddi.approval.v3.serialization.GetRequestDeserializer;
import org.ixretia.uddi.approval.v3.serialization.GetRequestSerializer;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.ixretia.uddi.client.base.UDDIObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GetRequest extends UDDIObject implements Cloneable, Serializable {

  /**
   * Left null by the no-argument constructor; check() treats that state as a missing required
   * element.
   */
  protected String requestId;
  /**
   * Optional; it is stored without validation and may stay null.
   */
  protected String authInfo;
  public GetRequest() {
  }
  /**
   * Routes through setRequestId, so the null and length rules already apply at construction.
   */
  public GetRequest(String requestId) throws InvalidParameterException {
   
   this.setRequestId(requestId);

  }
  public GetRequest(String requestId, String authInfo) throws InvalidParameterException {
   
   this.setRequestId(requestId);
   this.setAuthInfo(authInfo);

  }
  public String getRequestId() {
   return this.requestId;
  }
  /**
   * Null raises a missing-required-element error, and more than 255 characters raises a
   * name-too-long error. A string of exactly 255 characters is accepted. Because the assignment
   * comes last, a rejected value leaves the previous one in place.
   */
  public void setRequestId(String requestId) throws InvalidParameterException {
   if(requestId == null) {
    throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "GetRequest.requestId"));
   }
   if(requestId != null && requestId.length() > 255) {
    throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
   }
   this.requestId = requestId;
  }
  public String getAuthInfo() {
   return this.authInfo;
  }
  public void setAuthInfo(String authInfo) {
   this.authInfo = authInfo;
  }
  /**
   * Returns the XML as a new string; the other overloads write the same element into the target
   * they are given.
   */
  public String toXML() {
   return Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "getRequest", GetRequestSerializer.getInstance());
  }
  public void toXML(StringBuffer buffer) {
   Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "getRequest", GetRequestSerializer.getInstance(), buffer);
  }
  public Element toXML(Document document) {
   return Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "getRequest", GetRequestSerializer.getInstance(), document);
  }
  public void toXML(Writer writer) {
   Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "getRequest", GetRequestSerializer.getInstance(), writer);
  }
  public void toXML(TokenWriter writer) {
   Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "getRequest", GetRequestSerializer.getInstance(), writer);
  }
  public void toXML(TokenWriter writer, Map namespaces) {
   Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "getRequest", GetRequestSerializer.getInstance(), writer, namespaces);
  }
  /**
   * Each factory casts Helper's result to GetRequest. Parse and validation failures reach the
   * caller as InvalidParameterException or WrappedException.
   */
  public static GetRequest fromXML(String string) throws InvalidParameterException, WrappedException {
   return (GetRequest)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "getRequest", GetRequestDeserializer.getInstance(), string);
  }
  public static GetRequest fromXML(Element element) throws InvalidParameterException, WrappedException {
   return (GetRequest)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "getRequest", GetRequestDeserializer.getInstance(), element);
  }
  public static GetRequest fromXML(Reader reader) throws InvalidParameterException, WrappedException {
   return (GetRequest)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "getRequest", GetRequestDeserializer.getInstance(), reader);
  }
  public static GetRequest fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
   return (GetRequest)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "getRequest", GetRequestDeserializer.getInstance(), tokenizer);
  }
  public static GetRequest fromXML(Tokenizer tokenizer, Map namespaces) throws InvalidParameterException, WrappedException {
   return (GetRequest)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "getRequest", GetRequestDeserializer.getInstance(), tokenizer, namespaces);
  }
  /**
   * Runs the inherited check first, then requires requestId; the 255-character limit is enforced
   * only by the setter.
   */
  public void check() throws InvalidParameterException {
   super.check();
   if(requestId == null) {
    throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "GetRequest.requestId"));
   }

  }
  /**
   * Returns true only when both fields are null, since any non-null field sets the result to
   * false. Neither field is modified.
   */
  public boolean normalize() {
   boolean _normalized = true;
   if(requestId != null) {
    _normalized = false;
   }

   if(authInfo != null) {
    _normalized = false;
   }

   return _normalized;
  }
  /**
   * Returns super.clone() with no further copying; both fields hold immutable Strings.
   */
  public Object clone() throws CloneNotSupportedException {
   GetRequest that = (GetRequest)super.clone();
 
   return that;
  }
  /**
   * Compares both fields with null-tolerant String equality, where two nulls match; inherited
   * state is not compared.
   */
  public boolean equals(Object o) {
   if(this == o) {
    return true;
   }
   if (!(o instanceof GetRequest)) {
    return false;
   }
   GetRequest that = (GetRequest)o;

   if(this.requestId != null ? !this.requestId.equals(that.requestId) : that.requestId != null) {
    return false;
   }
   if(this.authInfo != null ? !this.authInfo.equals(that.authInfo) : that.authInfo != null) {
    return false;
   }
   return true;
  }
  /**
   * Starts from the inherited hash and folds in each field with multiplier 29, a null field
   * counting as 0. For example, with both fields null and an inherited hash h, the result is
   * 29*29*h = 841*h.
   */
  public int hashCode() {
   int hashCode = super.hashCode();
   hashCode = 29 * hashCode + (requestId != null ? requestId.hashCode() : 0); 
   hashCode = 29 * hashCode + (authInfo != null ? authInfo.hashCode() : 0); 
   return hashCode;
  }
}
