package com.ixretia.web.invocation;

import com.ixretia.web.invocation.dom.Document;
import com.ixretia.web.invocation.dom.Element;
import com.ixretia.web.invocation.dom.Text;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.garnetor.transport.OutputMessage;

/**
 * Error page of the invocation console.
 */
class ErrorPage {

    /**
     * Writes an error page telling of an exception, with its stack trace.
     *
     * @param message response
     * @param e the exception
     * @throws IOException in case of I/O error
     */
    static void create(OutputMessage message, Throwable e) throws IOException {
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        write(message, 500, String.valueOf(e.getMessage()), trace.toString());
    }

    /**
     * Writes an error page with a message.
     *
     * @param message response
     * @param text error message
     * @throws IOException in case of I/O error
     */
    static void create(OutputMessage message, String text) throws IOException {
        write(message, 400, text, null);
    }

    private static void write(OutputMessage message, int status, String text, String detail) throws IOException {
        Element body;
        Document d = ConsoleRawService.getDocument(ConsoleRawService.getHeadElement(ConsoleRawService.CONSOLE_TITLE + " - Error"));
        d.getRoot().add(
            ConsoleRawService.setLogoStart(body = new Element("body"))
                .add(new Element("div").addAttribute("class", "title").add(new Text("Error:")))
                .add(new Element("div").addAttribute("class", "error").add(new Text(text))));
        if (detail != null) {
            body.add(new Element("pre").addAttribute("class", "detail").add(new Text(detail)));
        }
        ConsoleRawService.setLogoEnd(body);
        message.setStatusCode(status);
        message.setContentType("text/html");
        message.write(d.serialize().getBytes("UTF-8"));
    }
}
