/*
 * Builds the find_wsdlMapping request: an authInfo token, a required Wsdl document reference and
 * any number of find qualifier strings, written as an attribute, a nested wsdl element and
 * repeated findQualifier elements. check demands the wsdl and checks it, and normalize swaps a
 * missing qualifier list for an empty one before delegating to the wsdl.
 */
package org.ixretia.uddi.client.wsdl2uddi.v3.struct;

import java.io.StringWriter;
import java.util.Map;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.xml.TokenWriter;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.base.StringArrayList;
import org.ixretia.uddi.client.base.UDDIObject;
import org.ixretia.uddi.client.util.UDDIIndentXmlWriter;

/**
 * Request: the mapping of a WSDL document onto what the registry holds.
 */
public class Find_wsdlMapping extends UDDIObject implements Cloneable, java.io.Serializable {

    /** The namespace of the structure's element. */
    public static final String NAMESPACE = "http://ixretia.com/uddi/wsdl2uddi/v3/5.0";

    protected String authInfo;
    protected Wsdl wsdl;
    /**
     * Holds plain strings rather than FindQualifier objects, so a qualifier is added by its string
     * value, such as FindQualifier.ownEntities.getValue(); nothing here restricts entries to those
     * values.
     */
    protected StringArrayList findQualifierArrayList;

    public Find_wsdlMapping() {
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) throws InvalidParameterException {
        this.authInfo = authInfo;
    }

    public Wsdl getWsdl() {
        return wsdl;
    }

    public void setWsdl(Wsdl wsdl) {
        this.wsdl = wsdl;
    }

    public StringArrayList getFindQualifierArrayList() {
        return findQualifierArrayList;
    }

    public void setFindQualifierArrayList(StringArrayList findQualifierArrayList) {
        this.findQualifierArrayList = findQualifierArrayList;
    }

    public void addFindQualifier(String value) {
        // The list is created on the first add; later adds append to it.
        if (findQualifierArrayList == null) {
            findQualifierArrayList = new StringArrayList();
        }
        findQualifierArrayList.add(value);
    }

    /**
     * Checks the required parts and the nested structures.
     */
    public void check() throws InvalidParameterException {
        if (wsdl == null) {
            // A missing wsdl is reported with the field path Find_wsdlMapping.wsdl as message
            // argument; it is the only required part.
            throw new InvalidParameterException(org.ixretia.uddi.InvalidParameterErrorCodes.E_MISSING_REQUIRED_ELEMENT,
                    org.ixretia.uddi.ResourceBundle.getString("EXC_IsNull_P1", "Find_wsdlMapping.wsdl"));
        }
        if (wsdl != null) {
            wsdl.check();
        }
    }

    public boolean normalize() {
        boolean changed = false;
        // Replacing null with an empty list counts as a change, so a fresh request's first
        // normalize returns true; a second call reports only what wsdl.normalize reports, and the
        // empty list still writes no findQualifier element.
        if (findQualifierArrayList == null) {
            findQualifierArrayList = new StringArrayList();
            changed = true;
        }
        if (wsdl != null) {
            changed |= wsdl.normalize();
        }
        return changed;
    }

    /**
     * @return XML representation
     */
    public String toXML() {
        StringWriter writer = new StringWriter();
        try {
            UDDIIndentXmlWriter tokenWriter = new UDDIIndentXmlWriter(writer, false);
            toXML(tokenWriter, null);
            tokenWriter.flush();
        } catch (java.io.IOException e) {
            throw new RuntimeWrappedException(e);
        }
        return writer.toString();
    }

    /**
     * Writes the structure as the element find_wsdlMapping of its namespace.
     */
    public void toXML(TokenWriter tokenWriter, Map prefixMapping) {
        try {
            tokenWriter.enter(NAMESPACE, "find_wsdlMapping");
            // authInfo is the only attribute; it precedes the nested wsdl element, which precedes
            // the qualifiers.
            if (authInfo != null) {
                tokenWriter.writeAttribute(null, "authInfo", authInfo);
            }
            if (wsdl != null) {
                wsdl.toXML(tokenWriter, prefixMapping);
            }
            // Each qualifier becomes its own element with the string as text content, in list
            // order; a list holding ownEntities yields one findQualifier element containing
            // ownEntities.
            for (int i = 0; findQualifierArrayList != null && i < findQualifierArrayList.size(); i++) {
                tokenWriter.enter(NAMESPACE, "findQualifier");
                tokenWriter.writeContent(findQualifierArrayList.get(i));
                tokenWriter.leave();
            }
            tokenWriter.leave();
        } catch (java.io.IOException e) {
            throw new RuntimeWrappedException(e);
        }
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Find_wsdlMapping)) {
            return false;
        }
        Find_wsdlMapping other = (Find_wsdlMapping) obj;
        return true
                && equals(authInfo, other.authInfo)
                && equals(wsdl, other.wsdl)
                && equals(findQualifierArrayList, other.findQualifierArrayList);
    }

    public int hashCode() {
        // Class-name seed, then authInfo, wsdl and the qualifier list folded in with 31, the same
        // fields equals compares.
        int h = getClass().getName().hashCode();
        h = 31 * h + hashCode(authInfo);
        h = 31 * h + hashCode(wsdl);
        h = 31 * h + hashCode(findQualifierArrayList);
        return h;
    }
}
