/*
 * Maps XML Schema types, elements and attributes to Java type names during the "java-type" phase,
 * passing each result to the compiler and to other backends through the shared "java-type-name"
 * variable. processType resolves a name in a fixed order: a remote-reference type, then the
 * type-mapping repository, then mixed content, then arrays, then simple restrictions whose base
 * type is mapped. Array member types are sent back through compiler.processType, so this backend
 * can be re-entered, and the inProcessing map stops it from looping on a recursive type. Elements
 * and attributes hand their types to the shared JavaBackendData and then adjust the result,
 * replacing primitives with wrapper classes when a value may be absent and adding "[]" to repeated
 * elements.
 */
package com.garnetor.wasp.tools.wsdl2java.java;

import com.garnetor.util.IdentityHashMap;
import com.garnetor.xml.schema.parser.Constants;
import com.garnetor.xml.schema.util.XMLSchemaUtil;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.wasp.tools.wsdl2java.WSDL2JavaException;
import org.garnetor.wasp.tools.wsdl2java.backend.AbstractWSDL2JavaBackend;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2Java;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaBackend;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaData;
import org.garnetor.xml.schema.Attribute;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;

/**
 * WSDL2Java backend.
 * This backend maps schema types, elements and attributes to Java type names
 * in the "java-type" phase.
 */
public class JavaTypeBackend extends AbstractWSDL2JavaBackend 
{
	/**
	 * QName of the attribute facet that holds the attribute's use setting; only the value
	 * "required" keeps a primitive type.
	 */
	private static QName USE_ATTR_FACET = new QName ("use");
	private WSDL2Java		compiler;
	private JavaBackendData data;
	/**
	 * Holds the array types currently being resolved, compared by identity, so that a recursive
	 * array definition stops instead of recursing without end.
	 */
	private Map				inProcessing;
	private boolean         mapMixedToDom;
	
	/**
	 * Initialize backend.
	 *
	 * @param		options		Backend options.
	 * @param       compiler    Compiler.
	 * @param       data        Working data
	 */
	public void init (
		final Map               options, 
		final WSDL2Java         compiler,
        final WSDL2JavaData     data)
        throws WSDL2JavaException
	{
		this.compiler     = compiler;
		// The data argument is not stored here; the field named data is set lazily by
		// setJavaBackendData on the first process call.
		inProcessing      = new IdentityHashMap ();
		mapMixedToDom = this.compiler.isMapMixedToDom ();
	}
	
	/**
	 * Java type processing.
	 *
	 * @param       phase       phase name
	 * @param       type        Type
	 * @param       data        Working data
	 */
    public WSDL2JavaBackend.ProcessingState processType (
        final String             phase,
        final Type               type,
        final WSDL2JavaData      data)
        throws WSDL2JavaException
    {
		try 
		{
			// Fills this.data from the "wsdl2java-options" variable only once, so every later call
			// uses the object found on the first call.
			setJavaBackendData(data);
			if (phase.equals ("java-type")) {
		        String typeName = this.getJavaType (phase, type, data);
			    if (typeName != null) {
			        // The type keeps the form produced by Helper.convertToSignaturedArray, while
			        // the variable below gets the name unchanged.
			        type.setJavaTypeName (Helper.convertToSignaturedArray(typeName));
				    data.variables.setVariable (
                        "java-type-name", 
                        typeName);
					return WSDL2JavaBackend.ProcessingState.OK;
				}
			}
			// Returned both for other phases and when getJavaType yields null, including a
			// repeated call on an array type that is still being processed.
			return WSDL2JavaBackend.ProcessingState.CALL_NEXT;
		}
		catch (SchemaException e) {
			throw new WSDL2JavaException (e);
		}
	}
    
    private void setJavaBackendData(WSDL2JavaData data)
    {
    	if(this.data == null)
    	{
			this.data = ((JavaBackendData) data.variables.getVariable ("wsdl2java-options"));
    	}
    }
	
	/**
	 * Java type processing.
	 *
	 * @param       phase       Phase name.
	 * @param       member      Element to process (possible reference).
	 * @param       data        Working data
	 */
    public WSDL2JavaBackend.ProcessingState processElement (
        final String             phase,
        final Member             member,
        final WSDL2JavaData      data)
        throws WSDL2JavaException
    {
		setJavaBackendData(data);
		if (phase.equals ("java-type")) {
			Member refMember = XMLSchemaUtil.dereferenceMember (member);
            // Type resolution goes through the shared data object, which reports whether any
            // backend produced a mapping in "java-type-name".
            boolean ret = this.data.processReferencedConstruct(
                refMember.getType(),
                phase,
                data);

            if (ret) {
                // The && binds tighter than ||, so a primitive is boxed when either member is
                // nillable or the element is optional and single; with minOccurs 0 and maxOccurs
                // -1 an int stays int and becomes int[] below.
                if (
                    member.isNillable() ||
                    refMember.isNillable()  ||
                    member.getMinOccurs() == 0 && member.getMaxOccurs() == 1) {
                    String typeMapping = (String) data.variables.getVariable("java-type-name");
                    if(typeToNillable.containsKey(typeMapping)) {
                        data.variables.setVariable("java-type-name",
                                (String) typeToNillable.get(typeMapping));
                    }
                }
                String typeMapping = (String) data.variables.getVariable("java-type-name");
                // The member type records the single-value name, before any array suffix is added.
                refMember.getType().setJavaTypeName(Helper.convertToSignaturedArray(typeMapping));
                // -1 means unbounded
                if (member.getMaxOccurs () > 1 || member.getMaxOccurs () == -1)
                {
                    // For example "java.lang.String" with maxOccurs 5 becomes "java.lang.String[]"
                    // in the variable only.
                    data.variables.setVariable("java-type-name", typeMapping + "[]");
                }
				return WSDL2JavaBackend.ProcessingState.OK;
			}
			return WSDL2JavaBackend.ProcessingState.CALL_NEXT;
		}
		return WSDL2JavaBackend.ProcessingState.CALL_NEXT;
	}
	
	/**
	 * Java type processing.
	 *
	 * @param       phase       Phase name.
	 * @param       attribute   Attribute type to process
	 * @param       data        Working data
	 */
    public WSDL2JavaBackend.ProcessingState processAttribute (
        final String             phase,
        final Attribute          attribute,
        final WSDL2JavaData      data)
        throws WSDL2JavaException
    {
		setJavaBackendData(data);
		if (phase.equals ("java-type")) {
			Attribute refAttribute = XMLSchemaUtil.dereferenceAttribute(attribute);
            Type attributeType = refAttribute.getType();
            boolean ret;
            // Every anySimpleType attribute maps to java.lang.String without going through the
            // other backends.
            if (this.isAnySimpleType(attributeType)) {
                this.setJavaTypeName(data, "java.lang.String");
                ret = true;
            } else {
                ret = this.data.processReferencedConstruct(
                    attributeType,
                    phase,
                    data);
            }

            if (!ret)  {
				return WSDL2JavaBackend.ProcessingState.CALL_NEXT;
			}
            // Runs only after a mapping exists, because it reads and may rewrite the
            // "java-type-name" value set by the step above.
            this.fixNotRequiredJavaType(refAttribute, data);
			return WSDL2JavaBackend.ProcessingState.OK;
		}
		return WSDL2JavaBackend.ProcessingState.CALL_NEXT;
	}

    private boolean isAnySimpleType(Type type) {
        QName name = type.getName();
        // Matches the anySimpleType name under each of the three schema namespace versions found
        // in Constants.
        return Constants.ANY_SIMPLE_TYPE.equals(name) ||
            Constants.ANY_SIMPLE_TYPE2000.equals(name) ||
            Constants.ANY_SIMPLE_TYPE1999.equals(name);
    }

    private void fixNotRequiredJavaType(final Attribute attribute,
                                        final WSDL2JavaData data) {
        Map facets = attribute.getFacets();
        // A null facet map leaves the type primitive; otherwise any use value other than
        // "required", including a missing one, boxes it, so int becomes java.lang.Integer.
        if (facets != null && !"required".equals(facets.get(USE_ATTR_FACET))) {
            final String typeMapping = this.getJavaTypeName(data);
            if (typeToNillable.containsKey(typeMapping)) {
                this.setJavaTypeName(data, (String) typeToNillable.get(typeMapping));
            }
        }
    }

    private String getJavaTypeName(final WSDL2JavaData data) {
        return (String) data.variables.getVariable("java-type-name");
    }

    private void setJavaTypeName(final WSDL2JavaData data,
                                 final String value) {
        data.variables.setVariable("java-type-name", value);
    }

    /** Returns recognized phases list
     */
	public String [] getRecognizedPhases ()
	{
		return new String [] { "java-type" };
	}
	
    /**
     * Maps each of the eight Java primitive names to its wrapper class; names outside this map are
     * left as they are by the boxing steps.
     */
    static private HashMap typeToNillable = new HashMap(19);
    
    static {
        typeToNillable.put("boolean", "java.lang.Boolean");
        typeToNillable.put("byte", "java.lang.Byte");
        typeToNillable.put("char", "java.lang.Character");
        typeToNillable.put("double", "java.lang.Double");
        typeToNillable.put("float", "java.lang.Float");
        typeToNillable.put("int", "java.lang.Integer");
        typeToNillable.put("long", "java.lang.Long");
        typeToNillable.put("short", "java.lang.Short");
    };

	/** Returns Java name for schema type
	 */
	private String getJavaType (final String phase,
                                final Type type, 
                                final WSDL2JavaData data)
		throws WSDL2JavaException, SchemaException
	{
		String typeMapping = null;
        Type refType = XMLSchemaUtil.dereferenceType(type);
        // A remote-reference type wins over every other rule, including the repository.
        String remoteReferenceName = this.getRemoteReferenceName(refType);
        if (remoteReferenceName != null) {
            return remoteReferenceName;
        }
		
		// Check if we have mapping in the repository
		typeMapping = data.typeContext.getType (type);
		// The repository is queried with the original type, not the dereferenced one used for
		// remote references.
		if (typeMapping != null) {
			compiler.verbosePrint (5, "[From type mapping repository] " + type.toString () + " --> " + typeMapping);
			return typeMapping;
		}
		// Mixed content maps to a DOM element
		if(this.mapMixedToDom) {
			if (type.isMixed() && ! XMLSchemaUtil.isAnyType(type))
				return "org.w3c.dom.Element";
		}
		
		// The Microsoft-style array form is only unwrapped when output structure beautifying is
		// on; the other array form is always unwrapped.
		boolean msArray = XMLSchemaUtil.isMSArray(type);
		boolean isArray = XMLSchemaUtil.isArray(type);
		
		boolean isBeautifyingOutputStructures = compiler.isBeautifyingOutputStructures();
		
		
		// Strictly processed types and exceptions are not mapped to Java arrays
		boolean isPrevented2BeArray = 
            this.data.getStrictlyProcessedTypes().contains(type.getName()); 
        
        // A type being generated as an exception is kept as a structure rather than turned into a
        // Java array.
        boolean isException = data.variables.contains ("java-type-as-exception") && 
            Boolean.TRUE.equals (
                data.variables.getVariable ("java-type-as-exception"));
        
        isPrevented2BeArray |= isException;
		if (!isPrevented2BeArray && (msArray && isBeautifyingOutputStructures || isArray)) {
		    Type arrayMemberType;
		    if (msArray && isBeautifyingOutputStructures) 
		    {
			    arrayMemberType = XMLSchemaUtil.getMSArrayMemberType (compiler.getParsedSchemas (), type);
                // Detect indirectly-array of array
                if (arrayMemberType.getKind () == 39)
                {
                    arrayMemberType =
                        XMLSchemaUtil.getArrayMemberType (
                            compiler.getParsedSchemas (),
                            arrayMemberType);
                }
		    } 
		    else 
		    {
    		    arrayMemberType = XMLSchemaUtil.getArrayMemberType (compiler.getParsedSchemas (), type);
		    }
		    // put returns the earlier value when this exact type is already being resolved higher
		    // up the call stack, and returning null then makes processType answer CALL_NEXT.
		    if (inProcessing.put (type, Boolean.TRUE) != null)
		    {
		        return null;
		    }
			// An anonymous array member type is cloned before processing
			// and its type info is copied back afterwards
		    Type origType = arrayMemberType;
			// The clone keeps work on an anonymous member type off the original object, and
			// copyTypeInfo afterwards carries the resulting type information back to it.
			if(arrayMemberType.getName() == null) {
				arrayMemberType = this.data.cloneType(arrayMemberType);
			}
			boolean ret = 
                compiler.processType (
		            phase, 
                    arrayMemberType, 
                    data);
            this.data.copyTypeInfo(arrayMemberType, origType);
			// The entry must be removed before the possible throw below, otherwise this type would
			// stay marked and later lookups would return null.
			inProcessing.remove (type);
			if (!ret) 
			{
				throw new 
                    WSDL2JavaException ("No mapping for " + arrayMemberType);
			}
			// The nested processType call left the member's name in "java-type-name"; for example
			// "int" with two dimensions becomes "int[][]".
			typeMapping = (String) data.variables.getVariable(
                    "java-type-name");
			int dims = 
                XMLSchemaUtil.getArrayDimensions (
                    compiler.getParsedSchemas (), 
                    type);
            for (int i = 0; i < dims; i++) 
			{
			   typeMapping += "[]";
			}
			return typeMapping;
		}
		
        // Simple restriction types without attributes map to the first mapped base type
		if ((refType.getKind () == 19 ||
			refType.getKind () == 16) &&
			refType.getBaseType () != null &&
            (refType.getAttributes() == null || refType.getAttributes().length == 0) 
		   )
		{
			typeMapping = null;
			// The walk begins with refType itself and moves up the base chain until a repository
			// mapping is found or the chain ends.
			for (; typeMapping == null && refType != null; refType = refType.getBaseType ())
			{
				typeMapping = data.typeContext.getType (refType);
			}	
			if (typeMapping != null) {
				return typeMapping;
			}
		}
		
		// Null means this backend has no mapping, so processType lets the next backend try.
		return null;
	}
	
	private String getRemoteReferenceName(final Type type) {
       String trn = null;
       if(isReferenceType(type)) {
           QName tn = type.getName();
           // The reference type itself maps to java.rmi.Remote, while a type derived from it maps
           // to its local name with each '$' replaced by '.', so "Outer$Inner" becomes
           // "Outer.Inner".
           if(com.garnetor.wasp.Constants.IREF_TYPE_QNAME.equals(tn)) {
              trn = "java.rmi.Remote";
           } else  {
              trn = tn.getLocalPart().replace('$', '.');
           }
            
       }
       return trn;
	}
	
    private boolean isReferenceType(final Type type) {
        Type t = type;
        // Checks the type itself before its base types, and expects a non-null starting type
        // because the loop reads its name first.
        do {
            QName tn = t.getName();
            if(com.garnetor.wasp.Constants.IREF_TYPE_QNAME.equals(tn)) {
                return true;
            } else {
                t = t.getBaseType();
            }
        }  while(t != null);
        return false;
    }

}
