/*
 * Collects the data of one exchange on a connection and renders it as one space-separated line of
 * W3C extended log fields. The constructor stores the connection and the input wrapper, and the
 * start time is taken when the entry is created. triggerWrite later stores the output wrapper and
 * the end time, then hands the entry to LogManager.log. toString(LogConfig) walks the configured
 * fields in order and looks up a Field processor for each in a static map; each processor appends
 * its value, or '-' when the value is absent or cannot be obtained.
 */
package com.ixretia.w3clogging;

import com.garnetor.debug.Category;
import com.garnetor.transport.ExtendedMessageInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import org.garnetor.transport.Connection;
import org.garnetor.transport.InputMessage;
import org.garnetor.transport.InputMessageWrapper;
import org.garnetor.transport.TransportMethod;
import org.garnetor.transport.URI;
import org.garnetor.transport.server.ServerConnection;

class LogEntry {

  private static final Category LOG =
      Category.getCategory(LogEntry.class.getName());
  

  // initialize in constructor
  private Connection connection;
  private LogInputMessageWrapper inputWrapper;
  private LogOutputMessageWrapper outputWrapper;
  /**
   * Taken when the entry is created, so time-taken runs from construction until triggerWrite sets
   * endTime.
   */
  private long startTime = System.currentTimeMillis();

  // write after finish
  private long endTime;

  LogEntry(Connection connection, LogInputMessageWrapper inputWrapper) {
    this.connection = connection;
    this.inputWrapper = inputWrapper;
    // A null output wrapper marks the entry as not finished; toString refuses to render it until
    // triggerWrite has set one.
    this.outputWrapper = null;
  }


  /**
   * endTime is set before LogManager.log is called, so the date, time and time-taken fields all
   * see the finish time.
   */
  void triggerWrite(LogOutputMessageWrapper outputWrapper) {
    this.endTime = System.currentTimeMillis();
    this.outputWrapper = outputWrapper;
    LogManager.log(this);
  }

  StringBuffer toString(LogConfig logConfig) {
    // This check also guarantees that FieldScStatus and FieldScBytes can use outputWrapper without
    // a null check.
    if (outputWrapper == null) {
      throw new IllegalStateException("This entry is not ready yet");
    }

    LogField[] fields = logConfig.getFields();
    StringBuffer result = new StringBuffer();

    for (int pos = 0; pos < fields.length; pos++) {
      // Fields are separated by single spaces, so a value that contains a space would break the
      // line into extra columns.
      if (pos != 0) {
        result.append(' ');
      }

      final LogField curFieldName = fields[pos];
      // LogField does not override equals or hashCode, so this lookup matches by identity, which
      // works because each field is a single shared constant.
      Field f = (Field) field2Processor.get(curFieldName);
      // A configured field with no processor still takes a column, written as '-', so the columns
      // stay aligned with the #Fields header.
      if (f == null) {
        appendOmitValue(result);
        LOG.debug("No field processor found for " + curFieldName);
      } else {
        f.appendValue(this, result);
      }
    }

    return result;
  }


  // ------------------------------------------------------------------------
  // helper methods
  // ------------------------------------------------------------------------

  /**
   * Maps from field name to field processor.
   */
  private static Map field2Processor = createField2Processor();

  private static Map createField2Processor() {
    Map result = new HashMap();
    result.put(LogField.TIME_TAKEN, new FieldTimeTaken());
    result.put(LogField.DATE, new FieldDate());
    result.put(LogField.TIME, new FieldTime());
    result.put(LogField.CS_METHOD, new FieldCsMethod());
    result.put(LogField.C_IP, new FieldCIp());
    result.put(LogField.CS_HOST, new FieldCsHost());
    result.put(LogField.S_IP, new FieldSIp());
    result.put(LogField.S_PORT, new FieldSPort());
    result.put(LogField.CS_URI_STEM, new FieldCsUriStem());
    result.put(LogField.CS_URI_QUERY, new FieldCsUriQuery());
    result.put(LogField.CS_VERSION, new FieldCsVersion());
    result.put(LogField.SC_STATUS, new FieldScStatus());
    result.put(LogField.CS_USER_AGENT, new FieldCsUserAgent());
    result.put(LogField.CS_REFERER, new FieldCsReferer());
    result.put(LogField.CS_BYTES, new FieldCsBytes());
    result.put(LogField.SC_BYTES, new FieldScBytes());
    return result;
  }


  // ------------------------------------------------------------------------
  // per field processing methods
  // ------------------------------------------------------------------------

  private static interface Field {
    void appendValue(LogEntry entry, StringBuffer sb);
  }

  /** Time taken for the transaction to be completed, in milliseconds */
  private static class FieldTimeTaken implements Field {
    public void appendValue(LogEntry entry, StringBuffer sb) {
      // Both values are wall-clock milliseconds, e.g. a start of 1000 and an end of 1250 writes
      // 250.
      long diff = entry.endTime - entry.startTime;
      sb.append(diff);
    }
  }


  /** Date in UTC format */
  private static class FieldDate implements Field {
    private static final TimeZone GMT_TIMEZONE = TimeZone.getTimeZone("GMT");

    public void appendValue(LogEntry entry, StringBuffer sb) {
      GregorianCalendar gregCal = new GregorianCalendar(GMT_TIMEZONE);
      gregCal.setTimeInMillis(entry.endTime);
      sb.append(gregCal.get(Calendar.YEAR));
      sb.append('-');
      int month = gregCal.get(Calendar.MONTH) + 1; // they start from 0
      // Writes the month as two digits, e.g. March gives MONTH 2, so month is 3 and "03" is
      // written.
      appendDigit(sb, month / 10);
      appendDigit(sb, month % 10);
      sb.append('-');
      int day = gregCal.get(Calendar.DAY_OF_MONTH);
      appendDigit(sb, day / 10);
      appendDigit(sb, day % 10);
    }
  }

  /** Time in UTC format */
  private static class FieldTime implements Field {
    private static final long ONE_DAY = 24*60*60*1000;

    public void appendValue(LogEntry entry, StringBuffer sb) {
      // splits the milliseconds of the current UTC day into hours, minutes, seconds and millis
      int timeToProcess = (int) (entry.endTime % ONE_DAY); // in ms
      int millis = timeToProcess % 1000;
      timeToProcess /= 1000; // in s
      int seconds = timeToProcess % 60;
      timeToProcess /= 60; // in min
      int minutes = timeToProcess % 60;
      // For example 45296789 ms gives millis 789, then 45296 s gives seconds 56, then 754 min
      // gives minutes 34 and hours 12, which is written as "12:34:56.789".
      int hours = timeToProcess / 60; // in hours

      appendDigit(sb, hours / 10);
      appendDigit(sb, hours % 10);
      sb.append(':');
      appendDigit(sb, minutes / 10);
      appendDigit(sb, minutes % 10);
      sb.append(':');
      appendDigit(sb, seconds / 10);
      appendDigit(sb, seconds % 10);
      // The fraction is dropped when millis is 0, so an exact second is written as "12:34:56" with
      // no ".000".
      if (millis > 0) {
        sb.append('.');
        appendDigit(sb, millis / 100);
        appendDigit(sb, (millis / 10) % 10);
        appendDigit(sb, millis % 10);
      }
    }
  }

  private static class FieldCsMethod implements Field {
    public void appendValue(LogEntry entry, StringBuffer sb) {
      TransportMethod method = entry.connection.getMethod();
      if (method == null) {
        appendOmitValue(sb);
      } else {
        sb.append(method.toString());
      }
    }
  }

  private static class FieldCIp implements Field {
    public void appendValue(LogEntry entry, StringBuffer sb) {
      boolean valueWritten = false;
      if (entry.connection instanceof ServerConnection) {
        try {
          ServerConnection servConn = (ServerConnection) entry.connection;
          String clientAddress = servConn.getClientAddress();
          int atSignPos = clientAddress.indexOf('@');
          if (atSignPos != -1) {
            clientAddress = clientAddress.substring(atSignPos + 1);
          }
          InetAddress[] addresses = InetAddress.getAllByName(clientAddress);
          // The name is resolved and only the first address returned is written.
          appendIp(sb, addresses[0].getAddress());
          valueWritten = true;
        } catch (SecurityException secE) {
          LOG.debug(secE);
        } catch (UnknownHostException e) {
          LOG.debug(e);
        }
      }

      if (!valueWritten) {
        appendOmitValue(sb);
      }
    }
  }

  private static class FieldCsHost implements Field {
    public void appendValue(LogEntry entry, StringBuffer sb) {
      appendHeaderValue(entry, sb, "Host");
    }
  }

  private static class FieldSIp implements Field {
    public void appendValue(LogEntry entry, StringBuffer sb) {
      boolean valueWritten = false;
      try {
        // The server IP comes from resolving the host part of the request URI, not from the local
        // socket.
        String host = entry.connection.getURI().getHost();
        InetAddress[] addresses = InetAddress.getAllByName(host);
        appendIp(sb, addresses[0].getAddress());
        valueWritten = true;
      } catch (SecurityException secE) {
        LOG.debug(secE);
      } catch (UnknownHostException e) {
        LOG.debug(e);
      }

      if (!valueWritten) {
        appendOmitValue(sb);
      }

    }
  }

  private static class FieldSPort implements Field {
    public void appendValue(LogEntry entry, StringBuffer sb) {
      int port = entry.connection.getURI().getPort();
      // A port of -1 is written as '-'.
      if (port == -1) {
        appendOmitValue(sb);
      } else {
        sb.append(port);
      }
    }
  }

  private static class FieldCsUriStem implements Field {
    public void appendValue(LogEntry entry, StringBuffer sb) {
      URI uri = entry.connection.getURI();
      getUriStem(uri, sb);
    }
  } // FieldCsUriStem

  /**
   * Writes the context path followed by '/', then the path; an empty or null context path adds
   * nothing.
   */
  private static void getUriStem(URI uri, StringBuffer sb) {
    String contentPath = uri.getContextPath();
    if (contentPath != null && contentPath.length() != 0) {
      sb.append(contentPath);
      sb.append('/');
    }

    String path = uri.getPath();
    if (path != null) {
      sb.append(path);
    }
  }


  private static class FieldCsUriQuery implements Field {
    public void appendValue(LogEntry entry, StringBuffer sb) {
      String query = entry.connection.getURI().getQuery();
      if (query == null || query.length() == 0) {
        appendOmitValue(sb);
      } else {
        sb.append(query);
      }
    }
  }

  private static class FieldCsVersion implements Field {
    public void appendValue(LogEntry entry, StringBuffer sb) {
      // The protocol version is read from the innermost message, because only that one can
      // implement ExtendedMessageInfo.
      InputMessage innerInputMsg = getInnermostMessage(entry.inputWrapper);
      if (innerInputMsg instanceof ExtendedMessageInfo) {
        String protocol =
            ((ExtendedMessageInfo) innerInputMsg).getProtocolVersion();
        sb.append(protocol);
      } else {
        appendOmitValue(sb);
      }
    }

    private InputMessage getInnermostMessage(InputMessage im) {
      InputMessage innermost = im;
      // Unwraps until the message is not a wrapper; a null wrapped message also ends the loop and
      // leads to '-'.
      while (innermost instanceof InputMessageWrapper) {
        innermost = ((InputMessageWrapper) innermost).getWrappedMessage();
      }
      return innermost;
    }
  }

  private static class FieldScStatus implements Field {
    public void appendValue(LogEntry entry, StringBuffer sb) {
      sb.append(entry.outputWrapper.getStatusCode());
    }
  }

  private static class FieldCsUserAgent implements Field {
    public void appendValue(LogEntry entry, StringBuffer sb) {
      appendHeaderValue(entry, sb, "User-Agent");
    }
  }


  private static class FieldCsReferer implements Field {
    public void appendValue(LogEntry entry, StringBuffer sb) {
      appendHeaderValue(entry, sb, "Referer");
    }
  }


  private static class FieldCsBytes implements Field {
    private static final int CONTENT_SEPARATOR = 2;
    private static final int HEADER_LINE_COST = 4;

    public void appendValue(LogEntry entry, StringBuffer sb) {
      try {
        LogInputMessageWrapper inputWrapper = entry.inputWrapper;
        // The sum is body bytes, header lines, the estimated request line and the blank line, e.g.
        // body 0, one header "Host: a.b" (3+4+4=11), "GET" with stem "/index.html" (3+11+10=24)
        // and 2 gives 37.
        long length = inputWrapper.getByteCounter() +
            countHeaders(inputWrapper) +
            requestLineLength(entry) +
            CONTENT_SEPARATOR; // doesn't include used chunk-headers

        sb.append(length);
      } catch (IOException ioe) {
        LOG.debug("Cannot count length", ioe);
        appendOmitValue(sb);
      }
    }

    /**
     * The result includes HEADER_LINE_COST bytes per header line for ": " and the line end.
     */
    private int countHeaders(LogInputMessageWrapper limw) throws IOException {
      int bytes = 0;
      Iterator nameIter = limw.getHeaderNames().iterator();
      while (nameIter.hasNext()) {
        String headerName = (String) nameIter.next(); // casting as String
        // Each header adds the value length, the name length and HEADER_LINE_COST.
        bytes += limw.getStringHeader(headerName).length()
            + headerName.length() + HEADER_LINE_COST;
      }
      return bytes;
    }


    /**
     * The length of "HTTP/1.0" plus 2, i.e. 10, is used whatever version was actually sent.
     */
    private static final int VERSION_LENGTH =
        "HTTP/1.0".length() + 2;

    private int requestLineLength(LogEntry entry) {
      Connection connection = entry.connection;
      TransportMethod method = connection.getMethod();
      StringBuffer sb = new StringBuffer();
      getUriStem(connection.getURI(), sb);
      // A missing method counts as 0 bytes; the stem is built in a scratch buffer only to measure
      // it.
      return (method == null ? 0 : method.toString().length()) +
          sb.length()
          + VERSION_LENGTH;
    }
  }

  private static class FieldScBytes implements Field {
    private static final int EST_HTTP_STATUS_LINE = 12;
    // doesn't include reason phrase length

    public void appendValue(LogEntry entry, StringBuffer sb) {
      LogOutputMessageWrapper outputWrapper = entry.outputWrapper;
      // The sum is body bytes, header bytes and a fixed 12 for the status line.
      sb.append(outputWrapper.getByteCounter()
          + outputWrapper.getHeaderCounter()
          + (long) EST_HTTP_STATUS_LINE);
    }
  }


  // ------------------------------------------------------------------------
  // private helper methods
  // ------------------------------------------------------------------------


  /**
   * Assuming that digit is 0-9.
   */
  private static void appendDigit(StringBuffer sb, int digit) {
    // Adds the digit to '0' to get its character, so a value outside 0-9 gives a character that is
    // not a digit.
    sb.append((char) ('0' + digit));
  }

  private static void appendOmitValue(StringBuffer sb) {
    sb.append('-');
  }

  /**
   * Bytes returned from InetAddress.getAddress() are signed, so they are
   * masked to get octets in the range 0-255.
   */
  private static void appendIp(StringBuffer sb, byte[] outputAddress) {
    byte[] ip = outputAddress;
    // A 16-byte address is IPv6 and any other length is written as dotted decimal octets.
    if (ip.length == 16) {
      // IPv6: eight colon-separated groups of 16 bits in hexadecimal.
      for (int group = 0; group < 8; group++) {
        if (group != 0) {
          sb.append(':');
        }
        // Each group joins two bytes, and toHexString drops leading zeros, e.g. bytes 0x00 and
        // 0x0a give "a".
        sb.append(Integer.toHexString(((ip[2 * group] & 0xff) << 8) | (ip[2 * group + 1] & 0xff)));
      }
      return;
    }
    for (int pos = 0; pos < ip.length; pos++) {
      if (pos != 0) {
        sb.append('.');
      }
      sb.append((int) ip[pos] & 0xff);
    }
  }

  /** Writes the value of the header with the given name, spaces replaced by '+'; '-' if missing. */
  private static void appendHeaderValue(LogEntry entry, StringBuffer sb, String headerName) {
    try {
      String headerValue = entry.inputWrapper.getStringHeader(headerName);
      if (headerValue != null) {
        // Replacing spaces keeps the value in one column, e.g. "Mozilla 5.0" is written as
        // "Mozilla+5.0".
        sb.append(headerValue.replace(' ', '+'));
      } else {
        appendOmitValue(sb);
      }
    } catch (IOException e) {
      // A failure to read the header is logged at debug level and written as '-', so one bad field
      // does not stop the rest of the line.
      LOG.debug(e);
      appendOmitValue(sb);
    }

  }



}
