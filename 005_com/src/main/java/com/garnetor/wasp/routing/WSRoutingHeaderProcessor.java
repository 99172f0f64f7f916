/*
 * Reads and writes a SOAP routing header, the "path" element in one namespace, and bridges it to
 * the WS-Addressing headers kept in the call context. On input, processInput and processInputFault
 * remove the single routing header from the message, parse it into a Path with a hand-written pull
 * loop, and store an AddressingHeaders built from that Path when the context has no
 * "addressing.input" yet. On output, processOutput builds a Path from "addressing.output" and adds
 * it as a header through RoutingCreatingTokenizer. That tokenizer emits element tokens from fixed
 * tables, stepped by a counter. detectBCMode runs its lookup once per instance before output and
 * decides whether mustUnderstand is set and whether headers without a message ID are skipped.
 */
package com.garnetor.wasp.routing;

import com.garnetor.debug.Category;
import com.garnetor.wasp.HProcessor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.wasp.Context;
import org.garnetor.xml.Attribute;
import org.garnetor.xml.DeclaredPrefixesStack;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xmlrpc.Message;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.garnetor.xmlrpc.MultipleHeadersException;
import org.garnetor.xmlrpc.header.HeaderProcessingException;
import org.ixretia.wasp.addressing.AddressingHeaders;
import org.ixretia.wasp.addressing.EndpointReference;
import org.ixretia.wasp.handler.HandlerRepository;
import org.ixretia.wasp.handler.WaspHandlerInfo;
import org.ixretia.wasp.webservice.Current;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class implements HProcessor hooks for ws-routing.
 */
public class WSRoutingHeaderProcessor implements HProcessor {

    private final static Category log = Category.getCategory("com.garnetor.wasp.WSRoutingHeaderProcessor");

    /**
     * Together with ROUTING_HEADER_NAME, this forms the QName used to find and remove the input
     * header. The generated tokenizer also reports it as the namespace of every element it emits.
     */
    public static final String ROUTING_HEADER_NS = "http://schemas.xmlsoap.org/rp";

    public static final String ROUTING_HEADER_NAME = "path";

    /**
     * getCurrentPath reads the call-context entry stored under this key and expects it to hold a
     * Path.
     */
    public static final String CALL_CONTEXT_CURRENT_PATH_KEY = "routing.current.path";

    /**
     * Per-instance flag. Each output call resets it to false, and it becomes true only after
     * addHeader returns without an exception.
     */
    private boolean headerCreated;

    public WSRoutingHeaderProcessor() {
    }

    /**
     * Tells the caller whether the most recent processOutput call actually added a routing header.
     * It is false when output was skipped or failed.
     */
    public boolean wasHeaderCreated() {
        return headerCreated;
    }

    /**
     * Returns the current Path stored in the call context of the current call.
     */
    public static Path getCurrentPath() {
        // Uses the context data of the call that is current on this thread, as returned by
        // Current.getCallContext().
        return getCurrentPath(Current.getCallContext().getContextData());
    }

    /**
     * Helper method, useful for Clients.
     */
    public static Path getCurrentPath(Map callContextData) {
        // A missing key yields null from the map lookup. A value of another type is logged and
        // also turned into null, so callers only need to check for null.
        try {
            return (Path)
                callContextData.get(CALL_CONTEXT_CURRENT_PATH_KEY);
        }
        catch (ClassCastException cce) {
            log.error("CallContext contains non-Path as the current Path");
            return null;
        }
    }

    /**
     * set the input context to the given Path.
     * If the properties are already set (by addressing), the path will not be set!
     *
     * @param path the path to set
     */
    public static void storeIncomingPath(Path path) {
        // Nothing is written when addressing headers already exist, so those headers take
        // precedence over routing.
        Map callContextData = Current.getCallContext().getContextData();

        AddressingHeaders addr = (AddressingHeaders) callContextData.get("addressing.input");
        if (addr == null) {
            // Maps the routing "to" onto the destination endpoint and the routing id onto the
            // message ID. relatesTo becomes the related message ID with no relationship type
            // given.
            addr = new AddressingHeaders(new EndpointReference(path.to), path.id);
            addr.setRelatedMessageID(path.relatesTo, null);
            // The first reverse via becomes the reply address. If there is no rev element, or it
            // holds no vias, the reply goes to the anonymous addressing role.
            if (path.rev != null && path.rev.via.length > 0) {
                addr.replyTo = new EndpointReference(path.rev.via[0].value);
            }
            else {
                addr.replyTo = new EndpointReference("http://schemas.xmlsoap.org/ws/2003/03/addressing/role/anonymous");
            }
            callContextData.put("addressing.input", addr);
        }
    }

    /**
     * Adds the routing header built from the output addressing headers; the given SOAP action
     * is used when the message is not a response.
     */
    public void processOutput(Message message, Map callContextData, String soapAction) throws HeaderProcessingException {
        // The flag is reset before any early return, so a skipped call reports false.
        this.headerCreated = false;
        // This must run before bcMode is read below, and before the tokenizer reads bcMode at its
        // first token.
        detectBCMode();
        AddressingHeaders addr = (AddressingHeaders) callContextData.get("addressing.output");
        // In bcMode, an output without a message ID gets no routing header at all. Outside bcMode,
        // a Path is built even when the id is null; the id element is then left out.
        if (bcMode && addr.messageID == null)
            return;
        Path path = createPath(callContextData);
        // The SOAP action is carried only for requests. A response, identified by a non-null
        // RESPONSE relation, keeps the null action that createPath leaves.
        if (path.relatesTo == null) {
            path.action = soapAction;
        }
        // The constructor already advances to the first token, so the header is positioned on the
        // path start element when handed to the message.
        Tokenizer header = new RoutingCreatingTokenizer(path, message);
        try {
            // Each of the three checked failures is logged and rethrown as
            // HeaderProcessingException. headerCreated then stays false.
            message.addHeader(header);
            headerCreated = true;
        }
        catch (IOException e) {
            log.error("an IOException occurred when adding the Routing header", e);
            throw new HeaderProcessingException("IOException when adding the Routing header.");
        }
        catch (TokenizerException e) {
            log.error("a tokenizer exception occurred when adding the Routing header", e);
            throw new HeaderProcessingException("Tokenizer exception when adding the Routing header.");
        }
        catch (MessageProcessingException e) {
            log.error("a MessageProcessingException occurred when adding the Routing header", e);
            throw new HeaderProcessingException("MessageProcessingException when adding the Routing header.");
        }
    }

    /**
     * reads the output from the context and sets the appropriate output headers.
     */
    public void processOutput(Message message) throws HeaderProcessingException {
        // This entry point works without a SOAP action, so non-response messages get an action
        // element with empty content.
        headerCreated = false;;
        Map contextData = Current.getCallContext().getContextData();
        AddressingHeaders addr = (AddressingHeaders) contextData.get("addressing.output");
        // Without output addressing headers there is nothing to route, and no header is added.
        if (addr != null)
            processOutput(message, contextData, null);
    }

    /**
     * Copies the message ID and the RESPONSE relation from the output addressing headers. A real
     * replyTo address becomes the single reverse via. fault, to, from and action are not set here.
     */
    private Path createPath(Map callContext) {
        AddressingHeaders addr = (AddressingHeaders) callContext.get("addressing.output");
        Path path = new Path();
        path.id = addr.messageID;
        path.relatesTo = addr.getRelatedMessageID(AddressingHeaders.Relationship.RESPONSE);
        path.rev = new Path.Vias();
        path.fwd = new Path.Vias();
        String replyTo = addr.replyTo!=null?addr.replyTo.getAddress():null;
        if (replyTo != null && !"http://schemas.xmlsoap.org/ws/2003/03/addressing/role/anonymous".equals(replyTo)) {
            path.rev.via = new Path.Via[1];
            path.rev.via[0] = new Path.Via();
            path.rev.via[0].value = replyTo;

            path.fwd.via = new Path.Via[1];
            path.fwd.via[0] = new Path.Via();
            path.fwd.via[0].vid = null;
        }
        else {
            path.rev.via = new Path.Via[0];
        }
        return path;
    }

    /**
     * A fault on output gets the same routing header as a normal output, via the context-based
     * overload.
     */
    public void processOutputFault(Message message) throws HeaderProcessingException {
        processOutput(message);
    }

    /**
     * Takes the same steps as processInput, so an incoming fault also records its routing data as
     * the input addressing headers.
     */
    public void processInputFault(Message message) throws HeaderProcessingException {
        Tokenizer header;
        try {
            // getHeader throws MultipleHeadersException when more than one routing header is
            // present. That is reported as a processing failure and not resolved by choosing one.
            header = message.getHeader(new QName(ROUTING_HEADER_NS, ROUTING_HEADER_NAME));

            if (header != null) {
                message.removeHeader(new QName(ROUTING_HEADER_NS, ROUTING_HEADER_NAME));
            }
        }
        catch (MultipleHeadersException mhe) {
            log.error("Too many Routing headers present in one message.");
            throw new HeaderProcessingException("Multiple Routing headers present in one message.");
        }
        // A message without a routing header leaves the call context untouched.
        if (header == null) {
            return;
        }
        // The header is removed from the message before parsing, so later processors never see it.
        // A parse failure still throws HeaderProcessingException.
        Path incomingPath = deserializePath(header);
        storeIncomingPath(incomingPath);
    }

    /**
     * The only job of this method is to parse the incoming header, store them for other processors
     * and remove the header from the Envelope's input headers.
     */
    public void processInput(Message message) throws HeaderProcessingException {
        // The header is looked up by its namespace and "path" name, then removed before parsing so
        // it is consumed only once.
        Tokenizer header;
        try {
            header = message.getHeader(new QName(ROUTING_HEADER_NS, ROUTING_HEADER_NAME));

            if (header != null) {
                message.removeHeader(new QName(ROUTING_HEADER_NS, ROUTING_HEADER_NAME));
            }
        }
        catch (MultipleHeadersException mhe) {
            log.error("Too many Routing headers present in one message.");
            throw new HeaderProcessingException("Multiple Routing headers present in one message.");
        }
        if (header == null) {
            return;
        }
        Path incomingPath = deserializePath(header);
        storeIncomingPath(incomingPath);
    }

    /**
     * Expects the tokenizer to be on the path start element and walks its direct children. Each
     * known child in the routing namespace fills one Path field. A repeated child overwrites the
     * earlier value. Children in any other namespace, or with unknown names, are skipped whole.
     * Parsing must finish on the END token of the path element, or it throws.
     */
    private Path deserializePath(Tokenizer header) throws HeaderProcessingException {
        Path path = new Path();
        try {
            // Moves from the path start element to its first child or text.
            byte state = header.next();
            // 2 = START_ELEMENT, 4 = CONTENT
            while (state == Tokenizer.START_TOKEN ||
                state == Tokenizer.CONTENT) {
                // Skips whitespace or other text between children. The loop continues only when a
                // child start element follows.
                skipContent(header);
                state = header.currentState();
                if (state != Tokenizer.START_TOKEN) {
                    break;
                }
                // The namespace is checked before the local name, so a foreign "to" element is
                // ignored and not read.
                if (!ROUTING_HEADER_NS.equals(header.getNamespace())) {
                    skipUnknownElement(header);
                    state = header.next();
                    continue;
                }
                String localName = header.getLocalName();

                // readString leaves the tokenizer on the child's END token, so the header.next()
                // at the bottom of the loop moves on to the next sibling.
                if ("action".equals(localName)) {
                    path.action = readString(header);
                }
                else if ("to".equals(localName)) {
                    path.to = readString(header);
                }
                else if ("from".equals(localName)) {
                    path.from = readString(header);
                }
                else if ("id".equals(localName)) {
                    path.id = readString(header);
                }
                else if ("relatesTo".equals(localName)) {
                    path.relatesTo = readString(header);
                }
                else if ("req".equals(localName)) {
                    // Both via lists are read with the same routine. "req" fills the forward list
                    // and "rev" the reverse list.
                    path.fwd = deserializeVias(header);
                }
                else if ("rev".equals(localName)) {
                    path.rev = deserializeVias(header);
                }
                else if ("fault".equals(localName)) {
                    path.fault = deserializeFault(header);
                }
                else {
                    skipUnknownElement(header);
                }
                state = header.next();
            }
            // 3 = END_ELEMENT
            if (state != Tokenizer.END_TOKEN) {
                throw new HeaderProcessingException("malformed <routing> element");
            }
            return path;
        }
        catch (IOException e) {
            log.error("an IOException occurred when reading the Routing header", e);
            throw new HeaderProcessingException("IOException when trying to parse the Routing header.");
        }
        catch (TokenizerException e) {
            log.error("a tokenizer exception occurred when reading the Routing header", e);
            throw new HeaderProcessingException("Tokenizer exception when trying to parse the Routing header.");
        }
    }

    /**
     * Reads the children of a req or rev element, accepting "addr" and "via" children alike and
     * keeping only their text. Any vid attribute is not read. For example,
     * <rev><via>a</via><via>b</via></rev> yields two Vias with values "a" and "b". An empty <rev/>
     * yields an empty, non-null array.
     */
    private Path.Vias deserializeVias(Tokenizer header) throws HeaderProcessingException {
        List viaList = new ArrayList();
        try {
            byte state = header.next();
            while (state == Tokenizer.START_TOKEN ||
                state == Tokenizer.CONTENT) {
                skipContent(header);
                state = header.currentState();
                if (state != Tokenizer.START_TOKEN) {
                    break;
                }
                if (!ROUTING_HEADER_NS.equals(header.getNamespace())) {
                    skipUnknownElement(header);
                    state = header.next();
                    continue;
                }
                String localName = header.getLocalName();
                // Other children in the routing namespace are skipped whole, so nesting inside
                // them cannot be taken as a via.
                if (!"addr".equals(localName) && !"via".equals(localName)) {
                    skipUnknownElement(header);
                }
                else {
                    // handle vias..
                    Path.Via via= new Path.Via();
                    via.value = readString(header);
                    viaList.add(via);
                }
                state = header.next();
            }
            // On success, the tokenizer is left on the END token of the req or rev element, which
            // is what the caller's next() expects.
            if (state != Tokenizer.END_TOKEN) {
                log.error("malformed <routing> element");
                throw new HeaderProcessingException("malformed <routing> element");
            }
        }
        catch (IOException e) {
            log.error("an IOException occurred when reading the Routing header", e);
            throw new HeaderProcessingException("IOException when trying to parse the Routing header.");
        }
        catch (TokenizerException e) {
            log.error("a tokenizer exception occurred when reading the Routing header", e);
            throw new HeaderProcessingException("Tokenizer exception when trying to parse the Routing header.");
        }

        //now create and return
        Path.Vias vias = new Path.Vias();
        vias.via = (Path.Via[])viaList.toArray(new Path.Via[0]);
        return vias;
    }

    /**
     * Consumes the whole fault element, so that parsing of the path can go on after it.
     */
    private Path.Fault deserializeFault(Tokenizer header) throws HeaderProcessingException, TokenizerException, IOException {
        // no support for faults
        skipUnknownElement(header);
        return null;
    }



    /**
     * Reads the text content of the current element and leaves the tokenizer on its END_ELEMENT.
     * It throws an error if anything other than CONTENT or END_ELEMENT follows.
     */
    private static String readString(Tokenizer tokenizer) throws HeaderProcessingException {
        // For example, <id>abc</id> returns "abc", and an empty <id/> returns "". A child element
        // inside, such as <id><x/></id>, throws with the token type name and the element name.
        try {
            String elementName = tokenizer.getLocalName();
            // Stays empty when the next token is END right away, so an empty element never yields
            // null.
            String ret = "";
            byte token = tokenizer.next();
            if (token == Tokenizer.CONTENT) {
                ret = tokenizer.readContent();
                token = tokenizer.next();
            }
            if (token != Tokenizer.END_TOKEN) {
                throw new HeaderProcessingException("Unexpected token " + Tokenizer.typeNames[token] +
                    " in reading contents of element " + elementName);
            }
            return ret;
        }
        catch (TokenizerException e) {
            log.error("a TokenizerException occurred when reading the Routing header", e);
            throw new HeaderProcessingException("a TokenizerException occurred when reading the Routing header");
        }
        catch (IOException e) {
            log.error("an IOException occurred when reading the Routing header", e);
            throw new HeaderProcessingException("a TokenizerException occurred when reading the Routing header");
        }
    }

    /**
     * Advances only while on text. The tokenizer stays on the first non-text token, which callers
     * then read with currentState().
     */
    private static void skipContent(Tokenizer header) throws TokenizerException, IOException {
        int state = header.currentState();
        while (state == Tokenizer.CONTENT) {
            state = header.next();
        }
    }

    /**
     * Starts on a START token and counts nesting until the matching END token is consumed. For
     * example, <x><y/></x> goes to depth 2 at y, back to 1 at y's end, and to 0 at x's end.
     * Reaching the end of the document first is an error, not a silent stop.
     */
    private static void skipUnknownElement(Tokenizer header) throws HeaderProcessingException, TokenizerException, IOException {
        int depth = 1;
        log.warn("skipping unknown element {" + header.getNamespace() + "}" + header.getLocalName());

        while (depth > 0) {
            int state = header.next();
            switch (state) {
                case Tokenizer.END_DOCUMENT:
                    HeaderProcessingException e = new HeaderProcessingException("Unexpected tokenizer end of document in routing header.");
                    log.error(e);
                    throw e;
                case Tokenizer.START_TOKEN: // START_ELEMENT
                    depth++;
                    break;
                case Tokenizer.END_TOKEN: // END_ELEMENT
                    depth--;
                    break;
            }
        }
    }

    /**
     * Produces the routing header as a stream of tokens instead of a document. count is the index
     * of the next token to emit in the parallel states and localNames tables. next() advances it,
     * and jumps over an element, or back to repeat one, depending on which Path fields are set.
     * For a Path with an action, one reverse via and an id, the tokens run: path, action, action
     * content, /action, rev, via, via content, /via, /rev, id, id content, /id, /path, then
     * END_DOCUMENT.
     */
    class RoutingCreatingTokenizer implements Tokenizer {
        private Path path;
        /**
         * UNKNOWN until the first next(). The accessors reject that state.
         */
        private byte state = Tokenizer.UNKNOWN;
        private int count = 0;
        private String localName;
        private String content;
        private Attribute[] attrs;
        private Message message = null;

        /**
         * Primes the tokenizer on its first token, the path start element, so it is already
         * positioned when handed to the message.
         */
        RoutingCreatingTokenizer(Path path, Message message) {
            this.message = message;
            this.path = path;
            try {
                next();
            }
            catch (TokenizerException e) {
            }
        }

        // token types: 2 = START_ELEMENT, 3 = END_ELEMENT, 4 = CONTENT
        private byte[] states = new byte[]{
            2, // 0 START path
            2, // 1 START action
            4, // 2 CONTENT
            3, // 3 END action
            2, // 4 START to
            4, // 5 CONTENT
            3, // 6 END to
            2, // 7 START req
            2, // 8 START addr
            4, // 9 CONTENT
            3, // 10 END addr
            3, // 11 END req
            2, // 12 START rev
            2, // 13 START via
            4, // 14 CONTENT
            3, // 15 END via
            3, // 16 END rev
            2, // 17 START from
            4, // 18 CONTENT
            3, // 19 END from
            2, // 20 START id
            4, // 21 CONTENT
            3, // 22 END id
            2, // 23 START relatesTo
            4, // 24 CONTENT
            3, // 25 END relatesTo
            2, // 26 START fault
            2, // 27 START faultcode
            4, // 28 CONTENT
            3, // 29 END faultcode
            2, // 30 START faultreason
            4, // 31 CONTENT
            3, // 32 END faultreason
            2, // 33 START endpoint
            4, // 34 CONTENT
            3, // 35 END endpoint
            2, // 36 START found
            2, // 37 START at
            4, // 38 CONTENT
            3, // 39 END at
            3, // 40 END found
            2, // 41 START maxsize
            4, // 42 CONTENT
            3, // 43 END maxsize
            2, // 44 START maxtime
            4, // 45 CONTENT
            3, // 46 END maxtime
            2, // 47 START retryAfter
            4, // 48 CONTENT
            3, // 49 END retryAfter
            3, // 50 END fault
            3  // 51 END path
        };

        /**
         * Holds one entry per index of the states table. Start and end entries name the element,
         * and content entries are null because content tokens carry text and no name.
         */
        private String[] localNames = new String[]{
            "path", // 0
            "action", // 1
            null, // 2
            "action", // 3
            "to", // 4
            null, // 5
            "to", // 6
            "req", // 7 req
            "addr", // 8
            null,  // 9
            "addr", // 10
            "req",  // 11
            "rev", // 12
            "via", // 13
            null,  // 14
            "via",  // 15
            "rev",  // 16
            "from",  // 17
            null,  // 18
            "from", // 19
            "id",  // 20
            null,  //21
            "id",  // 22
            "relatesTo",  // 23
            null,  // 24
            "relatesTo",  // 25
            "fault",  //26
            "faultcode",  // 27
            null,  // 28
            "faultcode",   // 29
            "faultreason",   // 30
            null,  // 31
            "faultreason",   // 32
            "endpoint",  // 33
            null,  // 34
            "endpoint",// 35
            "found", // 36
            "at", // 37
            null, // 38
            "at", // 39
            "found", // 40
            "maxsize", // 41
            null, // 42
            "maxsize", // 43
            "maxtime", // 44
            null, // 45
            "maxtime", // 46
            "retryAfter", // 47
            null, // 48
            "retryAfter", // 49
            "fault", // 50
            "path" // 51
        };

        /**
         * Emits the table token at count and then advances count. Branches that need to repeat or
         * skip an element change count after calling it.
         */
        private void theUsual() {
            state = states[count];
            localName = localNames[count];
            count++;
        }

        /**
         * Index into the via array of the list being written. It is shared by the forward and
         * reverse loops and reset to 0 when either loop finishes, so the next list starts from its
         * first entry.
         */
        private int arrayPos = 0;

        /**
         * Each call returns exactly one token. The while(true) exists only so that a case can
         * change count and "continue" to the case for an element it skips, without returning a
         * token for the skipped element. Calling it again after END_DOCUMENT throws.
         */
        public byte next() throws TokenizerException {

          while(true){
            switch (count) {
                case 0:  // START path
                    theUsual();
                    // The mustUnderstand attribute is put on the path element only outside bcMode.
                    // The attribute's name and namespace come from the message's SOAP version.
                    if (!bcMode) {
                        Attribute mU = new Attribute();
                        QName muQName = message.getAttrQNameMustUnderstand();
                        mU.localName = muQName.getLocalPart();
                        mU.uri = muQName.getNamespaceURI();
                        mU.value = "1";
                        attrs = new Attribute[1];
                        attrs[0] = mU;
                    }
                    break;
                case 1: // START action
                    // Clears attributes set for the path element, so only that start token carries
                    // them.
                    attrs = null;
                    theUsual();
                    break;
                case 2: // CONTENT action
                    theUsual();
                    // action is always written, even when null. readContent then returns "",
                    // giving an empty action element.
                    content = path.action;
                    break;
                case 3: // END action
                    theUsual();
                    break;
                case 4: // START to
                    // Without a destination, the "to" element is left out. Jumping to 7 then also
                    // skips the forward via list and lands on the reverse list.
                    if (path.to == null) {
                        count = 7;
                        continue;
                    }
                    theUsual();
                    break;
                case 5: // CONTENT to
                    theUsual();
                    content = path.to;
                    break;
                case 6: // END to
                    theUsual();
                    break;
                case 7:  // req is never written
                    count = 12;
                    continue;
                case 8: // START addr
                    // Leaves the forward loop when the list is null or exhausted. In that case
                    // count 11 closes req and arrayPos is reset for the reverse loop.
                    if ((path.fwd.via == null) || (path.fwd.via.length <= arrayPos)) {
                        count = 11;
                        arrayPos = 0;
                        continue;
                    }
                    theUsual();
                    // optional vid
                    if (path.fwd.via[arrayPos] != null && path.fwd.via[arrayPos].vid != null) {
                        Attribute vidattr = new Attribute();
                        vidattr.localName = "vid";
                        vidattr.uri = ROUTING_HEADER_NS;
                        vidattr.value = path.fwd.via[arrayPos].vid;
                        attrs = new Attribute[1];
                        attrs[0] = vidattr;
                    }
                    break;
                case 9: // CONTENT addr
                    theUsual();
                    // Moves arrayPos to the next via as the content is read.
                    content = path.fwd.via[arrayPos++].value;
                    // without content, fall through and close the element right away
                    if (content == null) {
                    }
                    else {
                        break;
                    }
                case 10: // END addr
                    theUsual();
                    attrs = null;
                    // Loops back so that each further forward via gets its own addr element.
                    count = 8; // return to START addr.
                    break;
                case 11: // END req
                    theUsual();
                    break;
                case 12: // START rev
                    // A null rev leaves out the whole reverse element. A non-null rev with an
                    // empty array emits an empty rev element, because case 13 goes straight to its
                    // end.
                    if (path.rev != null) {
                        theUsual();
                    }
                    else {
                        count = 17;
                        continue;
                    }
                    break;
                case 13: // START via
                    // With createPath output, rev.via holds either one replyTo via or none. So rev
                    // holds at most one via, or is empty.
                    if ((path.rev.via == null) || (path.rev.via.length <= arrayPos)) {
                        count = 16;
                        arrayPos = 0;
                        continue;
                    }
                    theUsual();
                    // write vid attribute here
                    if (path.fwd.via[arrayPos] != null && path.fwd.via[arrayPos].vid != null) {
                        Attribute vidattr = new Attribute();
                        vidattr.localName = "vid";
                        vidattr.uri = ROUTING_HEADER_NS;
                        vidattr.value = path.fwd.via[arrayPos].vid;
                        attrs = new Attribute[1];
                        attrs[0] = vidattr;
                    }
                    break;
                case 14: // CONTENT via
                    theUsual();
                    // A null via value falls through into case 15 as in the forward loop, so this
                    // call returns the END of via.
                    content = path.rev.via[arrayPos++].value;
                    // without content, fall through and close the element right away
                    if (content == null) {
                    }
                    else {
                        break;
                    }
                case 15: // END via
                    theUsual();
                    attrs = null;
                    // Returns to START via. Case 13 then either writes the next via or closes rev
                    // once arrayPos reaches the array length.
                    count = 13; // return to START via
                    break;
                case 16: // END rev
                    theUsual();
                    break;
                case 17: // START from
                    // The optional elements from, id and relatesTo are each left out when null, by
                    // jumping to the start case of the next element.
                    if (path.from != null) {
                        theUsual();
                    }
                    else {
                        count = 20;
                        continue;
                    }
                    break;
                case 18: // CONTENT from
                    theUsual();
                    content = path.from;
                    break;
                case 19: // END from
                    theUsual();
                    break;
                case 20: // START id
                    if (path.id != null) {
                        theUsual();
                    }
                    else {
                        count = 23;
                        continue;
                    }
                    break;
                case 21: // CONTENT id
                    theUsual();
                    content = path.id;
                    break;
                case 22: // END id
                    theUsual();
                    break;
                case 23: // START relatesTo
                    if (path.relatesTo != null) {
                        theUsual();
                    }
                    else {
                        count = 26;
                        continue;
                    }
                    break;
                case 24: // CONTENT relatesTo
                    theUsual();
                    content = path.relatesTo;
                    break;
                case 25: // END relatesTo
                    theUsual();
                    break;
                case 26: // START fault
                    if (path.fault != null) {
                        theUsual();
                    }
                    else {
                        // With no fault, the tokenizer goes straight to closing the path element.
                        // createPath never sets a fault, so output Paths always take this jump.
                        count = 51;
                        continue;
                    }
                    break;
                case 50: // END fault
                    theUsual();
                    break;
                case 51: // END path
                    theUsual();
                    break;
                // Extra step after the path element closes, reporting END_DOCUMENT once before
                // further calls throw.
                case 52: //  this is the END
                    state = Tokenizer.END_DOCUMENT;
                    count++;
                    break;
                default:
                    throw new TokenizerException("next() after the end of the document!");
            }

            return state;
          }
        }

        /**
         * The constructor has already advanced, so after construction this returns the name of the
         * current element. For content tokens it is null.
         */
        public String getLocalName() throws TokenizerException {
            if (state == Tokenizer.UNKNOWN) {
                throw new TokenizerException("Invalid state.");
            }
            return localName;
        }

        public String getNamespace() throws TokenizerException {
            if (state == Tokenizer.UNKNOWN) {
                throw new TokenizerException("Invalid state.");
            }
            return ROUTING_HEADER_NS;
        }


        /**
         * Every emitted element uses the namespace URI directly and no prefixes are declared, so
         * there is nothing to resolve.
         */
        public String getNamespaceForPrefix(String prefix) {
            return null;
        }

        public QName parseQName(String text) {
            return null;
        }


        public byte currentState() {
            return state;
        }

        /**
         * Only valid on a content token. A null Path field comes out as an empty string and never
         * as null.
         */
        public String readContent() throws TokenizerException {
            if (state == Tokenizer.CONTENT) {
                if (content == null) {
                    return "";
                }
                return content;

            }
            throw new TokenizerException("Invalid state.");
        }

        /**
         * Fills the caller's token with the current type, the routing namespace, the name and any
         * attributes. attEnd is set to the attribute count so that readers see only those
         * attributes.
         */
        public void readToken(Token stoken) throws TokenizerException {
            if (stoken == null) {
                throw new TokenizerException("Null token to fill.");
            }
            stoken.clear();
            stoken.type = state;
            stoken.uri = ROUTING_HEADER_NS;
            stoken.localName = localName;
            stoken.attArr = attrs;
            if (attrs != null)
                stoken.attEnd = attrs.length;
            else
                stoken.attEnd = 0;
        }


        /**
         * Emitted content is always Path data, never formatting whitespace, so this is false on
         * every content token.
         */
        public boolean whitespaceContent() throws TokenizerException {
            if (state == Tokenizer.CONTENT) {
                return false;
            }
            throw new TokenizerException("Invalid state.");
        }

        public Map getCurrentPrefixMap() {
            return null;
        }

        /**
         * No prefix declarations are emitted, so nothing is pushed and 0 is returned.
         */
        public int pushNewlyDeclaredPrefixes(DeclaredPrefixesStack prefixes) {
            return 0;
        }

        public Element getDOMRepresentation(Document doc) throws TokenizerException {
            throw new UnsupportedOperationException("not supported");
        }
    }

    private boolean bcMode = false;//true if ws-addressing handler is default client handler
    /**
     * Makes sure the handler-repository lookup in detectBCMode happens at most once per instance.
     */
    private boolean bcModeDetected = false;

    /**
     * Synchronized so that concurrent first output calls on a shared instance perform the
     * detection only once.
     */
    private synchronized void detectBCMode() {
        if (!bcModeDetected) {
            bcModeDetected = true;
            HandlerRepository handlerRepository = (HandlerRepository) Context.getInstance("wasp.core.jaxrpc_handler_repository");
            // Scans the default client handler chain in order and stops at the first handler whose
            // class name matches. If none matches, bcMode stays false.
            HandlerRepository.HandlerChainRepresentation chain = handlerRepository.getHandlerChain("DefaultClientHandlers");

            for (int i = 0; i < chain.getHandlersCount(); i++) {
                WaspHandlerInfo handlerInfo = chain.getHandler(i);
                if ("com.ixretia.wsaddressing.WSAddressingHandler".equals(handlerInfo.getHandlerClass().getName())) {
                    bcMode = true;
                    break;
                }
            }
        }
    }
}
