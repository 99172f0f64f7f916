package com.garnetor.wasp.tools.wsdl2java.java;

import java.util.Locale;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.garnetor.wasp.tools.wsdl2java.WSDL2JavaException;
import org.garnetor.wasp.tools.wsdl2java.backend.AbstractWSDL2JavaBackend;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2Java;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaBackend;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaData;
import org.garnetor.xml.schema.Type;

/**
 * WSDL2Java backend.
 * This backend maps simple union types to java.lang.String
 * in the "java-type" phase.
 */
public class JavaUnionGeneratorBackend extends AbstractWSDL2JavaBackend 
{
    /**
     * Loaded once with the default locale when the class is initialised; a missing bundle makes
     * class initialisation fail.
     */
    static ResourceBundle  _messages = PropertyResourceBundle.getBundle("com/idoox/wasp/tools/wsdl2java/java/MessagesBundle", 
                                                                        Locale.getDefault ());

	private	JavaBackendData			data;
		
	/**
	 * Initialize backend.
	 *
	 * @param		options		Backend options.
	 * @param       compiler    Compiler.
	 * @param       wsdlData    Working data
	 */
	public void init (
		final Map               options, 
		final WSDL2Java         compiler,
        final WSDL2JavaData     wsdlData)
        throws WSDL2JavaException
	{
		// Cleared so the next processType call reloads it from the working data.
		data = null;	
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
		if(data == null) {
			data = ((JavaBackendData) wsdlData.variables.getVariable ("wsdl2java-options"));
		}
        if (phase.equals ("java-type")) 
	    {
			// kind 18: simple union type
			if (type.getKind () == 18) {
			    // Every union maps to String whatever its member types are.
			    wsdlData.variables.setVariable("java-type-name", "java.lang.String");
			
			    // no type is generated for a union type, so its Java type name is set here
			    type.setJavaTypeName("java.lang.String"); 
			    return WSDL2JavaBackend.ProcessingState.OK;
			}
	    }
	    // Other kinds and phases are left to the next backend.
	    return WSDL2JavaBackend.ProcessingState.CALL_NEXT;
	}
	
    /** Returns recognized phases list
     */
	public String [] getRecognizedPhases ()
	{
		return new String [] { "java-type" };
	}
}
