/*
 * Validates locally, without a server. validateSOAPMessage parses the request body of an HTTPCall
 * and checks that its root is a SOAP 1.1 or 1.2 Envelope with a Body child in the same namespace.
 * validateWSDL reads a WSDL document, and validateDefinition walks its services, bindings and port
 * types, reporting each reference to a component that is missing or undefined. Read and check
 * problems become messages in a ValidatorReport. A ValidatorException is thrown for a call object
 * that is not an HTTPCall. The setters discard the server settings, so no state is kept between
 * calls.
 */
package com.garnetor.wasp.tools.validator.xml;

import com.garnetor.wasp.tools.soapspy.HTTPCall;

import java.io.StringReader;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.parsers.DocumentBuilderFactory;

import org.garnetor.wasp.tools.validator.Validator;
import org.garnetor.wasp.tools.validator.ValidatorException;
import org.garnetor.wasp.tools.validator.ValidatorReport;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Local validation: a WSDL is read with the WSDL reader and every reference between its
 * components (port to binding, binding to port type, binding operation to operation, operation
 * to message) is checked; a SOAP message is checked to be a well-formed envelope with a body.
 * The server settings are not used.
 */
public class XmlValidator implements Validator {

    /**
     * The Body must be in whichever of these two namespaces the Envelope uses.
     */
    private static final String SOAP11_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String SOAP12_ENV = "http://www.w3.org/2003/05/soap-envelope";

    public void setServer(String server) {
    }

    public void setPolicy(String policy) {
    }

    public void setUser(String user) {
    }

    public void setPass(String pass) {
    }

    public ValidatorReport validateSOAPMessage(Object soapCall) throws ValidatorException {
        InputSource source;
        if (soapCall instanceof HTTPCall) {
            // Only the request body is checked; the response is not read.
            source = new InputSource(new StringReader(((HTTPCall) soapCall).getRequestBody()));
        } else {
            throw new ValidatorException("Cannot read the message of "
                    + (soapCall == null ? "null" : soapCall.getClass().getName()));
        }
        ValidatorReport report = new ValidatorReport();
        Document doc;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            // DOCTYPE declarations are refused, so a message carrying one is reported as not
            // well-formed instead of being parsed, and no external entities are loaded.
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            f.setXIncludeAware(false);
            f.setExpandEntityReferences(false);
            doc = f.newDocumentBuilder().parse(source);
        } catch (Exception e) {
            report.addMessage("The message is not well-formed XML: " + e.getMessage());
            return report;
        }
        Element env = doc.getDocumentElement();
        String ns = env.getNamespaceURI();
        // Both the local name and the namespace must match; an Envelope in no namespace gives the
        // message text "{null}Envelope".
        if (!"Envelope".equals(env.getLocalName()) || !(SOAP11_ENV.equals(ns) || SOAP12_ENV.equals(ns))) {
            report.addMessage("The root element is not a SOAP Envelope: {" + ns + "}" + env.getLocalName());
            return report;
        }
        boolean body = false;
        // Only direct children of the Envelope are scanned; text and comments fail the Element
        // test, and a Body nested deeper does not count.
        for (Node n = env.getFirstChild(); n != null; n = n.getNextSibling()) {
            // ns cannot be null here, because it has already matched one of the two envelope
            // namespaces.
            if (n instanceof Element && "Body".equals(n.getLocalName()) && ns.equals(n.getNamespaceURI())) {
                body = true;
            }
        }
        if (!body) {
            report.addMessage("The envelope has no Body");
        }
        return report;
    }

    public ValidatorReport validateWSDL(String url) throws ValidatorException {
        Definition def;
        try {
            WSDLReader reader = WSDLFactory.newInstance("com.garnetor.wsdl.factory.WSDLFactoryImpl").newWSDLReader();
            reader.setFeature("javax.wsdl.verbose", false);
            def = reader.readWSDL(null, url);
        } catch (WSDLException e) {
            ValidatorReport report = new ValidatorReport();
            report.addMessage("The WSDL cannot be read: " + e.getMessage());
            return report;
        }
        return validateDefinition(def);
    }

    /**
     * Checks the references between the components of a definition.
     */
    public ValidatorReport validateDefinition(Definition def) {
        // Three passes share one report: ports to bindings, then bindings to port types and
        // operations, then operations to messages.
        ValidatorReport report = new ValidatorReport();
        for (Iterator s = def.getServices().values().iterator(); s.hasNext();) {
            Service service = (Service) s.next();
            for (Iterator p = service.getPorts().values().iterator(); p.hasNext();) {
                Port port = (Port) p.next();
                Binding b = port.getBinding();
                // A reference to an absent component appears either as null or as a placeholder
                // marked undefined, and both are reported the same way.
                if (b == null || b.isUndefined()) {
                    report.addMessage("Port " + port.getName() + " of service " + service.getQName()
                            + " refers to binding " + (b == null ? "(none)" : String.valueOf(b.getQName()))
                            + ", which is not defined");
                }
            }
        }
        for (Iterator i = def.getBindings().values().iterator(); i.hasNext();) {
            Binding b = (Binding) i.next();
            if (b.isUndefined()) {
                continue;
            }
            PortType pt = b.getPortType();
            if (pt == null || pt.isUndefined()) {
                report.addMessage("Binding " + b.getQName() + " refers to port type "
                        + (pt == null ? "(none)" : String.valueOf(pt.getQName())) + ", which is not defined");
                // Without a defined port type the operations cannot be matched, so this binding's
                // operations are skipped.
                continue;
            }
            List ops = b.getBindingOperations();
            for (Iterator o = ops.iterator(); o.hasNext();) {
                BindingOperation bop = (BindingOperation) o.next();
                Operation op = bop.getOperation();
                // Null input and output names leave them out of the lookup, so the operation is
                // matched by name only.
                if (op == null || op.isUndefined()
                        || pt.getOperation(bop.getName(), null, null) == null) {
                    report.addMessage("Operation " + bop.getName() + " of binding " + b.getQName()
                            + " is not an operation of port type " + pt.getQName());
                }
            }
        }
        for (Iterator i = def.getPortTypes().values().iterator(); i.hasNext();) {
            PortType pt = (PortType) i.next();
            if (pt.isUndefined()) {
                continue;
            }
            for (Iterator o = pt.getOperations().iterator(); o.hasNext();) {
                Operation op = (Operation) o.next();
                // Input and output are optional and are checked only when present; every fault
                // message is checked.
                if (op.getInput() != null) {
                    checkMessage(report, op.getInput().getMessage(), op, pt);
                }
                if (op.getOutput() != null) {
                    checkMessage(report, op.getOutput().getMessage(), op, pt);
                }
                Map faults = op.getFaults();
                for (Iterator f = faults.values().iterator(); f.hasNext();) {
                    checkMessage(report, ((javax.wsdl.Fault) f.next()).getMessage(), op, pt);
                }
            }
        }
        return report;
    }

    /**
     * Adds one message when the message is null or undefined, naming the operation and its port
     * type.
     */
    private static void checkMessage(ValidatorReport report, Message m, Operation op, PortType pt) {
        if (m == null || m.isUndefined()) {
            report.addMessage("Operation " + op.getName() + " of port type " + pt.getQName()
                    + " refers to message " + (m == null ? "(none)" : String.valueOf(m.getQName()))
                    + ", which is not defined");
        }
    }
}
