/*
 * Reads a SOAP 1.1 echo service description through a factory chosen by class name, changes it,
 * writes it with that factory's writer and reads the output back. The tests check that edits, SOAP
 * binding details, an apostrophe in an address, DIME and MIME required flags and a port type
 * holding only documentation survive the trip. One test reads a SOAP 1.2 variant with the default
 * factory and checks the address helper. Another reads two documents that import each other.
 * Variants come from the shared template by String.replace, and the `only` helper asserts
 * single-element lists before they are cast.
 */
package com.garnetor.wsdl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Input;
import javax.wsdl.Operation;
import javax.wsdl.OperationType;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.extensions.mime.MIMEMultipartRelated;
import javax.wsdl.extensions.mime.MIMEPart;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

import com.garnetor.wsdl.extensions.dime.DIMEMessage;
import com.garnetor.wsdl.util.WSDLUtil;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A WSDL document with a SOAP 1.1 binding goes through the product's factory as the tools use
 * it: read from a file, changed, written with the factory's writer and read back.
 */
public class WSDLRoundTripTest {

    /**
     * Target namespace of the template, also used as the soap:body namespace, so every QName
     * lookup in the tests is built from it.
     */
    private static final String NS = "urn:test:echo";

    /**
     * Template with request and response messages, one port type with the echo operation, an rpc
     * SOAP 1.1 binding with soapAction urn:echo, and a service whose port points at the old
     * address. Other tests build variants with String.replace on exact substrings of this text.
     * Changing its spacing or attribute order can make a replace match nothing and leave a variant
     * silently unchanged.
     */
    private static final String WSDL =
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<definitions name=\"Echo\" targetNamespace=\"" + NS + "\" xmlns:tns=\"" + NS + "\"\n"
        + "    xmlns=\"http://schemas.xmlsoap.org/wsdl/\"\n"
        + "    xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\"\n"
        + "    xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\n"
        + "  <message name=\"EchoRequest\"><part name=\"text\" type=\"xsd:string\"/></message>\n"
        + "  <message name=\"EchoResponse\"><part name=\"return\" type=\"xsd:string\"/></message>\n"
        + "  <portType name=\"EchoPort\">\n"
        + "    <operation name=\"echo\">\n"
        + "      <input message=\"tns:EchoRequest\"/><output message=\"tns:EchoResponse\"/>\n"
        + "    </operation>\n"
        + "  </portType>\n"
        + "  <binding name=\"EchoBinding\" type=\"tns:EchoPort\">\n"
        + "    <soap:binding style=\"rpc\" transport=\"http://schemas.xmlsoap.org/soap/http\"/>\n"
        + "    <operation name=\"echo\">\n"
        + "      <soap:operation soapAction=\"urn:echo\"/>\n"
        + "      <input><soap:body use=\"literal\" namespace=\"" + NS + "\"/></input>\n"
        + "      <output><soap:body use=\"literal\" namespace=\"" + NS + "\"/></output>\n"
        + "    </operation>\n"
        + "  </binding>\n"
        + "  <service name=\"EchoService\">\n"
        + "    <port name=\"EchoPort\" binding=\"tns:EchoBinding\">\n"
        + "      <soap:address location=\"http://old.example:8080/echo\"/>\n"
        + "    </port>\n"
        + "  </service>\n"
        + "</definitions>\n";

    /**
     * A fresh folder per test; files written here are removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Asserts exactly one element, with the list printed as the failure message, and returns it.
     * Callers cast the result to the extension type they expect, so a second extensibility element
     * fails here rather than in a cast.
     */
    private static Object only(List list) {
        assertEquals(list.toString(), 1, list.size());
        return list.get(0);
    }

    @Test
    public void changedDefinitionIsWrittenAndReadBackWithItsSoapBinding() throws Exception {
        // The document is read from a real file first, not from a string.
        File file = tmp.newFile("echo.wsdl");
        // Written as UTF-8 to match the encoding the XML declaration states.
        Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        w.write(WSDL);
        w.close();

        // The implementation is named by class instead of the default factory lookup, and the same
        // factory later supplies the writer.
        WSDLFactory factory = WSDLFactory.newInstance("com.garnetor.wsdl.factory.WSDLFactoryImpl");
        WSDLReader reader = factory.newWSDLReader();
        // Turns off the reader's progress messages.
        reader.setFeature("javax.wsdl.verbose", false);
        // The context URI is null, so the file path is resolved on its own.
        Definition def = reader.readWSDL(null, file.getPath());

        // move the port and add a one-way operation to the port type
        Port port = def.getService(new QName(NS, "EchoService")).getPort("EchoPort");
        ((SOAPAddress) only(port.getExtensibilityElements())).setLocationURI("http://127.0.0.1:9090/moved");
        // The new operation goes into the port type only; the binding gets no matching binding
        // operation, and the later checks look only at the port type.
        PortType portType = def.getPortType(new QName(NS, "EchoPort"));
        // Created through the definition, which serves as factory for its own parts.
        Operation ping = def.createOperation();
        ping.setName("ping");
        Input in = def.createInput();
        // The one-way ping reuses the echo request message, which the read-back check compares by
        // QName.
        in.setMessage(def.getMessage(new QName(NS, "EchoRequest")));
        ping.setInput(in);
        // ONE_WAY matches an operation with a single input and no output.
        ping.setStyle(OperationType.ONE_WAY);
        // Marks the operation as defined here, not merely referenced.
        ping.setUndefined(false);
        portType.addOperation(ping);

        // Written to a string so the text can be searched and then reparsed in memory.
        StringWriter out = new StringWriter();
        factory.newWSDLWriter().writeWSDL(def, out);
        String text = out.toString();
        // Searching the raw text first tells a writer that drops the new location apart from a
        // reader that loses it; the text is the failure message.
        assertTrue(text, text.contains("http://127.0.0.1:9090/moved"));

        // The same reader parses the output; this InputSource has no base URI, which the template
        // does not need.
        Definition back = reader.readWSDL(null, new InputSource(new StringReader(text)));
        Service service = back.getService(new QName(NS, "EchoService"));
        SOAPAddress address = (SOAPAddress) only(service.getPort("EchoPort").getExtensibilityElements());
        assertEquals("http://127.0.0.1:9090/moved", address.getLocationURI());

        PortType backType = back.getPortType(new QName(NS, "EchoPort"));
        // Two operations: echo from the template and the added ping.
        assertEquals(2, backType.getOperations().size());
        // Looked up by name alone, with null for the input and output names.
        Operation backPing = backType.getOperation("ping", null, null);
        // The written text is the message, so a missing ping shows what was written.
        assertNotNull(text, backPing);
        assertEquals(new QName(NS, "EchoRequest"), backPing.getInput().getMessage().getQName());
        assertEquals(OperationType.ONE_WAY, backPing.getStyle());

        Binding binding = back.getBinding(new QName(NS, "EchoBinding"));
        // The binding's only extension must be soap:binding, still carrying the template's style
        // and transport.
        SOAPBinding soap = (SOAPBinding) only(binding.getExtensibilityElements());
        assertEquals("rpc", soap.getStyle());
        assertEquals("http://schemas.xmlsoap.org/soap/http", soap.getTransportURI());
        // Same name-only lookup for the binding operation, whose only extension must be
        // soap:operation.
        BindingOperation echo = binding.getBindingOperation("echo", null, null);
        assertEquals("urn:echo", ((SOAPOperation) only(echo.getExtensibilityElements())).getSoapActionURI());
    }

    @Test
    public void locationWithAnApostropheIsWrittenAsWellFormedXml() throws Exception {
        // Read from the template string with no file, since only the writer's handling of the
        // location is checked here.
        WSDLFactory factory = WSDLFactory.newInstance("com.garnetor.wsdl.factory.WSDLFactoryImpl");
        WSDLReader reader = factory.newWSDLReader();
        reader.setFeature("javax.wsdl.verbose", false);
        Definition def = reader.readWSDL(null, new InputSource(new StringReader(WSDL)));
        Port port = def.getService(new QName(NS, "EchoService")).getPort("EchoPort");
        ((SOAPAddress) only(port.getExtensibilityElements())).setLocationURI("http://127.0.0.1:9090/o'hare");

        // The location now holds an apostrophe. Written unescaped inside a single-quoted
        // attribute, it would make the output malformed XML, and reading it back would fail.
        StringWriter out = new StringWriter();
        factory.newWSDLWriter().writeWSDL(def, out);

        // Reading back must succeed and return the exact location, apostrophe included.
        Definition back = reader.readWSDL(null, new InputSource(new StringReader(out.toString())));
        Port backPort = back.getService(new QName(NS, "EchoService")).getPort("EchoPort");
        assertEquals("http://127.0.0.1:9090/o'hare", ((SOAPAddress) only(backPort.getExtensibilityElements())).getLocationURI());
    }

    @Test
    public void soap12AddressReadByThePlainReaderGivesItsLocation() throws Exception {
        // Only the soap prefix's namespace changes to SOAP 1.2; element names stay the same, so
        // soap:address becomes a SOAP 1.2 address.
        String wsdl = WSDL.replace("xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\"",
            "xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap12/\"");
        // This variant is read by the default factory, not by the named implementation.
        WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
        reader.setFeature("javax.wsdl.verbose", false);
        Definition def = reader.readWSDL(null, new InputSource(new StringReader(wsdl)));
        Port port = def.getService(new QName(NS, "EchoService")).getPort("EchoPort");
        // The helper must return the location of the SOAP 1.2 address as the default factory reads
        // it.
        assertEquals("http://old.example:8080/echo", WSDLUtil.getAddressLocationURI(port));
    }

    @Test
    public void documentedEmptyPortTypeAndRequiredFlagsOfDimeAndMimeSurviveARoundTrip() throws Exception {
        // Four replaces build the variant. The first declares the wsdl, mime and dime prefixes
        // before xsd. The second adds a port type Empty holding only documentation. The third
        // appends a dime:message with wsdl:required false after the input soap:body. The fourth
        // wraps the output soap:body in a mime:multipartRelated whose single part has
        // wsdl:required true. The original closing input and output tags stay after the replaced
        // text.
        String wsdl = WSDL.replace("xmlns:xsd=", "xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\"\n"
                + "    xmlns:mime=\"http://schemas.xmlsoap.org/wsdl/mime/\"\n"
                + "    xmlns:dime=\"http://schemas.xmlsoap.org/ws/2002/04/dime/wsdl/\" xmlns:xsd=")
            .replace("  <binding ", "  <portType name=\"Empty\"><documentation>none yet</documentation></portType>\n  <binding ")
            .replace("<input><soap:body use=\"literal\" namespace=\"" + NS + "\"/>", "<input><soap:body use=\"literal\" namespace=\"" + NS + "\"/>"
                + "<dime:message layout=\"http://schemas.xmlsoap.org/ws/2002/04/dime/closed-layout\" wsdl:required=\"false\"/>")
            .replace("<output><soap:body use=\"literal\" namespace=\"" + NS + "\"/>", "<output><mime:multipartRelated>"
                + "<mime:part wsdl:required=\"true\"><soap:body use=\"literal\" namespace=\"" + NS + "\"/></mime:part></mime:multipartRelated>");
        WSDLFactory factory = WSDLFactory.newInstance("com.garnetor.wsdl.factory.WSDLFactoryImpl");
        WSDLReader reader = factory.newWSDLReader();
        reader.setFeature("javax.wsdl.verbose", false);
        Definition def = reader.readWSDL(null, new InputSource(new StringReader(wsdl)));

        // Written to a byte stream this time and decoded as UTF-8.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        factory.newWSDLWriter().writeWSDL(def, out);
        String text = out.toString("UTF-8");

        Definition back = reader.readWSDL(null, new InputSource(new StringReader(text)));
        // Empty has no operations, yet it must still come back with its documentation element.
        assertNotNull(text, back.getPortType(new QName(NS, "Empty")).getDocumentationElement());
        BindingOperation echo = back.getBinding(new QName(NS, "EchoBinding")).getBindingOperation("echo", null, null);
        List inputs = echo.getBindingInput().getExtensibilityElements();
        // The dime message follows soap:body in the input, so it is the last extension; its
        // Boolean required flag must read false.
        assertFalse(text, ((DIMEMessage) inputs.get(inputs.size() - 1)).getRequired().booleanValue());
        // The output's only extension is the multipartRelated, whose only part must keep required
        // as Boolean.TRUE.
        MIMEMultipartRelated related = (MIMEMultipartRelated) only(echo.getBindingOutput().getExtensibilityElements());
        assertEquals(text, Boolean.TRUE, ((MIMEPart) only(related.getMIMEParts())).getRequired());
    }
    @Test
    public void nameNeitherOfTwoMutuallyImportingDocumentsDefinesIsNotFound() throws Exception {
        // Shared start of both documents: the same target namespace and no name attribute.
        String head = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<definitions targetNamespace=\"" + NS + "\" xmlns:tns=\"" + NS + "\"\n"
            + "    xmlns=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\n";
        // Both files sit in one folder, so each import's relative location names the other file.
        File a = tmp.newFile("a.wsdl");
        File b = tmp.newFile("b.wsdl");
        Writer w = new OutputStreamWriter(new FileOutputStream(a), "UTF-8");
        // a.wsdl imports b.wsdl and defines message A.
        w.write(head + "  <import namespace=\"" + NS + "\" location=\"b.wsdl\"/>\n"
            + "  <message name=\"A\"><part name=\"text\" type=\"xsd:string\"/></message>\n</definitions>\n");
        w.close();
        w = new OutputStreamWriter(new FileOutputStream(b), "UTF-8");
        // b.wsdl imports a.wsdl back and defines message B.
        w.write(head + "  <import namespace=\"" + NS + "\" location=\"a.wsdl\"/>\n"
            + "  <message name=\"B\"><part name=\"text\" type=\"xsd:string\"/></message>\n</definitions>\n");
        w.close();

        WSDLReader reader = WSDLFactory.newInstance("com.garnetor.wsdl.factory.WSDLFactoryImpl").newWSDLReader();
        reader.setFeature("javax.wsdl.verbose", false);
        // Reading a follows its import to b, which imports a again.
        Definition def = reader.readWSDL(null, a.getPath());
        // B is defined only in b, so it is found through the import.
        assertNotNull(def.getMessage(new QName(NS, "B")));
        // Each lookup of a name that neither document defines must return null, even though the
        // imports form a cycle.
        assertNull(def.getMessage(new QName(NS, "Missing")));
        assertNull(def.getBinding(new QName(NS, "Missing")));
        assertNull(def.getPortType(new QName(NS, "Missing")));
        assertNull(def.getService(new QName(NS, "Missing")));
    }
}
