/*
 * Holds two optional Keys collections, one for saving and one for deletion, and converts them to
 * and from XML under the approvalKeys element. Serialization goes through Helper with the
 * ApprovalKeysSerializer singleton, and parsing goes through the ApprovalKeysDeserializer
 * singleton. Both have overloads for strings, DOM nodes, character streams and token streams.
 * check, normalize, clone, equals and hashCode each walk both Keys fields in the same order and
 * treat null as absent.
 */
package org.ixretia.uddi.approval.v3.struct;

import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Map;

import org.garnetor.util.WrappedException;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.Tokenizer;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.approval.v3.serialization.ApprovalKeysDeserializer;
import org.ixretia.uddi.approval.v3.serialization.ApprovalKeysSerializer;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.ixretia.uddi.client.base.UDDIObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ApprovalKeys extends UDDIObject implements Cloneable, Serializable {
   /**
    * Either field may be null, and every method below treats null as not present rather than as an
    * error.
    */
   protected Keys keys4Saving;
   protected Keys keys4Deletion;

   public ApprovalKeys() {
   }

   /**
    * Both arguments may be null, and the setters store them as given without validation.
    */
   public ApprovalKeys(Keys keys4Saving, Keys keys4Deletion) throws InvalidParameterException {
      this.setKeys4Saving(keys4Saving);
      this.setKeys4Deletion(keys4Deletion);
   }

   public Keys getKeys4Saving() {
      return this.keys4Saving;
   }

   public void setKeys4Saving(Keys value) {
      this.keys4Saving = value;
   }

   public Keys getKeys4Deletion() {
      return this.keys4Deletion;
   }

   public void setKeys4Deletion(Keys value) {
      this.keys4Deletion = value;
   }

   /**
    * Returns the serialized text. The other overloads write into a caller-supplied buffer, DOM
    * document, writer or token writer, and all of them pass the same namespace, element name and
    * serializer singleton.
    */
   public String toXML() {
      return Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "approvalKeys", ApprovalKeysSerializer.getInstance());
   }

   public void toXML(StringBuffer sb) {
      Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "approvalKeys", ApprovalKeysSerializer.getInstance(), sb);
   }

   public Element toXML(Document document) {
      return Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "approvalKeys", ApprovalKeysSerializer.getInstance(), document);
   }

   public void toXML(Writer out) {
      Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "approvalKeys", ApprovalKeysSerializer.getInstance(), out);
   }

   public void toXML(TokenWriter out) {
      Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "approvalKeys", ApprovalKeysSerializer.getInstance(), out);
   }

   public void toXML(TokenWriter out, Map ns) {
      Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "approvalKeys", ApprovalKeysSerializer.getInstance(), out, ns);
   }

   /**
    * The result of Helper.deserialize is cast to ApprovalKeys, so any other returned type would
    * throw ClassCastException here. The overloads below differ only in the input source.
    */
   public static ApprovalKeys fromXML(String xml) throws InvalidParameterException, WrappedException {
      return (ApprovalKeys)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "approvalKeys", ApprovalKeysDeserializer.getInstance(), xml);
   }

   public static ApprovalKeys fromXML(Element element) throws InvalidParameterException, WrappedException {
      return (ApprovalKeys)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "approvalKeys", ApprovalKeysDeserializer.getInstance(), element);
   }

   public static ApprovalKeys fromXML(Reader reader) throws InvalidParameterException, WrappedException {
      return (ApprovalKeys)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "approvalKeys", ApprovalKeysDeserializer.getInstance(), reader);
   }

   public static ApprovalKeys fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
      return (ApprovalKeys)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "approvalKeys", ApprovalKeysDeserializer.getInstance(), tokenizer);
   }

   public static ApprovalKeys fromXML(Tokenizer tokenizer, Map ns) throws InvalidParameterException, WrappedException {
      return (ApprovalKeys)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "approvalKeys", ApprovalKeysDeserializer.getInstance(), tokenizer, ns);
   }

   /**
    * Runs the base check first, then calls check on each present Keys. A null field passes, and
    * the exception from the first failing check propagates unchanged.
    */
   public void check() throws InvalidParameterException {
      super.check();
      if (this.keys4Saving != null) {
         this.keys4Saving.check();
      }

      if (this.keys4Deletion != null) {
         this.keys4Deletion.check();
      }

   }

   /**
    * Returns true when nothing is left filled. A child whose own normalize reports empty is set to
    * null, so after a call any non-null field is one that reported content. Example: if
    * keys4Saving reports empty and keys4Deletion is null, keys4Saving becomes null and the result
    * is true. If keys4Deletion had reported content instead, the result would be false.
    */
   public boolean normalize() {
      boolean notFilledContainees = true;
      if (this.keys4Saving != null) {
         if (this.keys4Saving.normalize()) {
            this.keys4Saving = null;
         } else {
            notFilledContainees = false;
         }
      }

      if (this.keys4Deletion != null) {
         if (this.keys4Deletion.normalize()) {
            this.keys4Deletion = null;
         } else {
            notFilledContainees = false;
         }
      }

      return notFilledContainees;
   }

   /**
    * Replaces each non-null Keys with its own clone, so the copy does not share key collections
    * with this object. Null fields are left as super.clone produced them.
    */
   public Object clone() throws CloneNotSupportedException {
      ApprovalKeys theClone = (ApprovalKeys)super.clone();
      if (this.keys4Saving != null) {
         theClone.keys4Saving = (Keys)this.keys4Saving.clone();
      }

      if (this.keys4Deletion != null) {
         theClone.keys4Deletion = (Keys)this.keys4Deletion.clone();
      }

      return theClone;
   }

   /**
    * Compares only the two Keys fields, null-safely, and never consults the base class, so state
    * held by UDDIObject does not affect equality.
    */
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ApprovalKeys)) {
         return false;
      } else {
         ApprovalKeys otherObject = (ApprovalKeys)other;
         if (this.keys4Saving != null) {
            if (!this.keys4Saving.equals(otherObject.keys4Saving)) {
               return false;
            }
         } else if (otherObject.keys4Saving != null) {
            return false;
         }

         if (this.keys4Deletion != null) {
            if (!this.keys4Deletion.equals(otherObject.keys4Deletion)) {
               return false;
            }
         } else if (otherObject.keys4Deletion != null) {
            return false;
         }

         return true;
      }
   }

   /**
    * Folds in each field with multiplier 29, using 0 for null. With both fields null the result is
    * the base hash times 841. Int overflow wraps silently.
    */
   public int hashCode() {
      int hash = super.hashCode();
      hash = hash * 29 + (this.keys4Saving != null ? this.keys4Saving.hashCode() : 0);
      hash = hash * 29 + (this.keys4Deletion != null ? this.keys4Deletion.hashCode() : 0);
      return hash;
   }
}
