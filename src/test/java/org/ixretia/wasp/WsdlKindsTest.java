/*
 * Runs a server program in a child JVM and calls it from the test JVM. main is that program: it
 * initializes Wasp from a home directory and publishes GeoImpl three times, under /geoencoded/,
 * /geowrapped/ and /geonamed/. Each endpoint uses a WSDL read from the test resources. When all
 * three are published, main prints "ready". startServer copies the server home, rewrites its
 * ports, launches main, and waits for that line in the log. Then it initializes Wasp in the test
 * JVM, so the tests can reach the endpoints through proxies, raw HTTP and ?wsdl.
 */
package org.ixretia.wasp;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.stream.Stream;

import javax.xml.namespace.QName;
import javax.xml.rpc.handler.GenericHandler;

import org.ixretia.wasp.geo.Geo;
import org.ixretia.wasp.geo.GeoImpl;
import org.ixretia.wasp.geo.Point;
import org.ixretia.wasp.webservice.Registry;
import org.ixretia.wasp.webservice.ServiceClient;
import org.ixretia.wasp.webservice.ServiceEndpoint;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.garnetor.wsdl.util.WSDLUtil;
import com.ixretia.wasp.rpc.handler.WaspHandlerInfoImpl;
import com.ixretia.wasp.lb_cookies_interceptor.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * WSDL kinds: a program that only calls Wasp.init with a server home publishes one service under
 * a hand-written rpc/encoded WSDL and one under a hand-written document/literal wrapped WSDL, and
 * serves their WSDL at ?wsdl; a client calls both through proxies with a bean and an array.
 */
public class WsdlKindsTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Shared by all tests and by stopServer; port is the HTTP port written into the copied
     * configuration.
     */
    private static Process server;
    private static int port;

    /** The server program: Wasp.init on a home, then the two endpoints with their WSDL. */
    public static void main(String[] args) throws Exception {
        Map arguments = new HashMap();
        // args[0] is the copied home directory that startServer passes on the command line.
        arguments.put("wasp.location", args[0]);
        arguments.put("wasp.config.location", "conf/serverconf.xml");
        Wasp.init(arguments);
        // Publishes the same implementation at /geoencoded/ and /geowrapped/, each described by
        // its own resource WSDL.
        for (String kind : new String[] {"encoded", "wrapped"}) {
            ServiceEndpoint endpoint = ServiceEndpoint.create("/geo" + kind + "/", new GeoImpl());
            endpoint.setWSDL(WSDLUtil.readWSDL((String) null, wsdl(kind)));
            Registry.publish(endpoint);
        }
        // the rpc/encoded WSDL named by its service (whose binding is named otherwise), with a
        // handler whose header has no schema type
        ServiceEndpoint named = ServiceEndpoint.create("/geonamed/", new GeoImpl());
        named.setWSDL(WSDLUtil.readWSDL((String) null, wsdl("encoded")));
        // Picks the service named GeoService in the WSDL, whose binding has another name.
        named.setWSDLServiceName(new QName("urn:geo", "GeoService"));
        QName tag = new QName("urn:tag", "tag");
        WaspHandlerInfoImpl tagger = new WaspHandlerInfoImpl(Tagger.class, new QName[] {tag});
        // Gives the header a Java type for its schema.
        tagger.setHeaderSchema(tag, String.class);
        named.getHandlers().insert(tagger);
        Registry.publish(named);
        // startServer waits for this exact line, so it must be printed only after every endpoint
        // is published.
        System.out.println("ready");
        // Keeps the child JVM and its endpoints alive for 300 s; stopServer ends it sooner.
        Thread.sleep(300000);
    }

    /** A handler that understands one header. */
    public static class Tagger extends GenericHandler {
        public QName[] getHeaders() {
            return new QName[] {new QName("urn:tag", "tag")};
        }
    }

    /**
     * Looks up geo/<kind>.wsdl next to this class's package and returns its URL as a string; a
     * missing resource makes toString throw NullPointerException.
     */
    private static String wsdl(String kind) {
        return WsdlKindsTest.class.getResource("geo/" + kind + ".wsdl").toString();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        File home = tmp.newFolder("home");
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
        // Port 0 gives a free port number; the socket is closed so the child can bind it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Path conf = home.toPath().resolve("conf/serverconf.xml");
        String text = new String(Files.readAllBytes(conf), "UTF-8");
        // Moves the HTTP port to the chosen one and the other configured ports to free ones, so
        // the child binds none of the defaults.
        Files.write(conf, text.replace("port=\"6060\"", "port=\"" + port + "\"").replace("port=\"1161\"", "port=\"" + TestServer.freePort() + "\"")
                .replace("\"1162\"", "\"" + TestServer.freePort() + "\"").replace("\"7500\"", "\"" + TestServer.freePort() + "\"").getBytes("UTF-8"));
        File log = new File(tmp.getRoot(), "server.log");
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", cp,
                WsdlKindsTest.class.getName(), home.getPath()).redirectErrorStream(true).redirectOutput(log).start();
        long end = System.currentTimeMillis() + 90000;
        // Rereads the whole log every 300 ms; the pattern needs "ready" alone on a line,
        // optionally ending in \r. The loop stops if the child exits or after 90 s.
        while (!new String(Files.readAllBytes(log.toPath()), "UTF-8").matches("(?s)(.*\\n)?ready\\r?\\n.*") && server.isAlive()
                && System.currentTimeMillis() < end) {
            Thread.sleep(300);
        }
        String out = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue("server not ready: " + out, out.matches("(?s)(.*\\n)?ready\\r?\\n.*"));
        // Initializes Wasp in the test JVM as well, for the client proxies and ServiceClient the
        // tests use.
        Wasp.init();
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.destroyForcibly();
        }
    }

    private static String base() {
        return "http://127.0.0.1:" + port;
    }

    @Test(timeout = 60000)
    public void rpcEncodedServiceIsCalledFromItsServedWsdl() throws Exception {
        // The proxy is built from the WSDL the server serves at ?wsdl. For example, shift with
        // (1,2) and {10,20} gives (11,22).
        Geo geo = (Geo) Registry.lookup(base() + "/geoencoded/?wsdl", Geo.class);
        assertEquals(5, geo.add(2, 3));
        Point p = geo.shift(new Point(1, 2), new int[] {10, 20});
        assertEquals(11, p.getX());
        assertEquals(22, p.getY());

        // on the wire: the answer is SOAP encoded, typed by xsi:type
        HttpURLConnection c = (HttpURLConnection) new URL(base() + "/geoencoded/").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        // Sends an empty quoted SOAPAction.
        c.setRequestProperty("SOAPAction", "\"\"");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("<e:Envelope xmlns:e='http://schemas.xmlsoap.org/soap/envelope/'"
                    + " xmlns:x='http://www.w3.org/2001/XMLSchema' xmlns:i='http://www.w3.org/2001/XMLSchema-instance'>"
                    + "<e:Body e:encodingStyle='http://schemas.xmlsoap.org/soap/encoding/'><g:add xmlns:g='urn:geo'>"
                    + "<a i:type='x:int'>4</a><b i:type='x:int'>5</b></g:add></e:Body></e:Envelope>").getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
        String answer;
        try (InputStream in = c.getInputStream()) {
            answer = new String(in.readAllBytes(), "UTF-8");
        }
        assertTrue(answer, answer.contains("encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\""));
        // Accepts any namespace prefix on the type value; 4 + 5 must come back as 9 in a result
        // element typed int.
        assertTrue(answer, answer.matches("(?s).*<result [^>]*type=\"\\w+:int\"[^>]*>9</result>.*"));
    }

    /** The style comes from the binding of the service's port: rpc, so no part goes by element. */
    @Test(timeout = 60000)
    public void rpcEncodedWsdlServedForANamedServiceDeclaresNoPartByElement() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base() + "/geonamed/?wsdl").openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            String wsdl = new String(in.readAllBytes(), "UTF-8");
            // The served WSDL uses single-quoted attributes; the Point part must use type, and no
            // part may use element.
            assertTrue(wsdl, wsdl.contains("type='tns:Point'") && !wsdl.contains("element="));
        }
    }

    @Test(timeout = 60000)
    public void handWrittenWrappedWsdlGivesAProxyWithTheOperationsArguments() throws Exception {
        // The WSDL comes from the local resource, so the endpoint address is given separately.
        // shift with (1,1) and {2,0} gives x = 3.
        Geo geo = (Geo) Registry.lookup(wsdl("wrapped"), Geo.class, base() + "/geowrapped/", null);
        assertEquals(7, geo.add(3, 4));
        assertEquals(3, geo.shift(new Point(1, 1), new int[] {2, 0}).getX());
    }

    /** A value set through an entry of a client's call context stays in that call context. */
    @Test(timeout = 60000)
    public void valueSetThroughACallContextEntryLeavesTheClientsContext() throws Exception {
        ServiceClient client = ServiceClient.create();
        client.getContext().getContextData().put("test.mark", "client");
        Map data = client.getCallContext().getContextData();
        // Changes the value through Map.Entry.setValue instead of put.
        for (Iterator i = data.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            if ("test.mark".equals(e.getKey())) {
                e.setValue("call");
            }
        }
        assertEquals("call", data.get("test.mark"));
        // The client's own context keeps "client", so the call context holds its value apart from
        // it.
        assertEquals("client", client.getContext().getContextData().get("test.mark"));
    }

    @Test(timeout = 60000)
    public void programThatOnlyCallsWaspInitServesWsdl() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base() + "/geowrapped/?wsdl").openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            // The dot matches either quote character around GeoService.
            assertTrue(new String(in.readAllBytes(), "UTF-8").matches("(?s).*<service name=.GeoService.*"));
        }
    }
}
