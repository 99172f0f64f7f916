package org.ixretia.uddi.statistics.struct;

/**
 * Holds an optional list of Structure entries. A null list and an empty list both mean no entries;
 * normalize turns the empty case into null.
 */
public class StructureStatisticsDetail extends org.ixretia.uddi.client.base.UDDIObject
implements Cloneable, java.io.Serializable {

  protected org.ixretia.uddi.statistics.struct.StructureArrayList structureArrayList;
  

  public StructureStatisticsDetail() {}

  public StructureStatisticsDetail(
    org.ixretia.uddi.statistics.struct.StructureArrayList structureArrayList
  ) throws org.ixretia.uddi.InvalidParameterException {

    setStructureArrayList(structureArrayList);
  }


  /**
   * Creates the list on the first add, so getStructureArrayList returns null until something is
   * added or set.
   */
  public void addStructure(org.ixretia.uddi.statistics.struct.Structure inp) {
    if(structureArrayList == null) {
      structureArrayList = new org.ixretia.uddi.statistics.struct.StructureArrayList();
    }
    structureArrayList.add(inp);
  }


  public org.ixretia.uddi.statistics.struct.StructureArrayList getStructureArrayList() {
    return structureArrayList;
  }
  /**
   * Stores the caller's reference without copying, so later changes through that list show up
   * here. Null is accepted.
   */
  public void setStructureArrayList(org.ixretia.uddi.statistics.struct.StructureArrayList inp) throws org.ixretia.uddi.InvalidParameterException {
      
      structureArrayList =inp;
  }



  /**
   * Serializes the StructureStatisticsDetail Object to XML string, using standard StructureStatisticsDetail Serializer
   */
  public java.lang.String toXML() {
    return org.ixretia.uddi.statistics.util.Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "structureStatisticsDetail", org.ixretia.uddi.statistics.serialization.StructureStatisticsDetailSerializer.getInstance());
  }


  /**
   * Serializes the StructureStatisticsDetail Object to string buffer, using standard StructureStatisticsDetail Serializer
   */
  public void toXML(java.lang.StringBuffer toBuffer) {
    org.ixretia.uddi.statistics.util.Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "structureStatisticsDetail", org.ixretia.uddi.statistics.serialization.StructureStatisticsDetailSerializer.getInstance(), toBuffer);
  }


  /**
   * Serializes the StructureStatisticsDetail Object to XML DOM, using standard StructureStatisticsDetail Serializer
   */
  public org.w3c.dom.Element toXML(org.w3c.dom.Document doc) {
    return org.ixretia.uddi.statistics.util.Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "structureStatisticsDetail", org.ixretia.uddi.statistics.serialization.StructureStatisticsDetailSerializer.getInstance(), doc);
  }

  /**
   * Serializes the StructureStatisticsDetail Object to output *.
   */
  public void toXML(java.io.Writer writer) {
    org.ixretia.uddi.statistics.util.Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "structureStatisticsDetail", org.ixretia.uddi.statistics.serialization.StructureStatisticsDetailSerializer.getInstance(), writer);
  }

  /**
   * Serializes the StructureStatisticsDetail Object to output *.
   */
  public void toXML(org.garnetor.xml.TokenWriter tokenWriter) {
    org.ixretia.uddi.statistics.util.Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "structureStatisticsDetail", org.ixretia.uddi.statistics.serialization.StructureStatisticsDetailSerializer.getInstance(), tokenWriter);
  }

  /**
   * Serializes the StructureStatisticsDetail Object to output *.
   */
  public void toXML(org.garnetor.xml.TokenWriter tokenWriter, java.util.Map usedNamespaces) {
    org.ixretia.uddi.statistics.util.Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "structureStatisticsDetail", org.ixretia.uddi.statistics.serialization.StructureStatisticsDetailSerializer.getInstance(), tokenWriter, usedNamespaces);
  }


  /**
   * Parses the given XML string and deserializes it to the object of type StructureStatisticsDetail.
   */
  public static org.ixretia.uddi.statistics.struct.StructureStatisticsDetail fromXML(java.lang.String fromXML) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
    return (org.ixretia.uddi.statistics.struct.StructureStatisticsDetail)org.ixretia.uddi.statistics.util.Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "structureStatisticsDetail", org.ixretia.uddi.statistics.serialization.StructureStatisticsDetailDeserializer.getInstance(), fromXML);
  }


  /**
   * Parses the given XML subtree and deserializes it to the object of type StructureStatisticsDetail.
   */
  public static org.ixretia.uddi.statistics.struct.StructureStatisticsDetail fromXML(org.w3c.dom.Element fromXML) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
    return (org.ixretia.uddi.statistics.struct.StructureStatisticsDetail)org.ixretia.uddi.statistics.util.Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "structureStatisticsDetail", org.ixretia.uddi.statistics.serialization.StructureStatisticsDetailDeserializer.getInstance(), fromXML);
  }


  /**
   * Parses the given XML string (from Reader) and deserializes it to the object of type StructureStatisticsDetail.
   */
  public static org.ixretia.uddi.statistics.struct.StructureStatisticsDetail fromXML(java.io.Reader fromXML) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
    return (org.ixretia.uddi.statistics.struct.StructureStatisticsDetail)org.ixretia.uddi.statistics.util.Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "structureStatisticsDetail", org.ixretia.uddi.statistics.serialization.StructureStatisticsDetailDeserializer.getInstance(), fromXML);
  }


  /**
   * Parses the given XML string (from Tokenizer) and deserializes it to the object of type StructureStatisticsDetail.
   */
  public static org.ixretia.uddi.statistics.struct.StructureStatisticsDetail fromXML(org.garnetor.xml.Tokenizer fromXML) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
    return (org.ixretia.uddi.statistics.struct.StructureStatisticsDetail)org.ixretia.uddi.statistics.util.Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "structureStatisticsDetail", org.ixretia.uddi.statistics.serialization.StructureStatisticsDetailDeserializer.getInstance(), fromXML);
  }


  /**
   * Parses the given XML string (from Tokenizer) and deserializes it to the object of type StructureStatisticsDetail.
   */
  public static org.ixretia.uddi.statistics.struct.StructureStatisticsDetail fromXML(org.garnetor.xml.Tokenizer fromXML, java.util.Map usedNamespaces) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
    return (org.ixretia.uddi.statistics.struct.StructureStatisticsDetail)org.ixretia.uddi.statistics.util.Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "structureStatisticsDetail", org.ixretia.uddi.statistics.serialization.StructureStatisticsDetailDeserializer.getInstance(), fromXML, usedNamespaces);
  }



  /**
   * Checks this object against UDDI rules and internal consistency.
   */
  public void check() throws org.ixretia.uddi.InvalidParameterException {
    super.check();
    // A null list is allowed and skipped; otherwise the list's own check runs.
    if(structureArrayList != null) {
      structureArrayList.check();
      }
  }


  /**
   * Normalizes the object (deletes empty ArrayLists)
   * @return true if object is 'empty' (all members are null).
   */
  public boolean normalize() {
    // An empty list is replaced by null. After normalize, a detail built with an empty list and
    // one never given a list compare equal.
    boolean empty=true;

    if (structureArrayList != null) {
      if(structureArrayList.normalize()) {
        structureArrayList = null;
      } else {
        empty=false;
      }
    }

    return empty;
  }




  public Object clone() throws CloneNotSupportedException {
    StructureStatisticsDetail clone = (StructureStatisticsDetail)super.clone();
    // The list is cloned so that adding to or removing from the clone's list does not change this
    // object's list.
    if(structureArrayList != null) {
      clone.structureArrayList = (org.ixretia.uddi.statistics.struct.StructureArrayList)structureArrayList.clone();
    }
    return clone;
  }

  public boolean equals(Object obj) {
    // identical reference
    if (this == obj) {
      return true;
    }
    // is the object of the same class?
    if (!(obj instanceof org.ixretia.uddi.statistics.struct.StructureStatisticsDetail)) {
      return false;
    }

		org.ixretia.uddi.statistics.struct.StructureStatisticsDetail objAsStructureStatisticsDetail = (org.ixretia.uddi.statistics.struct.StructureStatisticsDetail)obj;

    // Null-safe: two null lists are equal. An empty list is not equal to null until normalize has
    // run.
    if(structureArrayList != null ? !structureArrayList.equals(objAsStructureStatisticsDetail.structureArrayList) : objAsStructureStatisticsDetail.structureArrayList!=null) {
      return false;
    }

    return true;
  }

  public int hashCode() {
    int result = super.hashCode();
    // A null list adds 0, matching equals, which treats two null lists as equal.
    result = 29 * result + (structureArrayList != null ? structureArrayList.hashCode() : 0);

    return result;
  }
}
