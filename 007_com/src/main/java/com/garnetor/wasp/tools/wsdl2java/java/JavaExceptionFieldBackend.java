package com.garnetor.wasp.tools.wsdl2java.java;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.garnetor.wasp.tools.wsdl2java.WSDL2JavaException;
import org.garnetor.wasp.tools.wsdl2java.backend.AbstractWSDL2JavaBackend;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2Java;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaBackend;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaData;
import org.garnetor.xml.schema.Attribute;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.Type;

/**
 * A backend that generates protected fields and getters for the
 * <code>&lt;element&gt;</code>s of a fault, when the
 * &quot;<code>create-subconstruct-field-as-exception</code>&quot;
 * variable is set. An element of type string named exactly
 * <code>&quot;message&quot;</code> gets no field, as it stands for
 * the <code>getMessage()</code> method of a Java exception.
 * Otherwise the next backend in the chain is called.
 */
public class JavaExceptionFieldBackend extends AbstractWSDL2JavaBackend {

	//------------------------------------------------------------------------

	/**
	 * Standard constructor for a JavaExceptionFieldBackend.
	 */
	public JavaExceptionFieldBackend() {
	}

	//------------------------------------------------------------------------
	// WSDL2JavaBackend interface implementation

	/**
	 * @see WSDL2JavaBackend#init(java.util.Map, org.garnetor.wasp.tools.wsdl2java.backend.WSDL2Java, org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaData)
	 */
	public void init(final Map options, final WSDL2Java compiler, final WSDL2JavaData data) throws WSDL2JavaException {
		// Backend data is looked up lazily on the first processElement call.
		_compiler = compiler;
		_data = null;
	}

	/**
	 * Gives the control to the next backend.
	 * 
	 * @see WSDL2JavaBackend#processType(java.lang.String, org.garnetor.xml.schema.Type, WSDL2JavaData)
	 */
	public WSDL2JavaBackend.ProcessingState processType(
		final String phase,
		Type type,
		final WSDL2JavaData data)
		throws WSDL2JavaException {
		// Types are always left to the next backend.
		return (WSDL2JavaBackend.ProcessingState.CALL_NEXT);
	}

	/**
	 * Gives the control to the next backend.
	 *
	 * @param phase the compilation phase.
	 * @param attribute the attribute.
	 * @param data compilation data.
	 */
	public WSDL2JavaBackend.ProcessingState processAttribute(
		final String phase,
		Attribute attribute,
		final WSDL2JavaData data)
		throws WSDL2JavaException {
		// Attributes are always left to the next backend.
		return (WSDL2JavaBackend.ProcessingState.CALL_NEXT);
	}

	/**
	 * @see WSDL2JavaBackend#processElement(java.lang.String, org.garnetor.xml.schema.Member, WSDL2JavaData)
	 */
	public WSDL2JavaBackend.ProcessingState processElement(
		final String phase,
		Member element,
		final WSDL2JavaData data)
		throws WSDL2JavaException {
		if (_data == null) _data = (JavaBackendData) data.variables.getVariable("wsdl2java-options");

		// Acts only when the variable exists and holds Boolean.TRUE.
		if (phase.equals("create-subconstruct-field")
			&& data.variables.contains("create-subconstruct-field-as-exception")
			&& Boolean.TRUE.equals(data.variables.getVariable("create-subconstruct-field-as-exception"))) {
			// reset the flag before resolving the element's type
			data.variables.setVariable("create-subconstruct-field-as-exception", Boolean.FALSE);

			// The nested scope keeps the type resolution from overwriting the caller's
			// "java-type-name". The value is read before leave().
			data.variables.enter();
			data.variables.defineVariable("java-type-name", null);

			if (!_compiler.processElement(
				"java-type",
				element,
				data)) {
				// No backend could give the element a Java type.
				throw new WSDL2JavaException("No handler found for " + element);
			}

			String memberTypeName = (String) data.variables.getVariable("java-type-name");
			data.variables.leave();

			String memberName = _data.getJavaName(element);
			// "faultCode" becomes "FaultCode". memberName must not be empty, since charAt(0)
			// throws otherwise.
			String uppercasedMemberName =
				"" + Character.toUpperCase(memberName.charAt(0)) + memberName.substring(1);

			StringBuffer body = (StringBuffer) data.variables.getVariable("construct-body-buffer");
			// Only an enclosing generator that defined this variable, such as the choice
			// generator, gets the type and name reported back.
			if (data.variables.contains("construct-java-type")) {
				data.variables.setVariable("construct-java-type", memberTypeName);
				data.variables.setVariable("construct-java-type-name", memberName);
			}

			return createSubconstructFieldException(memberTypeName, memberName, uppercasedMemberName, body);
		}

		return (WSDL2JavaBackend.ProcessingState.CALL_NEXT);
	}

	/**
	 * @see WSDL2JavaBackend#getRecognizedPhases()
	 */
	public String[] getRecognizedPhases() {
		return new String[] { "create-subconstruct-field" };
	}

	/**
	 * Generates code for a protected field and a getter for the given element.
	 *
	 * @param memberTypeName the name of the member type.
	 * @param memberName the name of the member.
	 */
	private WSDL2JavaBackend.ProcessingState createSubconstructFieldException(
		final String memberTypeName,
		final String memberName,
		final String uppercasedMemberName,
		final StringBuffer body)
		throws WSDL2JavaException {
		// Type and name were already reported above, even though no field or getter is written for
		// "message".
		if (("java.lang.String".equals(memberTypeName)) && ("message".equals(memberName)))
			return WSDL2JavaBackend.ProcessingState.OK;

		body.append("    protected ");
		body.append(memberTypeName);
		body.append(' ');
		body.append(memberName);
		body.append(";\n");
		body.append(
			MessageFormat.format(
				_messages.getString("wsdlcompiler.java.exception.getter"),
				memberTypeName,
				memberName,
				uppercasedMemberName,
				(memberTypeName.equals("boolean")) ? new Integer(1) : new Integer(0)));
		return WSDL2JavaBackend.ProcessingState.OK;
	}

	/** The parent compiler. */
	private WSDL2Java _compiler;
	/** Backend data. */
	private JavaBackendData _data;
	private static ResourceBundle _messages =
		PropertyResourceBundle.getBundle(
			"com/idoox/wasp/tools/wsdl2java/java/MessagesBundle",
			Locale.getDefault());
}
