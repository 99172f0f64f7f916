/*
 * Turns a server-side exception into a SOAP 1.2 fault by testing its class in a fixed order and
 * setting the fault code, the reason and, for sender errors, a subcode. A mustUnderstand failure
 * also stores the header names it reports in the current call's context data. Bad-argument,
 * deserialization and missing-procedure failures set transport status 400 on the call context when
 * one exists. Any other cause goes to a DefaultFaultSerializer created with the instance.
 */
package com.garnetor.wasp.serialization;

import com.garnetor.Namespaces;
import com.garnetor.soap.BadArgumentsException;
import com.garnetor.soap.MustUnderstandException;
import com.garnetor.soap.ProcedureNotPresentException;
import com.garnetor.soap.VersionMismatchException;

import java.util.LinkedList;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.wasp.serialization.FaultSerializer;
import org.garnetor.webservice.CallContext;
import org.garnetor.xmlrpc.Constants;
import org.garnetor.xmlrpc.Fault;
import org.garnetor.xmlrpc.encoding.NoSuchEncodingException;
import org.ixretia.wasp.webservice.Current;

public class SOAP12SpecFaultsSerializer implements FaultSerializer {

    private FaultSerializer default12FaultSerializer;
	
    static final private LinkedList UNDERSTOOD_HEADERS = new LinkedList();
    static {
        UNDERSTOOD_HEADERS.add(new QName(Namespaces.SOAP12_ENV_NS, "Envelope"));
    }
    static final private Integer BAD_REQUEST = new Integer(400);

    public SOAP12SpecFaultsSerializer() {

        default12FaultSerializer = new DefaultFaultSerializer();

    }

	
    public void serializeFault(Fault fault, Throwable cause) {
        if (cause instanceof MustUnderstandException) {
				
            fault.setFaultCode(Constants.MUST_UNDERSTAND_FAULT_CODE_12);
				
            StringBuffer reason = new StringBuffer("do not understand headers: ");

            // here we store the info about which headers were not understood
            LinkedList misunderstoodHeaders = new LinkedList();
				
            // Builds a reason such as "do not understand headers: {ns}a, {ns}b" from the QName
            // strings, with a comma only between entries. A null header array leaves just the
            // prefix and an empty list.
            QName causeHeaders[] = ((MustUnderstandException)cause).getCauseHeaders();
            for (int i = 0; causeHeaders != null && i < causeHeaders.length; i++) {
                misunderstoodHeaders.add(causeHeaders[i]);
                reason.append(causeHeaders[i].toString());
                if (i < causeHeaders.length - 1)
                    reason.append(", ");
            }
			    			
            // The QNames are kept in the call's context data under "soap.MisunderstoodHeaders", so
            // later stages of the same call can report which headers failed.
            Map contextData = Current.getCallContext().getContextData();
            contextData.put("soap.MisunderstoodHeaders",misunderstoodHeaders);
			    
            fault.setFaultReason(reason.toString());
        } else if (cause instanceof VersionMismatchException) {

            fault.setFaultCode(Constants.VERSION_MISMATCH_FAULT_CODE_12);
				
            fault.setFaultReason("received something that is not a SOAP Envelope");    

        } else if (cause instanceof NoSuchEncodingException) {

            fault.setFaultCode(Constants.DATA_ENCODING_UNKNOWN_FAULT_CODE_12);

            fault.setFaultReason("Data Encoding Unknown: " + cause.getMessage());

        } else if ((cause instanceof BadArgumentsException) || (cause instanceof DeserializationException)) {
				
            fault.setFaultCode(Constants.SENDER_FAULT_CODE_12);

            fault.setFaultReason(cause.getMessage());

            // The sender code stays the main code, and the subcode narrows it down to bad
            // arguments; deserialization failures are reported the same way.
            fault.addFaultSubcode(Constants.BAD_ARGUMENTS_FAULT_CODE_12);

            // The 400 status is set only when a call context is present; without one the fault is
            // still filled in.
            CallContext callContext = CallContext.getInstance();
            if (callContext != null) {
                callContext.put("transport.StatusCode", BAD_REQUEST);
            }

        } else if (cause instanceof ProcedureNotPresentException) {
				
            fault.setFaultCode(Constants.SENDER_FAULT_CODE_12);

            fault.setFaultReason(cause.getMessage());

            fault.addFaultSubcode(Constants.PROCEDURE_NOT_PRESENT_FAULT_CODE_12);

            CallContext callContext = CallContext.getInstance();
            if (callContext != null) {
                callContext.put("transport.StatusCode", BAD_REQUEST);
            }	
			
        } else {
				
            // Causes that match none of the cases above get the generic SOAP 1.2 fault handling.
            this.default12FaultSerializer.serializeFault(fault, cause);
				
        }
    }    
}
