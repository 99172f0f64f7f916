package org.ixretia.uddi.client.custody.v3.struct;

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
import org.ixretia.uddi.client.base.StringArrayList;
import org.ixretia.uddi.client.base.StringArrayListIterator;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.custody.v3.serialization.Get_transferTokenDeserializer;
import org.ixretia.uddi.client.custody.v3.serialization.Get_transferTokenSerializer;
import org.ixretia.uddi.client.custody.v3.util.Helper;
import org.ixretia.uddi.client.util.StringHelper;

/**
 * This structure message requests a transferToken for the given keys.
 */
public class Get_transferToken extends UDDIObject implements Cloneable, Serializable {

    /**
     * A request for a transfer token covering one or more keys, with an optional authInfo. The key
     * list is the only required content. This no-argument form leaves it unset, so check() fails
     * until keys are added.
     */
    public Get_transferToken()
    {
    }
    public Get_transferToken(StringArrayList keyArrayList) throws InvalidParameterException
    {
    	this.setKeyArrayList(keyArrayList);
    }
    
    /**
     * authInfo is optional and is never validated here.
     */
    public Get_transferToken(StringArrayList keyArrayList , String authInfo) throws InvalidParameterException
    {
    	this.setKeyArrayList(keyArrayList);
    	this.setAuthInfo(authInfo);
    }
    
    /**
    * Get an attribute <i>authInfo</i> of property.
    * @return                  Attribute value
    *
    */   
    public String getAuthInfo()
    {
        return authInfo;
    }
    
    /**
    * Set an attribute <i>authInfo</i> of property.
    * @param   authInfo      Input value for attribute
    *
    */
    public void setAuthInfo(String authInfo)
    {
        this.authInfo = authInfo;
    }
    protected String authInfo;
    
    /**
     * Add a new value into the attribute <i>keyArrayList</i>.
     * @param   item           Input vale for the new item
     */
    public void addKey(String item) throws InvalidParameterException
    {
    	if (item == null)
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "keyArrayList.item"));
        // The limits apply to the collapsed value, which is also what gets stored.
        item = StringHelper.whitespaceCollapse(item);
        // The accepted length is 1 to 255 characters after collapsing. An item that collapses to
        // nothing fails as too short.
        if (item.length() > 255)
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        if (item.length() == 0)
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_SHORT, ResourceBundle.getString("EXC_ValueTooShort_P1", new Object[] {"1"}));
        // The list is created on the first added key and extended afterwards.
        if (this.keyArrayList == null)
        	this.keyArrayList = new StringArrayList();
        this.keyArrayList.add(item);	    
    }//addKey
    
    /**
     * Get an attribute <i>keyArrayList</i> of property.
     * @return                  Attribute value
     * 
     * @see                     #setKeyArrayList
     * @see                     #addKey
     * @see                     StringArrayList
     * @see                     StringArrayListIterator
     */
    public StringArrayList getKeyArrayList()
    {
        return keyArrayList;
    }
    /**
     * Sets new value into the attribute <i>keyArrayList</i>.
     * @param   keyArrayList    Input value for attribute
     * 
     * @see                     #getKeyArrayList
     * @see                     #addKey
     * @see                     StringArrayList
     */
    public void setKeyArrayList(StringArrayList keyArrayList) throws InvalidParameterException
    {
    	// A null list is rejected, so the list cannot be cleared through this setter.
    	if (keyArrayList == null)
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "keyArrayList"));
        if (keyArrayList != null)            
        {
            // Unlike addKey, items are validated on a collapsed copy but stored as passed in.
            StringArrayListIterator iterator = keyArrayList.stringArrayListIterator();
            while (iterator.hasNext())
            {
                String item = iterator.next();
                item = StringHelper.whitespaceCollapse(item);
                if (item.length() > 255)
                    throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
                if (item.length() == 0)
                    throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_SHORT, ResourceBundle.getString("EXC_ValueTooShort_P1", new Object[] {"1"}));
            }
        }
        // An empty list passes the loop and is accepted here. check() rejects it later.
        this.keyArrayList = keyArrayList;	    
    }//setKeyArrayList	
  
    protected StringArrayList keyArrayList; 

    //--------------------------------------
    //serialization methods
    
    /**
    *  This method returns XML serialized form of object as a String.
    *  @return                  Object serialized to string
    */
    public String toXML()
    {
        // The namespace and element name must match the ones used by fromXML below, or a
        // serialized message will not read back.
        return Helper.serialize(this,
                                "urn:uddi-org:custody_v3", "get_transferToken", Get_transferTokenSerializer.getInstance());
    }//toXML


    /**
    *  This method returns XML serialized form of object into StringBuffer.
    *  @param   writer             String buffer
    */
    public void toXML(StringBuffer writer)
    {
        Helper.serialize(this,
                                "urn:uddi-org:custody_v3", "get_transferToken", Get_transferTokenSerializer.getInstance(), writer);
    }//toXML((StringBuffer)


    /**
    *  This method returns XML serialized form of object into DOM Element structure.
    *  @param   document           Document owner of generated element
    */
    public org.w3c.dom.Element toXML(org.w3c.dom.Document document)
    {
        return Helper.serialize(this,
                                "urn:uddi-org:custody_v3", "get_transferToken", Get_transferTokenSerializer.getInstance(), document);
    }//toXML(org.w3c.dom.Document)


    /**
    *  This method returns XML serialized form of object into Writer.
    *  @param   writer             Writer
    */
    public void toXML(Writer writer)
    {
        Helper.serialize(this,
                                "urn:uddi-org:custody_v3", "get_transferToken", Get_transferTokenSerializer.getInstance(), writer);
    }//toXML(Writer)


    /**
    *  This method returns XML serialized form of object into TokenWriter.
    *  @param   writer             Token Writer
    */
    public void toXML(TokenWriter writer)
    {
        Helper.serialize(this,
                                "urn:uddi-org:custody_v3", "get_transferToken", Get_transferTokenSerializer.getInstance(), writer);
    }//toXML((TokenWriter)


    /**
    *  This method returns XML serialized form of object into TokenWriter with specified prefix map.
    *  @param   writer             Token Writer
    *  @param   prefixMap          Prefix map
    */
    public void toXML(TokenWriter writer, Map prefixMap)
    {
        Helper.serialize(this,
                                "urn:uddi-org:custody_v3", "get_transferToken", Get_transferTokenSerializer.getInstance(), writer, prefixMap);
    }//toXML((TokenWriter,Map)


    /**
    *  This method parses the given data XML into the correponding object representation.
    *  @param   XMLString          XML data with encoded object
    *  @return                     Deserialized object
    */
    public static Get_transferToken fromXML(String XMLString) throws InvalidParameterException, WrappedException
    {
        return (Get_transferToken)Helper.deserialize("urn:uddi-org:custody_v3", 
                                "get_transferToken", Get_transferTokenDeserializer.getInstance(), XMLString);
    }//fromXML(String)


    /**
    *  This method parses the given data XML structure into the correponding object representation.
    *  @param   element            DOM Element
    *  @return                     Deserialized object
    */
    public static Get_transferToken fromXML(org.w3c.dom.Element element) throws InvalidParameterException, WrappedException
    {
        return (Get_transferToken)Helper.deserialize("urn:uddi-org:custody_v3", 
                                "get_transferToken", Get_transferTokenDeserializer.getInstance(), element);
    }//fromXML(org.w3c.dom.Element)


    /**
    *  This method parses the given data XML into the correponding object representation.
    *  @param   reader             XML data with encoded object
    *  @return                     Deserialized object
    */
    public static Get_transferToken fromXML(Reader reader) throws InvalidParameterException, WrappedException
    {
        return (Get_transferToken)Helper.deserialize("urn:uddi-org:custody_v3", 
                                "get_transferToken", Get_transferTokenDeserializer.getInstance(), reader);
    }//fromXML(Reader)


    /**
    *  This method parses the given data XML into the correponding object representation.
    *  @param   tokenizer          XML data tokenizer
    *  @return                     Deserialized object
    */
    public static Get_transferToken fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException
    {
        return (Get_transferToken)Helper.deserialize("urn:uddi-org:custody_v3", 
                                "get_transferToken", Get_transferTokenDeserializer.getInstance(), tokenizer);
    }//fromXML(Tokenizer)


    /**
    *  This method parses the given data XML structure into the correponding object representation.
    *  @param   tokenizer          Tokenizer
    *  @param   reusableMap        Reusable map
    *  @return                     Deserialized object
    */
    public static Get_transferToken fromXML(Tokenizer tokenizer, Map reusableMap) throws InvalidParameterException, WrappedException
    {
        return (Get_transferToken)Helper.deserialize("urn:uddi-org:custody_v3", 
                                "get_transferToken", Get_transferTokenDeserializer.getInstance(), tokenizer, reusableMap);
    }//fromXML(Tokenizer,Map)

    //check method
    // This method checks (validates) the object's attributes and their combination, recursively
    // checking contained objects. 
    // In case of incorrect value of any attribute/element immediately throws the InvalidParameterException. 
    public void check() throws InvalidParameterException
    {   
        // Base checks run first, so their errors are reported before a missing key list. The key
        // list must then hold at least one entry: null and empty both fail with
        // E_MISSING_REQUIRED_ELEMENT, and the items themselves are not rechecked.
        super.check();
        // check the multiplicity 1..[unbounded]
        if ((keyArrayList == null) || (keyArrayList.size() < 1))
        {
            // missing the keyArrayList
            throw new InvalidParameterException(
                InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                ResourceBundle.getString("EXC_IsNull_P1", 
                "Get_transferToken.keyArrayList"));
        }
    }//check

    //normalize method
    // The normalize method recursively normalizes contained objects and drops the empty ones.
    // Returns true if the whole object is empty. 
    public boolean normalize()
    {
        // The result stays true only when authInfo is null and the key list normalizes to empty.
        // An empty-string authInfo still counts as content.
        boolean result = true;
        if (authInfo != null)
        {
            result = false;
        }
        if (this.keyArrayList != null)
        {
            // An empty list is dropped to null, after which check() fails for the missing keys.
            if (this.keyArrayList.normalize())
                this.keyArrayList = null;
            else
                result = false;
        }
        
        
        return result;
    }//normalize

    //--------------------------------------
    //clone methods

    /**
    *  Deep clone method - The method clones the complete object including a whole tree of its subelements.
    */
    public Object clone() throws CloneNotSupportedException
    {
        // Only the key list needs its own clone. authInfo is an immutable String and can be
        // shared.
        Get_transferToken theClone = (Get_transferToken)super.clone();
        if (this.keyArrayList != null) 
    		theClone.keyArrayList = (StringArrayList)this.keyArrayList.clone();
        return theClone;
    }//clone

    //--------------------------------------
    //equals() methods

    /**
    *  Test for equality.<br>
     * Structure Get_transferToken
     */
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        // Because this uses instanceof, a subclass can compare equal on these two fields.
        if ((obj instanceof Get_transferToken) == false) return false;

        Get_transferToken castObj = (Get_transferToken)obj;

        // The comparison is null-safe: two nulls match, while one null and one value differ.
        if (this.authInfo != null ? this.authInfo.equals(castObj.authInfo) == false: castObj.authInfo != null) return false;
        if (this.keyArrayList != null ? this.keyArrayList.equals(castObj.keyArrayList) == false: castObj.keyArrayList != null) return false;

        return true;
    }

    /**
    *  Overrides the Object.hashCode().
     * Structure Get_transferToken
     */
    public int hashCode()
    {
        // Fields are mixed in the same set and order as equals, with multiplier 29, and a null
        // adds 0. Example with super hash h, authInfo null and list hash k: (29h + 0) * 29 + k,
        // wrapping on int overflow.
        int result = super.hashCode();
        result = 29 * result + (this.authInfo != null ? this.authInfo.hashCode() : 0);
        result = 29 * result + (this.keyArrayList != null ? this.keyArrayList.hashCode() : 0);

        return result;
    }    
    
}//Get_transferToken
