/*
 * Reads a PermissionCollection element whose three children are a class name, an array of
 * permissions and a read-only flag, in that order, and rebuilds the collection. deserialize moves
 * the tokenizer onto each child and decodes it through SerializationHelper as the expected Java
 * type. createPermissionCollection then instantiates the class through its no-arg constructor,
 * adds every permission, and seals the collection when the flag is set. MessageProcessingException
 * and runtime exceptions pass through unchanged, and other checked failures are wrapped.
 */
package com.ixretia.wasp.admin.security.serialization;

import com.garnetor.wasp.serialization.SerializationHelper;

import java.security.Permission;
import java.security.PermissionCollection;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.SchemaContext;
import org.garnetor.wasp.serialization.XMLDeserializer;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xmlrpc.MessageProcessingException;

/**
 * Deserializer that handles deserialization of java.security.PermissionCollection implementations
 */
public class XMLPermissionCollectionDeserializer implements XMLDeserializer {

	/**
	 * Deserialize java.security.PermissionCollection implementation from SOAP encoding.
	 * 
	 * XML deserializer expects data was serialized with 
	 * XMLPermissionCollectionSerializer.
	 */
	public Object deserialize(Tokenizer tokenizer, Token currToken, 
							  Class targetClass, 
							  DeserializationContext context,
							  DeserializationChain chain) 
		throws org.garnetor.xmlrpc.MessageProcessingException {

		try {
			// Entering the member makes the helper decode the children against the collection
			// type's fields; it is left again at the end, before the result is built.
			SchemaContext.State state = context.enterCurrentMember();
			// 0.PermissionCollection.className
			tokenizer.next();
			// Each child is reached by next() and then readToken into the shared currToken, which
			// the helper reads as that child's starting token.
			tokenizer.readToken(currToken);
			String className = (String)SerializationHelper.deserialize(tokenizer, 
															currToken, String.class, context);
			// 1.PermissionCollection.elements
			tokenizer.next();
			tokenizer.readToken(currToken);
			// Decoded as a Permission[]; the array may come back null, which
			// createPermissionCollection treats as no elements.
			Permission[] elementArray = (Permission[])SerializationHelper.deserialize(tokenizer, 
								currToken, Permission[].class, context);
			// 2.PermissionCollection.readOnly
			tokenizer.next();
			tokenizer.readToken(currToken);
			Boolean readOnly = (Boolean)SerializationHelper.deserialize(tokenizer, 
															currToken, Boolean.class, context);
			// Consumes the closing token of the collection element so the caller's tokenizer is
			// positioned after it.
			tokenizer.next();
			tokenizer.readToken(currToken);
			context.leave(state);
			// A null flag is refused here because createPermissionCollection unboxes it with
			// booleanValue().
			if (readOnly == null) {
				throw new MessageProcessingException("PermissionCollection.readOnly attribute is not allowed to be null.");
			}
			return createPermissionCollection(className, elementArray, readOnly);
		} catch (org.garnetor.xmlrpc.MessageProcessingException e) {
			throw e;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			// Wraps the checked reflective exceptions from createPermissionCollection, e.g.
			// ClassNotFoundException for an unknown class name.
			throw new org.garnetor.xmlrpc.MessageProcessingException(e);
		}
	}

	/** Initializes deserializer
	 */
	public void init(Configurable conf) {
	}

	public String getMechanismType() {
		return "ixretia:xmlser/1.0";
	}

	private Object createPermissionCollection(String className, 
											  Permission[] array,
											  Boolean readOnly) 
		throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		// Loaded without static initialization through this class's own loader, so the class must
		// be visible to that loader.
		Class collClass = Class.forName(className, false, XMLPermissionCollectionDeserializer.class.getClassLoader());
		if (!PermissionCollection.class.isAssignableFrom(collClass)) {
			throw new InstantiationException("Class " + className + " does not extend java.security.PermissionCollection");
		}
		// Requires an accessible no-arg constructor, otherwise InstantiationException or
		// IllegalAccessException.
		PermissionCollection result = (PermissionCollection)collClass.newInstance();
		// A missing array still yields an empty collection with the read-only flag applied.
		if (array == null) {
			if (readOnly.booleanValue()) {
				result.setReadOnly();
			}
			return result;
		}
		// Permissions are added before sealing because PermissionCollection.add throws
		// SecurityException once the collection is read-only.
		for (int i=0;i<array.length;i++) {
			result.add(array[i]);
		}
		if (readOnly.booleanValue()) {
			result.setReadOnly();
		}
		return result;
	}
}
