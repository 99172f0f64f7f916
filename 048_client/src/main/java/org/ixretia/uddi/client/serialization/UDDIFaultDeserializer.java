/*
 * Converts a SOAP fault received by the client into a ClientException that the caller gets as a
 * return value. It reads the fault code's local part and the fault string, then inspects the fault
 * detail through its tokenizer. After skipping leading text content, a start element is parsed as
 * an ErrorReport, and any other state yields a generic exception carrying SERIOUS_ERROR. When the
 * report's id names a ClientException subtype with a constructor taking an ErrorReport, that
 * subtype is built reflectively. Otherwise the code falls back to a plain ClientException, and any
 * failure while parsing also ends in a ClientException.
 */
package org.ixretia.uddi.client.serialization;

import org.garnetor.wasp.serialization.FaultDeserializer;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xmlrpc.Fault;
import org.ixretia.uddi.ClientException;
import org.ixretia.uddi.client.struct.ErrorReport;

/**
 * @exclude
 */
public class UDDIFaultDeserializer implements FaultDeserializer {

    //debugging category
    static com.garnetor.debug.Category log =
            com.garnetor.debug.Category.getCategory(UDDIFaultDeserializer.class.getName());
    /**
     * Passed as the extra argument when the detail holds no report, and used as the only message
     * when parsing fails.
     */
    public static final String SERIOUS_ERROR = "Serious technical problem.";

    /**
     * Parses a Fault returning an ClientException class object.
     *
     * @param fault The fault Object
     * @return The resulting exception
     */
    public java.lang.Exception deserializeFault(Fault fault) {


        // Only the local part is kept, so the fault code's namespace plays no part in the result.
        String faultCode = fault.getFaultCode().getLocalPart();
        String faultString = fault.getFaultString();
        Tokenizer detailTokenizer = null;

        try {
            Token token = new Token();
            detailTokenizer = fault.getDetailTokenizer();
            if (log.isDebugEnabled()) {
                // This switch runs only when debug logging is on, and for start and end tokens it
                // calls readToken before logging the element name.
                switch (detailTokenizer.currentState()) {
                    case Tokenizer.END_DOCUMENT:
                        log.debug("-->new XML token Type: END_DOC");
                        break;
                    case Tokenizer.START_TOKEN:
                        detailTokenizer.readToken(token);
                        log.debug("-->new XML token Type: START_TOKEN:" + token.getLocalName());
                        break;
                    case Tokenizer.END_TOKEN:
                        detailTokenizer.readToken(token);
                        log.debug("-->new XML token Type: END_TOKEN:" + token.getLocalName());
                        break;
                    case Tokenizer.CONTENT:
                        log.debug("-->new XML token Type: CONTENT:" + detailTokenizer.readContent());
                        break;
                    default:
                        log.debug("-->new XML token Type: UNKNOWN");
                }
            }

            // skip content (state 4) preceding the detail element
            while (true) {
                // The loop steps past any number of consecutive text nodes, such as whitespace
                // before the report element, so the check below sees the first state that is not
                // text.
                if (detailTokenizer.currentState() == Tokenizer.CONTENT) {
                    detailTokenizer.next();
                    continue;
                }
                break;
            }

            byte tokState = detailTokenizer.currentState();
            // anything other than a start token (state 2) means no dispositionReport
            if (tokState != Tokenizer.START_TOKEN) {
                if (log.isDebugEnabled()) {
                    log.debug("found faultCode:" + faultCode + " faultString:" + faultString +
                            " no dispositionReport!!!(" + UDDIFaultDeserializer.SERIOUS_ERROR + ")");
                }
                return new ClientException(faultCode, faultString, UDDIFaultDeserializer.SERIOUS_ERROR);

            } else {
                // ErrorReport.fromXML reads the report from the element the tokenizer is currently
                // positioned on.
                ErrorReport err = ErrorReport.fromXML(detailTokenizer);
                String id = err.getId();

                if(id != null) {
                    // The id is treated as a fully qualified class name; an unknown name makes
                    // Class.forName throw, which reaches the outer catch rather than the fallback
                    // below.
                    Class exc = Class.forName(id);
                    // A class that is not assignable to ClientException is ignored, and the
                    // fallback below is used.
                    if(ClientException.class.isAssignableFrom(exc)) {
                        try {
                            // The class needs a public constructor taking exactly one ErrorReport;
                            // if it is missing or construction fails, the inner catch logs the
                            // error and execution falls through.
                            return (ClientException) exc.getConstructor(new Class[]{ErrorReport.class}).newInstance(new
                                    Object[]{err});
                        } catch(Exception e) {
                            log.error("Exception",e);
                            //and continue if we have errors (don't throw exception)
                        }
                    }
                }

                // Reached when the id is null, when the class is not a ClientException, or when
                // reflective construction failed.
                return new ClientException(err,faultCode, faultString);
            }
        }
        catch (Exception e) {
            log.error("Error while deserializing fault:", e);
            new RuntimeException("Error while deserializing fault: " + e.getMessage());
            // The exception is returned, not thrown, so the caller still gets an exception object
            // but without the fault code or fault string.
            return new ClientException(UDDIFaultDeserializer.SERIOUS_ERROR);
        }
    }
}
