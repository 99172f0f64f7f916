/*
 * Approval-management result holding an optional list description, a list of principals and a
 * truncated flag, converted to and from XML under one namespace and the element name
 * principalList. The toXML methods pass this object and the PrincipalListSerializer singleton to
 * Helper, and fromXML does the reverse through PrincipalListDeserializer and casts the result.
 * check, normalize, clone, equals and hashCode walk the same three fields in the same order,
 * descending into the child objects where they are set.
 */
package org.ixretia.uddi.approval.management.struct;

import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Map;

import org.garnetor.util.WrappedException;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.Tokenizer;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.approval.management.serialization.PrincipalListDeserializer;
import org.ixretia.uddi.approval.management.serialization.PrincipalListSerializer;
import org.ixretia.uddi.approval.management.util.Helper;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.struct.ListDescription;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PrincipalList extends UDDIObject implements Cloneable, Serializable {
    /**
     * All three fields are optional: the accessors, check and normalize all accept null for each
     * of them.
     */
    protected ListDescription listDescription;

    protected PrincipalArrayList principalArrayList;

    protected Boolean truncated;

    public PrincipalList() {
    }

    /**
     * Assigns through the setters in field order, and null is accepted for every argument.
     */
    public PrincipalList(ListDescription listDescription, PrincipalArrayList principalArrayList, Boolean truncated) throws InvalidParameterException {
        setListDescription(listDescription);
        setPrincipalArrayList(principalArrayList);
        setTruncated(truncated);
    }

    public ListDescription getListDescription() {
        return listDescription;
    }

    public void setListDescription(ListDescription listDescription) {
        this.listDescription = listDescription;
    }

    /**
     * Creates the list on first use, so getPrincipalArrayList returns null until a principal is
     * added or a list is set; the new principal is appended at the end.
     */
    public void addPrincipal(Principal principal) {
        if(principalArrayList == null) principalArrayList = new PrincipalArrayList();

        principalArrayList.add(principal);
    }

    public PrincipalArrayList getPrincipalArrayList() {
        return principalArrayList;
    }

    public void setPrincipalArrayList(PrincipalArrayList principalArrayList) throws InvalidParameterException {
        this.principalArrayList = principalArrayList;
    }

    public Boolean getTruncated() {
        return truncated;
    }

    public void setTruncated(Boolean truncated) {
        this.truncated = truncated;
    }

    /**
     * The toXML overloads differ only in the output target and all pass the same namespace and
     * element name.
     */
    public String toXML() {
        return Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "principalList", PrincipalListSerializer.getInstance());
    }

    public void toXML(StringBuffer sb) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "principalList", PrincipalListSerializer.getInstance(), sb);
    }

    public Element toXML(Document doc) {
        return Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "principalList", PrincipalListSerializer.getInstance(), doc);
    }

    public void toXML(Writer writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "principalList", PrincipalListSerializer.getInstance(), writer);
    }

    public void toXML(TokenWriter writer) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "principalList", PrincipalListSerializer.getInstance(), writer);
    }

    public void toXML(TokenWriter writer, Map namespaces) {
        Helper.serialize(this, "http://ixretia.com/uddi/approval_management/5.0", "principalList", PrincipalListSerializer.getInstance(), writer, namespaces);
    }

    /**
     * The cast assumes the deserializer yields a PrincipalList for the principalList element; the
     * other fromXML overloads differ only in the input source.
     */
    public static PrincipalList fromXML(String xml) throws org.ixretia.uddi.InvalidParameterException, WrappedException {
        return (PrincipalList) Helper.deserialize("http://ixretia.com/uddi/approval_management/5.0", "principalList", PrincipalListDeserializer.getInstance(), xml);
    }

    public static PrincipalList fromXML(Element xml) throws org.ixretia.uddi.InvalidParameterException, WrappedException {
        return (PrincipalList) Helper.deserialize("http://ixretia.com/uddi/approval_management/5.0", "principalList", PrincipalListDeserializer.getInstance(), xml);
    }

    public static PrincipalList fromXML(Reader reader) throws org.ixretia.uddi.InvalidParameterException, WrappedException {
        return (PrincipalList) Helper.deserialize("http://ixretia.com/uddi/approval_management/5.0", "principalList", PrincipalListDeserializer.getInstance(), reader);
    }

    public static PrincipalList fromXML(Tokenizer xml) throws org.ixretia.uddi.InvalidParameterException, WrappedException {
        return (PrincipalList) Helper.deserialize("http://ixretia.com/uddi/approval_management/5.0", "principalList", PrincipalListDeserializer.getInstance(), xml);
    }

    public static PrincipalList fromXML(Tokenizer xml, Map tokens) throws org.ixretia.uddi.InvalidParameterException, WrappedException {
        return (PrincipalList) Helper.deserialize("http://ixretia.com/uddi/approval_management/5.0", "principalList", PrincipalListDeserializer.getInstance(), xml, tokens);
    }

    /**
     * Validates superclass state first, then each child that is set; absent children are skipped,
     * so a PrincipalList with all fields null passes this method's own tests.
     */
    public void check() throws InvalidParameterException {
        super.check();

        if(listDescription != null) {
            listDescription.check();
        }

        if(principalArrayList != null) {
            principalArrayList.check();
        }
    }

    /**
     * Returns true when nothing worth keeping remains. A child whose own normalize returns true is
     * set to null, and one returning false keeps the object. Any non-null truncated, even FALSE,
     * keeps it. For example, with listDescription null, a principal list that normalizes to true
     * and truncated FALSE, the list becomes null and the result is false.
     */
    public boolean normalize() {
        boolean removable = true;

        if(listDescription != null) {
            if(listDescription.normalize()) {
                listDescription = null;
            } else {
                removable = false;
            }
        }

        if(principalArrayList != null) {
            if(principalArrayList.normalize()) {
                principalArrayList = null;
            } else {
                removable = false;
            }
        }

        if(truncated != null) removable = false;

        return removable;
    }

    /**
     * Starts from super.clone, then replaces each set child with that child's clone so the copy
     * does not hold the original's child objects; truncated is rebuilt as a new Boolean of the
     * same value.
     */
    public Object clone() throws CloneNotSupportedException {
        PrincipalList clone = (PrincipalList) super.clone();

        if(listDescription != null) {
            clone.listDescription = (ListDescription) listDescription.clone();
        }

        if(principalArrayList != null) {
            clone.principalArrayList = (PrincipalArrayList)  principalArrayList.clone();
        }

        if(truncated != null) {
            clone.truncated = new Boolean(truncated.booleanValue());
        }

        return clone;
    }

    /**
     * Compares the three fields null-safely, where a null field matches only a null field;
     * superclass state is not compared.
     */
    public boolean equals(Object obj) {
        if(this == obj) return true;
        if(!(obj instanceof PrincipalList)) return false;
        PrincipalList that = (PrincipalList) obj;

        if(listDescription != null ? !listDescription.equals(that.listDescription) : that.listDescription != null) return false;
        if(principalArrayList != null ? !principalArrayList.equals(that.principalArrayList) : that.principalArrayList != null) return false;
        if(truncated != null ? !truncated.equals(that.truncated) : that.truncated != null) return false;

        return true;
    }

    /**
     * Folds the superclass hash and each field's hash with multiplier 29, a null field adding 0;
     * with super.hashCode() equal to h and all fields null, the result is 29*29*29*h, or 24389*h,
     * wrapping on int overflow.
     */
    public int hashCode() {
        int hash = super.hashCode();
        hash = 29*hash + (listDescription != null ? listDescription.hashCode() : 0);
        hash = 29*hash + (principalArrayList != null ? principalArrayList.hashCode() : 0);
        hash = 29*hash + (truncated != null ? truncated.hashCode() : 0);
        return hash;
    }
}
