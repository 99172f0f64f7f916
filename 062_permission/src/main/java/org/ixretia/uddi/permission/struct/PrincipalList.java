package org.ixretia.uddi.permission.struct;

import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Map;

import org.garnetor.util.WrappedException;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.Tokenizer;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.struct.ListDescription;
import org.ixretia.uddi.permission.serialization.PrincipalListDeserializer;
import org.ixretia.uddi.permission.serialization.PrincipalListSerializer;
import org.ixretia.uddi.permission.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *
 * Java Class for principalList.
 */
public class PrincipalList extends UDDIObject implements Cloneable, Serializable {

  /**
   * No-arg constructor leaves all three fields null. check() accepts that, because each child is
   * checked only when present.
   */
  public PrincipalList() {
    super();
  }

  /**
   * Java Constructor for principalList.
   */
  public PrincipalList(ListDescription listDescription, PrincipalArrayList principalArrayList, Boolean truncated) throws InvalidParameterException {
    // Stores the arguments as given, with no null checks. The list reference is kept rather than
    // copied, so later changes the caller makes to it show through here.
    super();
    setListDescription(listDescription);

    setPrincipalArrayList(principalArrayList);
    setTruncated(truncated);

  }

  protected ListDescription listDescription;
  protected PrincipalArrayList principalArrayList;
  /**
   * A null truncated means absent, which differs from Boolean.FALSE in equals, hashCode and
   * normalize.
   */
  protected Boolean truncated;

  /**
   * Gets the listDescription field.
   *
   * @return The listDescription field.
   */
  public ListDescription getListDescription() {
    return listDescription;
  }


  /**
   * Sets the listDescription field.
   *
   * @param p ListDescription
   */
  public void setListDescription(ListDescription p) {
    listDescription = p;
  }

/**
 * Adds item of Principal class to the array. Creates the array
 * if necessary.
 *
 * @param item Principal
 */
  public void addPrincipal(Principal item) {
    // The list is created on the first add. Until then it stays null, which equals and normalize
    // treat as a different state from an empty list.
    if (principalArrayList == null) {
      principalArrayList = new PrincipalArrayList();
    }
    principalArrayList.add(item);
  }

  /**
   * Gets the principalArrayList field.
   *
   * @return The principalArrayList field.
   */
  public PrincipalArrayList getPrincipalArrayList() {
    // Returns the live list held by this object. Changes made through it alter this object.
    return principalArrayList;
  }


  /**
   * Sets the principalArrayList field.
   *
   * @param p PrincipalArrayList
   */
  public void setPrincipalArrayList(PrincipalArrayList p) {
    // Keeps the given reference and accepts null. A later addPrincipal appends to this same list.
    principalArrayList = p;
  }

  /**
   * Gets the truncated field.
   *
   * @return The truncated field.
   */
  public Boolean getTruncated() {
    return truncated;
  }


  /**
   * Sets the truncated field.
   *
   * @param p Boolean
   */
  public void setTruncated(Boolean p) {
    truncated = p;
  }
  ////////////////// Serialization and deserialization functions //////////////////

/**
 * Serializes the PrincipalList into an XML string. Just a convenience method.
 *
 * @return the XML string representation of the PrincipalList.
 */
  public String toXML() {
    // All serialize and deserialize calls here use the 5.5 permission namespace and the element
    // name "principalList". Keep them in step so that fromXML reads what toXML writes.
    return Helper.serialize(this, "http://ixretia.com/uddi/permission/5.5", "principalList", PrincipalListSerializer.getInstance());
  }

/**
 * Serializes the PrincipalList into an XML string. Just a convenience method.
 *
 * @param buffer StringBuffer the PrincipalList representation to be appended into an XML string.
 */
  public void toXML(StringBuffer buffer) {
    Helper.serialize(this, "http://ixretia.com/uddi/permission/5.5", "principalList", PrincipalListSerializer.getInstance(), buffer);
  }

/**
 * Serializes the PrincipalList into a DOM document.
 *
 * @param document Document in which the XML representation of the PrincipalList
 *                                   will be created.
 * @return Element representing the PrincipalList.
 */
  public Element toXML(Document document) {
    return Helper.serialize(this, "http://ixretia.com/uddi/permission/5.5", "principalList", PrincipalListSerializer.getInstance(), document);
  }

/**
 * Serializes the PrincipalList into a java.io.Writer.
 *
 * @param writer The java.io.Writer into which the PrincipalList will be serialized.
 */
  public void toXML(Writer writer) {
    Helper.serialize(this, "http://ixretia.com/uddi/permission/5.5", "principalList", PrincipalListSerializer.getInstance(), writer);
  }

/**
 * Serializes the PrincipalList by using the passed TokenWriter
 *
 * @param tokenWriter A TokenWriter which will be used for serialization
 */
  public void toXML(TokenWriter tokenWriter) {
    Helper.serialize(this, "http://ixretia.com/uddi/permission/5.5", "principalList", PrincipalListSerializer.getInstance(), tokenWriter);
  }

/**
 * Serializes the PrincipalList by using the passed TokenWriter and namespace to prefix map
 *
 * @param tokenWriter A TokenWriter which will be used for serialization
 * @param namespaceToPrefixMap Namespace to prefix map
 */
  public void toXML(TokenWriter tokenWriter, Map namespaceToPrefixMap) {
    Helper.serialize(this, "http://ixretia.com/uddi/permission/5.5", "principalList", PrincipalListSerializer.getInstance(), tokenWriter, namespaceToPrefixMap);
  }

/**
 * Deserialize the PrincipalList from an XML string.
 *
 * @param xml String XML representation of a PrincipalList to be deserialized.
 *
 * @return PrincipalList object made from its XML representation.
 *
 * @exception  InvalidParameterException   Thrown when the semantics of the input is not correct.
 */
  public static PrincipalList fromXML(String xml) throws InvalidParameterException, WrappedException {
    return (PrincipalList) Helper.deserialize("http://ixretia.com/uddi/permission/5.5", "principalList", PrincipalListDeserializer.getInstance(), xml);
  }

/**
 * Deserialize the PrincipalList from an XML representation contained by a DOM Element.
 *
 * @param element DOM Element that contains the XML representation of a PrincipalList to be deserialized.
 *
 * @return PrincipalList object made from its XML representation.
 *
 * @exception  InvalidParameterException   Thrown when the semantics of the input is not correct.
 */
  public static PrincipalList fromXML(Element element) throws InvalidParameterException, WrappedException {
    return (PrincipalList) Helper.deserialize("http://ixretia.com/uddi/permission/5.5", "principalList", PrincipalListDeserializer.getInstance(), element);
  }

/**
 * Deserialize the PrincipalList from an XML representation read by the reader.
 *
 * @param reader Reader which reads the XML representation of a PrincipalList to be deserialized.
 *
 * @return PrincipalList object made from its XML representation.
 *
 * @exception  InvalidParameterException   Thrown when the semantics of the input is not correct.
 */
  public static PrincipalList fromXML(Reader reader) throws InvalidParameterException, WrappedException {
    return (PrincipalList) Helper.deserialize("http://ixretia.com/uddi/permission/5.5", "principalList", PrincipalListDeserializer.getInstance(), reader);
  }

/**
 * Deserialize the PrincipalList from an XML representation contained by the tokenizer
 *
 * @param tokenizer Tokenizer which reads the XML representation of a PrincipalList to be deserialized.
 *
 * @return PrincipalList object made from its XML representation.
 *
 * @exception  InvalidParameterException   Thrown when the semantics of the input is not correct.
 */
  public static PrincipalList fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
    return (PrincipalList) Helper.deserialize("http://ixretia.com/uddi/permission/5.5", "principalList", PrincipalListDeserializer.getInstance(), tokenizer);
  }

/**
 * Deserialize the PrincipalList from an XML representation contained by the tokenizer
 *
 * @param tokenizer Tokenizer which reads the XML representation of a PrincipalList to be deserialized.
 * @param namespaceToPrefixMap Namespace to prefix map
 *
 * @return PrincipalList object made from its XML representation.
 *
 * @exception  InvalidParameterException   Thrown when the semantics of the input is not correct.
 */
  public static PrincipalList fromXML(Tokenizer tokenizer, Map namespaceToPrefixMap) throws InvalidParameterException, WrappedException {
    return (PrincipalList) Helper.deserialize("http://ixretia.com/uddi/permission/5.5", "principalList", PrincipalListDeserializer.getInstance(), tokenizer, namespaceToPrefixMap);
  }
  ////////////////// Semantic Check functions //////////////////

  /**
   * Does the semantic checks.
   *
   * @exception InvalidParameterException Thrown if some values are invalid.
   */
  public void check() throws InvalidParameterException {
    // truncated is not checked at all. listDescription and the list are validated only when
    // present, so neither is required.
    super.check();
    if (listDescription != null) {
      listDescription.check();

    }
    if (principalArrayList != null) {
      principalArrayList.check();

    }
  }

  /**
   * Does the normalization. Calls normalize on the child components.
   *
   * @return True if the structure is totally normalized;
   * false otherwise.
   */
  public boolean normalize() {

    // A child whose own normalize() returns true is dropped by setting it to null. Any child that
    // stays makes the result false. For example, if the description normalizes away and the list
    // does not, the description becomes null, the list is kept, and the result is false.
    boolean result = true;
    if (listDescription != null) {
      if (listDescription.normalize()) {
        listDescription = null;
      } else {
        result = false;
      }
    }
    if (principalArrayList != null) {
      if (principalArrayList.normalize()) {
        principalArrayList = null;
      } else {
        result = false;
      }
    }
    // truncated is never cleared here. Any non-null value, even Boolean.FALSE, stops the structure
    // from counting as fully normalized.
    if (truncated != null) {
      result = false;
    }
    return result;
  }

  ////////////////// End Semantic Check functions //////////////////

  public Object clone() throws CloneNotSupportedException {
    // Children are cloned so the copy can be changed without touching this object. truncated
    // becomes a new Boolean with the same value.
    PrincipalList theClone = (PrincipalList) super.clone();
    if (listDescription != null) {
      theClone.listDescription = (ListDescription) listDescription.clone();
    }
    if (principalArrayList != null) {
      theClone.principalArrayList = (PrincipalArrayList) principalArrayList.clone();
    }
    if (truncated != null) {
      theClone.truncated = new Boolean(truncated.booleanValue());
    }
    return theClone;

  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof PrincipalList)) return false;

    final PrincipalList principalList = (PrincipalList) o;

    // Compares the three fields only; a field that is null on one side and set on the other makes
    // the objects unequal.
    if (listDescription != null ? !listDescription.equals(principalList.listDescription) : principalList.listDescription != null) return false;
    if (principalArrayList != null ? !principalArrayList.equals(principalList.principalArrayList) : principalList.principalArrayList != null) return false;
    if (truncated != null ? !truncated.equals(principalList.truncated) : principalList.truncated != null) return false;

    return true;
  }

  public int hashCode() {
    // Folds in the superclass hash, then each field with multiplier 29, where a null field adds 0.
    // With super hash h and field hashes d, a and t, the result is 24389h + 841d + 29a + t,
    // wrapping on int overflow.
    int result = super.hashCode();
    result = 29 * result + (listDescription != null ? listDescription.hashCode() : 0);
    result = 29 * result + (principalArrayList != null ? principalArrayList.hashCode() : 0);
    result = 29 * result + (truncated != null ? truncated.hashCode() : 0);
    return result;
  }
}
