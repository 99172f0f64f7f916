package com.garnetor.wasp.tools.wsdl2java.java;

import com.garnetor.util.IdentityHashMap;
import com.garnetor.wasp.tools.common.util.UtilFactory;
import com.garnetor.xml.schema.util.XMLSchemaUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.garnetor.wasp.tools.wsdl2java.WSDL2JavaException;
import org.garnetor.wasp.tools.wsdl2java.backend.AbstractWSDL2JavaBackend;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2Java;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaBackend;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaData;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xml.schema.Type;

/**
 * This class generates code, that represents the
 * &quot;<code>choice</code>&quot; construct in Java.
 */
public class JavaChoiceGeneratorBackend extends AbstractWSDL2JavaBackend {

	//------------------------------------------------------------------------

	/**
	 * Standard constructor for a WSDL2JavaBackend.
	 */
	public JavaChoiceGeneratorBackend() {
	}

	//------------------------------------------------------------------------
	// WSDL2JavaBackend interface implementation

	/**
	 * @see WSDL2JavaBackend#init(java.util.Map, org.garnetor.wasp.tools.wsdl2java.backend.WSDL2Java, org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaData)
	 */
	public void init(final Map options, final WSDL2Java compiler, final WSDL2JavaData data) throws WSDL2JavaException {
		// The data passed in is not kept. Backend data is looked up lazily on the first
		// processType call, and a fresh identity map means no names carry over between runs.
		_compiler = compiler;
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
		// Backend data comes from the "wsdl2java-options" variable on the first call and is kept
		// for every later call.
		if (_data == null) _data = (JavaBackendData) data.variables.getVariable("wsdl2java-options");

		if (phase.equals("java-type")) {
			/*
			  We handle <choice> by generating such type: 
			   public class myStruct_IntChoice {
			      private int a;
			      private String b;
			      private int disc;
				
			      void setA(int a) {
			         this.a = a;
			         this.disc = 0;
			      }

			      public int getA() {
			         if (disc != 0) throw ...
			         return a;
			      }

			      void setB(String b) {
			         this.b = b;
			         this.disc = 1;
			      }

			      public String getB() {
			         if (disc != 1) throw ...
			         return b;
			      }
			      
			      discriminators ...
			   }
			 */
			/*
			  Keep the group reference, if any, for its
			  occurrence bounds.
			 */
			Type groupRef = type;
			// groupRef survives only when dereferencing returned a different object. For a choice
			// that is not reached through a reference it becomes null, so the choice keeps its own
			// occurrence bounds.
			type = XMLSchemaUtil.dereferenceType(type);
			if (groupRef == type)
				groupRef = null;

			// 38 is the kind of a choice
			if (type.getKind() == 38) {
				// Make a copy of this choice.
				type = _data.cloneType(type);

				// The lookup is by identity, so it only hits when cloneType hands back an object
				// already stored in this map.
				if (_alreadyProcessed.containsKey(type)) {
					data.variables.setVariable("java-type-name", _alreadyProcessed.get(type));
					return WSDL2JavaBackend.ProcessingState.OK;
				}

				// If getFullClassName gives null, no class is written and "java-type-name" is set
				// to null.
				String structName = generateStructure(type, groupRef, data, _data.getFullClassName(type));

				data.variables.setVariable("java-type-name", structName);
				type.setJavaTypeName(Helper.convertToSignaturedArray(structName));

				return WSDL2JavaBackend.ProcessingState.OK;
			}
		}

		// Other phases, and types whose kind is not a choice, go to the next backend.
		return WSDL2JavaBackend.ProcessingState.CALL_NEXT;
	}

	/**
	 * @see WSDL2JavaBackend#getRecognizedPhases()
	 */
	public String[] getRecognizedPhases() {
		return new String[] { "java-type" };
	}

	/**
	 * Generates a Java structure for the passed XML Schema type.
	 * Uses the passed class name. 
	 *
	 * @param type the XML Schema type.
	 * @param groupRef the group reference that was used to access this type.
	 * @param data compilation data.
	 * @param structName the desired name of the new Java class that
	 *                  represents this XML Schema type,
	 *                  or <code>null</code>.
	 * @return a Java class name for the new structure, or <code>null</code>,
	 * 			if given structName is null.
	 */
	private String generateStructure(
		Type type,
		final Type groupRef,
		final WSDL2JavaData data,
		String structName)
		throws WSDL2JavaException {
		// A null name writes nothing and records nothing in _alreadyProcessed, so the same type is
		// attempted again next time.
		if (structName != null) {
			// find unique class type name
			String uniqueTypeMapping = structName;
			int disambiguationIndex = 1;
			// Suffixes start at 1. If "a.Foo" is taken, "a.Foo1" is tried, then "a.Foo2", and so
			// on.
			while (data.writtenClasses.containsKey(uniqueTypeMapping)) {
				uniqueTypeMapping = structName + (disambiguationIndex++);
			}

			// The name is reserved before the class is written, so nested types generated
			// meanwhile cannot take it.
			data.writtenClasses.put(uniqueTypeMapping, Boolean.TRUE);
			// The key is the type as received, before the bounds copy below, so later lookups with
			// that same object find this name.
			_alreadyProcessed.put(type, uniqueTypeMapping);

			// take the maxOccurs / minOccurs from the group reference
			if (groupRef != null) {
				// The copy keeps the shared choice unchanged. Only bounds other than 1 override. A
				// reference with minOccurs="0" yields a copy with minOccurs 0, which in turn adds
				// EMPTY_CHOICE.
				Type newType = (Type) type.clone();
				if (groupRef.getMinOccurs() != 1)
					newType.setMinOccurs(groupRef.getMinOccurs());
				if (groupRef.getMaxOccurs() != 1)
					newType.setMaxOccurs(groupRef.getMaxOccurs());
				type = newType;
			}

			writeType(type, data, uniqueTypeMapping);
			return uniqueTypeMapping;
		}

		return null;
	}

	/**
	 * Writes code for a Java class, that represents
	 * an XML Schema choice, into the file of the given name.
	 *
	 * @param type the XSchema choice type.
	 * @param data compilation data.
	 * @param fullName Java class name (including package name).
	 */
	private void writeType(final Type type, final WSDL2JavaData data, String fullName) throws WSDL2JavaException {
		String parent = _data.getBaseClassName(type, data);
		String className = getClassName(fullName);
		String packageName = getPackage(fullName);

		StringBuffer constructorParams = new StringBuffer();
		StringBuffer decls = new StringBuffer();
		// Fills constructorParams and decls for the base types and returns how many choosable base
		// types there are.
		int choosableBaseTypes = _data.getChoicableConstructorParameters(type, constructorParams, decls);

		String consPrefix = null;
		String privsAndGetsPrefix = null;
		String getsPrefix = null;
		String discName = "disc";

		// With className "Foo", constants get the prefix "FOO_", so discriminator "a" becomes
		// "FOO_A". discName becomes the unCapitalize result plus "Disc".
		if (choosableBaseTypes > 0) {
			/*
			  The base types contribute choosable constructor
			  parameters, so the generated names are prefixed
			  with the class name.
			*/
			consPrefix = (className + '_').toUpperCase();
			privsAndGetsPrefix = Helper.unCapitalize(className);
			getsPrefix = className;
			discName = privsAndGetsPrefix + "Disc";
		}

		List types = UtilFactory.getList();
		List localNames = UtilFactory.getList();
		List constructs = UtilFactory.getList();

		// These variables exist only inside this scope. Backends fill them per subconstruct, and
		// leave() discards them.
		data.variables.enter();
		data.variables.defineVariable("java-structure-type", type);
		data.variables.defineVariable("construct-body-buffer", new StringBuffer());
		data.variables.defineVariable("construct-java-type", null);
		data.variables.defineVariable("construct-java-type-name", null);

		// collect the Java types and names of the subconstructs
		SchemaConstruct[] list = type.getSubconstructs();
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				// Reset on every pass so that a subconstruct whose handler sets nothing is
				// skipped, rather than repeating the previous entry.
				data.variables.setVariable("construct-java-type", null);
				data.variables.setVariable("construct-java-type-name", null);

				_compiler.processConstruct("create-subconstruct-field", list[i], data);

				if (data.variables.getVariable("construct-java-type") != null) {
					// Primitive names are replaced by their wrapper, for example "int" becomes
					// "java.lang.Integer".
					String str = (String) primitives.get(data.variables.getVariable("construct-java-type"));
					if (str != null) {
						data.variables.setVariable("construct-java-type", str);
					}
					// types and localNames stay parallel. Index i is both the position and the
					// discriminator value of the alternative.
					types.add(data.variables.getVariable("construct-java-type"));
					localNames.add(data.variables.getVariable("construct-java-type-name"));
					constructs.add(list[i]);
				}
			}
		}
		data.variables.leave();

		PrintWriter output = null;
		try {
			output = data.compilerIO.getWriter(_data.getFName(fullName));
			String format;

			// mode 1 generates interfaces only
			if (_compiler.getTypesGeneratingMode() == WSDL2Java.MODE_TYPES_AS_INTERFACES) {
				format = "wsdlcompiler.java.choice.iface.top";
			} else {
				format = "wsdlcompiler.java.choice.top";
			}
			// Arguments: package flag (1 if present), package, class, comment prefix, parent flag,
			// parent, abstract flag.
			output.println(
				MessageFormat.format(
					_messages.getString(format),
					((packageName != null) ? ONE_INTEGER : ZERO_INTEGER),
					packageName,
					className,
					" * ",
					((parent != null) ? ONE_INTEGER : ZERO_INTEGER),
					parent,
					(type.isAbstract() ? ONE_INTEGER : ZERO_INTEGER)));

			// -1 lies outside the discriminator range 0..n-1, so "no alternative chosen" cannot
			// collide with a real one.
			if (type.getMinOccurs() == 0) {
				output.println(
				MessageFormat.format(
					_messages.getString("wsdlcompiler.java.choice.discriminator.const"),
					"EMPTY_CHOICE",
					new Integer(-1)));
			}

			// generate the discriminators
			for (int i = 0; i < localNames.size(); i++) {
				// Tags must be built the same way here, in the constructor and in the setters, or
				// the generated references will not match.
				String tag = ((String) localNames.get(i)).toUpperCase();
				if (consPrefix != null) {
					tag = consPrefix + tag;
				}

				output.println(
					MessageFormat.format(
						_messages.getString("wsdlcompiler.java.choice.discriminator.const"),
						tag,
						new Integer(i)));
			}
			output.println();

			// generate the fields	
			if (_compiler.getTypesGeneratingMode() != WSDL2Java.MODE_TYPES_AS_INTERFACES) {
				for (int i = 0; i < localNames.size(); i++) {
					String fname = (String) localNames.get(i);
					String ftype = (String) types.get(i);

					if (privsAndGetsPrefix != null) {
						fname = privsAndGetsPrefix + Helper.capitalize(fname);
					}

					output.println(MessageFormat.format(_messages.getString("wsdlcompiler.java.choice.field"), ftype, fname));
				}
				output.println();
			}

			// generate default constructor
			if (_compiler.getTypesGeneratingMode() != WSDL2Java.MODE_TYPES_AS_INTERFACES) {
				output.println(MessageFormat.format(_messages.getString("wsdlcompiler.java.struct.constructor"), className, "", ""));
			}

			// generate initializing constructor            
			if (_compiler.getTypesGeneratingMode() != WSDL2Java.MODE_TYPES_AS_INTERFACES) {
				output.println(
					MessageFormat.format(
						_messages.getString("wsdlcompiler.java.choice.constructor.head"),
						className,
						constructorParams.toString(),
						decls.toString(),
						discName));

				for (int i = 0; i < localNames.size(); i++) {
					String fname = (String) localNames.get(i);
					String ftype = (String) types.get(i);
					String tag = fname.toUpperCase();

					if (privsAndGetsPrefix != null) {
						fname = privsAndGetsPrefix + Helper.capitalize(fname);
					}

					if (consPrefix != null) {
						tag = consPrefix + tag;
					}

					output.println(
						MessageFormat.format(
							_messages.getString("wsdlcompiler.java.choice.constructor.if"),
							ftype,
							fname,
							tag,
							discName));
				}

				// The tail template takes no arguments.
				output.println(
					MessageFormat.format(
						_messages.getString("wsdlcompiler.java.choice.constructor.tail"),
						new Object[] {
							}));
			}

			// generate the attribute fields
			StringBuffer bodyTmp = new StringBuffer();
			// Attributes are collected into their own buffer in a separate scope and printed after
			// the constructors.
			data.variables.enter();
			data.variables.defineVariable("java-structure-type", type);
			data.variables.defineVariable("construct-body-buffer", bodyTmp);

			Helper.processAttributes(_compiler, "create-subconstruct-field", type, data, null);
			data.variables.leave();
			output.println(bodyTmp);

			// generate setters and getters
			String setterFormat;
			if (_compiler.getTypesGeneratingMode() == WSDL2Java.MODE_TYPES_AS_INTERFACES) {
				format = "wsdlcompiler.java.choice.iface.getter";
				setterFormat = "wsdlcompiler.java.choice.iface.setter";
			} else {
				format = "wsdlcompiler.java.choice.getter";
				setterFormat = "wsdlcompiler.java.choice.setter";
			}

			for (int i = 0; i < localNames.size(); ++i) {
				String fname = (String) localNames.get(i);
				String ftype = (String) types.get(i);
				String mname = Helper.capitalize(fname);
				String tag = ((String) localNames.get(i)).toUpperCase();

				if (privsAndGetsPrefix != null) {
					fname = privsAndGetsPrefix + Helper.capitalize(fname);
				}

				if (getsPrefix != null) {
					mname = getsPrefix + mname;
				}

				if (consPrefix != null) {
					tag = consPrefix + tag;
				}

				output.println(MessageFormat.format(_messages.getString(format), ftype, fname, mname));
				output.println(MessageFormat.format(_messages.getString(setterFormat), ftype, fname, mname, tag, discName));
				// Records the accessor name on the subconstruct collected at the same index.
				((SchemaConstruct) constructs.get(i)).setJavaName(mname);
			}

			// generate final code
			if (_compiler.getTypesGeneratingMode() == WSDL2Java.MODE_TYPES_AS_INTERFACES) {
				format = "wsdlcompiler.java.choice.iface.bottom";
			} else {
				format = "wsdlcompiler.java.choice.bottom";
			}

			// The last argument is 1 when an empty choice is allowed, matching the EMPTY_CHOICE
			// constant.
			output.println(
				MessageFormat.format(
					_messages.getString(format),
					discName,
					(getsPrefix != null) ? getsPrefix : "",
					(type.getMinOccurs() == 0) ? ONE_INTEGER : ZERO_INTEGER));

		} catch (IOException e) {
			// I/O failures surface as WSDL2JavaException.
			throw new WSDL2JavaException(e);
		} finally {
			if (output != null) {
				output.close();
			}
		}
	}

	/**
	 * Extracts the class name from the given full qualified class name.
	 *
	 * @param fullName full qualified class name.
	 */
	private String getClassName(String fullName) {
		// "a.b.Foo" gives "Foo". With no dot, lastIndexOf returns -1 and the whole name is
		// returned.
		return fullName.substring(fullName.lastIndexOf('.') + 1);
	}

	/**
	 * Extracts the package name from the given full qualified class name.
	 *
	 * @param fullName full qualified class name.
	 */
	private String getPackage(String fullName) {
		// With no dot the package is null, which selects the 0 package flag in the top template.
		int index = fullName.lastIndexOf('.');
		if (index < 0)
			return (null);
		else
			return (fullName.substring(0, index));
	}

	//------------------------------------------------------------------------
	// Private fields

	/**
	 * Maps from primitive Java types (int, float etc.) to
	 * non-primitive types (Integer, Float etc.)
	 *
	 * @see #writeType(Type, WSDL2JavaData, String)
	 */
	public static final Map primitives;
	static {
		Map _primitives = new HashMap();
		_primitives.put("byte", "java.lang.Byte");
		_primitives.put("short", "java.lang.Short");
		_primitives.put("int", "java.lang.Integer");
		_primitives.put("long", "java.lang.Long");
		_primitives.put("boolean", "java.lang.Boolean");
		_primitives.put("char", "java.lang.Character");
		_primitives.put("float", "java.lang.Float");
		_primitives.put("double", "java.lang.Double");
		// The map is read-only, so the public field cannot be altered by callers.
		primitives = Collections.unmodifiableMap(_primitives);
	}
	/** The parent compiler. */
	private WSDL2Java _compiler;
	/** Backend data. */
	private JavaBackendData _data;
	/** Maps from already processed types to names of created Java classes. */
	private IdentityHashMap _alreadyProcessed;

	private static final Integer ONE_INTEGER = new Integer(1);
	private static final Integer ZERO_INTEGER = new Integer(0);
	static ResourceBundle _messages =
		PropertyResourceBundle.getBundle(
			"com/idoox/wasp/tools/wsdl2java/java/MessagesBundle",
			Locale.getDefault());
}
