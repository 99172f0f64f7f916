/*
 * Models a string-valued schema simple type, carried as an XmlString, whose Java enum view has two
 * values, "enabled" and "disabled". The nested Enum keeps one shared instance per value in a table
 * keyed by both name and int code. The interface constants ENABLED and DISABLED are taken from
 * that table, so values can be compared with == or switched on by their int code. Factory turns
 * Java values or XML sources into Status instances through the same schema type.
 */
package com.ixretia.schemas.ws.x2005.x04.wsm.host.protocol;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.StringEnumAbstractBase;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

import schema.system.sD8C62BB9B1F0327A8386C288540D641D.TypeSystemHolder;

public abstract interface Status
  extends XmlString
{
  /**
   * Resolved from the shared type system when the interface initializes. newValue and every
   * Factory method depend on it.
   */
  public static final SchemaType type = (SchemaType)TypeSystemHolder.typeSystem.resolveHandle("statusd9cbtype");
  /**
   * Obtained through forString, so these are the table entries themselves and forString("enabled")
   * == ENABLED holds.
   */
  public static final Enum ENABLED = Enum.forString("enabled");
  public static final Enum DISABLED = Enum.forString("disabled");
  /**
   * Int codes matching the table entries, usable in a switch on the code of enumValue(): 1 is
   * enabled and 2 is disabled.
   */
  public static final int INT_ENABLED = 1;
  public static final int INT_DISABLED = 2;
  
  /**
   * Returns the current value as an enum entry; cast it to Status.Enum to compare it with the
   * constants above.
   */
  public abstract StringEnumAbstractBase enumValue();
  
  /**
   * Sets the text from an enum entry; for example, set(Status.DISABLED) stores the string
   * "disabled".
   */
  public abstract void set(StringEnumAbstractBase value);
  
  public static final class Factory
  {
    /**
     * Builds a standalone value of this type from a Java object, such as the string "enabled", by
     * going through the schema type directly rather than the context loader.
     */
    public static Status newValue(Object value)
    {
      return (Status)Status.type.newValue(value);
    }
    
    public static Status newInstance()
    {
      return (Status)XmlBeans.getContextTypeLoader().newInstance(Status.type, null);
    }
    
    public static Status newInstance(XmlOptions options)
    {
      return (Status)XmlBeans.getContextTypeLoader().newInstance(Status.type, options);
    }
    
    /**
     * The parse overloads read a whole XML source as this type. Those without options pass null
     * and keep the defaults, and the File, URL, InputStream and Reader forms also declare
     * IOException for read failures.
     */
    public static Status parse(String text)
      throws XmlException
    {
      return (Status)XmlBeans.getContextTypeLoader().parse(text, Status.type, null);
    }
    
    public static Status parse(String text, XmlOptions options)
      throws XmlException
    {
      return (Status)XmlBeans.getContextTypeLoader().parse(text, Status.type, options);
    }
    
    public static Status parse(File file)
      throws XmlException, IOException
    {
      return (Status)XmlBeans.getContextTypeLoader().parse(file, Status.type, null);
    }
    
    public static Status parse(File file, XmlOptions options)
      throws XmlException, IOException
    {
      return (Status)XmlBeans.getContextTypeLoader().parse(file, Status.type, options);
    }
    
    public static Status parse(URL url)
      throws XmlException, IOException
    {
      return (Status)XmlBeans.getContextTypeLoader().parse(url, Status.type, null);
    }
    
    public static Status parse(URL url, XmlOptions options)
      throws XmlException, IOException
    {
      return (Status)XmlBeans.getContextTypeLoader().parse(url, Status.type, options);
    }
    
    public static Status parse(InputStream inputStream)
      throws XmlException, IOException
    {
      return (Status)XmlBeans.getContextTypeLoader().parse(inputStream, Status.type, null);
    }
    
    public static Status parse(InputStream inputStream, XmlOptions options)
      throws XmlException, IOException
    {
      return (Status)XmlBeans.getContextTypeLoader().parse(inputStream, Status.type, options);
    }
    
    public static Status parse(Reader reader)
      throws XmlException, IOException
    {
      return (Status)XmlBeans.getContextTypeLoader().parse(reader, Status.type, null);
    }
    
    public static Status parse(Reader reader, XmlOptions options)
      throws XmlException, IOException
    {
      return (Status)XmlBeans.getContextTypeLoader().parse(reader, Status.type, options);
    }
    
    public static Status parse(Node node)
      throws XmlException
    {
      return (Status)XmlBeans.getContextTypeLoader().parse(node, Status.type, null);
    }
    
    public static Status parse(Node node, XmlOptions options)
      throws XmlException
    {
      return (Status)XmlBeans.getContextTypeLoader().parse(node, Status.type, options);
    }
    
    public static Status parse(XMLInputStream xmlInputStream)
      throws XmlException, XMLStreamException
    {
      return (Status)XmlBeans.getContextTypeLoader().parse(xmlInputStream, Status.type, null);
    }
    
    public static Status parse(XMLInputStream xmlInputStream, XmlOptions options)
      throws XmlException, XMLStreamException
    {
      return (Status)XmlBeans.getContextTypeLoader().parse(xmlInputStream, Status.type, options);
    }
    
    /**
     * Wraps an event stream so it is checked against this type while it is read, without building
     * a Status.
     */
    public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xmlInputStream)
      throws XmlException, XMLStreamException
    {
      return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xmlInputStream, Status.type, null);
    }
    
    public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xmlInputStream, XmlOptions options)
      throws XmlException, XMLStreamException
    {
      return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xmlInputStream, Status.type, options);
    }
    
    private Factory() {}
  }
  
  public static final class Enum
    extends StringEnumAbstractBase
  {
    /**
     * Package-private copies of the interface codes, which must stay equal to the ints given to
     * the table entries below.
     */
    static final int INT_ENABLED = 1;
    static final int INT_DISABLED = 2;
    /**
     * Built once with one entry per value. forString looks up by name and forInt by code, and a
     * name not in the table gives null from forString.
     */
    public static final StringEnumAbstractBase.Table table = new StringEnumAbstractBase.Table(new Enum[] { new Enum("enabled", 1), new Enum("disabled", 2) });
    private static final long serialVersionUID = 1L;
    
    public static Enum forString(String name)
    {
      return (Enum)table.forString(name);
    }
    
    public static Enum forInt(int value)
    {
      return (Enum)table.forInt(value);
    }
    
    /**
     * Private so that the table holds the only instances, which is what makes == comparison
     * between values reliable.
     */
    private Enum(String name, int value)
    {
      super(name, value);
    }
    
    // Keeps deserialized values identical to the shared table entries
    private Object readResolve()
    {
      // Resolving by int ties correctness to the codes in the table: a deserialized value with
      // code 2 becomes DISABLED, whatever name it was stored with.
      return forInt(intValue());
    }
  }
}
