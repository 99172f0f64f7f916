/*
 * Starts StartServer in a JVM of its own on a copied home with free ports, a calc package jar in
 * app and an admin password, then checks the console by following the links and submitting the
 * forms of its HTML. startServer has to run first, because it sets the static port that base(),
 * get() and every URL read. copyHome and start are also used to run a second server for the
 * package migration test. Other tests run the web servlet in an embedded Jetty, or serialize the
 * session state directly in this JVM. Every test talks to the same first server process.
 */
package com.ixretia.wasp.management.console.web;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.ixretia.wasp.lb_cookies_interceptor.TestServer;
import com.ixretia.web.LocalSessionImpl;
import com.ixretia.web.SessionStack;
import com.ixretia.web.WebServlet;
import com.ixretia.web.util.SerializationHelper;

import org.ixretia.wasp.Wasp;
import org.ixretia.wasp.calc.Calc;
import org.ixretia.wasp.calc.CalcImpl;

import org.mortbay.jetty.Server;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.ServletHolder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The administration console served by a server that StartServer runs (in its own JVM) from a
 * copy of the server home: pages are requested as a browser would, following the links and
 * submitting the forms of the HTML the console sends.
 */
public class ConsoleTest {

    /**
     * Holds the copied homes, their logs, the webapp root and the keytool files.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The first server, set by startServer and destroyed by stopServer.
     */
    private static Process server;
    /**
     * The first server's HTTP port, from copyHome.
     */
    private static int port;

    /** The second server, the target of a package migration. */
    private static Process second;

    @BeforeClass
    public static void startServer() throws Exception {
        File home = tmp.newFolder("home");
        // The jar is written into app of the copy before the server starts, so the server deploys
        // it at startup and the migration test can find it.
        port = copyHome(home);
        // a package deployed at start, to be migrated
        try (java.util.jar.JarOutputStream out = new java.util.jar.JarOutputStream(new java.io.FileOutputStream(new File(home, "app/calc.jar")))) {
            // package.xml declares a CalcInstance of CalcImpl with an endpoint at /packaged/.
            out.putNextEntry(new java.util.jar.JarEntry("WASP-INF/package.xml"));
            out.write(("<package xmlns=\"http://ixretia.com/wasp/package/1.3\" xmlns:tns=\"urn:test:calc\" name=\"calc\" targetNamespace=\"urn:test:calc\" version=\"1.0\">"
                    + "<serviceInstance name=\"CalcInstance\" implementation=\"" + CalcImpl.class.getName() + "\"/>"
                    + "<serviceEndpoint name=\"CalcEndpoint\" path=\"/packaged/\" instance=\"tns:CalcInstance\"/></package>").getBytes("UTF-8"));
            // Each class goes under WASP-INF/classes at its resource path, for example
            // org/ixretia/wasp/calc/Calc.class, with its bytes read from the test class path.
            for (Class<?> c : new Class<?>[] {Calc.class, CalcImpl.class}) {
                String name = c.getName().replace('.', '/') + ".class";
                out.putNextEntry(new java.util.jar.JarEntry("WASP-INF/classes/" + name));
                try (InputStream in = ConsoleTest.class.getClassLoader().getResourceAsStream(name)) {
                    out.write(in.readAllBytes());
                }
            }
        }
        // a user of the server's protected store, to log in with
        com.garnetor.wasp.security.pstore.ConfigPStoreSource source =
                new com.garnetor.wasp.security.pstore.ConfigPStoreSource(new File(home, "conf/serverconf.xml").getPath(), false);
        // Sets admin's password to adminpw in the store of the copied configuration before the
        // server reads it, for the login test.
        new com.garnetor.security.pstore.PStoreImpl(null, source, source).getUserStore().setUserProperty("admin", "password", "adminpw");
        // Waits until the console answers a request that carries a dummy parameter.
        server = start(home, port, base() + "?x=1");
    }

    /** Copies the server home and gives it a free port; returns the port. */
    private static int copyHome(File home) throws Exception {
        // Files.walk yields each directory before its files, so the target directories are created
        // before any copy into them.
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
        int free;
        // The socket closes at the end of the try, so the server can bind the port.
        try (ServerSocket s = new ServerSocket(0)) {
            free = s.getLocalPort();
        }
        Path conf = home.toPath().resolve("conf/serverconf.xml");
        String text = new String(Files.readAllBytes(conf), "UTF-8");
        // Literal replaces give each copied home its own HTTP, SNMP, 1162 and 7500 ports, so a
        // second server can run beside the first.
        Files.write(conf, text.replace("port=\"6060\"", "port=\"" + free + "\"").replace("port=\"1161\"", "port=\"" + TestServer.freePort() + "\"")
                .replace("\"1162\"", "\"" + TestServer.freePort() + "\"").replace("\"7500\"", "\"" + TestServer.freePort() + "\"").getBytes("UTF-8"));
        return free;
    }

    /** Starts StartServer on the home in a JVM of its own and waits until the url answers. */
    private static Process start(File home, int port, String url) throws Exception {
        // Uses the Surefire class path when it is set, so the server JVM sees the test classes.
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        // The log sits next to the home and is named after it, for example home.log or second.log.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", cp,
                "org.ixretia.wasp.StartServer", home.getPath())
                .redirectErrorStream(true).redirectOutput(new File(home.getParentFile(), home.getName() + ".log")).start();
        // Polls url every 500 ms for up to 120 seconds. Any 200 answer returns the process, and a
        // failed connection counts as not yet started.
        long end = System.currentTimeMillis() + 120000;
        while (System.currentTimeMillis() < end) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                if (c.getResponseCode() == 200) {
                    return p;
                }
            } catch (Exception e) {
                // not up yet
            }
            Thread.sleep(500);
        }
        // On timeout the process is destroyed before the test fails, so no server is left running.
        p.destroy();
        fail("server not reachable: " + url);
        return null;
    }

    @AfterClass
    public static void stopServer() {
        // second stays null unless the migration test has run.
        for (Process p : new Process[] {server, second}) {
            if (p != null) {
                p.destroy();
            }
        }
    }

    /**
     * Returns any status, 404 included, rather than reading the body.
     */
    private static int status(String url) throws Exception {
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }

    @Test
    public void packageIsMigratedToAnotherServer() throws Exception {
        File home = tmp.newFolder("second");
        // The second server gets its own copied home and ports, and start waits until the
        // PingService WSDL answers there.
        int secondPort = copyHome(home);
        second = start(home, secondPort, "http://localhost:" + secondPort + "/PingService/?wsdl");
        String edit = follow(follow(get(""), ":c_servers"), ":addServer");
        // Registers the second server in the console under the name second, which the migrate form
        // then offers.
        String servers = submit(edit, idOf(edit, ":save"), "serverName", "second", "url", "http://localhost:" + secondPort, "description", "target");

        // the servers the console knows are those of the browser's session
        String services = follow(servers, ":c_applications");
        // Takes the nearest manageService link within 300 characters after the CalcInstance name.
        Matcher row = Pattern.compile("serviceName\">CalcInstance</span>.{0,300}?<a id=\"([^\"]+:manageService)\"").matcher(services);
        assertTrue(services, row.find());
        // Goes from the service page through monitoring and package detail to the migrate form.
        String migrate = follow(follow(follow(follow(services, row.group(1)), ":monitoring"), ":packageDetail"), ":migrate");
        // Before the migration, the packaged endpoint answers on the first server.
        assertEquals(200, status("http://localhost:" + port + "/packaged/?wsdl"));
        // The migrate button is the first actionID after the context input.
        Matcher button = Pattern.compile(":contextInput\".*?name=\"actionID\" value=\"([^\"]+)\"", Pattern.DOTALL).matcher(migrate);
        assertTrue("migrate button", button.find());
        // Moves the package to second under the context moved. It must then answer at
        // /moved/packaged/ on second and give 404 on the first server.
        submit(migrate, button.group(1), "selectServerBean", "second", "contextInput", "moved");
        assertEquals(200, status("http://localhost:" + secondPort + "/moved/packaged/?wsdl"));
        assertEquals(404, status("http://localhost:" + port + "/packaged/?wsdl"));
    }

    private static String base() {
        return "http://localhost:" + port + "/admin/console/";
    }

    /**
     * Only status 200 is asserted; the page is returned as it is.
     */
    private static String get(String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base() + query).openConnection();
        c.setReadTimeout(120000);
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /**
     * Undoes the four HTML entities found in attribute values, so an href can be requested as it
     * stands.
     */
    private static String unescape(String s) {
        return s.replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"");
    }

    /** The page of the link whose id ends with idEnd. */
    private static String follow(String page, String idEnd) throws Exception {
        // The first link whose id ends with idEnd wins.
        Matcher m = Pattern.compile("<a id=\"[^\"]*" + Pattern.quote(idEnd) + "\"[^>]*href=\"([^\"]+)\"").matcher(page);
        assertTrue("link " + idEnd, m.find());
        return get(unescape(m.group(1)));
    }

    /** Submits the form as a browser does, with the button whose id is buttonId; fields by name. */
    private static String submit(String page, String buttonId, String... fields) throws Exception {
        List<String[]> params = new ArrayList<>();
        // Starts from every hidden, text and password input with its current value, which carries
        // the page's state.
        Matcher m = Pattern.compile("<input type=\"(?:hidden|text|password)\" (?:id=\"[^\"]*\" )?name=\"([^\"]+)\" value=\"([^\"]*)\"").matcher(page);
        while (m.find()) {
            params.add(new String[] {m.group(1), unescape(m.group(2))});
        }
        // Each select sends its selected option, as a browser does, and a select with no selected
        // option sends nothing. Without DOTALL, only a select written on a single line matches.
        m = Pattern.compile("<select id=\"[^\"]*\" name=\"([^\"]+)\"[^>]*>(.*?)</select>").matcher(page);
        while (m.find()) {
            Matcher o = Pattern.compile("<option value=\"([^\"]*)\" selected").matcher(m.group(2));
            if (o.find()) {
                params.add(new String[] {m.group(1), o.group(1)});
            }
        }
        for (int i = 0; i < fields.length; i += 2) {
            String name = fields[i];
            // Collected entries ending in ":" plus name are dropped, and the given value is sent
            // under the full name of the first field that matches.
            params.removeIf(p -> p[0].endsWith(":" + name));
            Matcher f = Pattern.compile("name=\"([^\"]*:" + Pattern.quote(name) + ")\"").matcher(page);
            assertTrue("field " + name, f.find());
            params.add(new String[] {f.group(1), fields[i + 1]});
        }
        // actionID names the button that was pressed and is added last.
        params.add(new String[] {"actionID", buttonId});
        StringBuilder q = new StringBuilder("?");
        for (String[] p : params) {
            q.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1], "UTF-8")).append('&');
        }
        return get(q.toString());
    }

    @Test
    public void mainPageRendersAndUnknownTaskGivesErrorPage() throws Exception {
        // The main page names the local server and its URL on the free port.
        String main = get("");
        assertTrue(main, main.contains("<html>") && main.contains(":welcomeServer\">local<"));
        assertTrue(main.contains(":welcomeUrl\">http://localhost:" + port + "<"));
        assertTrue("the menu", main.contains(">Servers</a>"));

        // An unknown task gives an error page with its id, a link back to MainTask and no stack
        // trace.
        String error = get("?targetTask=NoSuchTask");
        assertTrue(error, error.contains("class=\"error\"") && error.contains("Task doesn't exist, id: NoSuchTask"));
        assertFalse("no stack trace", error.contains("at com.ixretia"));
        assertTrue("a way home", error.contains("targetTask=MainTask"));
        // a look and feel that is not a number is ignored
        assertTrue(get("?LAF=plain").contains(":welcomeServer\">local<"));
    }

    @Test
    public void serverListShowsRunningServerOnlineAndStoppedOneOffline() throws Exception {
        // The local server is listed as online.
        String servers = follow(get(""), ":c_servers");
        assertTrue(servers, servers.matches("(?s).*:serverName\">local<.*:status\">online<.*"));

        String edit = follow(servers, ":addServer");
        // A port that was free a moment ago and then closed stands for a server that is not
        // running, so the console lists it as offline.
        int dead;
        try (ServerSocket s = new ServerSocket(0)) {
            dead = s.getLocalPort();
        }
        String after = submit(edit, idOf(edit, ":save"), "serverName", "stopped", "url", "http://localhost:" + dead,
                "description", "A stopped server");
        assertTrue(after, after.contains("<h2>Servers</h2>"));
        // Lazy matching ties each status to the nearest status after that server's name.
        assertTrue(after, after.matches("(?s).*:serverName\">stopped<.*?:status\">offline<.*"));
        assertTrue(after, after.matches("(?s).*:serverName\">local<.*?:status\">online<.*"));
    }

    @Test
    public void loginRefusesAWrongPasswordAndAcceptsTheRightOneThenLogsOut() throws Exception {
        String login = get("?targetTask=servers.DomainLogin");
        assertTrue(login, login.contains("type=\"password\""));
        // idOf picks the first submit button after the domainLoginGroup element.
        String failed = submit(login, idOf(login, "domainLoginGroup") , "username", "admin", "password", "wrong");
        // A wrong password gives Login failed with the 401 status and no logout link.
        assertTrue(failed, failed.contains("class=\"error\"") && failed.contains("Login failed") && failed.contains("401"));
        assertFalse(failed, failed.contains(":logout\""));
        // The same login page is submitted again, now with the right password, and the page shows
        // the logout link and the local server.
        String logged = submit(login, idOf(login, "domainLoginGroup") , "username", "admin", "password", "adminpw");
        assertFalse(logged, logged.contains("class=\"error\""));
        assertTrue(logged, logged.contains(":welcomeServer\">local<") && logged.contains(":logout\""));
        // After logout neither the logout link nor an error box is shown.
        String out = follow(logged, ":logout");
        assertFalse(out, out.contains(":logout\"") || out.contains("class=\"error\""));
    }

    /** The page of the PingService endpoint, from the applications list. */
    private static String pingServicePage() throws Exception {
        String services = follow(get(""), ":c_applications");
        // Takes the nearest manageService link within 300 characters after the PingService name,
        // then checks the endpoint path on the page it opens.
        Matcher row = Pattern.compile("serviceName\">PingService</span>.{0,300}?<a id=\"([^\"]+:manageService)\"").matcher(services);
        assertTrue(services, row.find());
        String service = follow(services, row.group(1));
        assertTrue(service, service.contains(":endpointPath\">/PingService/<"));
        return service;
    }

    @Test
    public void serviceAclPageListsTheOperationsAndOffersNoAclOnAnOpenServer() throws Exception {
        String acl = follow(pingServicePage(), ":acl");
        // The ACL screen lists both PingService operations.
        assertTrue(acl, acl.contains(":operation\">isAlive<") && acl.contains(":operation\">getVersion<"));
        // the server's Administration service asks for no authentication: ACLs are not offered
        assertTrue(acl, acl.contains("<td class=\"setAclControl\"><span class=\"disabled\">"));
    }

    /** The id of the button whose id ends with ":" + name. */
    private static String button(String page, String name) {
        // Only a button whose actionID ends in ":" plus name is accepted.
        Matcher m = Pattern.compile("name=\"actionID\" value=\"([^\"]+:" + Pattern.quote(name) + ")\"").matcher(page);
        assertTrue(name + " in " + page, m.find());
        return m.group(1);
    }

    private static String hits(String page) {
        // Reads the first hits counter on the page as digits.
        Matcher m = Pattern.compile(":hits\">([0-9]+)<").matcher(page);
        assertTrue(page, m.find());
        return m.group(1);
    }

    @Test
    public void monitoringCountsACallOfTheServiceAndIsReset() throws Exception {
        String monitoring = follow(pingServicePage(), ":monitoring");
        // Each submit acts on the page the previous submit returned, so the state carries forward:
        // debug is turned on, then performance, and the last steps turn them off in reverse order.
        String debugging = submit(monitoring, button(monitoring, "enableDebug"));
        String on = submit(debugging, button(debugging, "enablePerformance"));
        assertEquals("0", hits(on));
        // A SOAP getVersion call on the open PingService endpoint must succeed and count as one
        // hit.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + "/PingService/").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "text/xml");
        c.setRequestProperty("SOAPAction", "\"http://vendor.example/wsdl/org/ixretia/wasp/admin/PingService#getVersion?KClMamF2YS9sYW5nL1N0cmluZzs=\"");
        c.getOutputStream().write("<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\"><e:Body/></e:Envelope>".getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
        // Refreshing the performance view shows the call, and cleaning resets the count to 0.
        String counted = submit(on, button(on, "refreshPerformance"));
        assertEquals("1", hits(counted));
        // the endpoint's debug link shows what the debug interceptor wrote of the call
        Matcher debug = Pattern.compile("<a href=\"([^\"]+/PingService/\\?debug)\"").matcher(counted);
        // The debug page is read with read rather than get, because it does not lie under the
        // console path.
        assertTrue(counted, debug.find() && read(debug.group(1)).contains("==== OUTPUT ==== http://localhost:" + port + "/PingService/"));
        String reset = submit(counted, button(counted, "cleanPerformance"));
        assertEquals("0", hits(reset));
        String off = submit(reset, button(reset, "disablePerformance"));
        // The enablePerformance button shows that monitoring is off again, and button asserts that
        // it is there.
        button(off, "enablePerformance");
        submit(off, button(off, "disableDebug"));
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void transportPreferenceChangedInTheTreeIsApplied() throws Exception {
        String prefs = follow(get(""), ":c_serverPreferences");
        List<String> items = new ArrayList<>();
        // Collects the transport item labels in page order, and they must be exactly
        // HTTPClient:http, HTTPServer:http and JMS:jms.
        for (Matcher item = Pattern.compile(":control_transport[0-9]+\"[^>]*>([^<]*)</a>").matcher(prefs); item.find();) {
            items.add(item.group(1));
        }
        assertEquals(java.util.Arrays.asList("HTTPClient:http", "HTTPServer:http", "JMS:jms"), items);
        // The HTTP server port shown is the free port that copyHome wrote.
        assertTrue(prefs, prefs.contains("HttpServerConfig.port\" value=\"" + port + "\""));
        // Applying an HTTP client timeout of 54321 must show in the returned page and be written
        // into the copied home's serverconf.xml.
        String applied = submit(prefs, button(prefs, "HttpClientConfig._apply"), "HttpClientConfig.defaultTimeout", "54321");
        assertTrue(applied, applied.contains("HttpClientConfig.defaultTimeout\" value=\"54321\""));
        String conf = new String(Files.readAllBytes(tmp.getRoot().toPath().resolve("home/conf/serverconf.xml")), "UTF-8");
        assertTrue(conf, conf.contains("defaultTimeout=\"54321\""));
    }

    /** Submits a form with a file, as a browser sends a multipart form. */
    private static String upload(String page, String buttonId, String fileField, byte[] file) throws Exception {
        // The part boundary is b followed by the current nanoTime.
        String boundary = "b" + System.nanoTime();
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        // Only hidden inputs are sent, each as its own part, followed by actionID and then the
        // file part.
        Matcher m = Pattern.compile("<input type=\"hidden\" name=\"([^\"]+)\" value=\"([^\"]*)\"").matcher(page);
        List<String[]> params = new ArrayList<>();
        while (m.find()) {
            params.add(new String[] {m.group(1), unescape(m.group(2))});
        }
        params.add(new String[] {"actionID", buttonId});
        for (String[] p : params) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"\r\n\r\n" + p[1] + "\r\n").getBytes("UTF-8"));
        }
        // The file part is named after the file input ending in ":" plus fileField, and its
        // filename is c.pem.
        Matcher f = Pattern.compile("type=\"file\" id=\"[^\"]*\" name=\"([^\"]*:" + fileField + ")\"").matcher(page);
        assertTrue(page, f.find());
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.group(1) + "\"; filename=\"c.pem\"\r\n\r\n").getBytes("UTF-8"));
        body.write(file);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        // The multipart form is posted to the console root rather than sent as a query.
        HttpURLConnection c = (HttpURLConnection) new URL(base()).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        c.getOutputStream().write(body.toByteArray());
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void pstoreUserKeyPairAndUploadedTrustedCertificateAreAddedAndTheCertificateExportedAsPem() throws Exception {
        String users = follow(get(""), ":c_pstore");
        String add = follow(users, ":addUser");
        // An empty user ID gives an error, and the error page still holds the add-user form, so
        // alice is submitted from that page.
        String empty = submit(add, button(add, "addUser"), "userName", "");
        assertTrue(empty, empty.contains("The user ID must not be empty."));
        String added = submit(empty, button(empty, "addUser"), "userName", "alice");
        assertTrue(added, added.contains(":userID\">alice<"));

        // Creates a key entry named console. Its details appear only after its password is given
        // on the KeyPassword screen.
        String newKey = get("?targetTask=pstore.NewKeyEntry");
        submit(newKey, button(newKey, "newKeyEntry"), "alias", "console", "distinguishedName", "CN=Console Key",
                "password", "keypass1", "confirmPassword", "keypass1");
        String keys = get("?targetTask=pstore.Keys");
        assertTrue(keys, keys.matches("(?s).*id=\"keyEntries\".*:userNameTitle\">console<.*") && !keys.contains("class=\"error\""));
        String ask = get("?targetTask=pstore.KeyPassword&alias=console");
        String key = submit(ask, button(ask, "showKey"), "KeyPassword", "keypass1");
        assertTrue(key, key.contains("RSA") && key.contains("CN=Console Key"));

        File store = new File(tmp.getRoot(), "ks.p12");
        File pem = new File(tmp.getRoot(), "c.pem");
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        // keytool from the running JDK makes an RSA key pair in a PKCS12 store and exports its
        // certificate as PEM text. Exit code 0 is asserted for both runs.
        assertEquals(0, new ProcessBuilder(keytool, "-genkeypair", "-alias", "t", "-keyalg", "RSA", "-dname", "CN=Console Test",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "secret1").inheritIO().start().waitFor());
        assertEquals(0, new ProcessBuilder(keytool, "-exportcert", "-rfc", "-alias", "t", "-keystore", store.getPath(),
                "-storepass", "secret1", "-file", pem.getPath()).inheritIO().start().waitFor());
        String form = get("?targetTask=pstore.AddCertificateEntry");
        // Uploading the PEM first shows the certificate's subject, and a second button then adds
        // it.
        String shown = upload(form, button(form, "addCertificateEntryContinue"), "certificateFile", Files.readAllBytes(pem.toPath()));
        assertTrue(shown, shown.contains("CN=Console Test"));
        submit(shown, button(shown, "addCertificateEntry"));

        // The certificate is looked up by its subject, used as the alias.
        String certificates = get("?targetTask=pstore.Certificates&alias=" + URLEncoder.encode("CN=Console Test", "UTF-8"));
        String exported = submit(certificates, button(certificates, "downloadCertificate"));
        String expected = new String(Files.readAllBytes(pem.toPath()), "UTF-8");
        assertTrue(exported, exported.startsWith("-----BEGIN CERTIFICATE-----"));
        // Removing whitespace and the BEGIN and END lines compares only the Base64 body, so
        // differences in line breaks do not matter.
        assertEquals(expected.replaceAll("\\s|-----[A-Z ]+-----", ""), exported.replaceAll("\\s|-----[A-Z ]+-----", ""));
        // an alias without a chain: the export fails and the page says so
        String none = get("?targetTask=pstore.Certificates&alias=nosuch");
        String failed = submit(none, button(none, "downloadCertificateAll"));
        assertTrue(failed, failed.contains("<html>") && failed.contains("NullPointerException"));
    }

    @Test
    public void interceptorIsAddedToAServiceEndpoint() throws Exception {
        String interceptors = follow(pingServicePage(), ":interceptors");
        // The endpoint's own interceptors come before the allInterceptorsList element, so only the
        // text before it counts. debugInterceptor is not there at first.
        String own = interceptors.substring(0, interceptors.indexOf("allInterceptorsList"));
        assertFalse(own, own.contains(":interceptorName\">debugInterceptor<"));
        // Takes the AddInterceptor button within 200 characters after debugInterceptor in the list
        // of all interceptors.
        Matcher add = Pattern.compile(":interceptorName\">debugInterceptor</span>.{0,200}?value=\"([^\"]+:AddInterceptor)\"").matcher(interceptors);
        assertTrue(interceptors, add.find());
        String after = submit(interceptors, add.group(1));
        own = after.substring(0, after.indexOf("allInterceptorsList"));
        assertTrue(after, own.contains(":interceptorName\">debugInterceptor<"));
    }

    /** The web framework's servlet, run in a servlet container on the console's configuration, sends the transformed page. */
    @Test
    public void webServletSendsThePagesTheStylesheetMakes() throws Exception {
        // The web root gets the console's config.xml and console.xsl from the class path.
        File root = tmp.newFolder("webapp");
        try (InputStream in = ConsoleTest.class.getClassLoader().getResourceAsStream("WEB-INF/config.xml")) {
            // The default localhost:6060 address is changed to the running server's port, so the
            // servlet talks to that server.
            Files.write(root.toPath().resolve("config.xml"), new String(in.readAllBytes(), "UTF-8")
                    .replace("http://localhost:6060", "http://localhost:" + port).getBytes("UTF-8"));
        }
        Files.createDirectories(root.toPath().resolve("work/console"));
        try (InputStream in = ConsoleTest.class.getClassLoader().getResourceAsStream("WEB-INF/xsl/console.xsl")) {
            Files.write(root.toPath().resolve("work/console/console.xsl"), in.readAllBytes());
        }
        // Wasp.init runs in this JVM before Jetty and the servlet start.
        Wasp.init();
        // Port 0 lets Jetty choose a free port, which is read back from the first connector.
        Server jetty = new Server(0);
        Context web = new Context(jetty, "/web");
        web.setResourceBase(root.getPath());
        web.addServlet(new ServletHolder(new WebServlet()), "/*");
        jetty.start();
        try {
            String base = "http://localhost:" + jetty.getConnectors()[0].getLocalPort() + "/web/";
            String main = read(base);
            assertTrue(main, main.contains("<html>") && main.contains(":welcomeServer\">local<"));
            String error = read(base + "?targetTask=NoSuchTask");
            assertTrue(error, error.contains("class=\"error\"") && error.contains("Task doesn't exist, id: NoSuchTask"));
        } finally {
            // Jetty is stopped in finally, even when an assertion fails.
            jetty.stop();
        }
    }

    /** The id of the first button after the element whose id ends with after. */
    private static String idOf(String page, String after) {
        // from is where after is first followed by a quote, that is, the end of an id or name. The
        // search starts at the '<' before it, and from >= 0 is checked first, so a missing marker
        // fails the assertion and find is never given -1.
        int from = page.indexOf(after + "\"");
        Matcher m = Pattern.compile("<button type=\"submit\" name=\"actionID\" value=\"([^\"]+)\"").matcher(page);
        assertTrue(after, from >= 0 && m.find(Math.max(0, page.lastIndexOf('<', from))));
        return m.group(1);
    }

    @Test
    public void pageStateThatTheServerDidNotWriteIsRefused() throws Exception {
        // A stack with one session serializes into parts and reads back with depth 0.
        SessionStack stack = new SessionStack();
        stack.addSession(new LocalSessionImpl());
        String[] parts = SerializationHelper.serializeSessionStack(stack);
        assertEquals(1, SerializationHelper.deserializeSessionStack(parts).getCurrentDepth() + 1);
        String text = parts[0];
        // The forged text drops the character right after the first dot and appends A, which keeps
        // its length. Reading it must throw an IOException saying it was not written by this
        // server.
        String forged = text.substring(0, text.indexOf('.') + 1) + text.substring(text.indexOf('.') + 2) + "A";
        try {
            SerializationHelper.deserializeSessionStack(new Object[] {forged});
            fail("forged state read");
        } catch (java.io.IOException e) {
            assertTrue(e.getMessage().contains("not written by this server"));
        }
        // Sent to the console as carrybag0, the forged state still gets a 200 page, but not the
        // main page with the welcome server.
        String page = get("?carrybag0=" + URLEncoder.encode(forged, "UTF-8"));
        assertFalse(page.contains(":welcomeServer"));
    }
}
