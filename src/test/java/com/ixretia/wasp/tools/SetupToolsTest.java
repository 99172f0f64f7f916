/*
 * Each test builds its input in the temporary folder, runs one setup tool on it and checks the
 * result the tool leaves behind: the rewritten configuration text, the detector's yes or no for
 * three URLs, or the entries of the jar written by the migration.
 */
package com.ixretia.wasp.tools;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.jar.JarFile;

import com.garnetor.transport.tools.MailSetupTool;
import com.garnetor.transport.tools.MailSetupToolParameters;
import com.garnetor.wasp.tools.admin.migrate.Migrate;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The setup tools on input made here: the mail setup tool changes the mail transport of a
 * configuration file, HttpDetector tells a serving URL from a missing page and a closed port,
 * and the migration tool turns an old unpacked package into a package jar.
 */
public class SetupToolsTest {

    /**
     * A new folder is made for each test and deleted after it, so files and folder names from one
     * test never meet another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mailSetupChangesTheMailTransport() throws Exception {
        File conf = tmp.newFile("mailconf.xml");
        // The transport starts with preload='false' and no server or from attribute, so the checks
        // below pass only if the tool rewrote this element.
        Files.write(conf.toPath(), ("<config name='main'><transport name='mail' scheme='mailto'"
            + " class='com.garnetor.transport.mail.Mail' preload='false'></transport></config>").getBytes("UTF-8"));
        MailSetupToolParameters params = new MailSetupToolParameters();
        params.filename = conf.getPath();
        params.outputServer = "smtp://mail.localhost";
        params.outputFrom = "server@localhost";
        // PRELOAD is what turns the attribute into preload="true" in the saved file.
        params.preload = MailSetupToolParameters.PRELOAD;
        params.readOnly = false;
        MailSetupTool.doIt(params);
        // The checks look for double-quoted attributes while the input used single quotes, so they
        // read the text the tool wrote back, not the input.
        String saved = new String(Files.readAllBytes(conf.toPath()), "UTF-8");
        assertTrue(saved, saved.contains("server=\"smtp://mail.localhost\""));
        assertTrue(saved, saved.contains("from=\"server@localhost\""));
        assertTrue(saved, saved.contains("preload=\"true\""));
    }

    @Test
    public void httpDetectorTellsServingFromMissingAndClosed() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from getAddress when the
        // URLs are built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/up", exchange -> {
            // A length of -1 sends the 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        int closed;
        // The socket is closed as soon as its port is read, so nothing listens there and the last
        // URL meets a refused connection.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        try {
            HttpDetector d = new HttpDetector();
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            d.setUrl(base + "/up");
            assertTrue(d.isHttpReady());
            // No context is registered for /missing, so the JDK server answers 404 and the
            // detector must report not ready.
            d.setUrl(base + "/missing");
            assertFalse(d.isHttpReady());
            d.setUrl("http://127.0.0.1:" + closed + "/");
            assertFalse(d.isHttpReady());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void oldPackageIsMigratedToAJar() throws Exception {
        // The package sits in old/app/OldPkg with its WASP-INF holding package.xml, wasp.xml and a
        // classes folder.
        File old = tmp.newFolder("old", "app", "OldPkg", "WASP-INF");
        Files.write(new File(old, "package.xml").toPath(), "<package name='OldPkg' version='2.0'/>".getBytes("UTF-8"));
        Files.write(new File(old, "wasp.xml").toPath(), "<config/>".getBytes("UTF-8"));
        new File(old, "classes").mkdir();
        Files.write(new File(old, "classes/readme.txt").toPath(), "x".getBytes("UTF-8"));
        File target = tmp.newFolder("new");
        // The app folder is made beforehand in the target, where the jar is expected to appear.
        new File(target, "app").mkdir();
        // One migrated package is expected back, and its jar takes the name of the package folder.
        String[] migrated = Migrate.create().migrateAll(new File(tmp.getRoot(), "old").getPath(), null,
            target.getPath(), null);
        assertEquals(1, migrated.length);
        try (JarFile jar = new JarFile(new File(target, "app/OldPkg.jar"))) {
            assertNotNull(jar.getEntry("WASP-INF/classes/readme.txt"));
            String dd = new String(jar.getInputStream(jar.getEntry("WASP-INF/package.xml")).readAllBytes(), "UTF-8");
            assertTrue(dd, dd.contains("name=\"OldPkg\"") && dd.contains("version=\"2.0\""));
        }
    }
}
