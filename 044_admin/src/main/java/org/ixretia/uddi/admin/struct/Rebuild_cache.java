package org.ixretia.uddi.admin.struct;

import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Map;

import org.garnetor.util.WrappedException;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.Tokenizer;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.admin.serialization.Rebuild_cacheDeserializer;
import org.ixretia.uddi.admin.serialization.Rebuild_cacheSerializer;
import org.ixretia.uddi.admin.util.Helper;
import org.ixretia.uddi.client.base.UDDIObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/***
 * The struct is used in the following API Messages:
 * rebuild_cache
 *
 */
public class Rebuild_cache
   extends UDDIObject
   implements java.lang.Cloneable, Serializable
{
   /**
    * Optional. It is the only state this class adds, and equals, hashCode, normalize and clone all
    * cover just this field.
    */
   protected String authInfo;

   public Rebuild_cache()
   {
   }

   /**
    * Constructor with mandatory elements.
    */
   public Rebuild_cache(String authInfo)
      throws InvalidParameterException
   {
      // The setter stores the value as given, so a null or empty authInfo is accepted.
      setAuthInfo(authInfo);
   }

   public String getAuthInfo()
   {
      return authInfo;
   }

   public void setAuthInfo(String authInfo)
   {
      this.authInfo = authInfo;
   }

   /**
    * Serializes UDDI object to UDDI XML using default UDDI XML
    * namespace and default root element name and returns the
    * result as a string value.
    *
    * @return String containing this object serialized to XML.
    */
   public String toXML()
   {
      // All toXML overloads share this namespace URI and the root name "rebuild_cache", and the
      // fromXML methods expect the same pair. Changing one without the others makes serialized
      // output unreadable by fromXML.
      return Helper.serialize(
         this,
         "http://ixretia.com/uddi/administrationUtils/5.5",
         "rebuild_cache",
         Rebuild_cacheSerializer.getInstance()
      );
   }

   /**
    * Serializes UDDI object to UDDI XML using default UDDI XML
    * namespace and default root element name and appends the result
    * to the specified string buffer.
    *
    * @param stringBuffer the {@link java.lang.StringBuffer StringBuffer} to be appended
    */
   public void toXML(StringBuffer stringBuffer)
   {
      Helper.serialize(
         this,
         "http://ixretia.com/uddi/administrationUtils/5.5",
         "rebuild_cache",
         Rebuild_cacheSerializer.getInstance(),
         stringBuffer
      );
   }

   /**
    * Serializes UDDI object to UDDI XML using default UDDI XML
    * namespace and default root element name and returns the result
    * as a DOM child of the specified document.
    *
    * @param document DOM Document
    *
    * @return DOM Element containing this object serialized to XML.
    */
   public Element toXML(Document document)
   {
      return Helper.serialize(
         this,
         "http://ixretia.com/uddi/administrationUtils/5.5",
         "rebuild_cache",
         Rebuild_cacheSerializer.getInstance(),
         document
      );
   }

   /**
    * Serializes UDDI object to UDDI XML using default UDDI XML
    * namespace and default root element name and writes
    * the result to the specified java.io.Writer.
    *
    * @param writer java.io.Writer
    */
   public void toXML(Writer writer)
   {
      Helper.serialize(
         this,
         "http://ixretia.com/uddi/administrationUtils/5.5",
         "rebuild_cache",
         Rebuild_cacheSerializer.getInstance(),
         writer
      );
   }

   /**
    * Serializes UDDI object to UDDI XML using default UDDI XML
    * namespace and default root element name and writes
    * the result to the specified TokenWriter.
    *
    * @param tokenWriter TokenWriter
    */
   public void toXML(TokenWriter tokenWriter)
   {
      Helper.serialize(
         this,
         "http://ixretia.com/uddi/administrationUtils/5.5",
         "rebuild_cache",
         Rebuild_cacheSerializer.getInstance(),
         tokenWriter
      );
   }

   /**
    * Serializes UDDI object to UDDI XML using specified UDDI namespaces,
    * and default root element name
    * and writes the result to the specified TokenWriter.
    *
    * @param tokenWriter TokenWriter
    * @param namespaceMapping Map (String URI -> String label)
    */
   public void toXML(TokenWriter tokenWriter, Map namespaceMapping)
   {
      Helper.serialize(
         this,
         "http://ixretia.com/uddi/administrationUtils/5.5",
         "rebuild_cache",
         Rebuild_cacheSerializer.getInstance(),
         tokenWriter,
         namespaceMapping
      );
   }

   /**
    * Creates object from UDDI XML repesented by string.
    *
    * @param xml java.lang.String containing UDDI XML
    *
    * @return new object
    *
    * @exception InvalidParameterException if deserialization fails
    * @exception WrappedException if general exception occurs during deserialization
    */
   public static Rebuild_cache fromXML(String xml)
      throws InvalidParameterException, WrappedException
   {
      // The cast holds only if the deserializer for this namespace and root name yields a
      // Rebuild_cache; any other result fails here with a ClassCastException.
      return (Rebuild_cache)(Helper.deserialize(
         "http://ixretia.com/uddi/administrationUtils/5.5",
         "rebuild_cache",
         Rebuild_cacheDeserializer.getInstance(),
         xml
      ));
   }

   /**
    * Creates object from UDDI XML repesented by DOM element.
    *
    * @param element DOM element containing UDDI XML
    *
    * @return new object
    *
    * @exception InvalidParameterException if deserialization fails
    * @exception WrappedException if general exception occurs during deserialization
    */
   public static Rebuild_cache fromXML(Element element)
      throws InvalidParameterException, WrappedException
   {
      return (Rebuild_cache)(Helper.deserialize(
         "http://ixretia.com/uddi/administrationUtils/5.5",
         "rebuild_cache",
         Rebuild_cacheDeserializer.getInstance(),
         element
      ));
   }

   /**
    * Creates object from UDDI XML repesented by java.io.Reader.
    *
    * @param reader java.io.Reader
    *
    * @return new object
    *
    * @exception InvalidParameterException if deserialization fails
    * @exception WrappedException if general exception occurs during deserialization
    */
   public static Rebuild_cache fromXML(Reader reader)
      throws InvalidParameterException, WrappedException
   {
      return (Rebuild_cache)(Helper.deserialize(
         "http://ixretia.com/uddi/administrationUtils/5.5",
         "rebuild_cache",
         Rebuild_cacheDeserializer.getInstance(),
         reader
      ));
   }

   /**
    * Creates object from UDDI XML repesented by
    * org.garnetor.xml.Tokenizer.
    *
    * @param tokenizer org.garnetor.xml.Tokenizer
    *
    * @return new object
    *
    * @exception InvalidParameterException if deserialization fails
    * @exception WrappedException if general exception occurs during deserialization
    */
   public static Rebuild_cache fromXML(Tokenizer tokenizer)
      throws InvalidParameterException, WrappedException
   {
      return (Rebuild_cache)(Helper.deserialize(
         "http://ixretia.com/uddi/administrationUtils/5.5",
         "rebuild_cache",
         Rebuild_cacheDeserializer.getInstance(),
         tokenizer
      ));
   }

   /**
    * Creates object from UDDI XML repesented by
    * org.garnetor.xml.Tokenizer.
    *
    * @param tokenizer org.garnetor.xml.Tokenizer
    * @param namespaceMapping Map (String URI -> String label)
    *
    * @return new object
    *
    * @exception InvalidParameterException if deserialization fails
    * @exception WrappedException if general exception occurs during deserialization
    */
   public static Rebuild_cache fromXML(Tokenizer tokenizer, Map namespaceMapping)
      throws InvalidParameterException, WrappedException
   {
      return (Rebuild_cache)(Helper.deserialize(
         "http://ixretia.com/uddi/administrationUtils/5.5",
         "rebuild_cache",
         Rebuild_cacheDeserializer.getInstance(),
         tokenizer,
         namespaceMapping
      ));
   }

   /**
    * Checks if this object is valid.
    *
    * @exception InvalidParameterException if object is not valid
    */
   public void check()
      throws InvalidParameterException
   {
      // No field is required here, so validity rests entirely on the superclass check, and a null
      // authInfo passes.
      super.check();

   }

   /**
    * Returns true only when authInfo is null. Any non-null value, including an empty string, gives
    * false.
    */
   public boolean normalize()
   {
      boolean result = true;
      if(null != authInfo) result = false;

      return result;
   }

   public Object clone()
      throws java.lang.CloneNotSupportedException
   {
      // The only declared field is an immutable String, so sharing it with the copy needs no
      // further work.
      Rebuild_cache theClone = (Rebuild_cache) super.clone();


      return theClone;
   }

   public boolean equals(Object o)
   {
      if (this == o)
      {
         return true;
      }
      if (!(o instanceof Rebuild_cache))
      {
         return false;
      }

      final Rebuild_cache other = (Rebuild_cache) o;

      // Two nulls count as equal. Inherited state is not compared, so equality depends on authInfo
      // alone.
      if (authInfo != null ? !authInfo.equals(other.authInfo) : other.authInfo != null)
      {
         return false;
      }

      return true;
   }

   public int hashCode()
   {
      int result = super.hashCode();
      // Null contributes 0. The running value starts from the superclass hash, and each field step
      // multiplies it by 29.
      result = 29 * result + (authInfo != null ? authInfo.hashCode() : 0);
      return result;
   }

}
