/*
 * Holds the addressing values of one message: its id, the to, from, reply-to and fault-to endpoint
 * references, and an array of related message ids, each tagged with a relationship type. The
 * constructor that takes a request builds a reply: it gives the reply a fresh "uuid:" id and
 * relates it to the request's id with a null type. getRelatedMessageID reads that id back, since a
 * null type counts as a response. equals and clone walk the relatesTo array element by element,
 * while hashCode only folds in its length.
 */
package org.ixretia.wasp.addressing;

import com.garnetor.util.UUID;

import java.io.Serializable;
import java.util.Arrays;

import javax.xml.namespace.QName;

/**
 * Represents addressing headers content.
 * </p>
 * Related message id and type of relationship is supported here.
 * A relationship type of <code>null</code> or
 * {@link org.ixretia.wasp.addressing.AddressingHeaders.Relationship#RESPONSE}
 * marks the related message as the one being responded to.
 */
public class AddressingHeaders implements Serializable, Cloneable {
  
  /**
   * Pairs a related message id with its relationship type; clone copies both references into a new
   * instance.
   */
  public static class Relationship implements java.io.Serializable, Cloneable {
    public static final String ID_UNSPECIFIED = "http://schemas.xmlsoap.org/ws/2003/03/addressing/id/unspecified";
    public static final QName RESPONSE = new QName("http://schemas.xmlsoap.org/ws/2003/03/addressing", "Response");
    public String messageID;
    public QName type;
    public Relationship(String messageID, QName type) {
      this.messageID = messageID; this.type = type;
    }
    protected Object clone() {
      return new Relationship(messageID, type);
    }
  }
  
  public String messageID;
  public EndpointReference to;
  public EndpointReference from;
  public EndpointReference replyTo;
  public EndpointReference faultTo;
  /**
   * Starts as an empty array rather than null, so getRelatedMessageID can loop over it before any
   * relationship is set.
   */
  public Relationship[] relatesTo = new Relationship[0];

  /**
   * Replaces every existing relationship with this single entry, so earlier ones are dropped.
   */
  public void setRelatedMessageID(String id, QName relationshipType) {
    relatesTo = new Relationship[1];
    relatesTo[0] = new Relationship(id, relationshipType);
  }

  /**
   * Scans in array order and returns the id of the first relationship whose type is null or
   * RESPONSE; returns null when nothing matches, including for an empty array.
   */
  public String getRelatedMessageID(QName relationshipType) {
    for(int i = 0; i < relatesTo.length; i++) {
      if (relatesTo[i].type == null || Relationship.RESPONSE.equals(relatesTo[i].type)) {
        return relatesTo[i].messageID;
      }
    }
    return null;
  }
  
  public String toString() {
    return "AddressingHeaders{" +
      "faultTo=" + faultTo +
      ", to=" + to + 
      ", from=" + from + 
      ", replyTo=" + replyTo + 
      ", messageID='" + messageID + "'" +
      ", relatesTo=" + (relatesTo == null ? null : Arrays.asList(relatesTo)) +
      "}";
  }
  
  public AddressingHeaders(EndpointReference to) {
    this.to = to;
  }

  public AddressingHeaders(EndpointReference to, String messageID) {
    this(to);
    this.messageID = messageID;
    this.to = to;
  }

  public static String generateUniqueMessageID() {
    return "uuid:" + UUID.uuidgen(); 
  }

  /**
   * Builds reply headers: a new unique message id, plus one relationship to the request's
   * messageID with a null type, which getRelatedMessageID reports as the response relation.
   */
  public AddressingHeaders(EndpointReference to, AddressingHeaders request) {
    this.messageID = generateUniqueMessageID();
    this.to = to;
    setRelatedMessageID(request.messageID, null);
  }
  
  public boolean equals(Object obj) {
    if (!(obj instanceof AddressingHeaders)) {
      return false;
    }
    AddressingHeaders o = (AddressingHeaders)obj;
    // Identity short-circuits; otherwise each field is compared null-safely, so a null field
    // equals only a null field.
    return
      o == this
      ||
      (messageID == null ? o.messageID == null : messageID.equals(o.messageID))
      && (to == null ? o.to == null : to.equals(o.to))
      && (from == null ? o.from == null : from.equals(o.from))
      && (replyTo == null ? o.replyTo == null : replyTo.equals(o.replyTo))
      && (faultTo == null ? o.faultTo == null : faultTo.equals(o.faultTo))
      && (relatesTo == null ? o.relatesTo == null : equals(relatesTo, o.relatesTo))
    ;
  }

  /**
   * Arrays must match in length and position by position; a null slot matches only a null slot,
   * otherwise message id and type must each be equal or both null.
   */
  private static boolean equals(Relationship[] a, Relationship[] b) {
    if (a.length != b.length) {
      return false;
    }
    for(int i = 0; i < a.length; i++) {
      if (a[i] == null || b[i] == null) {
        if (a[i] != b[i]) {
          return false;
        }
        continue;
      }
      if ((a[i].messageID == null ? b[i].messageID != null : !a[i].messageID.equals(b[i].messageID))
        || (a[i].type == null ? b[i].type != null : !a[i].type.equals(b[i].type))) 
      {
        return false;
      }
    }
    return true;
  }

  /**
   * XORs the field hashes but takes only the length of relatesTo, which stays consistent with
   * equals because equal arrays always have the same length.
   */
  public int hashCode() {
    return
      (messageID == null ? 0 : messageID.hashCode())
      ^ (to == null ? 0 : to.hashCode())
      ^ (from == null ? 0 : from.hashCode())
      ^ (replyTo == null ? 0 : replyTo.hashCode())
      ^ (faultTo == null ? 0 : faultTo.hashCode())
      ^ (relatesTo == null ? 0 : relatesTo.length);
  }
  
  /**
   * The endpoint references and each relationship are cloned, so the copy's array and entries can
   * change without affecting this instance.
   */
  public Object clone() {
    AddressingHeaders clone = new AddressingHeaders((EndpointReference)to.clone(), messageID);
    if (replyTo != null) {
      clone.replyTo = (EndpointReference)replyTo.clone(); 
    }
    if (from != null) {
      clone.from = (EndpointReference)from.clone(); 
    }
    if (faultTo != null) {
      clone.faultTo = (EndpointReference)faultTo.clone(); 
    }
    if (relatesTo != null) {
      clone.relatesTo = new Relationship[relatesTo.length];
      for(int i = 0; i < relatesTo.length; i++) {
        clone.relatesTo[i] = (Relationship)relatesTo[i].clone();
      } 
    }
    return clone; 
  }
}
