/*
 * Holds a validate_values request in the urn:uddi-org:api_v2 namespace, made of a generic string
 * (default "2.0") plus one of three alternative lists: business entities, business services or
 * tModels. The three lists act as a choice. Every setter and add method calls clearChoice, which
 * nulls the other two lists, so the list touched last is the one kept. check() requires exactly
 * one non-null list and delegates to that list's own check, while normalize() drops lists that
 * report themselves empty. The toXML and fromXML overloads pass this object to Helper with the
 * validate_values element name and the Validate_values serializer or deserializer singleton.
 */
package org.ixretia.uddi.client.v2.struct;

/**
 * @classdesc Validates a fragment of UDDI data that was retrieved from a UDDI
 *  registry previously.
 *
 * 
 */
public class Validate_values extends org.ixretia.uddi.client.base.UDDIObject implements Cloneable, java.io.Serializable {   /* Constructors */   
    /**
    * Nullary Constructor.
    */
    public Validate_values() {
    }
    
    /**
    * Constructor for Validate_values.
    */
    public Validate_values(java.lang.String generic) throws org.ixretia.uddi.InvalidParameterException {
        // setGeneric applies the null check, so passing null throws InvalidParameterException
        // instead of keeping the default "2.0".
        setGeneric( generic );
    }
    
    
    /**
    * Constructor for Validate_values.
    */
    public Validate_values(java.lang.String generic, org.ixretia.uddi.client.v2.struct.BusinessEntityArrayList businessEntityArrayList) throws org.ixretia.uddi.InvalidParameterException {
        setGeneric( generic );
        // A null list is accepted here, but check() later rejects an object whose three lists are
        // all null.
        setBusinessEntityArrayList( businessEntityArrayList );
    }
    
    /**
    * Constructor for Validate_values.
    */    
    public Validate_values(java.lang.String generic, org.ixretia.uddi.client.v2.struct.BusinessServiceArrayList businessServiceArrayList) throws org.ixretia.uddi.InvalidParameterException {
        setGeneric( generic );
        setBusinessServiceArrayList( businessServiceArrayList );
    }
    
    /**
    * Constructor for Validate_values.
    */    
    public Validate_values(java.lang.String generic, org.ixretia.uddi.client.v2.struct.TModelArrayList tModelArrayList) throws org.ixretia.uddi.InvalidParameterException {
        setGeneric( generic );
        setTModelArrayList( tModelArrayList );
    }
    
    
    /* Member variables */    
    protected org.ixretia.uddi.client.v2.struct.BusinessEntityArrayList businessEntityArrayList;
    protected org.ixretia.uddi.client.v2.struct.BusinessServiceArrayList businessServiceArrayList;
    protected org.ixretia.uddi.client.v2.struct.TModelArrayList tModelArrayList;

    /* Access methods for businessEntityArrayList */
    /**
     * Add a businessEntity to businessEntityArrayList.
     * 
     * @param item businessEntity
     */
    public void addBusinessEntity(org.ixretia.uddi.client.v2.struct.BusinessEntity item) {
        // The list is created on first use, so adding to an empty object needs no prior setter
        // call.
        if (businessEntityArrayList == null) {
            businessEntityArrayList = new org.ixretia.uddi.client.v2.struct.BusinessEntityArrayList();
        }
        // clearChoice with this name nulls only the service and tModel lists, so adding an entity
        // switches the choice to entities. The entity list saved in temp is put back afterwards
        // and keeps the items it already held.
        org.ixretia.uddi.client.v2.struct.BusinessEntityArrayList temp = businessEntityArrayList;
        clearChoice("businessEntityArrayList");
        businessEntityArrayList = temp;
        businessEntityArrayList.add(item);
    }

    /**
     * Get businessEntityArrayList.
     * 
     * @return businessEntityArrayList
     */
    public org.ixretia.uddi.client.v2.struct.BusinessEntityArrayList getBusinessEntityArrayList() {
        return businessEntityArrayList;
    }
    

    /**
     * Set businessEntityArrayList.
     * 
     * @param businessEntityArrayList the value to set.
     */
    public void setBusinessEntityArrayList(org.ixretia.uddi.client.v2.struct.BusinessEntityArrayList businessEntityArrayList) throws org.ixretia.uddi.InvalidParameterException {
        // For example, on an object that holds a tModel list, setBusinessEntityArrayList(x) nulls
        // tModelArrayList and stores x. Passing null leaves all three lists null.
        clearChoice("businessEntityArrayList");
        this.businessEntityArrayList = businessEntityArrayList;
    }

    /* Access methods for businessServiceArrayList */
    /**
     * Add a businessService to businessServiceArrayList.
     * 
     * @param item businessService
     */
    public void addBusinessService(org.ixretia.uddi.client.v2.struct.BusinessService item) {
        // The list is created on first use. The temp save and restore below keeps earlier services
        // while clearChoice nulls the entity and tModel lists.
        if (businessServiceArrayList == null) {
            businessServiceArrayList = new org.ixretia.uddi.client.v2.struct.BusinessServiceArrayList();
        }
        org.ixretia.uddi.client.v2.struct.BusinessServiceArrayList temp = businessServiceArrayList;
        clearChoice("businessServiceArrayList");
        businessServiceArrayList = temp;
        businessServiceArrayList.add(item);
    }

    /**
     * Get businessServiceArrayList.
     * 
     * @return businessServiceArrayList
     */
    public org.ixretia.uddi.client.v2.struct.BusinessServiceArrayList getBusinessServiceArrayList() {
        return businessServiceArrayList;
    }
    

    /**
     * Set businessServiceArrayList.
     * 
     * @param businessServiceArrayList the value to set.
     */
    public void setBusinessServiceArrayList(org.ixretia.uddi.client.v2.struct.BusinessServiceArrayList businessServiceArrayList) throws org.ixretia.uddi.InvalidParameterException {
        // Switches the choice to services, dropping any entity or tModel list first, even when the
        // argument is null.
        clearChoice("businessServiceArrayList");
        this.businessServiceArrayList = businessServiceArrayList;
    }

    /* Access methods for tModelArrayList */
    /**
     * Add a tModel to tModelArrayList.
     * 
     * @param item tModel
     */
    public void addTModel(org.ixretia.uddi.client.v2.struct.TModel item) {
        // The list is created on first use. The temp save and restore keeps earlier tModels while
        // clearChoice nulls the entity and service lists.
        if (tModelArrayList == null) {
            tModelArrayList = new org.ixretia.uddi.client.v2.struct.TModelArrayList();
        }
        org.ixretia.uddi.client.v2.struct.TModelArrayList temp = tModelArrayList;
        clearChoice("tModelArrayList");
        tModelArrayList = temp;
        tModelArrayList.add(item);
    }

    /**
     * Get tModelArrayList.
     * 
     * @return tModelArrayList
     */
    public org.ixretia.uddi.client.v2.struct.TModelArrayList getTModelArrayList() {
        return tModelArrayList;
    }
    

    /**
     * Set tModelArrayList.
     * 
     * @param tModelArrayList the value to set.
     */
    public void setTModelArrayList(org.ixretia.uddi.client.v2.struct.TModelArrayList tModelArrayList) throws org.ixretia.uddi.InvalidParameterException {
        // Switches the choice to tModels, dropping any entity or service list first, even when the
        // argument is null.
        clearChoice("tModelArrayList");
        this.tModelArrayList = tModelArrayList;
    }

    /* Access methods for generic */
    protected java.lang.String generic = "2.0";
    
    /**
     * Get generic.
     * 
     * @return generic
     */
    public java.lang.String getGeneric() {
        return generic;
    }
    
    /**
     * Set generic.
     * The value must not be null.
     * 
     * @param generic the value to set.
     */
    public void setGeneric(java.lang.String generic) throws org.ixretia.uddi.InvalidParameterException {
        
        // Only null is rejected, with E_MISSING_REQUIRED_ELEMENT. Any other string, including an
        // empty one, is stored as given.
        if( generic == null) {
            throw new org.ixretia.uddi.InvalidParameterException(org.ixretia.uddi.InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, 
                org.ixretia.uddi.ResourceBundle.getString("EXC_IsNull_P1",
                "Validate_values.generic"));
        }
        this.generic = generic;
    }
    

    /* common stuff */
    private void clearChoice( String fieldName ) {
        // Nulls the two lists other than the named one. A name that matches none of the three
        // literals changes nothing, so these literals must stay in step with the callers' strings
        // if a field is renamed.
        if (fieldName.equals ("businessEntityArrayList")) {
            businessServiceArrayList = null;
            tModelArrayList = null;
        }
        else if (fieldName.equals ("businessServiceArrayList")) {
            businessEntityArrayList = null;
            tModelArrayList = null;
        }
        else if (fieldName.equals ("tModelArrayList")) {
            businessEntityArrayList = null;
            businessServiceArrayList = null;
        }
    }

    /* Serialization */
    /**
     * Serialize to String.
     * 
     * @return XML representation of object.
     */
    public String toXML() {
        // Helper writes into a StringWriter and turns any failure into a RuntimeWrappedException,
        // so this method declares no checked exceptions.
        return org.ixretia.uddi.client.v2.util.Helper.serialize( this, "urn:uddi-org:api_v2", "validate_values", org.ixretia.uddi.client.v2.serialization.Validate_valuesSerializer.getInstance() );
    }          
    
    /**
     * Serialize to StringBuffer.
     * 
     * @param stringBuffer target StringBuffer.
     */
    public void toXML(StringBuffer stringBuffer) {
        // Helper first builds the whole XML as a String and then appends it, so the buffer is left
        // unchanged if serialization throws.
        org.ixretia.uddi.client.v2.util.Helper.serialize( this, "urn:uddi-org:api_v2", "validate_values", org.ixretia.uddi.client.v2.serialization.Validate_valuesSerializer.getInstance(), stringBuffer );
    }
    
    /**
     * Serialize to DOM.
     * 
     * @param document target Document.
     * @return target Element.
     */
    public org.w3c.dom.Element toXML(org.w3c.dom.Document document) {
        // The element is created in the given document, and the first root element that the writer
        // produced is returned.
        return org.ixretia.uddi.client.v2.util.Helper.serialize( this, "urn:uddi-org:api_v2", "validate_values", org.ixretia.uddi.client.v2.serialization.Validate_valuesSerializer.getInstance(), document ); 
    }    
    
    /**
     * Serialize to Writer.
     * 
     * @param writer target Writer.
     */
    public void toXML(java.io.Writer writer) {
        // Failures reach the caller as RuntimeWrappedException, not IOException.
        org.ixretia.uddi.client.v2.util.Helper.serialize( this, "urn:uddi-org:api_v2", "validate_values", org.ixretia.uddi.client.v2.serialization.Validate_valuesSerializer.getInstance(), writer );
    }
    
    /**
     * Serialize to TokenWriter.
     * 
     * @param tokenWriter target TokenWriter.
     */
    public void toXML(org.garnetor.xml.TokenWriter tokenWriter) {
        // Helper wraps the given writer in a UDDITokenWriter and serializes with the default
        // extension mapping only.
        org.ixretia.uddi.client.v2.util.Helper.serialize( this, "urn:uddi-org:api_v2", "validate_values", org.ixretia.uddi.client.v2.serialization.Validate_valuesSerializer.getInstance(), tokenWriter );
    }        
       
    /**
     * Serialize to TokenWriter.
     * 
     * @param tokenWriter target TokenWriter.
     * @param mapping custom extension mapping.
     */
    public void toXML(org.garnetor.xml.TokenWriter tokenWriter, java.util.Map mapping) {
        // Entries in mapping are merged over the default serialization mapping, and on duplicate
        // keys the caller's entry wins.
        org.ixretia.uddi.client.v2.util.Helper.serialize( this, "urn:uddi-org:api_v2", "validate_values", org.ixretia.uddi.client.v2.serialization.Validate_valuesSerializer.getInstance(), tokenWriter, mapping );
    }    
                
    /* Deserialization */
    /**
     * Deserialize from String.
     * 
     * @param xml XML representation.
     * @return Deserialized object.
     */
    public static Validate_values fromXML( String xml ) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
        // The root must be validate_values in the api_v2 namespace unless the deserialization
        // mapping holds an entry for that element pair. Any content after the element makes Helper
        // throw. Failures arrive as InvalidParameterException or WrappedException.
        return (Validate_values) org.ixretia.uddi.client.v2.util.Helper.deserialize( "urn:uddi-org:api_v2", "validate_values", org.ixretia.uddi.client.v2.serialization.Validate_valuesDeserializer.getInstance(), xml );
    }
    
    
    /**
     * Deserialize from DOM.
     * 
     * @param element XML representation.
     * @return Deserialized object.
     */
    public static Validate_values fromXML( org.w3c.dom.Element element ) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
        // The element is read through an Element2Tokenizer without a pooled tokenizer.
        return (Validate_values) org.ixretia.uddi.client.v2.util.Helper.deserialize( "urn:uddi-org:api_v2", "validate_values", org.ixretia.uddi.client.v2.serialization.Validate_valuesDeserializer.getInstance(), element );
    }
    
      
    /**
     * Deserialize from Reader.
     * 
     * @param reader XML representation.
     * @return Deserialized object.
     */
    public static Validate_values fromXML( java.io.Reader reader ) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
        // Helper borrows a tokenizer from its pool, opens it on the reader, and returns it to the
        // pool even if parsing fails.
        return (Validate_values) org.ixretia.uddi.client.v2.util.Helper.deserialize( "urn:uddi-org:api_v2", "validate_values", org.ixretia.uddi.client.v2.serialization.Validate_valuesDeserializer.getInstance(), reader );
    }
        
    
    /**
     * Deserialize from Tokenizer.
     * 
     * @param tokenizer XML representation.
     * @return Deserialized object.
     */
    public static Validate_values fromXML( org.garnetor.xml.Tokenizer tokenizer ) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
        // Unlike the Reader path, Helper does not call next() here, so the caller passes a
        // tokenizer already advanced to the first token, as Helper.getTokenizer does.
        return (Validate_values) org.ixretia.uddi.client.v2.util.Helper.deserialize( "urn:uddi-org:api_v2", "validate_values", org.ixretia.uddi.client.v2.serialization.Validate_valuesDeserializer.getInstance(), tokenizer );
    }
        
    
    /**
     * Deserialize from Tokenizer.
     * 
     * @param tokenizer XML representation.
     * @param mapping custom extension mapping.
     * @return Deserialized object.
     */
    public static Validate_values fromXML( org.garnetor.xml.Tokenizer tokenizer, java.util.Map mapping ) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
        // Caller entries override the default deserialization mapping for matching keys.
        return (Validate_values) org.ixretia.uddi.client.v2.util.Helper.deserialize( "urn:uddi-org:api_v2", "validate_values", org.ixretia.uddi.client.v2.serialization.Validate_valuesDeserializer.getInstance(), tokenizer, mapping );
    }
    
    /**
    * Check the conformance to the UDDI specification.
    */     
    public void check() throws org.ixretia.uddi.InvalidParameterException {
        // Inherited checks run before any list is examined, so their failures take priority.
        super.check();
        // The branches take the first non-null list in the order entity, service, tModel, check
        // it, and reject the object if either other list is also set. For example, with both an
        // entity list and a tModel list present, the entity list is checked first and the test at
        // 333 then throws E_UNSUPPORTED.
        if (businessEntityArrayList != null) {
            businessEntityArrayList.check();
	        if (businessServiceArrayList != null) {
	            throw new org.ixretia.uddi.InvalidParameterException(org.ixretia.uddi.InvalidParameterErrorCodes.E_UNSUPPORTED, 
	                org.ixretia.uddi.ResourceBundle.getString("EXC_CheckMethod_P1",
	                "Validate_values"));
	        }
	        if (tModelArrayList != null) {
	            throw new org.ixretia.uddi.InvalidParameterException(org.ixretia.uddi.InvalidParameterErrorCodes.E_UNSUPPORTED, 
	                org.ixretia.uddi.ResourceBundle.getString("EXC_CheckMethod_P1",
	                "Validate_values"));
	        }
	    }
        else if (businessServiceArrayList != null) {
            businessServiceArrayList.check();
	        if (businessEntityArrayList != null) {
	            throw new org.ixretia.uddi.InvalidParameterException(org.ixretia.uddi.InvalidParameterErrorCodes.E_UNSUPPORTED, 
	                org.ixretia.uddi.ResourceBundle.getString("EXC_CheckMethod_P1",
	                "Validate_values"));
	        }
	        if (tModelArrayList != null) {
	            throw new org.ixretia.uddi.InvalidParameterException(org.ixretia.uddi.InvalidParameterErrorCodes.E_UNSUPPORTED, 
	                org.ixretia.uddi.ResourceBundle.getString("EXC_CheckMethod_P1",
	                "Validate_values"));
	        }
	    }
        else if (tModelArrayList != null) {
            tModelArrayList.check();
	        if (businessEntityArrayList != null) {
	            throw new org.ixretia.uddi.InvalidParameterException(org.ixretia.uddi.InvalidParameterErrorCodes.E_UNSUPPORTED, 
	                org.ixretia.uddi.ResourceBundle.getString("EXC_CheckMethod_P1",
	                "Validate_values"));
	        }
	        if (businessServiceArrayList != null) {
	            throw new org.ixretia.uddi.InvalidParameterException(org.ixretia.uddi.InvalidParameterErrorCodes.E_UNSUPPORTED, 
	                org.ixretia.uddi.ResourceBundle.getString("EXC_CheckMethod_P1",
	                "Validate_values"));
	        }
	    }
        else {
            // With no list present the request is rejected as E_UNSUPPORTED.
            throw new org.ixretia.uddi.InvalidParameterException(org.ixretia.uddi.InvalidParameterErrorCodes.E_UNSUPPORTED, 
                org.ixretia.uddi.ResourceBundle.getString("EXC_CheckMethod_P1",
                "Validate_values"));
        }
        // This catches a null generic that was written to the protected field without going
        // through setGeneric.
        if (this.generic == null) {
            throw new org.ixretia.uddi.InvalidParameterException(org.ixretia.uddi.InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, 
                org.ixretia.uddi.ResourceBundle.getString("EXC_IsNull_P1",
                "Validate_values.generic"));
        }
    }
    
    /**
     * Normalize - check and set to null all empty structures.
     */
    public boolean normalize() {
        // The result is true only when every part of the object is empty after normalization.
        boolean result = true;    

        // A list whose normalize() returns true counts as empty and is dropped. A non-empty list
        // keeps the result false.
        if (this.businessEntityArrayList != null) {
            if (this.businessEntityArrayList.normalize()) {
                this.businessEntityArrayList = null;
            }
            else {
                result = false;
            }
        }
                
        if (this.businessServiceArrayList != null) {
            if (this.businessServiceArrayList.normalize()) {
                this.businessServiceArrayList = null;
            }
            else {
                result = false;
            }
        }
                
        if (this.tModelArrayList != null) {
            if (this.tModelArrayList.normalize()) {
                this.tModelArrayList = null;
            }
            else {
                result = false;
            }
        }

        // A non-null generic always makes the result false. For example, with one empty entity
        // list and generic "2.0", the list is nulled and false is returned.
        if (this.generic != null) {
            result = false;
        } 

        return result;
    }
    

    /**
     * Clone object
     */    
    public Object clone() throws CloneNotSupportedException {          
        // super.clone() copies the fields by reference. The generic String can be shared because
        // it is immutable, and each non-null list is then replaced with that list's own clone().
        Validate_values theClone = (Validate_values) super.clone();
        if (this.businessEntityArrayList != null) {
            theClone.businessEntityArrayList = (org.ixretia.uddi.client.v2.struct.BusinessEntityArrayList) this.businessEntityArrayList.clone();
        }
        if (this.businessServiceArrayList != null) {
            theClone.businessServiceArrayList = (org.ixretia.uddi.client.v2.struct.BusinessServiceArrayList) this.businessServiceArrayList.clone();
        }
        if (this.tModelArrayList != null) {
            theClone.tModelArrayList = (org.ixretia.uddi.client.v2.struct.TModelArrayList) this.tModelArrayList.clone();
        }

        return theClone;
    }    

    /**
     * The four fields are compared null-safely, so two objects that both lack a list still match
     * on that field.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets a subclass instance compare equal to a Validate_values whose fields
        // match.
        if (!(o instanceof Validate_values)) return false;

        final Validate_values object = (Validate_values) o;
        if (businessEntityArrayList != null ? !businessEntityArrayList.equals(object.businessEntityArrayList) : object.businessEntityArrayList != null) return false;
        if (businessServiceArrayList != null ? !businessServiceArrayList.equals(object.businessServiceArrayList) : object.businessServiceArrayList != null) return false;
        if (tModelArrayList != null ? !tModelArrayList.equals(object.tModelArrayList) : object.tModelArrayList != null) return false;
        if (generic != null ? !generic.equals(object.generic) : object.generic != null) return false;

        return true;
    }

    /**
     * The hash starts from super.hashCode() and folds in each field with multiplier 29, with null
     * counting as 0. For example, with all lists null, the result is 707281 times the super hash
     * plus the hash of generic, wrapping on int overflow.
     */
    public int hashCode() {
        int result = super.hashCode();
        result = 29 * result + (businessEntityArrayList != null ? businessEntityArrayList.hashCode() : 0);
        result = 29 * result + (businessServiceArrayList != null ? businessServiceArrayList.hashCode() : 0);
        result = 29 * result + (tModelArrayList != null ? tModelArrayList.hashCode() : 0);
        result = 29 * result + (generic != null ? generic.hashCode() : 0);
        return result;
    }
}
