/*
 * Starts the standalone server in a child JVM from a copied server home and checks it over HTTP.
 * The test copies the shipped server directory into a temporary folder and rewrites its
 * configuration so every listening port is free. It launches StartServer with that home and polls
 * the HTTP port until it accepts a connection. Then it sends two requests and ends the process
 * with a normal termination signal. The child process is shared with tearDown, which kills it
 * forcibly if the test leaves it running.
 */
package org.ixretia.wasp;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import com.ixretia.wasp.lb_cookies_interceptor.TestServer;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The standalone server, started as a person starts it: StartServer on a copy of the shipped
 * server home, with the port of its HTTP transport changed to a free one. It answers HTTP,
 * answers a SOAP request to a path that no service has with 404, and stops on a signal through
 * the shutdown hook.
 */
public class StartServerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Child JVM under test; it stays null if the test fails before launching it, which tearDown
     * checks.
     */
    private Process server;

    @After
    public void tearDown() {
        if (server != null) {
            server.destroyForcibly();
        }
    }

    /**
     * Files.walk visits a directory before its contents, so createDirectories always runs before
     * any file is copied into it; Files.copy fails if the target already exists.
     */
    private static void copy(Path from, Path to) throws Exception {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target);
                }
            }
        }
    }

    /**
     * Returns only the status code; getResponseCode yields 404 without throwing, so error answers
     * can be asserted. Connecting may take up to 5 s and reading up to 20 s. A POST sends the tiny
     * XML body "<a/>" as text/xml.
     */
    private static int status(String method, URL url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(20000);
        c.setRequestMethod(method);
        if ("POST".equals(method)) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            OutputStream out = c.getOutputStream();
            out.write("<a/>".getBytes("UTF-8"));
            out.close();
        }
        return c.getResponseCode();
    }

    @Test(timeout = 120000)
    public void serverStartsOnItsConfiguredPortAnswersAndStops() throws Exception {
        File home = tmp.newFolder("home");
        copy(new File(System.getProperty("basedir", "."), "server").toPath(), home.toPath());
        int port;
        // Port 0 makes the system pick a free port; the socket is closed at once so the server can
        // bind the same number.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Path conf = home.toPath().resolve("conf/serverconf.xml");
        String text = new String(Files.readAllBytes(conf), "UTF-8");
        // Makes sure the HTTP port attribute exists, so the replacement below really moves the
        // server to the chosen port.
        assertTrue(text.contains("port=\"6060\""));
        Files.write(conf, text.replace("port=\"6060\"", "port=\"" + port + "\"").replace("port=\"1161\"", "port=\"" + TestServer.freePort() + "\"")
                .replace("\"1162\"", "\"" + TestServer.freePort() + "\"").replace("\"7500\"", "\"" + TestServer.freePort() + "\"").getBytes("UTF-8"));

        // Prefers the Surefire test class path when it is set, falling back to the JVM's own class
        // path otherwise.
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        File log = new File(tmp.getRoot(), "server.log");
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", cp, StartServer.class.getName(), home.getPath())
                .redirectErrorStream(true).redirectOutput(log).start();

        // Retries a plain TCP connect every 300 ms until it succeeds, 60 s pass, or the child
        // exits; the log goes into the failure message.
        long end = System.currentTimeMillis() + 60000;
        boolean up = false;
        while (!up && System.currentTimeMillis() < end && server.isAlive()) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                up = true;
            } catch (Exception e) {
                Thread.sleep(300);
            }
        }
        assertTrue("server did not listen: " + new String(Files.readAllBytes(log.toPath()), "UTF-8"), up);

        int get = status("GET", new URL("http://127.0.0.1:" + port + "/"));
        // The root path may or may not have content, so either status counts as a live server.
        assertTrue("GET answered " + get, get == 200 || get == 404);
        assertEquals(404, status("POST", new URL("http://127.0.0.1:" + port + "/no/such/service")));

        // destroy asks for normal termination, so the shutdown hook can run; waitFor returns false
        // if the child is still alive after 60 s.
        server.destroy();
        assertTrue("server did not stop", server.waitFor(60, TimeUnit.SECONDS));
    }
}
