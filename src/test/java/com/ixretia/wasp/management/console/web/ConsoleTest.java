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

import com.ixretia.web.LocalSessionImpl;
import com.ixretia.web.SessionStack;
import com.ixretia.web.util.SerializationHelper;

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

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static Process server;
    private static int port;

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
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Path conf = home.toPath().resolve("conf/serverconf.xml");
        String text = new String(Files.readAllBytes(conf), "UTF-8");
        Files.write(conf, text.replace("port=\"6060\"", "port=\"" + port + "\"").getBytes("UTF-8"));
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", cp,
                "org.ixretia.wasp.StartServer", home.getPath())
                .redirectErrorStream(true).redirectOutput(new File(tmp.getRoot(), "server.log")).start();
        long end = System.currentTimeMillis() + 120000;
        while (System.currentTimeMillis() < end) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(base() + "?x=1").openConnection();
                if (c.getResponseCode() == 200) {
                    return;
                }
            } catch (Exception e) {
                // not up yet
            }
            Thread.sleep(500);
        }
        fail("console not reachable");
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

    private static String get(String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base() + query).openConnection();
        c.setReadTimeout(120000);
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private static String unescape(String s) {
        return s.replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"");
    }

    /** The page of the link whose id ends with idEnd. */
    private static String follow(String page, String idEnd) throws Exception {
        Matcher m = Pattern.compile("<a id=\"[^\"]*" + Pattern.quote(idEnd) + "\"[^>]*href=\"([^\"]+)\"").matcher(page);
        assertTrue("link " + idEnd, m.find());
        return get(unescape(m.group(1)));
    }

    /** Submits the form as a browser does, with the button whose id is buttonId; fields by name. */
    private static String submit(String page, String buttonId, String... fields) throws Exception {
        List<String[]> params = new ArrayList<>();
        Matcher m = Pattern.compile("<input type=\"(?:hidden|text|password)\" (?:id=\"[^\"]*\" )?name=\"([^\"]+)\" value=\"([^\"]*)\"").matcher(page);
        while (m.find()) {
            params.add(new String[] {m.group(1), unescape(m.group(2))});
        }
        m = Pattern.compile("<select id=\"[^\"]*\" name=\"([^\"]+)\"[^>]*>(.*?)</select>").matcher(page);
        while (m.find()) {
            Matcher o = Pattern.compile("<option value=\"([^\"]*)\" selected").matcher(m.group(2));
            if (o.find()) {
                params.add(new String[] {m.group(1), o.group(1)});
            }
        }
        for (int i = 0; i < fields.length; i += 2) {
            String name = fields[i];
            params.removeIf(p -> p[0].endsWith(":" + name));
            Matcher f = Pattern.compile("name=\"([^\"]*:" + Pattern.quote(name) + ")\"").matcher(page);
            assertTrue("field " + name, f.find());
            params.add(new String[] {f.group(1), fields[i + 1]});
        }
        params.add(new String[] {"actionID", buttonId});
        StringBuilder q = new StringBuilder("?");
        for (String[] p : params) {
            q.append(URLEncoder.encode(p[0], "UTF-8")).append('=').append(URLEncoder.encode(p[1], "UTF-8")).append('&');
        }
        return get(q.toString());
    }

    @Test
    public void mainPageRendersAndUnknownTaskGivesErrorPage() throws Exception {
        String main = get("");
        assertTrue(main, main.contains("<html>") && main.contains(":welcomeServer\">local<"));
        assertTrue(main.contains(":welcomeUrl\">http://localhost:" + port + "<"));
        assertTrue("the menu", main.contains(">Servers</a>"));

        String error = get("?targetTask=NoSuchTask");
        assertTrue(error, error.contains("class=\"error\"") && error.contains("Task doesn't exist, id: NoSuchTask"));
        assertFalse("no stack trace", error.contains("at com.ixretia"));
        assertTrue("a way home", error.contains("targetTask=MainTask"));
    }

    @Test
    public void serverListShowsRunningServerOnlineAndStoppedOneOffline() throws Exception {
        String servers = follow(get(""), ":c_servers");
        assertTrue(servers, servers.matches("(?s).*:serverName\">local<.*:status\">online<.*"));

        String edit = follow(servers, ":addServer");
        int dead;
        try (ServerSocket s = new ServerSocket(0)) {
            dead = s.getLocalPort();
        }
        String after = submit(edit, idOf(edit, ":save"), "serverName", "stopped", "url", "http://localhost:" + dead,
                "description", "A stopped server");
        assertTrue(after, after.contains("<h2>Servers</h2>"));
        assertTrue(after, after.matches("(?s).*:serverName\">stopped<.*?:status\">offline<.*"));
        assertTrue(after, after.matches("(?s).*:serverName\">local<.*?:status\">online<.*"));
    }

    @Test
    public void loginWithWrongPasswordShowsTheFailure() throws Exception {
        String login = get("?targetTask=servers.DomainLogin");
        assertTrue(login, login.contains("type=\"password\""));
        String failed = submit(login, idOf(login, "domainLoginGroup") , "username", "admin", "password", "wrong");
        assertTrue(failed, failed.contains("class=\"error\"") && failed.contains("Login failed"));
    }

    @Test
    public void interceptorIsAddedToAServiceEndpoint() throws Exception {
        String services = follow(get(""), ":c_applications");
        Matcher row = Pattern.compile("serviceName\">PingService</span>.{0,300}?<a id=\"([^\"]+:manageService)\"").matcher(services);
        assertTrue(services, row.find());
        String service = follow(services, row.group(1));
        assertTrue(service, service.contains(":endpointPath\">/PingService/<"));
        String interceptors = follow(service, ":interceptors");
        String own = interceptors.substring(0, interceptors.indexOf("allInterceptorsList"));
        assertFalse(own, own.contains(":interceptorName\">debugInterceptor<"));
        Matcher add = Pattern.compile(":interceptorName\">debugInterceptor</span>.{0,200}?value=\"([^\"]+:AddInterceptor)\"").matcher(interceptors);
        assertTrue(interceptors, add.find());
        String after = submit(interceptors, add.group(1));
        own = after.substring(0, after.indexOf("allInterceptorsList"));
        assertTrue(after, own.contains(":interceptorName\">debugInterceptor<"));
    }

    /** The id of the first button after the element whose id ends with after. */
    private static String idOf(String page, String after) {
        int from = page.indexOf(after + "\"");
        Matcher m = Pattern.compile("<button type=\"submit\" name=\"actionID\" value=\"([^\"]+)\"").matcher(page);
        assertTrue(after, from >= 0 && m.find(Math.max(0, page.lastIndexOf('<', from))));
        return m.group(1);
    }

    @Test
    public void pageStateThatTheServerDidNotWriteIsRefused() throws Exception {
        SessionStack stack = new SessionStack();
        stack.addSession(new LocalSessionImpl());
        String[] parts = SerializationHelper.serializeSessionStack(stack);
        assertEquals(1, SerializationHelper.deserializeSessionStack(parts).getCurrentDepth() + 1);
        String text = parts[0];
        String forged = text.substring(0, text.indexOf('.') + 1) + text.substring(text.indexOf('.') + 2) + "A";
        try {
            SerializationHelper.deserializeSessionStack(new Object[] {forged});
            fail("forged state read");
        } catch (java.io.IOException e) {
            assertTrue(e.getMessage().contains("not written by this server"));
        }
        String page = get("?carrybag0=" + URLEncoder.encode(forged, "UTF-8"));
        assertFalse(page.contains(":welcomeServer"));
    }
}
