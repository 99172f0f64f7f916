/*
 * Holds one approval request body: a required request identifier, plus an optional message and
 * sender. It converts that body to and from XML. Setters enforce the identifier rules when a value
 * is assigned, and check() repeats the presence test for instances built empty. Every toXML
 * overload and every fromXML factory pass the same namespace URI and element name "requestBody" to
 * Helper, along with the serializer or deserializer singleton, so both directions use the same
 * element. equals and hashCode cover all three fields, and normalize reports whether all three are
 * null.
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
import org.ixretia.uddi.approval.v3.serialization.RequestBodyDeserializer;
import org.ixretia.uddi.approval.v3.serialization.RequestBodySerializer;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.ixretia.uddi.client.base.UDDIObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RequestBody extends UDDIObject implements Cloneable, Serializable {

  /**
   * Required: setRequestId keeps it non-null and at most 255 characters, but it stays null until a
   * setter or constructor assigns it.
   */
  protected String requestId;
  protected String message;
  protected String sender;

  /**
   * Leaves every field null, so check() throws until setRequestId has been called.
   */
  public RequestBody() {
  }

  public RequestBody(String requestId) throws InvalidParameterException {
    setRequestId(requestId);
  }

  /**
   * Runs each value through its setter in order, so a null or over-long requestId throws before
   * message or sender is assigned.
   */
  public RequestBody(String requestId,
                     String message,
                     String sender) throws InvalidParameterException {
    setRequestId(requestId);
    setMessage(message);
    setSender(sender);
  }

  /**
   * Contains the value which identifies the request.
   */
  public String getRequestId() {
    return requestId;
  }

  /**
   * Sets requestId; it is required and at most 255 characters long.
   */
  public void setRequestId(String requestId) throws InvalidParameterException {
    // A null identifier is rejected as a missing required element before any length test runs.
    if (requestId == null) {
      throw new InvalidParameterException(
              InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
    ResourceBundle.getString("EXC_IsNull_P1", "RequestBody.requestId")
      );
    }
    if (requestId != null) {
      // The bound is inclusive: 255 characters are accepted and 256 throw E_NAME_TOO_LONG. On a
      // throw the field keeps its old value, because the assignment comes last.
      if (requestId.length() > 255) {
        throw new InvalidParameterException(
                InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"})
        );
      }
    }
    this.requestId = requestId;
  }

  /**
   * Contains request specific information.
   */
  public String getMessage() {
    return message;
  }

  /**
   * Sets message.
   */
  public void setMessage(String message) {
    // No validation here: null and strings of any length are stored as given.
    this.message = message;
  }

  /**
   * Indicates the origin of the approval request.
   */
  public String getSender() {
    return sender;
  }

  public void setSender(String sender) {
    this.sender = sender;
  }


  public String toXML() {
    // The element name and namespace match those that fromXML passes to the deserializer.
    return Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0",
            "requestBody", RequestBodySerializer.getInstance());
  }

  public void toXML(StringBuffer stringBuffer) {
    Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "requestBody",
            RequestBodySerializer.getInstance(),
            stringBuffer);
  }

  public Element toXML(Document document) {
    return Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0",
            "requestBody", RequestBodySerializer.getInstance(),
            document);
  }

  public void toXML(Writer writer) {
    Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0",
            "requestBody", RequestBodySerializer.getInstance(),
            writer);
  }

  public void toXML(TokenWriter tokenWriter) {
    Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0",
            "requestBody", RequestBodySerializer.getInstance(),
            tokenWriter);
  }

  public void toXML(TokenWriter tokenWriter, Map map) {
    Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0",
            "requestBody", RequestBodySerializer.getInstance(),
            tokenWriter, map);
  }

  public static RequestBody fromXML(String string)
          throws InvalidParameterException, WrappedException {
    // Casts Helper's result to RequestBody. The fromXML overloads differ only in the input source
    // they pass along.
    return (RequestBody) Helper.deserialize("http://ixretia.com/uddi/approval/5.0",
            "requestBody",
            RequestBodyDeserializer.getInstance(), string);
  }

  public static RequestBody fromXML(Element element)
          throws InvalidParameterException, WrappedException {
    return (RequestBody) Helper.deserialize("http://ixretia.com/uddi/approval/5.0",
            "requestBody",
            RequestBodyDeserializer.getInstance(), element);
  }

  public static RequestBody fromXML(Reader reader)
          throws InvalidParameterException, WrappedException {
    return (RequestBody) Helper.deserialize("http://ixretia.com/uddi/approval/5.0",
            "requestBody",
            RequestBodyDeserializer.getInstance(), reader);
  }

  public static RequestBody fromXML(Tokenizer tokenizer)
          throws InvalidParameterException, WrappedException {
    return (RequestBody) Helper.deserialize("http://ixretia.com/uddi/approval/5.0",
            "requestBody",
            RequestBodyDeserializer.getInstance(), tokenizer);
  }

  public static RequestBody fromXML(Tokenizer tokenizer, Map map)
          throws InvalidParameterException, WrappedException {
    return (RequestBody) Helper.deserialize("http://ixretia.com/uddi/approval/5.0",
            "requestBody",
            RequestBodyDeserializer.getInstance(), tokenizer, map);
  }

  /**
   * Runs the base-class checks first, then rejects a null requestId. Message and sender are
   * optional and are not tested.
   */
  public void check() throws InvalidParameterException {
    super.check();
    if (requestId == null) {
      throw new InvalidParameterException(
              InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
    ResourceBundle.getString("EXC_IsNull_P1", "RequestBody.requestId")
      );
    }
  }

  /**
   * Returns true only when requestId, message and sender are all null; any non-null field makes
   * the result false. No field is changed.
   */
  public boolean normalize() {
    boolean result = true;
    if (requestId != null) {
      result = false;
    }
    if (message != null) {
      result = false;
    }
    if (sender != null) {
      result = false;
    }
    return result;
  }

  /**
   * The copy shares its three String references with the original, and because Strings are
   * immutable no field needs separate copying.
   */
  public Object clone() throws CloneNotSupportedException {
    RequestBody theClone = (RequestBody)super.clone();
    return theClone;
  }

  /**
   * Two bodies are equal when each field is null in both or equal by String.equals. Because the
   * test is instanceof, a subclass instance can compare equal.
   */
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof RequestBody)) {
      return false;
    }
    RequestBody org_ixretia_uddi_approval_v3_struct_RequestBody = (RequestBody)obj;
    if (requestId != null ? !requestId.equals(org_ixretia_uddi_approval_v3_struct_RequestBody.requestId) : org_ixretia_uddi_approval_v3_struct_RequestBody.requestId != null) {
      return false;
    }
    if (message != null ? !message.equals(org_ixretia_uddi_approval_v3_struct_RequestBody.message) : org_ixretia_uddi_approval_v3_struct_RequestBody.message != null) {
      return false;
    }
    if (sender != null ? !sender.equals(org_ixretia_uddi_approval_v3_struct_RequestBody.sender) : org_ixretia_uddi_approval_v3_struct_RequestBody.sender != null) {
      return false;
    }
    return true;
  }

  /**
   * Starts from the base-class hash and folds in each field with multiplier 29, using 0 for null.
   * With all fields null the result is super.hashCode() times 24389 (29 cubed), wrapping on int
   * overflow.
   */
  public int hashCode() {
    int hash = super.hashCode();
    hash = 29*hash + (requestId != null ? requestId.hashCode() : 0);
    hash = 29*hash + (message != null ? message.hashCode() : 0);
    hash = 29*hash + (sender != null ? sender.hashCode() : 0);
    return hash;
  }

}
