package org.ixretia.uddi.statistics.struct;

/**
 * Request with two optional strings, authInfo and filter. No setter validates, so null is accepted
 * for both and the object is written under the reset_accessStatistics element.
 */
public class Reset_accessStatistics extends org.ixretia.uddi.client.base.UDDIObject
implements Cloneable, java.io.Serializable {

  protected java.lang.String authInfo;
  protected java.lang.String filter;
  

  public Reset_accessStatistics() {}

  /**
   * The throws clause comes from the declaration only. Neither setter called here throws, so null
   * arguments simply leave the fields null.
   */
  public Reset_accessStatistics(
    java.lang.String authInfo,
    java.lang.String filter
  ) throws org.ixretia.uddi.InvalidParameterException {

    setAuthInfo(authInfo);
    setFilter(filter);
  }


  public java.lang.String getAuthInfo() {
    return authInfo;
  }
  public void setAuthInfo(java.lang.String inp) {
    this.authInfo =inp;
  }


  public java.lang.String getFilter() {
    return filter;
  }
  public void setFilter(java.lang.String inp) {
    this.filter =inp;
  }



  /**
   * Serializes the Reset_accessStatistics Object to XML string, using standard Reset_accessStatistics Serializer
   */
  public java.lang.String toXML() {
    // All toXML and fromXML overloads pass the same namespace and element name. Change them
    // together, or text written here will not match what fromXML expects.
    return org.ixretia.uddi.statistics.util.Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "reset_accessStatistics", org.ixretia.uddi.statistics.serialization.Reset_accessStatisticsSerializer.getInstance());
  }


  /**
   * Serializes the Reset_accessStatistics Object to string buffer, using standard Reset_accessStatistics Serializer
   */
  public void toXML(java.lang.StringBuffer toBuffer) {
    org.ixretia.uddi.statistics.util.Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "reset_accessStatistics", org.ixretia.uddi.statistics.serialization.Reset_accessStatisticsSerializer.getInstance(), toBuffer);
  }


  /**
   * Serializes the Reset_accessStatistics Object to XML DOM, using standard Reset_accessStatistics Serializer
   */
  public org.w3c.dom.Element toXML(org.w3c.dom.Document doc) {
    return org.ixretia.uddi.statistics.util.Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "reset_accessStatistics", org.ixretia.uddi.statistics.serialization.Reset_accessStatisticsSerializer.getInstance(), doc);
  }

  /**
   * Serializes the Reset_accessStatistics Object to output *.
   */
  public void toXML(java.io.Writer writer) {
    org.ixretia.uddi.statistics.util.Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "reset_accessStatistics", org.ixretia.uddi.statistics.serialization.Reset_accessStatisticsSerializer.getInstance(), writer);
  }

  /**
   * Serializes the Reset_accessStatistics Object to output *.
   */
  public void toXML(org.garnetor.xml.TokenWriter tokenWriter) {
    org.ixretia.uddi.statistics.util.Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "reset_accessStatistics", org.ixretia.uddi.statistics.serialization.Reset_accessStatisticsSerializer.getInstance(), tokenWriter);
  }

  /**
   * Serializes the Reset_accessStatistics Object to output *.
   */
  public void toXML(org.garnetor.xml.TokenWriter tokenWriter, java.util.Map usedNamespaces) {
    org.ixretia.uddi.statistics.util.Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "reset_accessStatistics", org.ixretia.uddi.statistics.serialization.Reset_accessStatisticsSerializer.getInstance(), tokenWriter, usedNamespaces);
  }


  /**
   * Parses the given XML string and deserializes it to the object of type Reset_accessStatistics.
   */
  public static org.ixretia.uddi.statistics.struct.Reset_accessStatistics fromXML(java.lang.String fromXML) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
    // The cast assumes the deserializer returns this type. Any other result surfaces as a
    // ClassCastException rather than a checked exception.
    return (org.ixretia.uddi.statistics.struct.Reset_accessStatistics)org.ixretia.uddi.statistics.util.Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "reset_accessStatistics", org.ixretia.uddi.statistics.serialization.Reset_accessStatisticsDeserializer.getInstance(), fromXML);
  }


  /**
   * Parses the given XML subtree and deserializes it to the object of type Reset_accessStatistics.
   */
  public static org.ixretia.uddi.statistics.struct.Reset_accessStatistics fromXML(org.w3c.dom.Element fromXML) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
    return (org.ixretia.uddi.statistics.struct.Reset_accessStatistics)org.ixretia.uddi.statistics.util.Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "reset_accessStatistics", org.ixretia.uddi.statistics.serialization.Reset_accessStatisticsDeserializer.getInstance(), fromXML);
  }


  /**
   * Parses the given XML string (from Reader) and deserializes it to the object of type Reset_accessStatistics.
   */
  public static org.ixretia.uddi.statistics.struct.Reset_accessStatistics fromXML(java.io.Reader fromXML) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
    return (org.ixretia.uddi.statistics.struct.Reset_accessStatistics)org.ixretia.uddi.statistics.util.Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "reset_accessStatistics", org.ixretia.uddi.statistics.serialization.Reset_accessStatisticsDeserializer.getInstance(), fromXML);
  }


  /**
   * Parses the given XML string (from Tokenizer) and deserializes it to the object of type Reset_accessStatistics.
   */
  public static org.ixretia.uddi.statistics.struct.Reset_accessStatistics fromXML(org.garnetor.xml.Tokenizer fromXML) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
    return (org.ixretia.uddi.statistics.struct.Reset_accessStatistics)org.ixretia.uddi.statistics.util.Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "reset_accessStatistics", org.ixretia.uddi.statistics.serialization.Reset_accessStatisticsDeserializer.getInstance(), fromXML);
  }


  /**
   * Parses the given XML string (from Tokenizer) and deserializes it to the object of type Reset_accessStatistics.
   */
  public static org.ixretia.uddi.statistics.struct.Reset_accessStatistics fromXML(org.garnetor.xml.Tokenizer fromXML, java.util.Map usedNamespaces) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
    return (org.ixretia.uddi.statistics.struct.Reset_accessStatistics)org.ixretia.uddi.statistics.util.Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "reset_accessStatistics", org.ixretia.uddi.statistics.serialization.Reset_accessStatisticsDeserializer.getInstance(), fromXML, usedNamespaces);
  }



  /**
   * Checks this object against UDDI rules and internal consistency.
   */
  public void check() throws org.ixretia.uddi.InvalidParameterException {
    // No rule of its own is added because both fields are optional. Only the superclass checks
    // run.
    super.check();
  }


  /**
   * Normalizes the object.
   * @return true if object is 'empty' (all members are null).
   */
  public boolean normalize() {
    // Reports emptiness without changing any field. The result is true only when authInfo and
    // filter are both null.
    boolean empty=true;

    if (authInfo != null) {
      empty=false;
    }
    if (filter != null) {
      empty=false;
    }

    return empty;
  }




  public Object clone() throws CloneNotSupportedException {
    // A shallow copy is enough because both fields are immutable Strings.
    Reset_accessStatistics clone = (Reset_accessStatistics)super.clone();
    return clone;
  }

  public boolean equals(Object obj) {
    // identical reference
    if (this == obj) {
      return true;
    }
    // is the object of the same class?
    if (!(obj instanceof org.ixretia.uddi.statistics.struct.Reset_accessStatistics)) {
      return false;
    }

		org.ixretia.uddi.statistics.struct.Reset_accessStatistics objAsReset_accessStatistics = (org.ixretia.uddi.statistics.struct.Reset_accessStatistics)obj;

    // Two nulls count as equal, and null against a non-null value counts as unequal. The same rule
    // applies to filter.
    if(authInfo != null ? !authInfo.equals(objAsReset_accessStatistics.authInfo) : objAsReset_accessStatistics.authInfo!=null) {
      return false;
    }
    if(filter != null ? !filter.equals(objAsReset_accessStatistics.filter) : objAsReset_accessStatistics.filter!=null) {
      return false;
    }

    return true;
  }

  public int hashCode() {
    // Each field is folded in with multiplier 29, and a null field adds 0. With superclass hash h,
    // null authInfo and filter "x": 29*(29*h + 0) + 120.
    int result = super.hashCode();
    result = 29 * result + (authInfo != null ? authInfo.hashCode() : 0);
    result = 29 * result + (filter != null ? filter.hashCode() : 0);

    return result;
  }
}
