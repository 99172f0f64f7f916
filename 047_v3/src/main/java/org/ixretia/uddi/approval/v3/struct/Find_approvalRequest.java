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
import org.ixretia.uddi.approval.v3.serialization.Find_approvalRequestDeserializer;
import org.ixretia.uddi.approval.v3.serialization.Find_approvalRequestSerializer;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.ixretia.uddi.client.base.UDDIObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The find_approvalRequest structure is used to express the search criteria in a
 * find_approvalRequest message request: request name, time interval, request
 * statuses, requestor name and find qualifiers.
 * @see UDDIObject
 * @see Find_qualifierArrayList
 * @see Find_qualifier
 * @see ApprovalRequestStatusArrayList
 * @see #setRequestName(String)
 * @see #setRequestorName(String)
 * @see #setFind_qualifierArrayList(Find_qualifierArrayList)
 * @see #setAuthInfo(String)
 * @see #setMaxRows(Integer)
 * @see #setListHead(Integer)
 */
public class Find_approvalRequest extends UDDIObject implements Cloneable, Serializable {
  // ---------------------------------------------------------------------------------------
  // Properties
  // ---------------------------------------------------------------------------------------
  
  protected String requestName;
  /**
   * May be null. normalize() replaces an interval that reports itself empty with null.
   */
  protected TimeInterval timeInterval;
  /**
   * Statuses of the approval requests to search for. Null when none are set, and created lazily by
   * addRequestStatus.
   */
  protected ApprovalRequestStatusArrayList requestStatusArrayList;
  protected String requestorName;
  protected Find_qualifierArrayList find_qualifierArrayList;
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
  public Find_approvalRequest(){
  }
  
  /**
   * Creates a new contained object.
   * @param requestName Name of the approval request.
   * @param timeInterval Interval between beginTime and endTime.
   * @param requestStatusArrayList ApprovalRequestStatus.
   * @param requestorName Name of the requesting party.
   * @param find_qualifierArrayList List of <code>Find_qualifier</code>.
   * @param authInfo <code>String</code> containing authentication information.
   * @param maxRows Maximum number of rows to be returned.
   * @param listHead Offset (first item to be returned) of the list
   * @exception InvalidParameterException
   * Thrown when any property is out of range.
   */
  public Find_approvalRequest( String requestName, TimeInterval timeInterval, ApprovalRequestStatusArrayList requestStatusArrayList, String requestorName, Find_qualifierArrayList find_qualifierArrayList, String authInfo, Integer maxRows, Integer listHead ) throws InvalidParameterException {
    // Arguments pass through their setters in declaration order. requestName is checked before
    // requestorName, so when both are out of range the exception comes from requestName.
    setRequestName( requestName );
    setTimeInterval( timeInterval );
    setRequestStatusArrayList( requestStatusArrayList );
    setRequestorName( requestorName );
    setFind_qualifierArrayList( find_qualifierArrayList );
    setAuthInfo( authInfo );
    setMaxRows( maxRows );
    setListHead( listHead );
  }
  
  // ---------------------------------------------------------------------------------------
  // Properties - access
  // ---------------------------------------------------------------------------------------
  
  /**
   * Name of the approval request.
   * @return <code>String</code>
   */
  public String getRequestName(){
    return requestName;
  }
  
  /**
   * Sets a requestName. May be <code>null</code>.
   * @see #getRequestName
   * @exception InvalidParameterException
   * Thrown when
   * <UL>
   * <LI> length of <em>requestName</em> is less then 1
   * <LI> length of <em>requestName</em> is more then 255
   * </UL>
   */
  public void setRequestName( String requestName ) throws InvalidParameterException{
    // Null skips both checks and clears the name. A non-null name must have 1 to 255 chars by
    // String.length(). For example, "" is rejected, 255 chars are kept and 256 are rejected.
    if( requestName != null ){
      if( requestName.length() < 1 ) throw new InvalidParameterException( InvalidParameterErrorCodes.E_NAME_TOO_SHORT, ResourceBundle.getString( "EXC_ValueTooShort_P1", new Object[]{"1"} ) );
      if( requestName.length() > 255 ) throw new InvalidParameterException( InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString( "EXC_ValueTooLong_P1", new Object[]{"255"} ) );
    }
    
    // Reached only after both checks pass, so a rejected name leaves the old value.
    this.requestName = requestName;
  }
  
  /**
   * Gets a timeInterval.
   * @return <code>TimeInterval</code>
   */
  public TimeInterval getTimeInterval(){
    return timeInterval;
  }
  
  /**
   * Sets a timeInterval. May be <code>null</code>.
   * @param timeInterval <code>TimeInterval</code>
   * @see #getTimeInterval
   */
  public void setTimeInterval( TimeInterval timeInterval ){
    // The interval is stored as given, without a copy. Its own rules are applied only by check().
    this.timeInterval = timeInterval;
  }
  
  /**
   * Adds a status of the approval requests to search for, creating the
   * list when needed.
   * @param item Item to add.
   * @see #setRequestStatusArrayList
   */
  public void addRequestStatus( ApprovalRequestStatus item ){
    // The list is created lazily, so a request without statuses keeps a null list rather than an
    // empty one.
    if( requestStatusArrayList == null ) requestStatusArrayList = new ApprovalRequestStatusArrayList();
    requestStatusArrayList.add( item );
  }
  
  /**
   * Gets a requestStatusArrayList.
   * @return <code>ApprovalRequestStatusArrayList</code>
   */
  public ApprovalRequestStatusArrayList getRequestStatusArrayList(){
    return requestStatusArrayList;
  }
  
  /**
   * Sets a requestStatusArrayList. May be <code>null</code>.
   * @see #addRequestStatus
   * @see #getRequestStatusArrayList
   * @exception InvalidParameterException
   * Thrown when <em>requestStatusArrayList</em> contains invalid data.
   */
  public void setRequestStatusArrayList( ApprovalRequestStatusArrayList requestStatusArrayList ) throws InvalidParameterException{
    // The caller's list object itself is stored, so later changes to it show through both
    // references. Its items are validated only by check().
    this.requestStatusArrayList = requestStatusArrayList;
  }
  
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
    // Same 1 to 255 rule as requestName, checked separately. A valid request name does not excuse
    // an out-of-range requestor name.
    if( requestorName != null ){
      if( requestorName.length() < 1 ) throw new InvalidParameterException( InvalidParameterErrorCodes.E_NAME_TOO_SHORT, ResourceBundle.getString( "EXC_ValueTooShort_P1", new Object[]{"1"} ) );
      if( requestorName.length() > 255 ) throw new InvalidParameterException( InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString( "EXC_ValueTooLong_P1", new Object[]{"255"} ) );
    }
    
    this.requestorName = requestorName;
  }
  
  /**
   * Adds a <code>Find_qualifier</code> to the list, creating the list
   * when needed.
   * @param item Item to add.
   * @see #setFind_qualifierArrayList
   */
  public void addFind_qualifier( Find_qualifier item ){
    // Created lazily, so a request without qualifiers keeps a null list.
    if( find_qualifierArrayList == null ) find_qualifierArrayList = new Find_qualifierArrayList();
    find_qualifierArrayList.add( item );
  }
  
  /**
   * Gets a list of <code>Find_qualifier</code>.
   * @see #setFind_qualifierArrayList
   * @see #addFind_qualifier
   * @return <code>Find_qualifierArrayList</code>
   */
  public Find_qualifierArrayList getFind_qualifierArrayList(){
    return find_qualifierArrayList;
  }
  
  /**
   * Sets a find_qualifierArrayList. May be <code>null</code>.
   * @see #addFind_qualifier
   * @see #getFind_qualifierArrayList
   * @exception InvalidParameterException
   * Thrown when <em>find_qualifierArrayList</em> contains invalid data.
   */
  public void setFind_qualifierArrayList( Find_qualifierArrayList find_qualifierArrayList ) throws InvalidParameterException{
    // Stores the caller's list itself, not a copy. Its items are validated only by check().
    this.find_qualifierArrayList = find_qualifierArrayList;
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
   * Serializes the <code>Find_approvalRequest</code> into a XML <code>String</code>.
   * @return <code>String</code> representation of corresponding XML.
   */
  public String toXML(){
    // This class uses the 6.0 namespace while FindRequest uses 5.0. Every toXML and fromXML
    // overload here must use the same namespace and element name.
    return Helper.serialize( this, "http://ixretia.com/uddi/approval/6.0", "find_approvalRequest", Find_approvalRequestSerializer.getInstance() );
  }
  
  /**
   * Serializes the <code>Find_approvalRequest</code> into a existing
   * <code>StringBuffer</code>.
   * @param buffer Where to write output.
   */
  public void toXML( StringBuffer buffer ){
    Helper.serialize( this, "http://ixretia.com/uddi/approval/6.0", "find_approvalRequest", Find_approvalRequestSerializer.getInstance(), buffer );
  }
  
  /**
   * Serializes the <code>Find_approvalRequest</code> to a new
   * <code>Element</code>.
   * @param document Document where node should be created.
   * @return Serialized <code>Element</code>.
   */
  public Element toXML( Document document ){
    return Helper.serialize( this, "http://ixretia.com/uddi/approval/6.0", "find_approvalRequest", Find_approvalRequestSerializer.getInstance(), document );
  }
  
  /**
   * Serializes the <code>Find_approvalRequest</code> into a <code>Writer</code>.
   * @param writer Where to write output.
   */
  public void toXML( Writer writer ){
    Helper.serialize( this, "http://ixretia.com/uddi/approval/6.0", "find_approvalRequest", Find_approvalRequestSerializer.getInstance(), writer );
  }
  
  /**
   * Serializes the <code>Find_approvalRequest</code> with a
   * <code>TokenWriter</code>.
   * @param writer Where to write output.
   */
  public void toXML( TokenWriter writer ){
    Helper.serialize( this, "http://ixretia.com/uddi/approval/6.0", "find_approvalRequest", Find_approvalRequestSerializer.getInstance(), writer );
  }
  
  /**
   * Serializes the <code>Find_approvalRequest</code> with a
   * <code>TokenWriter</code> and namespace prefixes mapping.
   * @param writer Where to write output.
   * @param namespaces Prefixes mapping.
   */
  public void toXML( TokenWriter writer, Map namespaces ){
    Helper.serialize( this, "http://ixretia.com/uddi/approval/6.0", "find_approvalRequest", Find_approvalRequestSerializer.getInstance(), writer, namespaces );
  }
  
  /**
   * Deserializes the <code>Find_approvalRequest</code> from
   * its XML representation with a <code>Tokenizer</code>.
   * @param tokenizer <code>Tokenizer</code> to be used to parse the
   * XML document.
   * @return A newly instantiated object with fields deserialized.
   * @exception InvalidParameterException
   * Thrown when any property is out of range.
   * @exception WrappedException
   * Thrown when deserialization fails.
   */
  public static Find_approvalRequest fromXML( Tokenizer tokenizer ) throws InvalidParameterException, WrappedException {
    // Helper.deserialize is declared with a wider return type, so the result is cast. This relies
    // on the Find_approvalRequest deserializer producing this class.
    return (Find_approvalRequest)Helper.deserialize( "http://ixretia.com/uddi/approval/6.0", "find_approvalRequest", Find_approvalRequestDeserializer.getInstance(), tokenizer );
  }
  
  /**
   * Deserializes the <code>Find_approvalRequest</code> from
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
  public static Find_approvalRequest fromXML( Tokenizer tokenizer, Map namespaces ) throws InvalidParameterException, WrappedException {
    return (Find_approvalRequest)Helper.deserialize( "http://ixretia.com/uddi/approval/6.0", "find_approvalRequest", Find_approvalRequestDeserializer.getInstance(), tokenizer, namespaces );
  }
  
  /**
   * Deserializes the <code>Find_approvalRequest</code> from
   * its XML representation with a <code>Element</code>.
   * @param node <code>Element</code> to be deserialized.
   * @return A newly instantiated object with fields deserialized.
   * @exception InvalidParameterException
   * Thrown when any property is out of range.
   * @exception WrappedException
   * Thrown when deserialization fails.
   */
  public static Find_approvalRequest fromXML( Element node ) throws InvalidParameterException, WrappedException {
    return (Find_approvalRequest)Helper.deserialize( "http://ixretia.com/uddi/approval/6.0", "find_approvalRequest", Find_approvalRequestDeserializer.getInstance(), node );
  }
  
  /**
   * Deserializes the <code>Find_approvalRequest</code> from
   * its XML representation with a <code>String</code>.
   * @param source <code>String</code> to be used to parse the
   * XML document. It has to contain a <code>find_approvalRequest</code> tag.
   * @return A newly instantiated object with fields deserialized.
   * @exception InvalidParameterException
   * Thrown when any property is out of range.
   * @exception WrappedException
   * Thrown when deserialization fails.
   */
  public static Find_approvalRequest fromXML( String source ) throws InvalidParameterException, WrappedException {
    return (Find_approvalRequest)Helper.deserialize( "http://ixretia.com/uddi/approval/6.0", "find_approvalRequest", Find_approvalRequestDeserializer.getInstance(), source );
  }
  
  /**
   * Deserializes the <code>Find_approvalRequest</code> from
   * its XML representation with a <code>Reader</code>.
   * @param reader <code>Reader</code> to be used to parse the
   * XML document. It has to contain a <code>find_approvalRequest</code> tag.
   * @return A newly instantiated object with fields deserialized.
   * @exception InvalidParameterException
   * Thrown when any property is out of range.
   * @exception WrappedException
   * Thrown when deserialization fails.
   */
  public static Find_approvalRequest fromXML( Reader reader ) throws InvalidParameterException, WrappedException {
    return (Find_approvalRequest)Helper.deserialize( "http://ixretia.com/uddi/approval/6.0", "find_approvalRequest", Find_approvalRequestDeserializer.getInstance(), reader );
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
    // Superclass rules come first, then the interval, the statuses and the qualifiers in that
    // order. The first failure throws and the rest are skipped. The two names are not rechecked
    // here.
    super.check();
    if( timeInterval != null ) timeInterval.check();
    if( requestStatusArrayList != null ) requestStatusArrayList.check();
    if( find_qualifierArrayList != null ) find_qualifierArrayList.check();
  }
  
  /**
   * Replaces all instances of empty arrays and objects (newly instantiated
   * but with each property <code>null</code>) with <code>null</code>.
   * @return Whether all properties are <code>null</code> afterwards.
   * @see #equals
   */
  public boolean normalize(){
    // Starts as true and is cleared by any field that stays non-null. For example, a request
    // holding only an empty interval and an empty status list ends all-null and returns true.
    boolean isEmpty = true;
    
    if( requestName != null ){
      isEmpty = false;
    }
    if( timeInterval != null ){
      // Each nested value is normalized first and dropped when it reports itself empty. Afterwards
      // empty and absent values compare equal in equals().
      if( timeInterval.normalize() ) timeInterval = null;
      else isEmpty = false;
    }
    if( requestStatusArrayList != null ){
      if( requestStatusArrayList.normalize() ) requestStatusArrayList = null;
      else isEmpty = false;
    }
    if( requestorName != null ){
      isEmpty = false;
    }
    if( find_qualifierArrayList != null ){
      if( find_qualifierArrayList.normalize() ) find_qualifierArrayList = null;
      else isEmpty = false;
    }
    if( authInfo != null ){
      isEmpty = false;
    }
    if( maxRows != null ){
      // A non-null maxRows counts as content even when it is 0.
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
    // super.clone() copies fields by reference. The immutable strings are shared, and the interval
    // and both lists are cloned so that changes on the clone do not reach the original.
    Find_approvalRequest theClone = (Find_approvalRequest)super.clone();
    if( timeInterval != null ) theClone.timeInterval = (TimeInterval)timeInterval.clone();
    if( requestStatusArrayList != null ) theClone.requestStatusArrayList = (ApprovalRequestStatusArrayList)requestStatusArrayList.clone();
    if( find_qualifierArrayList != null ) theClone.find_qualifierArrayList = (Find_qualifierArrayList)find_qualifierArrayList.clone();
    // New boxes with the same values. equals() still holds; only identity differs.
    if( maxRows != null ) theClone.maxRows = new Integer( maxRows.intValue() );
    if( listHead != null ) theClone.listHead = new Integer( listHead.intValue() );
    return theClone;
  }
  
  public boolean equals( Object o ){
    if( this == o ) return true;
    // instanceof accepts subclasses, so a subclass instance can equal this object when all eight
    // fields match.
    if( !( o instanceof Find_approvalRequest ) ) return false;
    final Find_approvalRequest other = (Find_approvalRequest)o;
    
    // All eight fields are compared null-safely: two nulls match, and null against non-null does
    // not.
    if( requestName != null ? !requestName.equals( other.requestName ) : other.requestName != null ) return false;
    if( timeInterval != null ? !timeInterval.equals( other.timeInterval ) : other.timeInterval != null ) return false;
    if( requestStatusArrayList != null ? !requestStatusArrayList.equals( other.requestStatusArrayList ) : other.requestStatusArrayList != null ) return false;
    if( requestorName != null ? !requestorName.equals( other.requestorName ) : other.requestorName != null ) return false;
    if( find_qualifierArrayList != null ? !find_qualifierArrayList.equals( other.find_qualifierArrayList ) : other.find_qualifierArrayList != null ) return false;
    if( authInfo != null ? !authInfo.equals( other.authInfo ) : other.authInfo != null ) return false;
    if( maxRows != null ? !maxRows.equals( other.maxRows ) : other.maxRows != null ) return false;
    if( listHead != null ? !listHead.equals( other.listHead ) : other.listHead != null ) return false;
    
    return true;
  }
  
  public int hashCode(){
    int c = super.hashCode();
    // Fields are folded in declaration order with multiplier 29 and 0 for null. The products wrap
    // on int overflow; 29^7 = 17,249,876,309 already exceeds Integer.MAX_VALUE.
    c = 29 * c + ( requestName != null ? requestName.hashCode() : 0 );
    c = 29 * c + ( timeInterval != null ? timeInterval.hashCode() : 0 );
    c = 29 * c + ( requestStatusArrayList != null ? requestStatusArrayList.hashCode() : 0 );
    c = 29 * c + ( requestorName != null ? requestorName.hashCode() : 0 );
    c = 29 * c + ( find_qualifierArrayList != null ? find_qualifierArrayList.hashCode() : 0 );
    c = 29 * c + ( authInfo != null ? authInfo.hashCode() : 0 );
    c = 29 * c + ( maxRows != null ? maxRows.hashCode() : 0 );
    c = 29 * c + ( listHead != null ? listHead.hashCode() : 0 );
    
    return c;
  }
  
}
