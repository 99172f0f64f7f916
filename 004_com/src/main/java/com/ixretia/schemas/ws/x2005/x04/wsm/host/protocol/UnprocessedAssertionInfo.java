/*
 * Maps a schema type that describes one unprocessed assertion: a qualified name with no isSet
 * accessor, so always expected, and an optional reason text. Each field has two pairs of
 * accessors: get and set for plain Java values, and xget and xset for XmlBeans typed values. Only
 * the reason also has isSet and unset, because it may be absent. Instances appear as the repeating
 * entries of UnprocessedAssertions in ConfigurationResponseDocument, and Factory can also create
 * or parse one on its own.
 */
package com.ixretia.schemas.ws.x2005.x04.wsm.host.protocol;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.XmlQName;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

import schema.system.sD8C62BB9B1F0327A8386C288540D641D.TypeSystemHolder;

public abstract interface UnprocessedAssertionInfo
  extends XmlObject
{
  /**
   * Resolved once by handle from the shared type system. This same interface type is used for the
   * assertion entries of UnprocessedAssertions.
   */
  public static final SchemaType type = (SchemaType)TypeSystemHolder.typeSystem.resolveHandle("unprocessedassertioninfo1294type");
  
  /**
   * Returns the name as a javax QName, with its namespace URI and local part already resolved from
   * the document's prefix.
   */
  public abstract QName getName();
  
  /**
   * Gives the XmlQName view of the same value, for when the schema-typed object is needed instead
   * of a plain QName, for example to validate it.
   */
  public abstract XmlQName xgetName();
  
  public abstract void setName(QName name);
  
  /**
   * Sets the name from an XmlQName instead of a QName, keeping the two accessor styles
   * interchangeable.
   */
  public abstract void xsetName(XmlQName name);
  
  /**
   * Because the reason is optional, check isSetReason first to tell a missing reason from an empty
   * string.
   */
  public abstract String getReason();
  
  /**
   * The typed view of the reason, matching xgetName for the name field.
   */
  public abstract XmlString xgetReason();
  
  public abstract boolean isSetReason();
  
  public abstract void setReason(String reason);
  
  public abstract void xsetReason(XmlString reason);
  
  /**
   * Removes the reason so that isSetReason turns false. Calling setReason with any string, even an
   * empty one, makes it set again.
   */
  public abstract void unsetReason();
  
  /**
   * Unlike the nested element factories in ConfigurationResponseDocument, this one also parses, so
   * an assertion entry can be created or read outside a configuration response.
   */
  public static final class Factory
  {
    /**
     * Creates an empty instance; its name stays unset until setName or xsetName is called.
     */
    public static UnprocessedAssertionInfo newInstance()
    {
      return (UnprocessedAssertionInfo)XmlBeans.getContextTypeLoader().newInstance(UnprocessedAssertionInfo.type, null);
    }
    
    public static UnprocessedAssertionInfo newInstance(XmlOptions options)
    {
      return (UnprocessedAssertionInfo)XmlBeans.getContextTypeLoader().newInstance(UnprocessedAssertionInfo.type, options);
    }
    
    /**
     * Each parse overload reads one source as this type. The forms without options pass null and
     * keep the defaults, and the stream, file, URL and Reader forms also declare IOException.
     */
    public static UnprocessedAssertionInfo parse(String text)
      throws XmlException
    {
      return (UnprocessedAssertionInfo)XmlBeans.getContextTypeLoader().parse(text, UnprocessedAssertionInfo.type, null);
    }
    
    public static UnprocessedAssertionInfo parse(String text, XmlOptions options)
      throws XmlException
    {
      return (UnprocessedAssertionInfo)XmlBeans.getContextTypeLoader().parse(text, UnprocessedAssertionInfo.type, options);
    }
    
    public static UnprocessedAssertionInfo parse(File file)
      throws XmlException, IOException
    {
      return (UnprocessedAssertionInfo)XmlBeans.getContextTypeLoader().parse(file, UnprocessedAssertionInfo.type, null);
    }
    
    public static UnprocessedAssertionInfo parse(File file, XmlOptions options)
      throws XmlException, IOException
    {
      return (UnprocessedAssertionInfo)XmlBeans.getContextTypeLoader().parse(file, UnprocessedAssertionInfo.type, options);
    }
    
    public static UnprocessedAssertionInfo parse(URL url)
      throws XmlException, IOException
    {
      return (UnprocessedAssertionInfo)XmlBeans.getContextTypeLoader().parse(url, UnprocessedAssertionInfo.type, null);
    }
    
    public static UnprocessedAssertionInfo parse(URL url, XmlOptions options)
      throws XmlException, IOException
    {
      return (UnprocessedAssertionInfo)XmlBeans.getContextTypeLoader().parse(url, UnprocessedAssertionInfo.type, options);
    }
    
    public static UnprocessedAssertionInfo parse(InputStream inputStream)
      throws XmlException, IOException
    {
      return (UnprocessedAssertionInfo)XmlBeans.getContextTypeLoader().parse(inputStream, UnprocessedAssertionInfo.type, null);
    }
    
    public static UnprocessedAssertionInfo parse(InputStream inputStream, XmlOptions options)
      throws XmlException, IOException
    {
      return (UnprocessedAssertionInfo)XmlBeans.getContextTypeLoader().parse(inputStream, UnprocessedAssertionInfo.type, options);
    }
    
    public static UnprocessedAssertionInfo parse(Reader reader)
      throws XmlException, IOException
    {
      return (UnprocessedAssertionInfo)XmlBeans.getContextTypeLoader().parse(reader, UnprocessedAssertionInfo.type, null);
    }
    
    public static UnprocessedAssertionInfo parse(Reader reader, XmlOptions options)
      throws XmlException, IOException
    {
      return (UnprocessedAssertionInfo)XmlBeans.getContextTypeLoader().parse(reader, UnprocessedAssertionInfo.type, options);
    }
    
    /**
     * Reads from an existing DOM node, so content already held in a W3C tree can be bound without
     * first turning it into text.
     */
    public static UnprocessedAssertionInfo parse(Node node)
      throws XmlException
    {
      return (UnprocessedAssertionInfo)XmlBeans.getContextTypeLoader().parse(node, UnprocessedAssertionInfo.type, null);
    }
    
    public static UnprocessedAssertionInfo parse(Node node, XmlOptions options)
      throws XmlException
    {
      return (UnprocessedAssertionInfo)XmlBeans.getContextTypeLoader().parse(node, UnprocessedAssertionInfo.type, options);
    }
    
    /**
     * The XMLInputStream forms add XMLStreamException for errors raised by the stream itself.
     */
    public static UnprocessedAssertionInfo parse(XMLInputStream xmlInputStream)
      throws XmlException, XMLStreamException
    {
      return (UnprocessedAssertionInfo)XmlBeans.getContextTypeLoader().parse(xmlInputStream, UnprocessedAssertionInfo.type, null);
    }
    
    public static UnprocessedAssertionInfo parse(XMLInputStream xmlInputStream, XmlOptions options)
      throws XmlException, XMLStreamException
    {
      return (UnprocessedAssertionInfo)XmlBeans.getContextTypeLoader().parse(xmlInputStream, UnprocessedAssertionInfo.type, options);
    }
    
    /**
     * Wraps the stream so its events are checked against this type as they pass through. No object
     * is built here.
     */
    public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xmlInputStream)
      throws XmlException, XMLStreamException
    {
      return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xmlInputStream, UnprocessedAssertionInfo.type, null);
    }
    
    public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xmlInputStream, XmlOptions options)
      throws XmlException, XMLStreamException
    {
      return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xmlInputStream, UnprocessedAssertionInfo.type, options);
    }
    
    /**
     * The private constructor keeps Factory a holder of static methods only.
     */
    private Factory() {}
  }
}
