/*
 * Models an XML Schema element declaration: a named construct with a type, occurrence bounds from
 * its repeatable base, a nillable flag, and optional links to a substitution-group head and to the
 * elements that may stand in for it. A member either refers to another member through the base
 * class's reference or is a declaration in its own right. Equality and hashing go by name, with a
 * hash cache that setName clears. containsInFirst reports whether a given local name can start
 * this member, following the reference and the substitution entries.
 */
package org.garnetor.xml.schema;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * XML Member specification
 */
public class Member extends RepeatableSchemaConstruct
    implements  Serializable, Cloneable {

    private int hashCode = -1;
    private Type memberType;
    private Member substitutionGroup;
    /**
     * Created only on demand by getSubstitutionElements; containsInFirst reads its keys as QNames.
     */
    private Map substitutionElements;
    
    public Type getType() {
        return memberType;
    }

    public void setType(Type memberType) {
        this.memberType = memberType;
    }

    public Member getReferredMember() {
        // Throws ClassCastException if the stored reference is not a Member.
        return (Member)getReferencedConstruct();
    }

    public void setReferredMember(Member referredTo) {
        setReferencedConstruct(referredTo);
    }

    public boolean isReference() {
        return getReferencedConstruct() != null;
    }


    /**
     * Backs both the nullable and the nillable accessor pairs, which are interchangeable.
     */
    private boolean nullable = false;

    
    public boolean isNullable() {
        return nullable;
    }

    /* Weird. Nullable really means nillable */
    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    public boolean isNillable() {
        return nullable;
    }

    public void setNillable(boolean nullable) {
        this.nullable = nullable;
    }

    public Member getSubstitutionGroup() {
        return substitutionGroup;
    }

    public void setSubstitutionGroup(Member substitutionGroup) {
        this.substitutionGroup = substitutionGroup;
    }

    public Map getSubstitutionElements()
    {
        // Calling this getter alone leaves an empty map, which isSubstitutable still reports as
        // false until an entry is added.
        if(substitutionElements == null) {
            substitutionElements = new HashMap();
        }
        return substitutionElements;
    }
    
    public boolean isSubstitutable()
    {
        return substitutionElements != null && substitutionElements.size() > 0;
    }

    
    /**
     * Empty constructor
     */
    public Member() {
        super(SchemaConstruct.ConstructType.MEMBER);
    }

    public Member(QName name) {
        super(SchemaConstruct.ConstructType.MEMBER, name);
    }

    public Member(QName name, Type memberType) {
        super(SchemaConstruct.ConstructType.MEMBER, name);
        this.memberType = memberType;
    }

    public Member(QName name, Type memberType, boolean nillable) {
        super(SchemaConstruct.ConstructType.MEMBER, name);
        this.memberType = memberType;
        setNillable(nillable);
    }

    public Member(QName name, Type memberType, int minOccurs, int maxOccurs, boolean nullable) {
        super(SchemaConstruct.ConstructType.MEMBER, name);
        this.memberType = memberType;
        // These bounds are inherited fields; the other constructors do not set them.
        this.minOccurs = minOccurs;
        this.maxOccurs = maxOccurs;
        this.nullable = nullable;
    }

    public Member(QName name, Member referredTo) {
        super(SchemaConstruct.ConstructType.MEMBER, name);
        setReferencedConstruct(referredTo);
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("Member[name=");
        buffer.append(name != null ? name.toString() : "<uknown>");
        if (memberType != null) {
            buffer.append(" type=");
            buffer.append(memberType);
        }
        if (reference != null) {
            buffer.append(" ref=");
            buffer.append(reference.getName());
        }
        buffer.append("]");
        return buffer.toString();
    }

    public String toIndentedString(int level, Set alreadyProcessed) {
        StringBuffer ret = new StringBuffer();
        int i;
        for(i = 0; i < level; i++) {
            ret.append(' ');
        }
        ret.append("Member[ ");

        if(name != null) {
            ret.append("name=");
            ret.append(name);
        }

        ret.append(" occurs="); ret.append(minOccurs); ret.append(','); ret.append(maxOccurs);

        // Records this member in the shared set before descending into its type and reference.
        alreadyProcessed.add(this);
        if(memberType != null) {
            ret.append(" type=\n"); ret.append(memberType.toIndentedString(level+4, alreadyProcessed));
        }

        if(getReferencedConstruct() != null) {
            ret.append(" ref=\n"); ret.append(getReferencedConstruct().toIndentedString(level+4, alreadyProcessed));
        }

        ret.append("]");
        return ret.toString();
    }

    public boolean equals(Object other) {
        if(other == null) {
            return false;
        }
        if(!(other instanceof Member)) {
            return false;
        } else {
            if(name != null) {
                return name.equals(((Member)other).getName());
            } else {
                return (this == other);
            }
        }
    }

    public int hashCode() {
        if(hashCode < 0) {
            if(getName() != null) {
                // The 0x10 mask keeps member hashes apart from attribute and group hashes for the
                // same name; a negative result is not cached.
                hashCode = 0x10 ^ getName().hashCode();
            } else {
                hashCode = System.identityHashCode(this);
            }
        }
        return hashCode;
    }

    public void setName(QName name) {
        super.setName(name);
        hashCode = -1;
    }

    public Object clone() {
        Member m = new Member();
        m.copyFrom(this);
        return m;
    }

    public void copyFrom(SchemaConstruct anotherConstruct) {
        super.copyFrom(anotherConstruct);
        Member anotherMember = (Member)anotherConstruct;
        setNillable(anotherMember.isNillable());
        // The base copyFrom has already assigned the name field directly, bypassing this class's
        // setName; calling setName again clears the cached hash so it matches the copied name.
        setName(anotherMember.getName());
        appInfo = anotherMember.appInfo;
        // The type and the substitution-group head are shared, not cloned, while the substitution
        // map gets its own copy.
        memberType = anotherMember.memberType;
        substitutionGroup = anotherMember.substitutionGroup;
        if (anotherMember.substitutionElements != null) {
            substitutionElements = new HashMap(anotherMember.substitutionElements);
        } else {
            substitutionElements = null;
        }
    }

    public boolean containsInFirst(String localName) {
        // A null localName asks whether this member can be skipped, which is true only when
        // minOccurs is 0.
        if (localName == null)
            return minOccurs == 0;
        else if (reference != null)
            return reference.containsInFirst(localName);
        else if (name != null && localName.equals(name.getLocalPart()))
            return true;
        else if (isSubstitutable()) {
            // Only local parts are compared, so a substitute named {urn:a}item matches "item"
            // whatever its namespace.
            for (Iterator i = substitutionElements.keySet().iterator(); i.hasNext(); ) {
                QName name = (QName) i.next();
                if (localName.equals(name.getLocalPart()))
                    return true;
            }
        }
        return false;
    }

}
