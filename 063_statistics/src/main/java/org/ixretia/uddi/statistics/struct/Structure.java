package org.ixretia.uddi.statistics.struct;

/**
 * Named counter. name is required and count is a primitive that defaults to 0 when not set.
 */
public class Structure extends org.ixretia.uddi.client.base.UDDIObject
implements Cloneable, java.io.Serializable {

  protected java.lang.String name;
  protected long count;
  

  /**
   * Leaves name null, so check() fails until setName is called.
   */
  public Structure() {}

  public Structure(
    java.lang.String name,
    long count
  ) throws org.ixretia.uddi.InvalidParameterException {

    setName(name);
    setCount(count);
  }


  public java.lang.String getName() {
    return name;
  }
  /**
   * Rejects null with the same error code and message that check() uses, so a missing name is
   * reported alike from either path.
   */
  public void setName(java.lang.String inp) throws org.ixretia.uddi.InvalidParameterException {
      
      if(inp == null) {
          throw new org.ixretia.uddi.InvalidParameterException(org.ixretia.uddi.InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
            org.ixretia.uddi.ResourceBundle.getString("EXC_IsNull_P1", "Structure.name"));
      }
      name =inp;
  }


  public long getCount() {
    return count;
  }
  /**
   * No range check is made; negative and zero values are stored as given.
   */
  public void setCount(long inp) {
    this.count =inp;
  }



  /**
   * Serializes the Structure Object to XML string, using standard Structure Serializer
   */
  public java.lang.String toXML() {
    return org.ixretia.uddi.statistics.util.Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "structure", org.ixretia.uddi.statistics.serialization.StructureSerializer.getInstance());
  }


  /**
   * Serializes the Structure Object to string buffer, using standard Structure Serializer
   */
  public void toXML(java.lang.StringBuffer toBuffer) {
    org.ixretia.uddi.statistics.util.Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "structure", org.ixretia.uddi.statistics.serialization.StructureSerializer.getInstance(), toBuffer);
  }


  /**
   * Serializes the Structure Object to XML DOM, using standard Structure Serializer
   */
  public org.w3c.dom.Element toXML(org.w3c.dom.Document doc) {
    return org.ixretia.uddi.statistics.util.Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "structure", org.ixretia.uddi.statistics.serialization.StructureSerializer.getInstance(), doc);
  }

  /**
   * Serializes the Structure Object to output *.
   */
  public void toXML(java.io.Writer writer) {
    org.ixretia.uddi.statistics.util.Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "structure", org.ixretia.uddi.statistics.serialization.StructureSerializer.getInstance(), writer);
  }

  /**
   * Serializes the Structure Object to output *.
   */
  public void toXML(org.garnetor.xml.TokenWriter tokenWriter) {
    org.ixretia.uddi.statistics.util.Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "structure", org.ixretia.uddi.statistics.serialization.StructureSerializer.getInstance(), tokenWriter);
  }

  /**
   * Serializes the Structure Object to output *.
   */
  public void toXML(org.garnetor.xml.TokenWriter tokenWriter, java.util.Map usedNamespaces) {
    org.ixretia.uddi.statistics.util.Helper.serialize(this, "http://ixretia.com/uddi/statistics/5.0", "structure", org.ixretia.uddi.statistics.serialization.StructureSerializer.getInstance(), tokenWriter, usedNamespaces);
  }


  /**
   * Parses the given XML string and deserializes it to the object of type Structure.
   */
  public static org.ixretia.uddi.statistics.struct.Structure fromXML(java.lang.String fromXML) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
    return (org.ixretia.uddi.statistics.struct.Structure)org.ixretia.uddi.statistics.util.Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "structure", org.ixretia.uddi.statistics.serialization.StructureDeserializer.getInstance(), fromXML);
  }


  /**
   * Parses the given XML subtree and deserializes it to the object of type Structure.
   */
  public static org.ixretia.uddi.statistics.struct.Structure fromXML(org.w3c.dom.Element fromXML) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
    return (org.ixretia.uddi.statistics.struct.Structure)org.ixretia.uddi.statistics.util.Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "structure", org.ixretia.uddi.statistics.serialization.StructureDeserializer.getInstance(), fromXML);
  }


  /**
   * Parses the given XML string (from Reader) and deserializes it to the object of type Structure.
   */
  public static org.ixretia.uddi.statistics.struct.Structure fromXML(java.io.Reader fromXML) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
    return (org.ixretia.uddi.statistics.struct.Structure)org.ixretia.uddi.statistics.util.Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "structure", org.ixretia.uddi.statistics.serialization.StructureDeserializer.getInstance(), fromXML);
  }


  /**
   * Parses the given XML string (from Tokenizer) and deserializes it to the object of type Structure.
   */
  public static org.ixretia.uddi.statistics.struct.Structure fromXML(org.garnetor.xml.Tokenizer fromXML) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
    return (org.ixretia.uddi.statistics.struct.Structure)org.ixretia.uddi.statistics.util.Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "structure", org.ixretia.uddi.statistics.serialization.StructureDeserializer.getInstance(), fromXML);
  }


  /**
   * Parses the given XML string (from Tokenizer) and deserializes it to the object of type Structure.
   */
  public static org.ixretia.uddi.statistics.struct.Structure fromXML(org.garnetor.xml.Tokenizer fromXML, java.util.Map usedNamespaces) throws org.ixretia.uddi.InvalidParameterException, org.garnetor.util.WrappedException {
    return (org.ixretia.uddi.statistics.struct.Structure)org.ixretia.uddi.statistics.util.Helper.deserialize("http://ixretia.com/uddi/statistics/5.0", "structure", org.ixretia.uddi.statistics.serialization.StructureDeserializer.getInstance(), fromXML, usedNamespaces);
  }



  /**
   * Checks this object against UDDI rules and internal consistency.
   */
  public void check() throws org.ixretia.uddi.InvalidParameterException {
    super.check();
    // name is protected and the no-arg constructor leaves it null, so setName's guard alone cannot
    // guarantee a name. This repeat catches that case.
    if(name == null) {
      throw new org.ixretia.uddi.InvalidParameterException(org.ixretia.uddi.InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
        org.ixretia.uddi.ResourceBundle.getString("EXC_IsNull_P1", "Structure.name"));
    }
  }


  /**
   * Normalizes the object.
   * @return true if object is 'empty' (all members are null).
   */
  public boolean normalize() {
    // The result is always false because count always holds a value. The name test has no effect
    // on what is returned.
    boolean empty=true;

    if (name != null) {
      empty=false;
    }
    // the primitive count is always present
    empty=false;

    return empty;
  }




  public Object clone() throws CloneNotSupportedException {
    // A shallow copy is enough: name is an immutable String and count is a primitive.
    Structure clone = (Structure)super.clone();
    return clone;
  }

  public boolean equals(Object obj) {
    // identical reference
    if (this == obj) {
      return true;
    }
    // is the object of the same class?
    if (!(obj instanceof org.ixretia.uddi.statistics.struct.Structure)) {
      return false;
    }

		org.ixretia.uddi.statistics.struct.Structure objAsStructure = (org.ixretia.uddi.statistics.struct.Structure)obj;

    if(name != null ? !name.equals(objAsStructure.name) : objAsStructure.name!=null) {
      return false;
    }
    // count is compared by value, so 0 from the no-arg constructor equals an explicit 0.
    if(count !=  objAsStructure.count) {
      return false;
    }

    return true;
  }

  public int hashCode() {
    int result = super.hashCode();
    result = 29 * result + (name != null ? name.hashCode() : 0);
    // The cast keeps only the low 32 bits. For example 4294967296L (2^32) hashes like 0, which
    // still keeps equal objects hashing alike.
    result = 29 * result + (int)count;

    return result;
  }
}
