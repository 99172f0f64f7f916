/*
 * Writes a ClientException into an outgoing SOAP fault. The fault code becomes a QName in the SOAP
 * envelope namespace, with the exception's code as its local part, and the fault string is copied
 * across. When the exception carries an ErrorReport, the report's id is set from the exception and
 * the report is written as the fault detail. Errors while writing the detail are logged and not
 * rethrown.
 */
package org.ixretia.uddi.client.serialization;

import javax.xml.namespace.QName;

import org.garnetor.wasp.serialization.FaultSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.Fault;
import org.ixretia.uddi.ClientException;
import org.ixretia.uddi.client.struct.ErrorReport;

/**
 * @exclude
 */
public class UDDIFaultSerializer implements FaultSerializer {

    static com.garnetor.debug.Category ctg =
            com.garnetor.debug.Category.getCategory(UDDIFaultSerializer.class.getName());
    public static final String SERIOUS_ERROR = "Serious technical problem.";

    /**
     * Serializes any Throwable to a Fault.
     *
     * @param target The target fault Object
     * @param thrown The Throwable to serialize
     */
    public void serializeFault(Fault target, Throwable thrown) {

        // The cast sits outside the try, so a throwable that is not a ClientException raises
        // ClassCastException to the caller.
        ClientException exception = (ClientException) thrown;

        target.setFaultCode(new QName("http://schemas.xmlsoap.org/soap/envelope/", exception.getFaultCode()));
        target.setFaultString(exception.getFaultString());
        TokenWriter detailWriter = null;
        try {
            detailWriter = target.getDetailTokenWriter();
            ErrorReport err = exception.getErrorReport();
            if (err != null) {
                // UDDIFaultDeserializer reads this id as a class name when it rebuilds the
                // exception.
                err.setId(exception.getId());
                err.toXML(detailWriter);
            }
        } catch (Exception e) {
            ctg.error("Error while deserializing fault:", e);
            new RuntimeException("Error while deserializing fault: " + e.getMessage());
        }
    }
}
