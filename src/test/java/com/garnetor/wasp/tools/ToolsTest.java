/*
 * Each test drives one code-generation, validation or deployment tool through its public entry
 * point (a main method, a factory, an Ant build file or the option manager) and checks what the
 * tool produced. Generated files are read as text and matched against exact substrings, and some
 * are also compiled with the system Java compiler and loaded in a URLClassLoader to check their
 * types by reflection. The instance rule gives every test its own temporary folder, so no output
 * is shared between tests. The javac helper compiles every .java file under a folder against the
 * test classpath. The live WSDL2Java test copies the server template, rewrites its ports,
 * registers ShapesImpl in the configuration, and kills the child JVM in a finally block.
 */
package com.garnetor.wasp.tools;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.wsdl.Definition;
import javax.xml.namespace.QName;

import com.garnetor.wasp.tools.holder.HolderGeneratorImpl;
import com.garnetor.wasp.tools.soapspy.SOAPCall;
import com.garnetor.wasp.tools.validator.xml.XmlValidatorProvider;
import com.garnetor.wsdl.util.WSDLUtil;
import com.ixretia.wasp.lb_cookies_interceptor.TestServer;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.types.Path;
import org.apache.tools.ant.types.Reference;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.tools.common.CarefulFileCompilerIO;
import org.garnetor.wasp.tools.common.FileExistsException;
import org.garnetor.wasp.tools.holder.HolderGenerator;
import org.garnetor.wasp.tools.holder.HolderGeneratorFactory;
import org.garnetor.wasp.tools.validator.ValidatorHelper;
import org.garnetor.wasp.tools.validator.ValidatorReport;
import org.garnetor.wasp.tools.common.FileCompilerIO;
import org.garnetor.wasp.tools.wsdl2java.WSDL2Java;
import org.garnetor.wasp.tools.wsdl2java.WSDL2JavaFactory;
import org.garnetor.wasp.tools.wsdlc.WSDLCompiler;
import org.garnetor.wasp.tools.wsdlc.WSDLCompilerException;
import org.garnetor.wasp.tools.wsdlc.WSDLCompilerFactory;
import org.garnetor.transport.client.Endpoint;
import org.ixretia.wasp.webservice.Registry;
import org.ixretia.wasp.Wasp;
import org.ixretia.getopt.manager.GetoptManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The command line tools run from their mains and the Ant tasks from a build file: Java2WSDL
 * writes a WSDL the WSDL reader reads back, Schema2Java writes classes that compile, the holder
 * generator writes a holder and will not overwrite it, WSDL2Java turns a running service's WSDL
 * into an interface and classes that compile and call the service, the WSDL compiler and the
 * holder generator work on one WSDL, the validator passes a WSDL and reports a dangling binding,
 * and the option manager binds options to handler methods.
 */
public class ToolsTest {

    /**
     * An instance rule, so each test gets a fresh folder that is deleted after it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The -p option maps the package of Shapes to this namespace, and the port type is then looked
     * up under it.
     */
    private static final String TNS = "urn:t";

    @Test
    public void java2wsdlWritesAReadableWsdlAndRejectsAMissingClass() throws Exception {
        File out = tmp.newFolder("wsdl");
        // Document/literal output for both SOAP 1.1 and 1.2 must yield exactly one file with two
        // bindings, one per protocol.
        com.garnetor.wasp.tools.java2wsdl.Main.main(new String[] {"-d", out.getPath(),
            "-p", "com.garnetor.wasp.tools=" + TNS, "--soap-binding-style", "document",
            "--soap-encoding-style", "literal", "--protocol", "soap11,soap12", Shapes.class.getName()});
        File[] files = out.listFiles();
        assertEquals(1, files.length);
        Definition def = WSDLUtil.readWSDL((String) null, files[0].getPath());
        // The two nulls match the operation grow by name alone, without input or output names.
        assertNotNull(def.getPortType(new QName(TNS, "Shapes")).getOperation("grow", null, null));
        assertEquals(2, def.getBindings().size());
        String text = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
        assertTrue(text.contains("complexType name=\"Box\""));
        assertTrue(text.contains("soap12:binding"));

        try {
            // A class missing from the classpath makes main throw a RuntimeException rather than
            // exit, and its message names the class.
            com.garnetor.wasp.tools.java2wsdl.Main.main(new String[] {"-d", out.getPath(), "no.such.Service"});
            fail("a missing class must fail");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("ERROR: Loading class 'no.such.Service'"));
        }
    }

    @Test
    public void schema2javaWritesClassesThatCompile() throws Exception {
        File xsd = tmp.newFile("order.xsd");
        // Order covers the mappings asserted below: a boolean, a nested complex type, an unbounded
        // string element and an attribute.
        Files.write(xsd.toPath(), ("<xsd:schema xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:tns='urn:shop'"
            + " targetNamespace='urn:shop' elementFormDefault='qualified'>"
            + "<xsd:complexType name='Address'><xsd:sequence><xsd:element name='zip' type='xsd:int'/>"
            + "</xsd:sequence></xsd:complexType>"
            + "<xsd:complexType name='Order'><xsd:sequence><xsd:element name='paid' type='xsd:boolean'/>"
            + "<xsd:element name='shipTo' type='tns:Address'/>"
            + "<xsd:element name='items' type='xsd:string' maxOccurs='unbounded'/></xsd:sequence>"
            + "<xsd:attribute name='currency' type='xsd:string'/></xsd:complexType></xsd:schema>").getBytes("UTF-8"));
        File out = tmp.newFolder("s2j");
        // The -s value becomes the output package, hence shop/Order.java and shop.Order, and
        // --generate-javabeans yields the getters checked below.
        com.garnetor.wasp.tools.schema2java.Main.main(new String[] {"-d", out.getPath(), "-s", "shop",
            "--generate-javabeans", xsd.getPath()});
        File classes = tmp.newFolder("s2jclasses");
        // Only the two expected files are compiled, and a nonzero status means one of them did not
        // compile.
        int rc = javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(),
            new File(out, "shop/Order.java").getPath(), new File(out, "shop/Address.java").getPath());
        assertEquals(0, rc);
        try (java.net.URLClassLoader l = new java.net.URLClassLoader(new java.net.URL[] {classes.toURI().toURL()})) {
            Class order = l.loadClass("shop.Order");
            // The nested type resolves to Address from the same loader, maxOccurs unbounded maps
            // to String[], xsd:boolean gets an is-getter, and the attribute maps to a String
            // property.
            assertEquals(l.loadClass("shop.Address"), order.getMethod("getShipTo").getReturnType());
            assertEquals(String[].class, order.getMethod("getItems").getReturnType());
            assertEquals(boolean.class, order.getMethod("isPaid").getReturnType());
            assertEquals(String.class, order.getMethod("getCurrency").getReturnType());
        }
    }

    @Test
    public void holderIsGeneratedOnceUnlessForced() throws Exception {
        File out = tmp.newFolder("holder");
        HolderGenerator gen = HolderGeneratorFactory.newHolderGenerator();
        // The OUT holder type makes the holder implement OutHolder, as the source check below
        // shows.
        gen.setHolderType(HolderGeneratorImpl.HOLDER_TYPE_OUT);
        // With false, this CompilerIO refuses to overwrite, so the second generateHolder throws a
        // RuntimeWrappedException whose root is a FileExistsException, while the true variant at
        // the end overwrites without error.
        gen.setCompilerIO(new CarefulFileCompilerIO(out, false));
        assertEquals("BoxHolder.java", gen.generateHolder(Box.class.getName()));
        String src = new String(Files.readAllBytes(new File(out, "BoxHolder.java").toPath()), "UTF-8");
        assertTrue(src.contains("public final class BoxHolder implements org.garnetor.wasp.types.OutHolder {"));
        assertTrue(src.contains("public " + Box.class.getName() + " value;"));
        // int maps to the standard JAX-RPC IntHolder instead of a generated class.
        assertEquals("javax.xml.rpc.holders.IntHolder", gen.getJAXRPCHolder("int"));
        try {
            gen.generateHolder(Box.class.getName());
            fail("an existing holder must not be overwritten");
        } catch (RuntimeWrappedException e) {
            assertTrue(e.getRootException() instanceof FileExistsException);
        }
        gen.setCompilerIO(new CarefulFileCompilerIO(out, true));
        gen.generateHolder(Box.class.getName());
    }

    @Test
    public void validatorPassesAWsdlAndReportsADanglingBinding() throws Exception {
        String wsdl = "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' xmlns:tns='urn:v'"
            + " xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/' xmlns:xsd='http://www.w3.org/2001/XMLSchema'"
            + " targetNamespace='urn:v'>"
            + "<message name='In'><part name='a' type='xsd:string'/></message>"
            + "<portType name='PT'><operation name='op'><input message='tns:In'/></operation></portType>"
            + "<binding name='B' type='tns:PT'><soap:binding style='rpc' transport='http://schemas.xmlsoap.org/soap/http'/>"
            + "<operation name='op'><input><soap:body use='literal' namespace='urn:v'/></input></operation></binding>"
            + "<service name='S'><port name='P' binding='tns:BINDING'><soap:address location='http://localhost/x'/></port></service>"
            + "</definitions>";
        File good = tmp.newFile("good.wsdl");
        // One template serves both files: good points its port at the existing binding B, and bad
        // points it at Missing, which no binding defines.
        Files.write(good.toPath(), wsdl.replace("BINDING", "B").getBytes("UTF-8"));
        File bad = tmp.newFile("bad.wsdl");
        Files.write(bad.toPath(), wsdl.replace("BINDING", "Missing").getBytes("UTF-8"));

        // Created only for its constructor's effect, since the instance is dropped, ahead of the
        // lookups by the name "xml".
        new XmlValidatorProvider();
        ValidatorReport ok = ValidatorHelper.getInstance().getProvider("xml").getValidator().validateWSDL(good.getPath());
        assertEquals(0, ok.getMessages().length);
        ValidatorReport report = ValidatorHelper.getInstance().getProvider("xml").getValidator().validateWSDL(bad.getPath());
        // The dangling binding yields exactly one message, and that message names Missing.
        assertEquals(1, report.getMessages().length);
        assertTrue(report.getMessages()[0], report.getMessages()[0].contains("Missing"));
        // the spy hands over its SOAP calls: the request body is checked
        String env = "<e:Envelope xmlns:e='http://schemas.xmlsoap.org/soap/envelope/'><e:Body/></e:Envelope>";
        // SOAPCall takes raw HTTP request text, a request line and a blank line (CRLF CRLF)
        // followed by the body. A proper envelope gives no messages, and a bare <x/> gives one.
        assertEquals(0, ValidatorHelper.getInstance().getProvider("xml").getValidator()
            .validateSOAPMessage(new SOAPCall("POST / HTTP/1.0\r\n\r\n" + env, "", "u")).getMessages().length);
        assertEquals(1, ValidatorHelper.getInstance().getProvider("xml").getValidator()
            .validateSOAPMessage(new SOAPCall("POST / HTTP/1.0\r\n\r\n<x/>", "", "u")).getMessages().length);
    }

    /** Records the option handler calls. */
    public static class Handler {
        /**
         * Raw list of handler calls in the order they were made, compared through its toString.
         */
        public List calls = new ArrayList();
        public void out(String a) { calls.add("out=" + a); }
        public void verbose(String a) { calls.add("verbose=" + a); }
        public void name(String a) { calls.add("name=" + a); }
        /**
         * The option character arrives as an int and is cast back to char, so the unknown --bogus
         * shows up as "error=?".
         */
        public void error(int code, int opt) { calls.add("error=" + (char) code); }
    }

    @Test
    public void optionsReachTheirHandlersInOrderWithArgumentFiles() throws Exception {
        File args = tmp.newFile("args");
        // The argument file holds --name with a quoted two-word value, followed by a plain
        // operand.
        Files.write(args.toPath(), "--name \"two words\" rest1".getBytes("UTF-8"));
        Handler h = new Handler();
        // "@file" splices the file's tokens in at that position, giving the order -d dir,
        // --verbose, --name "two words", rest1, rest2, --bogus. Handlers are named by method, and
        // "error" receives unknown options.
        GetoptManager g = new GetoptManager("t", new String[] {"-d", "dir", "--verbose", "@" + args.getPath(),
            "rest2", "--bogus"}, h, "error");
        // As the expected calls show, with 2 the handler receives the next argument, and with 1 it
        // receives null.
        g.addOption('d', 2, "out");
        g.addOption("verbose", 1, "verbose");
        g.addOption("name", 2, "name");
        String[] rest = g.process();
        assertEquals("[out=dir, verbose=null, name=two words, error=?]", h.calls.toString());
        // Operands come back in command-line order, so rest1 from the file precedes rest2, and the
        // quotes keep "two words" as one value.
        assertEquals(2, rest.length);
        assertEquals("rest1", rest[0]);
        assertEquals("rest2", rest[1]);
    }

    @Test
    public void antTasksRunFromABuildFile() throws Exception {
        File dir = tmp.newFolder("ant");
        // The location of the test classes' code source becomes the java2wsdl classpath, so the
        // task can load Shapes.
        String cp = new File(Shapes.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        File build = new File(dir, "build.xml");
        // One target runs three tasks: an rpc/encoded WSDL for Shapes, a schema for Box into
        // box.xsd, and a holder with the explicit class name x.BoxHolder.
        Files.write(build.toPath(), ("<project default='all'>"
            + "<taskdef name='java2wsdl' classname='com.garnetor.wasp.tools.ant.Java2WSDLTask'/>"
            + "<taskdef name='java2schema' classname='com.garnetor.wasp.tools.ant.Java2SchemaTask'/>"
            + "<taskdef name='holdergenerator' classname='com.garnetor.wasp.tools.ant.HolderGeneratorTask'/>"
            + "<target name='all'>"
            + "<java2wsdl dir='" + dir + "/wsdl' class='" + Shapes.class.getName() + "' classpath='" + cp + "'"
            + " soapBindingStyle='rpc' soapEncodingStyle='encoded'/>"
            + "<java2schema dir='" + dir + "/xsd' outputFileName='box.xsd' class='" + Box.class.getName() + "'/>"
            + "<holdergenerator valuetype='" + Box.class.getName() + "' classname='x.BoxHolder' dir='" + dir + "/holder'/>"
            + "</target></project>").getBytes("UTF-8"));
        Project p = new Project();
        p.init();
        // Set before configureProject, so the build file is read with dir as its base directory.
        p.setUserProperty("basedir", dir.getPath());
        ProjectHelper.configureProject(p, build);
        p.executeTarget("all");
        assertEquals(1, new File(dir, "wsdl").listFiles().length);
        String xsd = new String(Files.readAllBytes(new File(dir, "xsd/box.xsd").toPath()), "UTF-8");
        assertTrue(xsd, xsd.contains("complexType name=\"Box\""));
        String holder = new String(Files.readAllBytes(new File(dir, "holder/BoxHolder.java").toPath()), "UTF-8");
        // The holder lands directly in holder/, with no x/ subfolder, yet takes its package line
        // from the class name given.
        assertTrue(holder, holder.startsWith("package x;"));
    }

    @Test
    public void deployTasksJoinAClasspathReferenceAndANestedClasspath() throws Exception {
        Project p = new Project();
        p.init();
        // The reference "cp" names a one-jar path, and a reference plus a nested classpath must
        // join in that order with the path separator, which is a colon on Unix.
        p.addReference("cp", new Path(p, "/a.jar"));
        com.garnetor.wasp.tools.ant.DeployTask top = new com.garnetor.wasp.tools.ant.DeployTask();
        top.setProject(p);
        top.setClass("C");
        top.setClasspathRef(new Reference(p, "cp"));
        top.createClasspath().setPath("/b.jar");
        assertTrue(String.join(" ", top.toArgs()).endsWith("--classpath /a.jar:/b.jar"));
        // the container hands its own two paths to each nested element, and they stay as they were
        com.garnetor.wasp.tools.ant.DeployToolTask container = new com.garnetor.wasp.tools.ant.DeployToolTask();
        // A Path that only refers to cp, and its toString at the end must still read /a.jar, so
        // joining never appends into it.
        Path ref = new Path(p);
        ref.setRefid(new Reference(p, "cp"));
        Path nested = new Path(p, "/b.jar");
        // Two rounds over the same shared Path objects must each give exactly /a.jar:/b.jar, so
        // nothing may accumulate across calls.
        for (int i = 0; i < 2; i++) {
            com.garnetor.wasp.tools.ant.DeployToolTask.DeployTask d =
                (com.garnetor.wasp.tools.ant.DeployToolTask.DeployTask) container.createDeploy();
            d.className = "C";
            d.pathRef = ref;
            d.path = nested;
            assertTrue(String.join(" ", d.toArgs()).endsWith("--classpath /a.jar:/b.jar"));
        }
        com.garnetor.wasp.tools.ant.DeployToolTask.UndeployTask u =
            (com.garnetor.wasp.tools.ant.DeployToolTask.UndeployTask) container.createUndeploy();
        u.pathRef = ref;
        u.path = nested;
        assertTrue(String.join(" ", u.toArgs()).endsWith("--classpath /a.jar:/b.jar"));
        assertEquals("/a.jar", ref.toString());
    }

    /** Compiles the sources under dir into classes; returns the javac status. */
    private static int javac(File dir, File classes) throws Exception {
        // List.of is immutable, so it is wrapped in an ArrayList to take the source paths, and the
        // test classpath lets generated code reference library types.
        List<String> args = new ArrayList<>(List.of("-d", classes.getPath(), "-cp",
            System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"))));
        try (java.util.stream.Stream<java.nio.file.Path> s = Files.walk(dir.toPath())) {
            // Collects every .java file under dir recursively, in walk order.
            s.filter(p -> p.toString().endsWith(".java")).forEach(p -> args.add(p.toString()));
        }
        // The null streams make the compiler use the standard ones, and the result is 0 on
        // success.
        return javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0]));
    }

    @Test
    public void wsdl2javaClientCallsARunningService() throws Exception {
        File home = tmp.newFolder("home");
        java.nio.file.Path from = new File(System.getProperty("basedir", "."), "server").toPath();
        try (java.util.stream.Stream<java.nio.file.Path> paths = Files.walk(from)) {
            for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) paths::iterator) {
                java.nio.file.Path target = home.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target);
                }
            }
        }
        int port;
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            port = s.getLocalPort();
        }
        File conf = new File(home, "conf/serverconf.xml");
        String c = new String(Files.readAllBytes(conf.toPath()), "UTF-8");
        // Besides the port rewrite, a ServiceInstance for ShapesImpl and a ServiceBinding at
        // /shapes/ are added just before </config>, so the server publishes the service from its
        // configuration alone.
        Files.write(conf.toPath(), c.replace("port=\"6060\"", "port=\"" + port + "\"").replace("port=\"1161\"", "port=\"" + TestServer.freePort() + "\"")
            .replace("\"1162\"", "\"" + TestServer.freePort() + "\"").replace("\"7500\"", "\"" + TestServer.freePort() + "\"").replace("</config>",
            "<ServiceInstance name=\"Shapes\" class=\"" + ShapesImpl.class.getName() + "\"/>"
            + "<ServiceBinding name=\"/shapes/\" classRef=\"Shapes\" adaptor=\"JavaAdaptor\"/></config>").getBytes("UTF-8"));
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        File log = new File(tmp.getRoot(), "server.log");
        Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", cp,
            "org.ixretia.wasp.StartServer", home.getPath()).redirectErrorStream(true).redirectOutput(log).start();
        try {
            String wsdl = "http://127.0.0.1:" + port + "/shapes/wsdl";
            long end = System.currentTimeMillis() + 60000;
            // The loop leaves only on a 200 status, and once 60 seconds have passed the assertion
            // fails with the server log as its message, because only IOException is caught.
            while (true) {
                try {
                    if (((java.net.HttpURLConnection) new java.net.URL(wsdl).openConnection()).getResponseCode() == 200) {
                        break;
                    }
                } catch (java.io.IOException e) {
                    // not up yet
                }
                assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8"), System.currentTimeMillis() < end);
                Thread.sleep(300);
            }
            File out = tmp.newFolder("w2j");
            // Reads the live WSDL by URL and generates the interface into package gen.
            WSDL2Java w2j = WSDL2JavaFactory.newWSDL2Java();
            w2j.setIfacesPackage("gen");
            w2j.setEndpoint(new Endpoint(wsdl));
            w2j.setCompilerIO(new FileCompilerIO(out));
            w2j.process();
            // the port type is named after the published class
            String iface = new String(Files.readAllBytes(new File(out, "gen/ShapesImpl.java").toPath()), "UTF-8");
            // Parameters are named p0 and p1, and each operation also gets an asynchronous begin
            // variant returning AsyncConversation.
            assertTrue(iface, iface.contains("gen.Box grow(gen.Box p0, int p1);"));
            assertTrue(iface, iface.contains("AsyncConversation beginGrow(gen.Box p0, int p1);"));
            File classes = tmp.newFolder("w2jclasses");
            assertEquals(0, javac(out, classes));
            // the client proxy reads the schemas from the mapping file beside the interface
            String xmap = new String(Files.readAllBytes(new File(out, "gen/ShapesImpl.xmap").toPath()), "UTF-8");
            assertTrue(xmap, xmap.contains("<schema-mapping>") && xmap.contains("name=\"height\""));
            // The mapping file is copied into the classes folder so it sits beside the compiled
            // interface on the loader's path.
            Files.copy(new File(out, "gen/ShapesImpl.xmap").toPath(), new File(classes, "gen/ShapesImpl.xmap").toPath());

            // Called before Registry.lookup, which returns the client proxy.
            Wasp.init();
            try (java.net.URLClassLoader l = new java.net.URLClassLoader(new java.net.URL[] {classes.toURI().toURL()},
                    getClass().getClassLoader())) {
                Thread.currentThread().setContextClassLoader(l);
                Class shapes = l.loadClass("gen.ShapesImpl");
                Class box = l.loadClass("gen.Box");
                // The proxy implements the generated interface, which is only known at run time,
                // so it is called by reflection.
                Object client = Registry.lookup(wsdl, shapes);
                Object b = box.getConstructor().newInstance();
                box.getField("width").setInt(b, 3);
                box.getField("height").setInt(b, 4);
                box.getField("label").set(b, "b");
                // The area of a 3 by 4 box is 12. Growing by 2 gives height 6 and label "b+2", and
                // the result comes back as the generated Box.
                assertEquals(12, shapes.getMethod("area", box).invoke(client, b));
                Object grown = shapes.getMethod("grow", box, int.class).invoke(client, b, 2);
                assertEquals(box, grown.getClass());
                assertEquals(6, box.getField("height").getInt(grown));
                assertEquals("b+2", box.getField("label").get(grown));
            } finally {
                Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
            }
        } finally {
            // The child JVM is killed even when an assertion above fails.
            server.destroyForcibly();
        }
    }

    @Test
    public void wsdlCompilerAndHolderGeneratorOnOneWsdl() throws Exception {
        File wsdl = tmp.newFile("store.wsdl");
        // Pick is a choice, Oops is a fault type, and Item wraps a Pick. In parameterOrder, item
        // occurs only in the input, count in both messages, and extra only in the output.
        Files.write(wsdl.toPath(), ("<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' xmlns:tns='urn:r'"
            + " xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/' xmlns:xsd='http://www.w3.org/2001/XMLSchema'"
            + " targetNamespace='urn:r'><types><xsd:schema targetNamespace='urn:r'>"
            + "<xsd:complexType name='Pick'><xsd:choice><xsd:element name='num' type='xsd:int'/>"
            + "<xsd:element name='text' type='xsd:string'/></xsd:choice></xsd:complexType>"
            + "<xsd:complexType name='Oops'><xsd:sequence><xsd:element name='code' type='xsd:int'/></xsd:sequence></xsd:complexType>"
            + "<xsd:complexType name='Item'><xsd:sequence><xsd:element name='pick' type='tns:Pick'/></xsd:sequence></xsd:complexType>"
            + "</xsd:schema></types>"
            + "<message name='In'><part name='item' type='tns:Item'/><part name='count' type='xsd:int'/></message>"
            + "<message name='Out'><part name='count' type='xsd:int'/><part name='extra' type='tns:Item'/></message>"
            + "<message name='Fault'><part name='fault' type='tns:Oops'/></message>"
            + "<portType name='Store'><operation name='put' parameterOrder='item count extra'><input message='tns:In'/>"
            + "<output message='tns:Out'/><fault name='oops' message='tns:Fault'/></operation></portType>"
            + "<binding name='B' type='tns:Store'><soap:binding style='rpc' transport='http://schemas.xmlsoap.org/soap/http'/>"
            + "<operation name='put'><input><soap:body use='literal' namespace='urn:r'/></input>"
            + "<output><soap:body use='literal' namespace='urn:r'/></output><fault name='oops'><soap:fault name='oops'"
            + " use='literal'/></fault></operation></binding><service name='S'><port name='P' binding='tns:B'>"
            + "<soap:address location='http://localhost/store'/></port></service></definitions>").getBytes("UTF-8"));
        File out = tmp.newFolder("wsdlc");
        WSDLCompiler wsdlc = WSDLCompilerFactory.newWSDLCompiler();
        wsdlc.setOutputBackends("java");
        wsdlc.setIfacesPackage("gen");
        wsdlc.setEndpoint(new Endpoint(wsdl.toURI().toString()));
        wsdlc.setCompilerIO(new FileCompilerIO(out));
        wsdlc.process();
        // in-out parts are declared by holders (a JAX-RPC one, a generated one), the fault by an exception
        String iface = new String(Files.readAllBytes(new File(out, "gen/Store.java").toPath()), "UTF-8");
        // count, found in both messages, becomes an IntHolder, and extra, output only, becomes a
        // generated ItemHolder, while item stays plain. The fault becomes a throws clause, and no
        // begin methods are generated, unlike with WSDL2Java.
        assertTrue(iface, iface.contains("void put(gen.Item item, javax.xml.rpc.holders.IntHolder count,"
            + " gen.ItemHolder extra) throws gen.Oops;"));
        assertTrue(iface, !iface.contains("begin"));
        String oops = new String(Files.readAllBytes(new File(out, "gen/Oops.java").toPath()), "UTF-8");
        // The fault class gets a constructor taking its one field.
        assertTrue(oops, oops.contains("public Oops(int code) {"));
        String xmap = new String(Files.readAllBytes(new File(out, "gen/Store.xmap").toPath()), "UTF-8");
        assertTrue(xmap, xmap.contains("<fault name=\"oops\" java-type=\"gen.Oops\"/>"));

        // The holder generator's main writes PickHolder into the gen folder, so javac below
        // compiles it with the rest.
        com.garnetor.wasp.tools.holder.Main.main(new String[] {"-d", new File(out, "gen").getPath(), "-c",
            "gen.PickHolder", "gen.Pick"});
        File classes = tmp.newFolder("wsdlcclasses");
        assertEquals(0, javac(out, classes));
        try (java.net.URLClassLoader l = new java.net.URLClassLoader(new java.net.URL[] {classes.toURI().toURL()},
                getClass().getClassLoader())) {
            assertTrue(Exception.class.isAssignableFrom(l.loadClass("gen.Oops")));
            // The constructor takes a discriminator and a value, and discriminator 1 selects text,
            // the second choice element, which getText then returns.
            Object pick = l.loadClass("gen.Pick").getConstructor(int.class, Object.class).newInstance(1, "t");
            assertEquals(1, pick.getClass().getMethod("getDiscriminator").invoke(pick));
            assertEquals("t", pick.getClass().getMethod("getText").invoke(pick));
            Object holder = l.loadClass("gen.ItemHolder").getConstructor().newInstance();
            ((org.garnetor.wasp.types.Holder) holder).setObjectValue(null);
            assertEquals(l.loadClass("gen.Item"), ((org.garnetor.wasp.types.Holder) holder).getValueClass());
            assertTrue(l.loadClass("gen.PickHolder").getField("value").getType() == pick.getClass());
        }

        // A compiler with no endpoint and no definition must fail in process with a message saying
        // one of them must be set.
        WSDLCompiler none = WSDLCompilerFactory.newWSDLCompiler();
        none.setCompilerIO(new FileCompilerIO(out));
        try {
            none.process();
            fail("a compiler without a WSDL must fail");
        } catch (WSDLCompilerException e) {
            assertTrue(String.valueOf(e.getMessage()), String.valueOf(e.getMessage()).contains("Endpoint or Definition must be set"));
        }
    }

    @Test
    public void wsdl2javaReturnsTheFirstOfTwoOutputsAndHoldsTheSecond() throws Exception {
        File wsdl = tmp.newFile("two.wsdl");
        // In has no parts, and Out has two, count and label, in that parameterOrder.
        Files.write(wsdl.toPath(), ("<definitions xmlns='http://schemas.xmlsoap.org/wsdl/' xmlns:tns='urn:r'"
            + " xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/' xmlns:xsd='http://www.w3.org/2001/XMLSchema'"
            + " targetNamespace='urn:r'><message name='In'/><message name='Out'><part name='count' type='xsd:int'/>"
            + "<part name='label' type='xsd:string'/></message><portType name='Store'><operation name='get'"
            + " parameterOrder='count label'><input message='tns:In'/><output message='tns:Out'/></operation></portType>"
            + "<binding name='B' type='tns:Store'><soap:binding style='rpc' transport='http://schemas.xmlsoap.org/soap/http'/>"
            + "<operation name='get'><input><soap:body use='literal' namespace='urn:r'/></input>"
            + "<output><soap:body use='literal' namespace='urn:r'/></output></operation></binding><service name='S'>"
            + "<port name='P' binding='tns:B'><soap:address location='http://localhost/store'/></port></service></definitions>")
            .getBytes("UTF-8"));
        File out = tmp.newFolder("two");
        WSDL2Java w2j = WSDL2JavaFactory.newWSDL2Java();
        w2j.setIfacesPackage("gen");
        w2j.setEndpoint(new Endpoint(wsdl.toURI().toString()));
        w2j.setCompilerIO(new FileCompilerIO(out));
        w2j.process();
        String iface = new String(Files.readAllBytes(new File(out, "gen/Store.java").toPath()), "UTF-8");
        // The first output part, count, becomes the int return, and label becomes a StringHolder
        // parameter. endGet takes the conversation first, then the same holder.
        assertTrue(iface, iface.contains(" int get(javax.xml.rpc.holders.StringHolder label);"));
        assertTrue(iface, iface.contains(" int endGet(org.ixretia.wasp.async.AsyncConversation conversation,"
            + " javax.xml.rpc.holders.StringHolder label);"));
    }
}
