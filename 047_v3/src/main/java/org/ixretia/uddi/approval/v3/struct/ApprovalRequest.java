/*
 * Describes one approval request: a required name, requestor name and ApprovalKeys, plus an
 * optional key, description, status, time and a list of ApprovalRequestRecord entries. Setters
 * validate presence and length as values arrive. check repeats the required-field tests for
 * objects built through the no-argument constructor or filled some other way, then validates the
 * nested status, keys and records. XML conversion goes through Helper with the ApprovalRequest
 * serializer and deserializer under the approvalRequest element. normalize, clone, equals and
 * hashCode handle every field null-safely and recurse into the nested structures.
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
import org.ixretia.uddi.approval.v3.serialization.ApprovalRequestDeserializer;
import org.ixretia.uddi.approval.v3.serialization.ApprovalRequestSerializer;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.ixretia.uddi.client.base.UDDIObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ApprovalRequest extends UDDIObject implements Cloneable, Serializable {
   /**
    * Optional. When set it may have at most 255 characters, and unlike name it may be an empty
    * string.
    */
   protected String key;
   protected String name;
   protected String description;
   protected String requestorName;
   /**
    * status, approvalKeys and recordArrayList are the nested objects that check, normalize and
    * clone recurse into.
    */
   protected ApprovalRequestStatus status;
   protected Date time;
   protected ApprovalKeys approvalKeys;
   /**
    * Created lazily by addRecord, so it stays null until the first record is added or a list is
    * set.
    */
   protected ApprovalRequestRecordArrayList recordArrayList;

   /**
    * Leaves name, requestorName and approvalKeys null, so check fails on such an instance until
    * all three are set.
    */
   public ApprovalRequest() {
   }

   /**
    * The setters run in this order, so when several arguments are bad, only the name error is
    * reported.
    */
   public ApprovalRequest(String name, String requestorName, ApprovalKeys approvalKeys) throws InvalidParameterException {
      this.setName(name);
      this.setRequestorName(requestorName);
      this.setApprovalKeys(approvalKeys);
   }

   /**
    * Validates the required fields first, then key and description through their setters. Status,
    * time and the record list are stored without checks.
    */
   public ApprovalRequest(String name, String requestorName, ApprovalKeys approvalKeys, String key, String description, ApprovalRequestStatus status, Date time, ApprovalRequestRecordArrayList recordArrayList) throws InvalidParameterException {
      this.setName(name);
      this.setRequestorName(requestorName);
      this.setApprovalKeys(approvalKeys);
      this.setKey(key);
      this.setDescription(description);
      this.setStatus(status);
      this.setTime(time);
      this.setRecordArrayList(recordArrayList);
   }

   public String getKey() {
      return this.key;
   }

   /**
    * Only the upper bound of 255 characters applies, and null clears the key. Length counts UTF-16
    * chars: a 300-character key fails and a 255-character key passes.
    */
   public void setKey(String value) throws InvalidParameterException {
      if (value != null && value.length() > 255) {
         throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[]{"255"}));
      } else {
         this.key = value;
      }
   }

   public String getName() {
      return this.name;
   }

   /**
    * Rejects null as a missing element, an empty string as too short and anything over 255
    * characters as too long. The field keeps its old value when any check fails.
    */
   public void setName(String value) throws InvalidParameterException {
      if (value == null) {
         throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "ApprovalRequest.name"));
      } else {
         if (value != null) {
            if (value.length() < 1) {
               throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_SHORT, ResourceBundle.getString("EXC_ValueTooShort_P1", new Object[]{"1"}));
            }

            if (value.length() > 255) {
               throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[]{"255"}));
            }
         }

         this.name = value;
      }
   }

   public String getDescription() {
      return this.description;
   }

   /**
    * Null is allowed and clears the description. A non-null value must have 1 to 255 characters,
    * so an empty string cannot be used to clear it.
    */
   public void setDescription(String value) throws InvalidParameterException {
      if (value != null) {
         if (value.length() < 1) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_SHORT, ResourceBundle.getString("EXC_ValueTooShort_P1", new Object[]{"1"}));
         }

         if (value.length() > 255) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[]{"255"}));
         }
      }

      this.description = value;
   }

   public String getRequestorName() {
      return this.requestorName;
   }

   /**
    * Same rules as setName: the value must be non-null and 1 to 255 characters, and the null
    * message names the requestorName field.
    */
   public void setRequestorName(String value) throws InvalidParameterException {
      if (value == null) {
         throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "ApprovalRequest.requestorName"));
      } else {
         if (value != null) {
            if (value.length() < 1) {
               throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_SHORT, ResourceBundle.getString("EXC_ValueTooShort_P1", new Object[]{"1"}));
            }

            if (value.length() > 255) {
               throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[]{"255"}));
            }
         }

         this.requestorName = value;
      }
   }

   public ApprovalRequestStatus getStatus() {
      return this.status;
   }

   public void setStatus(ApprovalRequestStatus value) {
      this.status = value;
   }

   public Date getTime() {
      return this.time;
   }

   public void setTime(Date value) {
      this.time = value;
   }

   public ApprovalKeys getApprovalKeys() {
      return this.approvalKeys;
   }

   /**
    * Null is rejected. The ApprovalKeys object is stored as given without calling its check, so
    * its Keys are validated only when check runs.
    */
   public void setApprovalKeys(ApprovalKeys value) throws InvalidParameterException {
      if (value == null) {
         throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "ApprovalRequest.approvalKeys"));
      } else {
         this.approvalKeys = value;
      }
   }

   /**
    * Creates the list on first use, so callers need not set one before adding.
    */
   public void addRecord(ApprovalRequestRecord value) {
      if (this.recordArrayList == null) {
         this.recordArrayList = new ApprovalRequestRecordArrayList();
      }

      this.recordArrayList.add(value);
   }

   /**
    * Returns the stored list itself, so changes made through it change this request.
    */
   public ApprovalRequestRecordArrayList getRecordArrayList() {
      return this.recordArrayList;
   }

   /**
    * Accepts null and stores the list without checking its records.
    */
   public void setRecordArrayList(ApprovalRequestRecordArrayList value) throws InvalidParameterException {
      this.recordArrayList = value;
   }

   /**
    * Every toXML overload shares the same namespace, element name and serializer singleton and
    * differs only in the output target.
    */
   public String toXML() {
      return Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "approvalRequest", ApprovalRequestSerializer.getInstance());
   }

   public void toXML(StringBuffer sb) {
      Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "approvalRequest", ApprovalRequestSerializer.getInstance(), sb);
   }

   public Element toXML(Document document) {
      return Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "approvalRequest", ApprovalRequestSerializer.getInstance(), document);
   }

   public void toXML(Writer out) {
      Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "approvalRequest", ApprovalRequestSerializer.getInstance(), out);
   }

   public void toXML(TokenWriter out) {
      Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "approvalRequest", ApprovalRequestSerializer.getInstance(), out);
   }

   public void toXML(TokenWriter out, Map ns) {
      Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "approvalRequest", ApprovalRequestSerializer.getInstance(), out, ns);
   }

   /**
    * Casts the deserializer's result to ApprovalRequest. Every fromXML overload uses the same
    * namespace and element name and differs only in the input source.
    */
   public static ApprovalRequest fromXML(String xml) throws InvalidParameterException, WrappedException {
      return (ApprovalRequest)Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "approvalRequest", ApprovalRequestDeserializer.getInstance(), xml);
   }

   public static ApprovalRequest fromXML(Element element) throws InvalidParameterException, WrappedException {
      return (ApprovalRequest)Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "approvalRequest", ApprovalRequestDeserializer.getInstance(), element);
   }

   public static ApprovalRequest fromXML(Reader reader) throws InvalidParameterException, WrappedException {
      return (ApprovalRequest)Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "approvalRequest", ApprovalRequestDeserializer.getInstance(), reader);
   }

   public static ApprovalRequest fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
      return (ApprovalRequest)Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "approvalRequest", ApprovalRequestDeserializer.getInstance(), tokenizer);
   }

   public static ApprovalRequest fromXML(Tokenizer tokenizer, Map ns) throws InvalidParameterException, WrappedException {
      return (ApprovalRequest)Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "approvalRequest", ApprovalRequestDeserializer.getInstance(), tokenizer, ns);
   }

   /**
    * Tests run in a fixed order: name, requestorName, status, approvalKeys, records. The first
    * problem found is thrown and later ones are not examined. Key and description lengths are not
    * rechecked here, so only the setters enforce them.
    */
   public void check() throws InvalidParameterException {
      super.check();
      if (this.name == null) {
         throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "ApprovalRequest.name"));
      } else if (this.requestorName == null) {
         throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "ApprovalRequest.requestorName"));
      } else {
         // Status is optional, but when present it must pass its own check.
         if (this.status != null) {
            this.status.check();
         }

         if (this.approvalKeys == null) {
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "ApprovalRequest.approvalKeys"));
         } else {
            this.approvalKeys.check();
            if (this.recordArrayList != null) {
               this.recordArrayList.check();
            }

         }
      }
   }

   /**
    * Returns true only when every field is null or is a nested value that normalizes to empty. A
    * nested status or record list that reports empty is set to null, and any set string or time
    * marks the request as filled. Example: with only name set the result is false, and with every
    * field null it is true.
    */
   public boolean normalize() {
      boolean notFilledContainees = true;
      if (this.key != null) {
         notFilledContainees = false;
      }

      if (this.name != null) {
         notFilledContainees = false;
      }

      if (this.description != null) {
         notFilledContainees = false;
      }

      if (this.requestorName != null) {
         notFilledContainees = false;
      }

      if (this.status != null) {
         if (this.status.normalize()) {
            this.status = null;
         } else {
            notFilledContainees = false;
         }
      }

      if (this.time != null) {
         notFilledContainees = false;
      }

      // The keys' normalize result is ignored. The object is normalized in place but never
      // dropped, so a non-null approvalKeys always counts as filled.
      if (this.approvalKeys != null) {
         this.approvalKeys.normalize();
         notFilledContainees = false;
      }

      if (this.recordArrayList != null) {
         if (this.recordArrayList.normalize()) {
            this.recordArrayList = null;
         } else {
            notFilledContainees = false;
         }
      }

      return notFilledContainees;
   }

   /**
    * Strings are immutable and stay shared with the copy. Status, time, keys and records get their
    * own copies, so changing them in the clone does not reach this object.
    */
   public Object clone() throws CloneNotSupportedException {
      ApprovalRequest theClone = (ApprovalRequest)super.clone();
      if (this.status != null) {
         theClone.status = (ApprovalRequestStatus)this.status.clone();
      }

      if (this.time != null) {
         // Date is mutable, so a new instance with the same millisecond value is made instead of
         // sharing the reference.
         theClone.time = new Date(this.time.getTime());
      }

      if (this.approvalKeys != null) {
         theClone.approvalKeys = (ApprovalKeys)this.approvalKeys.clone();
      }

      if (this.recordArrayList != null) {
         theClone.recordArrayList = (ApprovalRequestRecordArrayList)this.recordArrayList.clone();
      }

      return theClone;
   }

   /**
    * Compares all eight fields null-safely, one at a time, and returns false at the first
    * difference. Base class state is not compared.
    */
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ApprovalRequest)) {
         return false;
      } else {
         ApprovalRequest otherObject = (ApprovalRequest)other;
         if (this.key != null) {
            if (!this.key.equals(otherObject.key)) {
               return false;
            }
         } else if (otherObject.key != null) {
            return false;
         }

         if (this.name != null) {
            if (!this.name.equals(otherObject.name)) {
               return false;
            }
         } else if (otherObject.name != null) {
            return false;
         }

         if (this.description != null) {
            if (!this.description.equals(otherObject.description)) {
               return false;
            }
         } else if (otherObject.description != null) {
            return false;
         }

         if (this.requestorName != null) {
            if (!this.requestorName.equals(otherObject.requestorName)) {
               return false;
            }
         } else if (otherObject.requestorName != null) {
            return false;
         }

         if (this.status != null) {
            if (!this.status.equals(otherObject.status)) {
               return false;
            }
         } else if (otherObject.status != null) {
            return false;
         }

         // Date equality compares millisecond values, so two times that differ by a single
         // millisecond are unequal.
         if (this.time != null) {
            if (!this.time.equals(otherObject.time)) {
               return false;
            }
         } else if (otherObject.time != null) {
            return false;
         }

         if (this.approvalKeys != null) {
            if (!this.approvalKeys.equals(otherObject.approvalKeys)) {
               return false;
            }
         } else if (otherObject.approvalKeys != null) {
            return false;
         }

         if (this.recordArrayList != null) {
            if (!this.recordArrayList.equals(otherObject.recordArrayList)) {
               return false;
            }
         } else if (otherObject.recordArrayList != null) {
            return false;
         }

         return true;
      }
   }

   /**
    * Combines the base hash with each field in declaration order, multiplying by 29 at each step
    * and using 0 for null. Int overflow simply wraps.
    */
   public int hashCode() {
      int hash = super.hashCode();
      hash = hash * 29 + (this.key != null ? this.key.hashCode() : 0);
      hash = hash * 29 + (this.name != null ? this.name.hashCode() : 0);
      hash = hash * 29 + (this.description != null ? this.description.hashCode() : 0);
      hash = hash * 29 + (this.requestorName != null ? this.requestorName.hashCode() : 0);
      hash = hash * 29 + (this.status != null ? this.status.hashCode() : 0);
      hash = hash * 29 + (this.time != null ? this.time.hashCode() : 0);
      hash = hash * 29 + (this.approvalKeys != null ? this.approvalKeys.hashCode() : 0);
      hash = hash * 29 + (this.recordArrayList != null ? this.recordArrayList.hashCode() : 0);
      return hash;
   }
}
