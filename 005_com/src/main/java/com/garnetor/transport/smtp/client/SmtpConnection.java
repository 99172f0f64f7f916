/*
 * Sends one mail over SMTP. The connection's output message buffers headers and body in memory;
 * closing it opens a socket and runs the whole dialog: greeting, HELO, MAIL FROM, RCPT TO, DATA,
 * headers, body and QUIT. The inner message reads the connection's endpoint and timeout at send
 * time, so both must be set before close. No input message is created.
 */
package com.garnetor.transport.smtp.client;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.garnetor.transport.InputMessage;
import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.RawOutputMessage;
import org.garnetor.transport.TransportMethod;
import org.garnetor.transport.URI;
import org.garnetor.transport.client.ClientConnection;

/**
 * A mail sent over SMTP: the output message collects the headers and the body, and closing it
 * sends the mail. There is no input message.
 */
public class SmtpConnection implements ClientConnection {
   /**
    * Default SMTP port.
    */
   private static final int DEFAULT_PORT = 25;

   private URI endpoint;
   private TransportMethod method;
   private OutputMessage request;
   /**
    * Stays null unless setInputMessage is called.
    */
   private InputMessage response;
   /**
    * Only a positive value is applied as the socket read timeout, so -1 leaves reads without one.
    */
   private int timeout = -1;

   SmtpConnection(URI endpoint, TransportMethod method) {
      this.endpoint = endpoint;
      this.method = method;
      this.request = new MailMessage();
   }

   public void setTimeout(int timeout) {
      this.timeout = timeout;
   }

   public InputMessage getInputMessage() {
      return response;
   }

   public void setInputMessage(InputMessage rawInput) {
      this.response = rawInput;
   }

   public OutputMessage getOutputMessage() {
      return request;
   }

   public void setOutputMessage(OutputMessage rawOutput) {
      this.request = rawOutput;
   }

   public TransportMethod getMethod() {
      return method;
   }

   public URI getURI() {
      return endpoint;
   }

   /**
    * The mail: headers in the order set, the body buffered until close.
    */
   class MailMessage extends RawOutputMessage {
      /**
       * Headers are sent in their first insertion order; setting a name again replaces its value
       * but keeps its place.
       */
      private Map headers = new LinkedHashMap();
      /**
       * Set before sending, so a later close does nothing even if the first send failed.
       */
      private boolean sent = false;

      MailMessage() {
         super(new ByteArrayOutputStream());
      }

      public void setStringHeader(String name, String value) {
         headers.put(name, value);
      }

      /**
       * The status goes as the x-wasp-sc header, which the POP3 message reads back.
       */
      public void setStatusCode(int statusCode) {
         // A later setStringHeader("x-wasp-sc", ...) replaces this value.
         headers.put("x-wasp-sc", String.valueOf(statusCode));
      }

      public void close() throws IOException {
         if (!sent) {
            sent = true;
            // The cast relies on the wrapped stream being the ByteArrayOutputStream given in the
            // constructor.
            send(((ByteArrayOutputStream) getWrappedStream()).toByteArray());
         }
      }

      private void send(byte[] body) throws IOException {
         String to = endpoint.getPath();
         // the recipient is the path: "/svc@host" and "svc@host" name the same mailbox
         if (to != null && to.startsWith("/")) {
            to = to.substring(1);
         }
         if (to == null || to.length() == 0) {
            throw new IOException("No recipient in " + endpoint.toExternalForm());
         }
         // Without a from parameter the reverse path is empty ("MAIL FROM:<>") and no From header
         // is written.
         String from = endpoint.getParameter("from");
         if (from == null) {
            from = "";
         }
         // A port of 0 or less falls back to 25.
         int port = endpoint.getPort() > 0 ? endpoint.getPort() : DEFAULT_PORT;
         Socket socket = new Socket(endpoint.getHost(), port);
         try {
            if (timeout > 0) {
               socket.setSoTimeout(timeout);
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII"));
            OutputStream out = socket.getOutputStream();
            // The server speaks first; its 220 greeting must be read before any command.
            reply(in, 220);
            command(out, in, "HELO " + InetAddress.getLocalHost().getHostName(), 250);
            command(out, in, "MAIL FROM:<" + from + ">", 250);
            command(out, in, "RCPT TO:<" + to + ">", 250);
            command(out, in, "DATA", 354);

            StringBuffer head = new StringBuffer();
            head.append("To: ").append(to).append("\r\n");
            if (from.length() > 0) {
               head.append("From: ").append(from).append("\r\n");
            }
            // the other parameters of the URI (such as x-wasp-path) go as headers
            if (endpoint.getParameterNames() != null) {
               for (Iterator i = endpoint.getParameterNames().iterator(); i.hasNext();) {
                  String name = (String) i.next();
                  // A message header of the same name wins over a URI parameter; the check is
                  // case-sensitive.
                  if (!"from".equals(name) && !headers.containsKey(name)) {
                     head.append(name).append(": ").append(endpoint.getParameter(name)).append("\r\n");
                  }
               }
            }
            for (Iterator i = headers.entrySet().iterator(); i.hasNext();) {
               Map.Entry header = (Map.Entry) i.next();
               head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
            }
            // The empty line ends the headers; the body follows.
            head.append("\r\n");
            out.write(head.toString().getBytes("US-ASCII"));
            writeData(out, body);
            // The body "abc" does not end in a newline, so "\r\n." is sent first to end its last
            // line, giving "abc\r\n.\r\n"; an empty body or one ending in '\n' needs only ".".
            command(out, in, body.length == 0 || body[body.length - 1] == '\n' ? "." : "\r\n.", 250);
            // A reply to QUIT other than 221 still throws, even though the mail was already
            // accepted.
            command(out, in, "QUIT", 221);
         } finally {
            // Closes the socket whether the dialog succeeded or threw.
            socket.close();
         }
      }

      /**
       * Writes the body with CRLF line ends, a dot at the start of a line doubled.
       */
      private void writeData(OutputStream out, byte[] body) throws IOException {
         ByteArrayOutputStream data = new ByteArrayOutputStream(body.length + 64);
         boolean lineStart = true;
         for (int i = 0; i < body.length; i++) {
            byte b = body[i];
            // A bare '\n' gets a '\r' before it, so "a\nb" becomes "a\r\nb"; an existing "\r\n"
            // stays as it is.
            if (b == '\n' && (i == 0 || body[i - 1] != '\r')) {
               data.write('\r');
            }
            // A leading dot is doubled, so a body line "." cannot end the data early; ".x" is sent
            // as "..x".
            if (lineStart && b == '.') {
               data.write('.');
            }
            data.write(b);
            lineStart = (b == '\n');
         }
         out.write(data.toByteArray());
      }

      private void command(OutputStream out, BufferedReader in, String command, int expected) throws IOException {
         out.write((command + "\r\n").getBytes("US-ASCII"));
         // Flushes so the server receives the command before the reply is awaited.
         out.flush();
         reply(in, expected);
      }

      /**
       * Reads a reply (its continuation lines too) and checks its code.
       */
      private void reply(BufferedReader in, int expected) throws IOException {
         String line;
         do {
            line = in.readLine();
            if (line == null) {
               throw new IOException("SMTP server closed the connection");
            }
         } while (line.length() > 3 && line.charAt(3) == '-');
         // Compares the code as a string prefix, so "250 OK" matches 250.
         if (!line.startsWith(String.valueOf(expected))) {
            throw new IOException("SMTP server refused: " + line);
         }
      }
   }
}
