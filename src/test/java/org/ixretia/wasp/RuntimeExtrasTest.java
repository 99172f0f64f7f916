/*
 * Runs its services in a second JVM and calls them from the test's own JVM. startServer copies the
 * server home into a temporary folder, points its configuration at free ports and at a mail server
 * it starts, launches this class's main in a new process and waits until that process prints the
 * line ready. Only then does it set up the client side with Wasp.init. The static port and smtp
 * fields carry the chosen ports from setup to the tests that call the server. The last four tests
 * work on parsing, validation and SAAJ classes in this JVM and need no server.
 */
package org.ixretia.wasp;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import javax.wsdl.Definition;
import javax.xml.namespace.QName;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.transform.stream.StreamSource;

import com.ixretia.schemas.ws.x2005.x04.wsm.host.protocol.ConfigurationDocument;
import com.ixretia.schemas.ws.x2005.x04.wsm.host.protocol.Status;
import org.apache.xmlbeans.impl.values.XmlValueOutOfRangeException;
import org.garnetor.wasp.HashSparseArray;
import org.garnetor.wasp.SparseArray;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.schema.Schema;
import org.garnetor.xml.schema.Type;
import org.garnetor.wasp.tools.java2wsdl.Java2WSDLFactory;
import org.garnetor.wasp.types.MessageAttachment;
import org.ixretia.wasp.jobs.Attachments;
import org.ixretia.wasp.jobs.AttachmentsClient;
import org.ixretia.wasp.jobs.Bag;
import org.ixretia.wasp.jobs.BagItem;
import org.ixretia.wasp.jobs.Board;
import org.ixretia.wasp.jobs.EchoService;
import org.ixretia.wasp.jobs.BagService;
import org.ixretia.wasp.webservice.Registry;
import org.ixretia.wasp.webservice.ServiceClient;
import org.ixretia.wasp.webservice.ServiceEndpoint;
import org.ixretia.xml.schema.validation.SimpleTypeValidator;
import org.ixretia.xml.schema.validation.ValidationFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.garnetor.wasp.WASPConfigurationImpl;
import com.garnetor.wasp.interceptor.DIMEInterceptor;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.garnetor.wasp.tools.java2wsdl.AbstractJava2WSDL;
import com.garnetor.wsdl.util.WSDLUtil;
import com.ixretia.wasp.webservice.ServiceEndpointImpl;
import com.garnetor.xml.schema.util.XMLSchemaUtil;
import com.ixretia.saaj.soap.SOAPElementImpl;
import com.ixretia.saaj.soap.activation.XmlDataContentHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * More of the runtime's jobs: a java.util.List and a java.util.Map holding strings, numbers,
 * booleans and beans, and a sparse array, go through an rpc/encoded call (with a hand-written and a
 * generated WSDL) by the configured collection and sparse-array serializers; a value is
 * validated against the simple type a WSDL's schema declares; an attachment goes as a DIME record
 * with a call to a service whose generated WSDL asks for DIME, through the DIME interceptor of the
 * endpoint and of the client; a one-way request goes by mail: the SMTP client transport sends it to
 * a mail server, and the server's mail transport reads it from the POP3 mailbox and dispatches it;
 * a configuration of the WSM host protocol is parsed, changed and written with its compiled types.
 */
public class RuntimeExtrasTest {

    /**
     * The folder exists from before startServer until after stopServer, so the copied server home
     * and the server log last exactly as long as the class's tests.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The JVM running main; stopServer kills it without waiting for a clean shutdown.
     */
    private static Process server;
    /**
     * HTTP port written into the copied configuration in place of 6060; every remote lookup builds
     * its URL from it.
     */
    private static int port;
    private static GreenMail mail;
    /**
     * SMTP port of the local mail server; the one-way test sends its request there.
     */
    private static int smtp;

    /**
     * The server program: Wasp.init on a home, then the bag service under its encoded WSDL and
     * under an rpc/encoded WSDL generated for it, the attachment service under a WSDL generated
     * for DIME attachments and the echo service with its one-way post.
     */
    public static void main(String[] args) throws Exception {
        // Raw map as Wasp.init takes it; args[0] is the home that startServer copied, and the
        // configuration location is relative to that home.
        Map arguments = new HashMap();
        arguments.put("wasp.location", args[0]);
        arguments.put("wasp.config.location", "conf/serverconf.xml");
        Wasp.init(arguments);
        ServiceEndpoint endpoint = ServiceEndpoint.create("/bag/", new BagService());
        // The hand-written encoded WSDL is read from the test resources next to this class, so
        // /bag/ is described by it and not by one generated from BagService.
        endpoint.setWSDL(WSDLUtil.readWSDL((String) null, RuntimeExtrasTest.class.getResource("jobs/bag.wsdl").toString()));
        Registry.publish(endpoint);
        // and under an rpc/encoded WSDL generated for it
        AbstractJava2WSDL encoded = (AbstractJava2WSDL) Java2WSDLFactory.newJava2WSDL();
        encoded.setBindingStyle(272);
        encoded.setSOAPEncoding(0);
        // A second BagService instance at /bag2/ serves the same Bag interface under a generated
        // WSDL, so the test can compare the two descriptions on one call.
        ServiceEndpoint generated = ServiceEndpoint.create("/bag2/", new BagService());
        generated.setWSDL(encoded.generateDefinition(Bag.class));
        Registry.publish(generated);
        AbstractJava2WSDL java2wsdl = (AbstractJava2WSDL) Java2WSDLFactory.newJava2WSDL();
        // The generator describes attachments as DIME, and the endpoint's interceptor chain gets a
        // DIMEInterceptor; the test client inserts one at the same index so both sides handle the
        // DIME record.
        java2wsdl.setAttachmentType("application/dime");
        ServiceEndpoint dime = ServiceEndpoint.create("/dime/", new Attachments());
        dime.setWSDL(java2wsdl.generateDefinition(Attachments.class));
        ((ServiceEndpointImpl) dime).getInterceptors().insert(new DIMEInterceptor(), 3);
        Registry.publish(dime);
        AbstractJava2WSDL oneWay = (AbstractJava2WSDL) Java2WSDLFactory.newJava2WSDL();
        // post is marked one-way before the WSDL is generated, so a client's post does not wait
        // for a reply and its effect has to be polled for.
        oneWay.setOneWayMethod(EchoService.class.getMethod("post", String.class), true);
        ServiceEndpoint jobs = ServiceEndpoint.create("/jobs/", new EchoService());
        jobs.setWSDL(oneWay.generateDefinition(EchoService.class));
        Registry.publish(jobs);
        // startServer waits for exactly this line; printing it after the last publish means no
        // test calls an endpoint before it exists.
        System.out.println("ready");
        // Keeps the JVM alive for five minutes, longer than the tests need; stopServer ends it
        // sooner.
        Thread.sleep(300000);
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // A fresh copy per run, so rewriting serverconf.xml never touches the source tree.
        File home = tmp.newFolder("home");
        Path from = new File(System.getProperty("basedir", "."), "server").toPath();
        // Files.walk lists a directory before its contents, so each target directory is created
        // before files are copied into it; try-with-resources closes the walk.
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                // relativize gives the path below the server folder, and toString lets it be
                // resolved against the copy.
                Path target = home.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target);
                }
            }
        }
        port = freePort();
        // a mail server here, and the server's mail transport reading the mailbox svc@localhost
        int pop3 = freePort();
        smtp = freePort();
        // Both services listen on loopback only; POP3 is what the server's mail transport polls
        // and SMTP is where clients and replies send mail. The user svc@localhost with password pw
        // matches the input element written below.
        mail = new GreenMail(new ServerSetup[] {new ServerSetup(pop3, "127.0.0.1", "pop3"),
                new ServerSetup(smtp, "127.0.0.1", "smtp")});
        mail.start();
        mail.setUser("svc@localhost", "svc", "pw");
        Path conf = home.toPath().resolve("conf/serverconf.xml");
        String text = new String(Files.readAllBytes(conf), "UTF-8");
        // Each literal port of the shipped configuration is replaced by a free one, so the copy
        // binds no fixed port. The mail transport is appended just before the closing config tag:
        // its input polls the POP3 mailbox with the given sleepInterval and its output sends mail
        // through the SMTP port from svc@localhost.
        Files.write(conf, text.replace("port=\"6060\"", "port=\"" + port + "\"").replace("port=\"1161\"", "port=\"" + freePort() + "\"")
                .replace("\"1162\"", "\"" + freePort() + "\"").replace("\"7500\"", "\"" + freePort() + "\"").replace("</config>",
                "<transport name=\"mail\" scheme=\"mail\" class=\"com.garnetor.transport.mail.Mail\" preload=\"true\">"
                + "<input server=\"pop3://svc@127.0.0.1:" + pop3 + "/\" password=\"pw\" sleepInterval=\"200\"/>"
                + "<output server=\"smtp://127.0.0.1:" + smtp + "\" from=\"svc@localhost\"/></transport></config>")
                .getBytes("UTF-8"));
        File log = new File(tmp.getRoot(), "server.log");
        // The child gets the test classpath, preferring the one Surefire passes in, so it finds
        // this class, the jobs classes and the runtime.
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        // stdout and stderr go together into server.log, the only thing the wait loop below reads.
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", cp,
                RuntimeExtrasTest.class.getName(), home.getPath()).redirectErrorStream(true).redirectOutput(log).start();
        // Waits up to 90 seconds, rereading the log every 300 ms, and stops early if the process
        // dies.
        long end = System.currentTimeMillis() + 90000;
        String out = "";
        // The pattern needs ready as a whole line ending in a line break, so text still being
        // written does not count.
        while (!out.matches("(?s)(.*\\n)?ready\\r?\\n.*") && server.isAlive() && System.currentTimeMillis() < end) {
            Thread.sleep(300);
            out = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        }
        assertTrue("server not ready: " + out, out.matches("(?s)(.*\\n)?ready\\r?\\n.*"));
        // Sets up the runtime in this JVM for the client calls, after the server is known to be
        // up.
        Wasp.init();
    }

    /**
     * Binding port 0 lets the system pick a free port; the socket is closed on return so the port
     * can be written into the configuration and bound by the server.
     */
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.destroyForcibly();
        }
        if (mail != null) {
            mail.stop();
        }
    }

    @Test(timeout = 60000)
    public void oneWayRequestGoesByMail() throws Exception {
        // The WSDL still comes over HTTP, but the third argument sets the service URL to a mail
        // address on the local SMTP server; x-wasp-path names the endpoint the server dispatches
        // the mail to, and from sets the sender.
        Board byMail = (Board) Registry.lookup("http://127.0.0.1:" + port + "/jobs/wsdl", Board.class,
                "smtp://127.0.0.1:" + smtp + "/svc@localhost?x-wasp-path=/jobs/&from=client@localhost", null);
        // A plain HTTP proxy of the same board, used only to read what the mailed posts left.
        Board board = (Board) Registry.lookup("http://127.0.0.1:" + port + "/jobs/wsdl", Board.class);
        // each mail is dispatched, not only the first after the server starts
        for (int n = 1; n <= 3; n++) {
            // post returns without a reply, so the loop below polls last() every 100 ms at most
            // 100 times, about ten seconds, until it sees this post's text.
            byMail.post("mailed " + n);
            String last = null;
            for (int i = 0; i < 100 && !("mailed " + n).equals(last); i++) {
                Thread.sleep(100);
                last = board.last();
            }
            assertEquals("mailed " + n, last);
        }
    }

    @Test(timeout = 60000)
    public void listMapAndSparseArrayGoThroughAnEncodedCall() throws Exception {
        Bag bag = (Bag) Registry.lookup("http://127.0.0.1:" + port + "/bag/?wsdl", Bag.class);
        // The duplicate apple collapses into one key, so the map has two entries, each word mapped
        // to its first letter.
        Map initials = bag.initials(Arrays.asList("apple", "berry", "apple"));
        assertEquals(2, initials.size());
        assertEquals("a", initials.get("apple"));
        assertEquals("b", initials.get("berry"));
        // numbers, booleans and beans travel in a list and a map with their own types
        BagItem item = new BagItem("box", 3);
        // Six items with 1 twice give five distinct keys: Integer 1 counts 2 and every other key
        // counts 1. assertEquals boxes the expected int, so the counts must come back as Integer.
        Map counts = bag.counts(Arrays.asList(1, 2.5, true, "a", 1, item));
        assertEquals(5, counts.size());
        assertEquals(2, counts.get(1));
        assertEquals(1, counts.get(2.5));
        assertEquals(1, counts.get(true));
        assertEquals(1, counts.get("a"));
        assertEquals(1, counts.get(item));
        // the same through the rpc/encoded WSDL generated for the service
        Bag generated = (Bag) Registry.lookup("http://127.0.0.1:" + port + "/bag2/wsdl", Bag.class);
        // Map equality compares every entry, so the generated rpc/encoded WSDL must give the same
        // key types and counts as the hand-written one.
        assertEquals(counts, generated.counts(Arrays.asList(1, 2.5, true, "a", 1, item)));

        // The items are addressed by one-element int arrays.
        SparseArray items = new HashSparseArray(1);
        items.setItem(new int[] {3}, "x");
        items.setItem(new int[] {7}, "y");
        // shift moves each item up by one index: x from 3 to 4 and y from 7 to 8, leaving index 3
        // empty.
        SparseArray shifted = bag.shift(items);
        assertEquals("x", shifted.getItem(new int[] {4}));
        assertEquals("y", shifted.getItem(new int[] {8}));
        assertEquals(null, shifted.getItem(new int[] {3}));
    }

    @Test(timeout = 60000)
    public void attachmentGoesAsADimeRecord() throws Exception {
        ServiceClient client = ServiceClient.create("http://127.0.0.1:" + port + "/dime/wsdl");
        // Mirrors the DIMEInterceptor the server inserts on /dime/ at the same index, before the
        // proxy is created from this client.
        client.getInterceptors().insert(new DIMEInterceptor(), 3);
        AttachmentsClient attachments = (AttachmentsClient) client.createProxy(AttachmentsClient.class);
        MessageAttachment attachment = new MessageAttachment();
        attachment.setData(new ByteArrayInputStream("dime text".getBytes("UTF-8")));
        attachment.setContentType("text/plain");
        // The reply joins the id, the content type and the attachment's text with colons.
        assertEquals("d1:text/plain:dime text", attachments.describe("d1", attachment));
    }

    /** The processing configuration of a client proxy is found through its invocation handler. */
    @Test(timeout = 60000)
    public void stubConfigurationOfAClientProxyIsFound() throws Exception {
        Board board = (Board) Registry.lookup("http://127.0.0.1:" + port + "/jobs/wsdl", Board.class);
        // Only asks that a configuration is found for the proxy; its contents are not checked.
        assertNotNull(new WASPConfigurationImpl().getStubConfiguration(board, Board.class));
    }

    @Test
    public void wsmHostConfigurationIsParsedChangedAndWritten() throws Exception {
        ConfigurationDocument doc = ConfigurationDocument.Factory.parse("<p:configuration"
                + " xmlns:p='http://ixretia.com/schemas/ws/2005/04/wsm/host/protocol'><p:status>enabled</p:status>"
                + "<wsp:Policy xmlns:wsp='http://schemas.xmlsoap.org/ws/2004/09/policy' Name='urn:p'/></p:configuration>");
        ConfigurationDocument.Configuration configuration = doc.getConfiguration();
        // The status text enabled is parsed into the Status enumeration, while the optional
        // chunking element is absent.
        assertEquals(Status.ENABLED, configuration.getStatus());
        assertFalse(configuration.isSetChunking());
        assertEquals("urn:p", configuration.getPolicy().getName());
        // Setting chunking adds the element; the expected text shows it written between status and
        // the Policy element, in schema order, so the document still validates.
        configuration.setChunking(Status.DISABLED);
        assertTrue(doc.xmlText(), doc.xmlText().contains("<p:status>enabled</p:status><p:chunking>disabled</p:chunking><wsp:Policy"));
        assertTrue(doc.validate());
        // a status outside its enumeration is refused
        assertThrows(XmlValueOutOfRangeException.class, () -> configuration.xgetStatus().setStringValue("on"));
    }

    @Test(timeout = 60000)
    public void valueIsValidatedAgainstItsSimpleType() throws Exception {
        File wsdl = tmp.newFile("types.wsdl");
        // Percent allows ints from 0 to 100 inclusive; Code allows exactly three capital letters.
        Files.write(wsdl.toPath(), ("<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' targetNamespace='urn:v'"
                + " xmlns:xsd='http://www.w3.org/2001/XMLSchema'><types><xsd:schema targetNamespace='urn:v'>"
                + "<xsd:simpleType name='Percent'><xsd:restriction base='xsd:int'><xsd:minInclusive value='0'/>"
                + "<xsd:maxInclusive value='100'/></xsd:restriction></xsd:simpleType>"
                + "<xsd:simpleType name='Code'><xsd:restriction base='xsd:string'><xsd:pattern value='[A-Z]{3}'/>"
                + "</xsd:restriction></xsd:simpleType></xsd:schema></types></definitions>").getBytes("UTF-8"));
        Definition definition = WSDLUtil.readWSDL((String) null, wsdl.toURI().toString());
        // parseTypes builds a Schema from the WSDL's types section; types are then looked up by
        // namespace and name.
        Schema schema = XMLSchemaUtil.parseTypes(definition, new HashMap(), true);
        Type percent = schema.getSchemaType("urn:v", "Percent");
        Type code = schema.getSchemaType("urn:v", "Code");
        ValidationFactory factory = ValidationFactory.newInstance();
        SimpleTypeValidator validator = factory.newSimpleTypeValidator();
        // Each check gets a fresh context. 42 is in range, 101 is above the maximum, -1 is below
        // the minimum and 4x is not an int.
        assertTrue(validator.validate(factory.newValidationContext(), "42", percent));
        assertFalse(validator.validate(factory.newValidationContext(), "101", percent));
        assertFalse(validator.validate(factory.newValidationContext(), "-1", percent));
        assertFalse(validator.validate(factory.newValidationContext(), "4x", percent));
        // ABC matches the pattern; AB has one letter too few.
        assertTrue(validator.validate(factory.newValidationContext(), "ABC", code));
        assertFalse(validator.validate(factory.newValidationContext(), "AB", code));
    }

    /** An XML attachment is read in the charset its content type names, not the platform's. */
    @Test
    public void xmlAttachmentIsReadInTheCharsetOfItsContentType() throws Exception {
        AttachmentPart part = MessageFactory.newInstance().createMessage().createAttachmentPart();
        // In ISO-8859-1 the accented letter is a single byte that is not valid UTF-8 on its own,
        // so only decoding in the declared charset gives the string back.
        part.setContent(new ByteArrayInputStream("<a>caf\u00e9</a>".getBytes("ISO-8859-1")), "text/xml; charset=ISO-8859-1");
        // The handler returns its content as a StreamSource whose reader has already decoded the
        // bytes.
        StreamSource xml = (StreamSource) new XmlDataContentHandler().getContent(part.getDataHandler().getDataSource());
        assertEquals("<a>caf\u00e9</a>", new BufferedReader(xml.getReader()).readLine());
    }

    /** A prefix a child element binds anew resolves to the parent's binding again after the child. */
    @Test
    public void prefixRedeclaredByAChildResolvesAgainAfterIt() throws Exception {
        SOAPElement root = MessageFactory.newInstance().createMessage().getSOAPPart().getEnvelope().getBody()
                .addChildElement("root", "p", "urn:a");
        // The child binds the same prefix p to urn:b, but only within its own scope.
        root.addChildElement("child", "p", "urn:b");
        // The text, naming prefix p, is added to root after the child element.
        root.addTextNode("p:after");
        Tokenizer tokenizer = ((SOAPElementImpl) root).getTokenizer();
        // Skips tokens up to the first CONTENT token, which is the text node after the child.
        while (tokenizer.next() != Tokenizer.CONTENT) {
        }
        // p is resolved in root's scope, where it is still bound to urn:a, giving urn:a and not
        // the child's urn:b.
        assertEquals(new QName("urn:a", "after"), tokenizer.parseQName(tokenizer.readContent()));
    }
}
