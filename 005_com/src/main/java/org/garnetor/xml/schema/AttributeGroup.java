/*
 * Models a named XML Schema attribute group that holds its own attributes and nested attribute
 * groups in arrays that grow by one slot per add. Adding an attribute also makes this group that
 * attribute's parent, so prefix lookups starting at the attribute climb into the group's namespace
 * mapping. Equality and hashing follow the same name-or-identity rule as the other constructs,
 * with a hash cache that setName clears. A referenced group is stored in the base class's generic
 * reference and cast back when read.
 */
package org.garnetor.xml.schema;

import javax.xml.namespace.QName;

/**
 * XML Schema AttributeGroup specification
 */
public class AttributeGroup extends SchemaConstruct {
    
    private int hashCode = -1;
    
    protected Type type;
    
    /**
     * Attributes.
     */
    protected Attribute attributes[];
    protected AttributeGroup attributeGroups[];
    
    public AttributeGroup() {
        super(SchemaConstruct.ConstructType.ATTRGROUP);
    }
    
    public AttributeGroup(QName name) {
        super(SchemaConstruct.ConstructType.ATTRGROUP, name);
    }
    
    /**
     * Resets the cached hash code, as it depends on the name.
     */
    public void setName(QName name) {
        super.setName(name);
        hashCode = -1;
    }
    
    public Attribute[] getAttributes() {
        return attributes;
    }
    
    public void setAttributes(Attribute[] attributes) {
        this.attributes = attributes;
    }
    
    public void addAttribute(Attribute attribute) {
        if(attributes != null) {
            // Each add copies the whole array into a new one that is one slot longer, so n adds
            // cost O(n²) element copies; a null array starts at length one.
            Attribute newAttributes[] = new Attribute[attributes.length + 1];
            System.arraycopy(attributes, 0, newAttributes, 0, attributes.length);
            attributes = newAttributes;
        } else {
            attributes = new Attribute[1];
        }
        attributes[attributes.length - 1] = attribute;
        // With this group as parent, the attribute's parseQName can fall back to this group's
        // prefix mapping.
        attribute.setParent(this);
    }
    
    public AttributeGroup[] getAttributeGroups() {
        return attributeGroups;
    }
    
    public void setAttributeGroups(AttributeGroup[] attributeGroups) {
        this.attributeGroups = attributeGroups;
    }
    
    public void addAttributeGroup(AttributeGroup attributeGroup) {
        if(attributeGroups != null) {
            AttributeGroup newAttributeGroups[] = new AttributeGroup[attributeGroups.length + 1];
            System.arraycopy(attributeGroups, 0, newAttributeGroups, 0, attributeGroups.length);
            attributeGroups = newAttributeGroups;
        } else {
            attributeGroups = new AttributeGroup[1];
        }
        attributeGroups[attributeGroups.length - 1] = attributeGroup;
    }
    
    public AttributeGroup getReferencedAttributeGroup() {
        // Throws ClassCastException if the stored reference was set, for example through
        // setReferencedConstruct, to something that is not an AttributeGroup.
        return (AttributeGroup)getReferencedConstruct();
    }

    public void setReferencedAttributeGroup(AttributeGroup referenced) {
        setReferencedConstruct(referenced);
    }

    public boolean equals(Object other) {
        if(other == null) return false;
        if(!(other instanceof AttributeGroup)) return false;
        
        if(name != null) {
            return name.equals(((AttributeGroup)other).getName());
        } else {
            return (this == other);
        }
    }
    
    public int hashCode() {
        if(hashCode < 0) {
            if(getName() != null) {
                // The 0x40 mask keeps group hashes apart from attribute (0x20) and member (0x10)
                // hashes for equal names; a negative result is not cached.
                hashCode = 0x40 ^ getName().hashCode();
            } else {
                hashCode = System.identityHashCode(this);
            }
        }
        return hashCode;
    }

    
    public void copyFrom(SchemaConstruct anotherConstruct) {
        super.copyFrom(anotherConstruct);
        
        AttributeGroup anotherGroup = (AttributeGroup)anotherConstruct;
        
        // Fresh arrays are made so that later adds on either group do not touch the other, but the
        // element objects are shared.
        if(anotherGroup.attributeGroups != null) {
            attributeGroups = new AttributeGroup[anotherGroup.attributeGroups.length];
            System.arraycopy(anotherGroup.attributeGroups, 0, attributeGroups, 0, attributeGroups.length);
        } else {
            attributeGroups = null;
        }
        
        if(anotherGroup.attributes != null) {
            attributes = new Attribute[anotherGroup.attributes.length];
            System.arraycopy(anotherGroup.attributes, 0, attributes, 0, attributes.length);
        } else {
            attributes = null;
        }
    }        
}
