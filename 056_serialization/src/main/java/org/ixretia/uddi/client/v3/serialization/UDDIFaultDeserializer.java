/*
 * Converts a received SOAP fault into a returned (not thrown) UDDIException, parsing a disposition
 * report from the fault detail when one is present. The fault code's local part and the fault
 * string come from the fault; the detail tokenizer is peeked, skipped past leading content and
 * passed to DispositionReport.fromXML. If no element follows, or any step throws, an exception
 * built with SERIOUS_ERROR is returned.
 */
package org.ixretia.uddi.client.v3.serialization;

import com.garnetor.debug.Category;

import org.garnetor.wasp.serialization.FaultDeserializer;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xmlrpc.Fault;
import org.ixretia.uddi.client.v3.UDDIException;
import org.ixretia.uddi.client.v3.struct.DispositionReport;

public class UDDIFaultDeserializer implements FaultDeserializer{
    static Category ctg= Category.getCategory(UDDIFaultDeserializer.class.getName());
    public static final String SERIOUS_ERROR="Serious technical problem.";

    public Exception deserializeFault(Fault fault) {
        String fcd= fault.getFaultCode().getLocalPart();
        String fs= fault.getFaultString();
        DispositionReport dr= null;
        Token t= null;
        Tokenizer tt= null;
        try {
            t= new Token();
            tt= fault.getDetailTokenizer();            
            if (ctg.isDebugEnabled()) {
            // Debug only: for START_TOKEN and END_TOKEN readToken is called, for CONTENT
            // readContent, before logging and the skip loop below.
            switch(tt.currentState()) {
                case Tokenizer.END_DOCUMENT: // end of document
                    ctg.debug("-->new XML token "+"Type: "+"END_DOC");
                    break;
                case Tokenizer.START_TOKEN: // start token
                    tt.readToken(t);
                    ctg.debug("-->new XML token "+"Type: "+"START_TOKEN"+":"+t.getLocalName());
                    break;
                case Tokenizer.END_TOKEN: // end token
                    tt.readToken(t);
                    ctg.debug("-->new XML token "+"Type: "+"END_TOKEN"+":"+t.getLocalName());
                    break;
                case Tokenizer.CONTENT: // content
                    ctg.debug("-->new XML token "+"Type: "+"CONTENT"+":"+tt.readContent());
                    break;
                default:
                    ctg.debug("-->new XML token "+"Type: "+"UNKNOWN");
                    break;
            }
            }
            // Content events, such as whitespace before the report element, are skipped so the
            // next state decides the branch.
            while(tt.currentState()==Tokenizer.CONTENT) {
                 // ignore whitespace
                tt.next();
            }

            byte cs= tt.currentState();
            if( cs == Tokenizer.START_TOKEN) {
                dr= DispositionReport.fromXML(tt);
            }else {
                if (ctg.isDebugEnabled()) {
                ctg.debug("found faultCode:" +fcd+" faultString:"+fs+
                        " no dispositionReport!!!(" +SERIOUS_ERROR +")");
                }
                // The fault code and string are kept, but no disposition report is attached.
                return new UDDIException(fcd, fs, SERIOUS_ERROR);
            }
        }
        catch(Exception e) {
            ctg.error("Error while deserializing fault:", e);
            new RuntimeException("Error while deserializing fault: "+e.getMessage());
            return new UDDIException(SERIOUS_ERROR);
        }
        // Reached only after fromXML returned without throwing.
        return new UDDIException(dr,fcd, fs);
    }
}
