/*
 * Wraps an incoming TibrvMsg as a raw input message. Most fields become a header map keyed by
 * lowercased name, and the body is read through a ChunkedInputStreamOverTibco built from the same
 * message and the shared maps. The constructor installs that stream as the wrapped stream, and
 * getChunkedInputStream can also hand it out once.
 */
package com.ixretia.transport.tibcorv;

import com.garnetor.debug.Category;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgField;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.garnetor.transport.RawInputMessage;

public class TibcoInputMessage extends RawInputMessage {

    private static final Category log = Category.getCategory(TibcoInputMessage.class.getName());
    
    private Map headers;
    ChunkedInputStreamOverTibco input = null;

    public TibcoInputMessage(TibrvMsg msg, int replyTimeout, Map messagesInProgress, Map errorMessages) throws IOException {
        // The superclass starts with no stream; setWrappedStream below installs the chunked stream
        // once it exists.
        super(null);
        synchronized (this) {
            initHeaders(msg);
            input = new ChunkedInputStreamOverTibco(msg, replyTimeout, messagesInProgress, errorMessages);
            setWrappedStream(input);
        }
    }

    public void initHeaders(TibrvMsg msg) {
        headers = getMimeHeadersFromTibMsg(msg);

    }

    public static Map getMimeHeadersFromTibMsg(TibrvMsg msg) {
        Map headers = new HashMap(msg.getNumFields());

        try {
            // here we take all headers except: "body, chunk-number, chunk-last, relates-to, message-id"
            for (int i = 0; i < msg.getNumFields(); i++) {
                TibrvMsgField field = msg.getFieldByIndex(i);
                // The five excluded names are matched exactly as written, while kept names are
                // stored lowercased, so a field named "Body" would become the header "body".
                if (field.name.compareTo("body")==0 
                    || field.name.compareTo("chunk-number")==0 
                    || field.name.compareTo("chunk-last")==0 
                    || field.name.compareTo("relates-to")==0 
                    || field.name.compareTo("message-id")==0) 
                    {
                    // do not process this
                    } else {
                        headers.put(field.name.toLowerCase(), field.data);
                    }
            }
        } catch (TibrvException e) {
            // The TibrvException is logged and rethrown unchecked, so a caller of the constructor
            // sees a RuntimeException, not an IOException.
            log.error("Error while getting message headers from a new request: " + e.getMessage());
            throw new RuntimeException("Error while getting message headers from a new request: " + e.getMessage());
        }
        
        return headers;
    }
    
    
    /* (non-Javadoc)
     * @see InputMessage#getStatusCode()
     */
    public int getStatusCode() throws IOException {
        return getIntHeader("status-code");
    }

    /*
     * @see InputMessage#getHeaderNames()
     */
    public Set getHeaderNames() throws IOException {
        return headers.keySet();
    }

    /*
     * @see InputMessage#getStringHeader()
     */
    public String getStringHeader(String name) throws IOException {
        // The name is lowercased to match the stored keys, so "Status-Code" and "status-code" find
        // the same value. Field data that is not a String makes the cast throw.
        return (String)headers.get(name.toLowerCase());
    }

    /**
     * Hands the stream over only once: the field is cleared, so a second call returns null, while
     * the wrapped stream set in the constructor stays in place.
     */
    public ChunkedInputStreamOverTibco getChunkedInputStream() {
        ChunkedInputStreamOverTibco tmp = input;
        input=null;
        return tmp;
    }
}
