/*
 * Holds the get qualifiers of a category request as one list and converts it to and from XML under
 * the element name getQualifiers. The list is required. The setter, used by the argument-taking
 * constructor, rejects null, and check() also rejects an empty list. addGetQualifier adds
 * qualifiers one at a time and creates the list on first use. Every toXML and fromXML overload
 * passes Helper the same namespace and element name with the shared serializer or deserializer.
 */
package org.ixretia.uddi.client.category.v3.struct;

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
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.category.v3.serialization.GetQualifiersDeserializer;
import org.ixretia.uddi.client.category.v3.serialization.GetQualifiersSerializer;
import org.ixretia.uddi.client.category.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GetQualifiers extends UDDIObject implements Cloneable, Serializable {

   /**
    * Null until set or until the first addGetQualifier call; normalize may reset it to null.
    */
   protected GetQualifierArrayList getQualifierArrayList;

   /**
    * Leaves the list null, so check() throws until a qualifier is added or a list is set.
    */
   public GetQualifiers() {
      super();
   }

   public GetQualifiers(GetQualifierArrayList getQualifierArrayList)
      throws InvalidParameterException
   {
      super();
      setGetQualifierArrayList(getQualifierArrayList);
   }

   /**
    * Creates an empty list first when none exists, then hands the item to the list's add.
    */
   public void addGetQualifier(GetQualifier item) {
      if (getQualifierArrayList == null)
         getQualifierArrayList = new GetQualifierArrayList();
      getQualifierArrayList.add(item);
   }

   public GetQualifierArrayList getGetQualifierArrayList() {
      return getQualifierArrayList;
   }

   /**
    * Rejects null but accepts an empty list, which only check() catches later. Example:
    * setGetQualifierArrayList(new GetQualifierArrayList()) succeeds, yet check() then throws
    * E_MISSING_REQUIRED_ELEMENT.
    */
   public void setGetQualifierArrayList(GetQualifierArrayList getQualifierArrayList)
      throws InvalidParameterException
   {
      if (getQualifierArrayList == null) {
         throw new InvalidParameterException(
            InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
            ResourceBundle.getString("EXC_IsNull_P1", "getQualifierArrayList"));
      }
      this.getQualifierArrayList = getQualifierArrayList;
   }

   /**
    * Returns the serialized text; the other overloads write into a buffer, DOM document, writer or
    * token writer.
    */
   public String toXML() {
      return Helper.serialize(this, "http://vendor.example/uddi/category/v3/5.0",
                                    "getQualifiers", GetQualifiersSerializer.getInstance());
   }

   public void toXML(StringBuffer sb) {
      Helper.serialize(this, "http://vendor.example/uddi/category/v3/5.0",
                             "getQualifiers", GetQualifiersSerializer.getInstance(),
                             sb);
   }

   public Element toXML(Document doc) {
      return Helper.serialize(this, "http://vendor.example/uddi/category/v3/5.0",
                                    "getQualifiers", GetQualifiersSerializer.getInstance(),
                                    doc);
   }

   public void toXML(Writer w) {
      Helper.serialize(this, "http://vendor.example/uddi/category/v3/5.0",
                             "getQualifiers", GetQualifiersSerializer.getInstance(),
                             w);
   }

   public void toXML(TokenWriter tw) {
      Helper.serialize(this, "http://vendor.example/uddi/category/v3/5.0",
                             "getQualifiers", GetQualifiersSerializer.getInstance(),
                             tw);
   }

   public void toXML(TokenWriter tw, Map xns) {
      Helper.serialize(this, "http://vendor.example/uddi/category/v3/5.0",
                             "getQualifiers", GetQualifiersSerializer.getInstance(),
                             tw, xns);
   }

   /**
    * Every fromXML overload casts Helper's result to GetQualifiers.
    */
   public static GetQualifiers fromXML(String xml)
      throws InvalidParameterException, WrappedException
   {
      return (GetQualifiers)Helper.deserialize("http://vendor.example/uddi/category/v3/5.0",
                                               "getQualifiers", GetQualifiersDeserializer.getInstance(),
                                               xml);
   }

   public static GetQualifiers fromXML(Element xml)
      throws InvalidParameterException, WrappedException
   {
      return (GetQualifiers)Helper.deserialize("http://vendor.example/uddi/category/v3/5.0",
                                               "getQualifiers", GetQualifiersDeserializer.getInstance(),
                                               xml);
   }

   public static GetQualifiers fromXML(Reader xml)
      throws InvalidParameterException, WrappedException
   {
      return (GetQualifiers)Helper.deserialize("http://vendor.example/uddi/category/v3/5.0",
                                               "getQualifiers", GetQualifiersDeserializer.getInstance(),
                                               xml);
   }

   public static GetQualifiers fromXML(Tokenizer xml)
      throws InvalidParameterException, WrappedException
   {
      return (GetQualifiers)Helper.deserialize("http://vendor.example/uddi/category/v3/5.0",
                                               "getQualifiers", GetQualifiersDeserializer.getInstance(),
                                               xml);
   }

   public static GetQualifiers fromXML(Tokenizer xml, Map xns)
      throws InvalidParameterException, WrappedException
   {
      return (GetQualifiers)Helper.deserialize("http://vendor.example/uddi/category/v3/5.0",
                                               "getQualifiers", GetQualifiersDeserializer.getInstance(),
                                               xml, xns);
   }

   /**
    * Runs the parent check first, then requires at least one qualifier before validating the list
    * itself.
    */
   public void check() throws InvalidParameterException {
      super.check();
      if (getQualifierArrayList == null || getQualifierArrayList.size() < 1) {
         throw new InvalidParameterException(
            InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
            ResourceBundle.getString("EXC_IsNull_P1", "GetQualifiers.getQualifierArrayList"));
      } else {
         getQualifierArrayList.check();
      }
   }

   /**
    * Returns true when the list is absent or normalizes to empty, and in the second case sets it
    * to null. After that, check() fails until qualifiers are added again.
    */
   public boolean normalize() {
      boolean flag = true;
      if (getQualifierArrayList != null) {
         if (getQualifierArrayList.normalize()) {
            getQualifierArrayList = null;
         } else {
            flag = false;
         }
      }
      return flag;
   }

   /**
    * Gives the copy its own list through the list's clone; when this object has no list, the copy
    * has none either.
    */
   public Object clone() throws CloneNotSupportedException {
      GetQualifiers theClone = (GetQualifiers)super.clone();
      if (getQualifierArrayList != null) {
         theClone.getQualifierArrayList = (GetQualifierArrayList)getQualifierArrayList.clone();
      }
      return theClone;
   }


   /**
    * Compares only the list, treating two null lists as equal.
    */
   public boolean equals(Object other) {
      if (this == other) return true;

      if (!(other instanceof GetQualifiers)) return false;

      final GetQualifiers that = (GetQualifiers)other;

      if (getQualifierArrayList != null ? !getQualifierArrayList.equals(that.getQualifierArrayList) : that.getQualifierArrayList != null) return false;

      return true;
   }

   /**
    * Folds the list's hash into the superclass hash with multiplier 29, using 0 for a null list.
    */
   public int hashCode() {
      int result = super.hashCode();
      result = 29 * result + (getQualifierArrayList != null ? getQualifierArrayList.hashCode() : 0);
      return result;
   }
}
