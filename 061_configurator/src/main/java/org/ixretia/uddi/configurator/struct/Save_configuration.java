/*
 * Request that carries one configuration detail to be stored, plus an optional authInfo string,
 * serialized as save_configuration in the configurator 5.0 namespace. A null detail is refused by
 * the setter and by both argument constructors with E_MISSING_REQUIRED_ELEMENT. Because the
 * no-argument constructor skips that setter, check() tests for null again before it delegates to
 * the detail's own check. Conversion to and from XML goes through Helper with the
 * Save_configurationSerializer or Save_configurationDeserializer singleton. clone, equals and
 * hashCode take both fields into account.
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
 * Request for saving a configuration detail.
 */
public class Save_configuration extends org.ixretia.uddi.client.base.UDDIObject
  implements Cloneable, Serializable
{
  /**
   * Optional and unchecked; may remain null, and null takes part in equals and hashCode like any
   * other value.
   */
  protected String authInfo;
  /**
   * Must be non-null for check() to pass; it is null after the no-argument constructor until
   * setConfigurationDetail is called.
   */
  protected ConfigurationDetail configurationDetail;

  public Save_configuration()
  {
  }

  public Save_configuration(ConfigurationDetail configurationDetail)
    throws InvalidParameterException
  {
    setConfigurationDetail(configurationDetail);
  }

  /**
   * Sets the detail before authInfo, so a null detail aborts construction before authInfo is
   * touched.
   */
  public Save_configuration(ConfigurationDetail configurationDetail, String authInfo)
    throws InvalidParameterException
  {
    setConfigurationDetail(configurationDetail);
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

  public ConfigurationDetail getConfigurationDetail()
  {
    return this.configurationDetail;
  }

  /**
   * Throws InvalidParameterException with E_MISSING_REQUIRED_ELEMENT and a message naming
   * Save_configuration.configurationDetail on null, leaving the field as it was.
   */
  public void setConfigurationDetail(ConfigurationDetail configurationDetail)
    throws InvalidParameterException
  {
    if (configurationDetail == null) {
      throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, 
        ResourceBundle.getString("EXC_IsNull_P1", "Save_configuration.configurationDetail"));
    }
    this.configurationDetail = configurationDetail;
  }

  /**
   * Produces the XML as a String; the sibling overloads target a StringBuffer, a DOM document, a
   * Writer or a token writer instead.
   */
  public String toXML()
  {
    return org.ixretia.uddi.configurator.util.Helper.serialize(
      this, "http://ixretia.com/uddi/configurator/5.0", "save_configuration", org.ixretia.uddi.configurator.serialization.Save_configurationSerializer.getInstance());
  }

  public void toXML(StringBuffer stringBuffer)
  {
    org.ixretia.uddi.configurator.util.Helper.serialize(
      this, "http://ixretia.com/uddi/configurator/5.0", "save_configuration", org.ixretia.uddi.configurator.serialization.Save_configurationSerializer.getInstance(), stringBuffer);
  }

  public org.w3c.dom.Element toXML(org.w3c.dom.Document doc)
  {
    return org.ixretia.uddi.configurator.util.Helper.serialize(
      this, "http://ixretia.com/uddi/configurator/5.0", "save_configuration", org.ixretia.uddi.configurator.serialization.Save_configurationSerializer.getInstance(), doc);
  }

  public void toXML(Writer out)
  {
    org.ixretia.uddi.configurator.util.Helper.serialize(
      this, "http://ixretia.com/uddi/configurator/5.0", "save_configuration", org.ixretia.uddi.configurator.serialization.Save_configurationSerializer.getInstance(), out);
  }

  public void toXML(org.garnetor.xml.TokenWriter out)
  {
    org.ixretia.uddi.configurator.util.Helper.serialize(
      this, "http://ixretia.com/uddi/configurator/5.0", "save_configuration", org.ixretia.uddi.configurator.serialization.Save_configurationSerializer.getInstance(), out);
  }

  /**
   * The caller's namespace map is forwarded to Helper as is.
   */
  public void toXML(org.garnetor.xml.TokenWriter tokenWriter, Map namespaceMap)
  {
    org.ixretia.uddi.configurator.util.Helper.serialize(
      this, "http://ixretia.com/uddi/configurator/5.0", "save_configuration", org.ixretia.uddi.configurator.serialization.Save_configurationSerializer.getInstance(), tokenWriter, namespaceMap);
  }

  /**
   * Parses from text and casts whatever Helper returns, so an unexpected type ends in a
   * ClassCastException.
   */
  public static Save_configuration fromXML(String xml)
    throws InvalidParameterException, WrappedException
  {
    return (Save_configuration)org.ixretia.uddi.configurator.util.Helper.deserialize(
      "http://ixretia.com/uddi/configurator/5.0", "save_configuration", 
      org.ixretia.uddi.configurator.serialization.Save_configurationDeserializer.getInstance(), xml);
  }

  public static Save_configuration fromXML(org.w3c.dom.Element element)
    throws InvalidParameterException, WrappedException
  {
    return (Save_configuration)org.ixretia.uddi.configurator.util.Helper.deserialize(
      "http://ixretia.com/uddi/configurator/5.0", "save_configuration", 
      org.ixretia.uddi.configurator.serialization.Save_configurationDeserializer.getInstance(), element);
  }

  public static Save_configuration fromXML(Reader in)
    throws InvalidParameterException, WrappedException
  {
    return (Save_configuration)org.ixretia.uddi.configurator.util.Helper.deserialize(
      "http://ixretia.com/uddi/configurator/5.0", "save_configuration", 
      org.ixretia.uddi.configurator.serialization.Save_configurationDeserializer.getInstance(), in);
  }

  public static Save_configuration fromXML(org.garnetor.xml.Tokenizer in)
    throws InvalidParameterException, WrappedException
  {
    return (Save_configuration)org.ixretia.uddi.configurator.util.Helper.deserialize(
      "http://ixretia.com/uddi/configurator/5.0", "save_configuration", 
      org.ixretia.uddi.configurator.serialization.Save_configurationDeserializer.getInstance(), in);
  }

  /**
   * For a positioned tokenizer; the level map goes to Helper unchanged.
   */
  public static Save_configuration fromXML(org.garnetor.xml.Tokenizer tokenizer, Map levelMap)
    throws InvalidParameterException, WrappedException
  {
    return (Save_configuration)org.ixretia.uddi.configurator.util.Helper.deserialize(
      "http://ixretia.com/uddi/configurator/5.0", "save_configuration", 
      org.ixretia.uddi.configurator.serialization.Save_configurationDeserializer.getInstance(), tokenizer, levelMap);
  }

  /**
   * Inherited checks come first; the null test must precede configurationDetail.check(), since
   * objects built without arguments may still hold null.
   */
  public void check()
    throws org.ixretia.uddi.InvalidParameterException
  {
    super.check();
    if (this.configurationDetail == null) {
      throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, 
        ResourceBundle.getString("EXC_IsNull_P1", "Save_configuration.configurationDetail"));
    }
    this.configurationDetail.check();
  }

  /**
   * Returns true only if authInfo and the detail are both null. The detail's normalize result is
   * ignored, and the detail still counts as content; for example, authInfo set and no detail gives
   * false.
   */
  public boolean normalize()
  {
    boolean empty = true;
    if (this.authInfo != null) {
      empty = false;
    }
    if (this.configurationDetail != null) {
      this.configurationDetail.normalize();
      empty = false;
    }
    return empty;
  }

  public Object clone()
    throws CloneNotSupportedException
  {
    // The detail is cloned on its own because super.clone only copies the reference; the authInfo
    // String can be shared as is.
    Save_configuration theClone = 
      (Save_configuration)super.clone();
    if (this.configurationDetail != null) {
      theClone.configurationDetail = 
        (ConfigurationDetail)this.configurationDetail.clone();
    }
    return theClone;
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Save_configuration)) {
      return false;
    }
    Save_configuration other = 
      (Save_configuration)o;
    // Null-safe field comparison: two nulls match, and a single null does not.
    if (this.authInfo != null) { if (!this.authInfo.equals(other.authInfo)) {
        return false;
      }
    }
    else if (other.authInfo != null) {
      return false;
    }

    if (this.configurationDetail != null) { if (!this.configurationDetail.equals(other.configurationDetail)) {
        return false;
      }
    }
    else if (other.configurationDetail != null) {
      return false;
    }

    return true; }

  /**
   * Same scheme as the other request types: with an inherited hash of 1, an authInfo hash of 0
   * (null) and a detail hash of 4, the result is 29 * (29 * 1 + 0) + 4 = 845.
   */
  public int hashCode() { int result = super.hashCode();

    result = 29 * result + (this.authInfo != null ? this.authInfo.hashCode() : 0);

    result = 29 * result + (this.configurationDetail != null ? this.configurationDetail.hashCode() : 0);

    return result;
  }
}
