package com.garnetor.xml.schema;

import com.garnetor.xml.schema.util.XMLSchemaUtil;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.garnetor.xml.schema.Attribute;
import org.garnetor.xml.schema.AttributeGroup;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.Schema;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xml.schema.Type;

/**
 * Rewrites a resolved schema into the shape its readers expect. Inheritance stays with the base
 * type: readers join a derived type's content with its base's themselves (see
 * XMLSchemaUtil.getAllSubconstructs), so no step copies base content into a derived type, except
 * the content of soapenc:Array, which those readers never join.
 */
final class SchemaSimplification {

    private static final short SEQUENCE = 35;

    private static final short GROUP_REF = 36;

    private static final short ALL = 37;

    private static final short CHOICE = 38;

    private static final short WILDCARD = 39;

    private SchemaSimplification() {
    }

    /**
     * Flattens the model groups. A type whose content is a group reference takes the group's
     * content; a nested unnamed group that occurs exactly once is merged into an enclosing group
     * of its own kind (a sequence in a sequence, a choice in a choice), and, when it is the only
     * particle of a group or of a type without a base type, the enclosing one takes its kind and
     * particles. A derived type keeps its kind, since readers join it with its base only as a
     * sequence; the set is not used here.
     */
    static void simplifySeqAllChoices(Schema schema, Set simplifiedExtensionTypes) {
        List groups = new ArrayList();
        List types = collect(schema, groups);
        Map done = new IdentityHashMap();
        for (int i = 0; i < groups.size(); i++) {
            flatten((Type) groups.get(i), done);
        }
        for (int i = 0; i < types.size(); i++) {
            Type type = (Type) types.get(i);
            if (type.getKind() == GROUP_REF && type.getReferencedConstruct() instanceof Type) {
                XMLSchemaUtil.flatGroupType(type);
            }
            flatten(type, done);
        }
    }

    /**
     * Types derived by complex content extension, each once and after its base: the occurrence
     * bounds of the type's own model group belong to that group, not to the type (a repeating
     * type reads as an array), so a repeating own sequence becomes a nested group and the type
     * occurs once. The types done are recorded in the set.
     */
    static void simplifyExtensions(Schema schema, Set simplifiedExtensionTypes) {
        List types = collect(schema, new ArrayList());
        for (int i = 0; i < types.size(); i++) {
            simplifyExtension((Type) types.get(i), simplifiedExtensionTypes);
        }
    }

    /**
     * Types derived by complex content restriction, each once: a restriction of soapenc:Array
     * without a model group of its own takes the array's content (readers never join
     * soapenc:Array content in); other restrictions keep the content they state. The types done
     * are recorded in the set.
     */
    static void simplifyRestrictions(Schema schema, Set simplifiedExtensionTypes) {
        List types = collect(schema, new ArrayList());
        for (int i = 0; i < types.size(); i++) {
            Type type = (Type) types.get(i);
            Type base = type.getBaseType();
            if (base == null || !type.isInheritedByRestriction() || !isModelGroup(type)
                || simplifiedExtensionTypes.contains(type)) {
                continue;
            }
            simplifiedExtensionTypes.add(type);
            SchemaConstruct[] own = type.getSubconstructs();
            SchemaConstruct[] inherited = base.getSubconstructs();
            if (XMLSchemaUtil.SOAPENC_ARRAY.equals(base.getName()) && (own == null || own.length == 0)
                && inherited != null) {
                type.setKind(SEQUENCE);
                type.setSubconstructs((SchemaConstruct[]) inherited.clone());
            }
        }
    }

    /**
     * Marks the model groups that may match no element at all (a choice with an alternative
     * that may be absent, a sequence or all whose particles all may be absent) as optional
     * (minOccurs 0), which does not change what they match: nested groups, named groups and choice
     * types. The type of a structure keeps its bounds.
     */
    static void enhanceSeqAllChoices(Schema schema) {
        List groups = new ArrayList();
        List types = collect(schema, groups);
        Map done = new IdentityHashMap();
        for (int i = 0; i < groups.size(); i++) {
            enhance((Type) groups.get(i), done, true);
        }
        for (int i = 0; i < types.size(); i++) {
            Type type = (Type) types.get(i);
            enhance(type, done, type.getKind() == CHOICE);
        }
    }

    /**
     * Replaces the attribute group references of every type, and the nested groups of every
     * global attribute group, by the attributes they hold; an attribute named twice is kept
     * once, the type's own first.
     */
    static void simplifyAttributeGroups(Schema schema) {
        List types = collect(schema, new ArrayList());
        for (int i = 0; i < types.size(); i++) {
            Type type = (Type) types.get(i);
            if (type.getAttributeGroups() != null) {
                List attributes = new ArrayList();
                addAttributes(attributes, type.getAttributes(), type.getAttributeGroups(), new IdentityHashMap());
                type.setAttributes((Attribute[]) attributes.toArray(new Attribute[attributes.size()]));
                type.setAttributeGroups(null);
            }
        }
        for (Iterator ns = schema.getNamespaces().iterator(); ns.hasNext();) {
            for (Iterator i = schema.getAttributeGroups((String) ns.next()); i.hasNext();) {
                AttributeGroup group = (AttributeGroup) i.next();
                if (group.getAttributeGroups() != null) {
                    List attributes = new ArrayList();
                    Map visited = new IdentityHashMap();
                    visited.put(group, group);
                    addAttributes(attributes, group.getAttributes(), group.getAttributeGroups(), visited);
                    group.setAttributes((Attribute[]) attributes.toArray(new Attribute[attributes.size()]));
                    group.setAttributeGroups(null);
                }
            }
        }
    }

    /**
     * Returns the global types and the anonymous types of elements, each once, and adds the
     * named model groups to groups.
     */
    private static List collect(Schema schema, List groups) {
        List types = new ArrayList();
        Map seen = new IdentityHashMap();
        for (Iterator ns = schema.getNamespaces().iterator(); ns.hasNext();) {
            String namespace = (String) ns.next();
            for (Iterator i = schema.getGroups(namespace); i.hasNext();) {
                Type group = (Type) i.next();
                if (seen.put(group, group) == null) {
                    groups.add(group);
                    collectNested(group, types, seen);
                }
            }
            for (Iterator i = schema.getTypes(namespace); i.hasNext();) {
                addType((Type) i.next(), types, seen);
            }
            for (Iterator i = schema.getElements(namespace); i.hasNext();) {
                Type type = ((Member) i.next()).getType();
                if (type != null) {
                    addType(type, types, seen);
                }
            }
        }
        return types;
    }

    private static void addType(Type type, List types, Map seen) {
        if (seen.put(type, type) == null) {
            types.add(type);
            collectNested(type, types, seen);
        }
    }

    /**
     * Adds the anonymous types of the elements in the content of the construct, at any depth.
     */
    private static void collectNested(Type construct, List types, Map seen) {
        SchemaConstruct[] particles = construct.getSubconstructs();
        if (particles == null || !isModelGroup(construct)) {
            return;
        }
        for (int i = 0; i < particles.length; i++) {
            if (particles[i] instanceof Member) {
                Type type = ((Member) particles[i]).getType();
                if (type != null && type.getName() == null) {
                    addType(type, types, seen);
                }
            } else if (particles[i] instanceof Type && seen.put(particles[i], particles[i]) == null) {
                collectNested((Type) particles[i], types, seen);
            }
        }
    }

    private static boolean isModelGroup(Type type) {
        short kind = type.getKind();
        return kind == SEQUENCE || kind == GROUP_REF || kind == ALL || kind == CHOICE;
    }

    /**
     * Tells whether the construct is an unnamed sequence, all or choice written in place that
     * occurs exactly once.
     */
    private static boolean isPlainGroup(SchemaConstruct construct) {
        if (!(construct instanceof Type) || construct.getName() != null || construct.getReferencedConstruct() != null) {
            return false;
        }
        Type type = (Type) construct;
        short kind = type.getKind();
        return (kind == SEQUENCE || kind == ALL || kind == CHOICE) && type.getMinOccurs() == 1
            && type.getMaxOccurs() == 1;
    }

    /**
     * Flattens the nested groups of the content, innermost first.
     */
    private static void flatten(Type group, Map done) {
        short kind = group.getKind();
        if ((kind != SEQUENCE && kind != ALL && kind != CHOICE) || done.put(group, group) != null) {
            return;
        }
        SchemaConstruct[] particles = group.getSubconstructs();
        if (particles == null) {
            return;
        }
        List content = new ArrayList();
        boolean changed = false;
        for (int i = 0; i < particles.length; i++) {
            SchemaConstruct particle = particles[i];
            if (particle instanceof Type && particle.getName() == null) {
                flatten((Type) particle, done);
            }
            if (kind != ALL && isPlainGroup(particle) && ((Type) particle).getKind() == kind) {
                addAll(content, ((Type) particle).getSubconstructs(), group);
                changed = true;
            } else {
                content.add(particle);
            }
        }
        if (content.size() == 1 && isPlainGroup((SchemaConstruct) content.get(0)) && group.getBaseType() == null) {
            Type inner = (Type) content.get(0);
            group.setKind(inner.getKind());
            content.clear();
            addAll(content, inner.getSubconstructs(), group);
            changed = true;
        }
        if (changed) {
            group.setSubconstructs((SchemaConstruct[]) content.toArray(new SchemaConstruct[content.size()]));
        }
    }

    private static void addAll(List content, SchemaConstruct[] particles, Type parent) {
        if (particles != null) {
            for (int i = 0; i < particles.length; i++) {
                particles[i].setParent(parent);
                content.add(particles[i]);
            }
        }
    }

    private static void simplifyExtension(Type type, Set simplified) {
        Type base = type.getBaseType();
        if (base == null || !type.isInheritedByExtension() || !isModelGroup(type) || simplified.contains(type)) {
            return;
        }
        simplified.add(type);
        simplifyExtension(base, simplified);
        if (type.getKind() != SEQUENCE || (type.getMinOccurs() == 1 && type.getMaxOccurs() == 1)) {
            return;
        }
        SchemaConstruct[] own = type.getSubconstructs();
        if (own != null && own.length > 0) {
            Type group = new Type();
            group.setKind(SEQUENCE);
            group.setMinOccurs(type.getMinOccurs());
            group.setMaxOccurs(type.getMaxOccurs());
            for (int i = 0; i < own.length; i++) {
                own[i].setParent(group);
            }
            group.setSubconstructs(own);
            type.setSubconstructs(null);
            type.addSubconstruct(group);
        }
        type.setMinOccurs(1);
        type.setMaxOccurs(1);
    }

    /**
     * Marks the nested groups of the content, innermost first, then the group itself if mark is
     * set.
     */
    private static void enhance(Type group, Map done, boolean mark) {
        if (done.put(group, group) != null) {
            return;
        }
        SchemaConstruct[] particles = group.getSubconstructs();
        for (int i = 0; particles != null && isModelGroup(group) && i < particles.length; i++) {
            SchemaConstruct particle = particles[i];
            if (particle instanceof Type && particle.getName() == null && particle.getReferencedConstruct() == null) {
                enhance((Type) particle, done, true);
            }
        }
        if (mark && group.getMinOccurs() > 0 && contentMayBeEmpty(group, new IdentityHashMap())) {
            group.setMinOccurs(0);
        }
    }

    /**
     * Tells whether the particle may match no element.
     */
    private static boolean mayBeEmpty(SchemaConstruct particle, Map inProgress) {
        if (!(particle instanceof Type)) {
            return particle instanceof Member && ((Member) particle).getMinOccurs() == 0;
        }
        Type type = (Type) particle;
        if (type.getMinOccurs() == 0) {
            return true;
        }
        if (type.getKind() == WILDCARD) {
            return false;
        }
        if (type.getKind() == GROUP_REF) {
            SchemaConstruct ref = type.getReferencedConstruct();
            return ref instanceof Type && mayBeEmpty(ref, inProgress);
        }
        return contentMayBeEmpty(type, inProgress);
    }

    /**
     * Tells whether the content of the model group may match no element; a group met again
     * while it is being looked at counts as not empty.
     */
    private static boolean contentMayBeEmpty(Type group, Map inProgress) {
        short kind = group.getKind();
        if ((kind != SEQUENCE && kind != ALL && kind != CHOICE) || inProgress.put(group, group) != null) {
            return false;
        }
        SchemaConstruct[] particles = group.getSubconstructs();
        boolean ret = true;
        if (particles != null && particles.length > 0) {
            ret = kind != CHOICE;
            for (int i = 0; i < particles.length; i++) {
                if (mayBeEmpty(particles[i], inProgress) == (kind == CHOICE)) {
                    ret = kind == CHOICE;
                    break;
                }
            }
        }
        inProgress.remove(group);
        return ret;
    }

    /**
     * Adds the attributes, then those of the groups (following references and nested groups, each
     * group once), skipping names already added.
     */
    private static void addAttributes(List ret, Attribute[] attributes, AttributeGroup[] groups, Map visited) {
        if (attributes != null) {
            for (int i = 0; i < attributes.length; i++) {
                if (attributes[i] != null && !containsName(ret, attributeName(attributes[i]))) {
                    ret.add(attributes[i]);
                }
            }
        }
        if (groups == null) {
            return;
        }
        for (int i = 0; i < groups.length; i++) {
            AttributeGroup group = groups[i];
            while (group != null && group.getReferencedConstruct() instanceof AttributeGroup) {
                group = group.getReferencedAttributeGroup();
            }
            if (group != null && visited.put(group, group) == null) {
                addAttributes(ret, group.getAttributes(), group.getAttributeGroups(), visited);
            }
        }
    }

    private static QName attributeName(Attribute attribute) {
        if (attribute.getName() == null && attribute.getReferencedConstruct() != null) {
            return attribute.getReferencedConstruct().getName();
        }
        return attribute.getName();
    }

    private static boolean containsName(List attributes, QName name) {
        if (name == null) {
            return false;
        }
        for (int i = 0; i < attributes.size(); i++) {
            if (name.equals(attributeName((Attribute) attributes.get(i)))) {
                return true;
            }
        }
        return false;
    }
}
