/*
 * Starts StartServer in a JVM of its own on a copy of the server home, then drives the console
 * over HTTP as a browser would. The copied home gets free ports, an administration binding that
 * asks for HTTP Basic, an extra /securedPing/ PingService endpoint, an ACL that gives every
 * permission to admin alone, and passwords for admin, bob and carol. startServer has to run first,
 * because it sets the static port that base(), get() and call() read and the process that
 * stopServer destroys. follow and submit walk the HTML with regular expressions, and call posts a
 * SOAP getVersion to /securedPing/ and reports the status code.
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
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.garnetor.security.pstore.PStoreImpl;
import com.garnetor.wasp.security.pstore.ConfigPStoreSource;
import com.ixretia.wasp.lb_cookies_interceptor.TestServer;
import com.ixretia.wasp.management.console.web.util.SecurityDomain;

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
 * The console's endpoint security screen on a server (StartServer in its own JVM) whose
 * administration asks for HTTP Basic: a service endpoint is given accepting and initiating
 * providers and authorization, one of its operations an ACL of one user; the endpoint then asks
 * for credentials and runs the call of that user only.
 */
public class ConsoleSecurityTest {

    /**
     * Holds the copied server home and server.log for the whole class.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by startServer once the process is launched, and destroyed by stopServer when it is not
     * null.
     */
    private static Process server;
    /**
     * The HTTP port written into the copied serverconf.xml, which every URL in this class is built
     * from.
     */
    private static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        // Files.walk yields each directory before its contents, so createDirectories always runs
        // before any file in that directory is copied. relativize and resolve keep the tree's
        // shape under home.
        File home = tmp.newFolder("home");
        Path from = new File(System.getProperty("basedir", "."), "server").toPath();
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = home.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target); else Files.copy(p, target);
            }
        }
        int snmp;
        // Both sockets are open at the same moment, so the HTTP and SNMP ports differ. They close
        // at the end of the try so that the server can bind them.
        try (ServerSocket s = new ServerSocket(0); ServerSocket t = new ServerSocket(0)) {
            port = s.getLocalPort();
            snmp = t.getLocalPort();
        }
        Path conf = home.toPath().resolve("conf/serverconf.xml");
        String admin = "interfaceName=\"org.ixretia.wasp.mgmt.AdminService\"/>";
        // Each replace is a literal text match on the shipped file. It moves the HTTP, SNMP, 1162
        // and 7500 ports to free ones, turns the self-closing AdminService binding into one with
        // an HttpBasic accepting provider, and adds the /securedPing/ binding just before
        // </config>.
        String text = new String(Files.readAllBytes(conf), "UTF-8").replace("port=\"6060\"", "port=\"" + port + "\"").replace("port=\"1161\"", "port=\"" + snmp + "\"")
                .replace("\"1162\"", "\"" + TestServer.freePort() + "\"").replace("\"7500\"", "\"" + TestServer.freePort() + "\"")
                .replace(admin, admin.replace("/>", "><acceptingSecurityProvider>HttpBasic</acceptingSecurityProvider></ServiceBinding>"))
                .replace("</config>", "<ServiceBinding name=\"/securedPing/\" classRef=\"PingService\" adaptor=\"JavaAdaptor\""
                        + " interfaceName=\"org.ixretia.wasp.admin.PingService\"/></config>");
        Files.write(conf, text.getBytes("UTF-8"));
        // only the administrator holds permissions until the console grants more
        Files.write(home.toPath().resolve("conf/acl.xml"), ("<config><acl name=\"wasp\"><grant>"
                + "<princ class=\"org.garnetor.security.WASPPrincipal\" n=\"admin\"/><perm class=\"java.security.AllPermission\"/>"
                + "</grant></acl></config>").getBytes("UTF-8"));
        // Opens the protected store of the written configuration before the server starts and
        // reads it. Each password is the user name plus "pw", for example bobpw, and call() relies
        // on that when it builds the Basic header.
        ConfigPStoreSource source = new ConfigPStoreSource(conf.toString(), false);
        PStoreImpl store = new PStoreImpl(null, source, source);
        for (String user : new String[] {"admin", "bob", "carol"}) {
            store.getUserStore().setUserProperty(user, "password", user + "pw");
        }
        // Uses the Surefire test class path when it is set, so the child JVM loads the same
        // classes as the tests; otherwise it falls back to this JVM's class path.
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", cp,
                "org.ixretia.wasp.StartServer", home.getPath())
                .redirectErrorStream(true).redirectOutput(new File(tmp.getRoot(), "server.log")).start();
        // Polls the console every 500 ms for up to 120 seconds. The first 200 answer returns at
        // once, and a refused connection counts as not yet started.
        long end = System.currentTimeMillis() + 120000;
        while (System.currentTimeMillis() < end) {
            try {
                if (((HttpURLConnection) new URL(base() + "?x=1").openConnection()).getResponseCode() == 200) {
                    return;
                }
            } catch (Exception e) {
                // not up yet
            }
            Thread.sleep(500);
        }
        fail("server not reachable");
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.destroy();
        }
    }

    private static String base() {
        return "http://localhost:" + port + "/admin/console/";
    }

    /**
     * Asserts status 200 and that the page shows neither an error box nor a stack-trace line, so
     * every step that goes through get also checks that the console reported no failure.
     */
    private static String get(String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base() + query).openConnection();
        c.setReadTimeout(120000);
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            String page = new String(in.readAllBytes(), "UTF-8");
            assertFalse(page, page.contains("class=\"error\"") || page.contains("at com.ixretia"));
            return page;
        }
    }

    /**
     * Undoes the four entities the pages use in attribute values, so an href or a value can be
     * sent back as query text.
     */
    private static String unescape(String s) {
        return s.replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"");
    }

    /** The page of the first link whose id ends with idEnd after the text from. */
    private static String follow(String page, String from, String idEnd) throws Exception {
        // The id may have any prefix, so idEnd selects a link by the end of its id.
        Matcher m = Pattern.compile("<a id=\"[^\"]*" + Pattern.quote(idEnd) + "\"[^>]*href=\"([^\"]+)\"").matcher(page);
        // page.contains(from) is checked first, so m.find is never given -1 from indexOf. An empty
        // from makes the search start at the top of the page.
        assertTrue(idEnd + " in " + page, page.contains(from) && m.find(page.indexOf(from)));
        return get(unescape(m.group(1)));
    }

    /** Submits the form with the first button after the text from whose id or label ends with button; fields by name. */
    private static String submit(String page, String from, String button, String... fields) throws Exception {
        // Collects every hidden, text and password input with its current value, so the session
        // and page state that the console put into the form are sent back with it.
        List<String[]> params = new ArrayList<>();
        Matcher m = Pattern.compile("<input type=\"(?:hidden|text|password)\" (?:id=\"[^\"]*\" )?name=\"([^\"]+)\" value=\"([^\"]*)\"").matcher(page);
        while (m.find()) {
            params.add(new String[] {m.group(1), unescape(m.group(2))});
        }
        // fields holds name and value pairs. A name matches the first full field name ending in
        // ":" plus that name, for example username matches a name like x:username. Any collected
        // entry with that exact full name is replaced.
        for (int i = 0; i < fields.length; i += 2) {
            Matcher f = Pattern.compile("name=\"([^\"]*:" + Pattern.quote(fields[i]) + ")\"").matcher(page);
            assertTrue("field " + fields[i] + " in " + page, f.find());
            params.removeIf(p -> p[0].equals(f.group(1)));
            params.add(new String[] {f.group(1), fields[i + 1]});
        }
        // The button is matched by the end of its label text after the value. An empty button
        // therefore takes the first actionID button after from, and the login step relies on this.
        Matcher b = Pattern.compile("name=\"actionID\" value=\"([^\"]+)\"[^>]*>[^<]*" + Pattern.quote(button) + "<").matcher(page);
        assertTrue(button + " in " + page, page.contains(from) && b.find(page.indexOf(from)));
        params.add(new String[] {"actionID", b.group(1)});
        // Each pair is URL-encoded and followed by '&', and the form is sent as a GET query.
        StringBuilder q = new StringBuilder("?");
        for (String[] p : params) {
            q.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1], "UTF-8")).append('&');
        }
        return get(q.toString());
    }

    /** The HTTP status of a getVersion call of /securedPing/ by user (null: no credentials). */
    private static int call(String user) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + "/securedPing/").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "text/xml");
        // The SOAPAction names the getVersion operation of PingService, and the body is an empty
        // SOAP envelope.
        c.setRequestProperty("SOAPAction", "\"http://vendor.example/wsdl/org/ixretia/wasp/admin/PingService#getVersion?KClMamF2YS9sYW5nL1N0cmluZzs=\"");
        // With user null no Authorization header is sent; otherwise the password is the user name
        // plus "pw".
        if (user != null) {
            c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + user + "pw").getBytes("UTF-8")));
        }
        c.getOutputStream().write("<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\"><e:Body/></e:Envelope>".getBytes("UTF-8"));
        // getResponseCode returns 401 and 500 as numbers instead of throwing, so refusals can be
        // asserted directly.
        return c.getResponseCode();
    }

    /**
     * At first the endpoint answers a call without credentials. Once it has HttpBasic providers
     * and authorization, no credentials gives 401 and bob, who logs in but holds no grant, gets
     * 500. After bob is granted in getVersion's ACL his call succeeds, while carol still gets 500.
     */
    @Test
    public void endpointGivenProvidersAndAnOperationAclAsksForCredentialsAndRunsOnlyTheGrantedUser() throws Exception {
        assertEquals(200, call(null));
        String login = get("?targetTask=servers.DomainLogin");
        // The empty button label picks the first submit button after the login group.
        String logged = submit(login, "domainLoginGroup", "", "username", "admin", "password", "adminpw");
        String services = follow(logged, "", ":c_applications");
        String service = follow(services, "serviceName\">PingService<", ":manageService");
        String security = follow(service, ":endpointPath\">/securedPing/<", ":security");
        assertTrue(security, security.contains("uses default security providers"));
        String custom = submit(security, "", "Custom Security Providers");
        String saved = submit(custom, "", "Save Changes", "acceptingProviderNames", "HttpBasic",
                "initiatingProviderName", "HttpBasic", "authorizationRequired", "true");
        // The saved page must show HttpBasic as the selected initiating provider, the option
        // placed right after none.
        assertTrue(saved, saved.matches("(?s).*:initiatingProviderName\"><option value=\"none\">none</option><option value=\"HttpBasic\" selected.*"));
        assertEquals(401, call(null));
        assertEquals(500, call("bob"));

        // The service page from before the save is used again to reach the ACL screen of the same
        // endpoint.
        String acl = follow(service, ":endpointPath\">/securedPing/<", ":acl");
        String users = follow(acl, ":operation\">getVersion<", ":setAclControl");
        // Grant is the first button after bob's row on the ACL's user screen.
        submit(users, ":userID\">bob<", "Grant");
        assertEquals(200, call("bob"));
        assertEquals(500, call("carol"));
    }

    @Test
    public void autologinPresetsNoPasswordButTheOneItsSettingGives() throws Exception {
        // System properties are shared by the whole JVM, so the finally block clears both
        // settings. With autologin on and no password set, a new SecurityDomain is not logged in;
        // once the password is set, getPass returns it.
        System.setProperty("wasp.console.autologin", "true");
        try {
            assertFalse(new SecurityDomain("d", null, null).isLogged());
            System.setProperty("wasp.console.autologin.password", "adminpw");
            assertEquals("adminpw", new String(new SecurityDomain("d", null, null).getPass()));
        } finally {
            System.clearProperty("wasp.console.autologin");
            System.clearProperty("wasp.console.autologin.password");
        }
    }
}
