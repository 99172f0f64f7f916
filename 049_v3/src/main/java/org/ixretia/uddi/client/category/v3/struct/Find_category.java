/*
 * Holds a category search request that must carry a keyed reference and may carry an auth string,
 * find qualifiers, a row limit and a list head, and converts it to and from XML under the element
 * name find_category. The keyed reference is required in two places. The setter, used by both
 * argument-taking constructors, rejects null, and check() rejects null again, which covers objects
 * built with the no-argument constructor. Each toXML and fromXML overload hands Helper the same
 * namespace and element name plus the shared serializer or deserializer; the overloads differ only
 * in the source or target form. normalize, clone, equals and hashCode each visit the same five
 * fields.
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
import org.ixretia.uddi.client.category.v3.serialization.Find_categoryDeserializer;
import org.ixretia.uddi.client.category.v3.serialization.Find_categorySerializer;
import org.ixretia.uddi.client.category.v3.util.Helper;
import org.ixretia.uddi.client.v3.struct.KeyedReference;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Find_category extends UDDIObject implements Cloneable, Serializable {

   /**
    * Null means absent for every field here; only keyedReference is required, and only through its
    * setter and check().
    */
   protected String authInfo;
   /**
    * Created on demand by addFindQualifier, and can also be replaced or reset to null through its
    * setter.
    */
   protected FindQualifierArrayList findQualifierArrayList;
   protected KeyedReference keyedReference;
   protected Integer maxRows;
   protected Integer listHead;

   /**
    * Leaves keyedReference null, so check() throws until setKeyedReference is called.
    */
   public Find_category() {
      super();
   }

   public Find_category(KeyedReference keyedReference)
      throws InvalidParameterException
   {
      super();
      setKeyedReference(keyedReference);
   }

   /**
    * keyedReference is set first, so a null one throws before any optional field is assigned; the
    * other setters do no checking.
    */
   public Find_category(KeyedReference keyedReference, String authInfo,
                        FindQualifierArrayList findQualifierArrayList,
                        Integer maxRows, Integer listHead)
      throws InvalidParameterException
   {
      super();
      setKeyedReference(keyedReference);
      setAuthInfo(authInfo);
      setFindQualifierArrayList(findQualifierArrayList);
      setMaxRows(maxRows);
      setListHead(listHead);
   }

   public String getAuthInfo() {
      return authInfo;
   }

   public void setAuthInfo(String authInfo) {
      this.authInfo = authInfo;
   }

   /**
    * Creates the list on the first call, so callers need not supply one, then hands the item to
    * the list's add.
    */
   public void addFindQualifier(FindQualifier item) {
      if (findQualifierArrayList == null)
         findQualifierArrayList = new FindQualifierArrayList();
      findQualifierArrayList.add(item);
   }

   public FindQualifierArrayList getFindQualifierArrayList() {
      return findQualifierArrayList;
   }

   /**
    * Accepts null, which drops every qualifier; unlike setKeyedReference it performs no check.
    */
   public void setFindQualifierArrayList(FindQualifierArrayList findQualifierArrayList) {
      this.findQualifierArrayList = findQualifierArrayList;
   }

   public KeyedReference getKeyedReference() {
      return keyedReference;
   }

   /**
    * Rejects null with E_MISSING_REQUIRED_ELEMENT and keeps the previous value in that case.
    */
   public void setKeyedReference(KeyedReference keyedReference)
      throws InvalidParameterException
   {
      if (keyedReference == null) {
         throw new InvalidParameterException(
            InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
            ResourceBundle.getString("EXC_IsNull_P1", "Find_category.keyedReference"));
      }
      this.keyedReference = keyedReference;
   }

   public Integer getMaxRows() {
      return maxRows;
   }

   public void setMaxRows(Integer maxRows) {
      this.maxRows = maxRows;
   }

   public Integer getListHead() {
      return listHead;
   }

   public void setListHead(Integer listHead) {
      this.listHead = listHead;
   }

   /**
    * Returns the serialized text; the other overloads write into a caller-supplied buffer, DOM
    * document, writer or token writer instead.
    */
   public String toXML() {
      return Helper.serialize(this, "http://vendor.example/uddi/category/v3/5.0",
                                    "find_category", Find_categorySerializer.getInstance());
   }

   public void toXML(StringBuffer sb) {
      Helper.serialize(this, "http://vendor.example/uddi/category/v3/5.0",
                             "find_category", Find_categorySerializer.getInstance(),
                             sb);
   }

   public Element toXML(Document doc) {
      return Helper.serialize(this, "http://vendor.example/uddi/category/v3/5.0",
                                    "find_category", Find_categorySerializer.getInstance(),
                                    doc);
   }

   public void toXML(Writer w) {
      Helper.serialize(this, "http://vendor.example/uddi/category/v3/5.0",
                             "find_category", Find_categorySerializer.getInstance(),
                             w);
   }

   public void toXML(TokenWriter tw) {
      Helper.serialize(this, "http://vendor.example/uddi/category/v3/5.0",
                             "find_category", Find_categorySerializer.getInstance(),
                             tw);
   }

   public void toXML(TokenWriter tw, Map xns) {
      Helper.serialize(this, "http://vendor.example/uddi/category/v3/5.0",
                             "find_category", Find_categorySerializer.getInstance(),
                             tw, xns);
   }

   /**
    * Every fromXML overload parses with the same namespace and element name and casts Helper's
    * result to Find_category.
    */
   public static Find_category fromXML(String xml)
      throws InvalidParameterException, WrappedException
   {
      return (Find_category)Helper.deserialize("http://vendor.example/uddi/category/v3/5.0",
                                               "find_category", Find_categoryDeserializer.getInstance(),
                                               xml);
   }

   public static Find_category fromXML(Element xml)
      throws InvalidParameterException, WrappedException
   {
      return (Find_category)Helper.deserialize("http://vendor.example/uddi/category/v3/5.0",
                                               "find_category", Find_categoryDeserializer.getInstance(),
                                               xml);
   }

   public static Find_category fromXML(Reader xml)
      throws InvalidParameterException, WrappedException
   {
      return (Find_category)Helper.deserialize("http://vendor.example/uddi/category/v3/5.0",
                                               "find_category", Find_categoryDeserializer.getInstance(),
                                               xml);
   }

   public static Find_category fromXML(Tokenizer xml)
      throws InvalidParameterException, WrappedException
   {
      return (Find_category)Helper.deserialize("http://vendor.example/uddi/category/v3/5.0",
                                               "find_category", Find_categoryDeserializer.getInstance(),
                                               xml);
   }

   public static Find_category fromXML(Tokenizer xml, Map xns)
      throws InvalidParameterException, WrappedException
   {
      return (Find_category)Helper.deserialize("http://vendor.example/uddi/category/v3/5.0",
                                               "find_category", Find_categoryDeserializer.getInstance(),
                                               xml, xns);
   }

   /**
    * Validates the parent part first, then the qualifier list if present, then the required keyed
    * reference. A missing keyedReference is therefore reported only after the list has passed its
    * own check.
    */
   public void check() throws InvalidParameterException {
      super.check();
      if (findQualifierArrayList != null) {
         findQualifierArrayList.check();
      }
      if (keyedReference == null) {
         throw new InvalidParameterException(
            InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
            ResourceBundle.getString("EXC_IsNull_P1", "Find_category.keyedReference"));
      } else {
         keyedReference.check();
      }
   }

   /**
    * Returns true only when all five fields end up null, meaning the request carries nothing. A
    * qualifier list that normalizes to empty is set to null and does not count as content. The
    * keyed reference is normalized in place and, when present, always makes the result false.
    * Example: authInfo "x" with every other field null gives false.
    */
   public boolean normalize() {
      boolean flag = true;
      if (authInfo != null) {
         flag = false;
      }
      if (findQualifierArrayList != null) {
         if (findQualifierArrayList.normalize()) {
            findQualifierArrayList = null;
         } else {
            flag = false;
         }
      }
      if (keyedReference != null) {
         keyedReference.normalize();
         flag = false;
      }
      if (maxRows != null) {
         flag = false;
      }
      if (listHead != null) {
         flag = false;
      }
      return flag;
   }

   /**
    * Clones the qualifier list and keyed reference through their own clone methods so the copy
    * holds its own objects; the Integers are rewrapped with the same values, and authInfo stays
    * shared as an immutable String.
    */
   public Object clone() throws CloneNotSupportedException {
      Find_category theClone = (Find_category)super.clone();
      if (findQualifierArrayList != null) {
         theClone.findQualifierArrayList = (FindQualifierArrayList)findQualifierArrayList.clone();
      }
      if (keyedReference != null) {
         theClone.keyedReference = (KeyedReference)keyedReference.clone();
      }
      if (maxRows != null) {
         theClone.maxRows = new Integer(maxRows.intValue());
      }
      if (listHead != null) {
         theClone.listHead = new Integer(listHead.intValue());
      }
      return theClone;
   }


   public boolean equals(Object other) {
      if (this == other) return true;

      if (!(other instanceof Find_category)) return false;

      final Find_category that = (Find_category)other;

      // Each field is compared null-safely: two nulls match, while a null against a non-null does
      // not.
      if (authInfo != null ? !authInfo.equals(that.authInfo) : that.authInfo != null) return false;
      if (findQualifierArrayList != null ? !findQualifierArrayList.equals(that.findQualifierArrayList) : that.findQualifierArrayList != null) return false;
      if (keyedReference != null ? !keyedReference.equals(that.keyedReference) : that.keyedReference != null) return false;
      if (maxRows != null ? !maxRows.equals(that.maxRows) : that.maxRows != null) return false;
      if (listHead != null ? !listHead.equals(that.listHead) : that.listHead != null) return false;

      return true;
   }

   /**
    * Starts from the superclass hash and folds in each field with multiplier 29, using 0 for null,
    * in the same field order as equals.
    */
   public int hashCode() {
      int result = super.hashCode();
      result = 29 * result + (authInfo != null ? authInfo.hashCode() : 0);
      result = 29 * result + (findQualifierArrayList != null ? findQualifierArrayList.hashCode() : 0);
      result = 29 * result + (keyedReference != null ? keyedReference.hashCode() : 0);
      result = 29 * result + (maxRows != null ? maxRows.hashCode() : 0);
      result = 29 * result + (listHead != null ? listHead.hashCode() : 0);
      return result;
   }
}
