package org.ixretia.uddi.approval.v3.struct;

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
import org.ixretia.uddi.approval.v3.serialization.FindRequestDeserializer;
import org.ixretia.uddi.approval.v3.serialization.FindRequestSerializer;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.ixretia.uddi.client.base.UDDIObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The findRequest structure is used to express the search criteria in a
 * findRequest message: the requestor name and the find qualifiers.
 * @see UDDIObject
 * @see FindQualifierArrayList
 * @see FindQualifier
 * @see #setRequestorName(String)
 * @see #setFindQualifierArrayList(FindQualifierArrayList)
 * @see #setAuthInfo(String)
 * @see #setMaxRows(Integer)
 * @see #setListHead(Integer)
 */
public class FindRequest extends UDDIObject implements Cloneable, Serializable {
  // ---------------------------------------------------------------------------------------
  // Properties
  // ---------------------------------------------------------------------------------------
  
  protected String requestorName;
  /**
   * Null when no qualifiers are set. normalize() also turns a list that reports itself empty back
   * into null.
   */
  protected FindQualifierArrayList findQualifierArrayList;
  protected String authInfo;
  /**
   * maxRows and listHead are boxed so that null can mean "not given". Their setters apply no range
   * check.
   */
  protected Integer maxRows;
  protected Integer listHead;
  
  // ---------------------------------------------------------------------------------------
  // Public constructors
  // ---------------------------------------------------------------------------------------
  
  /**
   * Creates an empty (all optional properties are <code>null</code>) object.
   */
  public FindRequest(){
  }
  
  /**
   * Creates a new contained object.
   * @param requestorName Name of the requesting party.
   * @param findQualifierArrayList List of <code>FindQualifier</code>.
   * @param authInfo <code>String</code> containing authentication information.
   * @param maxRows Maximum number of rows to be returned.
   * @param listHead Offset (first item to be returned) of the list
   * @exception InvalidParameterException
   * Thrown when any property is out of range.
   */
  public FindRequest( String requestorName, FindQualifierArrayList findQualifierArrayList, String authInfo, Integer maxRows, Integer listHead ) throws InvalidParameterException {
    // Each argument goes through its setter, so the constructor applies the same length rules. The
    // first setter that fails throws, and no object is returned.
    setRequestorName( requestorName );
    setFindQualifierArrayList( findQualifierArrayList );
    setAuthInfo( authInfo );
    setMaxRows( maxRows );
    setListHead( listHead );
  }
  
  // ---------------------------------------------------------------------------------------
  // Properties - access
  // ---------------------------------------------------------------------------------------
  
  /**
   * The requestorName attribute is used to indicate the requesting party.
   * @return <code>String</code>
   */
  public String getRequestorName(){
    return requestorName;
  }
  
  /**
   * Sets a requestorName. May be <code>null</code>.
   * @see #getRequestorName
   * @exception InvalidParameterException
   * Thrown when
   * <UL>
   * <LI> length of <em>requestorName</em> is less then 1
   * <LI> length of <em>requestorName</em> is more then 255
   * </UL>
   */
  public void setRequestorName( String requestorName ) throws InvalidParameterException{
    // Null skips both checks and clears the property. A non-null name must have 1 to 255 chars as
    // counted by String.length(). For example, "" is rejected, 255 chars are kept and 256 are
    // rejected.
    if( requestorName != null ){
      if( requestorName.length() < 1 ) throw new InvalidParameterException( InvalidParameterErrorCodes.E_NAME_TOO_SHORT, ResourceBundle.getString( "EXC_ValueTooShort_P1", new Object[]{"1"} ) );
      if( requestorName.length() > 255 ) throw new InvalidParameterException( InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString( "EXC_ValueTooLong_P1", new Object[]{"255"} ) );
    }
    
    // Reached only when both checks pass, so a rejected value leaves the previous name in place.
    this.requestorName = requestorName;
  }
  
  /**
   * Adds a <code>FindQualifier</code> to the list, creating the list
   * when needed.
   * @param item Item to add.
   * @see #setFindQualifierArrayList
   */
  public void addFindQualifier( FindQualifier item ){
    // The list is created lazily, so a request without qualifiers keeps a null list rather than an
    // empty one.
    if( findQualifierArrayList == null ) findQualifierArrayList = new FindQualifierArrayList();
    findQualifierArrayList.add( item );
  }
  
  /**
   * Gets a list of <code>FindQualifier</code>.
   * @see #setFindQualifierArrayList
   * @see #addFindQualifier
   * @return <code>FindQualifierArrayList</code>
   */
  public FindQualifierArrayList getFindQualifierArrayList(){
    return findQualifierArrayList;
  }
  
  /**
   * Sets a findQualifierArrayList. May be <code>null</code>.
   * @see #addFindQualifier
   * @see #getFindQualifierArrayList
   * @exception InvalidParameterException
   * Thrown when <em>findQualifierArrayList</em> contains invalid data.
   */
  public void setFindQualifierArrayList( FindQualifierArrayList findQualifierArrayList ) throws InvalidParameterException{
    // The caller's list object itself is stored, not a copy. Later changes to it, including
    // addFindQualifier calls, show through both references. Its items are validated only by
    // check().
    this.findQualifierArrayList = findQualifierArrayList;
  }
  
  /**
   * Authentication information.
   * @return <code>String</code>
   */
  public String getAuthInfo(){
    return authInfo;
  }
  
  /**
   * Sets an authInfo. May be <code>null</code>.
   * @see #getAuthInfo
   */
  public void setAuthInfo( String authInfo ){
    // No length or format rule applies to authInfo; any string, including "", is stored.
    this.authInfo = authInfo;
  }
  
  /**
   * Maximum number of rows to be returned.
   * @return <code>Integer</code>
   */
  public Integer getMaxRows(){
    return maxRows;
  }
  
  /**
   * Sets a maxRows. May be <code>null</code>.
   * @see #getMaxRows
   */
  public void setMaxRows( Integer maxRows ){
    this.maxRows = maxRows;
  }
  
  /**
   * Offset (first item to be returned) of the list
   * @return <code>Integer</code>
   */
  public Integer getListHead(){
    return listHead;
  }
  
  /**
   * Sets a listHead. May be <code>null</code>.
   * @see #getListHead
   */
  public void setListHead( Integer listHead ){
    this.listHead = listHead;
  }
  
  // ---------------------------------------------------------------------------------------
  // Marshaling
  // ---------------------------------------------------------------------------------------
  
  /**
   * Serializes the <code>FindRequest</code> into a XML <code>String</code>.
   * @return <code>String</code> representation of corresponding XML.
   */
  public String toXML(){
    // All toXML and fromXML overloads of this class use the same namespace and element name.
    // Change them together so that written requests can still be read back.
    return Helper.serialize( this, "http://ixretia.com/uddi/approval/5.0", "findRequest", FindRequestSerializer.getInstance() );
  }
  
  /**
   * Serializes the <code>FindRequest</code> into a existing
   * <code>StringBuffer</code>.
   * @param buffer Where to write output.
   */
  public void toXML( StringBuffer buffer ){
    Helper.serialize( this, "http://ixretia.com/uddi/approval/5.0", "findRequest", FindRequestSerializer.getInstance(), buffer );
  }
  
  /**
   * Serializes the <code>FindRequest</code> to a new
   * <code>Element</code>.
   * @param document Document where node should be created.
   * @return Serialized <code>Element</code>.
   */
  public Element toXML( Document document ){
    return Helper.serialize( this, "http://ixretia.com/uddi/approval/5.0", "findRequest", FindRequestSerializer.getInstance(), document );
  }
  
  /**
   * Serializes the <code>FindRequest</code> into a <code>Writer</code>.
   * @param writer Where to write output.
   */
  public void toXML( Writer writer ){
    Helper.serialize( this, "http://ixretia.com/uddi/approval/5.0", "findRequest", FindRequestSerializer.getInstance(), writer );
  }
  
  /**
   * Serializes the <code>FindRequest</code> with a
   * <code>TokenWriter</code>.
   * @param writer Where to write output.
   */
  public void toXML( TokenWriter writer ){
    Helper.serialize( this, "http://ixretia.com/uddi/approval/5.0", "findRequest", FindRequestSerializer.getInstance(), writer );
  }
  
  /**
   * Serializes the <code>FindRequest</code> with a
   * <code>TokenWriter</code> and namespace prefixes mapping.
   * @param writer Where to write output.
   * @param namespaces Prefixes mapping.
   */
  public void toXML( TokenWriter writer, Map namespaces ){
    Helper.serialize( this, "http://ixretia.com/uddi/approval/5.0", "findRequest", FindRequestSerializer.getInstance(), writer, namespaces );
  }
  
  /**
   * Deserializes the <code>FindRequest</code> from
   * its XML representation with a <code>Tokenizer</code>.
   * @param tokenizer <code>Tokenizer</code> to be used to parse the
   * XML document.
   * @return A newly instantiated object with fields deserialized.
   * @exception InvalidParameterException
   * Thrown when any property is out of range.
   * @exception WrappedException
   * Thrown when deserialization fails.
   */
  public static FindRequest fromXML( Tokenizer tokenizer ) throws InvalidParameterException, WrappedException {
    // Helper.deserialize is declared with a wider return type, so the result is cast. This relies
    // on the FindRequest deserializer producing a FindRequest.
    return (FindRequest)Helper.deserialize( "http://ixretia.com/uddi/approval/5.0", "findRequest", FindRequestDeserializer.getInstance(), tokenizer );
  }
  
  /**
   * Deserializes the <code>FindRequest</code> from
   * its XML representation with a <code>Tokenizer</code> and
   * namespace prefixes mapping.
   * @param tokenizer <code>Tokenizer</code> to be used to parse the
   * XML document.
   * @param namespaces Prefixes mapping.
   * @return A newly instantiated object with fields deserialized.
   * @exception InvalidParameterException
   * Thrown when any property is out of range.
   * @exception WrappedException
   * Thrown when deserialization fails.
   */
  public static FindRequest fromXML( Tokenizer tokenizer, Map namespaces ) throws InvalidParameterException, WrappedException {
    return (FindRequest)Helper.deserialize( "http://ixretia.com/uddi/approval/5.0", "findRequest", FindRequestDeserializer.getInstance(), tokenizer, namespaces );
  }
  
  /**
   * Deserializes the <code>FindRequest</code> from
   * its XML representation with a <code>Element</code>.
   * @param node <code>Element</code> to be deserialized.
   * @return A newly instantiated object with fields deserialized.
   * @exception InvalidParameterException
   * Thrown when any property is out of range.
   * @exception WrappedException
   * Thrown when deserialization fails.
   */
  public static FindRequest fromXML( Element node ) throws InvalidParameterException, WrappedException {
    return (FindRequest)Helper.deserialize( "http://ixretia.com/uddi/approval/5.0", "findRequest", FindRequestDeserializer.getInstance(), node );
  }
  
  /**
   * Deserializes the <code>FindRequest</code> from
   * its XML representation with a <code>String</code>.
   * @param source <code>String</code> to be used to parse the
   * XML document. It has to contain a <code>findRequest</code> tag.
   * @return A newly instantiated object with fields deserialized.
   * @exception InvalidParameterException
   * Thrown when any property is out of range.
   * @exception WrappedException
   * Thrown when deserialization fails.
   */
  public static FindRequest fromXML( String source ) throws InvalidParameterException, WrappedException {
    return (FindRequest)Helper.deserialize( "http://ixretia.com/uddi/approval/5.0", "findRequest", FindRequestDeserializer.getInstance(), source );
  }
  
  /**
   * Deserializes the <code>FindRequest</code> from
   * its XML representation with a <code>Reader</code>.
   * @param reader <code>Reader</code> to be used to parse the
   * XML document. It has to contain a <code>findRequest</code> tag.
   * @return A newly instantiated object with fields deserialized.
   * @exception InvalidParameterException
   * Thrown when any property is out of range.
   * @exception WrappedException
   * Thrown when deserialization fails.
   */
  public static FindRequest fromXML( Reader reader ) throws InvalidParameterException, WrappedException {
    return (FindRequest)Helper.deserialize( "http://ixretia.com/uddi/approval/5.0", "findRequest", FindRequestDeserializer.getInstance(), reader );
  }
  
  // ---------------------------------------------------------------------------------------
  // Checking
  // ---------------------------------------------------------------------------------------
  
  /**
   * Tests whether all properties are valid according their specification.
   * @exception InvalidParameterException
   * Thrown when any property is invalid.
   */
  public void check() throws InvalidParameterException {
    // Superclass rules are checked first. Only the qualifier list is checked here. requestorName
    // is not rechecked, so its length rule is enforced only by the setter and the constructor.
    super.check();
    if( findQualifierArrayList != null ) findQualifierArrayList.check();
  }
  
  /**
   * Replaces all instances of empty arrays and objects (newly instantiated
   * but with each property <code>null</code>) with <code>null</code>.
   * @return Whether all properties are <code>null</code> afterwards.
   * @see #equals
   */
  public boolean normalize(){
    // Starts as true and is cleared by any property that stays non-null. For example, a request
    // holding only an empty qualifier list ends with every field null and returns true.
    boolean isEmpty = true;
    
    if( requestorName != null ){
      isEmpty = false;
    }
    if( findQualifierArrayList != null ){
      // The nested list is normalized first and dropped if it reports itself empty. Afterwards an
      // empty list and no list compare equal. Before normalize() they do not, because equals
      // compares the list against null.
      if( findQualifierArrayList.normalize() ) findQualifierArrayList = null;
      else isEmpty = false;
    }
    // A non-null authInfo counts as content even when it is "".
    if( authInfo != null ){
      isEmpty = false;
    }
    if( maxRows != null ){
      isEmpty = false;
    }
    if( listHead != null ){
      isEmpty = false;
    }
    
    return isEmpty;
  }
  
  // ---------------------------------------------------------------------------------------
  // Object contract
  // ---------------------------------------------------------------------------------------
  
  /**
   * Creates a copy of the object. Usually the cloned object is such that
   * <code>x.clone() != x</code> but <code>x.clone().equals( x )</code>.
   */
  public Object clone() throws CloneNotSupportedException {
    // super.clone() copies every field by reference. The strings are immutable and may be shared.
    // The list is cloned so that later adds on the clone do not reach the original.
    FindRequest theClone = (FindRequest)super.clone();
    if( findQualifierArrayList != null ) theClone.findQualifierArrayList = (FindQualifierArrayList)findQualifierArrayList.clone();
    // A new box holding the same value. equals() still holds; only identity differs.
    if( maxRows != null ) theClone.maxRows = new Integer( maxRows.intValue() );
    if( listHead != null ) theClone.listHead = new Integer( listHead.intValue() );
    return theClone;
  }
  
  public boolean equals( Object o ){
    if( this == o ) return true;
    // instanceof accepts subclasses, so a subclass instance can equal a FindRequest when all five
    // fields match.
    if( !( o instanceof FindRequest ) ) return false;
    final FindRequest other = (FindRequest)o;
    
    // Each field is compared null-safely: two nulls match, and null against non-null does not.
    if( requestorName != null ? !requestorName.equals( other.requestorName ) : other.requestorName != null ) return false;
    if( findQualifierArrayList != null ? !findQualifierArrayList.equals( other.findQualifierArrayList ) : other.findQualifierArrayList != null ) return false;
    if( authInfo != null ? !authInfo.equals( other.authInfo ) : other.authInfo != null ) return false;
    if( maxRows != null ? !maxRows.equals( other.maxRows ) : other.maxRows != null ) return false;
    if( listHead != null ? !listHead.equals( other.listHead ) : other.listHead != null ) return false;
    
    return true;
  }
  
  public int hashCode(){
    int c = super.hashCode();
    // Fields are folded in the same order as equals compares them, with multiplier 29 and 0 for
    // null. With all fields null the result is super.hashCode() times 29^5 = 20,511,149, wrapping
    // on int overflow.
    c = 29 * c + ( requestorName != null ? requestorName.hashCode() : 0 );
    c = 29 * c + ( findQualifierArrayList != null ? findQualifierArrayList.hashCode() : 0 );
    c = 29 * c + ( authInfo != null ? authInfo.hashCode() : 0 );
    c = 29 * c + ( maxRows != null ? maxRows.hashCode() : 0 );
    c = 29 * c + ( listHead != null ? listHead.hashCode() : 0 );
    
    return c;
  }
  
}
