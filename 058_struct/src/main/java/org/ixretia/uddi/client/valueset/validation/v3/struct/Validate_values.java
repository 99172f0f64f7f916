package org.ixretia.uddi.client.valueset.validation.v3.struct;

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
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.v3.struct.BindingTemplate;
import org.ixretia.uddi.client.v3.struct.BindingTemplateArrayList;
import org.ixretia.uddi.client.v3.struct.BusinessEntity;
import org.ixretia.uddi.client.v3.struct.BusinessEntityArrayList;
import org.ixretia.uddi.client.v3.struct.BusinessService;
import org.ixretia.uddi.client.v3.struct.BusinessServiceArrayList;
import org.ixretia.uddi.client.v3.struct.PublisherAssertion;
import org.ixretia.uddi.client.v3.struct.PublisherAssertionArrayList;
import org.ixretia.uddi.client.v3.struct.TModel;
import org.ixretia.uddi.client.v3.struct.TModelArrayList;
import org.ixretia.uddi.client.valueset.validation.v3.serialization.Validate_valuesDeserializer;
import org.ixretia.uddi.client.valueset.validation.v3.serialization.Validate_valuesSerializer;
import org.ixretia.uddi.client.valueset.validation.v3.util.Helper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Request holding an optional authInfo plus five entity lists that form an XML choice. The setters
 * and adders keep at most one list non-null, and check() demands exactly one.
 */
public class Validate_values extends UDDIObject implements Cloneable, Serializable {
  /**
   * Optional and outside the choice: clearChoice never touches it, and null is accepted
   * everywhere.
   */
  protected String authInfo;

  /**
   *
   * member choice
   */

  protected BusinessEntityArrayList businessEntityArrayList;
  /**
   * Like businessEntityArrayList, this list and the three below are alternatives. Selecting one
   * through a setter or adder nulls the other four.
   */
  protected BusinessServiceArrayList businessServiceArrayList;
  protected BindingTemplateArrayList bindingTemplateArrayList;
  protected TModelArrayList tModelArrayList;
  protected PublisherAssertionArrayList publisherAssertionArrayList;

  /**
   * Creates empty Validate_values object
   */
  public Validate_values () {
  }

  /**
   * Creates Validate_values with required fields filled, accept sub-elements of element (choice) - businessEntityArrayList
   * @param businessEntityArrayList
   * @throws InvalidParameterException
   */
  public Validate_values (BusinessEntityArrayList businessEntityArrayList) throws InvalidParameterException {
    // The setter rejects null, so a null list makes this constructor throw
    // E_MISSING_REQUIRED_ELEMENT.
    setBusinessEntityArrayList (businessEntityArrayList);
  }

  /**
   * Creates Validate_values with required fields filled, accept sub-elements of element (choice) - businessEntityArrayList
   * @param businessEntityArrayList
   * @param authInfo
   * @throws InvalidParameterException
   */
  public Validate_values (BusinessEntityArrayList businessEntityArrayList, String authInfo) throws InvalidParameterException {
    setBusinessEntityArrayList (businessEntityArrayList);
    // Only the list is required; authInfo may be null.
    setAuthInfo (authInfo);
  }

  /**
   * Creates Validate_values with required fields filled, accept sub-elements of element (choice) - businessServiceArrayList
   * @param businessServiceArrayList
   * @throws InvalidParameterException
   */
  public Validate_values (BusinessServiceArrayList businessServiceArrayList) throws InvalidParameterException {
    setBusinessServiceArrayList (businessServiceArrayList);
  }

  /**
   * Creates Validate_values with required fields filled, accept sub-elements of element (choice) - businessServiceArrayList
   * @param businessServiceArrayList
   * @param authInfo
   * @throws InvalidParameterException
   */
  public Validate_values (BusinessServiceArrayList businessServiceArrayList, String authInfo) throws InvalidParameterException {
    setBusinessServiceArrayList (businessServiceArrayList);
    setAuthInfo (authInfo);
  }

  /**
   * Creates Validate_values with required fields filled, accept sub-elements of element (choice) - bindingTemplateArrayList
   * @param bindingTemplateArrayList
   * @throws InvalidParameterException
   */
  public Validate_values (BindingTemplateArrayList bindingTemplateArrayList) throws InvalidParameterException {
    setBindingTemplateArrayList (bindingTemplateArrayList);
  }

  /**
   * Creates Validate_values with required fields filled, accept sub-elements of element (choice) - bindingTemplateArrayList
   * @param bindingTemplateArrayList
   * @param authInfo
   * @throws InvalidParameterException
   */
  public Validate_values (BindingTemplateArrayList bindingTemplateArrayList, String authInfo) throws InvalidParameterException {
    setBindingTemplateArrayList (bindingTemplateArrayList);
    setAuthInfo (authInfo);
  }

  /**
   * Creates Validate_values with required fields filled, accept sub-elements of element (choice) - tModelArrayList
   * @param tModelArrayList
   * @throws InvalidParameterException
   */
  public Validate_values (TModelArrayList tModelArrayList) throws InvalidParameterException {
    setTModelArrayList (tModelArrayList);
  }

  /**
   * Creates Validate_values with required fields filled, accept sub-elements of element (choice) - tModelArrayList
   * @param tModelArrayList
   * @param authInfo
   * @throws InvalidParameterException
   */
  public Validate_values (TModelArrayList tModelArrayList, String authInfo) throws InvalidParameterException {
    setTModelArrayList (tModelArrayList);
    setAuthInfo (authInfo);
  }

  /**
   * Creates Validate_values with required fields filled, accept sub-elements of element (choice) - publisherAssertionArrayList
   * @param publisherAssertionArrayList
   * @throws InvalidParameterException
   */
  public Validate_values (PublisherAssertionArrayList publisherAssertionArrayList) throws InvalidParameterException {
    setPublisherAssertionArrayList (publisherAssertionArrayList);
  }

  /**
   * Creates Validate_values with required fields filled, accept sub-elements of element (choice) - publisherAssertionArrayList
   * @param publisherAssertionArrayList
   * @param authInfo
   * @throws InvalidParameterException
   */
  public Validate_values (PublisherAssertionArrayList publisherAssertionArrayList, String authInfo) throws InvalidParameterException {
    setPublisherAssertionArrayList (publisherAssertionArrayList);
    setAuthInfo (authInfo);
  }

  /**
   * Returns Authentication info
   * @return authInfo
   */
  public String getAuthInfo () {
    return authInfo;
  }

  /**
   * Sets Authentication info
   * @param authInfo
   */
  public void setAuthInfo (String authInfo) {
    this.authInfo = authInfo;
  }

  /**
   * Adds businessEntity to list (choice) - businessEntityArrayList
   * @param item
   */
  public void addBusinessEntity (BusinessEntity item) {
    // Created on first use so an add works on an empty object. The other four lists are discarded
    // below.
    if (businessEntityArrayList == null) {
      businessEntityArrayList = new BusinessEntityArrayList();
    }

    // The current list is held across clearChoice and put back, so only the other alternatives are
    // dropped, along with any entries already in them. For example, after addTModel(t), a call to
    // addBusinessEntity(e) leaves tModelArrayList null and businessEntityArrayList holding only e.
    BusinessEntityArrayList temp = businessEntityArrayList;
    clearChoice ("businessEntityArrayList");
    businessEntityArrayList = temp;

    businessEntityArrayList.add (item);
  }

  /**
   * Returns businessEntityArrayList
   * @return businessEntityArrayList
   */
  public BusinessEntityArrayList getBusinessEntityArrayList () {
    return businessEntityArrayList;
  }

  /**
   * Sets businessEntityArrayList (choice)
   * @param businessEntityArrayList
   */
  public void setBusinessEntityArrayList (BusinessEntityArrayList businessEntityArrayList) throws InvalidParameterException {
    // Null is refused rather than taken as clearing the choice, so no setter leads back to a state
    // with no list set.
    if (businessEntityArrayList == null) {
      throw new InvalidParameterException (InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString ("EXC_IsNull_P1", "businessEntityArrayList"));
    }
    // Clearing before assigning keeps at most one alternative non-null. The caller's list is
    // stored by reference, so later changes to that list show through here.
    clearChoice ("businessEntityArrayList");
    this.businessEntityArrayList = businessEntityArrayList;
  }

  /**
   * Adds businessService to list (choice) - businessServiceArrayList
   * @param item
   */
  public void addBusinessService (BusinessService item) {
    if (businessServiceArrayList == null) {
      businessServiceArrayList = new BusinessServiceArrayList();
    }

    BusinessServiceArrayList temp = businessServiceArrayList;
    clearChoice ("businessServiceArrayList");
    businessServiceArrayList = temp;

    businessServiceArrayList.add (item);
  }

  /**
   * Returns businessServiceArrayList
   * @return businessServiceArrayList
   */
  public BusinessServiceArrayList getBusinessServiceArrayList () {
    return businessServiceArrayList;
  }

  /**
   * Sets businessServiceArrayList (choice)
   * @param businessServiceArrayList
   */
  public void setBusinessServiceArrayList (BusinessServiceArrayList businessServiceArrayList) throws InvalidParameterException {
    if (businessServiceArrayList == null) {
      throw new InvalidParameterException (InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString ("EXC_IsNull_P1", "businessServiceArrayList"));
    }
    clearChoice ("businessServiceArrayList");
    this.businessServiceArrayList = businessServiceArrayList;
  }

  /**
   * Adds bindingTemplate to list (choice) - bindingTemplateArrayList
   * @param item
   */
  public void addBindingTemplate (BindingTemplate item) {
    if (bindingTemplateArrayList == null) {
      bindingTemplateArrayList = new BindingTemplateArrayList();
    }

    BindingTemplateArrayList temp = bindingTemplateArrayList;
    clearChoice ("bindingTemplateArrayList");
    bindingTemplateArrayList = temp;

    bindingTemplateArrayList.add (item);
  }

  /**
   * Returns bindingTemplateArrayList
   * @return bindingTemplateArrayList
   */
  public BindingTemplateArrayList getBindingTemplateArrayList () {
    return bindingTemplateArrayList;
  }

  /**
   * Sets bindingTemplateArrayList (choice)
   * @param bindingTemplateArrayList
   */
  public void setBindingTemplateArrayList (BindingTemplateArrayList bindingTemplateArrayList) throws InvalidParameterException {
    if (bindingTemplateArrayList == null) {
      throw new InvalidParameterException (InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString ("EXC_IsNull_P1", "bindingTemplateArrayList"));
    }
    clearChoice ("bindingTemplateArrayList");
    this.bindingTemplateArrayList = bindingTemplateArrayList;
  }

  /**
   * Adds tModel to list (choice) - tModelArrayList
   * @param item
   */
  public void addTModel (TModel item) {
    if (tModelArrayList == null) {
      tModelArrayList = new TModelArrayList();
    }

    TModelArrayList temp = tModelArrayList;
    clearChoice ("tModelArrayList");
    tModelArrayList = temp;

    tModelArrayList.add (item);
  }

  /**
   * Returns tModelArrayList
   * @return tModelArrayList
   */
  public TModelArrayList getTModelArrayList () {
    return tModelArrayList;
  }

  /**
   * Sets tModelArrayList (choice)
   * @param tModelArrayList
   */
  public void setTModelArrayList (TModelArrayList tModelArrayList) throws InvalidParameterException {
    if (tModelArrayList == null) {
      throw new InvalidParameterException (InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString ("EXC_IsNull_P1", "tModelArrayList"));
    }
    clearChoice ("tModelArrayList");
    this.tModelArrayList = tModelArrayList;
  }

  /**
   * Adds publisherAssertion to list (choice) - publisherAssertionArrayList
   * @param item
   */
  public void addPublisherAssertion (PublisherAssertion item) {
    if (publisherAssertionArrayList == null) {
      publisherAssertionArrayList = new PublisherAssertionArrayList();
    }

    PublisherAssertionArrayList temp = publisherAssertionArrayList;
    clearChoice ("publisherAssertionArrayList");
    publisherAssertionArrayList = temp;

    publisherAssertionArrayList.add (item);
  }

  /**
   * Returns publisherAssertionArrayList
   * @return publisherAssertionArrayList
   */
  public PublisherAssertionArrayList getPublisherAssertionArrayList () {
    return publisherAssertionArrayList;
  }

  /**
   * Sets publisherAssertionArrayList (choice)
   * @param publisherAssertionArrayList
   */
  public void setPublisherAssertionArrayList (PublisherAssertionArrayList publisherAssertionArrayList) throws InvalidParameterException {
    if (publisherAssertionArrayList == null) {
      throw new InvalidParameterException (InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT, ResourceBundle.getString ("EXC_IsNull_P1", "publisherAssertionArrayList"));
    }
    clearChoice ("publisherAssertionArrayList");
    this.publisherAssertionArrayList = publisherAssertionArrayList;
  }

  /**
   * Nulls every alternative except the named one and leaves the named field as it is. A name that
   * matches none of the five branches clears nothing, so callers must pass the exact field name.
   */
  private void clearChoice (String fieldName) {
    if (fieldName.equals ( "businessEntityArrayList" )) {
      businessServiceArrayList = null;
      bindingTemplateArrayList = null;
      tModelArrayList = null;
      publisherAssertionArrayList = null;
    }
    else if (fieldName.equals ( "businessServiceArrayList" )) {
      businessEntityArrayList = null;
      bindingTemplateArrayList = null;
      tModelArrayList = null;
      publisherAssertionArrayList = null;
    }
    else if (fieldName.equals ( "bindingTemplateArrayList" )) {
      businessEntityArrayList = null;
      businessServiceArrayList = null;
      tModelArrayList = null;
      publisherAssertionArrayList = null;
    }
    else if (fieldName.equals ( "tModelArrayList" )) {
      businessEntityArrayList = null;
      businessServiceArrayList = null;
      bindingTemplateArrayList = null;
      publisherAssertionArrayList = null;
    }
    else if (fieldName.equals ( "publisherAssertionArrayList" )) {
      businessEntityArrayList = null;
      businessServiceArrayList = null;
      bindingTemplateArrayList = null;
      tModelArrayList = null;
    }
  }

  /**
   * Serializes Validate_values object
   * @return whole object serialized as string
   */
  public String toXML () {
    // Every toXML overload uses the vs_v3 namespace and the element name validate_values. fromXML
    // reads the same pair, so changing it on one side alone breaks the round trip.
    return Helper.serialize(this, "urn:uddi-org:vs_v3", "validate_values", Validate_valuesSerializer.getInstance());
  }

  /**
   * Serializes Validate_values object
   * @param stringBuffer object will be serialized into
   */
  public void toXML (StringBuffer stringBuffer) {
    Helper.serialize(this, "urn:uddi-org:vs_v3", "validate_values", Validate_valuesSerializer.getInstance(), stringBuffer);
  }

  /**
   * Serializes Validate_values object
   * @param document object will be serialized into
   * @return DOM element representating XML serialization of this element
   */
  public Element toXML (Document document) {
    return Helper.serialize (this, "urn:uddi-org:vs_v3", "validate_values", Validate_valuesSerializer.getInstance(), document);
  }

  /**
   * Serializes Validate_values object
   * @param writer object will be serialized into
   */
  public void toXML (Writer writer) {
    Helper.serialize (this, "urn:uddi-org:vs_v3", "validate_values", Validate_valuesSerializer.getInstance (), writer);
  }

  /**
   * Serializes Validate_values object
   * @param tokenWriter object will be serialized into
   */
  public void toXML (TokenWriter tokenWriter) {
    Helper.serialize (this, "urn:uddi-org:vs_v3", "validate_values", Validate_valuesSerializer.getInstance (), tokenWriter );
  }

  /**
   * Serializes Validate_values object
   * @param tokenWriter object will be serialized into
   * @param prefixMap map with prefix -> namespace mapping
   */
  public void toXML (TokenWriter tokenWriter, Map prefixMap ) {
    Helper.serialize (this, "urn:uddi-org:vs_v3", "validate_values", Validate_valuesSerializer.getInstance (), tokenWriter, prefixMap );
  }

  /**
   * Creates Validate_values object from its XML representation
   * @param xml string representation of this element
   * @return created Validate_values object
   */
  public static Validate_values fromXML (String xml) throws InvalidParameterException, WrappedException {
    // The cast relies on the deserializer returning a Validate_values for this namespace and
    // element name; otherwise a ClassCastException follows.
    return (Validate_values) Helper.deserialize("urn:uddi-org:vs_v3", "validate_values", Validate_valuesDeserializer.getInstance(), xml);
  }

  /**
   * Creates Validate_values object from its XML representation
   * @param element DOM Element representation of this Validate_values
   * @return created Validate_values object
   */
  public static Validate_values fromXML (Element element) throws InvalidParameterException, WrappedException {
    return (Validate_values) Helper.deserialize("urn:uddi-org:vs_v3", "validate_values", Validate_valuesDeserializer.getInstance(), element);
  }

  /**
   * Creates Validate_values object from its XML representation
   * @param reader any java.io.Reader
   * @return created Validate_values object
   */
  public static Validate_values fromXML (Reader reader) throws InvalidParameterException, WrappedException {
    return (Validate_values) Helper.deserialize ("urn:uddi-org:vs_v3", "validate_values", Validate_valuesDeserializer.getInstance (), reader);
  }

  /**
   * Creates Validate_values object from its XML representation
   * @param tokenizer any org.garnetor.xml.Tokenizer
   * @return created Validate_values object
   */
  public static Validate_values fromXML (Tokenizer tokenizer) throws InvalidParameterException, WrappedException {
    return (Validate_values) Helper.deserialize ("urn:uddi-org:vs_v3", "validate_values", Validate_valuesDeserializer.getInstance (), tokenizer);
  }

  /**
   * Creates Validate_values object from its XML representation
   * @param tokenizer any org.garnetor.xml.Tokenizer
   * @param prefixMap map with prefix -> namespace mapping
   * @return created Validate_values object
   */
  public static Validate_values fromXML (Tokenizer tokenizer, Map prefixMap) throws InvalidParameterException, WrappedException {
    return (Validate_values) Helper.deserialize ("urn:uddi-org:vs_v3", "validate_values", Validate_valuesDeserializer.getInstance (), tokenizer, prefixMap);
  }

  /**
   * Checks this Validate_values object if it is valid according to UDDI specification, for more details see UDDI spec.
   * @throws InvalidParameterException if object is not valid
   */
  public void check () throws InvalidParameterException {
    // Base checks run first. Then the first non-null list in field order is checked itself, and
    // every other list must be null. If no list is set at all, E_UNSUPPORTED is thrown.
    super.check();

    // Each branch checks the chosen list before testing exclusivity, so an invalid list is
    // reported ahead of a second list also being set.
    if(businessEntityArrayList != null) {
      businessEntityArrayList.check();

      if ( businessServiceArrayList != null ) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "Validate_values"));
      if ( bindingTemplateArrayList != null ) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "Validate_values"));
      if ( tModelArrayList != null ) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "Validate_values"));
      if ( publisherAssertionArrayList != null ) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "Validate_values"));
    }
    else if(businessServiceArrayList != null) {
      businessServiceArrayList.check();

      if ( businessEntityArrayList != null ) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "Validate_values"));
      if ( bindingTemplateArrayList != null ) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "Validate_values"));
      if ( tModelArrayList != null ) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "Validate_values"));
      if ( publisherAssertionArrayList != null ) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "Validate_values"));
    }
    else if(bindingTemplateArrayList != null) {
      bindingTemplateArrayList.check();

      if ( businessEntityArrayList != null ) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "Validate_values"));
      if ( businessServiceArrayList != null ) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "Validate_values"));
      if ( tModelArrayList != null ) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "Validate_values"));
      if ( publisherAssertionArrayList != null ) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "Validate_values"));
    }
    else if(tModelArrayList != null) {
      tModelArrayList.check();

      if ( businessEntityArrayList != null ) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "Validate_values"));
      if ( businessServiceArrayList != null ) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "Validate_values"));
      if ( bindingTemplateArrayList != null ) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "Validate_values"));
      if ( publisherAssertionArrayList != null ) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "Validate_values"));
    }
    else if(publisherAssertionArrayList != null) {
      publisherAssertionArrayList.check();

      if ( businessEntityArrayList != null ) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "Validate_values"));
      if ( businessServiceArrayList != null ) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "Validate_values"));
      if ( bindingTemplateArrayList != null ) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "Validate_values"));
      if ( tModelArrayList != null ) throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_CheckMethod_P1", "Validate_values"));
    }
    else throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString ( "EXC_CheckMethod_P1", "Validate_values"));

  }

  /**
   * Normalizes object representation, for more details see UDDI specification.
   * @return true if object after normalization is same as after creation
   */
  public boolean normalize () {
    // True only when nothing is left afterwards: authInfo is null and every list present
    // normalized to true.
    boolean result = true;

    // authInfo is never removed here, so its presence alone makes the result false.
    if ( authInfo != null ) result = false;

    // Each list that normalizes to true is dropped. All five are visited, so a false from one list
    // does not stop the later lists from being normalized.
    if ( businessEntityArrayList != null ) {
      // If the chosen list is dropped here, the object holds no list and a later check() throws.
      if ( businessEntityArrayList.normalize()) businessEntityArrayList = null;
      else result = false;
    }

    if ( businessServiceArrayList != null ) {
      if ( businessServiceArrayList.normalize()) businessServiceArrayList = null;
      else result = false;
    }

    if ( bindingTemplateArrayList != null ) {
      if ( bindingTemplateArrayList.normalize()) bindingTemplateArrayList = null;
      else result = false;
    }

    if ( tModelArrayList != null ) {
      if ( tModelArrayList.normalize()) tModelArrayList = null;
      else result = false;
    }

    if ( publisherAssertionArrayList != null ) {
      if ( publisherAssertionArrayList.normalize()) publisherAssertionArrayList = null;
      else result = false;
    }

    return result;
  }

  /**
   * Makes clone of Validate_values object.
   * @return Clone of Validate_values object.
   */
  public Object clone () throws CloneNotSupportedException {
    // super.clone copies field references. authInfo stays shared because strings are immutable.
    // Each non-null list is replaced by that list's own clone, so the copy does not hold the same
    // list reference as this object.
    Validate_values theClone = (Validate_values) super.clone ();

    if (businessEntityArrayList != null) {
      theClone.businessEntityArrayList = (BusinessEntityArrayList) businessEntityArrayList.clone ();
    }

    if (businessServiceArrayList != null) {
      theClone.businessServiceArrayList = (BusinessServiceArrayList) businessServiceArrayList.clone ();
    }

    if (bindingTemplateArrayList != null) {
      theClone.bindingTemplateArrayList = (BindingTemplateArrayList) bindingTemplateArrayList.clone ();
    }

    if (tModelArrayList != null) {
      theClone.tModelArrayList = (TModelArrayList) tModelArrayList.clone ();
    }

    if (publisherAssertionArrayList != null) {
      theClone.publisherAssertionArrayList = (PublisherAssertionArrayList) publisherAssertionArrayList.clone ();
    }

    return theClone;
  }

  /**
   * Compares this object with supplied object.
   * @param o Object to compare with.
   * @return True when objects are equal.
   */
  public boolean equals (Object o) {
    if (this == o) return true;
    // instanceof lets a subclass instance compare equal when its fields match.
    if (! (o instanceof Validate_values)) return false;

    final Validate_values other = (Validate_values) o;

    // A null field equals only a null field. All six fields take part, and the first difference
    // ends the comparison.
    if ( authInfo != null ? (!authInfo.equals( other.authInfo) ) : other.authInfo != null ) return false;
    if ( businessEntityArrayList != null ? (!businessEntityArrayList.equals( other.businessEntityArrayList )) : other.businessEntityArrayList != null ) return false;
    if ( businessServiceArrayList != null ? (!businessServiceArrayList.equals( other.businessServiceArrayList )) : other.businessServiceArrayList != null ) return false;
    if ( bindingTemplateArrayList != null ? (!bindingTemplateArrayList.equals( other.bindingTemplateArrayList )) : other.bindingTemplateArrayList != null ) return false;
    if ( tModelArrayList != null ? (!tModelArrayList.equals( other.tModelArrayList )) : other.tModelArrayList != null ) return false;
    if ( publisherAssertionArrayList != null ? (!publisherAssertionArrayList.equals( other.publisherAssertionArrayList )) : other.publisherAssertionArrayList != null ) return false;

    return true;
  }

  /**
   * Returns hash code for Validate_values object.
   * @return Hash code.
   */
  public int hashCode () {
    // Each field folds in as result = 29 * result + hash, with null counting as 0 and int overflow
    // wrapping silently. For example, if super.hashCode() were 1 and every field null, the result
    // would be 29^6 = 594823321.
    int result = super.hashCode ();

    result = 29 * result + (this.authInfo != null ? this.authInfo.hashCode () : 0);
    result = 29 * result + (this.businessEntityArrayList != null ? this.businessEntityArrayList.hashCode () : 0);
    result = 29 * result + (this.businessServiceArrayList != null ? this.businessServiceArrayList.hashCode () : 0);
    result = 29 * result + (this.bindingTemplateArrayList != null ? this.bindingTemplateArrayList.hashCode () : 0);
    result = 29 * result + (this.tModelArrayList != null ? this.tModelArrayList.hashCode () : 0);
    result = 29 * result + (this.publisherAssertionArrayList != null ? this.publisherAssertionArrayList.hashCode () : 0);

    return result;
  }
}
