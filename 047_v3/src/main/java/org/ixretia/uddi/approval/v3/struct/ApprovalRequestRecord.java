/*
 * Records one action taken on an approval request: who performed it, which action, when, and an
 * optional message. The setters enforce the rules as values arrive. They reject a null user,
 * action or time, an empty user or message, a user over 255 characters and a message over 4000.
 * Each setter assigns only after its checks pass, so a rejected call keeps the old value. The
 * default constructor skips the setters and leaves every field null, which check later reports.
 * XML conversion goes through Helper with the record serializer and deserializer under the element
 * name approvalRequestRecord, and equals and hashCode cover all four fields.
 */
package org.ixretia.uddi.approval.v3.struct;

import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Date;
import java.util.Map;

import org.garnetor.util.WrappedException;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.Tokenizer;
import org.ixretia.uddi.InvalidParameterErrorCodes;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.ResourceBundle;
import org.ixretia.uddi.approval.v3.serialization.ApprovalRequestRecordDeserializer;
import org.ixretia.uddi.approval.v3.serialization.ApprovalRequestRecordSerializer;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.ixretia.uddi.client.base.UDDIObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** 
 *   Contains information about an action taken against a particular approvalRequest. 
 */

public class ApprovalRequestRecord extends UDDIObject implements Cloneable, Serializable {

	 //
	 // Properties
	 //

    /**
    *  The name of the user who performed the action. 
    */	
    protected String user;
    

    /**
    *  The performed action.
    */	
    protected ApprovalRequestAction action;
    

     /**  
      *  The time at which the action was performed. 
      */	
    protected Date time;

    
     /**  
      *  An optional message text that provides additional information on the action.
      */	
    protected String message;

    


	 //
	 // Constructors
	 // 


    /**
     * Default constructor
     */
    public ApprovalRequestRecord() {}


    /** 
     *  Constructor for object with mandatory properties only
     */  
    public ApprovalRequestRecord(String user, ApprovalRequestAction action, Date time )
        throws InvalidParameterException
    {
    	// The setters run in this order, so when several arguments are bad the user error is
    	// reported first and construction stops; message stays null, which the optional field
    	// allows.
    	setUser( user );
    	setAction( action );
    	setTime( time );
    }
   

    /** 
     *  Constructor for object with all properties
     */  
    public ApprovalRequestRecord(String user, ApprovalRequestAction action, Date time, String message )
        throws InvalidParameterException
    {
    	// Follows the same path as the three-argument constructor, with setMessage last; a null
    	// message is accepted, but an empty one or one over 4000 characters is not.
    	setUser( user );
    	setAction( action );
    	setTime( time );
    	setMessage( message );
    }
   

	// Accessors
	// 

    
    public String getUser() 
    { 
    	return user;
    }
    
    public void setUser( String user )
        throws InvalidParameterException
    {
        // The length limits apply only to a non-null value; null falls to the else branch because
        // user is required.
        if ( user != null ) {
            // An empty string fails here with E_NAME_TOO_SHORT; strings of 1 to 255 characters
            // pass, so 255 is accepted and 256 fails at the next test.
            if ( user.length() < 1 ) {
                throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_SHORT, ResourceBundle.getString("EXC_ValueTooShort_P1", new Object[] { "1" }));
            }
    
            if (user.length() > 255 ) {
                throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] { "255" }));
            }
 
        } else {
                // Null is reported as a missing required element rather than as a length error,
                // and the message names the field ApprovalRequestRecord.user.
                throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "ApprovalRequestRecord.user") );
        }        
        // This line is reached only after every check passes, so a rejected value never replaces
        // the current one.
        this.user = user;
    }
    

    public ApprovalRequestAction getAction() 
    { 
    	return action;
    }
    
    public void setAction( ApprovalRequestAction action )
        throws InvalidParameterException
    {
            // action is required, so null is rejected before assignment; the action's own content
            // is validated later in check, not here.
            if ( action == null ) {
                 throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "ApprovalRequestRecord.action") );
            }       	
		 this.action = action;
    }
    
    
    public Date getTime() 
    { 
    	return time;
    }
    
    public void setTime( Date time )
        throws InvalidParameterException
    {
            // time is required in the same way; the given Date is stored by reference, so later
            // changes the caller makes to that object show through here.
            if ( time == null ) {
                 throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "ApprovalRequestRecord.time") );
            }       	
		 this.time = time;
    }
    

    public String getMessage() 
    { 
    	return message;
    }
    
    public void setMessage( String message )
        throws InvalidParameterException
    {
        // message is optional, so null skips all checks and clears the field; a value that is
        // present must be 1 to 4000 characters, so an empty string is rejected rather than treated
        // as absent.
        if ( message != null ) {
            if ( message.length() < 1 ) {
                throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_SHORT, ResourceBundle.getString("EXC_ValueTooShort_P1", new Object[] { "1" }));
            }
    
            if (message.length() > 4000 ) {
                throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[] { "4000" }));
            }
 
        } 
		this.message = message;
    }
    


    //
    // Conversion
    //

   /** 
    * Serializes a object to XML representation as String.
    */

    public String toXML() {
       // Uses the same namespace as the other toXML overloads, with the element name
       // approvalRequestRecord and the shared serializer instance.
       return Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "approvalRequestRecord", ApprovalRequestRecordSerializer.getInstance());
    }
    
   /** 
    * Serializes a object to XML representation and stores it in a given StringBuffer.
    */

    public void toXML(StringBuffer stringBuffer) {
       Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "approvalRequestRecord", ApprovalRequestRecordSerializer.getInstance(), stringBuffer);
    }


    /** 
    * Serializes a object to XML representation under the given DOM document.
    */
    public Element toXML(Document document) {
       return Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "approvalRequestRecord", ApprovalRequestRecordSerializer.getInstance(), document);
    }

    /** 
    * Serializes a object to XML representation through the given Writer.
    */

    public void toXML(Writer writer) {
       Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "approvalRequestRecord", ApprovalRequestRecordSerializer.getInstance(), writer);
    }

    /** 
    * Serializes a object to XML representation through the given tokenWriter.
    */

    public void toXML(TokenWriter tokenWriter) {
       Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "approvalRequestRecord", ApprovalRequestRecordSerializer.getInstance(), tokenWriter);
    }


    public void toXML(TokenWriter tokenWriter, Map collector) {
       Helper.serialize(this, "http://ixretia.com/uddi/approval/6.0", "approvalRequestRecord", ApprovalRequestRecordSerializer.getInstance(), tokenWriter, collector);
    }


    /**
    * Deserializes an object from XML representation passed as String.
    */

    public static ApprovalRequestRecord fromXML( String xml ) 
            throws InvalidParameterException, WrappedException
    {
       // The cast expects the deserializer to produce an ApprovalRequestRecord for this element;
       // every fromXML overload uses the same namespace and element name as toXML.
       return (ApprovalRequestRecord) Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "approvalRequestRecord", ApprovalRequestRecordDeserializer.getInstance(), xml); 
    }
    

    /**
    * Deserializes an object from XML representation of given DOM element.
    */

    public static ApprovalRequestRecord fromXML( Element element ) 
            throws InvalidParameterException, WrappedException
    {
       return (ApprovalRequestRecord) Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "approvalRequestRecord", ApprovalRequestRecordDeserializer.getInstance(), element); 
    }
    

    /**
    * Deserializes an object from XML representation from the given reader.
    */

    public static ApprovalRequestRecord fromXML(Reader reader) 
            throws InvalidParameterException, WrappedException
    {
       return (ApprovalRequestRecord) Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "approvalRequestRecord", ApprovalRequestRecordDeserializer.getInstance(), reader);
    }


    /**
    * Deserializes an object from XML representation from the given tokenizer.
    */

    public static ApprovalRequestRecord fromXML(Tokenizer tokenizer) 
            throws InvalidParameterException, WrappedException
    {
       return (ApprovalRequestRecord) Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "approvalRequestRecord", ApprovalRequestRecordDeserializer.getInstance(), tokenizer);
    }


    /**
    * Deserializes an object from XML representation from the given tokenizer using
    * provided parsed environment.
    */

    public static ApprovalRequestRecord fromXML(Tokenizer tokenizer, Map env) 
            throws InvalidParameterException, WrappedException
    {
       return (ApprovalRequestRecord) Helper.deserialize("http://ixretia.com/uddi/approval/6.0", "approvalRequestRecord", ApprovalRequestRecordDeserializer.getInstance(), tokenizer, env);
    }



    //
    // UDDIStructure methods
    //

    public void check() 
    	throws InvalidParameterException
    {
        // check tests only that the required fields are present, plus action's own check; it does
        // not repeat the length limits, which only the setters enforce.
        super.check();

		if ( user == null ) {
			throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "ApprovalRequestRecord.user") );
        }

		if ( action == null ) {
			throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "ApprovalRequestRecord.action") );
        }
		// Runs after the null test above, so action is known to be non-null here.
		action.check();

		if ( time == null ) {
			throw new InvalidParameterException(InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString("EXC_IsNull_P1", "ApprovalRequestRecord.time") );
        }

    }

    public boolean normalize() 
    {
        // The result is true only when all four fields are null; any field that is present keeps
        // the record.
        boolean toremove = true;
        
        if ( user!=null ) {
        	toremove = false;
        }
        
		if ( action!=null ) {
			// The child's result is ignored: action stays and counts as content even when its
			// normalize reports it empty, unlike the nested parts of ApprovalRequestList.
			action.normalize();
			toremove = false;
		}

        if ( time!=null ) {
        	toremove = false;
        }
        
        if ( message!=null ) {
        	toremove = false;
        }
        
        return toremove;
    }

    public Object clone() throws CloneNotSupportedException 
    {
        // super.clone copies the fields shallowly; user and message are immutable Strings and stay
        // shared, while action is cloned and time gets a new Date with the same millisecond value,
        // so the copy can change independently.
        ApprovalRequestRecord theClone = (ApprovalRequestRecord)super.clone();
        
		if ( action!=null ) {
			theClone.action = (ApprovalRequestAction) action.clone();
		}
		if ( time!=null ) {
			theClone.time = new Date(time.getTime());		}
        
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
        
	    if ( !(object instanceof ApprovalRequestRecord)) {
	        return false;
	    }
	        
        ApprovalRequestRecord compared = (ApprovalRequestRecord) object;
	    
        // Fields are compared in declaration order, each null-aware; Date.equals compares
        // millisecond values, so two times for the same instant are equal.
        eq = (user  != null ) ? user.equals( compared.user ) : compared.user == null   ;
	    if ( !eq ) 
			return false;
		
        eq = (action != null ) ? action.equals( compared.action ) :  compared.action == null ;
        if ( !eq ) 
			return false;

        eq = (time  != null ) ? time.equals( compared.time ) : compared.time == null   ;
	    if ( !eq ) 
			return false;
		
        eq = (message  != null ) ? message.equals( compared.message ) : compared.message == null   ;
	    if ( !eq ) 
			return false;
		
	    return true;
    }
    
    public int hashCode() {
        // Uses the same folding as ApprovalRequestList.hashCode: start from the superclass hash
        // and apply multiplier 29 per field, null adding 0, in int arithmetic that may wrap; with
        // a superclass hash of 0 and only user set, the result is user.hashCode()*29*29*29.
        int hash = super.hashCode();
        int multi = 29;

        hash = multi * hash + (user!=null ? user.hashCode() : 0);
        hash = multi * hash + (action!=null ? action.hashCode() : 0);
        hash = multi * hash + (time!=null ? time.hashCode() : 0);
        hash = multi * hash + (message!=null ? message.hashCode() : 0);

        return hash;
    }


}
