/*
 * Renders two HTML pages of the invocation console. listServices reads the endpoints from the
 * Registry and links each back to the console, passing its service and WSDL URLs as parameters.
 * listOperations walks a parsed WSDL's services, ports and binding operations and links each
 * operation with the parameters that name it. Both build a table with the shared helpers and pass
 * it to write, which wraps it in the console's common page frame and sends it with status 200.
 */
package com.ixretia.web.invocation;

import com.garnetor.wsdl.util.WSDLUtil;
import com.ixretia.wasp.management.console.web.util.wsdl.WsdlHelper;
import com.ixretia.web.invocation.dom.Document;
import com.ixretia.web.invocation.dom.Element;
import com.ixretia.web.invocation.dom.Text;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import javax.wsdl.BindingOperation;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.extensions.soap.SOAPOperation;

import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.URI;
import org.ixretia.wasp.webservice.Registry;
import org.ixretia.wasp.webservice.ServiceEndpoint;

/**
 * Pages of the invocation console listing the services deployed on the server and the
 * operations of a service's WSDL, each with a link to its input page.
 */
class OperationsPage {

    /**
     * Lists the services deployed on the server; each links to the list of its operations.
     *
     * @param message response
     * @param uri request address
     * @throws IOException in case of I/O error
     */
    static void listServices(OutputMessage message, URI uri) throws IOException {
        // The console's own address, so the links lead back to this console; the server part makes
        // endpoint paths absolute.
        String consoleUrl = ConsoleRawService.getServicePath(uri);
        String server = ConsoleRawService.getServerAddress(uri);
        Element table = listTable(new String[] {"Service", "WSDL"});
        ServiceEndpoint[] endpoints = Registry.getServiceEndpoints();
        // A null endpoint array yields a table with only its header row.
        for (int i = 0; endpoints != null && i < endpoints.length; i++) {
            String serviceUrl = server + endpoints[i].getPath();
            String wsdlUrl = serviceUrl + "/wsdl";
            table.add(
                listRow(i)
                    .add(listCell(
                        new Element("a")
                            .addAttribute("href", consoleUrl + "?p.wsdlUrl=" + encode(wsdlUrl) + "&p.serviceUrl=" + encode(serviceUrl))
                            .add(new Text(endpoints[i].getPath()))))
                    .add(listCell(new Element("a").addAttribute("href", wsdlUrl).add(new Text(wsdlUrl)))));
        }
        write(message, "Services:", table);
    }

    /**
     * Lists the operations of the ports of the services of a WSDL; each links to its input
     * page.
     *
     * @param message response
     * @param wsdlUrl location of the WSDL
     * @param wsdl the WSDL read, or null when it could not be read
     * @throws IOException in case of I/O error
     */
    static void listOperations(OutputMessage message, String wsdlUrl, WsdlHelper wsdl) throws IOException {
        // A WSDL that could not be read gets the console's error page, with status 400, instead of
        // a table.
        if (wsdl == null) {
            ErrorPage.create(message, "Cannot read WSDL " + wsdlUrl);
            return;
        }
        Element table = listTable(new String[] {"Service", "Port", "Operation"});
        // One counter across all services and ports keeps the row stripes alternating through the
        // whole table.
        int row = 0;
        for (Iterator s = WSDLUtil.flatGetServices(wsdl.getDefinition()).values().iterator(); s.hasNext();) {
            Service service = (Service) s.next();
            for (Iterator p = service.getPorts().values().iterator(); p.hasNext();) {
                Port port = (Port) p.next();
                // Ports without a binding have no operations to list, so they are skipped.
                if (port.getBinding() == null) {
                    continue;
                }
                String serviceUrl = WSDLUtil.getAddressLocationURI(port);
                List operations = port.getBinding().getBindingOperations();
                for (int i = 0; operations != null && i < operations.size(); i++) {
                    BindingOperation operation = (BindingOperation) operations.get(i);
                    // The link starts with ?, so it targets the current console page. Every value
                    // is URL-encoded, and the operation is identified by service local name, port
                    // name, operation name and SOAP action.
                    String href = "?p.wsdlUrl=" + encode(wsdlUrl)
                        + "&p.serviceUrl=" + encode(serviceUrl)
                        + "&" + WsdlHelper.SERVICE_NAME + "=" + encode(service.getQName().getLocalPart())
                        + "&" + WsdlHelper.PORT_NAME + "=" + encode(port.getName())
                        + "&" + WsdlHelper.OPERATION_NAME + "=" + encode(operation.getName())
                        + "&" + WsdlHelper.SOAP_ACTION + "=" + encode(getSoapAction(operation));
                    table.add(
                        listRow(row++)
                            .add(listCell(new Text(service.getQName().getLocalPart())))
                            .add(listCell(new Text(port.getName())))
                            .add(listCell(new Element("a").addAttribute("href", href).add(new Text(operation.getName())))));
                }
            }
        }
        write(message, "Operations of " + wsdlUrl + ":", table);
    }

    /**
     * Returns the SOAP action of the operation's first soap:operation extension, or an empty
     * string when there is none or its action is null.
     */
    private static String getSoapAction(BindingOperation operation) {
        List elements = operation.getExtensibilityElements();
        for (int i = 0; elements != null && i < elements.size(); i++) {
            if (elements.get(i) instanceof SOAPOperation) {
                String action = ((SOAPOperation) elements.get(i)).getSoapActionURI();
                return action == null ? "" : action;
            }
        }
        return "";
    }

    /**
     * Encodes null as an empty string. UTF-8 is a charset every Java platform must support, so the
     * catch is not expected to run.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    /**
     * Starts a list table holding one header row, with one cell per column title.
     */
    private static Element listTable(String[] headers) {
        Element header = new Element("tr").addAttribute("class", "groupListHeader");
        for (int i = 0; i < headers.length; i++) {
            header.add(new Element("th").addAttribute("class", "listHeadCell2").add(new Text(headers[i])));
        }
        return new Element("table")
            .addAttribute("cellspacing", "0")
            .addAttribute("cellpadding", "0")
            .addAttribute("class", "listTable")
            .add(header);
    }

    /**
     * Even indexes get the listEven class and odd ones listOdd, which stripes the rows.
     */
    private static Element listRow(int index) {
        return new Element("tr").addAttribute("class", index % 2 == 0 ? "listEven" : "listOdd");
    }

    private static Element listCell(Element content) {
        return new Element("td").addAttribute("class", "listCell").add(content);
    }

    private static Element listCell(Text content) {
        return new Element("td").addAttribute("class", "listCell").add(content);
    }

    private static void write(OutputMessage message, String title, Element table) throws IOException {
        Element body;
        // Both list pages use the console title in the head; the title argument only appears as
        // the heading in the body.
        Document d = ConsoleRawService.getDocument(ConsoleRawService.getHeadElement(ConsoleRawService.CONSOLE_TITLE));
        d.getRoot().add(
            ConsoleRawService.setLogoStart(body = new Element("body"))
                .add(new Element("div").addAttribute("class", "title").add(new Text(title)))
                .add(table));
        // Closing the body after the table puts the footer last.
        ConsoleRawService.setLogoEnd(body);
        message.setStatusCode(HttpURLConnection.HTTP_OK);
        message.setContentType("text/html");
        message.write(d.serialize().getBytes("UTF-8"));
    }
}
