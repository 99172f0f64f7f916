/*
 * Drives the runtime's jobs from separate JVMs started through this class's main, whose first
 * argument picks the role: server, servlet, servletclient or the default client. startServer
 * copies the server home and rewrites its configuration with free ports, extra services, handler
 * chains, interceptors, monitoring listeners and a mail transport. It also writes a policy file, a
 * policy package and a stylesheet, then starts the server JVM and waits for its jobs server up
 * line. Some checks run inside the server JVM before that line and tests only read them from
 * server.log. Others post raw SOAP with postEcho and body, or run a client JVM and assert on its
 * printed lines.
 */
package org.ixretia.wasp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPMessage;
import javax.xml.transform.stream.StreamSource;

import com.garnetor.wasp.tools.java2wsdl.AbstractJava2WSDL;
import com.icegreen.greenmail.util.GreenMail;
import com.ixretia.wasp.webservice.ServiceClientImpl;
import com.ixretia.wasp.xml.trace.XMLTraceHandlerFactory;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import org.garnetor.transport.InputMessage;
import org.garnetor.transport.TransportMethod;
import org.garnetor.transport.client.Endpoint;
import org.garnetor.wasp.tools.java2wsdl.Java2WSDLFactory;
import org.ixretia.wasp.async.AsyncCallback;
import org.ixretia.wasp.async.AsyncConversation;
import org.ixretia.wasp.addressing.EndpointReference;
import org.garnetor.wasp.types.MessageAttachment;
import org.ixretia.wasp.jobs.Attachments;
import org.ixretia.wasp.jobs.AttachmentsClient;
import org.ixretia.wasp.jobs.Board;
import org.ixretia.wasp.jobs.Echo;
import org.ixretia.wasp.jobs.EchoException;
import org.ixretia.wasp.jobs.EchoService;
import org.ixretia.wasp.jobs.RecordingEventListener;
import org.ixretia.wasp.jobs.RecordingHandler;
import org.ixretia.wasp.jobs.UpperListener;
import org.ixretia.wasp.policy.EffectivePolicy;
import org.ixretia.wasp.policy.IPolicyManager;
import org.ixretia.wasp.policy.Policy;
import org.ixretia.wasp.policy.PolicyElement;
import org.ixretia.wasp.policy.assertion.SpecVersionAssertion;
import org.ixretia.wasp.soap.WaspInternalSOAPMessage;
import org.ixretia.wasp.webservice.Registry;
import org.ixretia.wasp.webservice.ServiceClient;
import org.ixretia.wasp.webservice.ServiceEndpoint;
import org.ixretia.wasp.xml.trace.XMLTrace;
import org.ixretia.wsdl.extensions.java.JavaFault;
import org.ixretia.wsdl.extensions.java.JavaOperation;
import org.xml.sax.InputSource;
import org.junit.AfterClass;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.ServletHolder;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The runtime's jobs beyond a plain call, on a server started by StartServer from a copy of the
 * server home: faults reach the client with their fault string and declared exception type, a
 * second HTTP server transport started at runtime serves the published service, calls run
 * asynchronously (begin/end, a callback, a reply sent back by WS-Routing to the client's temporary
 * callback endpoint) and one-way, the policies of the server's policy file and of a package reach
 * the clients of their endpoints (and an effective policy counts a met one-or-more operator within
 * an all operator), a message built with SAAJ is answered by a
 * messaging service through the messaging provider's connection, an attachment goes as a MIME part
 * with a call, the POP3 client transport reads a
 * mailbox of a mail server and the file client transport makes a call through files (the XML trace
 * handler showing where reading a bad response stopped), a configured JAX-RPC handler sees the
 * request, the response and the fault of a service, and configured transport interceptors refuse a
 * client address, log and compress a call, and transform a response; the servlet transport runs the
 * runtime in an embedded servlet container, the served WSDL is read and written with its Java
 * mapping extension, and configured monitoring listeners receive the server's
 * start, log and stop events. Server and client run in JVMs of their own.
 */
public class RuntimeJobsTest {

    /**
     * Holds the copied homes, the logs of every child JVM and the folder of the file-transport
     * test.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static Process server;
    private static int port;
    /**
     * Port of the HTTP server transport the server JVM starts at runtime with Wasp.startServer.
     */
    private static int secondPort;
    /**
     * Output of the server JVM; several tests assert only on lines the server printed into it.
     */
    private static File serverLog;
    /**
     * Kept so the interceptor test can find the debug log written in the server's home.
     */
    private static File serverHome;
    private static GreenMail mailbox;
    /**
     * SMTP port of the mailbox the server's mail transport polls; the mail test sends to it.
     */
    private static int mailboxSmtp;

    /** The server and client programs of the test. */
    public static void main(String[] args) throws Exception {
        // In this role args are the home, the configured HTTP port and the second port.
        if ("server".equals(args[0])) {
            final String home = args[1];
            // StartServer.main does not return while the server runs, so it gets a daemon thread,
            // and the main thread waits for the configured port before publishing anything.
            Thread t = new Thread(() -> StartServer.main(new String[] {home}));
            t.setDaemon(true);
            t.start();
            // waitForPort returns after 60 seconds even if nothing listens, and the publishing
            // below then goes ahead anyway.
            waitForPort(Integer.parseInt(args[2]));
            AbstractJava2WSDL java2wsdl = (AbstractJava2WSDL) Java2WSDLFactory.newJava2WSDL();
            java2wsdl.setOneWayMethod(EchoService.class.getMethod("post", String.class), true);
            ServiceEndpoint endpoint = ServiceEndpoint.create("/jobs/", new EchoService());
            endpoint.setWSDL(java2wsdl.generateDefinition(EchoService.class));
            Registry.publish(endpoint);
            Registry.publish("/upper/", new UpperListener());
            Registry.publish("/attachments/", new Attachments());
            // A second HTTP server transport on secondPort; the client JVM's second line calls
            // /jobs/ through it.
            Wasp.startServer("http://localhost:" + args[3] + "/");

            // an asynchronous call whose reply comes to the client's temporary callback endpoint
            ServiceClient client = ServiceClient.create("http://127.0.0.1:" + args[2] + "/jobs/wsdl");
            // With an async transport set, the reply comes back as a separate request to a
            // temporary callback endpoint of this client, whose path is printed below.
            client.setAsyncTransport("http");
            final Echo echo = (Echo) client.createProxy(Echo.class);
            final String[] got = new String[1];
            // The callback also locks got, so it cannot store a result and notify until wait
            // releases the monitor; holding the lock before beginEcho means the notify cannot come
            // before the wait.
            synchronized (got) {
                echo.beginEcho("back").setCallback(new AsyncCallback() {
                    public void onResponse(AsyncConversation conversation) {
                        synchronized (got) {
                            try {
                                // Appends whether the callback runs on a thread named MsgSenders;
                                // the test expects false.
                                got[0] = echo.endEcho(conversation) + " on the sender's thread "
                                        + Thread.currentThread().getName().startsWith("MsgSenders");
                            } catch (Exception e) {
                                got[0] = e.toString();
                            }
                            got.notifyAll();
                        }
                    }

                    public void onTimeout(AsyncConversation conversation) {
                    }
                });
                // Waits at most 20 seconds; on timeout got[0] stays null and the printed line no
                // longer matches the test's pattern.
                got.wait(20000);
            }
            // A matching line reads reverse echo:back on the sender's thread false at
            // /AsyncCallback_ followed by the rest of the path.
            System.out.println("reverse " + got[0] + " at " + client.getAsyncEndpointPath());

            // the policies of the server's policy file and of a package reach the clients of the
            // endpoints they are attached to
            String[] paths = {"/jobs/", "/policied/"};
            for (int i = 0; i < paths.length; i++) {
                ServiceClient policied = ServiceClient.create("http://127.0.0.1:" + args[2] + paths[i] + "wsdl");
                ((Echo) policied.createProxy(Echo.class)).echo("p");
                EffectivePolicy policy = (EffectivePolicy) policied.getCallContext().getContextData().get("policy.output");
                PolicyElement[] elements = policy.getPolicy().getElements();
                for (int j = 0; j < elements.length; j++) {
                    // Each element is cast to SpecVersionAssertion. /jobs/ prints urn:spec:home
                    // from conf/policy.xml and /policied/ prints urn:spec:package from the package
                    // jar.
                    System.out.println("policy " + paths[i] + " " + ((SpecVersionAssertion) elements[j]).getURI());
                }
            }
            // a policy read from a stream source
            try {
                // The policy manager is taken from the context by name, and loadPolicy parses the
                // Policy from the reader.
                Policy loaded = ((IPolicyManager) org.garnetor.wasp.Context.getInstance("org.ixretia.wasp.policy.PolicyManager"))
                        .loadPolicy(new StreamSource(new StringReader("<wsp:Policy xmlns:wsp=\"http://schemas.xmlsoap.org/ws/2002/12/policy\">"
                        + "<wsp:SpecVersion URI=\"urn:spec:stream\"/></wsp:Policy>")));
                System.out.println("stream policy " + ((SpecVersionAssertion) loaded.getElements()[0]).getURI());
                // an all operator is met by its one-or-more operator with one of two assertions met
                IPolicyManager manager = (IPolicyManager) org.garnetor.wasp.Context.getInstance("org.ixretia.wasp.policy.PolicyManager");
                EndpointReference nestedAt = new EndpointReference("urn:nested");
                // All of OneOrMore(a, b) and c: the policy is met when at least one of a and b is
                // met and c is met.
                manager.attachPolicy(nestedAt, manager.loadPolicy(new StreamSource(new StringReader("<wsp:Policy xmlns:wsp=\"http://schemas.xmlsoap.org/ws/2002/12/policy\">"
                        + "<wsp:All><wsp:OneOrMore><wsp:SpecVersion URI=\"urn:a\"/><wsp:SpecVersion URI=\"urn:b\"/></wsp:OneOrMore>"
                        + "<wsp:SpecVersion URI=\"urn:c\"/></wsp:All></wsp:Policy>"))));
                EffectivePolicy nested = manager.getEffectivePolicy(nestedAt);
                // a and c are marked satisfied and b is not, so isPolicySatisfied should print
                // true.
                nested.setSatisfied(new SpecVersionAssertion("urn:a", null));
                nested.setSatisfied(new SpecVersionAssertion("urn:c", null));
                System.out.println("nested policy satisfied " + nested.isPolicySatisfied());
            } catch (Exception e) {
                // Any failure in this block prints a line that aPolicyIsLoadedFromAStreamSource
                // does not match, so that test fails and shows the log.
                System.out.println("stream policy failed " + e);
            }
            // Printed after every in-server check, so tests reading the log after startServer find
            // all their lines.
            System.out.println("jobs server up");
            // Keeps the server JVM alive until stopServer ends it; System.exit at the end of main
            // follows otherwise.
            Thread.sleep(300000);
        } else if ("servlet".equals(args[0])) {
            // the runtime started by the servlet transport in an embedded servlet container
            Server jetty = new Server(0); // its own free port, taken when it starts
            ServletHolder holder = new ServletHolder(new com.garnetor.transport.servlet.server.Servlet());
            holder.setInitParameter("wasp.location", args[1]);
            holder.setInitParameter("wasp.config.location", "conf/serverconf.xml");
            holder.setInitParameter("wasp.servlet.context", "ctx/wasp");
            holder.setInitParameter("wasp.servlet.mapping", "/wasp");
            // A positive init order makes the container initialise the servlet, and with it the
            // runtime from the init parameters, during jetty.start, so the publish below has a
            // running runtime.
            holder.setInitOrder(1);
            new Context(jetty, "/ctx").addServlet(holder, "/wasp/*");
            jetty.start();
            Registry.publish("/jobs/", new EchoService());
            // The port the container actually bound is printed after fixed text, and the servlet
            // test pulls it out with a regex.
            System.out.println("jobs server up at " + jetty.getConnectors()[0].getLocalPort());
            Thread.sleep(300000);
        } else if ("servletclient".equals(args[0])) {
            Wasp.init();
            Echo echo = (Echo) Registry.lookup(args[1], Echo.class);
            System.out.println("servlet " + echo.echo("s"));
        } else {
            Wasp.init();
            String base = "http://127.0.0.1:" + args[1];
            Echo echo = (Echo) Registry.lookup(base + "/jobs/wsdl", Echo.class);
            try {
                // For xy the service throws its declared EchoException; the test expects message
                // bad xy and reason starts with x.
                echo.echo("xy");
            } catch (EchoException e) {
                System.out.println("declared " + e.getMessage() + " / " + e.getReason());
            }
            try {
                // fail throws an undeclared runtime exception, which reaches the client as a
                // RuntimeException carrying the fault string, failing z.
                echo.fail("z");
            } catch (RuntimeException e) {
                System.out.println("undeclared " + e.getMessage());
            }
            Echo second = (Echo) Registry.lookup("http://127.0.0.1:" + args[2] + "/jobs/wsdl", Echo.class);
            System.out.println("second " + second.echo("b"));

            // beginEcho returns a conversation at once and endEcho blocks until its reply arrives.
            AsyncConversation c = echo.beginEcho("one");
            System.out.println("async " + echo.endEcho(c));
            ServiceClient client = ServiceClient.create(base + "/jobs/wsdl");
            final Echo viaClient = (Echo) client.createProxy(Echo.class);
            final String[] got = new String[1];
            // Same locking as in the server role: the callback cannot notify before this thread is
            // waiting.
            synchronized (got) {
                viaClient.beginEcho("two").setCallback(new AsyncCallback() {
                    public void onResponse(AsyncConversation conversation) {
                        synchronized (got) {
                            try {
                                got[0] = viaClient.endEcho(conversation);
                            } catch (Exception e) {
                                got[0] = e.toString();
                            }
                            got.notifyAll();
                        }
                    }

                    public void onTimeout(AsyncConversation conversation) {
                    }
                });
                got.wait(20000);
            }
            System.out.println("callback " + got[0]);

            // /handled/ runs the recorder on its in, out and fault chains; h gives a request and a
            // response and xh a request and a fault, the order the last test checks.
            Echo handled = (Echo) Registry.lookup(base + "/handled/wsdl", Echo.class);
            System.out.println("handled " + handled.echo("h"));
            try {
                handled.echo("xh");
            } catch (EchoException e) {
                System.out.println("handled fault");
            }

            // an attachment sent as a MIME part with the call and read by the service
            AttachmentsClient attachments = (AttachmentsClient) Registry.lookup(base + "/attachments/wsdl", AttachmentsClient.class);
            MessageAttachment attachment = new MessageAttachment();
            attachment.setData(new java.io.ByteArrayInputStream("attached text".getBytes("UTF-8")));
            attachment.setContentType("text/plain");
            // The service replies with the id, content type and text joined by colons.
            System.out.println("attachment " + attachments.describe("a1", attachment));

            // a message built with SAAJ, sent through the messaging provider's connection
            SOAPMessage message = MessageFactory.newInstance().createMessage();
            SOAPEnvelope envelope = message.getSOAPPart().getEnvelope();
            // The body holds one element t:text in urn:text containing saaj.
            envelope.getBody().addBodyElement(envelope.createName("text", "t", "urn:text")).addTextNode("saaj");
            SOAPConnection connection = SOAPConnectionFactory.newInstance().createConnection();
            // call sends the message to /upper/ and blocks for the reply; the test expects an
            // element upper whose value is SAAJ.
            Iterator reply = connection.call(message, base + "/upper/").getSOAPPart().getEnvelope().getBody().getChildElements();
            while (reply.hasNext()) {
                Object child = reply.next();
                if (child instanceof SOAPElement) {
                    System.out.println("reply " + ((SOAPElement) child).getElementName().getLocalName() + " "
                            + ((SOAPElement) child).getValue());
                }
            }
            connection.close();

            Board board = (Board) Registry.lookup(base + "/jobs/wsdl", Board.class);
            // post is one-way and returns at once, so last() is polled up to 50 times, 100 ms
            // apart, until the posted text shows up.
            board.post("posted");
            String last = null;
            for (int i = 0; i < 50 && last == null; i++) {
                last = board.last();
                Thread.sleep(100);
            }
            System.out.println("oneway " + last);

            // a mailbox read through the POP3 client transport, on a mail server run here
            int pop3 = freePort();
            int smtp = freePort();
            GreenMail mail = new GreenMail(new ServerSetup[] {new ServerSetup(pop3, "127.0.0.1", "pop3"),
                    new ServerSetup(smtp, "127.0.0.1", "smtp")});
            mail.start();
            mail.setUser("svc@localhost", "svc", "pw");
            GreenMailUtil.sendTextEmail("svc@localhost", "client@localhost", "request", "hello by mail",
                    new ServerSetup(smtp, "127.0.0.1", "smtp"));
            Map<String, String> properties = new HashMap<>();
            properties.put("mail.input.password", "pw");
            // A GET connection on the POP3 endpoint yields the mailbox's message as an input
            // message; the password comes from mail.input.password.
            InputMessage mailed = new Endpoint("pop3://svc@127.0.0.1:" + pop3 + "/")
                    .newConnection(TransportMethod.GET, properties).getInputMessage();
            System.out.println("pop3 " + mailed.getStringHeader("subject") + ": "
                    + new String(mailed.readAllBytes(), "UTF-8").trim());
            mail.stop();

            // a call through the file client transport: the request is written to echo.out and the
            // response read from echo.in of a folder
            File folder = new File(args[3]);
            // The reply is written before the call because the file transport reads it from
            // echo.in, while the request goes to echo.out.
            Files.write(new File(folder, "echo.in").toPath(), ("<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<e:Body><string_Response xmlns=\"http://ixretia.com/xsd/SchemaTypes/\">from file</string_Response>"
                    + "</e:Body></e:Envelope>").getBytes("UTF-8"));
            // The file URL overrides the WSDL's address, so the call never reaches the HTTP
            // server.
            Echo filed = (Echo) Registry.lookup(base + "/jobs/wsdl", Echo.class, "file://" + folder.getAbsolutePath() + "/echo", null);
            System.out.println("file " + filed.echo("f") + " / " + read(new File(folder, "echo.out")).contains(">f</"));

            // the XML trace handler in a client's chain shows where reading a bad response stopped
            Files.write(new File(folder, "bad.in").toPath(), ("<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<e:Body><string_Response xmlns=\"http://ixretia.com/xsd/SchemaTypes/\"><deeper>x</deeper></string_Response>"
                    + "</e:Body></e:Envelope>").getBytes("UTF-8"));
            ServiceClient traced = ServiceClient.create(base + "/jobs/wsdl");
            traced.setServiceURL("file://" + folder.getAbsolutePath() + "/bad");
            ((ServiceClientImpl) traced).getHandlers().insert(XMLTraceHandlerFactory.newInstance().newXMLTraceHandler("trace"));
            try {
                ((Echo) traced.createProxy(Echo.class)).echo("t");
            } catch (Exception e) {
                XMLTrace trace = (XMLTrace) traced.getCallContext().getContextData().get("trace");
                // Whitespace is collapsed so the test can match the stack on one line, ending in
                // the deeper element.
                System.out.println("trace " + trace.getXMLStackDump().replaceAll("\\s+", " "));
            }

            // SAAJ messages: a sent part keeps its Content-Type, text added to a parsed element
            // follows its children, the default envelope prefix can be set back, hasNext twice
            // skips no attachment, a SOAP 1.2 subcode is kept and a blank SOAPAction reads empty
            System.out.println("sent part " + java.util.Arrays.toString(message.getSOAPPart().getMimeHeader("Content-Type")));
            MimeHeaders headers = new MimeHeaders();
            headers.addHeader("Content-Type", "text/xml");
            SOAPMessage parsed = MessageFactory.newInstance().createMessage(headers, new java.io.ByteArrayInputStream(
                    "<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\"><e:Body><a><b/></a></e:Body></e:Envelope>".getBytes("UTF-8")));
            SOAPElement a = (SOAPElement) parsed.getSOAPPart().getEnvelope().getBody().getChildElements().next();
            // Adding text to a returns a, whose first child is still b, so true shows the text
            // went after the existing children.
            System.out.println("text after children " + (a.addTextNode("t").getChildElements().next() instanceof SOAPElement));
            WaspInternalSOAPMessage built = (WaspInternalSOAPMessage) MessageFactory.newInstance().createMessage();
            // The prefix is set to p and then back to soap; the printed prefix must be soap.
            built.setEnvelopePrefix("p");
            built.setEnvelopePrefix("soap");
            built.addAttachmentPart(built.createAttachmentPart("x", "text/xml"));
            built.addAttachmentPart(built.createAttachmentPart("y", "text/xml"));
            int found = 0;
            // Each pass calls hasNext twice; counting 2 for 2 parts shows the extra call skips no
            // attachment.
            for (Iterator i = built.getAttachments(headers); i.hasNext() && i.hasNext(); i.next()) {
                found++;
            }
            // A SOAP 1.2 fault; the printed list should hold the one subcode added, {urn:x}sub.
            org.garnetor.xmlrpc.Fault fault = new com.ixretia.saaj.soap12.bc.Message12Impl(new com.ixretia.saaj.soap12.SOAPPartImpl()).createFault();
            fault.addFaultSubcode(new QName("urn:x", "sub"));
            System.out.println("prefix " + built.getSOAPPart().getEnvelope().getElementName().getPrefix() + " attachments " + found
                    + " subcodes " + fault.getFaultSubcodes());
            // A SOAPAction of a single space is expected to read as empty, printed as [].
            built.getMimeHeaders().setHeader("SOAPAction", " ");
            System.out.println("blank action [" + built.getSOAPAction() + "]");
        }
        // Ends the JVM in every role even while non-daemon threads of the runtime or mail server
        // run; the tests' waitFor calls rely on this.
        System.exit(0);
    }

    /**
     * Tries to connect every 300 ms for up to 60 seconds and returns on the first success or,
     * silently, at the deadline.
     */
    private static void waitForPort(int port) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception e) {
                Thread.sleep(300);
            }
        }
    }

    /**
     * Binding port 0 lets the system choose; the socket is closed on return so the server can bind
     * the port later.
     */
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /**
     * Builds a command running this class's main in a new JVM with the same java and test
     * classpath; args follow the class name, hence the array of args.length + 4. stderr is merged
     * into stdout for the caller to redirect.
     */
    private static ProcessBuilder java(String... args) {
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        String[] cmd = new String[args.length + 4];
        cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        cmd[1] = "-cp";
        cmd[2] = cp;
        cmd[3] = RuntimeJobsTest.class.getName();
        System.arraycopy(args, 0, cmd, 4, args.length);
        return new ProcessBuilder(cmd).redirectErrorStream(true);
    }

    /**
     * Reads the whole file as UTF-8; the polling loops call it again and again while a child JVM
     * is still writing.
     */
    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /**
     * Copies the server folder under basedir into a new temporary folder. Files.walk lists a
     * directory before its contents, so target directories exist before files are copied in.
     */
    private static File copyServerHome(String name) throws Exception {
        File home = tmp.newFolder(name);
        Path from = new File(System.getProperty("basedir", "."), "server").toPath();
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = home.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target);
                }
            }
        }
        return home;
    }

    @BeforeClass
    public static void startServer() throws Exception {
        File home = copyServerHome("home");
        port = freePort();
        secondPort = freePort();
        // the mailbox the server's mail transport reads
        int mailboxPop3 = freePort();
        // The server's mail transport polls the POP3 side of this mailbox, and
        // mailTransportLogsAMailItCannotDispatch sends to its SMTP side.
        mailboxSmtp = freePort();
        mailbox = new GreenMail(new ServerSetup[] {new ServerSetup(mailboxPop3, "127.0.0.1", "pop3"),
                new ServerSetup(mailboxSmtp, "127.0.0.1", "smtp")});
        mailbox.start();
        mailbox.setUser("svc@localhost", "svc", "pw");
        Path conf = home.toPath().resolve("conf/serverconf.xml");
        String text = new String(Files.readAllBytes(conf), "UTF-8");
        String jobs = EchoService.class.getName();
        text = text.replace("port=\"6060\"", "port=\"" + port + "\"").replace("port=\"1161\"", "port=\"" + freePort() + "\"")
                .replace("\"1162\"", "\"" + freePort() + "\"").replace("\"7500\"", "\"" + freePort() + "\"").replace("</config>",
                "  <ServiceInstance name=\"Jobs\" class=\"" + jobs + "\"/>\n"
                + "  <HandlerInstance name=\"recorder\" class=\"" + RecordingHandler.class.getName() + "\"/>\n"
                + "  <Handlers name=\"recorded\"><in><handler>recorder</handler></in>"
                + "<out><handler>recorder</handler></out><fault><handler>recorder</handler></fault></Handlers>\n"
                + "  <ServiceBinding name=\"/handled/\" classRef=\"Jobs\" adaptor=\"JavaAdaptor\" handlers=\"recorded\"/>\n"
                + "  <Handlers name=\"importing\"><import ref=\"recorded\"/></Handlers>\n"
                + "  <ServiceBinding name=\"/imported/\" classRef=\"Jobs\" adaptor=\"JavaAdaptor\" handlers=\"importing\"/>\n"
                + "  <interceptor name=\"refuseLocal\" class=\"com.garnetor.wasp.interceptor.IPFilterInterceptor\""
                + " allowedByDefault=\"true\"><range address=\"127.0.0.1\" netmask=\"255.255.255.255\" allowed=\"false\"/></interceptor>\n"
                + "  <interceptor name=\"debug\" class=\"com.garnetor.wasp.interceptor.DebugInterceptor\"/>\n"
                + "  <interceptor name=\"gzip\" class=\"com.ixretia.transport.content_encoding.GzipContentEncodingInterceptor\"/>\n"
                + "  <interceptor name=\"xslt\" class=\"com.garnetor.wasp.interceptor.XSLTInterceptor\"/>\n"
                + "  <InterceptorChain name=\"refusing\"><interceptor instance=\"refuseLocal\" in=\"true\"/></InterceptorChain>\n"
                + "  <InterceptorChain name=\"zipping\"><interceptor instance=\"debug\" in=\"true\" out=\"true\"/>"
                + "<interceptor instance=\"gzip\" in=\"true\" out=\"true\"/></InterceptorChain>\n"
                + "  <InterceptorChain name=\"transforming\"><interceptor instance=\"xslt\" in=\"true\" out=\"true\"/></InterceptorChain>\n"
                + "  <ServiceBinding name=\"/refused/\" classRef=\"Jobs\" adaptor=\"JavaAdaptor\" transportInterceptors=\"refusing\"/>\n"
                + "  <ServiceBinding name=\"/zipped/\" classRef=\"Jobs\" adaptor=\"JavaAdaptor\" transportInterceptors=\"zipping\"/>\n"
                + "  <ServiceBinding name=\"/transformed/\" classRef=\"Jobs\" adaptor=\"JavaAdaptor\" transportInterceptors=\"transforming\"/>\n"
                + "  <module name=\"Events\" loader=\"com.ixretia.wasp.monitoring.LogEventModule\"><logEvents>"
                + "<eventListener>recorder</eventListener><event type=\"LogEventServerStart\"/>"
                + "<event type=\"LogEventServerStop\"/><event type=\"LogEventServerLog\"/></logEvents>"
                + "<eventListeners><eventListener name=\"recorder\" class=\"" + RecordingEventListener.class.getName()
                + "\"/></eventListeners></module>\n"
                + "<transport name=\"mail\" scheme=\"mail\" class=\"com.garnetor.transport.mail.Mail\" preload=\"true\">"
                + "<input server=\"pop3://svc@127.0.0.1:" + mailboxPop3 + "/\" password=\"pw\" sleepInterval=\"200\"/>"
                + "<output server=\"smtp://127.0.0.1:" + mailboxSmtp + "\" from=\"svc@localhost\"/></transport>\n"
                + "</config>");
        Files.write(conf, text.getBytes("UTF-8"));
        String policy = "<wsp:PolicyAttachment><wsp:AppliesTo><wsa:EndpointReference><wsa:Address>http://127.0.0.1:"
                + port + "/%s/</wsa:Address></wsa:EndpointReference></wsp:AppliesTo>"
                + "<wsp:Policy><wsp:SpecVersion URI=\"urn:spec:%s\"/></wsp:Policy></wsp:PolicyAttachment>";
        String policies = "<policies xmlns:wsp=\"http://schemas.xmlsoap.org/ws/2002/12/policy\""
                + " xmlns:wsa=\"http://schemas.xmlsoap.org/ws/2003/03/addressing\">%s</policies>";
        Files.write(home.toPath().resolve("conf/policy.xml"),
                String.format(policies, String.format(policy, "jobs", "home")).getBytes("UTF-8"));
        // The package jar goes into the home's app folder; the policies test expects /policied/
        // served with the package's policy.
        writePackage(new File(home, "app/policied.jar"), String.format(policies, String.format(policy, "policied", "package")));
        // the XSLT interceptor takes the stylesheet of outgoing messages from the service's home
        Files.write(home.toPath().resolve("out.xsl"), ("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
                + "<xsl:template match=\"@*|node()\"><xsl:copy><xsl:apply-templates select=\"@*|node()\"/></xsl:copy></xsl:template>"
                + "<xsl:template match=\"text()\"><xsl:value-of select=\"translate(., 'acehoz', 'ACEHOZ')\"/></xsl:template>"
                + "</xsl:stylesheet>").getBytes("UTF-8"));
        serverHome = home;

        serverLog = new File(tmp.getRoot(), "server.log");
        // The server role gets the home, the configured port and the second port.
        server = java("server", home.getPath(), String.valueOf(port), String.valueOf(secondPort))
                .redirectOutput(serverLog).start();
        long end = System.currentTimeMillis() + 90000;
        // Waits up to 90 seconds for the line printed after every in-server check, stopping early
        // if the process dies.
        while (!read(serverLog).contains("jobs server up") && server.isAlive() && System.currentTimeMillis() < end) {
            Thread.sleep(300);
        }
        assertTrue("server not ready: " + read(serverLog), read(serverLog).contains("jobs server up"));
    }

    /** The server is stopped as a user stops it; its listeners get the stop event. */
    /** A package jar: the echo service at /policied/ and the policy of its WASP-INF/policy.xml. */
    private static void writePackage(File jar, String policy) throws Exception {
        // The jar holds package.xml, which puts EchoService at /policied/, the given policy file,
        // and the class files it needs.
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry("WASP-INF/package.xml"));
            out.write(("<package xmlns=\"http://ixretia.com/wasp/package/1.3\" xmlns:tns=\"urn:test:policied\""
                    + " name=\"policied\" targetNamespace=\"urn:test:policied\" version=\"1.0\">"
                    + "<serviceInstance name=\"Echo\" implementation=\"" + EchoService.class.getName() + "\"/>"
                    + "<serviceEndpoint name=\"EchoEndpoint\" path=\"/policied/\" instance=\"tns:Echo\"/></package>").getBytes("UTF-8"));
            out.putNextEntry(new JarEntry("WASP-INF/policy.xml"));
            out.write(policy.getBytes("UTF-8"));
            // Each class file is read from the test classpath under the path built from its name,
            // such as org/ixretia/wasp/jobs/EchoService.class, and stored under WASP-INF/classes.
            Class[] classes = {EchoService.class, EchoException.class};
            for (int i = 0; i < classes.length; i++) {
                String name = classes[i].getName().replace('.', '/') + ".class";
                out.putNextEntry(new JarEntry("WASP-INF/classes/" + name));
                try (InputStream in = RuntimeJobsTest.class.getClassLoader().getResourceAsStream(name)) {
                    out.write(in.readAllBytes());
                }
            }
        }
    }

    @AfterClass
    public static void stopServer() throws Exception {
        if (server != null) {
            // destroy asks for a normal stop so the server's shutdown runs and its listeners get
            // the stop event; after up to 30 seconds destroyForcibly ends it if it is still
            // running.
            server.destroy();
            server.waitFor(30, TimeUnit.SECONDS);
            server.destroyForcibly();
            String log = read(serverLog);
            // The stop event must appear in the log, showing the listener got it.
            assertTrue(log, log.contains("event LogEventServerStop: Server stopped"));
        }
        if (mailbox != null) {
            mailbox.stop();
        }
    }

    /** The POP3 connection of a retrieval that fails is closed (QUIT), not lost to its pool. */
    @Test(timeout = 60000)
    public void pop3ConnectionOfAFailedRetrievalIsClosed() throws Exception {
        // Sets up the runtime in this JVM for the client transport.
        Wasp.init();
        // Listens on loopback only, on a port the system chooses.
        final ServerSocket pop = new ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"));
        final int[] quits = new int[1];
        // A minimal POP3 server: it greets with +OK, reports one message of 10 octets for STAT,
        // refuses RETR and answers +OK to everything else, counting each QUIT. It serves
        // connection after connection until closing pop makes accept throw.
        Thread popd = new Thread(() -> { // a mailbox of one message that RETR cannot read
            while (true) {
                try (Socket s = pop.accept()) {
                    java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream(), "US-ASCII"));
                    s.getOutputStream().write("+OK\r\n".getBytes("US-ASCII"));
                    for (String line = in.readLine(); line != null; line = in.readLine()) {
                        synchronized (quits) {
                            // The count is written on this thread and read on the test thread, so
                            // both sides lock quits.
                            quits[0] += line.equals("QUIT") ? 1 : 0;
                        }
                        s.getOutputStream().write((line.startsWith("STAT") ? "+OK 1 10\r\n"
                                : line.startsWith("RETR") ? "-ERR no such message\r\n" : "+OK\r\n").getBytes("US-ASCII"));
                    }
                } catch (Exception e) {
                    return;
                }
            }
        });
        popd.setDaemon(true);
        popd.start();
        Map<String, String> properties = new HashMap<>();
        properties.put("mail.input.password", "pw");
        try {
            // newConnection is expected to throw an IOException once RETR has failed on both
            // connections.
            new Endpoint("pop3://svc@127.0.0.1:" + pop.getLocalPort() + "/").newConnection(TransportMethod.GET, properties);
        } catch (java.io.IOException e) {
            // RETR failed on the first connection and on the one opened for the retry
        }
        // Closing the listener makes accept throw, which ends popd.
        pop.close();
        synchronized (quits) {
            // the first connection is closed for the retry, the second when the retry fails too
            assertEquals(2, quits[0]);
        }
    }

    /** A mail of a method the server's mail transport does not know ends its polling with the error logged. */
    @Test(timeout = 60000)
    public void mailTransportLogsAMailItCannotDispatch() throws Exception {
        // The mail goes through the mailbox's SMTP side to the address the server's transport
        // polls.
        javax.mail.internet.MimeMessage head = GreenMailUtil.createTextEmail("svc@localhost", "client@localhost", "hello",
                "a mail", new ServerSetup(mailboxSmtp, "127.0.0.1", "smtp"));
        // Sets the method the server's mail transport should use for this mail to HEAD.
        head.setHeader("x-wasp-method", "HEAD");
        GreenMailUtil.sendMimeMessage(head);
        // Polls the server log every 200 ms, at most 100 times, about 20 seconds, for the error
        // line.
        for (int i = 0; i < 100 && !read(serverLog).contains("Error while trying to fetch new messages"); i++) {
            Thread.sleep(200);
        }
        assertTrue(read(serverLog), read(serverLog).contains("Error while trying to fetch new messages"));
    }

    @Test
    public void asyncReplyComesToTheTemporaryCallbackEndpoint() throws Exception {
        String log = read(serverLog);
        // Matches the line the server JVM printed from its async callback before startup finished.
        assertTrue(log, log.matches("(?s).*reverse echo:back on the sender's thread false at /AsyncCallback_.*"));
    }

    @Test
    public void policiesOfTheServerAndOfAPackageReachTheirEndpointsClients() throws Exception {
        String log = read(serverLog);
        // Each endpoint's client saw only the SpecVersion of its own source: the home policy file
        // for /jobs/ and the package for /policied/.
        assertTrue(log, log.contains("policy /jobs/ urn:spec:home"));
        assertTrue(log, log.contains("policy /policied/ urn:spec:package"));
    }

    @Test
    public void aPolicyIsLoadedFromAStreamSource() throws Exception {
        String log = read(serverLog);
        assertTrue(log, log.contains("stream policy urn:spec:stream"));
        // Both lines come from the try block in the server role, which prints them in sequence.
        assertTrue(log, log.contains("nested policy satisfied true"));
    }

    @Test(timeout = 60000)
    public void handlersOfAnImportedChainSeeTheRequest() throws Exception {
        // split with limit -1 keeps trailing empty strings, so the length is the number of
        // occurrences plus one; one more request must add exactly one.
        int before = read(serverLog).split("handler saw request", -1).length;
        // /imported/ has a chain that only imports recorded, so its recorder must still see the
        // request.
        assertTrue(body(postEcho("/imported/", "m")).contains("echo:m"));
        assertEquals(read(serverLog), before + 1, read(serverLog).split("handler saw request", -1).length);
    }

    @Test
    public void configuredListenersReceiveTheStartAndLogEvents() throws Exception {
        String log = read(serverLog);
        assertTrue(log, log.contains("event LogEventServerStart: Server started"));
        assertTrue(log, log.contains("event LogEventServerLog: Server is started"));
    }

    /** Posts an echo request to the endpoint at path, the SOAP action taken from its WSDL. */
    private static HttpURLConnection postEcho(String path, String text) throws Exception {
        // Passes an empty header string, so no SOAP Header element is written.
        return postEcho(path, text, "");
    }

    /** The same, with the given SOAP header entries. */
    private static HttpURLConnection postEcho(String path, String text, String headers) throws Exception {
        URL base = new URL("http://127.0.0.1:" + port + path);
        // The WSDL is fetched from the endpoint's path plus wsdl, relative to base.
        String wsdl = new String(((HttpURLConnection) new URL(base, "wsdl").openConnection()).getInputStream().readAllBytes(), "UTF-8");
        // Takes the single-quoted soapAction of the echo operation, recognised by #echo? in its
        // value; the assertion fails with the whole WSDL when none is found.
        Matcher action = Pattern.compile("soapAction='([^']*#echo\\?[^']*)'").matcher(wsdl);
        assertTrue(wsdl, action.find());
        HttpURLConnection c = (HttpURLConnection) base.openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        c.setRequestProperty("SOAPAction", "\"" + action.group(1) + "\"");
        // Offering gzip lets the gzip interceptor compress the response; body undoes it.
        c.setRequestProperty("Accept-Encoding", "gzip");
        // The body wraps text in a p0 element; the request goes out once the caller reads the
        // response code or stream.
        c.getOutputStream().write(("<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + (headers.length() > 0 ? "<e:Header>" + headers + "</e:Header>" : "") + "<e:Body>"
                + "<x:p0 xmlns:x=\"http://ixretia.com/xsd/SchemaTypes/\">" + text + "</x:p0></e:Body></e:Envelope>").getBytes("UTF-8"));
        return c;
    }

    private static String body(HttpURLConnection c) throws Exception {
        // Responses of 400 and above, such as the refused endpoint's 500, are read from the error
        // stream.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        // A gzip Content-Encoding is unpacked before decoding as UTF-8.
        if (in != null && "gzip".equals(c.getHeaderField("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        // With no stream at all the body reads as empty.
        return in == null ? "" : new String(in.readAllBytes(), "UTF-8");
    }

    @Test(timeout = 120000)
    public void servletTransportInAServletContainerServesAPublishedService() throws Exception {
        // A separate home with its own free ports, so the container's runtime does not take the
        // ports of the running server.
        File home = copyServerHome("servlethome");
        Path conf = home.toPath().resolve("conf/serverconf.xml");
        String text = new String(Files.readAllBytes(conf), "UTF-8");
        Files.write(conf, text.replace("port=\"6060\"", "port=\"" + freePort() + "\"").replace("port=\"1161\"", "port=\"" + freePort() + "\"")
                .replace("\"1162\"", "\"" + freePort() + "\"").replace("\"7500\"", "\"" + freePort() + "\"").getBytes("UTF-8"));
        File log = new File(tmp.getRoot(), "servlet.log");
        Process container = java("servlet", home.getPath()).redirectOutput(log).start();
        try {
            long end = System.currentTimeMillis() + 90000;
            while (!read(log).contains("jobs server up") && container.isAlive() && System.currentTimeMillis() < end) {
                Thread.sleep(300);
            }
            assertTrue(read(log), read(log).contains("jobs server up"));
            // The port is captured from the line the servlet role printed.
            String jettyPort = read(log).replaceAll("(?s).*jobs server up at (\\d+).*", "$1");
            File out = new File(tmp.getRoot(), "servletclient.log");
            // The client JVM runs to its System.exit before its log is read.
            java("servletclient", "http://127.0.0.1:" + jettyPort + "/ctx/wasp/jobs/wsdl").redirectOutput(out).start().waitFor();
            assertTrue(read(out), read(out).contains("servlet echo:s"));
        } finally {
            // The container is killed even when an assertion fails, so no JVM is left running.
            container.destroyForcibly();
        }
    }

    @Test(timeout = 60000)
    public void servedWsdlIsReadAndWrittenWithItsJavaMappingExtension() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/jobs/wsdl").openConnection();
        // The WSDL factory implementation is chosen by class name, and the verbose feature is
        // turned off before reading.
        WSDLFactory factory = WSDLFactory.newInstance("com.garnetor.wsdl.factory.WSDLFactoryImpl");
        WSDLReader reader = factory.newWSDLReader();
        reader.setFeature("javax.wsdl.verbose", false);
        Definition served = reader.readWSDL(null, new InputSource(c.getInputStream()));
        StringWriter written = new StringWriter();
        // The served WSDL is written out and read again, so the Java extension must survive both
        // writing and reading.
        factory.newWSDLWriter().writeWSDL(served, written);
        Definition back = reader.readWSDL(null, new InputSource(new StringReader(written.toString())));
        Binding binding = (Binding) back.getBindings().values().iterator().next();
        JavaOperation echo = null;
        // Keeps the last JavaOperation among the echo binding operation's extensibility elements;
        // null remains if there is none.
        for (Object e : binding.getBindingOperation("echo", null, null).getExtensibilityElements()) {
            if (e instanceof JavaOperation) {
                echo = (JavaOperation) e;
            }
        }
        assertTrue(written.toString(), echo != null && "echo".equals(echo.getJavaName()));
        // The first Java fault of the operation must map EchoException to its Java class.
        JavaFault fault = (JavaFault) echo.getJavaFaults().get(0);
        assertEquals("EchoException", fault.getFaultName());
        assertEquals(EchoException.class.getName(), fault.getJavaType());
    }

    @Test(timeout = 60000)
    public void configuredTransportInterceptorsRefuseCompressAndTransform() throws Exception {
        HttpURLConnection refused = postEcho("/refused/", "r");
        // The IP filter refuses the local client, giving status 500 and no echo in the body.
        assertEquals(500, refused.getResponseCode());
        assertFalse(body(refused).contains("echo:r"));

        HttpURLConnection zipped = postEcho("/zipped/", "z");
        assertEquals("gzip", zipped.getHeaderField("Content-Encoding"));
        assertTrue(body(zipped).contains("echo:z"));
        // The debug interceptor's log in the server home must name the zipped endpoint.
        assertTrue(read(new File(serverHome, "debug.txt")).contains("/zipped/"));

        HttpURLConnection transformed = postEcho("/transformed/", "t");
        // The stylesheet capitalises echo in the response, and the letter t is left as it is.
        assertTrue(body(transformed).contains("ECHO:t"));
    }

    @Test(timeout = 60000)
    public void indentedRoutingHeaderIsRead() throws Exception {
        // The routing path header spreads its id over indented lines, and the reply must still
        // echo the text.
        HttpURLConnection routed = postEcho("/jobs/", "i", "<r:path xmlns:r=\"http://schemas.xmlsoap.org/rp\">\n"
                + "  <r:id>uuid:indented</r:id>\n</r:path>");
        String reply = body(routed);
        assertTrue(reply, reply.contains("echo:i"));
    }

    @Test(timeout = 120000)
    public void faultsSecondServerAsyncAndOneWayCalls() throws Exception {
        File log = new File(tmp.getRoot(), "client.log");
        // The client role gets the server port, the second port and a new folder for the file
        // transport.
        Process client = java("client", String.valueOf(port), String.valueOf(secondPort), tmp.newFolder("files").getPath())
                .redirectOutput(log).start();
        // Blocks until the client JVM exits; the test's 120-second timeout bounds this.
        client.waitFor();
        String out = read(log);
        assertTrue(out, out.contains("declared bad xy / starts with x"));
        assertTrue(out, out.contains("undeclared failing z"));
        assertTrue(out, out.contains("second echo:b"));
        assertTrue(out, out.contains("async echo:one"));
        assertTrue(out, out.contains("callback echo:two"));
        assertTrue(out, out.contains("oneway posted"));
        assertTrue(out, out.contains("handled echo:h"));
        assertTrue(out, out.contains("handled fault"));
        assertTrue(out, out.contains("reply upper SAAJ"));
        assertTrue(out, out.contains("attachment a1:text/plain:attached text"));
        assertTrue(out, out.contains("pop3 request: hello by mail"));
        assertTrue(out, out.contains("file from file / true"));
        // The collapsed trace shows reading stopped at the deeper element inside string_Response.
        assertTrue(out, out.contains(":string_Response ...> <http://ixretia.com/xsd/SchemaTypes/:deeper ...>"));
        assertTrue(out, out.contains("sent part [text/xml"));
        assertTrue(out, out.contains("text after children true"));
        assertTrue(out, out.contains("prefix soap attachments 2 subcodes [{urn:x}sub]"));
        assertTrue(out, out.contains("blank action []"));
        String handled = read(serverLog);
        // The recorder's lines in the server log must show request, response, request and fault in
        // that order, from the h and xh calls on /handled/.
        assertTrue(handled, handled.matches("(?s).*handler saw request.*handler saw response.*handler saw request.*handler saw fault.*"));
    }
}
