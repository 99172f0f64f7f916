package com.ixretia.wasp.soap;

import com.garnetor.transport.util.Headers;
import com.ixretia.transport.util.ContentTypeParametersScanner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.garnetor.transport.InputMessage;
import org.garnetor.transport.InputMessageWrapper;
import org.garnetor.transport.RawInputMessage;

/**
 * Responsible for all input messages handled by SOAP processor. It does following:
 * <p/>
 * - substitute xml source with empty document in case the given request contains
 * some input message, but it is not text/xml message
 */
public class GETInputMessageWrapper extends InputMessageWrapper {
    private static final String MULTIPART_RELATED = "multipart/related";
    private static final String TEXT_XML = "text/xml";
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String CONTENT_TYPE_LC = "content-type";
    private static final String CONTENT_ID = "content-id";
    private static final byte[] EMPTY_BYTES = new byte[]{};

    private static final String ADDED_PART_ID = "http.get.part.added.in.GETInputMessageWrapper";

    /**
     * Status of the message as received; every fake part and the synthetic top level report it
     * instead of their own.
     */
    private int originalStatus;

    public GETInputMessageWrapper(InputMessage message) throws IOException {
        super(message);
        // Read before init, because init may call nextPart on the message and later status reads
        // would come from that part.
        originalStatus = message.getStatusCode();
        init(message);
    }

    private void init(InputMessage message) throws IOException {
        // A null multipart type means a single-part message, handled in the else branch.
        String multipartType = message.getMultipartType();
        // the source is multipartinput
        if (multipartType != null) {
            // extract main headers for the future use
            Map mainHeaders = new HashMap();
            // Header names are lowercased as keys, so later lookups by CONTENT_TYPE_LC find them.
            // If two names differ only in case, the last one read wins.
            Set header = message.getHeaderNames();
            for (Iterator iterator = header.iterator(); iterator.hasNext();) {
                String name = (String) iterator.next();
                String value = message.getStringHeader(name);
                mainHeaders.put(name.toLowerCase(), value);
            }
            // move to main part to find out its contenttype
            message.nextPart();
            // Uses startsWith so that parameters such as a charset after text/xml still match.
            String mainPartContentType = message.getContentType();
            if (mainPartContentType != null && mainPartContentType.startsWith(TEXT_XML)) {
                // the main part was xml part so just skip it, as this is the body of the fault/soapmessage
                setWrappedMessage(new FirstNextSkippingInputMessageWrapper(mainHeaders, multipartType, message));
            } else {
                // the main part was not an xml document, so insert new empty xml part, and continue with the rest of the source
                // the orignal message was multipartized so we have to make multipart one that contains in
                // the first part the fake xml and in the second one the original message that has to be
                // processed as usual
                // set the new content types so that the first part is the main one
                String contentType = (String) mainHeaders.get(CONTENT_TYPE_LC);
                if (contentType != null) {
                    // Points the start parameter at the fake part, whose content-id is
                    // ADDED_PART_ID, so the empty xml becomes the root part. Without a
                    // content-type header, start is not set.
                    String newCT = ContentTypeParametersScanner.setAttributeValue(contentType, "start", ADDED_PART_ID);
                    mainHeaders.put(CONTENT_TYPE_LC, newCT);
                }
                // An empty stream gives an xml part with no bytes at all.
                FakeXmlPartInputMessage xmlPart = new FakeXmlPartInputMessage(new ByteArrayInputStream(EMPTY_BYTES));
                // Order served: main headers, then the fake xml part, then the original message
                // from its already current (non-xml) first part.
                setWrappedMessage(new PushXmlPartInputMessageWrapper(mainHeaders, multipartType, xmlPart, message));
            }
        } else {
            // not multipartinput message
            String contentType = message.getContentType();
            // No content type is taken to mean no body at all, see the last branch.
            if (contentType != null) {
                // check for abnormal case - request message is not multipart one, although the content type is not
                // text/xml. That would mean, that we have to create multipart one with first part containing the
                // empty xml and second with the original source.
                if (contentType.startsWith(TEXT_XML)) {
                    // looks normal - set proxy to the original source
                    setWrappedMessage(message);
                } else {
                    // make new multipart with first part containing the fake xml part and the second one containing
                    // the original source, the message wrapper will actually do it.
                    setWrappedMessage(new MultipartInputMessageWrapper(new FakeXmlPartInputMessage(new ByteArrayInputStream(EMPTY_BYTES)), message));
                }
            } else {
                // this is the case when no content type and data is provided so use just the empty xml message
                // as the source and ignore the original one.
                setWrappedMessage(new FakeXmlPartInputMessage(new ByteArrayInputStream(EMPTY_BYTES)));
            }
        }
    }

    // fake xml part with fixed text/xml content type and the added part id
    private class FakeXmlPartInputMessage extends RawInputMessage {
        /**
         * Carries the bytes only; the headers below are fixed and do not depend on the stream.
         */
        public FakeXmlPartInputMessage(InputStream stream) {
            super(stream);
        }

        /**
         * Reports the status of the original message rather than its own.
         */
        public int getStatusCode() throws IOException {
            return originalStatus;
        }

        /**
         * Built once and then reused, so a caller that modifies the returned set changes later
         * results.
         */
        private Set headerNames = null;

        public Set getHeaderNames() throws IOException {
            if (headerNames == null) {
                headerNames = new HashSet();
                headerNames.add(CONTENT_TYPE);
                headerNames.add(CONTENT_ID);
            }
            return headerNames;
        }

        /**
         * Matching is case-insensitive. The values are exactly text/xml (no charset) and the
         * content-id that the start parameter refers to.
         */
        public String getStringHeader(String name) throws IOException {
            if (CONTENT_TYPE.equalsIgnoreCase(name)) return TEXT_XML;
            if (CONTENT_ID.equalsIgnoreCase(name)) return ADDED_PART_ID;
            return null;
        }
    }

    // message containing the first (fake) xml document part and following it the original document
    private class MultipartInputMessageWrapper extends InputMessageWrapper {
        private InputMessage incomingMessage;
        /**
         * 0 = top-level headers, 1 = fake xml part (the wrapped message), 2 = original message.
         */
        private int actualPart = 0;

        public MultipartInputMessageWrapper(InputMessage xmlPart, InputMessage incomingMessage) {
            super(xmlPart);
            this.incomingMessage = incomingMessage;
        }

        public String getMultipartType() throws IOException {
            return MULTIPART_RELATED;
        }

        /**
         * At part 1 the wrapped fake part also returns originalStatus; only part 2 yields the
         * incoming status.
         */
        public int getStatusCode() throws IOException {
            if (actualPart == 0) {
                return originalStatus;
            }
            return super.getStatusCode();
        }

        /**
         * The top level lists only Content-Type, whose value is multipart/related with no boundary
         * or start parameter.
         */
        public Set getHeaderNames() throws IOException {
            if (actualPart == 0) {
                HashSet headers = new HashSet();
                headers.add(CONTENT_TYPE);
                return headers;
            } else {
                return super.getHeaderNames();
            }
        }

        // name is case insensitive
        public String getStringHeader(String name) throws IOException {
            if (actualPart == 0) {
                if (CONTENT_TYPE_LC.equalsIgnoreCase(name)) return MULTIPART_RELATED;
                return null;
            }
            return super.getStringHeader(name);
        }


        /**
         * Goes through getStringHeader so that part 0 answers multipart/related.
         */
        public String getContentType() throws IOException {
            return getStringHeader(CONTENT_TYPE);
        }

        /**
         * The first call only changes the counter because the fake part is already wrapped. The
         * second swaps in the incoming message without advancing it, so its current content
         * becomes part 2. Every later call returns false.
         */
        public boolean nextPart() throws IOException {
            actualPart++;
            if (actualPart == 1) return true;
            if (actualPart == 2) {
                setWrappedMessage(incomingMessage);
                return true;
            }
            return false;
        }
    }

    // serves the main headers until the first nextPart call, swallows that call and lets the other parts go through
    private class FirstNextSkippingInputMessageWrapper extends InputMessageWrapper {
        /**
         * Serves the captured main headers only while actualPart is 0, i.e. before the first
         * nextPart.
         */
        protected Headers headers;
        protected String multipartType;
        protected int actualPart = 0;

        public FirstNextSkippingInputMessageWrapper(Map mainHeaders, String multipartType, InputMessage message) {
            super(message);
            this.headers = new Headers(mainHeaders);
            this.multipartType = multipartType;
        }

        public Set getHeaderNames() throws IOException {
            if (actualPart == 0) {
                return headers.getNames();
            }
            return super.getHeaderNames();
        }

        // name is case insensitive
        public String getStringHeader(String name) throws IOException {
            if (actualPart == 0) {
                return headers.get(name);
            }
            return super.getStringHeader(name);
        }

        /**
         * Returns -1 when the header is absent. A non-numeric value throws NumberFormatException.
         */
        public int getIntHeader(String name) throws IOException {
            String value = getStringHeader(name);
            if (value == null) return -1;
            return Integer.parseInt(value);
        }

        public long getDateHeader(String name) throws IOException {
            return Headers.parseDate(getStringHeader(name));
        }

        /**
         * At part 0 this reads the lowercased content-type from the main headers, including any
         * rewritten start parameter.
         */
        public String getContentType() throws IOException {
            return getStringHeader(CONTENT_TYPE);
        }

        public String getMultipartType() throws IOException {
            return multipartType;
        }


        /**
         * The wrapped message already sits on its main part, so the first call just switches from
         * main headers to that part. Only later calls advance it.
         */
        public boolean nextPart() throws IOException {
            if (actualPart == 0) {
                actualPart++;
                return true;
            }
            return super.nextPart();
        }
    }

    // puts the fake xml part in front of the parts of the original multipart message
    private class PushXmlPartInputMessageWrapper extends FirstNextSkippingInputMessageWrapper {
        /**
         * Already positioned on its first non-xml part when it is handed in.
         */
        InputMessage originalMultipartMessage;

        public PushXmlPartInputMessageWrapper(Map mainHeaders, String multipartType, InputMessage xmlPart, InputMessage originalMultipartMessage) {
            super(mainHeaders, multipartType, xmlPart);
            this.originalMultipartMessage = originalMultipartMessage;
        }

        /**
         * Call 1 exposes the fake xml part. Call 2 swaps in the original message without advancing
         * it, so its current part is not skipped. From then on, calls go to the original message.
         */
        public boolean nextPart() throws IOException {
            if (actualPart == 0) {
                actualPart++;
                return true;
            }
            if (actualPart == 1) {
                actualPart++;
                setWrappedMessage(originalMultipartMessage);
                return true;
            }
            return super.nextPart();
        }
    }

}
