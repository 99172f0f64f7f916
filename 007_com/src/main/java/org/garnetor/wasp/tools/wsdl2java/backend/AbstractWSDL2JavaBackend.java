/*
 * Gives WSDL2JavaBackend implementations a base that does nothing: getOpt adds no options, and
 * each process hook ignores its phase, item and data and returns CALL_NEXT. A subclass overrides
 * only the hooks for the services, ports, operations, schema types, members or attributes it
 * handles.
 */
package org.garnetor.wasp.tools.wsdl2java.backend;

import java.util.List;

import org.garnetor.wasp.tools.wsdl2java.WSDL2JavaException;
import org.garnetor.wasp.wsdl.SOAPMethodInfo;
import org.garnetor.wasp.wsdl.SOAPPortInfo;
import org.garnetor.wasp.wsdl.SOAPServiceInfo;
import org.garnetor.xml.schema.Attribute;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.Type;

public abstract class AbstractWSDL2JavaBackend implements WSDL2JavaBackend {

   /**
    * Leaves the given option list unchanged, so a backend with no options need not override this.
    */
   public void getOpt(List options) {
   }


   public WSDL2JavaBackend.ProcessingState processService(String phase, SOAPServiceInfo service, WSDL2JavaData data) throws WSDL2JavaException {
      return WSDL2JavaBackend.ProcessingState.CALL_NEXT;
   }

   public WSDL2JavaBackend.ProcessingState processPort(String phase, SOAPPortInfo port, WSDL2JavaData data) throws WSDL2JavaException {
      return WSDL2JavaBackend.ProcessingState.CALL_NEXT;
   }

   public WSDL2JavaBackend.ProcessingState processOperation(String phase, SOAPMethodInfo method, WSDL2JavaData data) throws WSDL2JavaException {
      return WSDL2JavaBackend.ProcessingState.CALL_NEXT;
   }

   public WSDL2JavaBackend.ProcessingState processType(String phase, Type type, WSDL2JavaData data) throws WSDL2JavaException {
      return WSDL2JavaBackend.ProcessingState.CALL_NEXT;
   }

   /**
    * The element hook takes a schema Member, not a Type, so element handling is separate from
    * processType.
    */
   public WSDL2JavaBackend.ProcessingState processElement(String phase, Member member, WSDL2JavaData data) throws WSDL2JavaException {
      return WSDL2JavaBackend.ProcessingState.CALL_NEXT;
   }

   public WSDL2JavaBackend.ProcessingState processAttribute(String phase, Attribute attribute, WSDL2JavaData data) throws WSDL2JavaException {
      return WSDL2JavaBackend.ProcessingState.CALL_NEXT;
   }
}
