/*
 * Rebuilds a java.security.Permission from three strings, a class name, a name and actions, that
 * are read in order from the element's children. createPermission chooses the constructor by how
 * many of name and actions are non-null. With both it calls a (String, String) constructor, with
 * one a (String) constructor, and with neither the no-arg constructor. Checked reflective failures
 * are wrapped in MessageProcessingException, while runtime exceptions pass through.
 */
package com.ixretia.wasp.admin.security.serialization;

import com.garnetor.debug.Category;
import com.garnetor.wasp.serialization.SerializationHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.security.Permission;

import org.garnetor.config.Configurable;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.SchemaContext;
import org.garnetor.wasp.serialization.XMLDeserializer;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xmlrpc.MessageProcessingException;

/**
 * Deserializer that deserializes objects that implement 
 * java.security.Permission
 */
public class XMLPermissionDeserializer implements XMLDeserializer {

	private static final Category cat = Category.getCategory("com.ixretia.wasp.admin.security.serialization.XMLPermissionDeserializer");

	/**
	 * Deserialize an implementation of java.security.Permission from SOAP 
	 * encoding.
	 * 
	 * XML deserializer expects data was serialized with 
	 * XMLPermissionSerializer.
	 */
	public Object deserialize(Tokenizer tokenizer, Token currToken, 
							  Class targetClass, 
							  DeserializationContext context,
							  DeserializationChain chain) 
		throws MessageProcessingException {

		try {
			// Entering the member makes the three children decode against the Permission type's
			// fields; it is left before construction starts.
			SchemaContext.State state = context.enterCurrentMember();
			// 0.Permission.className
			tokenizer.next();
			// Each child is reached by next() and then readToken into the shared currToken, which
			// the helper reads as that child's starting token.
			tokenizer.readToken(currToken);
			String className = (String)SerializationHelper.deserialize(tokenizer, 
															currToken, String.class, context);
			// 1.Permission.name
			tokenizer.next();
			tokenizer.readToken(currToken);
			String name = (String)SerializationHelper.deserialize(tokenizer, 
															currToken, String.class, context);
			// 2.Permission.actions
			tokenizer.next();
			tokenizer.readToken(currToken);
			String actions = (String)SerializationHelper.deserialize(tokenizer, 
															currToken, String.class, context);
			// Consumes the closing token of the Permission element so the caller's tokenizer is
			// positioned after it.
			tokenizer.next();
			tokenizer.readToken(currToken);
			context.leave(state);
			return createPermission(className, name, actions);
		} catch (MessageProcessingException e) {
			throw e;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new MessageProcessingException(e);
		}
	}

	/** 
	 * Initializes deserializer
	 */
	public void init(Configurable conf) {
	}

	public String getMechanismType() {
		return "ixretia:xmlser/1.0";
	}

	private Object createPermission(String className, String name, String actions) 
		throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, 
			   InvocationTargetException, InstantiationException {
		// Loaded without static initialization through this class's own loader, then checked to be
		// a Permission before any constructor runs.
		Class permClass = Class.forName(className, false, XMLPermissionDeserializer.class.getClassLoader());
		if (!Permission.class.isAssignableFrom(permClass)) {
			throw new InstantiationException("Class " + className + " does not extend java.security.Permission");
		}
		// First pass counts the non-null values, so the parameter array is sized exactly.
		int what = 0;
		if (name != null) {
			++what;
		}
		if (actions != null) {
			++what;
		}
		Object[] params = new Object[what];
		what = 0;
		if (name != null) {
			params[what++] = name;
		}
		if (actions != null) {
			params[what++] = actions;
		}
		// construct signature array
		Class signature[] = new Class[what];
		for (int i=0;i<what;i++) {
			// Because both values are Strings, the signature is made only of String.class entries,
			// one per parameter.
			signature[i] = params[i].getClass();
		}
		Constructor constr = null;
		// getConstructor matches only a public constructor with exactly this signature; if there
		// is none it throws NoSuchMethodException, which deserialize wraps.
		constr = permClass.getConstructor(signature);
		if (constr == null) {
			throw new RuntimeWrappedException("Unable to construct wrapped permission: No suitable constructor "+what+" parameters!");
		}
		// Exceptions thrown by the constructor itself arrive as InvocationTargetException and are
		// wrapped the same way.
		return constr.newInstance(params);
	}
}
