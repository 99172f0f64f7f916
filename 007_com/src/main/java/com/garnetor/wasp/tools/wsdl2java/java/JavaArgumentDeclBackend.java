package com.garnetor.wasp.tools.wsdl2java.java;

import java.util.List;
import java.util.Map;

import org.garnetor.wasp.tools.wsdl2java.WSDL2JavaException;
import org.garnetor.wasp.tools.wsdl2java.backend.AbstractWSDL2JavaBackend;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2Java;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaBackend;
import org.garnetor.wasp.tools.wsdl2java.backend.WSDL2JavaData;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.Type;

/**
 * Declares a method argument for the "java-argument-decl" phase: the Java type of the part
 * (mapped in the "java-type" phase), no holder type, and the argument name, appended as a
 * (type, holder type, name) triple to the list in the variable "java-argument-decl". A part
 * that is flattened gives one triple for each of its elements; a void type gives none.
 *
 * @see JavaSyncOperationDeclBackend#getTypeArgument
 * @see JavaHolderGeneratorBackend
 */
public class JavaArgumentDeclBackend extends AbstractWSDL2JavaBackend {

    private WSDL2Java compiler;

    public void init(Map options, WSDL2Java compiler, WSDL2JavaData data) throws WSDL2JavaException {
        this.compiler = compiler;
    }

    public String[] getRecognizedPhases() {
        return new String[] {"java-argument-decl"};
    }

    public WSDL2JavaBackend.ProcessingState processType(String phase, Type type, WSDL2JavaData data) throws WSDL2JavaException {
        if (!phase.equals("java-argument-decl")) {
            return WSDL2JavaBackend.ProcessingState.CALL_NEXT;
        }
        data.variables.enter();
        try {
            if (shouldFlatten(data) && Helper.shouldFlatten(data, type)) {
                return Helper.flattenType(compiler, phase, type, data);
            }
            data.variables.defineVariable("java-type-name", null);
            compiler.processType("java-type", type, data);
            return declare(data);
        } finally {
            data.variables.leave();
        }
    }

    public WSDL2JavaBackend.ProcessingState processElement(String phase, Member member, WSDL2JavaData data) throws WSDL2JavaException {
        if (!phase.equals("java-argument-decl")) {
            return WSDL2JavaBackend.ProcessingState.CALL_NEXT;
        }
        data.variables.enter();
        try {
            if (shouldFlatten(data) && Helper.shouldFlatten(data, member)) {
                return Helper.flattenElement(compiler, phase, member, data);
            }
            data.variables.defineVariable("java-type-name", null);
            compiler.processElement("java-type", member, data);
            return declare(data);
        } finally {
            data.variables.leave();
        }
    }

    /**
     * Appends the triple for the type name the "java-type" phase set. A construct nothing maps
     * is not declared, and the phase is left to the next backend.
     */
    private WSDL2JavaBackend.ProcessingState declare(WSDL2JavaData data) {
        String typeName = (String) data.variables.getVariable("java-type-name");
        if (typeName == null) {
            return WSDL2JavaBackend.ProcessingState.CALL_NEXT;
        }
        if (!"void".equals(typeName)) {
            List decl = (List) data.variables.getVariable("java-argument-decl");
            decl.add(typeName);
            decl.add(null);
            decl.add(data.variables.getVariable("java-argument-name"));
        }
        return WSDL2JavaBackend.ProcessingState.OK;
    }

    /**
     * The flag is set by the operation declaration backends; where none is defined, nothing is
     * flattened.
     */
    private static boolean shouldFlatten(WSDL2JavaData data) {
        if (!data.variables.contains("java-should-flatten-arguments")) {
            return false;
        }
        Boolean flag = (Boolean) data.variables.getVariable("java-should-flatten-arguments");
        return flag != null && flag.booleanValue();
    }
}
