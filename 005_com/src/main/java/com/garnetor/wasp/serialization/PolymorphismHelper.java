/*
 * Finds the XML Schema type to use for a Java class when a value's runtime class may differ from
 * the one declared. Lookup goes through the schema repository for the class, then its
 * superclasses, then its direct interfaces, and records a mapping for the class when the match
 * came from an ancestor. When nothing is found and the surrounding type is anyType, anySimpleType
 * or a generated type, a new type in the generated package namespace is built from the array
 * component or from the bean properties and fields, recursing for each member. Generated type
 * names can be turned back into classes for deserialization, and isExtendedFrom decides whether
 * one type may stand in for another.
 */
package com.garnetor.wasp.serialization;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.TypeMappingContext;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;
import org.garnetor.xmlrpc.MessageCreatingException;

public class PolymorphismHelper {
    /**
     * <code>anyType</code> type in XML Schema namespace.
     */
    private static final QName ANY_TYPE = new QName("http://www.w3.org/2001/XMLSchema", "anyType");

    /**
     * SOAP Encoding namespace "Array" type.
     */
    private static final QName SOAPENC_ARRAY = new QName("http://schemas.xmlsoap.org/soap/encoding/", "Array");


    /**
     * Names of catch-all schema types across three XML Schema namespaces; a base type found here
     * accepts any derived value in isExtendedFrom.
     */
    private static final Set BASE_SCHEMA_TYPES = createBaseSchemaTypes();


    private static Set createBaseSchemaTypes() {
        Set baseSchemaTypes = new HashSet();
        baseSchemaTypes.add(ANY_TYPE);
        baseSchemaTypes.add(new QName("http://www.w3.org/2001/XMLSchema", "anySimpleType"));
        baseSchemaTypes.add(new QName("http://www.w3.org/2000/10/XMLSchema", "anyType"));
        baseSchemaTypes.add(new QName("http://www.w3.org/2000/10/XMLSchema", "anySimpleType"));
        baseSchemaTypes.add(new QName("http://www.w3.org/1999/XMLSchema", "anyType"));
        baseSchemaTypes.add(new QName("http://www.w3.org/1999/XMLSchema", "anySimpleType"));
        baseSchemaTypes.add(new QName("http://www.w3.org/1999/XMLSchema", "urType"));
        baseSchemaTypes.add(new QName("http://www.w3.org/1999/XMLSchema", "simpleType"));

        return baseSchemaTypes;
    }


    /**
     * Returns schema type for specified java class in schema repository.
     */
    private QName getSchemaTypeFromRepository(TypeMappingContext typeMappingContext, Class clazz)
            throws SchemaException {

        // Non-array classes are looked up only under Class.getName().
        if (!clazz.isArray()) {
            return typeMappingContext.getSchemaType(clazz.getName());
        }

        QName qname = typeMappingContext.getSchemaType(clazz.getName());

        if (qname != null) {
            return qname;
        }

        // Array not registered under its JVM name: look it up as "foo.bar.MyClass[]" instead
        StringBuffer buf = new StringBuffer();
        // The brackets are counted off the component chain. For example, String[][] gives count 2
        // and the name "java.lang.String[][]".
        int count = 0;
        while (clazz.isArray()) {
            clazz = clazz.getComponentType();
            ++count;
        }

        buf.append(clazz.getName());
        while (count-- > 0) {
            buf.append('[');
            buf.append(']');
        }

        return typeMappingContext.getSchemaType(buf.toString());
    }

    /**
     * Get schema type for specified java class stored in schema repository. It is done by
     * <ol>
     * <li>finding the nearest class in the superclass chain with already defined schema type</li>
     * <li>finding an interface of the class with already defined schema type</li>
     * </ol>
     * Generated types are accepted only for the class itself and only when matchGeneratedTypes is true.
     */
    private Type getTypeFromRepository(TypeMappingContext context,
                                       Class clazz, boolean matchGeneratedTypes) throws SchemaException {

        Class savedClazz = clazz;
        // Stays false on the first pass, so a direct hit for the class itself adds no mapping;
        // after that it is true, so a hit on a superclass or an interface maps the original class
        // to that type.
        boolean add = false;
        do {
            QName q = getSchemaTypeFromRepository(context, clazz);
            // Types in the generated package namespace are accepted only when the flag allows
            // them, which is only on the first pass for the class itself.
            if (q != null && (matchGeneratedTypes ||
                    !q.getNamespaceURI().equals("http://garnetor.com/package/"))) {

                Type t = context.getSchemaType(q);

                if (add) {
                    context.getSchema().addJavaSchemaTypeMapping(savedClazz.getName(), t);
                }

                return t;
            }

            clazz = clazz.getSuperclass();
            matchGeneratedTypes = false;// consider Generated for top-level only
            add = true; //add sub-class mapping to schema
        } while (clazz != null && clazz != Object.class);

        // Only the interfaces declared directly on the original class are tried. Each is searched
        // recursively through its own super-interfaces with generated types excluded, and the
        // first one that yields a type wins.
        Class[] interfaces = savedClazz.getInterfaces();
        for (int i = 0; i < interfaces.length; i++) {
            Type ret = getTypeFromRepository(context, interfaces[i], false);

            if (ret != null) {
                if (add) {
                    context.getSchema().addJavaSchemaTypeMapping(savedClazz.getName(), ret);
                }
                return ret;
            }
        }

        return null;
    }


    /**
     * Given a data class returns the schema type suitable for a serialization, or <code>null</code>.
     */
    public Type getClassSchemaType(SerializationContext context, Class dataClass)
            throws MessageCreatingException {

        Type contextType = context.getCurrentConstructSchemaType();
        QName contextTypeName = (contextType != null) ? contextType.getName() : null;

        return getSchemaType(context, dataClass, contextTypeName);
    }


    /**
     * Given a data class returns the schema type suitable for a deserialization, or <code>null</code>.
     */
    public Type getClassSchemaType(DeserializationContext context, Class dataClass)
            throws MessageCreatingException {

        Type contextType = context.getCurrentConstructSchemaType();
        QName contextTypeName = (contextType != null) ? contextType.getName() : null;

        return getSchemaType(context, dataClass, contextTypeName);
    }


    private Type getSchemaType(TypeMappingContext context, Class dataClass, QName contextTypeName)
            throws MessageCreatingException {

        try {
            // The repository, including ancestor types, always takes priority over generating a
            // new type.
            Type ret = getTypeFromRepository(context, dataClass, true);
            if (ret != null) {
                return ret;
            }

            // check whether wide mapping is allowed -> considering anyType or generated context type
            // otherwise it is not possible to generate less accurate schema type

            if (contextTypeName == null) {
                // no context type known
                return null;
            }

            boolean genSchema = false;

            // Only the current XML Schema namespace's anyType and anySimpleType allow generation
            // here, although isExtendedFrom accepts older namespaces too.
            if (contextTypeName.getNamespaceURI().equals("http://www.w3.org/2001/XMLSchema")) {
                String localPart = contextTypeName.getLocalPart();
                if (localPart.equals("anyType") || localPart.equals("anySimpleType")) {
                    genSchema = true;
                }
            } else if (contextTypeName.getNamespaceURI().equals("http://garnetor.com/package/")) {
                genSchema = true;// automatic polymorphism is possible
            }

            // Generate new schema type
            if (!genSchema) {
                return null;
            }

            // Any exception, including a MessageCreatingException from a nested member generation,
            // is wrapped in a new MessageCreatingException.
            return generateSchemaType(context, dataClass);
        } catch (Exception e) {
            throw new MessageCreatingException(e);
        }
    }


    /**
     * Builds the local name of a generated type. Each array level adds an "ArrayOf" prefix to the
     * component's Java name, so int[][] becomes "ArrayOfArrayOfint" and String[] becomes
     * "ArrayOfjava.lang.String".
     */
    private String getGeneratedTypeName(Class clazz) {
        if (clazz.isArray()) {
            return "ArrayOf" + getGeneratedTypeName(clazz.getComponentType());
        } else {
            return clazz.getName();
        }
    }


    private Class getGeneratedClass(DeserializationContext ctx, String typeName)
            throws ClassNotFoundException {

        // Reverses the "ArrayOf" prefixes: the seven-character prefix is stripped and the
        // component resolved recursively, and a zero-length array instance supplies the array
        // class, one level per prefix.
        if (typeName.startsWith("ArrayOf")) {
            Class component = getGeneratedClass(ctx, typeName.substring(7));
            return Array.newInstance(component, 0).getClass();
        }

        // Primitive and schema-primitive names are tried before class loading, so names such as
        // "int" resolve without the class loader.
        Class clazz = PrimitiveTypeAccessor.convertPrimitiveToJavaClass(typeName);
        if (clazz != null) {
            return clazz;
        }

        clazz = PrimitiveTypeAccessor.getPrimitiveClass("http://www.w3.org/2001/XMLSchema", typeName);
        if (clazz != null) {
            return clazz;
        }

        // Loads through the deserialization context's class loader and does not run static
        // initializers.
        return Class.forName(typeName, false, ctx.getClassLoader());
    }


    /**
     * @param context  of deserialization
     * @param typeName requested by reader
     * @return Generated type for requested typeName or <code>null</code> if it wasn't generated
     * @throws org.garnetor.xml.schema.SchemaException
     */
    public Type getGeneratedSchemaType(DeserializationContext context,
                                       QName typeName) throws SchemaException {
        try {

            // Types outside the generated package namespace are not handled here and give null.
            if (!"http://garnetor.com/package/".equals(typeName.getNamespaceURI())) {
                return null;
            }

            Class clazz = getGeneratedClass(context, typeName.getLocalPart());
            return generateSchemaType(context, clazz);
        } catch (SchemaException e) {
            throw e;
        } catch (Exception e) {
            throw new SchemaException(e);
        }
    }


    /**
     * Generates schema type for data class
     */
    private Type generateSchemaType(TypeMappingContext context, Class clazz)
            throws IntrospectionException, SchemaException, MessageCreatingException {

        // A type already stored under the Java class name is reused, so each class is generated at
        // most once per schema.
        Type newType = context.getSchema().getSchemaType(clazz.getName());
        if (newType != null) {//already generated
            return newType;
        }

        newType = new Type(new QName("http://garnetor.com/package/",
                getGeneratedTypeName(clazz)));

        newType.setJavaTypeName(clazz.getName());

        // The type and its Java mapping are registered before any member types are resolved, so
        // the new type is already in the schema while the recursive member lookups run.
        context.getSchema().addSchemaType(newType);

        context.getSchema().addJavaSchemaTypeMapping(clazz.getName(), newType);

        if (clazz.isArray()) {
            // arrays in java are "SOAP Array" in soap
            newType.setKind((short) 35);
            // Only one dimension is declared, even for multi-dimensional arrays; for int[][] the
            // item member's type is itself the generated array type for int[].
            newType.setDimensions(1);
            newType.setBaseType(context.getSchemaType(SOAPENC_ARRAY));

            QName memberQName = new QName(null, "item");
            Member[] constructs = new Member[]{
                    new Member(memberQName, getSchemaType(context, clazz.getComponentType(),
                            ANY_TYPE), true)};

            // A maxOccurs of -1 lets the item member repeat any number of times.
            constructs[0].setMaxOccurs(-1);
            newType.setSubconstructs(constructs);
        } else if (clazz != Object.class) {
            newType.setKind((short) 35);

            // Each entry maps a member name to either a PropertyDescriptor or a Field, and members
            // are created in the map's iteration order.
            Map properties = WaspSerializationHelper.getProperties(clazz);
            int size = properties.size();

            int pos = 0;
            Member[] constructs = new Member[size];
            Iterator iterator = properties.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String name = (String) entry.getKey();
                Object accessor = entry.getValue();

                Class memberClass;
                if (accessor instanceof PropertyDescriptor) {
                    PropertyDescriptor pd = (PropertyDescriptor) accessor;
                    memberClass = pd.getPropertyType();
                } else {
                    Field f = (Field) accessor;
                    memberClass = f.getType();
                }

                QName memberQName = new QName(null, name);

                // With anyType as the context, a member class with no repository type is generated
                // in turn, which can recurse through the whole object graph.
                Type memberType = getSchemaType(context, memberClass, ANY_TYPE);
                if (memberType == null) {
                    throw new RuntimeException("Can not get schema type for " + memberClass + " in " + context.toString());
                }
                constructs[pos++] = new Member(memberQName, memberType, true);
            }

            newType.setSubconstructs(constructs);
        }

        return newType;
    }


    /**
     * Decides whether a value typed polymorphismType may be used where baseType is expected. A
     * catch-all or generated base accepts anything, and so does a generated value type. Otherwise
     * the value type's base-type chain is followed until a name equals the base's name. For
     * example, if B's base type is A, then isExtendedFrom(B, A) fails on B and then matches on A.
     */
    public static boolean isExtendedFrom(Type polymorphismType, Type baseType) {

        // A null on either side never counts as derived.
        if (polymorphismType == null || baseType == null) {
            return false;
        }

        QName name = baseType.getName();
        if (name != null) {
            // anyType or anySimpleType base types
            if (BASE_SCHEMA_TYPES.contains(name)) {
                return true;
            }

            // generated base type
            if ("http://garnetor.com/package/".equals(name.getNamespaceURI())) {
                return true;
            }
        }

        // generated polymorphism type  - can be ancestor of data class
        name = polymorphismType.getName();
        if (name != null && "http://garnetor.com/package/".equals(name.getNamespaceURI())) {
            return true;
        }

        do {
            if (polymorphismType.getName() != null &&
                    polymorphismType.getName().equals(baseType.getName())) {

                return true;
            }

            polymorphismType = polymorphismType.getBaseType();
        } while (polymorphismType != null);

        return false;
    }

}
