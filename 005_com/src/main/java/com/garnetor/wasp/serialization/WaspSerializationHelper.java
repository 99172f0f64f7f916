/*
 * Static helpers that move SOAP message parts between Java objects and both the XML
 * Tokenizer/TokenWriter streams and the encoding tokenizer/writer pair. Every write and read
 * method pushes a schema construct onto the context (the given Member, or one built from an
 * element name and type), runs the serializer or deserializer, then pops that state with leave.
 * Reads register values carrying an id for reference resolution and turn reference-only elements
 * into deferred references. The class also caches per-class bean properties and fields, derives
 * Java member names from schema constructs, and loads .xmap mapping documents.
 */
package com.garnetor.wasp.serialization;

import com.garnetor.transport.util.URLDecoder;
import com.garnetor.util.ElementHelper;
import com.garnetor.xml.TokenPool;
import com.ixretia.wasp.rpc.EncExceptionDeserializer;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.transport.client.Endpoint;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.Deserializer;
import org.garnetor.wasp.serialization.SchemaContext;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.types.MessageAttachment;
import org.garnetor.wasp.wsdl.SOAPMethodInfo;
import org.garnetor.xml.Token;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.garnetor.xmlrpc.encoding.EncodingToken;
import org.garnetor.xmlrpc.encoding.EncodingTokenWriter;
import org.garnetor.xmlrpc.encoding.EncodingTokenizer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WaspSerializationHelper
{

    /**
     * Unwraps a JAX-RPC holder so that the held value, not the holder, is written; when the part's
     * partType is 3, the holder is also emptied. The schema scope comes from init, where
     * forWrapper picks the in- or out-side schema element of the part, with schemaType as the
     * fallback member name.
     */
    public static void writeParam(TokenWriter writer, Object val, SOAPMethodInfo.PartInfo paramInfo, SerializationContext serCtx, QName name, QName schemaType, boolean forWrapper) throws MessageCreatingException
    {
        try
        {
            if (JaxRPC.isHolder(val))
            {
                Object holder = val;
                val = JaxRPC.getHolderValue(val);
                // The value has already been taken out, so clearing the holder does not change
                // what gets serialized.
                if (paramInfo.partType == 3)
                    JaxRPC.setHolderValue(holder, null);
            }
            SchemaContext.State s = init(serCtx, paramInfo, schemaType, forWrapper);
            SerializationHelper.serialize(writer, val, serCtx);
            serCtx.leave(s);
        } catch (MessageProcessingException e)
        {
            throw new MessageCreatingException(e);
        } catch (IllegalAccessException e)
        {
            throw new MessageCreatingException(e);
        }
    }

    /**
     * Writes obj under the given member, or, when member is null, under a new Member(elementName,
     * type, true) pushed for this call only.
     */
    public static void writeObject(TokenWriter writer, Object obj, SerializationContext serCtx, Member member, Type type, QName elementName)
            throws MessageCreatingException
    {
        try
        {
            SchemaContext.State s;
            if(member!=null)
                s = serCtx.putSchemaConstruct(member);
            else
                s = serCtx.putSchemaConstruct(new Member(elementName, type, true));
            SerializationHelper.serialize(writer, obj, serCtx);
            serCtx.leave(s);
        } catch (MessageProcessingException e)
        {
            throw new MessageCreatingException(e);
        }
    }

    /**
     * Scopes the call the same way as writeObject, but walks obj with
     * SerializationHelper.grabReferences instead of writing it. The fallback Member here is built
     * without the boolean argument.
     */
    public static void grabReferences(Object obj, SerializationContext serCtx, Member member, Type type, QName elementName)
            throws MessageCreatingException
    {
        try
        {
            SchemaContext.State s;
            if(member!=null)
                s = serCtx.putSchemaConstruct(member);
            else
                s = serCtx.putSchemaConstruct(new Member(elementName, type));
            SerializationHelper.grabReferences(obj, serCtx);
            serCtx.leave(s);
        } catch (MessageProcessingException e)
        {
            throw new MessageCreatingException(e);
        }
    }

    /**
     * The encoding-writer counterpart of the TokenWriter writeParam, with the same holder
     * unwrapping and scoping; serialize gets an extra null argument.
     */
    public static void writeParam(EncodingTokenWriter xtw, Object parameterTypeValue, SOAPMethodInfo.PartInfo paramInfo, SerializationContext serCtx, QName childQName, QName resultSchemaType, boolean wrapped) throws MessageCreatingException
    {
        try
        {
            if (JaxRPC.isHolder(parameterTypeValue))
            {
                Object holder = parameterTypeValue;
                parameterTypeValue = JaxRPC.getHolderValue(parameterTypeValue);
                if (paramInfo.partType == 3)
                    JaxRPC.setHolderValue(holder, null);
            }
            SchemaContext.State s = init(serCtx, paramInfo, resultSchemaType, wrapped);
            SerializationHelper.serialize(xtw, parameterTypeValue, null, serCtx);
            serCtx.leave(s);
        } catch (MessageProcessingException e)
        {
            throw new MessageCreatingException(e);
        } catch (IllegalAccessException e)
        {
            throw new MessageCreatingException(e);
        }
    }

    /**
     * The encoding-writer counterpart of the TokenWriter writeObject, with the same member
     * fallback.
     */
    public static void writeObject(EncodingTokenWriter xtw, Object obj, SerializationContext serCtx, Member member, Type type, QName elementName)
            throws MessageCreatingException
    {
        try
        {
            SchemaContext.State s;
            if(member!=null)
                s = serCtx.putSchemaConstruct(member);
            else
                s = serCtx.putSchemaConstruct(new Member(elementName, type, true));
            SerializationHelper.serialize(xtw, obj, null, serCtx);
            serCtx.leave(s);
        } catch (MessageProcessingException e)
        {
            throw new MessageCreatingException(e);
        }
    }

    /**
     * Reads the current start token into a pooled Token and takes its id before deserializing. The
     * read is scoped under member, or under a Member named by the element's namespace and local
     * name. After the element is read, a non-null id is mapped to the result in the context, so
     * references elsewhere in the message can resolve to it. The pooled token goes back to the
     * pool in finally, even when reading fails.
     */
    public static Object deserialize(Tokenizer xtk, Class clazz, DeserializationContext deserializationContext, Type type, Member member) throws MessageProcessingException, TokenizerException, IOException
    {
        Token tk = TokenPool.getToken();
        try
        {
        xtk.readToken(tk);

        String id = SerializationHelper.getId(tk);
        SchemaContext.State s;
        if(member!=null)
        	s = deserializationContext.putSchemaConstruct(member);
        else
        	s = deserializationContext.putSchemaConstruct(new Member(new QName(xtk.getNamespace(), xtk.getLocalName()), type));
        
        Object ret = SerializationHelper.deserializeElement(xtk, tk, clazz, deserializationContext);
        deserializationContext.leave(s);

        if (id != null)
            deserializationContext.setReferencedValue(id, ret);

        return ret;
        } finally
        {
            com.garnetor.xml.TokenPool.releaseToken(tk);
        }
    }

    /**
     * Gets a deserialization chain for clazz from the context and takes its next deserializer of
     * the Deserializer mechanism type. It passes the chain on so that deserializer can delegate
     * further. The chain is released to the context before the schema scope is left. Unlike the
     * Tokenizer variant, no token is read here; the id comes from the tokenizer's current
     * position.
     */
    public static Object deserialize(org.garnetor.xmlrpc.encoding.EncodingTokenizer xtk, Class clazz, DeserializationContext deserializationContext, Type type, Member member) throws MessageProcessingException
    {

        String id = xtk.getID();
        SchemaContext.State s;
        if(member!=null)
        	s = deserializationContext.putSchemaConstruct(member);
        else
        	s = deserializationContext.putSchemaConstruct(new Member(new QName(xtk.getTokenNamespaceURI(), xtk.getTokenName()), type));
        DeserializationChain chain = deserializationContext.getDeserializationChain(clazz);
        Deserializer deser = (Deserializer) chain.getNextDeserializerAs(Deserializer.MECHANISM_TYPE);
        Object ret = deser.deserialize(xtk, clazz, deserializationContext, chain);
        deserializationContext.releaseDeserializationChain(chain);
        deserializationContext.leave(s);

        if (id != null)
            deserializationContext.setReferencedValue(id, ret);

        return ret;
    }

    /**
     * Works like the encoding deserialize, except that the chain's last deserializer is first
     * replaced by the shared EncExceptionDeserializer.
     */
    public static Object deserializeFault(org.garnetor.xmlrpc.encoding.EncodingTokenizer xtk, Class clazz, DeserializationContext deserializationContext, Type type, Member member) throws MessageProcessingException
    {
        String id = xtk.getID();
        SchemaContext.State s;
        if(member!=null)
        	s = deserializationContext.putSchemaConstruct(member);
        else
        	s = deserializationContext.putSchemaConstruct(new Member(new QName(xtk.getTokenNamespaceURI(), xtk.getTokenName()), type));
        DeserializationChain chain = deserializationContext.getDeserializationChain(clazz);
        chain = getFaulChain(chain);
        Deserializer deser = (Deserializer) chain.getNextDeserializerAs(Deserializer.MECHANISM_TYPE);
        Object ret = deser.deserialize(xtk, clazz, deserializationContext, chain);
        deserializationContext.releaseDeserializationChain(chain);
        deserializationContext.leave(s);

        if (id != null)
            deserializationContext.setReferencedValue(id, ret);

        return ret;
    }
    /**
     * A single instance is shared by every call to getFaulChain, from any thread.
     */
    private static final EncExceptionDeserializer xmlExceptionDeserializer = new EncExceptionDeserializer();
    /**
     * Changes the chain in place and returns the same object; the cast requires the context to
     * hand out DeserializationChainImpl chains.
     */
    private static DeserializationChain getFaulChain(DeserializationChain chain)
    {
        ((DeserializationChainImpl) chain).replaceLast(xmlExceptionDeserializer);
        return chain;
    }

    /**
     * When the element carries a reference, the holder is registered as a pending HolderReference
     * to be filled once the target is read. The next token must then be the element's end token,
     * so a reference element may have no content. Otherwise the element is deserialized as the
     * holder's value class and stored in the holder. IllegalAccessException from holder reflection
     * becomes a MessageProcessingException.
     */
    public static void deserializeHolder(Tokenizer xtk, Object holder, DeserializationContext deserializationContext, Type type, Member member) throws MessageProcessingException, TokenizerException, IOException
    {

        Token tk = TokenPool.getToken();
        xtk.readToken(tk);

        try
        {
            Class clazz = JaxRPC.getHolderValueClass(holder);
            String ref = SerializationHelper.getReference(tk);
            if (ref != null)
            {
                deserializationContext.addReference(ref, new HolderReference(holder, type));
                if (xtk.next() != Tokenizer.END_TOKEN)
                    throw new MessageProcessingException("There should be no content in reference");
            } else
            {
                JaxRPC.setHolderValue(holder, deserialize(xtk, clazz, deserializationContext, type, member));
            }
        } catch (IllegalAccessException e)
        {
            throw new MessageProcessingException(e);
        } finally
        {
            TokenPool.releaseToken(tk);
        }
    }

    /**
     * Makes the same choice from the tokenizer's current token: REFERENCE registers a
     * HolderReference under its reference string, and anything else is deserialized directly into
     * the holder. No content check is made for references here.
     */
    public static void deserializeHolder(org.garnetor.xmlrpc.encoding.EncodingTokenizer xtk, Object holder, DeserializationContext deserializationContext, Type type, Member member) throws MessageProcessingException
    {
        try
        {
            Class clazz = JaxRPC.getHolderValueClass(holder);
            if (xtk.getCurrentToken() == EncodingToken.REFERENCE)
            {
                String ref = xtk.getReference();
                deserializationContext.addReference(ref, new HolderReference(holder, type));
            } else
            {
                JaxRPC.setHolderValue(holder, deserialize(xtk, clazz, deserializationContext, type, member));
            }
        } catch (IllegalAccessException e)
        {
            throw new MessageProcessingException(e);
        }
    }

    /**
     * Attachment data is never read inline. A nil element sets null data; any other element must
     * carry a regular reference, or failing that a DIME reference. That reference is registered as
     * a MessageAttachmentReference with the XML Schema base64Binary type, to be filled later. For
     * both nil and reference elements the next token must be the end token.
     */
    public static void deserializeMessageAttachment(Tokenizer xtk, MessageAttachment ma, DeserializationContext deserializationContext)
            throws MessageProcessingException, TokenizerException, IOException
    {
        Token tk = TokenPool.getToken();
        try
        {
        xtk.readToken(tk);

        if (SerializationHelper.isNil(tk))
        {
            ma.setData(null);
        } else
        {
            String ref = SerializationHelper.getReference(tk);
            if (ref == null)
                ref = SerializationHelper.getDimeReference(tk);
            if (ref == null)
                throw new MessageProcessingException("MessageAttachment can be deserialized only from a reference");
            else
            {
                try
                {
                    deserializationContext.addReference(ref,
                            new MessageAttachmentReference(ma, deserializationContext.getSchemaType(new QName("http://www.w3.org/2001/XMLSchema", "base64Binary"))));
                } catch (SchemaException e)
                {
                    throw new MessageProcessingException(e);
                }
            }

        }
        if (xtk.next() != Tokenizer.END_TOKEN)
            throw new MessageProcessingException("There should be no content in reference");
        } finally
        {
            com.garnetor.xml.TokenPool.releaseToken(tk);
        }
    }

    /**
     * NULL sets null data, REFERENCE registers a deferred MessageAttachmentReference typed
     * base64Binary, and any other token is rejected; no token is read or skipped.
     */
    public static void deserializeMessageAttachment(org.garnetor.xmlrpc.encoding.EncodingTokenizer xtk, MessageAttachment ma, DeserializationContext deserializationContext)
            throws MessageProcessingException, IOException
    {

        int token = xtk.getCurrentToken();

        if (token == EncodingToken.NULL)
        {
            ma.setData(null);
        } else
        {
            if (token == EncodingToken.REFERENCE)
            {
                String ref = xtk.getReference();
                try
                {
                    deserializationContext.addReference(ref,
                            new MessageAttachmentReference(ma, deserializationContext.getSchemaType(new QName("http://www.w3.org/2001/XMLSchema", "base64Binary"))));
                } catch (SchemaException e)
                {
                    throw new MessageProcessingException(e);
                }
            } else
                throw new MessageProcessingException("MessageAttachment can be deserialized only from a reference");
        }
    }

    /**
     * Per-class property maps: this one includes inherited members, and classDeclaredProperties
     * holds declared-only maps. Each map is guarded by synchronizing on itself, and entries live
     * until clearProperties.
     */
    private static Map classProperties = new HashMap();
    private static Map classDeclaredProperties = new HashMap();
    /**
     * When true, bean introspection is skipped and only fields are collected, non-public ones
     * included, which getField then reads by forcing accessibility.
     */
    static boolean serializePrivateFields = false;
    public static final boolean serializePrivateFields() {
		return serializePrivateFields;
	}
    /**
     * Returns Map of all properties of specified class,
     * including those of its superclasses and interfaces.
     * <p>
     * In addition to the properties, non-static, non-final,
     * non-transient public fields are added too.
     * </p>
     *
     */
    public static Map getProperties(Class cls) throws IntrospectionException {
    	return getProperties(cls, true);
    }

    /**
     * Builds the map at most once per class and inherit flag while holding that cache's lock, so
     * concurrent first calls do not compute it twice. Every caller gets the same cached map
     * instance, so a change to it is seen by all later callers.
     */
    public static Map getProperties(Class cls, boolean inherit) throws IntrospectionException
    {
    	if (inherit)
    	{
			synchronized (classProperties) {
				Map props = (Map) classProperties.get(cls);
				if (props != null)
					return props;

				// A capacity of 47 with load factor 0.75 gives a resize threshold of 35 entries.
				props = new HashMap(47, 0.75f);

				setProperties(cls, props, true);
				classProperties.put(cls, props);
				return props;
			}
    	}
    	else
    	{
			synchronized (classDeclaredProperties) {
				Map props = (Map) classDeclaredProperties.get(cls);
				if (props != null)
					return props;

				props = new HashMap(47, 0.75f);

				setProperties(cls, props, false);
				classDeclaredProperties.put(cls, props);
				return props;
			}
    	}
    }

    /**
     * Fills props with property names mapped to either a PropertyDescriptor or a Field. With
     * inherit, the superclass (unless it is Object) and every interface are processed first,
     * recursively. The class's own descriptors are then put last and overwrite inherited ones of
     * the same name, while fields only fill names still free.
     */
    static void setProperties(Class cls, Map props, boolean inherit) throws IntrospectionException {

        PropertyDescriptor[] ropds;
        
        if(serializePrivateFields)
            ropds = new PropertyDescriptor[] {};
        else
        {
            if (cls.isInterface()) {
                BeanInfo info = Introspector.getBeanInfo(cls, null);
                ropds = info.getPropertyDescriptors();
            } else {
                // Object has no schema mapping, so it is rejected; the recursion never reaches it,
                // so this fires only when Object is passed in directly.
                if (cls == Object.class)
                    throw new IntrospectionException(
                            "Due to undefined mapping between java.lang.Object.class and XML Schema Ixretia Server can not send instance of java.lang.Object.");
                // The stop class is Object when inheriting, so inherited bean properties are
                // included; otherwise it is the direct superclass, limiting descriptors to those
                // this class adds.
                BeanInfo info = Introspector.getBeanInfo(cls, inherit?Object.class:cls.getSuperclass());
                ropds = info.getPropertyDescriptors();
            }
        }
        

        
        if (inherit)
        {
            Class superC;
            Class[] ifaces;
            
            superC = cls.getSuperclass();
            ifaces = cls.getInterfaces();
            
            if (superC != null && superC != Object.class) {
                setProperties(superC, props, inherit);
            }
            if (ifaces != null) {
                for (int i = 0; i < ifaces.length; i++) {
                    setProperties(ifaces[i], props, inherit);
                }
            }
        }
        Field[] fields = cls.getDeclaredFields();

        String propName;

        boolean skip;
        PropertyDescriptor ropd;
        Method method;

        // A descriptor is kept when at least one of its read or write methods is public and
        // non-static, so read-only and write-only properties both qualify.
        for (int i = 0, length = ropds.length; i < length; i++) {
            skip = true;
            ropd = ropds[i];
            method = ropd.getWriteMethod();
            if (method != null
                && ((Modifier.isPublic(method.getModifiers()) && !Modifier
                    .isStatic(method.getModifiers())))) {
                skip = false;
            }
            method = ropd.getReadMethod();
            if (method != null
                && ((Modifier.isPublic(method.getModifiers()) && !Modifier
                    .isStatic(method.getModifiers())))) {
                skip = false;
            }
            if (skip) {
                continue;
            }

            propName = ropds[i].getName();

            props.put(propName, ropd);
        }
        
        int modifiers;

        // Outside private-field mode only public fields pass; transient, static and final fields
        // are always left out.
        for (int i = 0, length = fields.length; i < length; i++) {
            modifiers = fields[i].getModifiers();

            if(!serializePrivateFields)
                if (!Modifier.isPublic(modifiers))
                    continue;
            if (Modifier.isTransient(modifiers))
                continue;
            if (Modifier.isStatic(modifiers))
                continue;
            if (Modifier.isFinal(modifiers))
                continue;

            String shortName = fields[i].getName();
            int p = shortName.lastIndexOf('.');
            if (p >= 0) {
                shortName = shortName.substring(p);
            }
            if (!props.containsKey(shortName)) {
                props.put(shortName, fields[i]);
            }
        }
    }

    /**
     * Cached maps reflect the serializePrivateFields value in force when they were built, so both
     * caches must be cleared for a change of that flag to affect later lookups.
     */
    public static void clearProperties() {
        synchronized (classProperties) {
        	classProperties.clear();
        }
    	synchronized (classDeclaredProperties){
    		classDeclaredProperties.clear();
    	}
    }

    /**
     * forWrapper selects the part's in-side schema element and type, otherwise the out-side ones.
     * A declared schema element is used as it is; otherwise a Member is built from elementName and
     * that side's schema type. The returned state must later be passed to the context's leave.
     */
    public static SchemaContext.State init(SerializationContext serCtx, SOAPMethodInfo.PartInfo paramInfo, QName elementName, boolean forWrapper)
    {
        SchemaContext.State s;
        if (forWrapper)
        {
            if (paramInfo.inSchemaElement != null)
                s = serCtx.putMember(paramInfo.inSchemaElement);
            else
                s = serCtx.putMember(new Member(elementName, paramInfo.inSchemaType, true));
        } else
        {
            if (paramInfo.outSchemaElement != null)
                s = serCtx.putMember(paramInfo.outSchemaElement);
            else
                s = serCtx.putMember(new Member(elementName, paramInfo.outSchemaType, true));
        }
        return s;
    }
    public static String mapElementName(String xmlName) {
        return JavaIdentifierHelper.mapXmlName2Java(xmlName);
    }
    public static String mapElementNameForJava14(String xmlName) {
        return JavaIdentifierHelper.mapXmlName2Java14(xmlName);
    }
    public static String mapElementNameForJava5(String xmlName) {
        return JavaIdentifierHelper.mapXmlName2Java5(xmlName);
    }

    /**
     * Looks in this order: an explicit Java name, then the local part of a named non-type
     * construct, then "any" for a type whose kind is 39, and finally the same lookup on the
     * referenced construct. For example, an element named tns:orderId with no Java name yields
     * "orderId". The result is null for a null construct or when nothing matches.
     */
    public static String getConstructJavaMemberName(SchemaConstruct construct)
    {
        if (construct != null)
        {
            if (construct.getJavaName() != null)
                return construct.getJavaName();

            SchemaConstruct.ConstructType constructType = construct.getConstructType();
            if (constructType != SchemaConstruct.ConstructType.TYPE && construct.getName() != null)
                return construct.getName().getLocalPart();

            if (constructType == SchemaConstruct.ConstructType.TYPE && ((Type) construct).getKind() == 39)
                return "any";
        }

        SchemaConstruct referenced = construct != null ? construct.getReferencedConstruct() : null;
        if (referenced != null)
            return getConstructJavaMemberName(referenced);
        return null;

    }

    /**
     * In private-field mode the field is made accessible only for the read, and its earlier flag
     * is restored. Locking on the Field stops a concurrent caller on the same Field from resetting
     * the flag while another is still reading.
     */
    public static Object getField(Object data, Field field)
            throws IllegalAccessException
    {
        Object memberObject;
        if (serializePrivateFields())
        {
            synchronized (field)
            {
            boolean isAccessible = field.isAccessible();
            field.setAccessible(true);
            memberObject = field.get(data);
            field.setAccessible(isAccessible);
            }
        } else
            memberObject = field.get(data);
        return memberObject;
    }

    /**
     * Looks for a resource named after the simple class name plus ".xmap", resolved by
     * Class.getResource against the class; for example, com.a.Order looks for Order.xmap. If it is
     * absent, the whole superclass chain is searched first, then each interface depth-first, and
     * the first document found is returned. The result is null for null or Object, or when no
     * ancestor has a mapping file. Load failures are rethrown as RuntimeWrappedException.
     */
    public static Element getMappingFile(Class cls)
    {
        if (cls == null || cls == Object.class)
            return null;

        String name = cls.getName();
        int p = name.lastIndexOf(".");
        if (p >= 0)
            name = name.substring(p + 1);

        name = name + "." + "xmap";
        URL resourceURL = URLDecoder.decodeUrlWorkaround(cls.getResource(name));

        if (null == resourceURL)
        {
            Element ret = getMappingFile(cls.getSuperclass());
            if (ret != null)
                return ret;

            Class[] ifaces = cls.getInterfaces();
            if (ifaces != null)
                for (int i = 0; i < ifaces.length; i++)
                {
                    ret = getMappingFile(ifaces[i]);
                    if (ret != null)
                        return ret;
                }
            return null;
        }
        String url = resourceURL.toExternalForm();
        if (url == null)
            return null;
        else
        {
            Document doc;
            try
            {
                doc = ElementHelper.loadDocument(new Endpoint(url));
            } catch (Exception e)
            {
                throw new RuntimeWrappedException("Exception getting mapping file for " + cls, e);
            }

            return doc.getDocumentElement();
        }
    }

    /**
     * Only the first character is lowercased, unlike Introspector.decapitalize: "URL" becomes
     * "uRL" and "Name" becomes "name". Null and empty names come back unchanged.
     */
    public static String decapitalizeName(String name)
    {
        if (name == null || name.length() == 0)
            return name;
        StringBuffer buf = new StringBuffer();
        buf.append(Character.toLowerCase(name.charAt(0)));
        buf.append(name.substring(1));
        return buf.toString();
    }

    /**
     * Works like the Tokenizer deserialize, but reads through
     * SerializationHelper.deserializeFaultElement and returns an Exception; a non-null id still
     * registers the result for reference resolution.
     */
    public static Exception deserializeFault(Tokenizer xtk, Class clazz, DeserializationContext deserializationContext, Type type, Member member) throws MessageProcessingException, IOException, TokenizerException
    {
        Token tk = TokenPool.getToken();
        try
        {
        xtk.readToken(tk);

        String id = SerializationHelper.getId(tk);
        SchemaContext.State s;
        if(member!=null)
        	s = deserializationContext.putSchemaConstruct(member);
        else
            s = deserializationContext.putSchemaConstruct(new Member(new QName(xtk.getNamespace(), xtk.getLocalName()), type));
        
        Exception ret = SerializationHelper.deserializeFaultElement(xtk, tk, clazz, deserializationContext);
        deserializationContext.leave(s);

        if (id != null)
            deserializationContext.setReferencedValue(id, ret);

        return ret;
        } finally
        {
            com.garnetor.xml.TokenPool.releaseToken(tk);
        }
    }
}
