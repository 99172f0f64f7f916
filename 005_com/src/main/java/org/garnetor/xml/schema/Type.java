package org.garnetor.xml.schema;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * An XML Schema type, or a model group inside a type. The kind tells what it is:
 * <ul>
 * <li>16 built-in (primitive) simple type, 17 list, 19 simple type or simple content derived
 *     from another type, 20 enumeration;</li>
 * <li>33 structure, 34 array, 35 sequence, 36 group reference, 37 all, 38 choice,
 *     39 element wildcard (any).</li>
 * </ul>
 * A complex type holds its content as subconstructs (members and nested model groups) plus
 * attributes and attribute groups; a derived type points to its base type. Named additional data
 * is kept as extensions (SimpleTypeFacetsExtension, SimpleTypeListExtension ...).
 */
public class Type extends RepeatableSchemaConstruct implements Serializable, Cloneable {

    private int hashCode = -1;

    private short kind;

    private Type baseType;

    private SchemaConstruct[] subconstructs;

    private Attribute[] attributes;

    private AttributeGroup[] attributeGroups;

    private Map extensions;

    private String javaTypeName;

    private int dimensions;

    private boolean mixed;

    private boolean abstractType;

    private boolean inheritedByExtension;

    private boolean inheritedByRestriction;

    public Type() {
        super(SchemaConstruct.ConstructType.TYPE);
    }

    public Type(QName name) {
        super(SchemaConstruct.ConstructType.TYPE, name);
    }

    public Type(QName name, short kind) {
        super(SchemaConstruct.ConstructType.TYPE, name);
        this.kind = kind;
    }

    public void setName(QName name) {
        super.setName(name);
        hashCode = -1;
    }

    /**
     * Returns the kind of the type (see the class description).
     */
    public short getKind() {
        return kind;
    }

    public void setKind(short kind) {
        this.kind = kind;
    }

    /**
     * Returns the type this one is derived from, or null.
     */
    public Type getBaseType() {
        return baseType;
    }

    public void setBaseType(Type baseType) {
        this.baseType = baseType;
    }

    /**
     * Returns the content particles (members and nested groups) in document order, or null.
     */
    public SchemaConstruct[] getSubconstructs() {
        return subconstructs;
    }

    public void setSubconstructs(SchemaConstruct[] subconstructs) {
        this.subconstructs = subconstructs;
    }

    /**
     * Appends a content particle and makes this type its parent.
     */
    public void addSubconstruct(SchemaConstruct construct) {
        if (subconstructs == null) {
            subconstructs = new SchemaConstruct[] {construct};
        } else {
            SchemaConstruct[] n = new SchemaConstruct[subconstructs.length + 1];
            System.arraycopy(subconstructs, 0, n, 0, subconstructs.length);
            n[subconstructs.length] = construct;
            subconstructs = n;
        }
        construct.setParent(this);
    }

    public Attribute[] getAttributes() {
        return attributes;
    }

    public void setAttributes(Attribute[] attributes) {
        this.attributes = attributes;
    }

    /**
     * Appends an attribute and makes this type its parent.
     */
    public void addAttribute(Attribute attribute) {
        if (attributes == null) {
            attributes = new Attribute[] {attribute};
        } else {
            Attribute[] n = new Attribute[attributes.length + 1];
            System.arraycopy(attributes, 0, n, 0, attributes.length);
            n[attributes.length] = attribute;
            attributes = n;
        }
        attribute.setParent(this);
    }

    public AttributeGroup[] getAttributeGroups() {
        return attributeGroups;
    }

    public void setAttributeGroups(AttributeGroup[] attributeGroups) {
        this.attributeGroups = attributeGroups;
    }

    /**
     * Appends an attribute group reference.
     */
    public void addAttributeGroup(AttributeGroup attributeGroup) {
        if (attributeGroups == null) {
            attributeGroups = new AttributeGroup[] {attributeGroup};
        } else {
            AttributeGroup[] n = new AttributeGroup[attributeGroups.length + 1];
            System.arraycopy(attributeGroups, 0, n, 0, attributeGroups.length);
            n[attributeGroups.length] = attributeGroup;
            attributeGroups = n;
        }
    }

    /**
     * Returns the extension stored under the name, or null.
     */
    public Extension getExtension(String name) {
        return extensions == null ? null : (Extension) extensions.get(name);
    }

    /**
     * Stores an extension under the name; null removes it.
     */
    public void setExtension(String name, Extension extension) {
        if (extension == null) {
            if (extensions != null) {
                extensions.remove(name);
            }
            return;
        }
        if (extensions == null) {
            extensions = new HashMap(5);
        }
        extensions.put(name, extension);
    }

    /**
     * Returns the name of the Java class this type is mapped to, or null.
     */
    public String getJavaTypeName() {
        return javaTypeName;
    }

    public void setJavaTypeName(String javaTypeName) {
        this.javaTypeName = javaTypeName;
    }

    /**
     * Returns the number of dimensions of an array type (kind 34).
     */
    public int getDimensions() {
        return dimensions;
    }

    public void setDimensions(int dimensions) {
        this.dimensions = dimensions;
    }

    public boolean isMixed() {
        return mixed;
    }

    public void setMixed(boolean mixed) {
        this.mixed = mixed;
    }

    public boolean isAbstract() {
        return abstractType;
    }

    public void setAbstract(boolean abstractType) {
        this.abstractType = abstractType;
    }

    /**
     * Tells whether the content of this type is inherited by types extending it.
     */
    public boolean isInheritedByExtension() {
        return inheritedByExtension;
    }

    public void setInheritedByExtension(boolean inheritedByExtension) {
        this.inheritedByExtension = inheritedByExtension;
    }

    /**
     * Tells whether the content of this type is inherited by types restricting it.
     */
    public boolean isInheritedByRestriction() {
        return inheritedByRestriction;
    }

    public void setInheritedByRestriction(boolean inheritedByRestriction) {
        this.inheritedByRestriction = inheritedByRestriction;
    }

    /**
     * Named types are equal by name; unnamed ones only to themselves.
     */
    public boolean equals(Object other) {
        if (other == null || !(other instanceof Type)) {
            return false;
        }
        if (name != null) {
            return name.equals(((Type) other).getName());
        }
        return this == other;
    }

    public int hashCode() {
        if (hashCode < 0) {
            if (getName() != null) {
                hashCode = 0x08 ^ getName().hashCode();
            } else {
                hashCode = System.identityHashCode(this);
            }
        }
        return hashCode;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("Type[");
        sb.append(name != null ? name.toString() : "<anonymous>");
        sb.append(" kind=").append(kind);
        if (baseType != null) {
            sb.append(" base=").append(baseType.getName());
        }
        sb.append(']');
        return sb.toString();
    }

    /**
     * Renders the type and, once each, the constructs it contains.
     */
    public String toIndentedString(int level, Set alreadyProcessed) {
        StringBuffer ret = new StringBuffer();
        for (int i = 0; i < level; i++) {
            ret.append(' ');
        }
        ret.append("Type[ ");
        if (name != null) {
            ret.append("name=").append(name);
        }
        ret.append(" kind=").append(kind);
        ret.append(" occurs=").append(minOccurs).append(',').append(maxOccurs);
        if (alreadyProcessed.contains(this)) {
            ret.append(" ...]");
            return ret.toString();
        }
        alreadyProcessed.add(this);
        if (baseType != null) {
            ret.append(" base=").append(baseType.getName());
        }
        if (getReferencedConstruct() != null) {
            ret.append(" ref=").append(getReferencedConstruct().getName());
        }
        if (subconstructs != null) {
            for (int i = 0; i < subconstructs.length; i++) {
                ret.append('\n').append(subconstructs[i].toIndentedString(level + 4, alreadyProcessed));
            }
        }
        if (attributes != null) {
            for (int i = 0; i < attributes.length; i++) {
                ret.append('\n').append(attributes[i].toIndentedString(level + 4, alreadyProcessed));
            }
        }
        if (extensions != null) {
            ret.append(" extensions=").append(extensions);
        }
        ret.append("]");
        return ret.toString();
    }

    public Object clone() {
        Type ret = new Type();
        ret.copyFrom(this);
        return ret;
    }

    /**
     * Copies all fields; the arrays and the extension map are copied, their elements shared.
     */
    public void copyFrom(SchemaConstruct anotherConstruct) {
        super.copyFrom(anotherConstruct);
        hashCode = -1;
        if (!(anotherConstruct instanceof Type)) {
            return;
        }
        Type other = (Type) anotherConstruct;
        kind = other.kind;
        baseType = other.baseType;
        subconstructs = other.subconstructs == null ? null : (SchemaConstruct[]) other.subconstructs.clone();
        attributes = other.attributes == null ? null : (Attribute[]) other.attributes.clone();
        attributeGroups = other.attributeGroups == null ? null : (AttributeGroup[]) other.attributeGroups.clone();
        extensions = other.extensions == null ? null : new HashMap(other.extensions);
        javaTypeName = other.javaTypeName;
        dimensions = other.dimensions;
        mixed = other.mixed;
        abstractType = other.abstractType;
        inheritedByExtension = other.inheritedByExtension;
        inheritedByRestriction = other.inheritedByRestriction;
    }
}
