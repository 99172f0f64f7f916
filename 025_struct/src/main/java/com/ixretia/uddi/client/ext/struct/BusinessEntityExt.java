/*
 * Extends the base business entity with three optional strings (a second key, an authorized name
 * and a node ID), whose setters enforce the rules the constructor also relies on. The key is
 * trimmed, may be truncated or rejected by length depending on UDDIVersion, must match a
 * dash-separated hex UUID layout, and may be lowercased. The name and node ID are capped at 255
 * characters, the node ID after whitespace collapsing. Serialization and deserialization delegate
 * to Helper with the businessEntityExt element and this type's serializer pair. normalize, equals
 * and hashCode fold the three fields into the superclass result.
 */
package com.ixretia.uddi.client.ext.struct;

import com.ixretia.uddi.client.ext.serialization.BusinessEntityExtDeserializer;
import com.ixretia.uddi.client.ext.serialization.BusinessEntityExtSerializer;
import com.ixretia.uddi.client.ext.util.Helper;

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
import org.ixretia.uddi.client.Constants;
import org.ixretia.uddi.client.UDDIVersion;
import org.ixretia.uddi.client.util.StringHelper;
import org.ixretia.uddi.client.v3.struct.BusinessEntity;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BusinessEntityExt extends BusinessEntity implements Cloneable, Serializable {

  /**
   * Null until set; validation lives only in the setters, so direct assignment by a subclass
   * avoids every check below.
   */
  protected String businessKeyV2;
  protected String authorizedName;
  protected String nodeID;

  public BusinessEntityExt() {
  }

  /**
   * Calls the three setters in order, so the first invalid argument aborts construction with
   * InvalidParameterException before later fields are set.
   */
  public BusinessEntityExt(String businessKeyV2, String authorizedName, String nodeID) throws InvalidParameterException {
    setBusinessKeyV2(businessKeyV2);
    setAuthorizedName(authorizedName);
    setNodeID(nodeID);
  }

  public String getBusinessKeyV2() {
    return businessKeyV2;
  }

  public void setBusinessKeyV2(String businessKeyV2) throws InvalidParameterException {
    // A null key is kept as null without validation, and whitespace-only input becomes the empty
    // string rather than an error.
    if (businessKeyV2 != null) {
      businessKeyV2 = businessKeyV2.trim();
      if (businessKeyV2.length() == 0) {
        businessKeyV2 = "";
      } else {
        // When the key exceeds L_BASE_KEY[1], versions -1 and 1 throw, while any other version
        // truncates to that length and lets the UUID checks below decide.
        if (businessKeyV2.length() > Constants.L_BASE_KEY[1]) {
          switch (UDDIVersion.getCurrentVersion()) {
            case -1:
            case 1:
              throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_InvalidKeyPassed_P2", new Object[]{"BaseKey", businessKeyV2}));
            default:
              businessKeyV2 = businessKeyV2.substring(0, Constants.L_BASE_KEY[1]);
          }
        }
        // the key must be a UUID: hex digits with dashes at positions 8, 13, 18 and 23
        char[] ch = businessKeyV2.toCharArray();
        // Any length other than L_UUID[0] throws before the character loop runs.
        if (ch.length != Constants.L_UUID[0]) {
          throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, ResourceBundle.getString("EXC_InvalidUUIDLength"));
        } else {
          // Non-dash positions accept 0-9, a-f and A-F only; 3F2504E0-4F89-11D3-9A0C-0305E82C3301
          // passes, while a G anywhere, or a digit where a dash belongs, throws with the key as
          // the message.
          for (int i = 0; i < ch.length; i++) {
            switch (i) {
              case 8:
              case 13:
              case 18:
              case 23:
                if (ch[i] != '-') {
                  throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, businessKeyV2);
                }
                break;
              default:
                if (!((ch[i] >= '0' && ch[i] <= '9') || (ch[i] >= 'a' && ch[i] <= 'f') || (ch[i] >= 'A' && ch[i] <= 'F'))) {
                  throw new InvalidParameterException(InvalidParameterErrorCodes.E_UNSUPPORTED, businessKeyV2);
                }
            }
          }
        }
        // Lowercasing happens only when SERVER_FLAG is 1; otherwise mixed-case keys are stored as
        // given, and because equals and hashCode use the stored string, keys that differ only in
        // case are then not equal.
        if (Constants.SERVER_FLAG == 1) {
          businessKeyV2 = businessKeyV2.toLowerCase();
        }
      }
    }
    this.businessKeyV2 = businessKeyV2;
  }

  public String getAuthorizedName() {
    return authorizedName;
  }

  public void setAuthorizedName(String authorizedName) throws InvalidParameterException {
    // Measured on the raw value with no trimming; 255 chars is the largest accepted length.
    if (authorizedName != null && authorizedName.length() > 255) {
      throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[]{"255"}));
    }
    this.authorizedName = authorizedName;
  }

  public String getNodeID() {
    return nodeID;
  }

  public void setNodeID(String nodeID) throws InvalidParameterException {
    if (nodeID != null) {
      // Collapsing happens before the length test and the collapsed text is stored, so the 255
      // limit counts the collapsed length, not the input length.
      nodeID = StringHelper.whitespaceCollapse(nodeID);
      if (nodeID.length() > 255) {
        throw new InvalidParameterException(InvalidParameterErrorCodes.E_NAME_TOO_LONG, ResourceBundle.getString("EXC_ValueTooLong_P1", new Object[]{"255"}));
      }
    }
    this.nodeID = nodeID;
  }

  // XML Serialization
  public String toXML() {
    // All toXML overloads use the same namespace, element name and serializer singleton, varying
    // only the output: a returned string, an appended buffer, a DOM element in the given document,
    // a Writer, or a TokenWriter with or without a namespace map.
    return Helper.serialize(
      this,
      "http://ixretia.com/uddi/api/ext/5.0",
      "businessEntityExt",
      BusinessEntityExtSerializer.getInstance()
    );
  }

  public void toXML(StringBuffer buf) {
    Helper.serialize(
      this,
      "http://ixretia.com/uddi/api/ext/5.0",
      "businessEntityExt",
      BusinessEntityExtSerializer.getInstance(),
      buf
    );
  }

  public Element toXML(Document doc) {
    return Helper.serialize(
      this,
      "http://ixretia.com/uddi/api/ext/5.0",
      "businessEntityExt",
      BusinessEntityExtSerializer.getInstance(),
      doc
    );
  }

  public void toXML(Writer w) {
    Helper.serialize(
      this,
      "http://ixretia.com/uddi/api/ext/5.0",
      "businessEntityExt",
      BusinessEntityExtSerializer.getInstance(),
      w
    );
  }

  public void toXML(TokenWriter tw) {
    Helper.serialize(
      this,
      "http://ixretia.com/uddi/api/ext/5.0",
      "businessEntityExt",
      BusinessEntityExtSerializer.getInstance(),
      tw
    );
  }

  public void toXML(TokenWriter tw, Map ns) {
    Helper.serialize(
      this,
      "http://ixretia.com/uddi/api/ext/5.0",
      "businessEntityExt",
      BusinessEntityExtSerializer.getInstance(),
      tw,
      ns
    );
  }

  // XML Deserialization
  public static BusinessEntity fromXML(String xml) throws InvalidParameterException, WrappedException {
    // The fromXML overloads read businessEntityExt from a string, element, reader or tokenizer;
    // the cast means the deserializer must yield this class or a ClassCastException follows.
    return (BusinessEntityExt) Helper.deserialize(
      "http://ixretia.com/uddi/api/ext/5.0", "businessEntityExt", BusinessEntityExtDeserializer.getInstance(), xml);
  }

  public static BusinessEntity fromXML(Element el) throws InvalidParameterException, WrappedException {
    return (BusinessEntityExt) Helper.deserialize(
      "http://ixretia.com/uddi/api/ext/5.0", "businessEntityExt", BusinessEntityExtDeserializer.getInstance(), el);
  }

  public static BusinessEntity fromXML(Reader r) throws InvalidParameterException, WrappedException {
    return (BusinessEntityExt) Helper.deserialize(
      "http://ixretia.com/uddi/api/ext/5.0", "businessEntityExt", BusinessEntityExtDeserializer.getInstance(), r);
  }

  public static BusinessEntity fromXML(Tokenizer tk) throws InvalidParameterException, WrappedException {
    return (BusinessEntityExt) Helper.deserialize(
      "http://ixretia.com/uddi/api/ext/5.0", "businessEntityExt", BusinessEntityExtDeserializer.getInstance(), tk);
  }

  public static BusinessEntity fromXML(Tokenizer tk, Map ns) throws InvalidParameterException, WrappedException {
    return (BusinessEntityExt) Helper.deserialize(
      "http://ixretia.com/uddi/api/ext/5.0", "businessEntityExt", BusinessEntityExtDeserializer.getInstance(), tk, ns);
  }

  public void check() throws InvalidParameterException {
    // Delegates entirely; the added fields get no check beyond what their setters did.
    super.check();
  }

  public boolean normalize() {
    // Any non-null added field makes the result false.
    boolean result = true;
    if (businessKeyV2 != null) {
      result = false;
    }
    if (authorizedName != null) {
      result = false;
    }
    if (nodeID != null) {
      result = false;
    }
    // The superclass call comes first so its normalization always happens, regardless of the
    // fields above.
    result = super.normalize() && result;
    return result;
  }

  public Object clone() throws CloneNotSupportedException {
    // The copy comes entirely from the superclass clone; this class copies no field of its own,
    // and the cast needs that clone to be an instance of this class.
    BusinessEntityExt theClone = (BusinessEntityExt) super.clone();
    return theClone;
  }

  // HASHCODE, EQUALS
  public boolean equals(Object o) {
    if (this == o) return true;
    // Subclasses pass the instanceof test; after superclass equality, the three fields must match,
    // with null equal only to null.
    if (!(o instanceof BusinessEntityExt)) return false;
    if (!super.equals(o)) return false;

    BusinessEntityExt other = (BusinessEntityExt) o;

    if (businessKeyV2 != null ? !businessKeyV2.equals(other.businessKeyV2) : other.businessKeyV2 != null)
      return false;
    if (authorizedName != null ? !authorizedName.equals(other.authorizedName) : other.authorizedName != null)
      return false;
    if (nodeID != null ? !nodeID.equals(other.nodeID) : other.nodeID != null)
      return false;

    return true;
  }

  public int hashCode() {
    // Uses the fields equals uses; for example, with only nodeID set to "n", the result is
    // 29*29*29*h + "n".hashCode() = 24389*h + 110, where h is the superclass hash.
    int result = super.hashCode();
    result = 29 * result + (businessKeyV2 != null ? businessKeyV2.hashCode() : 0);
    result = 29 * result + (authorizedName != null ? authorizedName.hashCode() : 0);
    result = 29 * result + (nodeID != null ? nodeID.hashCode() : 0);
    return result;
  }
}
