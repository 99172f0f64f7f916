/*
 * Builds the embedded Jetty server and the HTTP client the way the transport repository does, from
 * configuration entries. The server comes from an included file written for each test, the client
 * from the built-in configuration. setUp initialises the context and configurator before loading
 * either transport, and tearDown destroys them in reverse. One test posts through the client to a
 * handler on the server and checks a 404 outside the context path; the other parses a multipart
 * body whose second delimiter is followed directly by a header.
 */
package com.garnetor.transport.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import com.garnetor.config.xml.XMLConfigurator;
import com.garnetor.transport.http.client.HttpClient;
import com.garnetor.transport.http.server.Jetty;
import com.garnetor.transport.mime.MultipartInputMessage;
import com.garnetor.wasp.InitialReferencesRegistrar;
import com.ixretia.wasp.soap.MessageSourceInputMessage;

import javax.xml.soap.MimeHeaders;

import org.garnetor.config.Configurator;
import org.garnetor.transport.InputMessage;
import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.TransportMethod;
import org.garnetor.transport.client.ClientConnection;
import org.garnetor.transport.client.Endpoint;
import org.garnetor.transport.server.ConnectionHandler;
import org.garnetor.transport.server.ServerConnection;
import org.garnetor.wasp.Context;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The embedded HTTP server and the HTTP client, each loaded from its transport entry of the
 * configuration as the transport repository loads them: the client from the built-in client
 * configuration, the server from an included file. A POST reaches the server's handler and its
 * answer comes back; a path outside the server's context answers 404. A multipart message is
 * read part by part.
 */
public class HttpTransportTest {

    /**
     * Ten seconds, used both as the server's maxReadTime and as the client connection timeout.
     */
    private static final int TIMEOUT_MS = 10000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Jetty server;

    private HttpClient client;

    private int port;

    @Before
    public void setUp() throws Exception {
        ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        port = probe.getLocalPort();
        probe.close();

        // The included file defines only the httpServer transport on that port and host, serving
        // the context path /ws/.
        File include = tmp.newFile("server.xml");
        Writer w = new OutputStreamWriter(new FileOutputStream(include), "UTF-8");
        w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<config name=\"server\">\n"
            + "  <transport name=\"httpServer\" scheme=\"http\" class=\"com.garnetor.transport.http.server.Jetty\"\n"
            + "      port=\"" + port + "\" hostName=\"127.0.0.1\" contextPath=\"/ws/\" maxReadTime=\"" + TIMEOUT_MS + "\"/>\n"
            + "</config>\n");
        w.close();

        // no wasp.config.location: the built-in configuration, plus the included file
        Context.doInitialization(true);
        // The XML configurator is registered under the IConfigurator name before Configurator.init
        // reads the built-in configuration plus the file named by wasp.config.include.
        InitialReferencesRegistrar.addInitialReference("org.garnetor.config.IConfigurator", new XMLConfigurator());
        Map args = new HashMap();
        args.put("wasp.config.include", include.getPath());
        Configurator.init(args, false);

        // Each transport is assigned to its field only after load succeeds, so tearDown skips one
        // that failed to load.
        Jetty jetty = new Jetty();
        jetty.load(Configurator.getConfigurable("transport", "httpServer"));
        server = jetty;
        HttpClient http = new HttpClient();
        http.load(Configurator.getConfigurable("transport", "http"));
        client = http;
    }

    @After
    public void tearDown() {
        try {
            if (server != null) {
                server.destroy();
            }
            if (client != null) {
                client.destroy();
            }
        } finally {
            // The configurator is destroyed only if registered, as setUp may have failed before
            // registering it; the context is destroyed in every case.
            if (Context.isRegistered("org.garnetor.config.IConfigurator")) {
                Configurator.destroy();
            }
            Context.destroy();
        }
    }

    /**
     * Reads in 1024-byte chunks until -1 and decodes all the bytes as UTF-8 at once, so a
     * character split across two reads stays whole.
     */
    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        for (int n; (n = in.read(b)) != -1;) {
            buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }

    /** Sends a POST through the HTTP client; returns "status body". */
    private String post(String path, String body) throws IOException {
        ClientConnection conn = client.newConnection(
            new Endpoint("http://127.0.0.1:" + port + path), TransportMethod.POST, null);
        conn.setTimeout(TIMEOUT_MS);
        OutputMessage out = conn.getOutputMessage();
        out.setContentType("text/plain; charset=utf-8");
        out.write(body.getBytes("UTF-8"));
        // Closing the output message ends the request body. The answer is then read from the input
        // message.
        out.close();
        InputMessage in = conn.getInputMessage();
        try {
            // For example, status 201 with the body /echo got x gives "201 /echo got x".
            return in.getStatusCode() + " " + readAll(in);
        } finally {
            in.close();
        }
    }

    /** Bytes after a MIME delimiter that are not a line end are read again in their order. */
    @Test
    public void partHeaderRightAfterTheDelimiterKeepsItsBytes() throws Exception {
        MimeHeaders headers = new MimeHeaders();
        headers.addHeader("Content-Type", "multipart/related; boundary=b");
        // The second delimiter --b is followed directly by X-B: 2 with no line end. Those bytes
        // must still be read back as the second part's header.
        byte[] body = "--b\r\nX-A: 1\r\n\r\none\r\n--bX-B: 2\r\n\r\ntwo\r\n--b--\r\n".getBytes("UTF-8");
        MultipartInputMessage parts = new MultipartInputMessage(new MessageSourceInputMessage(headers, new ByteArrayInputStream(body)));
        parts.getMultipartType();
        assertTrue(parts.nextPart());
        assertEquals("one", readAll(parts));
        assertTrue(parts.nextPart());
        assertEquals("2", parts.getStringHeader("X-B"));
        assertEquals("two", readAll(parts));
    }

    @Test(timeout = 30000)
    public void postIsAnsweredByTheHandlerAndUnknownPathGets404() throws Exception {
        // POST is answered with status 201 and the path as the connection reports it, then " got "
        // and the body. GET, PUT and DELETE do nothing.
        server.setHandler(new ConnectionHandler() {
            public void handlePost(ServerConnection c) {
                try {
                    String text = readAll(c.getInputMessage());
                    OutputMessage out = c.getOutputMessage();
                    out.setStatusCode(201);
                    out.setContentType("text/plain; charset=utf-8");
                    out.write((c.getURI().getPath() + " got " + text).getBytes("UTF-8"));
                    out.close();
                } catch (IOException e) {
                    // handlePost declares no checked exception, so an IOException is rethrown
                    // wrapped in a RuntimeException.
                    throw new RuntimeException(e);
                }
            }

            public void handleGet(ServerConnection c) {
            }

            public void handlePut(ServerConnection c) {
            }

            public void handleDelete(ServerConnection c) {
            }
        });
        server.start(null);
        assertTrue(server.isStarted());

        // The é checks UTF-8 in both directions. The expected /echo shows that the connection's
        // URI path omits the /ws context.
        assertEquals("201 /echo got h\u00e9llo", post("/ws/echo", "h\u00e9llo"));
        // /elsewhere lies outside the /ws/ context, so the answer must start with 404.
        String missing = post("/elsewhere", "x");
        assertTrue(missing, missing.startsWith("404 "));
    }
}
