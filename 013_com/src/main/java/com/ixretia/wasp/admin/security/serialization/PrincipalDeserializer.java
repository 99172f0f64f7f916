/*
 * Rebuilds a java.security.Principal from an encoding made of two strings, an implementation class
 * name followed by a principal name. deserialize enters the current schema member, reads the two
 * strings through SerializationHelper, and passes them to createPrincipal. createPrincipal loads
 * the class reflectively and calls its public single-String constructor. Reflective failures are
 * logged and wrapped in MessageProcessingException, and the schema member is left in finally on
 * every path.
 */
package com.ixretia.wasp.admin.security.serialization;

import com.garnetor.debug.Category;
import com.garnetor.wasp.serialization.SerializationHelper;

import java.lang.reflect.InvocationTargetException;
import java.security.Principal;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.Deserializer;
import org.garnetor.wasp.serialization.SchemaContext;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.garnetor.xmlrpc.encoding.EncodingTokenizer;

/**
 * Deserializer that handles deserialization of java.security.Principal implementation 
 */
public class PrincipalDeserializer implements Deserializer {

	private static final Category cat = Category.getCategory("com.ixretia.wasp.admin.security.serialization.PrincipalDeserializer");

	/**
	 * Returns the MECHANISM_TYPE constant rather than a literal string, so the mechanism follows
	 * whatever value that constant holds.
	 */
	public String getMechanismType() {
		return MECHANISM_TYPE;
	}

	/**
	 * Deserialize Ixretia encoding of java.security.Principal implementation.
	 * 
	 * See PrincipalSerializer for details.
	 */
	public Object deserialize(EncodingTokenizer dataTokenizer, 
							  Class targetClass,
							  DeserializationContext context,
							  DeserializationChain chain) throws MessageProcessingException {
		// Points the schema context at the fields of the Principal type so each string is decoded
		// against its own member; the finally block restores it even when decoding fails.
		SchemaContext.State state = context.enterCurrentMember();
		try {
			// Each field is preceded by a nextToken call that moves the tokenizer onto it; the
			// returned token value is never inspected.
			int token = dataTokenizer.nextToken();
			String className = (String)SerializationHelper.deserialize(dataTokenizer,
				String.class, context);
			token = dataTokenizer.nextToken();
			String princName = (String)SerializationHelper.deserialize(dataTokenizer,
				String.class, context);
			// Consumes the token after the second field so the tokenizer ends past the Principal
			// structure before control returns to the caller.
			token = dataTokenizer.nextToken();
			return createPrincipal(className, princName);
		} catch (MessageProcessingException e) {
			cat.error("Error while deserializing Principal:", e);
			throw e;
		} catch (NoSuchMethodException e) {
			cat.error("Error while deserializing Principal:", e);
			throw new MessageProcessingException(e);
		} catch (InstantiationException e) {
			cat.error("Error while deserializing Principal:", e);
			throw new MessageProcessingException(e);
		} catch (ClassNotFoundException e) {
			cat.error("Error while deserializing Principal:", e);
			throw new MessageProcessingException(e);
		} catch (IllegalAccessException e) {
			cat.error("Error while deserializing Principal:", e);
			throw new MessageProcessingException(e);
		} catch (InvocationTargetException e) {
			cat.error("Error while deserializing Principal:", e);
			throw new MessageProcessingException(e);
		} finally {
			context.leave(state);
		}
	}

	public void init(Configurable conf) {
	}

	private Object createPrincipal(String className, String princName) 
		throws NoSuchMethodException, InstantiationException, 
			   ClassNotFoundException, IllegalAccessException, 
			   InvocationTargetException {
		// Passing false loads the class without running its static initializers before the type
		// check; it must be visible to this class's own loader or ClassNotFoundException results.
		Class princClass = Class.forName(className, false, PrincipalDeserializer.class.getClassLoader());
		// Rejects any class that is not a Principal before any of its constructors runs.
		if (!Principal.class.isAssignableFrom(princClass)) {
			throw new InstantiationException("Class " + className + " does not implement java.security.Principal");
		}
		// Needs a public constructor taking exactly one String, e.g. className "x.UserPrincipal"
		// with princName "admin" gives new UserPrincipal("admin"); without one, getConstructor
		// throws NoSuchMethodException.
		Object princ = princClass.getConstructor(new Class[]{ String.class }).newInstance(new Object[] { princName });
		return princ;
	}
}
