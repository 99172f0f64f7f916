package com.garnetor.wasp.interceptor;

import com.garnetor.debug.Category;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.garnetor.config.Configurable;
import org.garnetor.transport.Connection;
import org.garnetor.transport.InputMessage;
import org.garnetor.transport.InputMessageWrapper;
import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.OutputMessageWrapper;
import org.garnetor.wasp.WaspInternalException;
import org.garnetor.wasp.interceptor.InterceptorChain;
import org.garnetor.wasp.interceptor.TransportInterceptor;
import org.garnetor.webservice.CallContext;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceInstance;

/**
 * <p>
 * Interceptor which transforms the input and output XML messages with XSL stylesheets.
 * </p>
 *
 * <p>
 * The stylesheets are taken, in this order:
 * <ul>
 * <li>from the streams given to the constructor,</li>
 * <li>from the interceptor configuration ({@link XSLTInterceptorConfig}),</li>
 * <li>on the server side from the "in.xsl" and "out.xsl" files of the service package,</li>
 * <li>on the client side from the "in.xsl" and "out.xsl" resources on the classpath.</li>
 * </ul>
 * </p>
 *
 * <p>
 * On the client side, configured stylesheets are looked up relative to the reference location
 * of the configurable stored in the <code>CallContext</code> under "wasp.client.configurable".
 * </p>
 *
 * <p>The XSL files can use following parameters:</p>
 *
 * <p>{@linkplain #CONTEXT_PATH}
 * <ul>
 *  <li><code>connection.getURI().getContextPath()</code></li>
 * </ul>
 * </p>
 *
 * <p>
 * {@linkplain #LOCATION}
 * <ul>
 *  <li><code>connection.getURI().getLocation()</code></li>
 * </ul>
 * </p>
 *
 *
 * <p>{@linkplain #PATH}
 * <ul>
 *  <li><code>connection.getURI().getPath()</code></li>
 * </ul>
 * </p>
 *
 * <p>{@linkplain #URI}
 * <ul>
 *  <li><code>{@link Connection#getURI()}</code> (its external form for the output message)</li>
 * </ul>
 * </p>
 */
public class XSLTInterceptor implements TransportInterceptor {

  private static final String className = "com.garnetor.wasp.interceptor.XSLTInterceptor";

  private static final Category log =
  Category.getCategory(className);

  private TransformerFactory tFactory = restrictExternalAccess(TransformerFactory.newInstance());

  // transformers from the service packages, keyed by file path
  private Map transformers = new HashMap();

  /** Name of input XSL file */
  private static final String IN_XSL_FILE = "in.xsl";

  /** Name of output XSL file */
  private static final String OUT_XSL_FILE = "out.xsl";

  /** XSL parameter which contains the URI of the connection. */
  private static final String URI      = "PARAM_URI";

  /** XSL parameter which contains service path */
  private static final String PATH        = "PARAM_PATH";

  /** XSL parameter which contains context path */
  private static final String CONTEXT_PATH    = "PARAM_CONTEXT_PATH";

  /** XSL parameter which contains service location */
  private static final String LOCATION      = "PARAM_LOCATION";

  // transformer for in message, given to the constructor
  private Transformer runtimeInTransformer = null;
  // transformer for out message, given to the constructor
  private Transformer runtimeOutTransformer = null;
  // flag, that runtime transformer is initialized
  private boolean useRuntimeConfiguration = false;

  // configuration transformer, in message
  private Transformer configInTransformer = null;
  // configuration transformer, out message
  private Transformer configOutTransformer = null;
  // flag, that configuration transformer is initialized
  private boolean useConfigConfiguration = false;

  // classpath transformer for client side, in message
  private Transformer classpathInTransformer = null;
  // classpath transformer for client side, out message
  private Transformer classpathOutTransformer = null;
  // flag, that classpath transformer is initialized
  private boolean useClasspathConfiguration = false;

  /**
   * Intercepts connection - message transfer.
   *
   * @param connection connection (message)
   * @param chain Chain of interceptors used for processing.
   * @param position Position in chain (position of this interceptor).
   * @exception IOException if an I/O exception has occurred
   */
  public void intercept(Connection connection,
    InterceptorChain chain, int position) throws IOException {

    // Sources are checked in a fixed order, first match wins: constructor streams, then
    // configuration, then service package files or classpath resources. A null transformer for one
    // direction leaves that direction untouched and is not filled in from a later source.
    Transformer inputTransformer = null;
    Transformer outputTransformer = null;
    // transformers given to the constructor or by configuration
    if (useRuntimeConfiguration) {
        inputTransformer = runtimeInTransformer;
        outputTransformer = runtimeOutTransformer;
    } else if (useConfigConfiguration) {
        inputTransformer = configInTransformer;
        outputTransformer = configOutTransformer;
    } else {
        // for server
        if (Current.getProcessingType() == Current.SERVER_PROCESSING) {

            try {
                inputTransformer = getPackageTransformer(IN_XSL_FILE);
            }
            catch (MalformedURLException e) {
                log.error("Cannot find input stylesheet", e);
                // remove interceptor which is causing error to prevent repeating the same error
                chain.remove(position);
                return;
            }
            catch (TransformerConfigurationException e) {
                log.error("Cannot create input transformer", e);
                // remove interceptor which is causing error to prevent repeating the same error
                chain.remove(position);
                return;
            }

            try {
                outputTransformer = getPackageTransformer(OUT_XSL_FILE);
            }
            catch (MalformedURLException e) {
                log.error("Cannot find output stylesheet", e);
                // remove interceptor which is causing error to prevent repeating the same error
                chain.remove(position);
                return;
            }
            catch (TransformerConfigurationException e) {
                log.error("Cannot create output transformer", e);
                // remove interceptor which is causing error to prevent repeating the same error
                chain.remove(position);
                return;
            }
        } else {
            // for client without configuration
            if (useClasspathConfiguration) {
                inputTransformer = classpathInTransformer;
                outputTransformer = classpathOutTransformer;
            }
        }
    }

    // The parameters are kept with each wrapped message and set on the shared transformer, under
    // its lock, when the wrapped message is transformed, not here.
    if (connection.getInputMessage() != null && inputTransformer != null) {
      XSLTInputMessage inputMessage = new XSLTInputMessage(connection.getInputMessage(), inputTransformer);
      inputMessage.parameters.put(URI, connection.getURI());
      inputMessage.parameters.put(PATH, orEmpty(connection.getURI().getPath()));
      inputMessage.parameters.put(CONTEXT_PATH, orEmpty(connection.getURI().getContextPath()));
      inputMessage.parameters.put(LOCATION, orEmpty(connection.getURI().getLocation()));
      connection.setInputMessage(inputMessage);
    }
    if (connection.getOutputMessage() != null && outputTransformer != null) {
      XSLTOutputMessage outputMessage = new XSLTOutputMessage(connection.getOutputMessage(), outputTransformer);
      // The input side passes the URI object; here its external form is passed as a String.
      outputMessage.parameters.put(URI, connection.getURI().toExternalForm());
      outputMessage.parameters.put(PATH, orEmpty(connection.getURI().getPath()));
      outputMessage.parameters.put(CONTEXT_PATH, orEmpty(connection.getURI().getContextPath()));
      outputMessage.parameters.put(LOCATION, orEmpty(connection.getURI().getLocation()));
      connection.setOutputMessage(outputMessage);

    }
  }

  /**
   * Creates interceptor for processing input and output messages.
   * The stylesheets are set up by {@link #load(Configurable)}.
   */
  public XSLTInterceptor() {
  }

  /**
   * Creates interceptor for processing input and output messages.
   * If the constructor is used then
   * {@link XSLTInterceptorConfig} is
   * ignored. Usually used in client applications.
   *
   * @param inputXSL  input transformation style sheet
   * @param outputXSL output transformation style sheet
   */
  public XSLTInterceptor(InputStream inputXSL, InputStream outputXSL)
  throws TransformerConfigurationException {

    // created at a runtime
    useRuntimeConfiguration = true;

    if (inputXSL != null) {
    runtimeInTransformer = tFactory.newTransformer(new StreamSource(inputXSL));
    log.info("Input XSL Transformer is initialized from constructor at runtime");
    }

    if (outputXSL != null) {
    runtimeOutTransformer = tFactory.newTransformer(new StreamSource(outputXSL));
    log.info("Output XSL Transformer is initialized from constructor at runtime");
    }

  }

  /**
   * Creates interceptor for processing input and output messages.
   * If the constructor is used then
   * {@link XSLTInterceptorConfig} is
   * ignored. Usually used in client applications.
   *
   * @param inputXSL   input transformation style sheet
   * @param outputXSL  output transformation style sheet
   * @param transformerFactory Name of the class used as Transformer factory.
   *                  Can be null.
   * @param parserFactory Name of the class used as parser factory.
   *                  Can be null.
   * @param documentBuilderFactory Name of the class used as DocumentBuilder factory.
   *                  Can be null.
   */
  public XSLTInterceptor(InputStream inputXSL, InputStream outputXSL,
         String transformerFactory,
         String parserFactory,
         String documentBuilderFactory)
  throws TransformerConfigurationException {

    // These JAXP properties are global to the JVM, so they are set only around
    // TransformerFactory.newInstance() and written back in the finally block. The old values are
    // read even for properties that are not changed, so each one can be put back.
    boolean newFactory = false;
    String originalTransformerFactory = null;
    String originalParserFactory = null;
    String originalDocumentBuilderFactory = null;
    try {
      if (transformerFactory != null) {
        originalTransformerFactory = System.setProperty("javax.xml.transform.TransformerFactory", transformerFactory);
        newFactory = true;
      } else {
        originalTransformerFactory = System.getProperty("javax.xml.transform.TransformerFactory");
      }
      if (parserFactory != null) {
        originalParserFactory = System.setProperty("javax.xml.parsers.SAXParserFactory", parserFactory);
        newFactory = true;
      } else {
        originalParserFactory = System.getProperty("javax.xml.parsers.SAXParserFactory");
      }
      if (documentBuilderFactory != null) {
        originalDocumentBuilderFactory = System.setProperty("javax.xml.parsers.DocumentBuilderFactory", documentBuilderFactory);
        newFactory = true;
      } else {
        originalDocumentBuilderFactory = System.getProperty("javax.xml.parsers.DocumentBuilderFactory");
      }
      // Only a named factory replaces the default factory from the field initializer. This must
      // come before the stylesheets below are compiled, so they use the new factory.
      if (newFactory) {
        tFactory = restrictExternalAccess(TransformerFactory.newInstance());
      }
    } finally {
      if (originalTransformerFactory != null) {
        System.setProperty("javax.xml.transform.TransformerFactory", originalTransformerFactory);
      } else if (transformerFactory != null) {
        System.clearProperty("javax.xml.transform.TransformerFactory");
      }
      if (originalParserFactory != null) {
        System.setProperty("javax.xml.parsers.SAXParserFactory", originalParserFactory);
      } else if (parserFactory != null) {
        System.clearProperty("javax.xml.parsers.SAXParserFactory");
      }
      if (originalDocumentBuilderFactory != null) {
        System.setProperty("javax.xml.parsers.DocumentBuilderFactory", originalDocumentBuilderFactory);
      } else if (documentBuilderFactory != null) {
        System.clearProperty("javax.xml.parsers.DocumentBuilderFactory");
      }
    }

    // created at a runtime
    useRuntimeConfiguration = true;

    // A null stream leaves that direction without a transformer, and useRuntimeConfiguration still
    // hides every other source for it.
    if (inputXSL != null) {
      runtimeInTransformer = tFactory.newTransformer(new StreamSource(inputXSL));
      log.info("Input XSL Transformer is initialized from constructor at runtime");
    }

    if (outputXSL != null) {
      runtimeOutTransformer = tFactory.newTransformer(new StreamSource(outputXSL));
      log.info("Output XSL Transformer is initialized from constructor at runtime");
    }

  }

  /**
   * Loads interceptor.
   *
   * @param c configuration of the interceptor.
   * @exception WaspInternalException when internal problem is encountered.
   */
  public void load(Configurable c) throws WaspInternalException {
    try {

    // get configuration files
    XSLTInterceptorConfig config = (XSLTInterceptorConfig)c.narrow(XSLTInterceptorConfig.class);

    // configure interceptor if configuration is present
    if (config != null) {
        // Same property handling as the factory constructor: each JAXP property is changed only
        // while the new factory is created, and the previous value is put back afterwards.
        boolean newFactory = false;
        String originalTransformerFactory = null;
        String originalParserFactory = null;
        String originalDocumentBuilderFactory = null;
        String transformerFactory = null;
        String parserFactory = null;
        String documentBuilderFactory = null;
        try {
            // first process Factory cofiguration
            // Any exception from a config getter means the value is absent, so a broken entry is
            // ignored the same way as a missing one.
            try {
                transformerFactory = config.getTransformerFactory();
            } catch (Exception e) {
                // possibly there is no assertion TransformerFactory (just check if the assertion exists)
                transformerFactory = null;
            }

            if (transformerFactory != null) {
                originalTransformerFactory = System.setProperty("javax.xml.transform.TransformerFactory", transformerFactory);
                newFactory = true;
            } else {
                originalTransformerFactory = System.getProperty("javax.xml.transform.TransformerFactory");
            }

            try {
                parserFactory = config.getParserFactory();
            } catch (Exception e) {
                // possibly there is no assertion ParserFactory (just check if the assertion exists)
                parserFactory = null;
            }

            if (parserFactory != null) {
                originalParserFactory = System.setProperty("javax.xml.parsers.SAXParserFactory", parserFactory);
                newFactory = true;
            } else {
                originalParserFactory = System.getProperty("javax.xml.parsers.SAXParserFactory");
            }

            try {
                documentBuilderFactory = config.getDocumentBuilderFactory();
            } catch (Exception e) {
                // possibly there is no assertion DocumentBuilderFactory (just check if the assertion exists)
                documentBuilderFactory = null;
            }

            if (documentBuilderFactory != null) {
                originalDocumentBuilderFactory = System.setProperty("javax.xml.parsers.DocumentBuilderFactory", documentBuilderFactory);
                newFactory = true;
            } else {
                originalDocumentBuilderFactory = System.getProperty("javax.xml.parsers.DocumentBuilderFactory");
            }
            if (newFactory) {
                tFactory = restrictExternalAccess(TransformerFactory.newInstance());
            }
        } finally {
            if (originalTransformerFactory != null) {
              System.setProperty("javax.xml.transform.TransformerFactory", originalTransformerFactory);
            } else if (transformerFactory != null) {
              System.clearProperty("javax.xml.transform.TransformerFactory");
            }
            if (originalParserFactory != null) {
              System.setProperty("javax.xml.parsers.SAXParserFactory", originalParserFactory);
            } else if (parserFactory != null) {
              System.clearProperty("javax.xml.parsers.SAXParserFactory");
            }
            if (originalDocumentBuilderFactory != null) {
              System.setProperty("javax.xml.parsers.DocumentBuilderFactory", originalDocumentBuilderFactory);
            } else if (documentBuilderFactory != null) {
              System.clearProperty("javax.xml.parsers.DocumentBuilderFactory");
            }
        }

        // then process In XSL
        String inputXSL = null;
        try {
            inputXSL = config.getInputXSL();
        } catch (Exception e) {
            // possibly there is no assertion InputXSL (just check if the assertion exists)
            inputXSL = null;
        }

        if (inputXSL != null) {
            // The flag is set even when no file is found and the transformer stays null, so
            // intercept then does nothing for that direction and never falls back to the package
            // files or the classpath.
            useConfigConfiguration = true;
            if (Current.getProcessingType() == Current.SERVER_PROCESSING) {
                // server process
                configInTransformer = getConfigTransformer(inputXSL, "Input");
            } else {
                // client process
                configInTransformer = getClientConfigTransformer(inputXSL, "Input");
            }
        }

        // then process Out XSL
        String outputXSL = null;
        try {
            outputXSL = config.getOutputXSL();
        } catch (Exception e) {
            // possibly there is no assertion OutputXSL (just check if the assertion exists)
            outputXSL = null;
        }

        if (outputXSL != null) {
            useConfigConfiguration = true;

            if (Current.getProcessingType() == Current.SERVER_PROCESSING) {
                // server process
                configOutTransformer = getConfigTransformer(outputXSL, "Output");
            } else {
                // client process
                configOutTransformer = getClientConfigTransformer(outputXSL, "Output");
            }
        }
    }
    // if not configured on the client side, read config from classpath
    if (!useConfigConfiguration && Current.getProcessingType() == Current.CLIENT_PROCESSING) {
        // configure interceptor from classpath

        ClassLoader classLoader = getClass().getClassLoader();
        // Classpath stylesheets are used only on the client side and only when the configuration
        // named no stylesheet; each resource is compiled once here. The resource is looked up a
        // second time for the log message.
        InputStream inputXSL = classLoader.getResourceAsStream(IN_XSL_FILE);
        if (inputXSL != null) {
            try {
            useClasspathConfiguration = true;
            classpathInTransformer = tFactory.newTransformer(new StreamSource(inputXSL));
            log.info("Input XSL Transformer is initialized from classpath by " + classLoader.getResource(IN_XSL_FILE).toExternalForm());
            } finally {
                closeQuietly(inputXSL);
            }
        }
        InputStream outputXSL = classLoader.getResourceAsStream(OUT_XSL_FILE);
        if (outputXSL != null) {
            try {
            useClasspathConfiguration = true;
            classpathOutTransformer = tFactory.newTransformer(new StreamSource(outputXSL));
            log.info("Output XSL Transformer is initialized from classpath by " + classLoader.getResource(OUT_XSL_FILE).toExternalForm());
            } finally {
                closeQuietly(outputXSL);
            }
        }

    }
    } catch(TransformerConfigurationException e) {
    // Any stylesheet compile error from configuration or classpath fails the whole load.
    throw new WaspInternalException(e);
    }
  }

  /**
   * Returns the value, or "" for null: a transformer takes no null parameter value (a URI
   * without a context path gives null).
   */
  private static String orEmpty(String value) {
    return (value == null) ? "" : value;
  }

  /**
   * Closes the stream, ignoring an I/O exception.
   */
  private static void closeQuietly(InputStream stream) {
    try {
      stream.close();
    } catch (IOException e) {
      // nothing more can be done
    }
  }

  /**
   * Sets the given parameters on the transformer.
   */
  private static void setParameters(Transformer transformer, Map parameters) {
    for (Iterator it = parameters.entrySet().iterator(); it.hasNext();) {
      Map.Entry entry = (Map.Entry)it.next();
      transformer.setParameter((String)entry.getKey(), entry.getValue());
    }
  }

  /**
   * Lets the interceptor do any cleanup before the removal or redeployment
   */
  public void destroy() {
  }

  /**
   * Disallows external DTDs in the documents parsed by transformers of the factory.
   *
   * @param factory the factory to restrict
   * @return the same factory
   */
  private static TransformerFactory restrictExternalAccess(TransformerFactory factory) {
    try {
      // If the factory rejects the attribute, the exception is swallowed and the factory is still
      // used, without the attribute.
      factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
    } catch (IllegalArgumentException e) {
      // the factory does not support the attribute
    }
    return factory;
  }

  /**
   * Get transformer object based on config.
   *
   * @param file configure file name
   * @param direction the name of direction
   * @return transformer object
   * @exception TransformerConfigurationException if the stylesheet cannot be compiled
   */
  private Transformer getConfigTransformer(String file, String direction)
  throws TransformerConfigurationException {

    Transformer transformer = null;
    ServiceInstance serviceInstance = Current.getServiceInstanceContext().getServiceInstance();
    // getResource returns a URL string. For example "file:/opt/svc/in.xsl" becomes the path
    // "/opt/svc/in.xsl". If the URL is malformed or the file does not exist, the configured name
    // itself is tried as a file path, relative to the working directory.
    String filePath = serviceInstance.getResource(file);
    if (filePath == null) {
        // there is no such resource
        return null;
    }
    try {
        URL url = new URL(filePath);
        filePath = url.getFile();
        // check if resource really exists
        File xslFile = new File(filePath);
        if (!xslFile.exists()) {
            filePath = null;
        }
    } catch (MalformedURLException e) {
        // some error happen - just skip this xsl file
        filePath = null;
    }
    // If neither path exists, null is returned. load still counts the configuration as used.
    if (filePath == null) {
        // not a valid URL or no such file, try to use the name as file
        filePath = file;
    }
    File xslFile = new File(filePath);
    if (xslFile.exists()) {
        transformer = tFactory.newTransformer(new StreamSource(xslFile));
        log.info(direction + " XSL Transformer is initialized from configuration by " + xslFile.getAbsolutePath());
    }


    return transformer;
  }

  /**
   * Get transformer object based on config.
   *
   * @param file configure file name
   * @param direction the name of direction
   * @return transformer object
   * @exception TransformerConfigurationException if the stylesheet cannot be compiled
   */
  private Transformer getClientConfigTransformer(String file, String direction)
  throws TransformerConfigurationException {

    Transformer transformer = null;
    CallContext context = CallContext.getInstance();
    if (context != null) {
        // get configurable
        Configurable configurable = (Configurable)context.get("wasp.client.configurable");
        if (configurable != null) {
            // resolve the file against the reference location of the configurable
            String filePath = configurable.getReferenceLocation() + "/" + file;
            try {
                URL url = new URL(filePath);
                filePath = url.getFile();
                // check if resource really exists
                File xslFile = new File(filePath);
                if (!xslFile.exists()) {
                    filePath = null;
                }
            } catch (MalformedURLException e) {
                // some error happen - just skip this xsl file
                filePath = null;
            }
            if (filePath == null) {
                // not a valid URL or no such file, try to use the name as file
                filePath = file;
            }
            File xslFile = new File(filePath);
            if (xslFile.exists()) {
                transformer = tFactory.newTransformer(new StreamSource(xslFile));
                log.info(direction + " XSL Transformer is initialized from configuration by " + xslFile.getAbsolutePath());
            }
        }
    }
    return transformer;
  }

  /**
   * Gets a transformer from the service package
   *
   * @param file Name of the file.
   * @return a transformer from the service package.
   */
  private Transformer getPackageTransformer(String file)
  throws TransformerConfigurationException, MalformedURLException {

  Transformer transformer = null;
  ServiceInstance serviceInstance = Current.getServiceInstanceContext().getServiceInstance();
  String filePath = serviceInstance.getResource(file);

    if (filePath == null) {
        // there is no such resource
    return null;
  }
    // Unlike the configuration lookup, a malformed resource URL is not caught here; it reaches
    // intercept, which removes this interceptor from the chain. For example "file:/srv/pkg/in.xsl"
    // gives the key and path "/srv/pkg/in.xsl".
    URL url = new URL(filePath);
    filePath = url.getFile();

    File xslFile = new File(filePath);

    // The cache stores null as well, so a missing file is looked up again on every call and is
    // compiled as soon as it appears; a cached transformer is dropped once its file disappears. A
    // file that is edited in place keeps its first compiled form.
    synchronized (transformers) {
    transformer = (Transformer)transformers.get(filePath);
    if (transformer == null) {
        // file is not cached
        if (xslFile.exists()) {
            // get from the file system
            transformer = tFactory.newTransformer(new StreamSource(xslFile));
        }
    } else {
        if (!xslFile.exists()) {
            // remove now obsolete transformer
            transformer = null;
        }
    }
    transformers.put(filePath, transformer);
    }

    return transformer;
  }

  /**
   * Transform incoming (input) message using XSL entry
   */
  private class XSLTInputMessage extends InputMessageWrapper {

    /** Is this the first part or not ? */
    private boolean firstPart = true;

    private boolean transformed = false;
    private ByteArrayInputStream transformedStream = null;
    // transformer
    private Transformer transformer = null;
    // parameters of this message for the transformer
    private Map parameters = new HashMap();

    /**
     * Creates a new instance of XSLTInputMessage
     *
     * @param message message to be transformed.
     * @param transfomer XSL transformer entry.
     */
    public XSLTInputMessage(InputMessage message, Transformer transfomer) {
      super(message);
      transformer = transfomer;
    }

    /**
     * Reads a subarray as a sequence of bytes.
     *
     * @param b the data to be read.
     * @param off the start offset in the data.
     * @param len the maximal number of bytes to read.
     * @return the total number of bytes read into the
     * buffer, or <code>-1</code> if there is no more data because the
     * end of the stream has been reached.
     * @exception IOException if an I/O exception has occured
     */
    public int read(byte b[], int off, int len) throws IOException {
      // Only the first part of a mixed message is transformed. Once nextPart has been called,
      // reads go straight to the wrapped message.
      if (firstPart && transformer != null) {
        if (!transformed) {
          // do transformation now
          transform();
          // This is set only after transform returns, so if transform throws, the next read tries
          // the transformation again.
          transformed = true;
        }
        if (transformedStream != null) {
          return transformedStream.read(b, off, len);
        }
      }
      return super.read(b, off, len);
    }

    /**
     * Reads the next byte of the data from the input.
     *
     * @return the next byte of data as an <code>int</code> in the range
     * <code>0</code> to <code>255</code> or
     * <code>-1</code> if the end of the stream is reached.
     * @exception IOException if an I/O exception is encountered.
     */
    public int read() throws IOException {
      if (firstPart && transformer != null) {
        if (!transformed) {
          // do transformation now
          transform();
          transformed = true;
        }
        if (transformedStream != null) {
          return transformedStream.read();
        }
      }
      return super.read();
    }

    /**
     * Reads an array as a sequence of bytes.
     * @param b The data to be read
     * @return the total number of bytes read into the
     * buffer, or <code>-1</code> if there is no more data because the end of the stream has been reached.
     * @exception IOException if an I/O exception has occured.
     */
    public int read(byte b[]) throws IOException {
      if (firstPart && transformer != null) {
        if (!transformed) {
          // do transformation now
          transform();
          transformed = true;
        }
        if (transformedStream != null) {
          return transformedStream.read(b);
        }
      }
      return super.read(b);
    }

    /**
     * Begin of a new part in mixed message.
     *
     * @exception IOException if an I/O exception has occured
     */
    public boolean nextPart() throws IOException {
      firstPart = false;
      return super.nextPart();
    }

    /**
     * Do the transformation now.
     *
     * @exception IOException if an I/O exception has occured
     */
    private void transform() throws IOException {
      try {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        StreamResult result = new StreamResult(outputStream);
        synchronized (transformer) {
          setParameters(transformer, parameters);
          transformer.transform(new StreamSource(
            getWrappedMessage()), result
          );
        }
        // The whole first part is read from the wrapped message and its result is held in memory.
        // Later reads are served from this buffer until it returns -1.
        transformedStream = new ByteArrayInputStream(outputStream.toByteArray());
      } catch(TransformerException e) {
        // Only the message text is kept; the TransformerException itself is not attached as the
        // cause.
        throw new IOException(e.getMessage());
      }
    }

  }

  /**
   * Transform outgoing (output) message using XSL entry
   */
  private class XSLTOutputMessage extends OutputMessageWrapper {
    /**
     * All first-part output is held in memory until close or nextPart. Only then is it transformed
     * and written to the wrapped message.
     */
    boolean firstPart = true;
    ByteArrayOutputStream bufferedStream = new ByteArrayOutputStream();
    ByteArrayOutputStream transformedStream = new ByteArrayOutputStream();
    Transformer transformer = null;
    Map parameters = new HashMap();

    /**
     * Constructor for class <code>XSLTOutputMessage</code>
     * @param message message to be transformed.
     * @param transformer XSL transformer entry.
     */
    public XSLTOutputMessage(OutputMessage message, Transformer transformer) {
      super(message);
      this.transformer = transformer;
    }

    /**
     * Writes a subarray of bytes into the message.
     * @param b the data to be written.
     * @param off the start offset in the data.
     * @param len the number of bytes that are written.
     *
     * @exception IOException if an I/O exception has occured.
     */
    public void write(byte b[], int off, int len) throws IOException {
      if (firstPart && transformer != null) {
        bufferedStream.write(b, off, len);
      } else {
        super.write(b, off, len);
      }
    }

    /**
     * Writes a byte into the message.
     * @param b the data to be written.
     * @exception IOException if an I/O exception has occured.
     */
    public void write(int b) throws IOException {
      if (firstPart && transformer != null) {
        bufferedStream.write(b);
      } else {
        super.write(b);
      }
    }

    /**
     * Writes array of bytes into the message.
     *
     * @param b the data to be written.
     * @exception IOException if an I/O exception has occured.
     */
    public void write(byte b[]) throws IOException {
      if (firstPart && transformer != null) {
        bufferedStream.write(b);
      } else {
        super.write(b);
      }
    }

    /**
     * Transforms the buffered output into the transformed stream.
     *
     * @exception IOException if an I/O exception has occured.
     */
    private void transform() throws IOException {
      try {
        // An empty buffer is not transformed, so a first part with no bytes writes nothing.
        if (bufferedStream.size() > 0) {
          StreamResult result = new StreamResult(transformedStream);
          synchronized (transformer) {
            setParameters(transformer, parameters);
            transformer.transform(new StreamSource(new ByteArrayInputStream(bufferedStream.toByteArray())), result);
          }
        }
      } catch(TransformerException e) {

        throw new IOException(e.getMessage());
      }
    }

    /**
     * Closes the mixed message and do transformation if message has single part.
     *
     * @exception IOException if an I/O exception has occured
     */
    public void close() throws IOException {
      if (firstPart && transformer != null) {
        // The flag is cleared before transforming, so a later close after nextPart, or a second
        // close, does not transform or write the first part again.
        firstPart = false;
        transform();
        // super.write goes to the wrapped message directly, bypassing the buffering in this class.
        super.write(transformedStream.toByteArray());
      }
      super.close();
    }

    /**
     * Begin of a new part in mixed message.
     *
     * @exception IOException if an I/O exception has occured
     */
    public void nextPart() throws IOException {
      if (firstPart && transformer != null) {
        // do transformation and flush buffered data
        firstPart = false;
        transform();
        super.write(transformedStream.toByteArray());
      }
      super.nextPart();
    }
  }
}
