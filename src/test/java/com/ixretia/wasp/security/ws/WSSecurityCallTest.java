/*
 * Runs a Calc service behind WS-Security in a separate server JVM and drives it from separate
 * client JVMs, then asserts on what they printed. Before any test, run copies the server home,
 * rewrites its serverconf.xml (free ports, security module, server key preferences, the /secure/
 * binding) and builds one protected store for both sides. It then starts main as "server", waits
 * for the WSDL, and runs main as "client" and then as "latin" with an ISO-8859-1 platform charset.
 * Each run prints lines of the form "key result". These lines and the server log are concatenated
 * into clientOutput, which the test methods search with line.
 */
package com.ixretia.wasp.security.ws;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.Certificate;
import java.util.stream.Stream;

import com.garnetor.security.pstore.PStoreImpl;
import com.garnetor.xml.ReaderTokenizer;
import com.garnetor.xml.security.TokenizerUtil;
import com.garnetor.wasp.security.pstore.ConfigPStoreSource;
import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.security.SignatureFactory;
import org.garnetor.transport.Connection;
import org.garnetor.transport.InputMessage;
import org.garnetor.transport.InputMessageWrapper;
import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.OutputMessageWrapper;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.WaspSecurity;
import org.garnetor.wasp.interceptor.InterceptorChain;
import org.garnetor.wasp.interceptor.TransportInterceptor;
import org.ixretia.wasp.StartServer;
import org.ixretia.wasp.Wasp;
import org.ixretia.wasp.calc.Calc;
import org.ixretia.wasp.calc.CalcImpl;
import org.ixretia.wasp.security.ws.EncryptedData;
import org.ixretia.wasp.security.ws.MessageSecurity;
import org.ixretia.wasp.security.ws.PasswordOption;
import org.ixretia.wasp.security.ws.Signature;
import org.ixretia.wasp.security.ws.UsernameToken;
import org.ixretia.wasp.security.ws.X509Token;
import org.ixretia.wasp.security.ws.conf.MessageConf;
import org.ixretia.wasp.security.ws.conf.WSSEConf;
import org.ixretia.wasp.webservice.ServiceClient;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertTrue;

/**
 * WS-Security on a server started by StartServer from a copy of the server home: the service at
 * /secure/ accepts the WS-Security provider (the security preferences name it). A client in a JVM
 * of its own (its MessageConf in the context data, WS-Security set as its initiating provider)
 * signs its request with its key from the protected store, sends UsernameTokens and a
 * timestamp, and encrypts a request for the server's certificate (also with text that is not
 * ASCII, from a platform whose charset is not UTF-8); the server verifies and
 * decrypts them and signs its responses, which the client checks. A request whose signed body
 * was changed on the way, a wrong password, a replayed nonce, a key derivation Iteration of 0,
 * an expired timestamp and a response changed on the way are refused. The XML signature service
 * the server registers (XML_SIGNATURE_FACTORY) signs a document, which verifies, and fails once
 * changed.
 */
public class WSSecurityCallTest {

    /**
     * Holds the copied server home, the PKCS12 file, pstore.xml and server.log, and is removed
     * after the class.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Names the server's entry in the protected store: alias "server" with key password "keypw",
     * as store() writes it. It is inserted twice into the WS-Security preferences, once as the
     * external token used to decrypt requests and once as the token that signs responses.
     */
    private static final String SERVER_KEY = "<property propertyName=\"alias\" propertyValue=\"server\"/>"
            + "<property propertyName=\"password\" propertyValue=\"keypw\"/>";

    /**
     * Started in run and destroyed in stop, so the server JVM lives only as long as the test
     * class.
     */
    private static Process server;
    /**
     * Client stdout, then the server log, then the latin client's stdout; line() searches it.
     */
    private static String clientOutput;

    /**
     * A marker type only: Recorder checks for it so a connection's output is wrapped at most once.
     */
    static class Copy extends OutputMessageWrapper {
        Copy(OutputMessage out) {
            super(out);
        }
    }

    /** Keeps the bytes of the last request the client sent (the first interceptor of the client). */
    public static class Recorder implements TransportInterceptor {
        /**
         * Shared between calls in one client JVM; each closed request overwrites it, so main must
         * read it right after the call it belongs to.
         */
        static byte[] last;

        public void load(Configurable config) {
        }

        public void destroy() {
        }

        /**
         * Tees every byte written to the output message into a buffer and publishes the buffer
         * when the message is closed. An output that is already a Copy is left alone, so running
         * the interceptor again on the same connection does not record the bytes twice.
         */
        public void intercept(Connection connection, InterceptorChain chain, int position) {
            OutputMessage out = connection.getOutputMessage();
            if (out != null && !(out instanceof Copy)) {
                connection.setOutputMessage(new Copy(out) {
                    ByteArrayOutputStream copy = new ByteArrayOutputStream();

                    public void write(int b) throws IOException {
                        copy.write(b);
                        super.write(b);
                    }

                    // Delegates to the three-argument write so each byte is copied exactly once.
                    public void write(byte[] b) throws IOException {
                        write(b, 0, b.length);
                    }

                    public void write(byte[] b, int off, int len) throws IOException {
                        copy.write(b, off, len);
                        super.write(b, off, len);
                    }

                    // The snapshot is taken before the wrapped stream closes, so last is set even
                    // if the close itself throws.
                    public void close() throws IOException {
                        last = copy.toByteArray();
                        super.close();
                    }
                });
            }
        }
    }

    /** Changes the result in the response before WS-Security reads it (the first interceptor). */
    public static class Forger implements TransportInterceptor {
        public void load(Configurable config) {
        }

        public void destroy() {
        }

        /**
         * Replaces the response stream with a copy whose text ">5<" becomes ">6<". For add(2, 3),
         * that changes the result element from 5 to 6, so the server's response signature no
         * longer matches and the call should fail. Inputs that are already an InputMessageWrapper
         * are skipped to avoid wrapping twice.
         */
        public void intercept(Connection connection, InterceptorChain chain, int position) {
            final InputMessage in = connection.getInputMessage();
            if (in != null && !(in instanceof InputMessageWrapper)) {
                connection.setInputMessage(new InputMessageWrapper(in) {
                    protected void initStream() throws IOException {
                        // Reads the whole response into memory, which only works because responses
                        // here are small.
                        String response = new String(in.readAllBytes(), "UTF-8");
                        setWrappedStream(new ByteArrayInputStream(response.replace(">5<", ">6<").getBytes("UTF-8")));
                    }
                });
            }
        }
    }

    /**
     * Calls without an extra interceptor.
     */
    private static String call(String base, MessageConf conf, WSSEConf wsseConf) {
        return call(base, conf, wsseConf, null);
    }

    /**
     * Returns "add=5" when the secured add(2, 3) succeeds. Any exception is turned into "refused "
     * plus the exception, so the tests can match on a prefix instead of catching the exception
     * themselves. The MessageConf goes into the context data under the key MessageSecurity reads,
     * and wsseConf, when given, goes under "securityConfiguration". Recorder is inserted at index
     * 0 first, and an extra interceptor is then inserted at index 0 ahead of it.
     */
    private static String call(String base, MessageConf conf, WSSEConf wsseConf, TransportInterceptor first) {
        try {
            ServiceClient client = ServiceClient.create(base + "/secure/wsdl");
            client.getContext().getContextData().put(MessageSecurity.CD_SECURITY_MESSAGE_CONFIGURATION, conf);
            if (wsseConf != null) {
                client.getContext().getContextData().put("securityConfiguration", wsseConf);
            }
            WaspSecurity.setInitiatingProvider(client, "WS-Security");
            client.getInterceptors().insert(0, new Recorder(), 3);
            if (first != null) {
                client.getInterceptors().insert(0, first, 3);
            }
            return "add=" + ((Calc) client.createProxy(Calc.class)).add(2, 3);
        } catch (Exception e) {
            return "refused " + e;
        }
    }

    /** Sends the bytes as they are and returns the response. */
    private static String post(String url, byte[] body) throws IOException {
        // Bypasses the WS-Security client entirely, so the server receives exactly the bytes
        // supplied, including altered or replayed requests.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        c.setRequestProperty("SOAPAction", "\"\"");
        try (OutputStream o = c.getOutputStream()) {
            o.write(body);
        }
        // A SOAP fault usually comes back with an error status, so for codes of 400 and above the
        // body is read from the error stream. This lets callers see fault codes such as
        // FailedCheck.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return new String(in.readAllBytes(), "UTF-8");
    }

    /**
     * Advances once so the tokenizer is positioned on the document's first token before it is
     * handed to the signature creator or verifier.
     */
    private static Tokenizer tokens(String xml) throws Exception {
        Tokenizer t = new ReaderTokenizer(new StringReader(xml));
        t.next();
        return t;
    }

    private static MessageConf signedBody() {
        // Alias and key password match the client entry that store() writes.
        X509Token token = new X509Token("client", "keypw");
        MessageSecurity ms = new MessageSecurity();
        ms.addSecurityToken(token);
        Signature signature = new Signature(token);
        signature.setSignBody();
        ms.addSecurityElement(signature);
        return ms.getMessageConf();
    }

    /**
     * Names only the server alias with no password, so the client encrypts for the server's
     * certificate; the server decrypts with the key named by SERVER_KEY.
     */
    private static MessageConf encryptedForServer() {
        X509Token serverCertificate = new X509Token("server");
        MessageSecurity ms = new MessageSecurity();
        ms.addSecurityToken(serverCertificate);
        EncryptedData body = new EncryptedData(serverCertificate);
        body.setEncryptBody();
        ms.addSecurityElement(body);
        return ms.getMessageConf();
    }

    /**
     * The user "alice" has the password "secret" in the user store, so "secret" succeeds and
     * "guess" should be refused.
     */
    private static MessageConf username(String password, PasswordOption option) {
        MessageSecurity ms = new MessageSecurity();
        ms.addSecurityToken(new UsernameToken("alice", password, option));
        return ms.getMessageConf();
    }

    /** The server and client programs of the test, run in their own JVMs. */
    public static void main(String[] args) throws Exception {
        // The server JVM runs StartServer on a daemon thread and, on the main thread, exercises
        // the XML signature service. It prints "xmlsig" followed by the verification of the
        // original document and of the document with "2" changed to "3"; the expected output is
        // "xmlsig true false". This output goes to server.log, which run appends to clientOutput.
        // The join then keeps the JVM alive until it is destroyed.
        if ("server".equals(args[0])) {
            final String home = args[1];
            Thread t = new Thread() {
                public void run() {
                    StartServer.main(new String[] {home});
                }
            };
            t.setDaemon(true);
            t.start();
            // the XML signature service the security module registers; unlike getInstance,
            // isRegistered does not start a client runtime that would keep the server from booting
            for (int i = 0; i < 120 && !Context.isRegistered("XML_SIGNATURE_FACTORY"); i++) {
                Thread.sleep(500);
            }
            SignatureFactory factory = (SignatureFactory) Context.getInstance("XML_SIGNATURE_FACTORY");
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            KeyPair kp = g.generateKeyPair();
            String doc = "<order id=\"1\"><item>2</item></order>";
            Tokenizer sig = factory.getSignatureCreator().createSignature(tokens(doc), kp.getPrivate(), kp.getPublic());
            String signature = TokenizerUtil.subtreeToString(sig);
            System.out.println("xmlsig " + factory.getSignatureVerifier().verify(tokens(signature), tokens(doc))
                    + " " + factory.getSignatureVerifier().verify(tokens(signature), tokens(doc.replace("2", "3"))));
            t.join();
            return;
        }
        // Client side: args[1] is the server port chosen in run.
        Wasp.init();
        String base = "http://127.0.0.1:" + args[1];
        // The latin run sends one encrypted repeat("café", 2) and expects "cafécafé" back
        // unchanged, then exits before the other calls.
        if ("latin".equals(args[0])) {
            ServiceClient client = ServiceClient.create(base + "/secure/wsdl");
            client.getContext().getContextData().put(MessageSecurity.CD_SECURITY_MESSAGE_CONFIGURATION, encryptedForServer());
            WaspSecurity.setInitiatingProvider(client, "WS-Security");
            System.out.println("latin " + "caf\u00e9caf\u00e9".equals(((Calc) client.createProxy(Calc.class)).repeat("caf\u00e9", 2)));
            System.exit(0);
        }
        System.out.println("signed " + call(base, signedBody(), null));
        // Read immediately after the signed call, because the next call overwrites Recorder.last.
        String signed = new String(Recorder.last, "UTF-8");
        // Changes the argument 2 to 7 inside the signed body and posts the bytes directly; the
        // body no longer matches its signature.
        System.out.println("tampered " + post(base + "/secure/", signed.replace(">2<", ">7<").getBytes("UTF-8")));
        System.out.println("text " + call(base, username("secret", PasswordOption.TEXT), null));
        // Replaces the plain-text password of the recorded TEXT request with a salt and an
        // Iteration of 0, turning it into a derived-key token that the server should reject for
        // its iteration count.
        String derived = new String(Recorder.last, "UTF-8").replaceFirst("<wsse:Password[^>]*>secret</wsse:Password>",
                "<wsse:Salt>01000000000000000000000000000000</wsse:Salt><wsse:Iteration>0</wsse:Iteration>");
        System.out.println("iteration " + post(base + "/secure/", derived.getBytes("UTF-8")).replace("\n", " "));
        System.out.println("wrong " + call(base, username("guess", PasswordOption.TEXT), null));
        System.out.println("digest " + call(base, username("secret", PasswordOption.DIGEST), null));
        // Reposts the exact digest request just recorded, so its nonce arrives a second time. This
        // depends on the digest call being the last one before it.
        System.out.println("replayed " + post(base + "/secure/", Recorder.last));
        MessageConf stamped = username("secret", PasswordOption.DIGEST);
        stamped.setCreateTimestampHeader(Boolean.TRUE);
        // A runtime WSSEConf with a negative timestamp expiration; the test expects the server to
        // refuse the resulting timestamp.
        WSSEConf expiresEarly = (WSSEConf) Configurator.newRuntimeConfigurable().narrow(WSSEConf.class);
        expiresEarly.setTimestampHeaderExpiration(new Integer(-600000));
        System.out.println("expired " + call(base, stamped, expiresEarly));
        System.out.println("encrypted " + call(base, encryptedForServer(), null));
        // Newlines are removed so the whole recorded encrypted request stays on one output line
        // for line() to find.
        System.out.println("encryptedSent " + new String(Recorder.last, "UTF-8").replace("\n", " "));
        // Passing the Forger, which is inserted ahead of Recorder, makes the changed response
        // reach WS-Security.
        System.out.println("forged " + call(base, encryptedForServer(), null, new Forger()));
        System.exit(0);
    }

    /**
     * Binds port 0 so the operating system picks an unused port, then closes the socket and
     * returns that number.
     */
    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /**
     * Builds a command such as [java, -Dpstore.source.config.file=..., -cp, classpath,
     * WSSecurityCallTest, client, port], so args always follow the class name. JVM options must go
     * before the class name, which is why run inserts -Dfile.encoding at index 1. The surefire
     * test class path is preferred when set, so the child sees the test classes and their
     * dependencies.
     */
    private static ProcessBuilder java(File store, String... args) {
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        String[] cmd = new String[args.length + 5];
        cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        cmd[1] = "-Dpstore.source.config.file=" + store.getPath();
        cmd[2] = "-cp";
        cmd[3] = cp;
        cmd[4] = WSSecurityCallTest.class.getName();
        System.arraycopy(args, 0, cmd, 5, args.length);
        return new ProcessBuilder(cmd).redirectErrorStream(true);
    }

    /** The protected store of both sides: the client's and the server's keys (their certificates are trusted) and a user. */
    private static File store() throws Exception {
        // keytool creates one 2048-bit RSA key pair each for "client" and "server" in a PKCS12
        // file protected by "kspass".
        File p12 = new File(tmp.getRoot(), "keys.p12");
        for (String alias : new String[] {"client", "server"}) {
            Process kt = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", p12.getPath(), "-storetype", "PKCS12", "-storepass", "kspass", "-alias", alias,
                    "-dname", "CN=" + alias, "-keyalg", "RSA", "-keysize", "2048").redirectErrorStream(true).start();
            // Draining keytool's merged output before waitFor keeps the process from blocking on a
            // full pipe.
            kt.getInputStream().readAllBytes();
            kt.waitFor();
        }
        java.security.KeyStore jks = java.security.KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(p12)) {
            jks.load(in, "kspass".toCharArray());
        }
        File file = new File(tmp.getRoot(), "pstore.xml");
        // Starts the protected store file with an empty root config before PStoreImpl writes into
        // it.
        Files.write(file.toPath(), "<config name=\"main\"/>".getBytes("UTF-8"));
        ConfigPStoreSource source = new ConfigPStoreSource(file.getPath(), false);
        PStoreImpl ps = new PStoreImpl(null, source, source);
        for (String alias : new String[] {"client", "server"}) {
            Certificate[] chain = jks.getCertificateChain(alias);
            // Each key is re-stored under the key password "keypw", which X509Token and SERVER_KEY
            // use, together with its certificate chain.
            ps.getKeyStore().setKeyEntry(alias, "keypw", jks.getKey(alias, "kspass".toCharArray()), chain);
        }
        ps.getUserStore().setUserProperty("alice", "password", "secret");
        return file;
    }

    /**
     * Each step depends on the previous one: the server config must be written before the server
     * starts, and the server must serve its WSDL before either client runs.
     */
    @BeforeClass
    public static void run() throws Exception {
        File home = tmp.newFolder("home");
        Path from = new File(System.getProperty("basedir", "."), "server").toPath();
        // Files.walk visits a directory before its contents, so each parent directory exists
        // before any file inside it is copied.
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
        // This port is the one the WSDL poll and the clients use; the other three configured ports
        // each get a separate free port.
        int port = freePort();
        Path conf = home.toPath().resolve("conf/serverconf.xml");
        String text = new String(Files.readAllBytes(conf), "UTF-8");
        text = text.replace("port=\"6060\"", "port=\"" + port + "\"").replace("port=\"1161\"", "port=\"" + freePort() + "\"")
                .replace("\"1162\"", "\"" + freePort() + "\"").replace("\"7500\"", "\"" + freePort() + "\"");
        // The security module is added after TransportRepository only if the config does not
        // already name it.
        if (!text.contains("com.garnetor.wasp.security.server.SecurityModule\"")) {
            // the security module reads the security preferences and starts the providers
            text = text.replace("<module name=\"TransportRepository\" loader=\"com.garnetor.transport.TransportRepositoryImpl\"/>",
                    "<module name=\"TransportRepository\" loader=\"com.garnetor.transport.TransportRepositoryImpl\"/>\n"
                    + "  <module name=\"Security\" loader=\"com.garnetor.wasp.security.server.SecurityModule\"/>");
        }
        // the server decrypts with its key and signs its responses
        text = text.replace("<securityProviderPreferences name=\"WS-Security\">", "<securityProviderPreferences name=\"WS-Security\">\n"
                + "<externalSecurityTokens><securityToken type=\"X509v3\" wsuId=\"serverKey\">" + SERVER_KEY + "</securityToken></externalSecurityTokens>\n"
                + "<securedMessage><messageConf><signature order=\"0\" signBody=\"true\">"
                + "<keyInfo securityTokenId=\"serverToken\" securityTokenMode=\"reference\"/></signature>"
                + "<securityToken order=\"1\" type=\"X509v3\" wsuId=\"serverToken\">" + SERVER_KEY + "</securityToken></messageConf></securedMessage>");
        // Appends the Calc service and its /secure/ binding just before the closing tag, so the
        // WSDL polled below is served only once this binding is deployed.
        text = text.replace("</config>", "  <ServiceInstance name=\"Calc\" class=\"" + CalcImpl.class.getName() + "\"/>\n"
                + "  <ServiceBinding name=\"/secure/\" classRef=\"Calc\" adaptor=\"JavaAdaptor\">"
                + "<acceptingSecurityProvider>WS-Security</acceptingSecurityProvider></ServiceBinding>\n</config>");
        // The server JVM reads the store path from its system property and runs with the copied
        // home as its working directory.
        Files.write(conf, text.getBytes("UTF-8"));
        File store = store();
        File serverLog = new File(tmp.getRoot(), "server.log");
        server = java(store, "server", home.getPath()).directory(home).redirectOutput(serverLog).start();
        // the client starts once the server serves the service's WSDL
        long end = System.currentTimeMillis() + 90000;
        // Polls for up to 90 seconds, pausing 300 ms after each failed try, and stops early if the
        // server process dies. A connection error only means the server is not yet listening.
        boolean up = false;
        while (!up && server.isAlive() && System.currentTimeMillis() < end) {
            try {
                up = ((HttpURLConnection) new URL("http://127.0.0.1:" + port + "/secure/wsdl").openConnection())
                        .getResponseCode() == 200;
            } catch (IOException e) {
                // not yet
            }
            Thread.sleep(up ? 0 : 300);
        }
        // On failure, the message includes the server log so the cause of the failed start is
        // visible.
        assertTrue("server not up: " + new String(Files.readAllBytes(serverLog.toPath()), "UTF-8"), up);
        Process client = java(store, "client", String.valueOf(port)).start();
        // Reads the client's output to end of stream before waitFor, so a full pipe cannot stall
        // the client.
        clientOutput = new String(client.getInputStream().readAllBytes(), "UTF-8")
                + new String(Files.readAllBytes(serverLog.toPath()), "UTF-8");
        client.waitFor();
        // a client whose platform charset is not UTF-8
        ProcessBuilder latin = java(store, "latin", String.valueOf(port));
        // Index 1 puts the option ahead of -cp and the class name, among the JVM options.
        latin.command().add(1, "-Dfile.encoding=ISO-8859-1");
        Process latinClient = latin.start();
        clientOutput += new String(latinClient.getInputStream().readAllBytes(), "UTF-8");
        latinClient.waitFor();
    }

    @AfterClass
    public static void stop() throws Exception {
        // server is null when run failed before starting it.
        if (server != null) {
            server.destroy();
            server.waitFor();
        }
    }

    /**
     * Returns the first line that begins with the key and a space, so "text" does not match a line
     * such as "textual". When no line matches, it returns the whole output, which then appears in
     * the failing assertion's message.
     */
    private static String line(String key) {
        for (String l : clientOutput.split("\\r?\\n")) {
            if (l.startsWith(key + " ")) {
                return l;
            }
        }
        return "(no line " + key + ") " + clientOutput;
    }

    @Test
    public void xmlSignatureServiceOfTheServer() {
        assertTrue(line("xmlsig"), line("xmlsig").equals("xmlsig true false"));
    }

    @Test
    public void signedRequestIsVerifiedAndTamperedBodyRefused() {
        assertTrue(line("signed"), line("signed").equals("signed add=5"));
        // The direct post of the altered signed request must produce a fault containing
        // FailedCheck.
        assertTrue(line("tampered"), line("tampered").contains("FailedCheck"));
    }

    @Test
    public void usernameTokenPasswordsAndNonces() {
        assertTrue(line("text"), line("text").equals("text add=5"));
        assertTrue(line("digest"), line("digest").equals("digest add=5"));
        assertTrue(line("wrong"), line("wrong").startsWith("wrong refused"));
        assertTrue(line("replayed"), line("replayed").contains("wsse:FailedAuthentication"));
        // The fault text for the Iteration 0 request must name the allowed range of iterations.
        assertTrue(line("iteration"), line("iteration").contains("Iteration must be from 1 to"));
    }

    @Test
    public void encryptedRequestAndSignedResponse() {
        assertTrue(line("encrypted"), line("encrypted").equals("encrypted add=5"));
        String sent = line("encryptedSent");
        // The recorded encrypted request must carry an EncryptedKey and EncryptedData and must not
        // show the argument 2 in clear text.
        assertTrue(sent, sent.contains("xenc:EncryptedKey") && sent.contains("xenc:EncryptedData") && !sent.contains(">2<"));
        assertTrue(line("forged"), line("forged").startsWith("forged refused"));
    }

    @Test
    public void encryptedTextOfANonUtf8Platform() {
        assertTrue(line("latin"), line("latin").equals("latin true"));
    }

    @Test
    public void expiredTimestampIsRefused() {
        assertTrue(line("expired"), line("expired").startsWith("expired refused"));
    }
}
