package org.garnetor.wasp.tools.wsdl2java.backend;

import java.util.List;
import java.util.Map;

import org.garnetor.wasp.tools.wsdl2java.WSDL2JavaException;
import org.garnetor.wasp.wsdl.SOAPMethodInfo;
import org.garnetor.wasp.wsdl.SOAPPortInfo;
import org.garnetor.wasp.wsdl.SOAPServiceInfo;
import org.garnetor.xml.schema.Attribute;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.Type;

/**
 * One stage of WSDL2Java: the driver passes each construct, with a phase name, to the backends
 * that recognize that phase, in order, until one answers {@link ProcessingState#OK}.
 */
public interface WSDL2JavaBackend {

    /**
     * What a backend did with a construct.
     */
    public static final class ProcessingState {
        /** handled; no further backend is called */
        public static final ProcessingState OK = new ProcessingState("OK");
        /** handled; the next backend is called too */
        public static final ProcessingState OK_CALL_NEXT = new ProcessingState("OK_CALL_NEXT");
        /** not handled; the next backend is called */
        public static final ProcessingState CALL_NEXT = new ProcessingState("CALL_NEXT");

        private String name;

        private ProcessingState(String name) {
            this.name = name;
        }

        public String toString() {
            return name;
        }
    }

    /**
     * Prepares the backend for a run.
     * @param options the options of the run
     * @param compiler the driver
     * @param data the working data of the run
     */
    void init(Map options, WSDL2Java compiler, WSDL2JavaData data) throws WSDL2JavaException;

    /**
     * Adds the backend's command line options to the list.
     */
    void getOpt(List options);

    /**
     * Returns the phases this backend takes part in.
     */
    String[] getRecognizedPhases();

    ProcessingState processService(String phase, SOAPServiceInfo service, WSDL2JavaData data) throws WSDL2JavaException;

    ProcessingState processPort(String phase, SOAPPortInfo port, WSDL2JavaData data) throws WSDL2JavaException;

    ProcessingState processOperation(String phase, SOAPMethodInfo method, WSDL2JavaData data) throws WSDL2JavaException;

    ProcessingState processType(String phase, Type type, WSDL2JavaData data) throws WSDL2JavaException;

    ProcessingState processElement(String phase, Member member, WSDL2JavaData data) throws WSDL2JavaException;

    ProcessingState processAttribute(String phase, Attribute attribute, WSDL2JavaData data) throws WSDL2JavaException;
}
