/*
 * Request that asks for one stored configuration, named by a required configuration descriptor
 * plus an optional authInfo string, and serialized as get_configuration in the configurator 5.0
 * namespace. The setter and both argument constructors reject a null descriptor with
 * E_MISSING_REQUIRED_ELEMENT. The no-argument constructor leaves the descriptor null, so check()
 * repeats the test before validating the descriptor itself. The toXML and fromXML overloads
 * delegate to Helper with the Get_configurationSerializer or Get_configurationDeserializer
 * singleton, and clone, equals and hashCode cover both fields.
 */
package org.ixretia.uddi.configurator.struct;

import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Map;

import org.garnetor.util.WrappedException;
import org.ixretia.uddi.InvalidParameterErrorCodes;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.ResourceBundle;

/**
 * Query element used for getting a stored configuration by its descriptor.
 */
public class Get_configuration extends org.ixretia.uddi.client.base.UDDIObject
  implements Cloneable, Serializable
{
  /**
   * Optional string with no setter check; null is allowed and is compared and hashed like any
   * other value.
   */
  protected String authInfo;
  /**
   * Required by check(); an object made with the no-argument constructor holds null here until the
   * setter runs.
   */
  protected ConfigurationDescriptor configurationDescriptor;

  public Get_configuration()
  {
  }

  public Get_configuration(ConfigurationDescriptor configurationDescriptor)
    throws InvalidParameterException
  {
    setConfigurationDescriptor(configurationDescriptor);
  }

  /**
   * The descriptor is set first, so a null descriptor throws before authInfo is ever assigned.
   */
  public Get_configuration(ConfigurationDescriptor configurationDescriptor, String authInfo)
    throws InvalidParameterException
  {
    setConfigurationDescriptor(configurationDescriptor);
    setAuthInfo(authInfo);
  }

  public String getAuthInfo()
  {
    return this.authInfo;
  }

  public void setAuthInfo(String authInfo)
  {
    this.authInfo = authInfo;
  }

  public ConfigurationDescriptor getConfigurationDescriptor()
  {
    return this.configurationDescriptor;
  }

  /**
   * Rejects null with an InvalidParameterException that carries E_MISSING_REQUIRED_ELEMENT and a
   * message naming Get_configuration.configurationDescriptor; when it throws, the previous value
   * is kept.
   */
  public void setConfigurationDescriptor(ConfigurationDescriptor configurationDescriptor)
    throws InvalidParameterException
  {
    if (configurationDescriptor == null) {
      throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, 
        ResourceBundle.getString("EXC_IsNull_P1", "Get_configuration.configurationDescriptor"));
    }
    this.configurationDescriptor = configurationDescriptor;
  }

  /**
   * Returns the XML as a String; the other toXML overloads emit the same element into a buffer, a
   * DOM document, a Writer or a token writer.
   */
  public String toXML()
  {
    return org.ixretia.uddi.configurator.util.Helper.serialize(
      this, "http://ixretia.com/uddi/configurator/5.0", "get_configuration", org.ixretia.uddi.configurator.serialization.Get_configurationSerializer.getInstance());
  }

  public void toXML(StringBuffer stringBuffer)
  {
    org.ixretia.uddi.configurator.util.Helper.serialize(
      this, "http://ixretia.com/uddi/configurator/5.0", "get_configuration", org.ixretia.uddi.configurator.serialization.Get_configurationSerializer.getInstance(), stringBuffer);
  }

  public org.w3c.dom.Element toXML(org.w3c.dom.Document doc)
  {
    return org.ixretia.uddi.configurator.util.Helper.serialize(
      this, "http://ixretia.com/uddi/configurator/5.0", "get_configuration", org.ixretia.uddi.configurator.serialization.Get_configurationSerializer.getInstance(), doc);
  }

  public void toXML(Writer out)
  {
    org.ixretia.uddi.configurator.util.Helper.serialize(
      this, "http://ixretia.com/uddi/configurator/5.0", "get_configuration", org.ixretia.uddi.configurator.serialization.Get_configurationSerializer.getInstance(), out);
  }

  public void toXML(org.garnetor.xml.TokenWriter out)
  {
    org.ixretia.uddi.configurator.util.Helper.serialize(
      this, "http://ixretia.com/uddi/configurator/5.0", "get_configuration", org.ixretia.uddi.configurator.serialization.Get_configurationSerializer.getInstance(), out);
  }

  /**
   * The namespace map is passed through to Helper along with the token writer, without being read
   * here.
   */
  public void toXML(org.garnetor.xml.TokenWriter tokenWriter, Map namespaceMap)
  {
    org.ixretia.uddi.configurator.util.Helper.serialize(
      this, "http://ixretia.com/uddi/configurator/5.0", "get_configuration", org.ixretia.uddi.configurator.serialization.Get_configurationSerializer.getInstance(), tokenWriter, namespaceMap);
  }

  /**
   * The Helper result is cast to Get_configuration, so any other type coming back fails with a
   * ClassCastException.
   */
  public static Get_configuration fromXML(String xml)
    throws InvalidParameterException, WrappedException
  {
    return (Get_configuration)org.ixretia.uddi.configurator.util.Helper.deserialize(
      "http://ixretia.com/uddi/configurator/5.0", "get_configuration", 
      org.ixretia.uddi.configurator.serialization.Get_configurationDeserializer.getInstance(), xml);
  }

  public static Get_configuration fromXML(org.w3c.dom.Element element)
    throws InvalidParameterException, WrappedException
  {
    return (Get_configuration)org.ixretia.uddi.configurator.util.Helper.deserialize(
      "http://ixretia.com/uddi/configurator/5.0", "get_configuration", 
      org.ixretia.uddi.configurator.serialization.Get_configurationDeserializer.getInstance(), element);
  }

  public static Get_configuration fromXML(Reader in)
    throws InvalidParameterException, WrappedException
  {
    return (Get_configuration)org.ixretia.uddi.configurator.util.Helper.deserialize(
      "http://ixretia.com/uddi/configurator/5.0", "get_configuration", 
      org.ixretia.uddi.configurator.serialization.Get_configurationDeserializer.getInstance(), in);
  }

  public static Get_configuration fromXML(org.garnetor.xml.Tokenizer in)
    throws InvalidParameterException, WrappedException
  {
    return (Get_configuration)org.ixretia.uddi.configurator.util.Helper.deserialize(
      "http://ixretia.com/uddi/configurator/5.0", "get_configuration", 
      org.ixretia.uddi.configurator.serialization.Get_configurationDeserializer.getInstance(), in);
  }

  /**
   * Reads from a tokenizer inside a larger document; the level map is handed to Helper unchanged.
   */
  public static Get_configuration fromXML(org.garnetor.xml.Tokenizer tokenizer, Map levelMap)
    throws InvalidParameterException, WrappedException
  {
    return (Get_configuration)org.ixretia.uddi.configurator.util.Helper.deserialize(
      "http://ixretia.com/uddi/configurator/5.0", "get_configuration", 
      org.ixretia.uddi.configurator.serialization.Get_configurationDeserializer.getInstance(), tokenizer, levelMap);
  }

  /**
   * The order matters. Inherited checks run first, then the null test, which is needed because the
   * no-argument constructor bypasses the setter, and only then the descriptor's own check, which
   * would otherwise dereference null.
   */
  public void check()
    throws org.ixretia.uddi.InvalidParameterException
  {
    super.check();
    if (this.configurationDescriptor == null) {
      throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, 
        ResourceBundle.getString("EXC_IsNull_P1", "Get_configuration.configurationDescriptor"));
    }
    this.configurationDescriptor.check();
  }

  /**
   * Returns true only when both fields are null. A present descriptor is normalized and counts as
   * content whatever its normalize returns, and authInfo is neither trimmed nor cleared. For
   * example, a null authInfo with a descriptor present gives false.
   */
  public boolean normalize()
  {
    boolean empty = true;
    if (this.authInfo != null) {
      empty = false;
    }
    if (this.configurationDescriptor != null) {
      this.configurationDescriptor.normalize();
      empty = false;
    }
    return empty;
  }

  public Object clone()
    throws CloneNotSupportedException
  {
    // super.clone gives a shallow copy, so the descriptor is cloned separately and edits to the
    // copy's descriptor do not reach the original; authInfo is an immutable String and can be
    // shared.
    Get_configuration theClone = 
      (Get_configuration)super.clone();
    if (this.configurationDescriptor != null) {
      theClone.configurationDescriptor = 
        (ConfigurationDescriptor)this.configurationDescriptor.clone();
    }
    return theClone;
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Get_configuration)) {
      return false;
    }
    Get_configuration other = 
      (Get_configuration)o;
    // Each field is compared null-safely: both null counts as equal, and exactly one null does
    // not.
    if (this.authInfo != null) { if (!this.authInfo.equals(other.authInfo)) {
        return false;
      }
    }
    else if (other.authInfo != null) {
      return false;
    }

    if (this.configurationDescriptor != null) { if (!this.configurationDescriptor.equals(other.configurationDescriptor)) {
        return false;
      }
    }
    else if (other.configurationDescriptor != null) {
      return false;
    }

    return true; }

  /**
   * Combines the inherited hash, then authInfo, then the descriptor, multiplying by 29 at each
   * step and adding 0 for a null field; with an inherited hash of 0, an authInfo hash of 2 and a
   * descriptor hash of 3, the result is 29 * (29 * 0 + 2) + 3 = 61.
   */
  public int hashCode() { int result = super.hashCode();

    result = 29 * result + (this.authInfo != null ? this.authInfo.hashCode() : 0);

    result = 29 * result + (this.configurationDescriptor != null ? this.configurationDescriptor.hashCode() : 0);

    return result;
  }
}
