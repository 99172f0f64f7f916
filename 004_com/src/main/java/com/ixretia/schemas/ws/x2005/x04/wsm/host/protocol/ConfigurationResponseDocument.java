/*
 * Binds a configuration-response XML document to typed Java objects through the XmlBeans runtime.
 * The outer document interface holds one ConfigurationResponse root element, reached through a
 * single getter rather than an array. That element may carry an optional UnprocessedAssertions
 * element, which holds a repeating list of UnprocessedAssertionInfo entries. Each interface
 * exposes its schema type as a static constant resolved from the shared TypeSystemHolder, and its
 * Factory passes that constant to the context type loader to create or read instances. Only the
 * document level can be parsed from an outside source; the nested element types are created empty
 * or reached through their parent's getters and addNew methods.
 */
package com.ixretia.schemas.ws.x2005.x04.wsm.host.protocol;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

import schema.system.sD8C62BB9B1F0327A8386C288540D641D.TypeSystemHolder;

public abstract interface ConfigurationResponseDocument
  extends XmlObject
{
  /**
   * Looked up once by handle from the shared type system when the interface is first initialized.
   * Every Factory method below passes this constant, so the loader creates or reads content as
   * this document type rather than as a plain XmlObject.
   */
  public static final SchemaType type = (SchemaType)TypeSystemHolder.typeSystem.resolveHandle("configurationresponsee58edoctype");
  
  /**
   * The document has a single root element, so this is a plain getter rather than an indexed
   * accessor.
   */
  public abstract ConfigurationResponse getConfigurationResponse();
  
  public abstract void setConfigurationResponse(ConfigurationResponse configurationResponse);
  
  /**
   * Creates an empty root element inside this document and returns the object for it. This is the
   * usual way to start filling a document built with Factory.newInstance.
   */
  public abstract ConfigurationResponse addNewConfigurationResponse();
  
  public static final class Factory
  {
    /**
     * Creates an empty document of this type through the loader tied to the current context class
     * loader. The overload without options passes null, which leaves the XmlBeans defaults in
     * effect.
     */
    public static ConfigurationResponseDocument newInstance()
    {
      return (ConfigurationResponseDocument)XmlBeans.getContextTypeLoader().newInstance(ConfigurationResponseDocument.type, null);
    }
    
    public static ConfigurationResponseDocument newInstance(XmlOptions options)
    {
      return (ConfigurationResponseDocument)XmlBeans.getContextTypeLoader().newInstance(ConfigurationResponseDocument.type, options);
    }
    
    /**
     * Each parse overload differs only in the source it reads. The forms without options pass null
     * and keep the defaults, while the options form lets load settings reach the parser.
     */
    public static ConfigurationResponseDocument parse(String text)
      throws XmlException
    {
      return (ConfigurationResponseDocument)XmlBeans.getContextTypeLoader().parse(text, ConfigurationResponseDocument.type, null);
    }
    
    public static ConfigurationResponseDocument parse(String text, XmlOptions options)
      throws XmlException
    {
      return (ConfigurationResponseDocument)XmlBeans.getContextTypeLoader().parse(text, ConfigurationResponseDocument.type, options);
    }
    
    /**
     * The File, URL, InputStream and Reader forms also declare IOException because the source
     * itself is read here. The String and Node forms declare only XmlException.
     */
    public static ConfigurationResponseDocument parse(File file)
      throws XmlException, IOException
    {
      return (ConfigurationResponseDocument)XmlBeans.getContextTypeLoader().parse(file, ConfigurationResponseDocument.type, null);
    }
    
    public static ConfigurationResponseDocument parse(File file, XmlOptions options)
      throws XmlException, IOException
    {
      return (ConfigurationResponseDocument)XmlBeans.getContextTypeLoader().parse(file, ConfigurationResponseDocument.type, options);
    }
    
    public static ConfigurationResponseDocument parse(URL url)
      throws XmlException, IOException
    {
      return (ConfigurationResponseDocument)XmlBeans.getContextTypeLoader().parse(url, ConfigurationResponseDocument.type, null);
    }
    
    public static ConfigurationResponseDocument parse(URL url, XmlOptions options)
      throws XmlException, IOException
    {
      return (ConfigurationResponseDocument)XmlBeans.getContextTypeLoader().parse(url, ConfigurationResponseDocument.type, options);
    }
    
    public static ConfigurationResponseDocument parse(InputStream inputStream)
      throws XmlException, IOException
    {
      return (ConfigurationResponseDocument)XmlBeans.getContextTypeLoader().parse(inputStream, ConfigurationResponseDocument.type, null);
    }
    
    public static ConfigurationResponseDocument parse(InputStream inputStream, XmlOptions options)
      throws XmlException, IOException
    {
      return (ConfigurationResponseDocument)XmlBeans.getContextTypeLoader().parse(inputStream, ConfigurationResponseDocument.type, options);
    }
    
    public static ConfigurationResponseDocument parse(Reader reader)
      throws XmlException, IOException
    {
      return (ConfigurationResponseDocument)XmlBeans.getContextTypeLoader().parse(reader, ConfigurationResponseDocument.type, null);
    }
    
    public static ConfigurationResponseDocument parse(Reader reader, XmlOptions options)
      throws XmlException, IOException
    {
      return (ConfigurationResponseDocument)XmlBeans.getContextTypeLoader().parse(reader, ConfigurationResponseDocument.type, options);
    }
    
    /**
     * Reads from an existing DOM node, so content already held in a W3C tree can be bound without
     * first turning it into text.
     */
    public static ConfigurationResponseDocument parse(Node node)
      throws XmlException
    {
      return (ConfigurationResponseDocument)XmlBeans.getContextTypeLoader().parse(node, ConfigurationResponseDocument.type, null);
    }
    
    public static ConfigurationResponseDocument parse(Node node, XmlOptions options)
      throws XmlException
    {
      return (ConfigurationResponseDocument)XmlBeans.getContextTypeLoader().parse(node, ConfigurationResponseDocument.type, options);
    }
    
    /**
     * The XMLInputStream forms add XMLStreamException for errors raised by the stream while it is
     * being consumed.
     */
    public static ConfigurationResponseDocument parse(XMLInputStream xmlInputStream)
      throws XmlException, XMLStreamException
    {
      return (ConfigurationResponseDocument)XmlBeans.getContextTypeLoader().parse(xmlInputStream, ConfigurationResponseDocument.type, null);
    }
    
    public static ConfigurationResponseDocument parse(XMLInputStream xmlInputStream, XmlOptions options)
      throws XmlException, XMLStreamException
    {
      return (ConfigurationResponseDocument)XmlBeans.getContextTypeLoader().parse(xmlInputStream, ConfigurationResponseDocument.type, options);
    }
    
    /**
     * Wraps the stream so its events are checked against this document type as they are read. No
     * document object is built here.
     */
    public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xmlInputStream)
      throws XmlException, XMLStreamException
    {
      return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xmlInputStream, ConfigurationResponseDocument.type, null);
    }
    
    public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xmlInputStream, XmlOptions options)
      throws XmlException, XMLStreamException
    {
      return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xmlInputStream, ConfigurationResponseDocument.type, options);
    }
    
    /**
     * The private constructor keeps Factory a holder of static methods only.
     */
    private Factory() {}
  }
  
  /**
   * Root element content. Its only child is optional, as the isSet and unset pair shows, so a
   * response with no unprocessed assertions is represented by leaving that child unset.
   */
  public static abstract interface ConfigurationResponse
    extends XmlObject
  {
    public static final SchemaType type = (SchemaType)TypeSystemHolder.typeSystem.resolveHandle("configurationresponsec551elemtype");
    
    public abstract UnprocessedAssertions getUnprocessedAssertions();
    
    /**
     * Tells an absent UnprocessedAssertions element apart from a present but empty one. Check it
     * before relying on what getUnprocessedAssertions returns.
     */
    public abstract boolean isSetUnprocessedAssertions();
    
    public abstract void setUnprocessedAssertions(UnprocessedAssertions unprocessedAssertions);
    
    public abstract UnprocessedAssertions addNewUnprocessedAssertions();
    
    /**
     * Removes the child element entirely, after which isSetUnprocessedAssertions reports false.
     */
    public abstract void unsetUnprocessedAssertions();
    
    /**
     * Only newInstance is offered for this element type, so an instance made here stands alone.
     * Reading from XML goes through the document Factory.
     */
    public static final class Factory
    {
      public static ConfigurationResponse newInstance()
      {
        return (ConfigurationResponse)XmlBeans.getContextTypeLoader().newInstance(ConfigurationResponse.type, null);
      }
      
      public static ConfigurationResponse newInstance(XmlOptions options)
      {
        return (ConfigurationResponse)XmlBeans.getContextTypeLoader().newInstance(ConfigurationResponse.type, options);
      }
      
      private Factory() {}
    }
    
    /**
     * Holds an ordered, repeatable assertion child, and its methods act like list operations on
     * those occurrences in document order.
     */
    public static abstract interface UnprocessedAssertions
      extends XmlObject
    {
      public static final SchemaType type = (SchemaType)TypeSystemHolder.typeSystem.resolveHandle("unprocessedassertions3a23elemtype");
      
      public abstract UnprocessedAssertionInfo[] getAssertionArray();
      
      /**
       * Indexed access counts from zero in document order, and sizeOfAssertionArray gives the
       * count to stay below.
       */
      public abstract UnprocessedAssertionInfo getAssertionArray(int index);
      
      public abstract int sizeOfAssertionArray();
      
      /**
       * The array form replaces the whole list of occurrences with the given array's contents; the
       * indexed form replaces one entry in place.
       */
      public abstract void setAssertionArray(UnprocessedAssertionInfo[] assertions);
      
      public abstract void setAssertionArray(int index, UnprocessedAssertionInfo assertion);
      
      /**
       * Inserts a new empty entry at index and shifts later entries up, while addNewAssertion
       * appends at the end. For example, with 2 entries, insertNewAssertion(0) moves the old first
       * entry to index 1 and the size becomes 3.
       */
      public abstract UnprocessedAssertionInfo insertNewAssertion(int index);
      
      public abstract UnprocessedAssertionInfo addNewAssertion();
      
      /**
       * Removing shifts later entries down by one. When deleting several entries by index, work
       * from the highest index downward so the remaining indexes still point at the intended
       * entries.
       */
      public abstract void removeAssertion(int index);
      
      public static final class Factory
      {
        public static UnprocessedAssertions newInstance()
        {
          return (UnprocessedAssertions)XmlBeans.getContextTypeLoader().newInstance(UnprocessedAssertions.type, null);
        }
        
        public static UnprocessedAssertions newInstance(XmlOptions options)
        {
          return (UnprocessedAssertions)XmlBeans.getContextTypeLoader().newInstance(UnprocessedAssertions.type, options);
        }
        
        private Factory() {}
      }
    }
  }
}
