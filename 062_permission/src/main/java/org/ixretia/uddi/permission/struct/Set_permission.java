package org.ixretia.uddi.permission.struct;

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
import org.ixretia.uddi.permission.serialization.Set_permissionDeserializer;
import org.ixretia.uddi.permission.serialization.Set_permissionSerializer;
import org.ixretia.uddi.permission.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *
 * Java Class for set_permission.
 */
public class Set_permission extends UDDIObject implements Cloneable, Serializable {

  /**
   * No-arg constructor leaves permissionDescriptors null, a value the setter refuses. check() is
   * what then reports the missing element.
   */
  public Set_permission() {
    super();
  }

  /**
   * Java Constructor for set_permission.
   */
  public Set_permission(PermissionDescriptors permissionDescriptors) throws InvalidParameterException {
    // Goes through the setter, so a null argument throws InvalidParameterException instead of
    // building an incomplete object.
    super();
    setPermissionDescriptors(permissionDescriptors);

  }

  /**
   * Java Constructor for set_permission.
   */
  public Set_permission(PermissionDescriptors permissionDescriptors, String authInfo) throws InvalidParameterException {
    super();
    setPermissionDescriptors(permissionDescriptors);

    setAuthInfo(authInfo);

  }

  protected PermissionDescriptors permissionDescriptors;
  /**
   * Optional and never validated here. null means absent.
   */
  protected String authInfo;

  /**
   * Gets the permissionDescriptors field.
   *
   * @return The permissionDescriptors field.
   */
  public PermissionDescriptors getPermissionDescriptors() {
    return permissionDescriptors;
  }


  /**
   * Sets the permissionDescriptors field.
   *
   * @param p PermissionDescriptors, must not be null
   */
  public void setPermissionDescriptors(PermissionDescriptors p) throws InvalidParameterException {
    // permissionDescriptors is required. Null is rejected here with E_MISSING_REQUIRED_ELEMENT,
    // the same error check() raises for a null field.
    if (p == null) {
      throw new InvalidParameterException(
        InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
        ResourceBundle.getString("EXC_IsNull_P1", "Set_permission.permissionDescriptors"));
    }
    permissionDescriptors = p;
  }

  /**
   * Gets the authInfo field.
   *
   * @return The authInfo field.
   */
  public String getAuthInfo() {
    return authInfo;
  }


  /**
   * Sets the authInfo field.
   *
   * @param p java.lang.String
   */
  public void setAuthInfo(String p) {
    // Any value is accepted, null included.
    authInfo = p;
  }
  ////////////////// Serialization and deserialization functions //////////////////

/**
 * Serializes the Set_permission into an XML string. Just a convenience method.
 *
 * @return the XML string representation of the Set_permission.
 */
  public String toXML() {
    // All serialize and deserialize calls here use the 5.0 permission namespace and the element
    // name "set_permission". Keep them in step so that fromXML reads what toXML writes.
    return Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "set_permission", Set_permissionSerializer.getInstance());
  }

/**
 * Serializes the Set_permission into an XML string. Just a convenience method.
 *
 * @param buffer StringBuffer the Set_permission representation to be appended into an XML string.
 */
  public void toXML(StringBuffer buffer) {
    Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "set_permission", Set_permissionSerializer.getInstance(), buffer);
  }

/**
 * Serializes the Set_permission into a DOM document.
 *
 * @param document Document in which the XML representation of the Set_permission
 *                                   will be created.
 * @return Element representing the Set_permission.
 */
  public Element toXML(Document document) {
    return Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "set_permission", Set_permissionSerializer.getInstance(), document);
  }

/**
 * Serializes the Set_permission into a java.io.Writer.
 *
 * @param writer The java.io.Writer into which the Set_permission will be serialized.
 */
  public void toXML(Writer writer) {
    Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "set_permission", Set_permissionSerializer.getInstance(), writer);
  }

/**
 * Serializes the Set_permission by using the passed TokenWriter
 *
 * @param tokenWriter A TokenWriter which will be used for serialization
 */
  public void toXML(TokenWriter tokenWriter) {
    Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "set_permission", Set_permissionSerializer.getInstance(), tokenWriter);
  }

/**
 * Serializes the Set_permission by using the passed TokenWriter and namespace to prefix map
 *
 * @param tokenWriter A TokenWriter which will be used for serialization
 * @param namespaceToPrefixMap Namespace to prefix map
 */
  public void toXML(TokenWriter tokenWriter, Map namespaceToPrefixMap) {
    Helper.serialize(this, "http://ixretia.com/uddi/permission/5.0", "set_permission", Set_permissionSerializer.getInstance(), tokenWriter, namespaceToPrefixMap);
  }

/**
 * Deserialize the Set_permission from an XML string.
 *
 * @param xml String XML representation of a Set_permission to be deserialized.
 *
 * @return Set_permission object made from its XML representation.
 *
 * @exception  InvalidParameterException   Thrown when the semantics of the input is not correct.
 */
  public static Set_permission fromXML(String xml) throws InvalidParameterException, WrappedException {
    return (Set_permission) Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "set_permission", Set_permissionDeserializer.getInstance(), xml);
  }

/**
 * Deserialize the Set_permission from an XML representation contained by a DOM Element.
 *
 * @param element DOM Element that contains the XML representation of a Set_permission to be deserialized.
 *
 * @return Set_permission object made from its XML representation.
 *
 * @exception  InvalidParameterException   Thrown when the semantics of the input is not correct.
 */
  public static Set_permission fromXML(Element element) throws InvalidParameterException, WrappedException {
    return (Set_permission) Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "set_permission", Set_permissionDeserializer.getInstance(), element);
  }

/**
 * Deserialize the Set_permission from an XML representation read by the reader.
 *
 * @param reader Reader which reads the XML representation of a Set_permission to be deserialized.
 *
 * @return Set_permission object made from its XML representation.
 *
 * @exception  InvalidParameterException   Thrown when the semantics of the input is not correct.
 */
  public static Set_permission fromXML(Reader reader) throws InvalidParameterException, WrappedException {
    return (Set_permission) Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "set_permission", Set_permissionDeserializer.getInstance(), reader);
  }

/**
 * Deserialize the Set_permission from an XML representation contained by the tokenizer
 *
 * @param tokenizer Tokenizer which reads the XML representation of a Set_permission to be deserialized.
 *
 * @return Set_permission object made from its XML representation.
 *
 * @exception  InvalidParameterException   Thrown when the semantics of the input is not correct.
 */
  public static Set_permission fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
    return (Set_permission) Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "set_permission", Set_permissionDeserializer.getInstance(), tokenizer);
  }

/**
 * Deserialize the Set_permission from an XML representation contained by the tokenizer
 *
 * @param tokenizer Tokenizer which reads the XML representation of a Set_permission to be deserialized.
 * @param namespaceToPrefixMap Namespace to prefix map
 *
 * @return Set_permission object made from its XML representation.
 *
 * @exception  InvalidParameterException   Thrown when the semantics of the input is not correct.
 */
  public static Set_permission fromXML(Tokenizer tokenizer, Map namespaceToPrefixMap) throws InvalidParameterException, WrappedException {
    return (Set_permission) Helper.deserialize("http://ixretia.com/uddi/permission/5.0", "set_permission", Set_permissionDeserializer.getInstance(), tokenizer, namespaceToPrefixMap);
  }
  ////////////////// Semantic Check functions //////////////////

  /**
   * Does the semantic checks.
   *
   * @exception InvalidParameterException Thrown if some values are invalid.
   */
  public void check() throws InvalidParameterException {
    super.check();
    // The required element is checked again here because the no-arg constructor and
    // deserialization can leave it null without going through the setter's guard.
    if (permissionDescriptors == null) {
      throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
        ResourceBundle.getString("EXC_IsNull_P1", "Set_permission.permissionDescriptors"));
    } else {

      permissionDescriptors.check();

    }
  }

  /**
   * Does the normalization. Calls normalize on the child components.
   *
   * @return True if the structure is totally normalized;
   * false otherwise.
   */
  public boolean normalize() {

    // The result is true only when both fields are null. permissionDescriptors is never dropped
    // even if it normalizes to nothing, so any instance that holds it returns false. A non-null
    // authInfo, even an empty one, also returns false.
    boolean result = true;
    if (authInfo != null) {
      result = false;
    }
    if (permissionDescriptors != null) {
      // required element: normalized but always kept
      permissionDescriptors.normalize();
      result = false;

    }
    return result;
  }

  ////////////////// End Semantic Check functions //////////////////

  public Object clone() throws CloneNotSupportedException {
    // permissionDescriptors is cloned. authInfo is a String, which is immutable, so sharing the
    // reference between the copy and this object is enough.
    Set_permission theClone = (Set_permission) super.clone();
    if (permissionDescriptors != null) {
      theClone.permissionDescriptors = (PermissionDescriptors) permissionDescriptors.clone();
    }
    return theClone;

  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof Set_permission)) return false;

    final Set_permission set_permission = (Set_permission) o;

    // authInfo takes part in equality. Two requests with the same descriptors but different
    // authInfo are unequal.
    if (authInfo != null ? !authInfo.equals(set_permission.authInfo) : set_permission.authInfo != null) return false;
    if (permissionDescriptors != null ? !permissionDescriptors.equals(set_permission.permissionDescriptors) : set_permission.permissionDescriptors != null) return false;

    return true;
  }

  public int hashCode() {
    int result = super.hashCode();
    // The superclass hash, then authInfo, then permissionDescriptors, each combined with
    // multiplier 29, where null adds 0. With hashes h, s and p, the result is 841h + 29s + p,
    // wrapping on int overflow.
    result = 29 * result + (authInfo != null ? authInfo.hashCode() : 0);
    result = 29 * result + (permissionDescriptors != null ? permissionDescriptors.hashCode() : 0);
    return result;
  }
}
