/*
 * Fills an outgoing fault from a Throwable. A UDDIException is used as is; any other throwable is
 * logged and replaced by a fatal-error UDDIException. The fault code, qualified with the SOAP
 * envelope namespace, and the fault string are set first. The disposition report, when present, is
 * then written into the fault detail.
 */
package org.ixretia.uddi.client.v1.serialization;

import com.garnetor.debug.Category;

import javax.xml.namespace.QName;

import org.garnetor.wasp.serialization.FaultSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.Fault;
import org.ixretia.uddi.client.v1.UDDIException;
import org.ixretia.uddi.client.v1.struct.DispositionReport;

/**
 * Serializer of exceptions for UDDI service.
 * 
 */
public class UDDIFaultSerializer implements FaultSerializer {
    /**
     * Static instance of log writer.
     */
    static Category ctg = Category.getCategory(UDDIFaultSerializer.class.getName());

    public final static String SERIOUS_ERROR = "Serious technical problem.";

    public UDDIFaultSerializer() {
    }

    public void serializeFault(Fault fault, Throwable thrw) {
        UDDIException uddiex = null;
        if (thrw instanceof UDDIException) {
            uddiex = (UDDIException) thrw;
        } else {
            ctg.error(thrw.getMessage(), thrw);
            uddiex = new UDDIException(UDDIException.E_fatalError);
        }
        // The code's local part comes from the exception, while the namespace is always the SOAP
        // 1.1 envelope namespace.
        fault.setFaultCode(new QName("http://schemas.xmlsoap.org/soap/envelope/", uddiex.getFaultCode()));
        fault.setFaultString(uddiex.getFaultString());
        TokenWriter dtw = null;
        try {
            dtw = fault.getDetailTokenWriter();
            DispositionReport dr = uddiex.getDispositionReport();
            // Without a disposition report, the detail receives nothing.
            if (dr != null)
                dr.toXML(dtw);
        } catch (Exception ex) {
            // Failures while writing the detail are only logged; the fault keeps the code and
            // string already set.
            ctg.error("Error while deserializing fault:", ex);
            new RuntimeException("Error while deserializing fault: " + ex.getMessage());
        }
    }
}
