package com.garnetor.wasp.tools.wsdl2java.java;

import com.garnetor.util.IdentityHashMap;
import com.garnetor.xml.schema.util.XMLSchemaUtil;

import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.wasp.tools.wsdl2java.WSDL2JavaException;
import org.garnetor.wasp.tools.wsdl2java.backend.AbstractWSDL2JavaBackend;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2Java;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaBackend;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaData;
import org.garnetor.xml.schema.SimpleTypeListExtension;
import org.garnetor.xml.schema.Type;

/**
 * WSDL2Java backend.
 * This backend maps simple list types to Java arrays of the item type
 * in the "java-type" phase.
 */
public class JavaTypeListBackend extends AbstractWSDL2JavaBackend {
	private WSDL2Java       compiler;
	private JavaBackendData data;
	/**
	 * Identity-keyed cache from list type to Java name, so a repeated list type instance returns
	 * the same name without processing it again.
	 */
	private Map alreadyProcessed;
	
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
		alreadyProcessed = new IdentityHashMap();
	}
	
	/**
	 * Java type processing.
	 *
	 * @param       phase       phase name
	 * @param       type        Type
	 * @param       wsdlData    Working data
	 */
    public WSDL2JavaBackend.ProcessingState processType (
        final String             phase,
        final Type               type,
        final WSDL2JavaData      wsdlData)
        throws WSDL2JavaException
    {
		// Backend data is read once, on the first call.
		if(data == null) {
			data = ((JavaBackendData) wsdlData.variables.getVariable ("wsdl2java-options"));
		}
        if (phase.equals ("java-type")) {
			// The cache is keyed by the dereferenced type, so references to one list type share a
			// single entry.
			Type refType = XMLSchemaUtil.dereferenceType(type);
			if(alreadyProcessed.containsKey(refType)) {
				wsdlData.variables.setVariable(
                        "java-type-name", 
                        alreadyProcessed.get(refType));	
				return WSDL2JavaBackend.ProcessingState.OK;
			}
            // kind 17: simple list type
            if (refType.getKind () == 17) {
		        String javaName = 
                    this.getJavaType (phase, refType, wsdlData);
				wsdlData.variables.setVariable(
                        "java-type-name", 
                        javaName);
				alreadyProcessed.put(refType, javaName);
				return WSDL2JavaBackend.ProcessingState.OK;
			}
		}
		return WSDL2JavaBackend.ProcessingState.CALL_NEXT;
	}
	
    /** Returns recognized phases list
     */
	public String [] getRecognizedPhases ()
	{
		return new String [] { "java-type" };
	}
	
	/** Returns Java name for schema list type
	 */
	private String getJavaType (final String phase,
                                final Type type, 
                                final WSDL2JavaData data)
		throws WSDL2JavaException
	{
		//we already checked if type is list simple type

		String typeMapping = null;

		// A list type lacking an item type raises an exception instead of falling through to
		// CALL_NEXT.
		SimpleTypeListExtension ext = 
            (SimpleTypeListExtension) 
                type.getExtension("SimpleTypeListExtension");
		if(ext == null) {
			throw new 
                WSDL2JavaException(
                    "Do not have a type of list item for " + type);
		}
		Type listMemberType = ext.getItemType();
		if(listMemberType == null) {
			throw new WSDL2JavaException(
            "Malformed type of list item for " + type);
		}
		
		QName pname = listMemberType.getName();
		//an anonymous item type temporarily gets the list type's name
		//while it is processed
		if(pname == null) {
			// The name is reset to null afterwards so the item type stays anonymous for later
			// processing.
			listMemberType.setName(type.getName());
		}		
		compiler.processType(phase, listMemberType, data);
		if(pname == null) {
			listMemberType.setName(null);
		}
		// Reads the name left by the item's mapping, e.g. item "int" gives "int[]".
		typeMapping = (String) data.variables.getVariable("java-type-name");		
		typeMapping += "[]";
		return typeMapping;
	}
}
