/*
 * Holds two optional EntitiesDetail parts, one for entities to save and one for entities to
 * delete. It converts itself to and from XML through Helper, as the approvalEntitiesDetail element
 * in the approval 5.0 namespace, using the matching serializer and deserializer singletons. The
 * check, normalize, clone, equals and hashCode methods each treat a null part as absent and handle
 * each non-null part through that part's own method.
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
import org.ixretia.uddi.approval.v3.serialization.ApprovalEntitiesDetailDeserializer;
import org.ixretia.uddi.approval.v3.serialization.ApprovalEntitiesDetailSerializer;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.ixretia.uddi.client.base.UDDIObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ApprovalEntitiesDetail extends UDDIObject implements Cloneable, Serializable {

  protected EntitiesDetail entitiesDetail4Saving;
  protected EntitiesDetail entitiesDetail4Deletion;

  //constructor
  public ApprovalEntitiesDetail(){ }
  /**
   * Either argument may be null; the setters store the references as given without validation.
   */
  public ApprovalEntitiesDetail(final  EntitiesDetail entitiesDetail4Saving,final  EntitiesDetail entitiesDetail4Deletion) throws InvalidParameterException{

    setEntitiesDetail4Saving(entitiesDetail4Saving);
    setEntitiesDetail4Deletion(entitiesDetail4Deletion);
  }

  //Attribute getters/setters
  public EntitiesDetail getEntitiesDetail4Saving(){ return entitiesDetail4Saving; }
  public void setEntitiesDetail4Saving(final EntitiesDetail entitiesDetail4Saving){ this.entitiesDetail4Saving = entitiesDetail4Saving; }
  public EntitiesDetail getEntitiesDetail4Deletion(){ return entitiesDetail4Deletion; }
  public void setEntitiesDetail4Deletion(final EntitiesDetail entitiesDetail4Deletion){ this.entitiesDetail4Deletion = entitiesDetail4Deletion; }


  /**
   * Each toXML overload passes the same element name and serializer to Helper and differs only in
   * the output target: string, buffer, DOM document, writer or token stream.
   */
  public String toXML(){
    return Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "approvalEntitiesDetail", ApprovalEntitiesDetailSerializer.getInstance());
  }

  public void toXML(StringBuffer buffer){
    Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "approvalEntitiesDetail", ApprovalEntitiesDetailSerializer.getInstance(), buffer);
  }

  public Element toXML(Document doc){
    return Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "approvalEntitiesDetail", ApprovalEntitiesDetailSerializer.getInstance(), doc);
  }

  public void toXML(Writer writer){
    Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "approvalEntitiesDetail", ApprovalEntitiesDetailSerializer.getInstance(), writer);
  }

  public void toXML(TokenWriter writer){
    Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "approvalEntitiesDetail", ApprovalEntitiesDetailSerializer.getInstance(), writer);
  }

  /**
   * The mapping argument is passed on to Helper along with the serializer.
   */
  public void toXML(TokenWriter writer, Map mapping){
    Helper.serialize(this, "http://ixretia.com/uddi/approval/5.0", "approvalEntitiesDetail", ApprovalEntitiesDetailSerializer.getInstance(), writer, mapping);
  }

  /**
   * Each fromXML overload parses through the matching deserializer and casts the result, so a
   * different registered type would surface as ClassCastException.
   */
  public static ApprovalEntitiesDetail fromXML(String xml) throws InvalidParameterException, WrappedException{
    return (ApprovalEntitiesDetail)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "approvalEntitiesDetail", ApprovalEntitiesDetailDeserializer.getInstance(),xml);
  }

  public static ApprovalEntitiesDetail fromXML(Element element) throws InvalidParameterException, WrappedException{
    return (ApprovalEntitiesDetail)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "approvalEntitiesDetail", ApprovalEntitiesDetailDeserializer.getInstance(),element);
  }

  public static ApprovalEntitiesDetail fromXML(Reader reader) throws InvalidParameterException, WrappedException{
    return (ApprovalEntitiesDetail)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "approvalEntitiesDetail", ApprovalEntitiesDetailDeserializer.getInstance(),reader);
  }

  public static ApprovalEntitiesDetail fromXML(Tokenizer tok) throws InvalidParameterException, WrappedException{
    return (ApprovalEntitiesDetail)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "approvalEntitiesDetail", ApprovalEntitiesDetailDeserializer.getInstance(),tok);
  }

  public static ApprovalEntitiesDetail fromXML(Tokenizer tok, Map mapping) throws InvalidParameterException, WrappedException{
    return (ApprovalEntitiesDetail)Helper.deserialize("http://ixretia.com/uddi/approval/5.0", "approvalEntitiesDetail", ApprovalEntitiesDetailDeserializer.getInstance(),tok, mapping);
  }

  /**
   * The base check runs first, then each present part is checked; a missing part is not an error.
   */
  public void check() throws InvalidParameterException {
    super.check();
    if(entitiesDetail4Saving!=null){
      entitiesDetail4Saving.check();
    }
    if(entitiesDetail4Deletion!=null){
      entitiesDetail4Deletion.check();
    }
  }

  /**
   * Clears each part whose own normalize returns true, and returns true only if both parts end up
   * null. Example: if the saving part returns true and the deletion part returns false, the saving
   * part is set to null, the deletion part is kept, and the result is false.
   */
  public boolean normalize(){
    boolean result = true;
    if(entitiesDetail4Saving!=null){
      if(entitiesDetail4Saving.normalize()){
        entitiesDetail4Saving=null;
      }else{
        result = false;
      }
    }
    if(entitiesDetail4Deletion!=null){
      if(entitiesDetail4Deletion.normalize()){
        entitiesDetail4Deletion=null;
      }else{
        result = false;
      }
    }
    return result;
  }

  /**
   * The two parts are replaced with their own clones, so changing a part of the copy does not
   * affect the original.
   */
  public Object clone() throws CloneNotSupportedException {
    ApprovalEntitiesDetail theClone=(ApprovalEntitiesDetail)super.clone();
    if(entitiesDetail4Saving!=null){
      theClone.entitiesDetail4Saving=(EntitiesDetail)entitiesDetail4Saving.clone();
    }
    if(entitiesDetail4Deletion!=null){
      theClone.entitiesDetail4Deletion=(EntitiesDetail)entitiesDetail4Deletion.clone();
    }
    return theClone;
  }

  /**
   * Compares only the two parts, where a null part equals only a null part. The instanceof test
   * lets an instance of a subclass compare equal.
   */
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof ApprovalEntitiesDetail)) return false;
    ApprovalEntitiesDetail cmp = (ApprovalEntitiesDetail)other;

    if(entitiesDetail4Saving!=null ? !entitiesDetail4Saving.equals(cmp.entitiesDetail4Saving) : cmp.entitiesDetail4Saving!=null){
      return false;
    }
    if(entitiesDetail4Deletion!=null ? !entitiesDetail4Deletion.equals(cmp.entitiesDetail4Deletion) : cmp.entitiesDetail4Deletion!=null){
      return false;
    }
    return true;
  }

  /**
   * Starts from the base hash and folds in each part with multiplier 29, a null part counting as
   * 0. With base hash h and both parts null the result is 29*29*h.
   */
  public int hashCode(){
    int result = super.hashCode();
    result = 29 * result + (entitiesDetail4Saving!=null ? entitiesDetail4Saving.hashCode() : 0);
    result = 29 * result + (entitiesDetail4Deletion!=null ? entitiesDetail4Deletion.hashCode() : 0);
    return result;
  }
}
