/*
 * Describes one approval request by identifier, requestor name and time, and converts it to and
 * from the "requestInfo" XML element. All three fields are required. Each setter throws
 * InvalidParameterException on null, the two string setters also enforce length bounds, and
 * check() repeats the null tests for objects that were created empty. Serialization and parsing go
 * through Helper with the RequestInfo serializer and deserializer singletons and a fixed namespace
 * URI. clone gives the copy its own Date, and equals and hashCode cover all three fields.
 */
package org.ixretia.uddi.approval.v3.struct;

import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Date;
import java.util.Map;

import org.garnetor.util.WrappedException;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.Tokenizer;
import org.ixretia.uddi.InvalidParameterErrorCodes;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.ResourceBundle;
import org.ixretia.uddi.approval.v3.serialization.RequestInfoDeserializer;
import org.ixretia.uddi.approval.v3.serialization.RequestInfoSerializer;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.ixretia.uddi.client.base.UDDIObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RequestInfo extends UDDIObject implements Cloneable, Serializable {

  /**
   * Non-null and at most 255 characters once set through setRequestId.
   */
  protected String requestId;
  /**
   * Non-null, with a length of 1 to 255, once set through setRequestorName.
   */
  protected String requestorName;
  /**
   * A mutable Date, which is why clone gives each copy its own instance.
   */
  protected Date time;

  /**
   * Leaves all three fields null. They must be set before check() will pass.
   */
  public RequestInfo() {
  }

  /**
   * Setters run in the order requestId, requestorName, time, so the first invalid argument throws
   * and the later fields stay unset.
   */
  public RequestInfo(String requestId,
                     String requestorName,
                     Date time) throws InvalidParameterException {
    setRequestId(requestId);
    setRequestorName(requestorName);
    setTime(time);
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
    if (requestId == null) {
      throw new InvalidParameterException(
              InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
    ResourceBundle.getString("EXC_IsNull_P1", "RequestInfo.requestId")
      );
    }
    if (requestId != null) {
      // Inclusive limit: 255 characters pass, while 256 throw E_NAME_TOO_LONG and the previous
      // value is kept.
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
   * Indicates the originator of the request.
   */
  public String getRequestorName() {
    return requestorName;
  }

  public void setRequestorName(String requestorName) throws InvalidParameterException {
    if (requestorName == null) {
      throw new InvalidParameterException(
              InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
    ResourceBundle.getString("EXC_IsNull_P1", "RequestInfo.requestorName")
      );
    }
    if (requestorName != null) {
      // A zero-length name throws E_NAME_TOO_SHORT, while a name of length 1 is accepted.
      if (requestorName.length() < 1) {
        throw new InvalidParameterException(
                InvalidParameterErrorCodes.E_NAME_TOO_SHORT,
                ResourceBundle.getString("EXC_ValueTooShort_P1", new Object[] {"1"})
        );
      }
      // Same inclusive upper bound as requestId: 255 characters pass and 256 fail.
      if (requestorName.length() > 255) {
        throw new InvalidParameterException(
                InvalidParameterErrorCodes.E_NAME_TOO_LONG,
                ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"})
        );
      }
    }
    this.requestorName = requestorName;
  }

  /**
   * Indicates the time of the request.
   */
  public Date getTime() {
    // Returns the stored Date itself, so changes made through the returned object alter this
    // object's time.
    return time;
  }

  public void setTime(Date time) throws InvalidParameterException {
    if (time == null) {
      throw new InvalidParameterException(
              InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
    ResourceBundle.getString("EXC_IsNull_P1", "RequestInfo.time")
      );
    }
    // Stores the caller's Date reference without copying it, so later changes the caller makes to
    // that Date show up here.
    this.time = time;
  }


  public String toXML() {
    // Uses the element name and namespace that fromXML passes to the deserializer.
    return Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0",
            "requestInfo", RequestInfoSerializer.getInstance());
  }

  public void toXML(StringBuffer stringBuffer) {
    Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "requestInfo",
            RequestInfoSerializer.getInstance(),
            stringBuffer);
  }

  public Element toXML(Document document) {
    return Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0",
            "requestInfo", RequestInfoSerializer.getInstance(),
            document);
  }

  public void toXML(Writer writer) {
    Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0",
            "requestInfo", RequestInfoSerializer.getInstance(),
            writer);
  }

  public void toXML(TokenWriter tokenWriter) {
    Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0",
            "requestInfo", RequestInfoSerializer.getInstance(),
            tokenWriter);
  }

  public void toXML(TokenWriter tokenWriter, Map map) {
    Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0",
            "requestInfo", RequestInfoSerializer.getInstance(),
            tokenWriter, map);
  }

  public static RequestInfo fromXML(String string)
          throws InvalidParameterException, WrappedException {
    // Casts Helper's result to RequestInfo. The overloads differ only in the input source they
    // pass along.
    return (RequestInfo) Helper.deserialize("http://ixretia.com/uddi/approval/5.0",
            "requestInfo",
            RequestInfoDeserializer.getInstance(), string);
  }

  public static RequestInfo fromXML(Element element)
          throws InvalidParameterException, WrappedException {
    return (RequestInfo) Helper.deserialize("http://ixretia.com/uddi/approval/5.0",
            "requestInfo",
            RequestInfoDeserializer.getInstance(), element);
  }

  public static RequestInfo fromXML(Reader reader)
          throws InvalidParameterException, WrappedException {
    return (RequestInfo) Helper.deserialize("http://ixretia.com/uddi/approval/5.0",
            "requestInfo",
            RequestInfoDeserializer.getInstance(), reader);
  }

  public static RequestInfo fromXML(Tokenizer tokenizer)
          throws InvalidParameterException, WrappedException {
    return (RequestInfo) Helper.deserialize("http://ixretia.com/uddi/approval/5.0",
            "requestInfo",
            RequestInfoDeserializer.getInstance(), tokenizer);
  }

  public static RequestInfo fromXML(Tokenizer tokenizer, Map map)
          throws InvalidParameterException, WrappedException {
    return (RequestInfo) Helper.deserialize("http://ixretia.com/uddi/approval/5.0",
            "requestInfo",
            RequestInfoDeserializer.getInstance(), tokenizer, map);
  }

  /**
   * Base-class checks run first. Then requestId, requestorName and time are tested in that order,
   * and the first null field is named in the exception message.
   */
  public void check() throws InvalidParameterException {
    super.check();
    if (requestId == null) {
      throw new InvalidParameterException(
              InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
    ResourceBundle.getString("EXC_IsNull_P1", "RequestInfo.requestId")
      );
    }
    if (requestorName == null) {
      throw new InvalidParameterException(
              InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
    ResourceBundle.getString("EXC_IsNull_P1", "RequestInfo.requestorName")
      );
    }
    if (time == null) {
      throw new InvalidParameterException(
              InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
    ResourceBundle.getString("EXC_IsNull_P1", "RequestInfo.time")
      );
    }
  }

  /**
   * Returns true only when all three fields are null. Once every setter has succeeded, each field
   * is non-null and this returns false.
   */
  public boolean normalize() {
    boolean result = true;
    if (requestId != null) {
      result = false;
    }
    if (requestorName != null) {
      result = false;
    }
    if (time != null) {
      result = false;
    }
    return result;
  }

  public Object clone() throws CloneNotSupportedException {
    RequestInfo theClone = (RequestInfo)super.clone();
    // Copies the Date by its millisecond value, so changing the clone's time leaves the original's
    // untouched and the reverse also holds. The immutable String fields are shared.
    if (time != null) {
      theClone.time = new Date(time.getTime());
    }
    return theClone;
  }

  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof RequestInfo)) {
      return false;
    }
    RequestInfo org_ixretia_uddi_approval_v3_struct_RequestInfo = (RequestInfo)obj;
    if (requestId != null ? !requestId.equals(org_ixretia_uddi_approval_v3_struct_RequestInfo.requestId) : org_ixretia_uddi_approval_v3_struct_RequestInfo.requestId != null) {
      return false;
    }
    if (requestorName != null ? !requestorName.equals(org_ixretia_uddi_approval_v3_struct_RequestInfo.requestorName) : org_ixretia_uddi_approval_v3_struct_RequestInfo.requestorName != null) {
      return false;
    }
    // Date.equals compares millisecond values, so two distinct Date objects for the same instant
    // count as equal.
    if (time != null ? !time.equals(org_ixretia_uddi_approval_v3_struct_RequestInfo.time) : org_ixretia_uddi_approval_v3_struct_RequestInfo.time != null) {
      return false;
    }
    return true;
  }

  /**
   * Each field multiplies the running hash by 29 and adds its own hash, or 0 for null. For
   * example, base h with only requestId set (hash r) gives (29*h + r)*841.
   */
  public int hashCode() {
    int hash = super.hashCode();
    hash = 29*hash + (requestId != null ? requestId.hashCode() : 0);
    hash = 29*hash + (requestorName != null ? requestorName.hashCode() : 0);
    hash = 29*hash + (time != null ? time.hashCode() : 0);
    return hash;
  }

}
