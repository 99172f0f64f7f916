/*
 * Holds one result page of approval request summaries: an optional list description, an optional
 * list of ApprovalRequestInfo items and an optional truncation flag, none of them required. Values
 * come in through the constructor, the setters or addApprovalRequestInfo. Every toXML overload
 * hands this object to Helper.serialize with the same namespace, the element name
 * approvalRequestList and the shared ApprovalRequestListSerializer, and the static fromXML
 * overloads read it back through ApprovalRequestListDeserializer. check validates only the nested
 * parts that are present, normalize prunes empty ones, and clone, equals and hashCode walk the
 * same three fields.
 */
package org.ixretia.uddi.approval.v3.struct;

import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Map;

import org.garnetor.util.WrappedException;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.Tokenizer;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.approval.v3.serialization.ApprovalRequestListDeserializer;
import org.ixretia.uddi.approval.v3.serialization.ApprovalRequestListSerializer;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.struct.ListDescription;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** 
 *  This type contains  a small subset of data related to an ApprovalRequest.
 */

public class ApprovalRequestList extends UDDIObject implements Cloneable, Serializable {

	 //
	 // Properties
	 //

    /**
    *  Contains information about the particular list.
    */	
    protected ListDescription listDescription;
    

    /**
     *  Enables data to be returned about each of the ApprovalRequests currently defined.
     */	
    protected ApprovalRequestInfoArrayList approvalRequestInfoArrayList;
    

     /**
      *  Indicates if the response message is truncated. 
      */	
    protected Boolean truncated;
    


	 //
	 // Constructors
	 // 


    /**
     * Default constructor
     */
    public ApprovalRequestList() {}


    /** 
     *  Constructor for object with all properties
     */  
    public ApprovalRequestList(ListDescription listDescription, ApprovalRequestInfoArrayList approvalRequestInfoArrayList, Boolean truncated )
        throws InvalidParameterException
    {
    	// Each argument goes through its setter in this order; none of these three setters rejects
    	// null, so any field may end up null.
    	setListDescription( listDescription );
    	setApprovalRequestInfoArrayList( approvalRequestInfoArrayList );
    	setTruncated( truncated );
    }
   

	// Accessors
	// 

    
    public ListDescription getListDescription() 
    { 
    	return listDescription;
    }
    
    public void setListDescription( ListDescription listDescription )
    {
        this.listDescription = listDescription;
    }
    
    
    public void addApprovalRequestInfo( ApprovalRequestInfo item ) 
    {
        // The list is created on the first add, so a new object can take items without the caller
        // supplying a list; later adds reuse that instance, including one set through
        // setApprovalRequestInfoArrayList.
        if ( approvalRequestInfoArrayList==null ) {
            approvalRequestInfoArrayList = new ApprovalRequestInfoArrayList();
        }
        approvalRequestInfoArrayList.add( item );
    }


    public ApprovalRequestInfoArrayList getApprovalRequestInfoArrayList() 
    { 
    	return approvalRequestInfoArrayList;
    }
    
    public void setApprovalRequestInfoArrayList( ApprovalRequestInfoArrayList approvalRequestInfoArrayList )
        throws InvalidParameterException
    {
    	// The list is stored by reference with no validation, so null clears it and the next
    	// addApprovalRequestInfo starts a fresh one.
    	this.approvalRequestInfoArrayList = approvalRequestInfoArrayList;
    }
    
    
    public Boolean getTruncated()
    {
        return this.truncated;
    }

    public void setTruncated( Boolean truncated )
    {
        this.truncated = truncated;
    }
    


    //
    // Conversion
    //

   /** 
    * Serializes a object to XML representation as String.
    */

    public String toXML() {
       // All toXML overloads pass the same namespace and element name; only the destination
       // argument differs, so every form writes the same root element.
       return Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "approvalRequestList", ApprovalRequestListSerializer.getInstance());
    }
    
   /** 
    * Serializes a object to XML representation and stores it in a given StringBuffer.
    */

    public void toXML(StringBuffer stringBuffer) {
       Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "approvalRequestList", ApprovalRequestListSerializer.getInstance(), stringBuffer);
    }


    /** 
    * Serializes a object to XML representation under the given DOM document.
    */
    public Element toXML(Document document) {
       return Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "approvalRequestList", ApprovalRequestListSerializer.getInstance(), document);
    }

    /** 
    * Serializes a object to XML representation through the given Writer.
    */

    public void toXML(Writer writer) {
       Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "approvalRequestList", ApprovalRequestListSerializer.getInstance(), writer);
    }

    /** 
    * Serializes a object to XML representation through the given tokenWriter.
    */

    public void toXML(TokenWriter tokenWriter) {
       Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "approvalRequestList", ApprovalRequestListSerializer.getInstance(), tokenWriter);
    }


    /**
     * The collector map is passed to Helper together with the token writer; this class neither
     * reads nor fills it.
     */
    public void toXML(TokenWriter tokenWriter, Map collector) {
       Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "approvalRequestList", ApprovalRequestListSerializer.getInstance(), tokenWriter, collector);
    }


    /**
    * Deserializes an object from XML representation passed as String.
    */

    public static ApprovalRequestList fromXML( String xml ) 
            throws InvalidParameterException, WrappedException
    {
       // The cast expects the deserializer to produce an ApprovalRequestList for this element;
       // every fromXML overload uses the same namespace and element name as toXML.
       return (ApprovalRequestList) Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "approvalRequestList", ApprovalRequestListDeserializer.getInstance(), xml); 
    }
    

    /**
    * Deserializes an object from XML representation of given DOM element.
    */

    public static ApprovalRequestList fromXML( Element element ) 
            throws InvalidParameterException, WrappedException
    {
       return (ApprovalRequestList) Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "approvalRequestList", ApprovalRequestListDeserializer.getInstance(), element); 
    }
    

    /**
    * Deserializes an object from XML representation from the given reader.
    */

    public static ApprovalRequestList fromXML(Reader reader) 
            throws InvalidParameterException, WrappedException
    {
       return (ApprovalRequestList) Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "approvalRequestList", ApprovalRequestListDeserializer.getInstance(), reader);
    }


    /**
    * Deserializes an object from XML representation from the given tokenizer.
    */

    public static ApprovalRequestList fromXML(Tokenizer tokenizer) 
            throws InvalidParameterException, WrappedException
    {
       return (ApprovalRequestList) Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "approvalRequestList", ApprovalRequestListDeserializer.getInstance(), tokenizer);
    }


    /**
    * Deserializes an object from XML representation from the given tokenizer using
    * provided parsed environment.
    */

    public static ApprovalRequestList fromXML(Tokenizer tokenizer, Map env) 
            throws InvalidParameterException, WrappedException
    {
       // env goes to Helper unchanged along with the tokenizer.
       return (ApprovalRequestList) Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "approvalRequestList", ApprovalRequestListDeserializer.getInstance(), tokenizer, env);
    }



    //
    // UDDIStructure methods
    //

    public void check() 
    	throws InvalidParameterException
    {
        // The superclass check runs first; after it only the nested parts that are present are
        // validated, so a null description or null item list passes, and truncated is never
        // checked.
        super.check();

    	if ( listDescription!=null ) {
    		listDescription.check();
    	}

    	if ( approvalRequestInfoArrayList!=null ) {
    		approvalRequestInfoArrayList.check();
    	}

    }

    public boolean normalize() 
    {
        // The method starts by assuming the object is empty, and any field that keeps content
        // clears this flag, so the result is true only when nothing is left.
        boolean toremove = true;
        
    	if ( listDescription!=null ) {
    		// A child that reports itself empty is dropped by nulling the field, so after
    		// normalize each nested part is either null or non-empty; for example, a description
    		// whose normalize returns true, no item list and a null truncated make this method
    		// return true.
    		if ( listDescription.normalize() ) {
    			listDescription = null;
    		} else {
    			toremove = false;
    		}
    	}

    	if ( approvalRequestInfoArrayList!=null ) {
    		if ( approvalRequestInfoArrayList.normalize() ) {
    			approvalRequestInfoArrayList = null;
    		} else {
    			toremove = false;
    		}
    	}

        
        // truncated has no emptiness of its own, so any non-null value, Boolean.FALSE included,
        // keeps the object.
        if ( truncated!=null ) {
        	toremove = false;
        }
        
        return toremove;
    }

    public Object clone() throws CloneNotSupportedException 
    {
        // super.clone copies the fields shallowly; the nested parts are then replaced with their
        // own clones, so changes to the copy's description or item list do not reach this object.
        ApprovalRequestList theClone = (ApprovalRequestList)super.clone();
        
		if ( listDescription!=null ) {
			theClone.listDescription = (ListDescription) listDescription.clone();
		}
		if ( approvalRequestInfoArrayList!=null ) {
			theClone.approvalRequestInfoArrayList = (ApprovalRequestInfoArrayList) approvalRequestInfoArrayList.clone();
		}
		if ( truncated!=null ) {
			theClone.truncated = new Boolean( truncated.booleanValue() );		
		}
        
        return theClone;
    }
    
    
    //
    // Object methods
    //
    
    public boolean equals( Object object ) {
        boolean eq;
        
        if ( this == object ) {
            return true;
        }
        
	    if ( !(object instanceof ApprovalRequestList)) {
	        return false;
	    }
	        
        ApprovalRequestList compared = (ApprovalRequestList) object;
	    
        // Each field is compared null-aware: two nulls match, and a null never matches a non-null;
        // superclass state is not compared here.
        eq = (listDescription != null ) ? listDescription.equals( compared.listDescription ) :  compared.listDescription == null ;
        if ( !eq ) 
			return false;

        eq = (approvalRequestInfoArrayList != null ) ? approvalRequestInfoArrayList.equals( compared.approvalRequestInfoArrayList ) :  compared.approvalRequestInfoArrayList == null ;
        if ( !eq ) 
			return false;

        eq = (truncated != null ) ? truncated.equals( compared.truncated ) : compared.truncated == null ;
	    if ( !eq ) 
			return false;
		
	    return true;
    }
    
    public int hashCode() {
        // The hash starts from the superclass value and folds in each field with multiplier 29, a
        // null field adding 0; with a superclass value of 0, both nested parts null and truncated
        // Boolean.TRUE (hash 1231), the result is 29*(29*(29*0+0)+0)+1231 = 1231.
        int hash = super.hashCode();
        int multi = 29;

        hash = multi * hash + (listDescription!=null ? listDescription.hashCode() : 0);
        hash = multi * hash + (approvalRequestInfoArrayList!=null ? approvalRequestInfoArrayList.hashCode() : 0);
        hash = multi * hash + (truncated!=null ? truncated.hashCode() : 0);

        return hash;
    }


}
