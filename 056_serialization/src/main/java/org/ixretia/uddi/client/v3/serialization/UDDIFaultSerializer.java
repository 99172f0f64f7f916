/*
 * Fills an outgoing SOAP fault from a throwable, taking the fault code, fault string and
 * disposition report from a UDDIException. Any other throwable is logged and replaced by a
 * UDDIException with E_fatalError. The fault code is qualified with the SOAP envelope namespace,
 * and the report, if any, is written into the fault detail.
 */
package org.ixretia.uddi.client.v3.serialization;

import com.garnetor.debug.Category;

import javax.xml.namespace.QName;

import org.garnetor.wasp.serialization.FaultSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.Fault;
import org.ixretia.uddi.client.v3.UDDIException;
import org.ixretia.uddi.client.v3.struct.DispositionReport;

public class UDDIFaultSerializer implements FaultSerializer{
    static Category ctg= Category.getCategory(UDDIFaultSerializer.class.getName());
    public static final String SERIOUS_ERROR="Serious technical problem.";

    public void serializeFault(Fault fault, Throwable th) {
        UDDIException ex= null;
        if (th instanceof UDDIException) {
            ex= (UDDIException) th;
        }else {
            ctg.error(th.getMessage(), th);
            // fatal error code
            ex= new UDDIException(UDDIException.E_fatalError);
        }
        fault.setFaultCode(new QName("http://schemas.xmlsoap.org/soap/envelope/",ex.getFaultCode()));
        fault.setFaultString(ex.getFaultString());
        TokenWriter tw = null;
        try {
            tw= fault.getDetailTokenWriter();
            DispositionReport dr= ex.getDispositionReport();
            // A null report leaves the detail empty; errors while writing are only logged, not
            // rethrown.
            if (dr!=null) dr.toXML(tw);
        }
        catch(Exception e) {
            ctg.error("Error while deserializing fault:", e);
            new RuntimeException("Error while deserializing fault: "+e.getMessage());
        }
    }
}
