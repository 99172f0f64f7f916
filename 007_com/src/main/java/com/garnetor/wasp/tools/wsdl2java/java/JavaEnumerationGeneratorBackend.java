/*
 * Generates one Java enumeration class per XML Schema enumeration type during the "java-type"
 * phase and reports its full class name through the "java-type-name" variable. processType
 * dereferences the type, answers repeat requests from an identity-keyed cache and passes types of
 * other kinds on to the next backend. writeType claims an unused class name in
 * data.writtenClasses, takes the enumeration facets from the type or its nearest base that has
 * them, and writes the class from message-bundle templates with members sorted by value. The
 * backend data is fetched lazily from the "wsdl2java-options" variable on the first processType
 * call after init.
 */
package com.garnetor.wasp.tools.wsdl2java.java;

import com.garnetor.util.IdentityHashMap;
import com.garnetor.xml.schema.util.XMLSchemaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;

import org.garnetor.wasp.tools.wsdl2java.WSDL2JavaException;
import org.garnetor.wasp.tools.wsdl2java.backend.AbstractWSDL2JavaBackend;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2Java;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaBackend;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaData;
import org.garnetor.xml.schema.Facet;
import org.garnetor.xml.schema.SimpleTypeFacetsExtension;
import org.garnetor.xml.schema.Type;

/**
 * A backend that generates Java &quot;<code>enum</code>&quot; classes,
 * that represent XML Schema simple type enumerations.
 */
public class JavaEnumerationGeneratorBackend extends AbstractWSDL2JavaBackend {

	//------------------------------------------------------------------------

	/**
	 * Standard constructor for a JavaEnumerationGeneratorBackend.
	 */
	public JavaEnumerationGeneratorBackend() {
	}

	//------------------------------------------------------------------------
	// WSDL2JavaBackend interface implementation

	/**
	 * @see WSDL2JavaBackend#init(java.util.Map, org.garnetor.wasp.tools.wsdl2java.backend.WSDL2Java, org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaData)
	 */
	public void init(final Map options, final WSDL2Java compiler, final WSDL2JavaData data) throws WSDL2JavaException {
		// Clears both fields so state from an earlier run is not reused; _data is refilled on the
		// next processType call.
		_data = null;
		_alreadyProcessed = new IdentityHashMap();
	}

	/**
	 * @see WSDL2JavaBackend#processType(java.lang.String, org.garnetor.xml.schema.Type, WSDL2JavaData)
	 */
	public WSDL2JavaBackend.ProcessingState processType(
		final String phase,
		Type type,
		final WSDL2JavaData data)
		throws WSDL2JavaException {
		if (_data == null) _data = (JavaBackendData) data.variables.getVariable("wsdl2java-options");

		if (phase.equals("java-type")) {
			type = XMLSchemaUtil.dereferenceType(type);

			// The cache is checked before the kind test, so a type seen before is answered with OK
			// and its stored class name, without writing the class again.
			if (_alreadyProcessed.containsKey(type)) {
				data.variables.setVariable("java-type-name", _alreadyProcessed.get(type));
			} else {
				// 20 is the kind of an enumeration
				if (type.getKind() != 20)
					return WSDL2JavaBackend.ProcessingState.CALL_NEXT;

				// writeType leaves the chosen full class name in "java-type-name", which is read
				// back on the next line, so this call must come first.
				writeType(type, data);

				String javaName = (String) data.variables.getVariable("java-type-name");
				_alreadyProcessed.put(type, javaName);
				type.setJavaTypeName(javaName);
			}

			return WSDL2JavaBackend.ProcessingState.OK;
		}

		return WSDL2JavaBackend.ProcessingState.CALL_NEXT;
	}

	/**
	 * @see WSDL2JavaBackend#getRecognizedPhases()
	 */
	public String[] getRecognizedPhases() {
		return new String[] { "java-type" };
	}

	//------------------------------------------------------------------------
	// Private methods

	private static final class FacetComparator implements Comparator {
		/**
		 * Orders facets by their value strings; inside a TreeSet two facets with equal values
		 * count as one member, so the later one is dropped.
		 */
		public int compare(Object o1, Object o2) {
			if (o1 == o2)
				return 0;
			if ((o1 == null) && (o2 == null))
				return 0;
			return (((Facet) o1).getValue().compareTo((((Facet) o2).getValue())));
		}
	}

	private static final FacetComparator FACET_COMPARATOR = new FacetComparator();

	/**
	 * Generates a Java class for the given enumeration type.
	 *
	 * @param type the XSchema type.
	 * @param data compilation data.
	 */
	private void writeType(final Type type, final WSDL2JavaData data) throws WSDL2JavaException {
		String className = _data.getClassName(type);
		String fullClassName = _data.getFullClassName(type);
		if (fullClassName.indexOf('.') >= 0) {
			// Keeps the package prefix including its trailing dot and appends the class name, e.g.
			// "a.b.Old" with class name "Color" gives "a.b.Color".
			fullClassName = fullClassName.substring(0, fullClassName.lastIndexOf('.') + 1);
			fullClassName += className;
		} else {
			fullClassName = className;
		}
		int classNum = 0;
		// put both tests and claims the name: a non-null previous value means the name was already
		// taken, so names built with the suffix "1", "2" and so on are tried until one is free.
		while ((data.writtenClasses.put(fullClassName, Boolean.TRUE)) != null) {
			classNum++;
			fullClassName = _data.getFullClassName(type, Integer.toString(classNum));
			className = _data.getClassName(type, Integer.toString(classNum));
		}
		// The suffix stays empty for the first free name, so the unsuffixed file name is used
		// unless a collision occurred.
		String classSuffix = (classNum == 0) ? "" : Integer.toString(classNum);
		try {
			PrintWriter output = data.compilerIO.getWriter(_data.getFName(type, classSuffix));

			String packageName = _data.getPackage(type);

			String format = "wsdlcompiler.java.enum.top";
			output.println(
				MessageFormat.format(
					_messages.getString(format),
					(packageName != null) ? new Integer(1) : new Integer(0),
					packageName,
					className,
					" * "));

			// Members are sorted by value with equal values merged; e.g. values "b", "a", "b"
			// yield "a" at position 0 and "b" at position 1. Without any enumeration facet the
			// class is written with no items.
			Set dups = getEnumerationFacet(type);
			Set enumMembers = new TreeSet(FACET_COMPARATOR);
			if (dups != null) {
				enumMembers.addAll(dups);

				String xmlValueName, javaValueName;
				int pos = 0;
				for (Iterator i = enumMembers.iterator(); i.hasNext();) {
					Facet.Enumeration m = (Facet.Enumeration) i.next();

					xmlValueName = m.getValue();
					xmlValueName = Helper.escapeBackslashes(xmlValueName);
					xmlValueName = Helper.escapeQuotes(xmlValueName);

					// A facet whose Java name is empty gets the constant name EMPTY_STRING before
					// the item is written.
					if ("".equals(m.getJavaName()))
						m.setJavaName("EMPTY_STRING");

					javaValueName = m.getJavaName();

					output.println(
						MessageFormat.format(
							_messages.getString("wsdlcompiler.java.enum.item"),
							_data.getJavaName(className),
							_data.getJavaName(javaValueName),
							new Integer(pos++).toString(),
							xmlValueName));

					// When the escaped XML value differs from the Java constant name, the facet
					// records the constant name that was written.
					if (!xmlValueName.equals(_data.getJavaName(javaValueName))) {
						// remember the Java name of the item
						m.setJavaName(_data.getJavaName(javaValueName));
					}
				}
			}

			format = "wsdlcompiler.java.enum.bottom";
			output.println(MessageFormat.format(_messages.getString(format), className));

			output.close();

			data.variables.setVariable("java-type-name", fullClassName);
		} catch (IOException e) {
			throw new WSDL2JavaException(e);
		}
	}

	/**
	 * Walks from the type up through its base types and returns the enumeration facets of the
	 * first type that has any, or null when no type in the chain does.
	 */
	private Set getEnumerationFacet(Type type) {
		while (type != null) {
			SimpleTypeFacetsExtension ext =
				(SimpleTypeFacetsExtension) type.getExtension("SimpleTypeFacetsExtension");
			if (ext != null) {
				Set enumSet = ext.getFacets("enumeration");
				if (enumSet != null)
					return enumSet;
			}
			type = type.getBaseType();
		}
		return (null);
	}

	//------------------------------------------------------------------------
	// Private members

	private JavaBackendData _data;
	/**
	 * Maps from already processed types to names of created Java classes.
	 */
	private Map _alreadyProcessed;

	static ResourceBundle _messages =
		PropertyResourceBundle.getBundle(
			"com/idoox/wasp/tools/wsdl2java/java/MessagesBundle",
			Locale.getDefault());
}
