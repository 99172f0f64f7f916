/*
 * Builds a service package jar from the compiled Adder class with the command-line package maker,
 * checks its entries, and checks that a second build to the same path is refused. It then copies
 * the server template into a temporary home, puts the jar in app/, rewrites the ports in
 * conf/serverconf.xml to free ones, and starts the server in a child JVM whose output goes to
 * server.log. After polling until the package's WSDL is served, the test calls the service over
 * SOAP and drives the deploy tool against the same server. The server process sits in a static
 * field, so the class-level cleanup can destroy it even when the test fails partway.
 */
package com.garnetor.wasp.tools;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.garnetor.wasp.tools.deployment.deploytool.CmdDeployTool;
import com.garnetor.wasp.tools.deployment.deploytool.DeployToolImpl;
import com.garnetor.wasp.tools.deployment.packagemaker.CmdPackageTool;
import com.ixretia.wasp.lb_cookies_interceptor.TestServer;
import org.garnetor.wasp.tools.deployment.deploytool.DeployToolFactory;
import org.ixretia.wasp.admin.Package;
import org.ixretia.wasp.admin.PackageInfo;
import org.junit.AfterClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The package maker builds a package jar from a service class; a server started by StartServer
 * deploys it from app/ and serves it; the deploy tool lists it on that server, undeploys it and
 * deploys it again.
 */
public class PackageToolTest {

    /**
     * Class-level, so the folder outlives the single test and still holds server.log when waitFor
     * reads it for its failure message.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set only once the child JVM has started, so it stays null if the test fails earlier, which
     * stop() checks.
     */
    private static Process server;

    @AfterClass
    public static void stop() {
        if (server != null) {
            server.destroy();
        }
    }

    @Test
    public void packageIsBuiltServedListedAndUndeployed() throws Exception {
        File classes = tmp.newFolder("classes");
        File pkgDir = new File(classes, "com/garnetor/wasp/tools");
        pkgDir.mkdirs();
        // Copies Adder.class from the test classpath into a package-shaped directory, so the
        // package maker's source tree holds this one class alone.
        Files.copy(Adder.class.getResourceAsStream("Adder.class"), new File(pkgDir, "Adder.class").toPath());
        File jar = new File(tmp.getRoot(), "adder.jar");
        CmdPackageTool.processArguments(new String[] {"-p", "AdderPkg", "-o", jar.getPath(), "-s",
            classes.getPath(), "-n", "Adder", "-c", Adder.class.getName(), "-u", "/adder/", "--sbs", "document"});
        try (JarFile jf = new JarFile(jar)) {
            assertNotNull(jf.getEntry("WASP-INF/package.xml"));
            assertNotNull(jf.getEntry("WASP-INF/classes/com/garnetor/wasp/tools/Adder.class"));
            assertNotNull(jf.getEntry("WASP-INF/wsdl/Adder.wsdl"));
        }
        try {
            // The jar from the first run already exists at the same output path, so this run must
            // throw FileExistsException rather than overwrite it.
            CmdPackageTool.processArguments(new String[] {"-p", "AdderPkg", "-o", jar.getPath(), "-s",
                classes.getPath(), "-n", "Adder", "-c", Adder.class.getName(), "-u", "/adder/"});
            fail("an existing package must not be overwritten");
        } catch (org.garnetor.wasp.tools.common.FileExistsException e) {
            // expected
        }

        File home = tmp.newFolder("home");
        // basedir falls back to the working directory, and the server/ tree there is the template
        // that gets copied.
        Path from = new File(System.getProperty("basedir", "."), "server").toPath();
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                // Each entry keeps its relative position under home, and Files.walk yields a
                // directory before its contents, so createDirectories always runs before any file
                // inside it is copied.
                Path target = home.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target);
                }
            }
        }
        // The jar must be in app/ before the server process starts, because nothing later copies
        // it there.
        Files.copy(jar.toPath(), new File(home, "app/adder.jar").toPath());
        int port;
        // Binding port 0 yields a free port, and the socket is closed again so the server can bind
        // that port itself.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File conf = new File(home, "conf/serverconf.xml");
        String c = new String(Files.readAllBytes(conf.toPath()), "UTF-8");
        // The HTTP port 6060 becomes the probed port, so base below reaches the server, and the
        // three other default port values each get their own free port from TestServer.freePort().
        Files.write(conf.toPath(), c.replace("port=\"6060\"", "port=\"" + port + "\"").replace("port=\"1161\"", "port=\"" + TestServer.freePort() + "\"")
            .replace("\"1162\"", "\"" + TestServer.freePort() + "\"").replace("\"7500\"", "\"" + TestServer.freePort() + "\"").getBytes("UTF-8"));
        // Under surefire the test classpath is read from surefire.test.class.path, and
        // java.class.path is used otherwise.
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        // Stdout and stderr are merged into server.log, and waitFor prints that log if the server
        // never answers.
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", cp,
            "org.ixretia.wasp.StartServer", home.getPath()).redirectErrorStream(true)
            .redirectOutput(new File(tmp.getRoot(), "server.log")).start();
        String base = "http://127.0.0.1:" + port;
        waitFor(base + "/adder/wsdl");

        String wsdl = get(base + "/adder/wsdl");
        // The marker "soapAction='" is 12 characters long, so indexOf plus 12 lands on the first
        // character of the value, and the substring runs to the next single quote, which gives the
        // first soapAction found in the WSDL.
        int a = wsdl.indexOf("soapAction='") + 12;
        String action = wsdl.substring(a, wsdl.indexOf('\'', a));
        // The body is document style, with parts p0 = 40 and p1 = 2 in the schema-types namespace,
        // and the reply must contain 42, their sum.
        String answer = post(base + "/adder/", action, "<e:Envelope xmlns:e='http://schemas.xmlsoap.org/soap/envelope/'>"
            + "<e:Body><p0 xmlns='http://ixretia.com/xsd/SchemaTypes/'>40</p0>"
            + "<p1 xmlns='http://ixretia.com/xsd/SchemaTypes/'>2</p1></e:Body></e:Envelope>");
        assertTrue(answer, answer.contains(">42</"));

        // The factory's tool is cast to DeployToolImpl, whose calls below take the server's base
        // URL as the target.
        DeployToolImpl tool = (DeployToolImpl) DeployToolFactory.newDeployTool();
        PackageInfo[] infos = tool.getDeployedPackages(base);
        // Exactly one package is expected, the jar dropped into app/.
        assertEquals(1, infos.length);
        assertEquals("AdderPkg", infos[0].pckg.name);
        // deploying it again is refused with the deploy service's declared exception
        try {
            tool.deploy(new java.io.FileInputStream(jar), base, "", false);
            fail("an installed package must not be deployed again");
        } catch (org.ixretia.wasp.admin.DeployException e) {
            // The refusal arrives wrapped: a DeployException whose cause is a PackageException
            // saying the package is already installed.
            assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof org.ixretia.wasp.admin.PackageException);
            assertTrue(e.getCause().getMessage(), e.getCause().getMessage().contains("is already installed"));
        }
        // The package is named by the target namespace taken from the listing plus its name, and
        // after the call the listing must be empty.
        tool.undeploy(base, new Package("", infos[0].pckg.targetNamespace, "AdderPkg"), false);
        assertEquals(0, tool.getDeployedPackages(base).length);
        HttpURLConnection gone = (HttpURLConnection) new URL(base + "/adder/wsdl").openConnection();
        // A 404 status is returned by getResponseCode without throwing, so this confirms the
        // binding is gone.
        assertEquals(404, gone.getResponseCode());

        // the deploy tool sends the jar to the deploy service as an attachment
        CmdDeployTool.processArguments(new String[] {"--deploy", "--target", base, jar.getPath()});
        // This read does not poll, so the command-line deploy must already have made the service
        // live when it returns.
        assertTrue(get(base + "/adder/wsdl").contains("soapAction"));
    }

    /**
     * Polls every 300 ms for up to 60 seconds, swallowing connection errors while the server
     * starts and retrying on any status other than 200. On timeout it fails with the whole
     * server.log as the message.
     */
    private static void waitFor(String url) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            try {
                if (((HttpURLConnection) new URL(url).openConnection()).getResponseCode() == 200) {
                    return;
                }
            } catch (Exception e) {
                // not up yet
            }
            Thread.sleep(300);
        }
        fail("server did not serve " + url + ":\n" + new String(Files.readAllBytes(
            new File(tmp.getRoot(), "server.log").toPath()), "UTF-8"));
    }

    /**
     * Reads the whole body as UTF-8, and openStream throws on an error status, so a failed GET
     * fails the test.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private static String post(String url, String action, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        c.setRequestProperty("SOAPAction", "\"" + action + "\"");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        // For status 400 and above the error stream is read, so a SOAP fault comes back as text
        // and appears in the assertion message instead of surfacing as an exception.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
