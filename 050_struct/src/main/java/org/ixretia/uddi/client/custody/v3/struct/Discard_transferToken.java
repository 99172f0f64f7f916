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
import org.ixretia.uddi.client.custody.v3.serialization.Discard_transferTokenDeserializer;
import org.ixretia.uddi.client.custody.v3.serialization.Discard_transferTokenSerializer;
import org.ixretia.uddi.client.custody.v3.util.Helper;
import org.ixretia.uddi.client.util.StringHelper;

/**
 * This structure message discards the specified transferTokens.
 */
public class Discard_transferToken extends UDDIObject implements Cloneable, Serializable {

    /**
     * Holds one of two exclusive choices, a transferToken or a list of keys, plus an optional
     * authInfo. The setters and addKey keep the choice exclusive. This no-argument form leaves
     * both unset, so check() rejects the object until one of them is assigned.
     */
    public Discard_transferToken()
    {
    }
    public Discard_transferToken(TransferToken transferToken) throws InvalidParameterException
    {
    	this.setTransferToken(transferToken);
    }
    /**
     * The token is assigned first. authInfo is independent of the choice and is never cleared by
     * it.
     */
    public Discard_transferToken(TransferToken transferToken , String authInfo) throws InvalidParameterException
    {
    	this.setTransferToken(transferToken);
    	this.setAuthInfo(authInfo);
    }
    public Discard_transferToken(StringArrayList keyArrayList) throws InvalidParameterException
    {
    	this.setKeyArrayList(keyArrayList);
    }
    public Discard_transferToken(StringArrayList keyArrayList , String authInfo) throws InvalidParameterException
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
     * The transfertoken to be discard.
     * @return                  Attribute value
     */
    public TransferToken getTransferToken()
    {
        return transferToken;
    }
    
    /**
     * Set an attribute <i>transferToken</i> of property.
     * @param  transferToken         Input value for attribute
     */
    public void setTransferToken(TransferToken transferToken) throws InvalidParameterException
    {	
        // A null token is rejected rather than used to clear the choice. The only way to unset
        // both choices is through the protected fields.
        if (transferToken == null)
            throw new InvalidParameterException(
                InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                ResourceBundle.getString("EXC_IsNull_P1", 
                "Discard_transferToken.transferToken"));
        // Switching to the token drops any key list set earlier.
        this.clearChoice("transferToken");
        this.transferToken = transferToken;
    }//setTransferToken

    protected TransferToken transferToken;
    

    /**
     * Add a new value into the attribute <i>keyArrayList</i>.
     * @param   item           Input vale for the new item
     */
    public void addKey(String item) throws InvalidParameterException
    {
    	if (item == null)
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "keyArrayList.item"));
        // The length limits apply to the collapsed value, and the collapsed value is what gets
        // stored.
        item = StringHelper.whitespaceCollapse(item);
        // The accepted length is 1 to 255 characters after collapsing. An item that collapses to
        // nothing fails as too short.
        if (item.length() > 255)
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] {"255"}));
        if (item.length() == 0)
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_SHORT, ResourceBundle.getString("EXC_ValueTooShort_P1", new Object[] {"1"}));
        if (this.keyArrayList == null)
        	this.keyArrayList = new StringArrayList();
        // Adding a key switches the choice to keys. clearChoice drops the token, and the list held
        // in temp is put back, so keys added earlier are kept.
        StringArrayList temp = this.keyArrayList;        
        this.clearChoice("keyArrayList");
        this.keyArrayList = temp;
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
    	// Unlike addKey, items here are checked on a collapsed copy but stored as passed in. An
    	// empty list passes, since there is nothing to iterate.
    	if (keyArrayList == null)
            throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "keyArrayList"));
        if (keyArrayList != null)            
        {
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
        // Setting the list drops any token set earlier.
        this.clearChoice("keyArrayList");
        this.keyArrayList = keyArrayList;	    
    }//setKeyArrayList	
  
    protected StringArrayList keyArrayList; 

    //clearChoice method: transferToken and keyArrayList exclude each other
    private void clearChoice(String fieldName)
    {
    	// The argument names the field being set, and the other field is nulled. Only these two
    	// exact names act. Any other name changes nothing, and authInfo is never touched.
    	if (fieldName.equals("transferToken"))
    	{	
    		this.keyArrayList = null;
    	}
        else if (fieldName.equals("keyArrayList"))
        {
        	this.transferToken = null;
        }
    }
    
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
                                "urn:uddi-org:custody_v3", "discard_transferToken", Discard_transferTokenSerializer.getInstance());
    }//toXML


    /**
    *  This method returns XML serialized form of object into StringBuffer.
    *  @param   writer             String buffer
    */
    public void toXML(StringBuffer writer)
    {
        Helper.serialize(this,
                                "urn:uddi-org:custody_v3", "discard_transferToken", Discard_transferTokenSerializer.getInstance(), writer);
    }//toXML((StringBuffer)


    /**
    *  This method returns XML serialized form of object into DOM Element structure.
    *  @param   document           Document owner of generated element
    */
    public org.w3c.dom.Element toXML(org.w3c.dom.Document document)
    {
        return Helper.serialize(this,
                                "urn:uddi-org:custody_v3", "discard_transferToken", Discard_transferTokenSerializer.getInstance(), document);
    }//toXML(org.w3c.dom.Document)


    /**
    *  This method returns XML serialized form of object into Writer.
    *  @param   writer             Writer
    */
    public void toXML(Writer writer)
    {
        Helper.serialize(this,
                                "urn:uddi-org:custody_v3", "discard_transferToken", Discard_transferTokenSerializer.getInstance(), writer);
    }//toXML(Writer)


    /**
    *  This method returns XML serialized form of object into TokenWriter.
    *  @param   writer             Token Writer
    */
    public void toXML(TokenWriter writer)
    {
        Helper.serialize(this,
                                "urn:uddi-org:custody_v3", "discard_transferToken", Discard_transferTokenSerializer.getInstance(), writer);
    }//toXML((TokenWriter)


    /**
    *  This method returns XML serialized form of object into TokenWriter with specified prefix map.
    *  @param   writer             Token Writer
    *  @param   prefixMap          Prefix map
    */
    public void toXML(TokenWriter writer, Map prefixMap)
    {
        Helper.serialize(this,
                                "urn:uddi-org:custody_v3", "discard_transferToken", Discard_transferTokenSerializer.getInstance(), writer, prefixMap);
    }//toXML((TokenWriter,Map)


    /**
    *  This method parses the given data XML into the correponding object representation.
    *  @param   XMLString          XML data with encoded object
    *  @return                     Deserialized object
    */
    public static Discard_transferToken fromXML(String XMLString) throws InvalidParameterException, WrappedException
    {
        return (Discard_transferToken)Helper.deserialize("urn:uddi-org:custody_v3", 
                                "discard_transferToken", Discard_transferTokenDeserializer.getInstance(), XMLString);
    }//fromXML(String)


    /**
    *  This method parses the given data XML structure into the correponding object representation.
    *  @param   element            DOM Element
    *  @return                     Deserialized object
    */
    public static Discard_transferToken fromXML(org.w3c.dom.Element element) throws InvalidParameterException, WrappedException
    {
        return (Discard_transferToken)Helper.deserialize("urn:uddi-org:custody_v3", 
                                "discard_transferToken", Discard_transferTokenDeserializer.getInstance(), element);
    }//fromXML(org.w3c.dom.Element)


    /**
    *  This method parses the given data XML into the correponding object representation.
    *  @param   reader             XML data with encoded object
    *  @return                     Deserialized object
    */
    public static Discard_transferToken fromXML(Reader reader) throws InvalidParameterException, WrappedException
    {
        return (Discard_transferToken)Helper.deserialize("urn:uddi-org:custody_v3", 
                                "discard_transferToken", Discard_transferTokenDeserializer.getInstance(), reader);
    }//fromXML(Reader)


    /**
    *  This method parses the given data XML into the correponding object representation.
    *  @param   tokenizer          XML data tokenizer
    *  @return                     Deserialized object
    */
    public static Discard_transferToken fromXML(Tokenizer tokenizer) throws InvalidParameterException, WrappedException
    {
        return (Discard_transferToken)Helper.deserialize("urn:uddi-org:custody_v3", 
                                "discard_transferToken", Discard_transferTokenDeserializer.getInstance(), tokenizer);
    }//fromXML(Tokenizer)


    /**
    *  This method parses the given data XML structure into the correponding object representation.
    *  @param   tokenizer          Tokenizer
    *  @param   reusableMap        Reusable map
    *  @return                     Deserialized object
    */
    public static Discard_transferToken fromXML(Tokenizer tokenizer, Map reusableMap) throws InvalidParameterException, WrappedException
    {
        return (Discard_transferToken)Helper.deserialize("urn:uddi-org:custody_v3", 
                                "discard_transferToken", Discard_transferTokenDeserializer.getInstance(), tokenizer, reusableMap);
    }//fromXML(Tokenizer,Map)

    //check method
    // This method checks (validates) the object's attributes and their combination, recursively
    // checking contained objects. 
    // In case of incorrect value of any attribute/element immediately throws the InvalidParameterException. 
    public void check() throws InvalidParameterException
    {   
        // Base checks run first, so their errors take precedence over the choice rules below.
        super.check();
        //do switches
        if (this.transferToken == null)
        {
            // Neither choice is set. This happens after the no-argument constructor, or after
            // normalize dropped an empty child.
            if (this.keyArrayList == null)
            {
            	throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","Discard_transferToken"));	
            }
            else
            {
            	if (this.transferToken != null )
            	{
            		throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","Discard_transferToken"));
            	}
            }	
        }
        else
        {
            // check the attributes
        	this.transferToken.check();
        	// The token is validated before exclusivity, so an invalid token reports its own error
        	// even when a key list is also present. Having both set is reachable only through the
        	// protected fields, since the setters and addKey clear the other choice.
        	if (this.keyArrayList != null )
            {
            	throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1","Discard_transferToken"));
            }
        }
    }//check

    //normalize method
    // The normalize method recursively normalizes contained objects and drops the empty ones.
    // Returns true if the whole object is empty. 
    public boolean normalize()
    {
        // The result stays true only when authInfo is null and every present child normalizes to
        // empty. An empty-string authInfo still counts as content.
        boolean result = true;
        if (authInfo != null)
        {
            result = false;
        }
    	// An empty child is set to null. That can leave neither choice set and make a later
    	// check() fail.
    	if (this.transferToken != null) 
        {
        	if (this.transferToken.normalize())
                this.transferToken = null;
            else
                result = false;
        }
        if (this.keyArrayList != null)
        {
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
        // The two child objects are cloned so that edits to the clone do not reach this object.
        // authInfo is an immutable String and can be shared.
        Discard_transferToken theClone = (Discard_transferToken)super.clone();
        if (this.transferToken != null) 
        	theClone.transferToken = (TransferToken)this.transferToken.clone();
        if (this.keyArrayList != null) 
    		theClone.keyArrayList = (StringArrayList)this.keyArrayList.clone();
        return theClone;
    }//clone

    //--------------------------------------
    //equals() methods

    /**
    *  Test for equality.<br>
     * Structure Discard_transferToken
     */
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        // Because this uses instanceof, a subclass can compare equal on these three fields.
        if ((obj instanceof Discard_transferToken) == false) return false;

        Discard_transferToken castObj = (Discard_transferToken)obj;

        // The comparison is null-safe: two nulls match, while one null and one value differ.
        if (this.authInfo != null ? this.authInfo.equals(castObj.authInfo) == false: castObj.authInfo != null) return false;
        if (this.transferToken != null ? this.transferToken.equals(castObj.transferToken) == false: castObj.transferToken != null) return false;
        if (this.keyArrayList != null ? this.keyArrayList.equals(castObj.keyArrayList) == false: castObj.keyArrayList != null) return false;

        return true;
    }

    /**
    *  Overrides the Object.hashCode().
     * Structure Discard_transferToken
     */
    public int hashCode()
    {
        // Fields are mixed in the same set and order as equals, with multiplier 29, and a null
        // adds 0. Example with super hash h, authInfo hash a, no token and list hash k: ((29h + a)
        // * 29 + 0) * 29 + k, wrapping on int overflow.
        int result = super.hashCode();
        result = 29 * result + (this.authInfo != null ? this.authInfo.hashCode() : 0);
        result = 29 * result + (this.transferToken != null ? this.transferToken.hashCode() : 0);
        result = 29 * result + (this.keyArrayList != null ? this.keyArrayList.hashCode() : 0);

        return result;
    }    
    
}//Discard_transferToken
