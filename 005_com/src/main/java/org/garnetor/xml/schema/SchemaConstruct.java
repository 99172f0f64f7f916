/*
 * Holds the state shared by all schema constructs: a qualified name, an optional Java name, a
 * reference to another construct, facets, app info elements, a prefix-to-namespace map and a
 * parent link. The parent links form a chain that parseQName climbs to resolve a prefix at the
 * nearest construct that declares it. copyFrom copies fields shallowly and merges the two maps,
 * and subclasses call it before copying their own fields. toIndentedString and containsInFirst are
 * defaults that subclasses override.
 */
package org.garnetor.xml.schema;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * XML Base Schema construct class
 */
public class SchemaConstruct implements Serializable {
    
    protected QName name;
    
    /**
     * Java-safe name for this SchemaConstruct.
     */
    private String javaName;
    
    /**
     * XSDL reference construct - if not null, the value is reference and all other fields should be null.
     */
    protected SchemaConstruct reference;
    
    /**
     * Typesafe enumeration with a private constructor, so its five instances can be compared with
     * ==.
     */
    public static final class ConstructType {
        public static final ConstructType UNKNOWN = new ConstructType("unknown");
        public static final ConstructType TYPE = new ConstructType("type");
        public static final ConstructType MEMBER = new ConstructType("member");
        public static final ConstructType ATTRIBUTE = new ConstructType("attribute");
        public static final ConstructType ATTRGROUP = new ConstructType("attgroup");
        private String name;
        private ConstructType(String name){ this.name = name;}
        public String toString() { return name; }
    }
    
    /**
     * Handy for discrimination among Types and Members
     */
    private ConstructType constructType = ConstructType.UNKNOWN;
    
    
    /**
     * Facets for this construct
     */
    private Map facets;
    
    /**
     * Hashmap of prefix to namespace URI. Used for resolving QName types per
     * XML spec.
     */
    private Map prefixNamespaceMap;
    
    /**
     * Parent schema construct
     */
    SchemaConstruct parent;
    
    
    /**
     * appInfo attached to this construct
     */
    protected Element appInfo;
    
    /**
     * appInfos attached to this construct
     */
    private Element appInfos[];
    
    
    protected SchemaConstruct(ConstructType constructType) {
        this.constructType = constructType;
    }
    
    protected SchemaConstruct(ConstructType constructType, QName name) {
        this.name = name;
        this.constructType = constructType;
    }
    
    /**
     * Returns the qualified name of the SchemaConstruct
     */
    public QName getName() {
        return name;
    }
    
    public void setName(QName name) {
        this.name = name;
    }
    
    public String getJavaName() {
        return javaName;
    }
    
    public void setJavaName(String javaName) {
        this.javaName = javaName;
    }
    
    public SchemaConstruct getReferencedConstruct() {
        return reference;
    }
    
    /**
     * Subclasses read this back with a cast to their own type.
     */
    public void setReferencedConstruct(SchemaConstruct referenced) {
        reference = referenced;
    }
    
    /**
     * Returns appInfo for given schema construct
     */
    public Element getAppInfo() {
        return appInfo;
    }
    
    /**
     * Keeps the single and array forms in step: a non-null element becomes a one-element array,
     * and null clears both.
     */
    public void setAppInfo(Element appInfo) {
        this.appInfo = appInfo;
        if(appInfo == null) {
            appInfos = null;
        } else {
            appInfos = new Element[] { appInfo };
        }
    }
    /**
     * Returns all appInfos notes associated with construct.
     */
    
    public Element[] getAppInfos() {
        return appInfos;
    }
    
    public void setAppInfos(Element[] appInfos) {
        this.appInfos = appInfos;
        // The array must not be null; an empty array clears appInfo, and otherwise appInfo becomes
        // the first element.
        if(appInfos.length > 0) {
            appInfo = appInfos[0];
        } else {
            appInfo = null;
        }
    }
    
    public Map getFacets() {
        return facets;
    }
    
    public void setFacets(Map facets) {
        this.facets = facets;
    }
    
    
    public String toIndentedString(int level, Set alreadyProcessed) {
        return "";
    }
    
    public String toIndentedString() {
        // Starts at indent zero with a fresh set, which Member fills with the members it has
        // printed.
        return toIndentedString(0, new HashSet());
    }
    
    /**
     * Parses qualified name (in "Prefix:Name" format, or just "Name" for the
     * empty prefix).
     */
    public QName parseQName(String qname) throws SchemaException {
        // Splits at the first colon only, so "a:b:c" gives prefix "a" and local part "b:c";
        // without a colon the prefix is the empty string.
        int colonIndex = qname.indexOf(':');
        String prefix;
        String localPart;
        if(colonIndex < 0) {
            prefix = "";
            localPart = qname;
        } else {
            prefix = qname.substring(0, colonIndex);
            localPart = qname.substring(colonIndex + 1);
        }
        return getQName(prefix, localPart);
    }
    
    /**
     * Creates a QName from prefix and localPart, resolving the prefix here
     * or in the parent constructs.
     */
    private QName getQName(String prefix, String localPart) throws SchemaException {
        // A prefix mapped here shadows the same prefix in any ancestor.
        if(prefixNamespaceMap != null) {
            String fromHash = (String)prefixNamespaceMap.get(prefix);
            if(fromHash != null) {
                return new QName(fromHash, localPart);
            }
        }
        if(parent != null) {
            try {
                return parent.getQName(prefix, localPart);
            } catch(SchemaException e) {
                // Each level on the way back appends its own name and map. A prefix x that is
                // missing under child C of root R therefore reads "Prefix x has not been found in
                // R[...]/C[...]".
                throw new SchemaException(e.getMessage() + "/" + getName() + "[" + prefixNamespaceMap + "]");
            }
        } else {
            throw new SchemaException("Prefix " + prefix + " has not been found in " + getName() + "[" + prefixNamespaceMap + "]");
        }
    }
    
    /**
     * Retrieves a parent of this element
     */
    public SchemaConstruct getParent() {
        return parent;
    }
    /**
     * Sets a parent for this element
     */
    public void setParent(SchemaConstruct parent) {
        this.parent = parent;
    }
    
    /**
     * Gets prefix->namespace mapping
     */
    public Map getPrefixNamespaceMapping() {
        return prefixNamespaceMap;
    }
    
    /**
     * Sets prefix->namespace mapping
     */
    public void setPrefixNamespaceMapping(Map prefixNamespaceMap) {
        this.prefixNamespaceMap = prefixNamespaceMap;
    }
    
    public ConstructType getConstructType() {
        return constructType;
    }
    
    public void setConstructType(ConstructType constructType) {
        this.constructType = constructType;
    }
    
    
    public Object clone() {
        // copyFrom then overwrites UNKNOWN with the source's construct type, so the clone keeps
        // the source's type.
        SchemaConstruct ret = new SchemaConstruct(ConstructType.UNKNOWN);
        ret.copyFrom(this);
        return ret;
    }
    
    public void copyFrom(SchemaConstruct anotherConstruct) {
        name = anotherConstruct.name;
        // reference, parent and the appInfos array are shared with the source, not copied.
        reference = anotherConstruct.reference;
        appInfo = anotherConstruct.appInfo;
        appInfos = anotherConstruct.appInfos;
        constructType = anotherConstruct.constructType;
        javaName = anotherConstruct.javaName;
        parent = anotherConstruct.parent;
        
        // Maps are merged, not replaced: if this construct already has a map, the keys it holds
        // keep their values and only missing keys come from the source.
        facets = copyMap(anotherConstruct.facets, facets);
        prefixNamespaceMap = copyMap(anotherConstruct.prefixNamespaceMap, prefixNamespaceMap);
    }
    
    /**
     * Returns mapTo unchanged when mapFrom is null, and a new HashMap holding all of mapFrom's
     * entries when mapTo is null. For example, mapTo {a=1} and mapFrom {a=2, b=3} give {a=1, b=3},
     * with mapTo changed in place.
     */
    private Map copyMap(Map mapFrom, Map mapTo) {
        if(mapFrom != null) {
            if(mapTo == null) {
                mapTo = new HashMap();
                mapTo.putAll(mapFrom);
            } else {
                Iterator facetIter = mapFrom.entrySet().iterator();
                while(facetIter.hasNext()) {
                    Map.Entry entry = (Map.Entry)facetIter.next();
                    if(!mapTo.containsKey(entry.getKey())) {
                        mapTo.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        return mapTo;
    }

    /**
     * Default answer for constructs without their own logic: no local name can start them.
     */
    public boolean containsInFirst(String localName) {
        return false;
    }
}
