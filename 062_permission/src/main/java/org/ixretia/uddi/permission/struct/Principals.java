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
import org.ixretia.uddi.permission.serialization.PrincipalsDeserializer;
import org.ixretia.uddi.permission.serialization.PrincipalsSerializer;
import org.ixretia.uddi.permission.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *
 * Java Class for principals.
 */
public class Principals extends UDDIObject implements Cloneable, Serializable {

  /**
   * No-arg constructor leaves the list null. check() and normalize() both accept that state.
   */
  public Principals() {
    super();
  }

  /**
   * Java Constructor for principals.
   */
  public Principals(PrincipalArrayList principalArrayList) throws InvalidParameterException {
    // Stores the given list reference without copying it. null is allowed.
    super();
    setPrincipalArrayList(principalArrayList);

  }

  protected PrincipalArrayList principalArrayList;

  /**
   * Adds item of Principal class to the array. Creates the array
   * if necessary.
   *
   * @param item Principal
   */
  public void addPrincipal(Principal item) {
    // The list is created on the first add. Until then it is null, which equals and normalize
    // treat differently from an empty list.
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
  public void setPrincipalArrayList(PrincipalArrayList p) throws InvalidParameterException {
    // Declares InvalidParameterException but accepts any value, null included, and throws nothing
    // itself.
    principalArrayList = p;
  }
  ////////////////// Serialization and deserialization functions //////////////////

/**
 * Serializes the Principals into an XML string. Just a convenience method.
 *
 * @return the XML string representation of the Principals.
 */
  public String toXML() {
    // All serialize and deserialize calls here use the 5.0 permission namespace and the element
    // name "principals". PrincipalList uses 5.5, so do not copy calls between the two classes
    // without changing the namespace.
    return Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "principals", PrincipalsSerializer.getInstance());
  }

/**
 * Serializes the Principals into an XML string. Just a convenience method.
 *
 * @param buffer StringBuffer the Principals representation to be appended into an XML string.
 */
  public void toXML(StringBuffer buffer) {
    Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "principals", PrincipalsSerializer.getInstance(), buffer);
  }

/**
 * Serializes the Principals into a DOM document.
 *
 * @param document Document in which the XML representation of the Principals
 *                                   will be created.
 * @return Element representing the Principals.
 */
  public Element toXML(Document document) {
    return Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "principals", PrincipalsSerializer.getInstance(), document);
  }

/**
 * Serializes the Principals into a java.io.Writer.
 *
 * @param writer The java.io.Writer into which the Principals will be serialized.
 */
  public void toXML(Writer writer) {
    Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "principals", PrincipalsSerializer.getInstance(), writer);
  }

/**
 * Serializes the Principals by using the passed TokenWriter
 *
 * @param tokenWriter A TokenWriter which will be used for serialization
 */
  public void toXML(TokenWriter tokenWriter) {
    Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "principals", PrincipalsSerializer.getInstance(), tokenWriter);
  }

/**
 * Serializes the Principals by using the passed TokenWriter and namespace to prefix map
 *
 * @param tokenWriter A TokenWriter which will be used for serialization
 * @param namespaceToPrefixMap Namespace to prefix map
 */
  public void toXML(TokenWriter tokenWriter, Map namespaceToPrefixMap) {
    Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "principals", PrincipalsSerializer.getInstance(), tokenWriter, namespaceToPrefixMap);
  }

/**
 * Deserialize the Principals from an XML string.
 *
 * @param xml String XML representation of a Principals to be deserialized.
 *
 * @return Principals object made from its XML representation.
 *
 * @exception  InvalidParameterException   Thrown when the semantics of the input is not correct.
 */
  public static Principals fromXML(String xml) throws InvalidParameterException, WrappedException {
    return (Principals) Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "principals", PrincipalsDeserializer.getInstance(), xml);
  }

/**
 * Deserialize the Principals from an XML representation contained by a DOM Element.
 *
 * @param element DOM Element that contains the XML representation of a Principals to be deserialized.
 *
 * @return Principals object made from its XML representation.
 *
 * @exception  InvalidParameterException   Thrown when the semantics of the input is not correct.
 */
  public static Principals fromXML(Element element) throws InvalidParameterException, WrappedException {
    return (Principals) Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "principals", PrincipalsDeserializer.getInstance(), element);
  }

/**
 * Deserialize the Principals from an XML representation read by the reader.
 *
 * @param reader Reader which reads the XML representation of a Principals to be deserialized.
 *
 * @return Principals object made from its XML representation.
 *
 * @exception  InvalidParameterException   Thrown when the semantics of the input is not correct.
 */
  public static Principals fromXML(Reader reader) throws InvalidParameterException, WrappedException {
    return (Principals) Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "principals", PrincipalsDeserializer.getInstance(), reader);
  }

/**
 * Deserialize the Principals from an XML representation contained by the tokenizer
 *
 * @param tokenizer Tokenizer which reads the XML representation of a Principals to be deserialized.
 *
 * @return Principals object made from its XML representation.
 *
 * @exception  InvalidParameterException   Thrown when the semantics of the input is not correct.
 */
  public static Principals fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
    return (Principals) Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "principals", PrincipalsDeserializer.getInstance(), tokenizer);
  }

/**
 * Deserialize the Principals from an XML representation contained by the tokenizer
 *
 * @param tokenizer Tokenizer which reads the XML representation of a Principals to be deserialized.
 * @param namespaceToPrefixMap Namespace to prefix map
 *
 * @return Principals object made from its XML representation.
 *
 * @exception  InvalidParameterException   Thrown when the semantics of the input is not correct.
 */
  public static Principals fromXML(Tokenizer tokenizer, Map namespaceToPrefixMap) throws InvalidParameterException, WrappedException {
    return (Principals) Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "principals", PrincipalsDeserializer.getInstance(), tokenizer, namespaceToPrefixMap);
  }
  ////////////////// Semantic Check functions //////////////////

  /**
   * Does the semantic checks.
   *
   * @exception InvalidParameterException Thrown if some values are invalid.
   */
  public void check() throws InvalidParameterException {
    // The list is optional and is validated only when present. An empty Principals passes.
    super.check();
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

    // If the list normalizes to nothing it is dropped and the result stays true. If it keeps
    // content, the list stays and the result is false.
    boolean result = true;
    if (principalArrayList != null) {
      if (principalArrayList.normalize()) {
        principalArrayList = null;
      } else {
        result = false;
      }
    }
    return result;
  }

  ////////////////// End Semantic Check functions //////////////////

  public Object clone() throws CloneNotSupportedException {
    // The list is cloned so the copy's list can change independently of this object.
    Principals theClone = (Principals) super.clone();
    if (principalArrayList != null) {
      theClone.principalArrayList = (PrincipalArrayList) principalArrayList.clone();
    }
    return theClone;

  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof Principals)) return false;

    final Principals principals = (Principals) o;

    // Equality depends only on the list. Null on both sides counts as equal.
    if (principalArrayList != null ? !principalArrayList.equals(principals.principalArrayList) : principals.principalArrayList != null) return false;

    return true;
  }

  public int hashCode() {
    // The superclass hash times 29, plus the list hash or 0. With super hash h and list hash L,
    // the result is 29h + L, wrapping on int overflow.
    int result = super.hashCode();
    result = 29 * result + (principalArrayList != null ? principalArrayList.hashCode() : 0);
    return result;
  }
}
