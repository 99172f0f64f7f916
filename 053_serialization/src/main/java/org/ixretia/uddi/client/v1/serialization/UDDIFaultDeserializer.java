/*
 * Turns a received fault into a UDDIException that is returned, not thrown. It reads the fault
 * code's local part and the fault string, and when debug logging is on it logs the detail
 * tokenizer's current token. It then skips leading content and parses a DispositionReport if a
 * start tag follows. With no start tag, or on any exception in that process, the result carries
 * SERIOUS_ERROR instead of a report.
 */
package org.ixretia.uddi.client.v1.serialization;

import com.garnetor.debug.Category;

import org.garnetor.wasp.serialization.FaultDeserializer;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xmlrpc.Fault;
import org.ixretia.uddi.client.v1.UDDIException;
import org.ixretia.uddi.client.v1.struct.DispositionReport;

/**
 * Deserializer of exceptions for UDDI client.
 * 
 */
public class UDDIFaultDeserializer implements FaultDeserializer {
    /**
     * Static instance of log writer.
     */
    static Category ctg = Category.getCategory(UDDIFaultDeserializer.class.getName());

    /**
     * Fixed message text placed in exceptions built when no disposition report can be obtained.
     */
    public final static String SERIOUS_ERROR = "Serious technical problem.";

    public UDDIFaultDeserializer() {
    }

    /**
     * Exceptions raised inside the try block are logged at error level and turned into a returned
     * UDDIException whose cause is the original exception.
     */
    public Exception deserializeFault(Fault fault) {
        String faultCode = fault.getFaultCode().getLocalPart();
        String faultString = fault.getFaultString();
        Tokenizer dtk = null;
        try {
            Token t = new Token();
            dtk = fault.getDetailTokenizer();
            // Debug output only; it reports the type of the current token and, for tags, its local
            // name.
            if (ctg.isDebugEnabled()) {
                byte currentState = dtk.currentState();
                switch (currentState) {
                    case Tokenizer.END_DOCUMENT: // end of document
                        ctg.debug("-->new XML token Type: END_DOC");
                        break;
                    case Tokenizer.CONTENT: // content
                        ctg.debug("-->new XML token Type: CONTENT:" + dtk.readContent());
                        break;
                    case Tokenizer.START_TOKEN: // start token
                        dtk.readToken(t);
                        ctg.debug("-->new XML token Type: START_TOKEN:" + t.getLocalName());
                        break;
                    case Tokenizer.END_TOKEN: // end token
                        dtk.readToken(t);
                        ctg.debug("-->new XML token Type: END_TOKEN:" + t.getLocalName());
                        break;
                    default:
                        ctg.debug("-->new XML token Type: UNKNOWN");
                        break;
                }
            }
            // skip content preceding the detail element
            while (dtk.currentState() == Tokenizer.CONTENT) {
                dtk.next();
            }
            // After the loop the state is a start tag, an end tag or end of document, and only a
            // start tag leads to parsing.
            byte ctype = dtk.currentState();
            if (ctype != Tokenizer.START_TOKEN) {
                if (ctg.isDebugEnabled())
                    ctg.debug("found faultCode:" + faultCode + " faultString:" + faultString + " no dispositionReport!!!" + "(" + SERIOUS_ERROR + ")");
                return new UDDIException(faultCode, faultString, SERIOUS_ERROR);
            }
            // The report is read from the tokenizer's current position, which is the start tag
            // found above.
            DispositionReport dr = DispositionReport.fromXML(dtk);
            return new UDDIException(dr, faultCode, faultString);
        } catch (Exception ex) {
            ctg.error("Error while deserializing fault:", ex);
            new RuntimeException("Error while deserializing fault: " + ex.getMessage());
            // initCause keeps the original parsing failure attached to the returned exception.
            UDDIException uddiException = new UDDIException(SERIOUS_ERROR, faultCode, faultString);
            uddiException.initCause(ex);
            return uddiException;
        }
    }
}
