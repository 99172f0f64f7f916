/*
 * Models a named XML Schema attribute with an optional type, on top of the name, reference, facets
 * and parent it inherits from its base construct. Equality and the cached hash code depend only on
 * the name, so setName must clear the cache; an unnamed attribute equals only itself. Cloning
 * builds a fresh attribute and fills it through copyFrom, which also clones the type.
 */
package org.garnetor.xml.schema;

import java.util.Set;

import javax.xml.namespace.QName;

/**
 * XML Schema Attribute specification
 */
public class Attribute extends SchemaConstruct {
    
    /**
     * Cached hash; any negative value means it has not been computed yet.
     */
    private int hashCode = -1;
    
    /**
     * Type of this attribute.
     */
    protected Type attributeType;
    
    public Attribute() {
        super(SchemaConstruct.ConstructType.ATTRIBUTE);
    }
    
    public Attribute(QName name) {
        super(SchemaConstruct.ConstructType.ATTRIBUTE, name);
    }
    
    /**
     * Resets the cached hash code, as it depends on the name.
     */
    public void setName(QName name) {
        super.setName(name);
        hashCode = -1;
    }
    
    public Type getType() {
        return attributeType;
    }
    
    public void setType(Type type) {
        attributeType = type;
    }
    
    public boolean equals(Object other) {
        if(other == null) return false;
        if(!(other instanceof Attribute)) return false;
        
        if(name != null) {
            return name.equals(((Attribute)other).getName());
        } else {
            return (this == other);
        }
    }
    
    public int hashCode() {
        // XOR with 0x20 flips only bit 5, so a negative name hash stays negative. Such a result is
        // never kept by this check and is recomputed on every call.
        if(hashCode < 0) {
            if(getName() != null) {
                // The 0x20 mask gives an attribute a different hash from a member or attribute
                // group with the same name.
                hashCode = 0x20 ^ getName().hashCode();
            } else {
                hashCode = System.identityHashCode(this);
            }
        }
        return hashCode;
    }

    
    public String toIndentedString(int level, Set alreadyProcessed) {
        StringBuffer ret = new StringBuffer();
        int i;
        for(i = 0; i < level; i++) {
            ret.append(' ');
        }
        ret.append("Attribute [ ");
        
        if(name != null) {
            ret.append(" name="); ret.append(name);
        }
        
        // Nested type and reference dumps are indented four spaces deeper and receive the same
        // alreadyProcessed set.
        if(attributeType != null) {
            ret.append(" type=\n"); ret.append(attributeType.toIndentedString(level+4, alreadyProcessed));
        }

        if(reference != null) {
            ret.append(" ref=\n"); ret.append(reference.toIndentedString(level+4, alreadyProcessed));
        }
        
        if(getFacets() != null) {
            ret.append("\n");
            for(i = 0; i < level+4; i++) {
                ret.append(' ');
            }
            ret.append(" facets="); ret.append(getFacets().toString());
        }
        
        ret.append("]");
        return ret.toString();        
    }
    
    
    public String toString() {
        return "Attribute[name=" + getName() + "]";
    }

    public Object clone() {
        Attribute ret = new Attribute();
        ret.copyFrom(this);
        return ret;
    }
    
    public void copyFrom(SchemaConstruct anotherConstruct) {
        super.copyFrom(anotherConstruct);
        
        Attribute anotherAttribute = (Attribute)anotherConstruct;
        // The type is cloned rather than shared, so later changes to the copy's type leave the
        // source untouched. The cast above throws ClassCastException if the argument is not an
        // Attribute.
        attributeType = anotherAttribute.attributeType == null ? null : (Type)anotherAttribute.attributeType.clone();
    }
    
}
