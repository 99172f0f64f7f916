/*
 * Fills an outgoing SOAP Fault from a Throwable. Any throwable that is not a UDDIException is
 * logged and replaced by a fatal-error UDDIException, so only that generic error reaches the
 * fault. The fault code is qualified with the SOAP 1.1 envelope namespace. The exception's
 * DispositionReport, when it has one, is written into the fault detail. Errors raised while
 * writing the detail are logged and not rethrown.
 */
package org.ixretia.uddi.client.v2.serialization;

import com.garnetor.debug.Category;

import javax.xml.namespace.QName;

import org.garnetor.wasp.serialization.FaultSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.Fault;
import org.ixretia.uddi.client.v2.UDDIException;

public class UDDIFaultSerializer implements FaultSerializer {

    static Category ctg = Category.getCategory(UDDIFaultSerializer.class.getName());
    public static final String SERIOUS_ERROR = "Serious technical problem.";

    public void serializeFault(Fault fault, Throwable throwable) {

        UDDIException exception = null;
        
        if (throwable instanceof UDDIException) {
            exception = (UDDIException)throwable;
        }
        else {
            ctg.error(throwable.getMessage(), throwable);
            exception = new UDDIException(UDDIException.E_fatalError);
        }

        // The local part of the code comes from the exception, for example from E_fatalError in
        // the replaced case.
        QName faultCode = new QName("http://schemas.xmlsoap.org/soap/envelope/", exception.getFaultCode());
        fault.setFaultCode(faultCode);
        fault.setFaultString(exception.getFaultString());

        TokenWriter tokenWriter = null;

        try {
            tokenWriter = fault.getDetailTokenWriter();
            org.ixretia.uddi.client.v2.struct.DispositionReport dispositionReport = exception.getDispositionReport();

            // A null report leaves the detail writer empty, and the fault still carries its code
            // and string.
            if (dispositionReport != null)
                dispositionReport.toXML(tokenWriter);
        }
        catch (Exception e) {
            ctg.error("Error while deserializing fault:", e);
            new RuntimeException("Error while deserializing fault: " + e.getMessage());
        }

    }
}
