package com.garnetor.wasp.tools;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.wsdl.Definition;
import javax.xml.namespace.QName;

import com.garnetor.wasp.tools.validator.xml.XmlValidatorProvider;
import com.garnetor.wsdl.util.WSDLUtil;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.tools.common.CarefulFileCompilerIO;
import org.garnetor.wasp.tools.common.FileExistsException;
import org.garnetor.wasp.tools.holder.HolderGenerator;
import org.garnetor.wasp.tools.holder.HolderGeneratorFactory;
import org.garnetor.wasp.tools.validator.ValidatorHelper;
import org.garnetor.wasp.tools.validator.ValidatorReport;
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
 * generator writes a holder and will not
 * overwrite it, the validator passes a WSDL and reports a dangling binding, and the option
 * manager binds options to handler methods.
 */
public class ToolsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final String TNS = "urn:t";

    @Test
    public void java2wsdlWritesAReadableWsdlAndRejectsAMissingClass() throws Exception {
        File out = tmp.newFolder("wsdl");
        com.garnetor.wasp.tools.java2wsdl.Main.main(new String[] {"-d", out.getPath(),
            "-p", "com.garnetor.wasp.tools=" + TNS, "--soap-binding-style", "document",
            "--soap-encoding-style", "literal", "--protocol", "soap11,soap12", Shapes.class.getName()});
        File[] files = out.listFiles();
        assertEquals(1, files.length);
        Definition def = WSDLUtil.readWSDL((String) null, files[0].getPath());
        assertNotNull(def.getPortType(new QName(TNS, "Shapes")).getOperation("grow", null, null));
        assertEquals(2, def.getBindings().size());
        String text = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
        assertTrue(text.contains("complexType name=\"Box\""));
        assertTrue(text.contains("soap12:binding"));

        try {
            com.garnetor.wasp.tools.java2wsdl.Main.main(new String[] {"-d", out.getPath(), "no.such.Service"});
            fail("a missing class must fail");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("ERROR: Loading class 'no.such.Service'"));
        }
    }

    @Test
    public void schema2javaWritesClassesThatCompile() throws Exception {
        File xsd = tmp.newFile("order.xsd");
        Files.write(xsd.toPath(), ("<xsd:schema xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:tns='urn:shop'"
            + " targetNamespace='urn:shop' elementFormDefault='qualified'>"
            + "<xsd:complexType name='Address'><xsd:sequence><xsd:element name='zip' type='xsd:int'/>"
            + "</xsd:sequence></xsd:complexType>"
            + "<xsd:complexType name='Order'><xsd:sequence><xsd:element name='paid' type='xsd:boolean'/>"
            + "<xsd:element name='shipTo' type='tns:Address'/>"
            + "<xsd:element name='items' type='xsd:string' maxOccurs='unbounded'/></xsd:sequence>"
            + "<xsd:attribute name='currency' type='xsd:string'/></xsd:complexType></xsd:schema>").getBytes("UTF-8"));
        File out = tmp.newFolder("s2j");
        com.garnetor.wasp.tools.schema2java.Main.main(new String[] {"-d", out.getPath(), "-s", "shop",
            "--generate-javabeans", xsd.getPath()});
        File classes = tmp.newFolder("s2jclasses");
        int rc = javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(),
            new File(out, "shop/Order.java").getPath(), new File(out, "shop/Address.java").getPath());
        assertEquals(0, rc);
        try (java.net.URLClassLoader l = new java.net.URLClassLoader(new java.net.URL[] {classes.toURI().toURL()})) {
            Class order = l.loadClass("shop.Order");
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
        gen.setHolderType(1);
        gen.setCompilerIO(new CarefulFileCompilerIO(out, false));
        assertEquals("BoxHolder.java", gen.generateHolder(Box.class.getName()));
        String src = new String(Files.readAllBytes(new File(out, "BoxHolder.java").toPath()), "UTF-8");
        assertTrue(src.contains("public final class BoxHolder implements org.garnetor.wasp.types.OutHolder {"));
        assertTrue(src.contains("public " + Box.class.getName() + " value;"));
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
        Files.write(good.toPath(), wsdl.replace("BINDING", "B").getBytes("UTF-8"));
        File bad = tmp.newFile("bad.wsdl");
        Files.write(bad.toPath(), wsdl.replace("BINDING", "Missing").getBytes("UTF-8"));

        new XmlValidatorProvider();
        ValidatorReport ok = ValidatorHelper.getInstance().getProvider("xml").getValidator().validateWSDL(good.getPath());
        assertEquals(0, ok.getMessages().length);
        ValidatorReport report = ValidatorHelper.getInstance().getProvider("xml").getValidator().validateWSDL(bad.getPath());
        assertEquals(1, report.getMessages().length);
        assertTrue(report.getMessages()[0], report.getMessages()[0].contains("Missing"));
    }

    /** Records the option handler calls. */
    public static class Handler {
        public List calls = new ArrayList();
        public void out(String a) { calls.add("out=" + a); }
        public void verbose(String a) { calls.add("verbose=" + a); }
        public void name(String a) { calls.add("name=" + a); }
        public void error(int code, int opt) { calls.add("error=" + (char) code); }
    }

    @Test
    public void optionsReachTheirHandlersInOrderWithArgumentFiles() throws Exception {
        File args = tmp.newFile("args");
        Files.write(args.toPath(), "--name \"two words\" rest1".getBytes("UTF-8"));
        Handler h = new Handler();
        GetoptManager g = new GetoptManager("t", new String[] {"-d", "dir", "--verbose", "@" + args.getPath(),
            "rest2", "--bogus"}, h, "error");
        g.addOption('d', 2, "out");
        g.addOption("verbose", 1, "verbose");
        g.addOption("name", 2, "name");
        String[] rest = g.process();
        assertEquals("[out=dir, verbose=null, name=two words, error=?]", h.calls.toString());
        assertEquals(2, rest.length);
        assertEquals("rest1", rest[0]);
        assertEquals("rest2", rest[1]);
    }

    @Test
    public void antTasksRunFromABuildFile() throws Exception {
        File dir = tmp.newFolder("ant");
        String cp = new File(Shapes.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        File build = new File(dir, "build.xml");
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
        p.setUserProperty("basedir", dir.getPath());
        ProjectHelper.configureProject(p, build);
        p.executeTarget("all");
        assertEquals(1, new File(dir, "wsdl").listFiles().length);
        String xsd = new String(Files.readAllBytes(new File(dir, "xsd/box.xsd").toPath()), "UTF-8");
        assertTrue(xsd, xsd.contains("complexType name=\"Box\""));
        assertTrue(new File(dir, "holder/BoxHolder.java").isFile());
    }
}
