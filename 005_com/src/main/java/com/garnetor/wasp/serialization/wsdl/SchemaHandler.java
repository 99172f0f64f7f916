package com.garnetor.wasp.serialization.wsdl;

import com.garnetor.xml.schema.util.XMLSchemaUtil;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.garnetor.wasp.serialization.SchemaContext;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.RepeatableSchemaConstruct;
import org.garnetor.xml.schema.Schema;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xml.schema.Type;

/**
 * The schema position of a (de)serialization context: a stack of levels, each with a cursor over
 * the constructs of one type's content. putSchemaConstruct starts a level whose cursor stands on
 * the given construct; enterCurrentMember starts a level over the content of the construct under
 * the cursor, with the cursor before its first construct; the next methods move the cursor.
 * Nested sequences and choices are flattened into their parent's content.
 */
public class SchemaHandler {

    private Schema schema;

    private String encodingUri;

    /**
     * Levels (Level), the top last.
     */
    private final List levels = new ArrayList();

    public SchemaHandler() {
    }

    /**
     * Forgets all levels; the schema and encoding stay.
     */
    public void init() {
        levels.clear();
    }

    /**
     * The encoding of the message, null for literal. SOAP-encoded arrays count as arrays only
     * when it is set.
     */
    public void setEncodingUri(String encodingUri) {
        this.encodingUri = encodingUri;
    }

    public Schema getSchema() {
        return schema;
    }

    public void setSchema(Schema schema) {
        this.schema = schema;
    }

    /**
     * Starts a level whose cursor stands on the member.
     */
    public SchemaContext.State putMember(Member member) {
        return putSchemaConstruct(member);
    }

    /**
     * Starts a level whose cursor stands on the construct.
     */
    public SchemaContext.State putSchemaConstruct(SchemaConstruct sc) {
        State state = new State(levels.size());
        Level level = new Level(new SchemaConstruct[] {sc});
        level.index = 0;
        levels.add(level);
        return state;
    }

    /**
     * Starts a level over the content of the construct under the cursor, using its replaced type
     * if replaceTopMemberType gave one. The cursor stands before the first construct.
     */
    public SchemaContext.State enterCurrentMember() {
        State state = new State(levels.size());
        Type type = getCurrentConstructSchemaType();
        levels.add(new Level(flatten(type)));
        return state;
    }

    /**
     * Returns to the levels there were when the state was taken.
     */
    public void leave(SchemaContext.State state) {
        int depth = ((State) state).depth;
        while (levels.size() > depth) {
            levels.remove(levels.size() - 1);
        }
    }

    /**
     * The construct under the cursor if it is a member, otherwise null; a member whose type
     * replaceTopMemberType replaced comes as a copy of that type.
     */
    public Member getCurrentMember() {
        SchemaConstruct current = getCurrentSchemaConstruct();
        if (current == null || current.getConstructType() != SchemaConstruct.ConstructType.MEMBER) {
            return null;
        }
        Type replacedType = top().replacedType;
        if (replacedType == null) {
            return (Member) current;
        }
        Member member = (Member) ((Member) current).clone();
        member.setType(replacedType);
        return member;
    }

    /**
     * The construct under the cursor, or null.
     */
    public SchemaConstruct getCurrentSchemaConstruct() {
        Level level = top();
        return (level != null) ? level.current() : null;
    }

    /**
     * The type of the construct under the cursor, or its replacement.
     */
    public Type getCurrentConstructSchemaType() {
        Level level = top();
        if (level == null) {
            return null;
        }
        if (level.replacedType != null) {
            return level.replacedType;
        }
        return getOriginalType();
    }

    /**
     * The element name of the construct under the cursor; a reference gives the name of what it
     * refers to when it has none of its own.
     */
    public QName getCurrentConstructName() {
        SchemaConstruct current = getCurrentSchemaConstruct();
        if (current == null) {
            return null;
        }
        if (current.getName() == null && current.getReferencedConstruct() != null) {
            return current.getReferencedConstruct().getName();
        }
        return current.getName();
    }

    public SchemaConstruct.ConstructType getCurrentConstructType() {
        SchemaConstruct current = getCurrentSchemaConstruct();
        return (current != null) ? current.getConstructType() : null;
    }

    /**
     * Moves the cursor to the next member of the level and returns it, or null at the end.
     */
    public Member nextMember() {
        Level level = top();
        if (level == null) {
            return null;
        }
        while (level.move()) {
            if (level.current().getConstructType() == SchemaConstruct.ConstructType.MEMBER) {
                return (Member) level.current();
            }
        }
        return null;
    }

    /**
     * Moves the cursor to the next construct of the level and returns it, or null at the end.
     */
    public SchemaConstruct nextSchemaConstruct() {
        Level level = top();
        return (level != null && level.move()) ? level.current() : null;
    }

    /**
     * Moves the cursor to the construct that an element of the given name is read as: the
     * construct under the cursor again if it repeats and has the name, else the next one with the
     * name, skipping those in between. Returns null, and leaves the cursor, when none has it.
     */
    public SchemaConstruct nextSchemaConstruct(String namespaceURI, String localPart) {
        Level level = top();
        if (level == null) {
            return null;
        }
        SchemaConstruct current = level.current();
        if (current != null && repeats(current) && hasName(current, namespaceURI, localPart)) {
            return current;
        }
        for (int i = level.index + 1; i < level.constructs.length; i++) {
            if (hasName(level.constructs[i], namespaceURI, localPart)) {
                level.moveTo(i);
                return level.current();
            }
        }
        return null;
    }

    /**
     * Puts a member of the given name and type under the cursor in place of the construct there.
     */
    public void replaceTopMember(QName topMemberName, Type topMemberType) {
        replaceTopSchemaConstruct(new Member(topMemberName, topMemberType));
    }

    /**
     * Puts the construct under the cursor in place of the one there, e.g. the construct a
     * reference refers to.
     */
    public void replaceTopSchemaConstruct(SchemaConstruct construct) {
        Level level = top();
        if (level != null && level.index >= 0) {
            level.constructs[level.index] = construct;
            level.replacedType = null;
        }
    }

    /**
     * Lets the construct under the cursor be handled as of the given type, e.g. a subtype; giving
     * the construct's own type back ends the replacement. Returns the type in effect before.
     */
    public Type replaceTopMemberType(Type topMemberType) {
        Level level = top();
        if (level == null) {
            return null;
        }
        Type previous = getCurrentConstructSchemaType();
        level.replacedType = (topMemberType == getOriginalType()) ? null : topMemberType;
        return previous;
    }

    public boolean typeOfCurrentConstructReplaced() {
        Level level = top();
        return level != null && level.replacedType != null;
    }

    /**
     * The declared type of the construct under the cursor, whatever replaced it.
     */
    public Type getOriginalType() {
        SchemaConstruct current = getCurrentSchemaConstruct();
        if (current == null || current.getConstructType() == SchemaConstruct.ConstructType.UNKNOWN
                || current.getConstructType() == SchemaConstruct.ConstructType.ATTRGROUP) {
            return null;
        }
        return XMLSchemaUtil.getConstructType(current);
    }

    /**
     * Whether the construct under the cursor repeats, or its type is an array. SOAP-encoded
     * arrays count only for an encoded message.
     */
    public boolean isCurrentConstructArray() {
        SchemaConstruct current = getCurrentSchemaConstruct();
        if (current == null) {
            return false;
        }
        if (repeats(current)) {
            return true;
        }
        Type type = getCurrentConstructSchemaType();
        if (type == null) {
            return false;
        }
        if (encodingUri != null) {
            return XMLSchemaUtil.isArray(type);
        }
        return type.getMaxOccurs() > 1 || type.getMaxOccurs() == RepeatableSchemaConstruct.UNBOUNDED;
    }

    private Level top() {
        return levels.isEmpty() ? null : (Level) levels.get(levels.size() - 1);
    }

    private static boolean repeats(SchemaConstruct construct) {
        if (!(construct instanceof RepeatableSchemaConstruct)) {
            return false;
        }
        int max = ((RepeatableSchemaConstruct) construct).getMaxOccurs();
        return max > 1 || max == RepeatableSchemaConstruct.UNBOUNDED;
    }

    private static boolean hasName(SchemaConstruct construct, String namespaceURI, String localPart) {
        QName name = construct.getName();
        if (name == null && construct.getReferencedConstruct() != null) {
            name = construct.getReferencedConstruct().getName();
        }
        if (name == null || !name.getLocalPart().equals(localPart)) {
            return false;
        }
        String ns = (name.getNamespaceURI() != null) ? name.getNamespaceURI() : "";
        return ns.equals((namespaceURI != null) ? namespaceURI : "");
    }

    /**
     * The content of a type with nested compositors (types that stand for no element) replaced
     * by their own content.
     */
    private static SchemaConstruct[] flatten(Type type) {
        List ret = new ArrayList();
        if (type != null) {
            addContent(XMLSchemaUtil.dereferenceType(type), ret);
        }
        return (SchemaConstruct[]) ret.toArray(new SchemaConstruct[ret.size()]);
    }

    private static void addContent(Type type, List ret) {
        SchemaConstruct[] subconstructs = XMLSchemaUtil.getAllSubconstructs(type);
        if (subconstructs == null) {
            subconstructs = type.getSubconstructs();
        }
        if (subconstructs == null) {
            return;
        }
        for (int i = 0; i < subconstructs.length; i++) {
            SchemaConstruct sc = subconstructs[i];
            if (sc.getConstructType() == SchemaConstruct.ConstructType.TYPE && !XMLSchemaUtil.representsElement(sc)) {
                addContent((Type) sc, ret);
            } else {
                ret.add(sc);
            }
        }
    }

    public String toString() {
        return toString(false);
    }

    /**
     * Lists the levels, top last; verbose adds every construct of each level.
     */
    public String toString(boolean verbose) {
        StringBuffer ret = new StringBuffer();
        for (int i = 0; i < levels.size(); i++) {
            Level level = (Level) levels.get(i);
            ret.append("  level ").append(i).append(": current=").append(level.current());
            if (level.replacedType != null) {
                ret.append(" as ").append(level.replacedType.getName());
            }
            ret.append('\n');
            if (verbose) {
                for (int j = 0; j < level.constructs.length; j++) {
                    ret.append("    ").append(j == level.index ? "> " : "  ").append(level.constructs[j]).append('\n');
                }
            }
        }
        return ret.toString();
    }

    /**
     * The mark leave returns to: the number of levels before the one it started.
     */
    private static final class State implements SchemaContext.State {
        final int depth;

        State(int depth) {
            this.depth = depth;
        }
    }

    /**
     * One level: the constructs of a content and the cursor over them.
     */
    private static final class Level {
        final SchemaConstruct[] constructs;

        int index = -1;

        /**
         * The type the construct under the cursor is handled as, or null for its own.
         */
        Type replacedType;

        Level(SchemaConstruct[] constructs) {
            this.constructs = constructs;
        }

        SchemaConstruct current() {
            return (index >= 0 && index < constructs.length) ? constructs[index] : null;
        }

        boolean move() {
            if (index + 1 >= constructs.length) {
                index = constructs.length;
                replacedType = null;
                return false;
            }
            moveTo(index + 1);
            return true;
        }

        void moveTo(int i) {
            index = i;
            replacedType = null;
        }
    }
}
