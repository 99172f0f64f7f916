package org.ixretia.uddi.admin.struct;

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
import org.ixretia.uddi.admin.serialization.ReplaceKeyDeserializer;
import org.ixretia.uddi.admin.serialization.ReplaceKeySerializer;
import org.ixretia.uddi.admin.util.Helper;
import org.ixretia.uddi.client.Constants;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.util.StringHelper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/***
 * The struct is used in the following API Messages:
 * replaceKey
 * 
 */
public class ReplaceKey
  extends UDDIObject
  implements java.lang.Cloneable,
              Serializable
{
  /**
   *  Chosen when uddiKeyOldV2 is present.
   */
  public static final int DISC_UDDIKEYOLDV2 = 0;
  
  /**
   *  Chosen when uddiKeyOldV3 is present.
   */
  public static final int DISC_UDDIKEYOLDV3 = 1;  
  /**
   * authInfo and the two new keys are optional. Exactly one of the two old keys must be set;
   * clearChoice keeps at most one, and check() rejects neither or both.
   */
  protected String authInfo;
  protected String uddiKeyOldV2;
  protected String uddiKeyOldV3;
  protected String uddiKeyNewV2;
  protected String uddiKeyNewV3;
  
  public ReplaceKey() 
  {
  }
  
  /**
   * Constructor with mandatory elements.
   */
  public ReplaceKey(int disc, String uddiKeyOld)
    throws InvalidParameterException
  {
    // i counts matched discriminators. Any value other than DISC_UDDIKEYOLDV2 (0) or
    // DISC_UDDIKEYOLDV3 (1) leaves it at 0 and is rejected. A null uddiKeyOld is rejected by the
    // setter with E_MISSING_REQUIRED_ELEMENT.
    int i = 0;
    if (disc == DISC_UDDIKEYOLDV2) {
      i++;
      setUddiKeyOldV2(uddiKeyOld);
    }
    if (disc == DISC_UDDIKEYOLDV3) {
      i++;
      setUddiKeyOldV3(uddiKeyOld);
    }
    if (i == 0) {
      throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, "Value of discriminator is not allowed.");
    }
  }
  
  
  /**
   * Constructor with possible mandatory elements.
   */
  public ReplaceKey(int disc, String uddiKeyOld, String authInfo, String uddiKeyNewV2, String uddiKeyNewV3)
    throws InvalidParameterException
  {
    // The old key is set and the discriminator checked before the optional fields, so an
    // unsupported discriminator fails before they are examined. Any setter failure aborts
    // construction.
    int i = 0;
    if (disc == DISC_UDDIKEYOLDV2) {
      i++;
      setUddiKeyOldV2(uddiKeyOld);
    }
    if (disc == DISC_UDDIKEYOLDV3) {
      i++;
      setUddiKeyOldV3(uddiKeyOld);
    }
    if (i == 0) {
      throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, "Value of discriminator is not allowed.");
    }
    setAuthInfo(authInfo);
    setUddiKeyNewV2(uddiKeyNewV2);
    setUddiKeyNewV3(uddiKeyNewV3);
  }
  
  public String getAuthInfo()
  {
    return authInfo;
  }
  
  public void setAuthInfo(String authInfo)
  {
    this.authInfo = authInfo;
  }
  
  public String getUddiKeyOldV2()
  {
    return uddiKeyOldV2;
  }
  
  public void setUddiKeyOldV2(String uddiKeyOldV2)
    throws InvalidParameterException
  {
    if (null == uddiKeyOldV2)
    {
      throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "ReplaceKey.uddiKeyOldV2"));
    }
    // Setting one old key clears the other, so at most one is held. This runs before validation,
    // so if the new value is then rejected, the other key stays cleared and this field keeps its
    // previous value.
    clearChoice("uddiKeyOldV2");
    if (uddiKeyOldV2 != null) {
      
uddiKeyOldV2 = uddiKeyOldV2.trim();
      if ( uddiKeyOldV2.length() != 0 ) {
        String tmpuddiKeyOldV2 = uddiKeyOldV2.toLowerCase();
        // Accepts either a bare 36-character UUID or the same with a five-character "uuid:" prefix
        // (41 characters). The prefix test uses the lower-cased copy, so it ignores case. Example:
        // "uuid:" plus 32 hex digits and 4 hyphens is 5 + 36 = 41.
        if ( tmpuddiKeyOldV2.length() == 41 && !tmpuddiKeyOldV2.startsWith("uuid:") ) {
          throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_InvalidKeyPassed_P2", new Object[] {"uddiKeyOldV2", uddiKeyOldV2}));
        }         
char[] ch = null;
        if ( tmpuddiKeyOldV2.length() == 41 ) {
          // Only the part after the prefix is checked character by character; the stored value
          // keeps the prefix.
          ch = uddiKeyOldV2.substring(5).toCharArray();
        } else { 
          ch = uddiKeyOldV2.toCharArray();
        }
        // Any other length fails once a prefix is removed, e.g. a 40-character key, or 37
        // characters left after stripping.
        if ( ch.length != 36 ) {
          throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_InvalidUUIDLength"));
        }
        for ( int i = 0; i < ch.length; i++ ) {
          // Positions 8, 13, 18 and 23 must be hyphens, giving the 8-4-4-4-12 grouping; every
          // other position must be a hex digit in either case.
          switch ( i ) {
            case 8:
            case 13:
            case 18:
            case 23:
              if (ch[i] != '-') {
                throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, uddiKeyOldV2);
              }
              break;
            default:
              if (!( (ch[i] >= '0' && ch[i] <= '9') || (ch[i] >= 'a' && ch[i] <= 'f') || (ch[i] >= 'A' && ch[i] <= 'F') ) ){
              throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, uddiKeyOldV2);
              }
          }
        }
        // The stored key is lower-cased only when Constants.SERVER_FLAG is 1; otherwise the
        // trimmed value keeps its original case.
        if ( Constants.SERVER_FLAG == 1 ) {
          uddiKeyOldV2 = tmpuddiKeyOldV2;
        }
      } else { 
        // A key that is empty after trimming skips validation and is stored as the empty string.
        uddiKeyOldV2 = "";
      }
    }
    this.uddiKeyOldV2 = uddiKeyOldV2;
  }
  
  public String getUddiKeyOldV3()
  {
    return uddiKeyOldV3;
  }
  
  public void setUddiKeyOldV3(String uddiKeyOldV3)
    throws InvalidParameterException
  {
    if (null == uddiKeyOldV3)
    {
      throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "ReplaceKey.uddiKeyOldV3"));
    }
    clearChoice("uddiKeyOldV3");
    if (uddiKeyOldV3 != null) {
      
// Whitespace is collapsed before the length checks, so the 1 to 255 limits apply to the collapsed
// value, and an all-whitespace key fails as too short.
uddiKeyOldV3 = StringHelper.whitespaceCollapse(uddiKeyOldV3);
      if ( uddiKeyOldV3.length() > 255 ) {
        throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[]{"255"}));
      }        
      if ( uddiKeyOldV3.length() == 0) {
        throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_SHORT, ResourceBundle.getString("EXC_ValueTooShort_P1", new Object[]{"1"}));
      }        
    }
    this.uddiKeyOldV3 = uddiKeyOldV3;
  }
  
  public String getUddiKeyNewV2()
  {
    return uddiKeyNewV2;
  }
  
  public void setUddiKeyNewV2(String uddiKeyNewV2)
    throws InvalidParameterException
  {
    // null is allowed and stored as is. Otherwise the same UUID rules as for uddiKeyOldV2 apply,
    // and a blank value becomes "".
    if (uddiKeyNewV2 != null) {
      
uddiKeyNewV2 = uddiKeyNewV2.trim();
      if ( uddiKeyNewV2.length() != 0 ) {
        String tmpuddiKeyNewV2 = uddiKeyNewV2.toLowerCase();
        if ( tmpuddiKeyNewV2.length() == 41 && !tmpuddiKeyNewV2.startsWith("uuid:") ) {
          throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_InvalidKeyPassed_P2", new Object[] {"uddiKeyNewV2", uddiKeyNewV2}));
        }         
char[] ch = null;
        if ( tmpuddiKeyNewV2.length() == 41 ) {
          ch = uddiKeyNewV2.substring(5).toCharArray();
        } else { 
          ch = uddiKeyNewV2.toCharArray();
        }
        if ( ch.length != 36 ) {
          throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_InvalidUUIDLength"));
        }
        for ( int i = 0; i < ch.length; i++ ) {
          switch ( i ) {
            case 8:
            case 13:
            case 18:
            case 23:
              if (ch[i] != '-') {
                throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, uddiKeyNewV2);
              }
              break;
            default:
              if (!( (ch[i] >= '0' && ch[i] <= '9') || (ch[i] >= 'a' && ch[i] <= 'f') || (ch[i] >= 'A' && ch[i] <= 'F') ) ){
              throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, uddiKeyNewV2);
              }
          }
        }
        if ( Constants.SERVER_FLAG == 1 ) {
          uddiKeyNewV2 = tmpuddiKeyNewV2;
        }
      } else { 
        uddiKeyNewV2 = "";
      }
    }
    this.uddiKeyNewV2 = uddiKeyNewV2;
  }
  
  public String getUddiKeyNewV3()
  {
    return uddiKeyNewV3;
  }
  
  public void setUddiKeyNewV3(String uddiKeyNewV3)
    throws InvalidParameterException
  {
    // null is allowed; a non-null value must be 1 to 255 characters after whitespace collapse.
    if (uddiKeyNewV3 != null) {
      
uddiKeyNewV3 = StringHelper.whitespaceCollapse(uddiKeyNewV3);
      if ( uddiKeyNewV3.length() > 255 ) {
        throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[]{"255"}));
      }        
      if ( uddiKeyNewV3.length() == 0) {
        throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_SHORT, ResourceBundle.getString("EXC_ValueTooShort_P1", new Object[]{"1"}));
      }        
    }
    this.uddiKeyNewV3 = uddiKeyNewV3;
  }
  

  
  

  
  /**
   * Only the two old-key names have an effect; any other name leaves both fields untouched.
   */
  private void clearChoice(String fieldName) {

    
    if (fieldName.equals("uddiKeyOldV2")) {
      
uddiKeyOldV3 = null;
      
    } else if (fieldName.equals("uddiKeyOldV3")) {
      
uddiKeyOldV2 = null;
      
    }

    
    
    
    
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
    // Every toXML and fromXML method here uses this namespace and the root name "replaceKey";
    // changing one without the others makes output unreadable by fromXML.
    return Helper.serialize(this, "http://ixretia.com/uddi/administrationUtils/5.0", "replaceKey", ReplaceKeySerializer.getInstance());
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
    Helper.serialize(this, "http://ixretia.com/uddi/administrationUtils/5.0", "replaceKey", ReplaceKeySerializer.getInstance(), stringBuffer);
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
    return Helper.serialize(this, "http://ixretia.com/uddi/administrationUtils/5.0", "replaceKey", ReplaceKeySerializer.getInstance(), document);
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
    Helper.serialize(this, "http://ixretia.com/uddi/administrationUtils/5.0", "replaceKey", ReplaceKeySerializer.getInstance(), writer);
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
    Helper.serialize(this, "http://ixretia.com/uddi/administrationUtils/5.0", "replaceKey", ReplaceKeySerializer.getInstance(), tokenWriter);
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
    Helper.serialize(this, "http://ixretia.com/uddi/administrationUtils/5.0", "replaceKey", ReplaceKeySerializer.getInstance(), tokenWriter, namespaceMapping);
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
  public static ReplaceKey fromXML(String xml)
    throws InvalidParameterException,
              WrappedException
  {
    return (ReplaceKey) (Helper.deserialize("http://ixretia.com/uddi/administrationUtils/5.0", "replaceKey", ReplaceKeyDeserializer.getInstance(), xml));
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
  public static ReplaceKey fromXML(Element element)
    throws InvalidParameterException,
              WrappedException
  {
    return (ReplaceKey) (Helper.deserialize("http://ixretia.com/uddi/administrationUtils/5.0", "replaceKey", ReplaceKeyDeserializer.getInstance(), element));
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
  public static ReplaceKey fromXML(Reader reader)
    throws InvalidParameterException,
              WrappedException
  {
    return (ReplaceKey) (Helper.deserialize("http://ixretia.com/uddi/administrationUtils/5.0", "replaceKey", ReplaceKeyDeserializer.getInstance(), reader));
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
  public static ReplaceKey fromXML(Tokenizer tokenizer)
    throws InvalidParameterException,
              WrappedException
  {
    return (ReplaceKey) (Helper.deserialize("http://ixretia.com/uddi/administrationUtils/5.0", "replaceKey", ReplaceKeyDeserializer.getInstance(), tokenizer));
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
  public static ReplaceKey fromXML(Tokenizer tokenizer, Map namespaceMapping)
    throws InvalidParameterException,
              WrappedException
  {
    return (ReplaceKey) (Helper.deserialize("http://ixretia.com/uddi/administrationUtils/5.0", "replaceKey", ReplaceKeyDeserializer.getInstance(), tokenizer, namespaceMapping));
  }
  
  
  /**
   * Checks if this object is valid.
   * 
   * @exception InvalidParameterException if object is not valid
   */
  public void check()
    throws InvalidParameterException
  {
    super.check();
    
// Exactly one of uddiKeyOldV2 and uddiKeyOldV3 must be non-null; both or neither raises
// E_UNSUPPORTED.
if (uddiKeyOldV2 != null) {
      if (uddiKeyOldV3 != null) {
        throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "ReplaceKey"));
      }
    }
    else {
      if (uddiKeyOldV3 == null) {
        throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "ReplaceKey"));
      }
      if (uddiKeyOldV2 != null) {
        throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "ReplaceKey"));
      }
    }

    
    
    
    
  }
  
  
  /**
   * Returns true only when all five fields are null; an empty-string key still counts as present.
   */
  public boolean normalize()
  {
    boolean result = true;
    
if(null != authInfo) result = false;
if(null != uddiKeyOldV2) result = false;
if(null != uddiKeyOldV3) result = false;
if(null != uddiKeyNewV2) result = false;
if(null != uddiKeyNewV3) result = false;
    
    return result;
  }
  
  public Object clone()
    throws java.lang.CloneNotSupportedException 
  {
    // All declared fields are immutable Strings, so sharing them with the copy needs no further
    // work.
    ReplaceKey theClone = (ReplaceKey) super.clone();
    
    
    return theClone;
  }
  
  public boolean equals(Object o) 
  {
    if (this == o) 
    {
      return true;
    }
    if (!(o instanceof ReplaceKey)) 
    {
      return false;
    }

    final ReplaceKey other = (ReplaceKey)o;

    
    // For each field, two nulls count as equal. Inherited state is not compared, so equality rests
    // on these five fields alone.
    if( authInfo != null ? !authInfo.equals(other.authInfo) : other.authInfo != null ) {
      return false;
    }
    
    if( uddiKeyOldV2 != null ? !uddiKeyOldV2.equals(other.uddiKeyOldV2) : other.uddiKeyOldV2 != null ) {
      return false;
    }
    
    if( uddiKeyOldV3 != null ? !uddiKeyOldV3.equals(other.uddiKeyOldV3) : other.uddiKeyOldV3 != null ) {
      return false;
    }
    
    if( uddiKeyNewV2 != null ? !uddiKeyNewV2.equals(other.uddiKeyNewV2) : other.uddiKeyNewV2 != null ) {
      return false;
    }
    
    if( uddiKeyNewV3 != null ? !uddiKeyNewV3.equals(other.uddiKeyNewV3) : other.uddiKeyNewV3 != null ) {
      return false;
    }
    
    

    return true;
  }

  public int hashCode()
  {
    // Field order affects the result. Each step multiplies the running value by 29 before adding
    // the next field's hash, with null adding 0.
    int result = super.hashCode();
    result = 29 * result + ( authInfo != null  ?  authInfo.hashCode() : 0 );
    result = 29 * result + ( uddiKeyOldV2 != null  ?  uddiKeyOldV2.hashCode() : 0 );
    result = 29 * result + ( uddiKeyOldV3 != null  ?  uddiKeyOldV3.hashCode() : 0 );
    result = 29 * result + ( uddiKeyNewV2 != null  ?  uddiKeyNewV2.hashCode() : 0 );
    result = 29 * result + ( uddiKeyNewV3 != null  ?  uddiKeyNewV3.hashCode() : 0 );
    return result;
  }
  
}
