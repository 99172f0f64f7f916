/*
 * Turns a received SOAP Fault back into a UDDIException. It reads the fault code's local part and
 * the fault string, then opens the detail tokenizer. Leading content is skipped, and if a start
 * element follows, it is parsed as a DispositionReport. Without a start element, or on any failure
 * while parsing, it returns a UDDIException carrying the SERIOUS_ERROR text. The method returns an
 * exception in every path and does not throw one itself.
 */
package org.ixretia.uddi.client.v2.serialization;

import com.garnetor.debug.Category;

import org.garnetor.wasp.serialization.FaultDeserializer;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xmlrpc.Fault;
import org.ixretia.uddi.client.v2.UDDIException;

public class UDDIFaultDeserializer implements FaultDeserializer {

    /**
     * Log category; the token dump and missing-report messages below are written only when debug
     * is enabled.
     */
    static Category ctg = Category.getCategory(UDDIFaultDeserializer.class.getName());
    public static final String SERIOUS_ERROR = "Serious technical problem.";

    /**
     * The fault code and string are read before the try block, so both are available to the catch
     * block as well.
     */
    public Exception deserializeFault(Fault fault) {

        String faultCode = fault.getFaultCode().getLocalPart();
        String faultString = fault.getFaultString();

        Tokenizer tokenizer = null;

        try {

            Token t = new Token();
            tokenizer = fault.getDetailTokenizer();
            // Debug-only trace of the detail tokenizer's current state.
            if (ctg.isDebugEnabled()) {
                switch (tokenizer.currentState()) {
                    case Tokenizer.END_DOCUMENT:
                        ctg.debug("-->new XML token Type: END_DOC");
                        break;
                    case Tokenizer.START_TOKEN:
                        tokenizer.readToken(t);
                        ctg.debug("-->new XML token Type: START_TOKEN:" + t.getLocalName());
                        break;
                    case Tokenizer.END_TOKEN:
                        tokenizer.readToken(t);
                        ctg.debug("-->new XML token Type: END_TOKEN:" + t.getLocalName());
                        break;
                    case Tokenizer.CONTENT:
                        ctg.debug("-->new XML token Type: CONTENT:" + tokenizer.readContent());
                        break;
                    default:
                        ctg.debug("-->new XML token Type: UNKNOWN");
                        break;
                }
            }

            // skip content tokens preceding the detail element
            while (tokenizer.currentState() == Tokenizer.CONTENT) {
                tokenizer.next();
            }

            byte tokenType = tokenizer.currentState();
            // A detail holding no element, for example one that ends straight away, produces an
            // exception built only from the code, the string and the generic message.
            if (tokenType != Tokenizer.START_TOKEN) {
                if (ctg.isDebugEnabled()) {
                    ctg.debug("found faultCode:" + faultCode + " faultString:" + faultString + " no dispositionReport!!!(" + SERIOUS_ERROR + ")");
                }
                return new UDDIException(faultCode, faultString, SERIOUS_ERROR);
            }

            // Parsing starts with the tokenizer positioned on the start element found above.
            org.ixretia.uddi.client.v2.struct.DispositionReport dispositionReport =
                    org.ixretia.uddi.client.v2.struct.DispositionReport.fromXML(tokenizer);

            return new UDDIException(dispositionReport, faultCode, faultString);
        }
        catch (Exception e) {
            // Any failure while reading the detail ends up here, including one from
            // DispositionReport.fromXML. The original exception is attached as the cause so
            // callers can inspect it.
            ctg.error("Error while deserializing fault:", e);
            new RuntimeException("Error while deserializing fault: " + e.getMessage());
            UDDIException uddiException = new UDDIException(SERIOUS_ERROR, faultCode, faultString);
            uddiException.initCause(e);
            return uddiException;
        }

    }
}
