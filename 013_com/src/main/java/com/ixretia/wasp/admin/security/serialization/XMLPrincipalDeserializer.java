/*
 * Rebuilds a java.security.Principal from two string children of the element, the implementation
 * class name and the principal name. deserialize steps the tokenizer onto each child and decodes
 * it through SerializationHelper. createPrincipal then loads the class reflectively and invokes
 * its public single-String constructor. MessageProcessingException and runtime exceptions pass
 * through unchanged, and checked reflective failures are wrapped.
 */
package com.ixretia.wasp.admin.security.serialization;

import com.garnetor.debug.Category;
import com.garnetor.wasp.serialization.SerializationHelper;

import java.lang.reflect.InvocationTargetException;
import java.security.Principal;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.SchemaContext;
import org.garnetor.wasp.serialization.XMLDeserializer;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xmlrpc.MessageProcessingException;

/**
 * Deserializer that handles deserialization of java.security.Principal implementation 
 */
public class XMLPrincipalDeserializer implements XMLDeserializer {

	private static final Category cat = Category.getCategory("com.ixretia.wasp.admin.security.serialization.XMLPrincipalDeserializer");

	/**
	 * Deserialize Ixretia encoding of java.security.Principal implementation.
	 * 
	 * XML deserializer expects data was serialized with XMLPrincipalSerializer.
	 */
	public Object deserialize(Tokenizer tokenizer, Token currToken, 
							  Class targetClass, 
							  DeserializationContext context,
							  DeserializationChain chain) 
		throws org.garnetor.xmlrpc.MessageProcessingException {

		try {
			// Entering the member makes the two children decode against the Principal type's
			// fields; it is left again before construction.
			SchemaContext.State state = context.enterCurrentMember();
			// 0.Principal.className
			tokenizer.next();
			// Each child is reached by next() and then readToken into the shared currToken, which
			// the helper reads as that child's starting token.
			tokenizer.readToken(currToken);
			String className = (String)SerializationHelper.deserialize(tokenizer, 
															currToken, String.class, context);
			tokenizer.next();
			tokenizer.readToken(currToken);
			String principalName = (String)SerializationHelper.deserialize(tokenizer, 
															currToken, String.class, context);
			// Consumes the closing token of the Principal element so the caller's tokenizer is
			// positioned after it.
			tokenizer.next();
			tokenizer.readToken(currToken);
			context.leave(state);
			return createPrincipal(className, principalName);
		} catch (MessageProcessingException e) {
			throw e;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			// Catches the checked exceptions from createPrincipal, such as ClassNotFoundException
			// or NoSuchMethodException, and wraps them.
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

	private Object createPrincipal(String className, String princName) 
   		throws ClassNotFoundException, NoSuchMethodException, 
   			   IllegalAccessException, InvocationTargetException, 
			   InstantiationException {
		// Loaded without static initialization through this class's own loader; classes that are
		// not Principals are refused before any constructor runs.
		Class princClass = Class.forName(className, false, XMLPrincipalDeserializer.class.getClassLoader());
		if (!Principal.class.isAssignableFrom(princClass)) {
			throw new InstantiationException("Class " + className + " does not implement java.security.Principal");
		}
		// A null principalName is passed to the constructor unchanged, and a class without a
		// public (String) constructor fails with NoSuchMethodException.
		Object princ = princClass.getConstructor(new Class[]{ String.class }).newInstance(new Object[] { princName });
		return princ;
	}
}
