package org.garnetor.wasp.tools.wsdl2java.backend;

import org.garnetor.wasp.tools.wsdl2java.WSDL2JavaException;
import org.garnetor.wasp.wsdl.SOAPMethodInfo;
import org.garnetor.wasp.wsdl.SOAPPortInfo;
import org.garnetor.xml.schema.Attribute;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.Schema;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;

/**
 * The WSDL2Java driver as its backends see it: the settings of the run, and the calls that pass
 * a construct on to the backends of a phase.
 */
public interface WSDL2Java extends org.garnetor.wasp.tools.wsdl2java.WSDL2Java {

    void initBackends(WSDL2JavaData data, java.util.Map options) throws WSDL2JavaException;

    /**
     * Each processX passes the construct to the backends of the phase.
     * @return true when a backend handled it
     */
    boolean processPort(String phase, SOAPPortInfo port, WSDL2JavaData data) throws WSDL2JavaException;

    void generateAllTypes(SOAPPortInfo port, WSDL2JavaData data) throws WSDL2JavaException;

    boolean processOperation(String phase, SOAPMethodInfo method, WSDL2JavaData data) throws WSDL2JavaException;

    boolean processType(String phase, Type type, WSDL2JavaData data) throws WSDL2JavaException;

    boolean processElement(String phase, Member member, WSDL2JavaData data) throws WSDL2JavaException;

    boolean processAttribute(String phase, Attribute attribute, WSDL2JavaData data) throws WSDL2JavaException;

    boolean processConstruct(String phase, SchemaConstruct construct, WSDL2JavaData data) throws WSDL2JavaException;

    void verbosePrint(int level, String w);

    Schema getParsedSchemas() throws SchemaException;

    void setParsedSchemas(Schema schemas);

    /** the serialization the types are mapped with */
    String getSerializationId();
}
