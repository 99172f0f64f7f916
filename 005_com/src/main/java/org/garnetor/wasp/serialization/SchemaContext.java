package org.garnetor.wasp.serialization;

import javax.xml.namespace.QName;

import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.Schema;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xml.schema.Type;

/**
 * Tracks where in the schema the (de)serialization currently is: a stack of schema constructs
 * (members, types) that is entered and left as elements are written or read.
 */
public interface SchemaContext {

    /**
     * Opaque mark of the schema position, returned when a construct is entered and given back to
     * {@link SchemaContext#leave(SchemaContext.State)} to return to the position before it.
     */
    public interface State {
    }

    /**
     * Returns the schema the context works with.
     *
     * @return the schema
     */
    public Schema getSchema();

    /**
     * Sets the schema the context works with.
     *
     * @param schema the schema
     * @param useSchemaTypeMapping whether the schema's own type mapping is used
     */
    public void setSchema(Schema schema, boolean useSchemaTypeMapping);

    /**
     * Enters the given member.
     *
     * @param member the member
     * @return the mark to leave it with
     */
    public State putMember(Member member);

    /**
     * Enters the given schema construct.
     *
     * @param sc the construct
     * @return the mark to leave it with
     */
    public State putSchemaConstruct(SchemaConstruct sc);

    /**
     * Enters the current member again, e.g. for each item of a repeated member.
     *
     * @return the mark to leave it with
     */
    public State enterCurrentMember();

    /**
     * Returns to the position marked by the given state.
     *
     * @param state the mark returned when the construct was entered
     */
    public void leave(State state);

    /**
     * Returns the current member.
     *
     * @return the member
     */
    public Member getCurrentMember();

    /**
     * Returns the current schema construct.
     *
     * @return the construct
     */
    public SchemaConstruct getCurrentSchemaConstruct();

    /**
     * Returns the schema type of the current construct.
     *
     * @return the type
     */
    public Type getCurrentConstructSchemaType();

    /**
     * Returns the element name of the current construct.
     *
     * @return the name
     */
    public QName getCurrentConstructName();

    /**
     * Returns the kind of the current construct.
     *
     * @return the construct type
     */
    public SchemaConstruct.ConstructType getCurrentConstructType();

    /**
     * Moves to the next member of the current type.
     *
     * @return the member, or null when there is none
     */
    public Member nextMember();

    /**
     * Moves to the next construct of the current type.
     *
     * @return the construct, or null when there is none
     */
    public SchemaConstruct nextSchemaConstruct();

    /**
     * Moves to the next construct of the current type that matches the given element name.
     *
     * @param namespaceURI namespace of the element
     * @param localPart local name of the element
     * @return the construct, or null when none matches
     */
    public SchemaConstruct nextSchemaConstruct(String namespaceURI, String localPart);

    /**
     * Replaces the top member by a member of the given name and type.
     *
     * @param topMemberName the member name
     * @param topMemberType the member type
     */
    public void replaceTopMember(QName topMemberName, Type topMemberType);

    /**
     * Replaces the type of the top member, e.g. by a derived type named in the XML.
     *
     * @param topMemberType the new type
     * @return the type it had before
     */
    public Type replaceTopMemberType(Type topMemberType);

    /**
     * Tells whether the type of the current construct was replaced.
     *
     * @return true if it was replaced
     */
    public boolean typeOfCurrentConstructReplaced();

    /**
     * Returns the type the current construct had before it was replaced.
     *
     * @return the original type
     */
    public Type getOriginalType();

    /**
     * Tells whether the current construct is an array.
     *
     * @return true for an array
     */
    public boolean isCurrentConstructArray();
}
