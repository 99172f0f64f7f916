/*
 * Records a connection's inbound and outbound bytes, headers and part boundaries into a text file
 * that is appended to. intercept opens or reuses the file and wraps the connection's messages in
 * DebugInputMessage and DebugOutputMessage, whose reads, writes, part changes and closes call the
 * dump methods. The stream, its File and a direction state (0 none, 1 input, 2 output) are kept in
 * the service endpoint context data and copied into the call context; with no endpoint context
 * they live in instance fields. The state gives each run of input or output one banner line, and a
 * close resets it. cleanFile truncates or deletes the file, and getFileUrl reports its path.
 */
package com.garnetor.wasp.interceptor;

import com.garnetor.debug.Category;
import com.garnetor.transport.util.Headers;
import com.garnetor.transport.util.WriteLine;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.transport.Connection;
import org.garnetor.transport.InputMessage;
import org.garnetor.transport.InputMessageWrapper;
import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.OutputMessageWrapper;
import org.garnetor.transport.URI;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.interceptor.InterceptorChain;
import org.garnetor.wasp.interceptor.TransportInterceptor;
import org.ixretia.wasp.Wasp;
import org.ixretia.wasp.webservice.CallContext;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.Registry;
import org.ixretia.wasp.webservice.ServiceEndpoint;
import org.ixretia.wasp.webservice.ServiceEndpointContext;
import org.ixretia.wasp.webservice.ServiceInstanceContext;

/**
 * Logging debug interceptor.
 */
public class DebugInterceptor implements TransportInterceptor {

  /**
   * Serves both as the logger category name and as the prefix of every context-data key below.
   */
  private static final String className =
      "com.garnetor.wasp.interceptor.DebugInterceptor";

  private static final Category log = Category.getCategory(className);

  // key of the debug output stream in the context data
  private static final String debugFileKey = className + ".debugFile";

  // key of the debug file descriptor in the context data
  private static final String debugDescriptorKey =
      className + ".debugDescriptor";

  // key of the dump state in the context data
  private static final String debugFileStateKey = className + ".state";

  // used when there is no service endpoint context
  private FileOutputStream debugFile;

  // used when there is no service endpoint context
  private File debugDescriptor;

  /**
   * Directory for per-endpoint debug files when the service instance yields no resource root; when
   * null, the WASP location is used instead.
   */
  private String dirPath = null;

  // used when there is no service endpoint context
  private int state;

  /**
   * Width that banner lines are padded to with '=' in dumpLine, and also the cap on bytes read by
   * one skip call.
   */
  private static final int lineLength = 80;

  /**
   * Default constructor.
   */
  public DebugInterceptor() {
  }

  /**
   * Constructor that sets the directory the debug files are written into.
   */
  public DebugInterceptor(String dirPath) {
    this.dirPath = dirPath;
  }

  /**
   * Method will be called when all filters will be loaded.
   *
   * @param ctx Configuration context for this service.
   */
  public void load(Configurable ctx) {
  }

  /**
   * This method will be called when server or servlet will be unavailable.
   */
  public void destroy() {
    // Only the stream held in the field is closed; streams stored in endpoint context data are
    // left open by this method. The state returns to 0, so the next dump starts with a banner.
    if (debugFile != null) {
      try {
        debugFile.close();
      } catch (IOException e) {
        log.error("Debug file can't be closed", e);
      }
    }
    debugFile = null;
    state = 0;
  }

  /**
   * Method returns debugFile Url for service, if service or debug file was not
   * found return null.
   */
  public String getFileUrl(String serviceURI) {
    // The descriptor comes from endpoint context data or the call context, or from the field when
    // uri has no endpoint. toURL().getFile() keeps only the path, e.g. a File /opt/w/debug.txt
    // gives "/opt/w/debug.txt".
    File debugFile = getDebugDescriptor(serviceURI);

    String fileUrl = null;

    if (debugFile != null) {
      try {
        fileUrl = debugFile.toURL().getFile();
      } catch (MalformedURLException e) {
        log.error("Debug file can't be found", e);
      }
    }

    return fileUrl;
  }


  /**
   * Method will be called when interceptor is in chain of interceptors and this
   * chain is executed.
   * <p/>
   * <p/>
   * This method ensures that service will have it own debug file which is
   * written.
   * </p>
   *
   * @param chain     TransportInterceptorChain which is executing.
   * @param seq_index Index of this filter in interceptor chain.
   */

  public synchronized void intercept(Connection connection,
      InterceptorChain chain, int seq_index) {
    // The method is synchronized on the interceptor, so two calls cannot both find no stream and
    // open the file twice.
    ServiceEndpointContext ctx = Current.getServiceEndpointContext();

    if (ctx != null) {
      Map ctx_data = ctx.getContextData();
      FileOutputStream debugFile = (FileOutputStream) ctx_data.get(debugFileKey);

      // First call for this endpoint chooses the file. With a deployment resource root it is
      // <root>/debug.txt; otherwise the endpoint path with '/' turned into '_' is used, e.g. path
      // /calc/add gives debug_calc_add.txt under dirPath or the WASP location.
      if (debugFile == null) {

        // Deployment directory
        ServiceInstanceContext servCtx = Current.getServiceInstanceContext();
        String debugUrl =
            servCtx.getServiceInstance().getResource("/");

        if (debugUrl == null) {
          String uri = ctx.getServiceEndpoint().getPath();
          if (dirPath != null) {
            try {
              debugUrl = new File(dirPath).toURL().toExternalForm()
                  + "/debug" + uri.replace('/', '_') + ".txt";
            } catch (MalformedURLException mue) {
              log.error("Debug file can't be created", mue);
              // On any failure the interceptor removes itself at its own chain index and returns
              // without wrapping the messages, so this call is not dumped.
              chain.remove(seq_index);
              return;
            }
          } else {
            debugUrl = Wasp.getWaspLocation() + "/debug"
                + uri.replace('/', '_') + ".txt";
          }
        } else {
          debugUrl += "/" + "debug.txt";
        }
        try {
          // Going through URL keeps only the path part, so the stream is opened on a plain file
          // path rather than on the URL text.
          URL fileUrl = new URL(debugUrl);
          debugUrl = fileUrl.getFile();
        } catch (MalformedURLException e) {
          log.error("Debug file can't be created", e);
          chain.remove(seq_index);
          return;
        }

        File debugDescriptor;
        try {
          debugDescriptor = new File(debugUrl);

          // Append mode keeps existing content, and new dumps follow it.
          debugFile = new FileOutputStream(debugUrl, true);
        } catch (FileNotFoundException e) {
          log.error("Debug file can't be created", e);
          chain.remove(seq_index);
          return;
        }

        // The endpoint data lets later calls reuse the same stream; the call-context copies are
        // what getDebugFile and getDebugDescriptor consult when the endpoint data lacks an entry.
        ctx_data.put(debugFileKey, debugFile);
        ctx_data.put(debugDescriptorKey, debugDescriptor);
        ctx_data.put(debugFileStateKey, new Integer(0));
        Current.getCallContext().getContextData().put(debugFileKey, debugFile);
        Current.getCallContext().getContextData().put(debugDescriptorKey,
            debugDescriptor);
      }
    } else {
      // Without an endpoint context a single file is shared through the fields: debug.txt under
      // the WASP location, or a relative debug.txt in the working directory when that location is
      // null.
      if (debugFile == null) {
        String file_name = "debug.txt";

        Configurator config = (Configurator) Context.getInstance("org.garnetor.config.Configurator");
        String debugUrl = file_name;
        String waspLocation = Configurator.getWaspLocation();
        if (waspLocation != null) {
          try {
            debugUrl = waspLocation + '/' + file_name;
            URL fileUrl = new URL(debugUrl);
            debugUrl = fileUrl.getFile();
          } catch (MalformedURLException e) {
            log.error("Debug file can't be created", e);
            chain.remove(seq_index);
            return;
          }
        }

        try {
          debugDescriptor = new File(debugUrl);

          debugFile = new FileOutputStream(debugUrl, true);
        } catch (FileNotFoundException e) {
          log.error("Debug file can't be created", e);
          chain.remove(seq_index);
          return;
        }
        state = 0;
      }
    }

    // Each call starts the call context at state 0. When an endpoint context exists,
    // getDebugFileState reads this value, so the first dump of the call writes a banner even if
    // the endpoint's state was left at 1 or 2.
    Current.getCallContext().getContextData().put(debugFileStateKey,
        new Integer(0));

    // embed debugger instead of input stream and output stream

    InputMessage in = connection.getInputMessage();

    if (in != null) {
      // After the replacement, anything read from or written to these messages passes through the
      // dump methods.
      connection.setInputMessage(new DebugInputMessage(in, connection.getURI()));
    }

    OutputMessage out = connection.getOutputMessage();

    if (out != null) {
      connection.setOutputMessage(new DebugOutputMessage(out, connection.getURI()));
    }

  }

  /**
   * Input wrapper that copies each block returned by the wrapped message into the dump. The
   * headers field holds headers captured at a part boundary; they are dumped once, with the next
   * data, and then cleared, so they appear only before the first block of a part.
   */
  class DebugInputMessage extends InputMessageWrapper {
    private URI uri;

    private Map headers;

    /**
     * The first nextPart call writes no NEXT PART line, because getMultipartType has already
     * labelled the first part.
     */
    private boolean firstPart = true;

    public DebugInputMessage(InputMessage original, URI uri) {
      super(original);
      this.uri = uri;
    }

    /**
     * Reads the next block of data from this input stream.
     */
    public int read(byte b[]) throws IOException {
      int len = -1;

      // Only data actually returned is dumped; at end of stream (-1) nothing is written and any
      // pending headers stay.
      if ((len = super.read(b)) >= 0) {
        dumpInput(b, 0, len, headers, uri);
        headers = null;
      }
      return len;
    }

    /**
     * Reads the next block of data from this input stream.
     */
    public int read(byte b[], int off, int len) throws IOException {
      int err = -1;

      if ((err = super.read(b, off, len)) >= 0) {
        dumpInput(b, off, err, headers, uri);
        headers = null;
      }

      return err;
    }

    /**
     * Reads the next byte of data from the input stream.
     */
    public int read() throws IOException {
      byte b[] = new byte[1];
      int err = -1;

      // The single byte is dumped as a one-element array; end of stream (-1) is returned without a
      // dump.
      if ((err = super.read()) >= 0) {
        b[0] = (byte) err;
        dumpInput(b, 0, 1, headers, uri);
        headers = null;
      }
      return err;
    }

    public boolean nextPart() throws IOException {
      boolean result = false;

      if (firstPart) {
        firstPart = false;
        result = super.nextPart();
      } else {
        // At later boundaries, pending headers and a NEXT PART line are written, then the new
        // part's headers are read to go with its first data block. When there is no further part,
        // headers stay null.
        dumpPart(headers);
        headers = null;
        result = super.nextPart();
        if (result) {
          headers = readHeaders();
        }
      }
      return result;
    }

    public void close() throws IOException {
      // Pending headers and a CLOSE line are written, which also resets the state to 0, before the
      // wrapped message is closed.
      dumpClose(headers);
      headers = null;
      super.close();
    }

    public String getMultipartType() throws IOException {
      // Headers read before the call are dumped with a FIRST PART label when a multipart type is
      // returned; headers read after it are held for the first data block.
      headers = readHeaders();
      String result = super.getMultipartType();

      if (result != null) {
        dumpInput(null, 0, 0, headers, uri);
        headers = readHeaders();
      }

      return result;
    }

    public long skip(long n) throws IOException {
      // Reads instead of skipping, so skipped bytes also appear in the dump. The buffer is at most
      // n bytes and at most lineLength bytes long.
      byte b[] = new byte[(int) Math.max(0, Math.min(n, lineLength))];
      n = -1;

      // A negative read leaves n at -1, so 0 is reported as skipped. For example, skip(500) reads
      // at most 80 bytes and returns the count actually read.
      if ((n = super.read(b)) >= 0) {
        dumpInput(b, 0, (int) n, headers, uri);
        headers = null;
      }

      return Math.max(n, 0);
    }

    /**
     * Copies the current header names and their string values into a new map; returns null when
     * the wrapped message reports no header names.
     */
    private Map readHeaders() throws IOException {
      Map headers = null;

      Set names = getHeaderNames();

      if (names == null) {
        return null;
      } else {
        headers = new HashMap(names.size());

        Iterator i = names.iterator();
        while (i.hasNext()) {
          String name = (String) i.next();

          headers.put(name, getStringHeader(name));
        }
      }
      return headers;
    }
  }

  /**
   * Output wrapper that dumps each block before passing it on. Header setters collect lower-cased
   * names and values into headers, which are written ahead of the next dumped data, part line or
   * close line and then cleared.
   */
  class DebugOutputMessage extends OutputMessageWrapper {
    private URI uri;

    private Map headers;

    public DebugOutputMessage(OutputMessage original, URI uri) {
      super(original);
      this.uri = uri;
    }

    /**
     * Writes a byte to the output stream.
     */
    public void write(int b) throws IOException {
      byte barray[] = new byte[1];

      barray[0] = (byte) b;
      // Because the dump happens first, the bytes reach the debug file even if the wrapped write
      // then throws.
      dumpOutput(barray, 0, 1, headers, uri);
      headers = null;
      super.write(b);
    }

    /**
     * Writes <code>b.length</code> bytes to the output stream.
     */
    public void write(byte b[]) throws IOException {
      dumpOutput(b, 0, b.length, headers, uri);
      headers = null;
      super.write(b);
    }

    /**
     * Writes <code>len</code> bytes from the specified byte array starting at
     * offset <code>off</code> to the output stream.
     */
    public void write(byte b[], int off, int len) throws IOException {
      dumpOutput(b, off, len, headers, uri);
      headers = null;
      super.write(b, off, len);
    }

    public void nextPart() throws IOException {
      dumpPart(headers);
      headers = null;
      super.nextPart();
    }

    public void close() throws IOException {
      dumpClose(headers);
      headers = null;
      super.close();
    }

    public void setContentType(String type) {
      if (headers == null) {
        // The map is created lazily and recreated after each dump clears it; the lower-case
        // "content-type" key matches what setStringHeader stores.
        headers = new HashMap(13);
      }
      headers.put("content-type", type);
      super.setContentType(type);
    }

    public void setStringHeader(String name, String value) {
      if (headers == null) {
        headers = new HashMap(13);
      }
      headers.put(name.toLowerCase(), value);
      super.setStringHeader(name, value);
    }

    public void setIntHeader(String name, int value) {
      if (headers == null) {
        headers = new HashMap(13);
      }
      headers.put(name.toLowerCase(), String.valueOf(value));
      super.setIntHeader(name, value);
    }

    public void setDateHeader(String name, long value) {
      if (headers == null) {
        headers = new HashMap(13);
      }
      // Dates are recorded in the text form built by Headers.createDate, not as the raw long.
      headers.put(name.toLowerCase(), Headers.createDate(value));
      super.setDateHeader(name, value);
    }

    public void setMultipartType(String type) throws IOException {
      // A non-null multipart type is dumped at once, together with pending headers and a FIRST
      // PART label; a null type is only passed on.
      if (type != null) {
        if (headers == null) {
          headers = new HashMap(13);
        }
        headers.put("content-type", type);
        dumpOutput(null, 0, 0, headers, uri);
        headers = null;
      }
      super.setMultipartType(type);
    }

  }

  /**
   * Method cleans debuging messages from file.
   *
   * @throws IOException If an error catch when try read file.
   */
  public synchronized void cleanFile(String uri) throws IOException {

    // With an open stream the file is truncated: the stream is closed, reopened without append,
    // and the new stream is stored where the old one was.
    FileOutputStream debugFile = getDebugFile(uri);
    File debugDescriptor = getDebugDescriptor(uri);

    if (debugFile != null) {
      debugFile.close();

      debugFile = new FileOutputStream(debugDescriptor);
      setDebugFile(uri, debugFile);
    } else // no open debug file, delete the file on disk
    {
      // With no open stream, the file at its default location is deleted instead. That location is
      // chosen as intercept chooses it, or the WASP location plus debug.txt without an endpoint.
      ServiceEndpointContext ctx = null;
      ServiceEndpoint se = Registry.getServiceEndpoint(uri);

      if ((uri != null) && (se != null)) {
        ctx = se.getContext();
      }

      String length;
      if (ctx != null) {
        length = ctx.getServiceEndpoint().getServiceInstance().getResource(
            "/");
        if (length == null) {
          String path = ctx.getServiceEndpoint().getPath();
          if (dirPath != null) {
            length = new File(dirPath).toURL().toExternalForm()
                + "/debug" + path.replace('/', '_') + ".txt";
          } else {
            length = Wasp.getWaspLocation() + "/debug"
                + path.replace('/', '_') + ".txt";
          }
        } else {
          length += "/debug.txt";
        }
      } else {
        Configurator config = (Configurator) Context.getInstance(
            "org.garnetor.config.Configurator");

        length = Configurator.getWaspLocation() + "/debug.txt";
      }
      // A MalformedURLException is an IOException, so a bad location reaches the caller rather
      // than being logged; a missing file just makes delete return false.
      URL fileUrl = new URL(length);
      String filePath = fileUrl.getFile();
      File fileToDelete = new File(filePath);
      fileToDelete.delete();
    }

  }

  /**
   * With a registered endpoint for uri, the descriptor is taken from its context data, then from
   * the current call context, else null. A null or unregistered uri returns the field.
   */
  private File getDebugDescriptor(String uri) {
    ServiceEndpointContext ctx = null;
    ServiceEndpoint se = Registry.getServiceEndpoint(uri);

    if ((uri != null) && (se != null)) {
      ctx = se.getContext();
    }

    File retValue;
    if (ctx != null) {
      Map ctx_data = ctx.getContextData();

      retVal :
      {
        // The labelled block exits on the first hit; falling through means neither map had an
        // entry.
        if ((retValue = (File) ctx_data.get(debugDescriptorKey)) != null) {
          break retVal;
        } else {
          CallContext callCtx = Current.getCallContext();
          if (callCtx != null) {
            if ((retValue = (File) callCtx.getContextData().get(
                debugDescriptorKey)) != null) {
              break retVal;
            }
          }
        }
        retValue = null;
      }
    } else {
      retValue = debugDescriptor;
    }
    return retValue;
  }

  private FileOutputStream getDebugFile(String uri) {
    ServiceEndpoint se = Registry.getServiceEndpoint(uri);

    // Unlike getDebugDescriptor, a null or unregistered uri falls back to the current endpoint
    // context before the field; the dump methods pass null to reach the current endpoint's stream.
    ServiceEndpointContext ctx = Current.getServiceEndpointContext();
    if ((uri != null) && (se != null)) {
      ctx = se.getContext();
    }

    FileOutputStream retValue;
    if (ctx != null) {
      Map ctx_data = ctx.getContextData();

      retVal :
      {
        if ((retValue = (FileOutputStream) ctx_data.get(debugFileKey)) != null) {
          break retVal;
        } else {
          CallContext callCtx = Current.getCallContext();
          if (callCtx != null) {
            if ((retValue = (FileOutputStream) callCtx.getContextData().get(
                debugFileKey)) != null) {
              break retVal;
            }
          }
        }
        retValue = null;
      }
    } else {
      retValue = debugFile;
    }
    return retValue;
  }

  /**
   * A non-null uri must be registered, since its endpoint is dereferenced directly. A null uri
   * uses the current endpoint context, or the field when there is none.
   */
  private void setDebugFile(String uri, FileOutputStream debugFile) {
    ServiceEndpointContext ctx = Current.getServiceEndpointContext();
    if (uri != null) {
      ctx = Registry.getServiceEndpoint(uri).getContext();
    }
    if (ctx != null) {
      Map ctx_data = ctx.getContextData();
      ctx_data.put(debugFileKey, debugFile);
      CallContext callCtx = Current.getCallContext();
      if (callCtx != null) {
        callCtx.getContextData().put(debugFileKey, debugFile);
      }
    } else {
      this.debugFile = debugFile;
    }
  }

  /**
   * When both exist, the call context's state takes precedence over the endpoint's; that is the
   * value intercept resets to 0 on each call. The entry must be present, because it is unboxed
   * directly.
   */
  private int getDebugFileState() {
    ServiceEndpointContext ctx = Current.getServiceEndpointContext();

    if (ctx != null) {
      CallContext callCtx = Current.getCallContext();

      if (callCtx != null) {
        return ((Integer) callCtx.getContextData().get(debugFileStateKey)).intValue();
      } else {
        Map ctx_data = ctx.getContextData();
        return ((Integer) ctx_data.get(debugFileStateKey)).intValue();
      }
    } else {
      return state;
    }
  }

  /**
   * Writes the endpoint data or the field, and also the call context when one exists, so
   * getDebugFileState sees the new value whichever source it reads.
   */
  private void setStates(int state) {
    ServiceEndpointContext ctx = Current.getServiceEndpointContext();
    if (ctx != null) {
      Map ctx_data = ctx.getContextData();
      ctx_data.put(debugFileStateKey, new Integer(state));
    } else {
      this.state = state;
    }
    CallContext callCtx = Current.getCallContext();
    if (callCtx != null) {
      callCtx.getContextData().put(debugFileStateKey, new Integer(state));
    }
  }

  /**
   * Method will make formated line in debug file.
   *
   * @param debugFile  OutputDebug stream which is allways open.
   * @param label      Label of debugging message.
   * @param beginLabel If is true, then write new line.
   * @throws IOException If an error catch when try write in file.
   */
  private void dumpLine(FileOutputStream debugFile, String label,
      boolean beginLabel) throws IOException {
    // Pads to a fixed width. For example, with label "CLOSE" and beginLabel true: length 84,
    // "\r\n==== CLOSE" is 12 chars, one space makes 13, then 84-2-13=69 '=' follow, so the visible
    // line is 80 chars wide. A label too long for the width gets no padding.
    int length = lineLength + 2;
    if (beginLabel)
      length += 2;

    StringBuffer label_all = new StringBuffer(length);
    int label_length;

    if (beginLabel)
      label_all.append("\r\n");

    label_all.append("==== ");
    label_all.append(label);
    label_length = label_all.length();

    if (label_length < (length - 3)) {
      label_all.append(" ");
      label_length++;
    }
    for (int i = 0; i < (length - 2 - label_length); i++) {
      label_all.append('=');
    }
    label_all.append("\r\n");
    // The banner is encoded as UTF-8 whatever the platform charset, while message bytes are dumped
    // as they are.
    debugFile.write((new String(label_all)).getBytes("UTF-8"));
  }

  private synchronized void dumpInput(byte b[], int off, int len, Map headers,
      URI uri) throws IOException {

    // A null uri makes getDebugFile use the current endpoint context, or the field when there is
    // none.
    FileOutputStream debugFile = getDebugFile(null);
    int local_state = getDebugFileState();

    // A banner is written only when switching into input (state not 1), so consecutive reads run
    // together under one INPUT line carrying the URI and the current date and time.
    if (local_state != 1) {
      setStates(1);
      DateFormat dateFormat;
      String local_label;

      dateFormat = DateFormat.getInstance();
      local_label = " ==== " + dateFormat.format((new GregorianCalendar()).getTime()) + " ";
      local_label = "INPUT ==== " + uri.toExternalForm() + local_label;

      dumpLine(debugFile, local_label, true);
    }
    // Message headers.
    if (headers != null) {
      (new Headers(headers)).write(new WriteLine(debugFile));
    }
    // Buffer or label.
    if (b == null) {
      // A null buffer marks a multipart start reported by getMultipartType.
      dumpLine(debugFile, "FIRST PART", false);
    } else {
      debugFile.write(b, off, len);
    }
  }

  private synchronized void dumpOutput(byte b[], int off, int len, Map headers,
      URI uri) throws IOException {

    FileOutputStream debugFile = getDebugFile(null);
    int local_state = getDebugFileState();

    // Mirrors dumpInput with state 2 and an OUTPUT banner that has no timestamp; each switch
    // between directions writes a new banner.
    if (local_state != 2) {
      setStates(2);
      String label;
      label = "OUTPUT ==== " + uri.toExternalForm();

      dumpLine(debugFile, label, true);
    }
    // Message headers.
    if (headers != null) {
      (new Headers(headers)).write(new WriteLine(debugFile));
    }
    // Buffer or label.
    if (b == null) {
      dumpLine(debugFile, "FIRST PART", false);
    } else {
      debugFile.write(b, off, len);
    }
  }

  private synchronized void dumpPart(Map headers) throws IOException {

    FileOutputStream debugFile = getDebugFile(null);
    // Message headers.
    if (headers != null) {
      (new Headers(headers)).write(new WriteLine(debugFile));
    }

    // A part line does not change the state, so the next part's data continues under the current
    // banner.
    dumpLine(debugFile, "NEXT PART", true);
  }

  private synchronized void dumpClose(Map headers) throws IOException {
    FileOutputStream debugFile = getDebugFile(null);
    if (headers != null) {
      (new Headers(headers)).write(new WriteLine(debugFile));
    }

    dumpLine(debugFile, "CLOSE", true);
    // Resetting to 0 makes the next dump in either direction begin with a new banner.
    setStates(0);
  }
}
