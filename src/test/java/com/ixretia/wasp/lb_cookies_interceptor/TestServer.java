package com.ixretia.wasp.lb_cookies_interceptor;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.ixretia.wasp.StartServer;
import org.ixretia.wasp.calc.CalcImpl;
import org.ixretia.wasp.webservice.Registry;

/**
 * A server started by StartServer in a JVM of its own from a copy of the server home, with a
 * free port and extra configuration, for the transport tests; the test class's main plays
 * server ("server home port ...") and client.
 */
public class TestServer {
    public final Process process;
    public final int port;
    public final File home;
    public final File log;

    private TestServer(Process process, int port, File home, File log) {
        this.process = process;
        this.port = port;
        this.home = home;
        this.log = log;
    }

    public static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Starts mainClass with "server home port args..." and waits until it prints "ready". */
    public static TestServer start(Class mainClass, String extraConfig, String... args) throws Exception {
        return start(mainClass, extraConfig, new java.util.HashMap<String, String>(), args);
    }

    /** As start, with each key of replace replaced by its value in the configuration. */
    public static TestServer start(Class mainClass, String extraConfig, java.util.Map<String, String> replace,
                                   String... args) throws Exception {
        Path home = Files.createTempDirectory("home");
        Path from = new File(System.getProperty("basedir", "."), "server").toPath();
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = home.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target);
                }
            }
        }
        int port = freePort();
        Path conf = home.resolve("conf/serverconf.xml");
        String text = new String(Files.readAllBytes(conf), "UTF-8");
        text = text.replace("port=\"6060\"", "port=\"" + port + "\"").replace("</config>", extraConfig + "\n</config>");
        for (java.util.Map.Entry<String, String> e : replace.entrySet()) {
            text = text.replace(e.getKey(), e.getValue().replace("@PORT@", String.valueOf(port)));
        }
        // the SNMP and Rendezvous ports the caller did not move
        text = text.replace("port=\"1161\"", "port=\"" + freePort() + "\"").replace("\"1162\"", "\"" + freePort() + "\"")
                .replace("\"7500\"", "\"" + freePort() + "\"");
        Files.write(conf, text.getBytes("UTF-8"));
        File log = new File(home.toFile(), "server.log");
        List<String> all = new ArrayList<String>(Arrays.asList("server", home.toString(), String.valueOf(port)));
        all.addAll(Arrays.asList(args));
        Process p = java(mainClass, all.toArray(new String[0])).redirectOutput(log).start();
        long end = System.currentTimeMillis() + 90000;
        while (!read(log).matches("(?s)(.*\\n)?ready\\r?\\n.*") && p.isAlive() && System.currentTimeMillis() < end) {
            Thread.sleep(300);
        }
        TestServer server = new TestServer(p, port, home.toFile(), log);
        if (!read(log).matches("(?s)(.*\\n)?ready\\r?\\n.*")) {
            server.stop();
            throw new AssertionError("server not ready: " + read(log));
        }
        return server;
    }

    /** In the server JVM: runs StartServer on the home, publishes CalcImpl at /calc/. */
    public static void serve(String home, int port) throws Exception {
        Thread t = new Thread(() -> StartServer.main(new String[] {home}));
        t.setDaemon(true);
        t.start();
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception e) {
                Thread.sleep(300);
            }
        }
        // Wasp.init holds this monitor until the whole configuration has started
        synchronized (org.garnetor.wasp.Context.class) {
            Registry.publish("/calc/", new CalcImpl());
        }
    }

    /** Runs mainClass with the arguments to its end and returns its output. */
    public static String run(Class mainClass, String... args) throws Exception {
        File log = File.createTempFile("client", ".log");
        try {
            Process p = java(mainClass, args).redirectOutput(log).start();
            if (!p.waitFor(90, java.util.concurrent.TimeUnit.SECONDS)) {
                p.destroyForcibly();
            }
            return read(log);
        } finally {
            log.delete();
        }
    }

    public static ProcessBuilder java(Class mainClass, String... args) {
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        List<String> cmd = new ArrayList<String>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", cp, mainClass.getName()));
        cmd.addAll(Arrays.asList(args));
        return new ProcessBuilder(cmd).redirectErrorStream(true);
    }

    public static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    public String log() throws Exception {
        return read(log);
    }

    public void stop() throws Exception {
        process.destroyForcibly();
        process.waitFor();
        try (Stream<Path> paths = Files.walk(home.toPath())) {
            paths.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
        }
    }
}
