/*
 * Wraps an optional list of configuration details as the configurationDetails element of the
 * configurator 5.0 namespace, and converts it to and from XML. Each toXML overload passes this
 * object, the namespace URI, the element name and the shared ConfigurationDetailsSerializer
 * instance to Helper. The overloads differ only in where the output goes: a string, a buffer, a
 * DOM document, a Writer or a token writer. Each fromXML overload does the reverse with the
 * deserializer and casts the result. The list field is the only state of its own: check,
 * normalize, clone, equals and hashCode all branch on whether it is null, and
 * addConfigurationDetail creates it on first use.
 */
package org.ixretia.uddi.configurator.struct;

import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Map;

import org.garnetor.util.WrappedException;
import org.ixretia.uddi.InvalidParameterException;

public class ConfigurationDetails extends org.ixretia.uddi.client.base.UDDIObject
  implements Cloneable, Serializable
{
  /**
   * Null until it is set or the first item is added; normalize resets it to null when the list's
   * own normalize returns true.
   */
  protected ConfigurationDetailArrayList configurationDetailArrayList;

  public ConfigurationDetails()
  {
  }

  /**
   * Stores the list as given, null included; the setter makes no test, so the list's contents are
   * first examined when check() runs.
   */
  public ConfigurationDetails(ConfigurationDetailArrayList configurationDetailArrayList)
    throws InvalidParameterException
  {
    setConfigurationDetailArrayList(configurationDetailArrayList);
  }

  /**
   * Creates the list lazily, so an object built with the no-argument constructor can be filled one
   * item at a time; each item is appended without validation here.
   */
  public void addConfigurationDetail(ConfigurationDetail item)
  {
    if (this.configurationDetailArrayList == null)
      this.configurationDetailArrayList = new ConfigurationDetailArrayList();
    this.configurationDetailArrayList.add(item);
  }

  public ConfigurationDetailArrayList getConfigurationDetailArrayList()
  {
    return this.configurationDetailArrayList;
  }

  public void setConfigurationDetailArrayList(ConfigurationDetailArrayList configurationDetailArrayList)
    throws InvalidParameterException
  {
    this.configurationDetailArrayList = configurationDetailArrayList;
  }

  /**
   * Returns the XML as a String; the other toXML overloads write the same element into a sink the
   * caller supplies instead of returning text.
   */
  public String toXML()
  {
    return org.ixretia.uddi.configurator.util.Helper.serialize(
      this, "http://ixretia.com/uddi/configurator/5.0", "configurationDetails", org.ixretia.uddi.configurator.serialization.ConfigurationDetailsSerializer.getInstance());
  }

  public void toXML(StringBuffer stringBuffer)
  {
    org.ixretia.uddi.configurator.util.Helper.serialize(
      this, "http://ixretia.com/uddi/configurator/5.0", "configurationDetails", org.ixretia.uddi.configurator.serialization.ConfigurationDetailsSerializer.getInstance(), stringBuffer);
  }

  public org.w3c.dom.Element toXML(org.w3c.dom.Document doc)
  {
    return org.ixretia.uddi.configurator.util.Helper.serialize(
      this, "http://ixretia.com/uddi/configurator/5.0", "configurationDetails", org.ixretia.uddi.configurator.serialization.ConfigurationDetailsSerializer.getInstance(), doc);
  }

  public void toXML(Writer out)
  {
    org.ixretia.uddi.configurator.util.Helper.serialize(
      this, "http://ixretia.com/uddi/configurator/5.0", "configurationDetails", org.ixretia.uddi.configurator.serialization.ConfigurationDetailsSerializer.getInstance(), out);
  }

  public void toXML(org.garnetor.xml.TokenWriter out)
  {
    org.ixretia.uddi.configurator.util.Helper.serialize(
      this, "http://ixretia.com/uddi/configurator/5.0", "configurationDetails", org.ixretia.uddi.configurator.serialization.ConfigurationDetailsSerializer.getInstance(), out);
  }

  /**
   * The caller's namespace map goes straight through to Helper together with the token writer.
   */
  public void toXML(org.garnetor.xml.TokenWriter tokenWriter, Map namespaceMap)
  {
    org.ixretia.uddi.configurator.util.Helper.serialize(
      this, "http://ixretia.com/uddi/configurator/5.0", "configurationDetails", org.ixretia.uddi.configurator.serialization.ConfigurationDetailsSerializer.getInstance(), tokenWriter, namespaceMap);
  }

  /**
   * Parses a configurationDetails element from text; the Helper result is cast, so any other type
   * coming back surfaces as a ClassCastException.
   */
  public static ConfigurationDetails fromXML(String xml)
    throws InvalidParameterException, WrappedException
  {
    return (ConfigurationDetails)org.ixretia.uddi.configurator.util.Helper.deserialize(
      "http://ixretia.com/uddi/configurator/5.0", "configurationDetails", 
      org.ixretia.uddi.configurator.serialization.ConfigurationDetailsDeserializer.getInstance(), xml);
  }

  public static ConfigurationDetails fromXML(org.w3c.dom.Element element)
    throws InvalidParameterException, WrappedException
  {
    return (ConfigurationDetails)org.ixretia.uddi.configurator.util.Helper.deserialize(
      "http://ixretia.com/uddi/configurator/5.0", "configurationDetails", 
      org.ixretia.uddi.configurator.serialization.ConfigurationDetailsDeserializer.getInstance(), element);
  }

  public static ConfigurationDetails fromXML(Reader in)
    throws InvalidParameterException, WrappedException
  {
    return (ConfigurationDetails)org.ixretia.uddi.configurator.util.Helper.deserialize(
      "http://ixretia.com/uddi/configurator/5.0", "configurationDetails", 
      org.ixretia.uddi.configurator.serialization.ConfigurationDetailsDeserializer.getInstance(), in);
  }

  public static ConfigurationDetails fromXML(org.garnetor.xml.Tokenizer in)
    throws InvalidParameterException, WrappedException
  {
    return (ConfigurationDetails)org.ixretia.uddi.configurator.util.Helper.deserialize(
      "http://ixretia.com/uddi/configurator/5.0", "configurationDetails", 
      org.ixretia.uddi.configurator.serialization.ConfigurationDetailsDeserializer.getInstance(), in);
  }

  /**
   * For a tokenizer that is already positioned inside a larger stream; the level map is handed to
   * Helper unchanged.
   */
  public static ConfigurationDetails fromXML(org.garnetor.xml.Tokenizer tokenizer, Map levelMap)
    throws InvalidParameterException, WrappedException
  {
    return (ConfigurationDetails)org.ixretia.uddi.configurator.util.Helper.deserialize(
      "http://ixretia.com/uddi/configurator/5.0", "configurationDetails", 
      org.ixretia.uddi.configurator.serialization.ConfigurationDetailsDeserializer.getInstance(), tokenizer, levelMap);
  }

  /**
   * Runs the inherited checks first, then the list's own check; a null list passes without error.
   */
  public void check()
    throws org.ixretia.uddi.InvalidParameterException
  {
    super.check();
    if (this.configurationDetailArrayList != null) {
      this.configurationDetailArrayList.check();
    }
  }

  /**
   * Returns true when no list remains: either there was none, or the list's normalize returned
   * true and the field was cleared so later serialization sees no list. For example, a list whose
   * normalize returns false stays in place and the method yields false.
   */
  public boolean normalize()
  {
    boolean empty = true;
    if (this.configurationDetailArrayList != null) {
      if (this.configurationDetailArrayList.normalize()) {
        this.configurationDetailArrayList = null;
      }
      else {
        empty = false;
      }
    }
    return empty;
  }

  public Object clone()
    throws CloneNotSupportedException
  {
    // super.clone copies fields shallowly, so the list is cloned separately; without this, the
    // clone and the original would share and mutate one list.
    ConfigurationDetails theClone = 
      (ConfigurationDetails)super.clone();
    if (this.configurationDetailArrayList != null) {
      theClone.configurationDetailArrayList = 
        (ConfigurationDetailArrayList)this.configurationDetailArrayList.clone();
    }
    return theClone;
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ConfigurationDetails)) {
      return false;
    }
    ConfigurationDetails other = 
      (ConfigurationDetails)o;
    // Null-safe comparison: two null lists are equal, while one null and one non-null list are
    // not.
    if (this.configurationDetailArrayList != null)
       {
      if (!this.configurationDetailArrayList.equals(other.configurationDetailArrayList))
        return false;
    } 
    else {
      if (other.configurationDetailArrayList != null) {
        return false;
      }
    }
    return true; }

  /**
   * Folds the list hash into the inherited hash with multiplier 29, using 0 for a null list; for
   * example, an inherited hash of 1 and a list hash of 5 give 29 * 1 + 5 = 34.
   */
  public int hashCode() { int result = super.hashCode();

    result = 29 * 
      result + (this.configurationDetailArrayList != null ?
      this.configurationDetailArrayList.hashCode() : 0);

    return result;
  }
}
