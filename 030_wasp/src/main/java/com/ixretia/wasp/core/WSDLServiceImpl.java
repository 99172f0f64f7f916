package com.ixretia.wasp.core;

import com.garnetor.debug.Category;
import com.garnetor.transport.URIPathNormalizer;
import com.garnetor.wasp.server.DisabledServiceException;
import com.garnetor.wasp.server.ServiceConnector;
import com.garnetor.wsdl.util.WSDLUtil;
import com.ixretia.wasp.ServiceManagerImpl;
import com.ixretia.wasp.admin.PackageHelper;
import com.ixretia.wasp.webservice.Version;
import com.ixretia.wasp.webservice.VersionCollection;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.factory.WSDLFactory;
import javax.xml.namespace.QName;

import org.garnetor.transport.Connection;
import org.garnetor.transport.InputMessage;
import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.TransportMethod;
import org.garnetor.transport.URI;
import org.garnetor.transport.client.Endpoint;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.wsdl.WSDLRepository;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.PublishException;
import org.ixretia.wasp.webservice.RawService;
import org.xml.sax.SAXException;

/**
 * Represents the service at '/wsdl' path, where the wsdl is downloaded.
 *
 */
public class WSDLServiceImpl implements RawService {
  protected final static Category cat = Category.getCategory("com.ixretia.wasp.core.WSDLService");

  private WSDLFactory wsdlFactory;

  /**
   * Map<ServiceConnector, EndpointDefinitionCacheItem>
   */
  private Map endpointDefinitionCache = new WeakHashMap();

  /**
   * A system property that has to be set to "true" to allow redirecting get wsdl
   * requests to the "/wsdl" URI. It is disabled by default.
   */
  private final static String SSJ_WSDL_GET_USE_REDIRECT = "ssj.get.wsdl.use.redirect";

  public WSDLServiceImpl() throws WSDLException {
    final String factoryClass = "com.garnetor.wsdl.factory.WSDLFactoryImpl";
    wsdlFactory = WSDLFactory.newInstance(factoryClass);
  }

  /**
   * Sends serialized wsdl document of the webservice back to the client.
   *
   * @param connection the incoming connection
   */
  public void process(Connection connection) {
    URI uri = connection.getURI();
    String path = uri.getPath();
    OutputMessage out = connection.getOutputMessage();
    String serviceURI = uri.toExternalForm();

    try {
      String wsdlServicePath = Current.getServiceEndpointContext().getServiceEndpoint().getPath();

      if (wsdlServicePath.length() > 0 && wsdlServicePath.charAt(0) == '*') {
        wsdlServicePath = wsdlServicePath.substring(1);
      }

      String truncatedPath = path;
      String truncatedServiceURI = serviceURI;
      // cut query string out
      final int questionairePos = truncatedServiceURI.indexOf('?');
      String queryString = "";
      if ((questionairePos != -1)) {
        // file name contains ?
        if (questionairePos + 1 < truncatedServiceURI.length()) {
          queryString = truncatedServiceURI.substring(questionairePos + 1);
        }
        truncatedServiceURI = truncatedServiceURI.substring(0, questionairePos);
      }

      if (path.length() > wsdlServicePath.length() && path.endsWith(wsdlServicePath)) {
        // truncate "/wsdl"
        truncatedPath = path.substring(0, path.length() - wsdlServicePath.length());
        truncatedServiceURI =
          truncatedServiceURI.substring(0, truncatedServiceURI.length() - wsdlServicePath.length());
      }

      ServiceManagerImpl serviceManager = (ServiceManagerImpl) Context.getInstance("org.ixretia.wasp.webservice.IRegistry");
      ServiceConnector connector = serviceManager.getConnector(truncatedPath);

      if (
        connector == null &&
          truncatedPath.length() > 0 &&
          truncatedPath.lastIndexOf('/') != truncatedPath.length() - 1) {
        connector = serviceManager.getConnector(truncatedPath + '/');
        if (connector != null) {
          truncatedServiceURI = truncatedServiceURI + '/';
        }
      }
      String serviceURIPrefix = truncatedServiceURI;

      String requestedPath = null;
      String pathPrefix = null;

      if (
        connector == null ||
          (
            !path.endsWith("/wsdl") &&
              connector.getName().endsWith("*")
          )
      ) {
        // service not found for path, or  "/wsdl" is not in path and the service found is endpoint mapping
        connector = null;

        // try to find endpoint mapping
        int pos;
        for (int indexFrom = path.length() - 2;
          (pos = path.lastIndexOf('/', indexFrom)) != -1; indexFrom = pos - 1) {

          pathPrefix = path.substring(0, pos);
          if ("/".equals(pathPrefix) || pathPrefix.length() == 0) {
            break;
          }

          connector = serviceManager.getConnector(pathPrefix);
          if (connector != null) {
            serviceURIPrefix = createServiceURIPrefix(uri, pathPrefix);
            break;
          }

          pathPrefix = pathPrefix + '/';
          connector = serviceManager.getConnector(pathPrefix);
          if (connector != null) {
            serviceURIPrefix = createServiceURIPrefix(uri, pathPrefix);
            break;
          }
        }

        if (connector != null) {
          requestedPath = path.substring(pos);
        }
      }

      if (connector == null) {
        reportError(out, HttpURLConnection.HTTP_NOT_FOUND, "WSDL file not found: you are probably using bad lookup URL (it was \"" + serviceURI + "\").");
        return;
      }

      String definition;

      // the synchronization section is here to prevent doing WSDL
      // introspection for the last connector in parallel
      synchronized (connector) {
        definition = searchCache(connector, serviceURI);
        if (definition == null) {
          // wsdl not found in cache => go through all the cases

          // check whether requested specific ndpoint version and if not getting the wsdl for the newest endpoint
          String requestedVersion = null;
          ServiceConnector requestedConnector = null;
          boolean specificVersionRequest = false;

          VersionCollection olderVersions = connector.getOlderVersions();
          if (requestedPath != null && olderVersions.size() > 0) {
            int from = requestedPath.charAt(0) == '/' ? 1 : 0;
            int to = requestedPath.indexOf('/', from);
            if (to == -1) {
              to = requestedPath.length();
            }

            if (to > from) {
              requestedVersion = requestedPath.substring(from, to);

              if (requestedVersion.equals(connector.getServiceEndpoint().getVersion())) {
                requestedConnector = connector;
              } else {
                try {
                  requestedConnector =
                    (ServiceConnector) olderVersions.getSpecified(new Version(requestedVersion));
                } catch (NumberFormatException e) {
                  // invalid top level path, not valid version string
                }
              }

              if (requestedConnector != null) {
                connector = requestedConnector;
                specificVersionRequest = true;

                from = to;

                if (requestedPath.endsWith(wsdlServicePath)) {
                  to = requestedPath.length() - wsdlServicePath.length();
                } else {
                  to = requestedPath.length();
                }

                if (to - from <= 1 && (to - from != 1 || requestedPath.charAt(from) == '/')) {
                  pathPrefix = null;
                  requestedPath = null;
                } else {
                  requestedPath = requestedPath.substring(from);
                }
              }
            }
          }

          if (pathPrefix == null) {
            // this is generated webservice

            Definition def = null;

            try {
              if (!specificVersionRequest && olderVersions.size() != 0) {
                // wsdl for the service with versions -> create a composite wsdl with imports
                def = createVersionedWsdl(serviceManager, connector, serviceURIPrefix, olderVersions);

              } else {
                boolean wsdlGetBc = !usedCorrectWsdlUri(connector, path);

                if (wsdlGetBc && canUseRedirect(connection)) {
                  sendWsdlRedirect(connection, serviceURI);
                  return;
                }

                def =
                  serviceManager.getDefinition(
                    connector,
                    serviceURIPrefix,
                    true,
                    ("allheaders".equalsIgnoreCase(queryString)),
                    wsdlGetBc);
              }
            } catch (PublishException e) {
              reportErrorWsdlForEndpoint(out, serviceURI, e);
              return;
            } catch (ClassNotFoundException e) {
              reportErrorWsdlForEndpoint(out, serviceURI, e);
              return;
            }

            if (def == null) {
              String errMsg = "No WSDL found for: " + connector.getName() + " enpoint.";
              cat.error(errMsg);

              reportError(out, HttpURLConnection.HTTP_NOT_FOUND, errMsg);
              return;
            }

            definition = WSDLUtil.writeWSDL(def);

          } else {
            // this is WSDL resource    ( requestedPath != null );

            Definition def = null;

            // create service base WSDL object to get its documentBaseURI
            Definition serviceBaseWSDL = null;
            try {
              serviceBaseWSDL = serviceManager.getDefinition(connector, null, false);
            } catch (Exception e) {
              //giveup
            }
            String baseURI = "resource:";

            if (serviceBaseWSDL != null) {
              baseURI = serviceBaseWSDL.getDocumentBaseURI();

              // remove last file's name, or last path component as needed
              try {
                if (baseURI.startsWith("file:")) {
                  int lastSlash = Math.max(baseURI.lastIndexOf('/'), baseURI.lastIndexOf('\\'));
                  if (lastSlash != -1) {
                    baseURI = baseURI.substring(0, lastSlash);
                  }
                } else {
                  Endpoint bURI = new Endpoint(baseURI);
                  String basePath = bURI.getPath();
                  if (basePath != null) {
                    int lastSlash = basePath.lastIndexOf('/');
                    if (lastSlash != -1) {
                      bURI.setPath(basePath.substring(0, lastSlash));
                      baseURI = bURI.toExternalForm();
                    }
                  }
                }
              } catch (MalformedURLException abort) {
                // should not happen
              }
            }

            // get root path of the service
            String serviceRootPath = connector.getRootPath();

            // IF resource: {serviceRootPath}{wsdlPathPrefix}{baseURI} + {requestedPath} 
            // ELSE        : {baseURI} + {requestedPath} 
            // here base URI is {procRootDir}/ + URL part from base WSDL
            // documentBaseURI
            String fileUrl;

            if (serviceRootPath != null) {
              // resources stored in WSDL directory of this service
              String wsdlPathPrefix =
                PackageHelper.WASP_WSDL_FILE_PATH.replace('\\', '/');

              if (baseURI != null) {
                if (baseURI.startsWith(serviceRootPath + wsdlPathPrefix)) {
                  int toStrip = serviceRootPath.length() + wsdlPathPrefix.length();

                  baseURI = baseURI.substring(toStrip);
                } else {
                  baseURI = "";
                }
              } else {
                baseURI = "";
              }

              String normalizedPath = URIPathNormalizer.normalize(baseURI + requestedPath);
              if (isLeavingAllowedContext(normalizedPath, out, serviceURI)) {
                return;
              }
              fileUrl =
                connector.getRootPath() +
                wsdlPathPrefix +
                normalizedPath;
            } else {
              String normalizedPath = URIPathNormalizer.normalize(requestedPath);
              if (isLeavingAllowedContext(normalizedPath, out, serviceURI)) {
                return;
              }
              fileUrl = baseURI + requestedPath;
            }

            // finally, get the file from the calculated path
            final int requestedPathLength =
              requestedPath.length();

            final int wsdlSuffixLength = 5;
            if ((requestedPathLength >= wsdlSuffixLength) && (requestedPath.substring(
                requestedPathLength - wsdlSuffixLength).equalsIgnoreCase(".wsdl"))) {
              // for wsdl resources pull their definitions from WSDL repository first
              WSDLRepository wsdlRepository =
                (WSDLRepository) Context.getInstance("org.garnetor.wasp.wsdl.WSDLRepository");

              Exception ex = null;
              try {
                // a malformed WSDL is reported as an internal error, any other failure
                // of the retrieval is reported as not found
                def = wsdlRepository.getDefinition(fileUrl);
              } catch (WSDLException e) {
                reportError(out, HttpURLConnection.HTTP_INTERNAL_ERROR, "Malformed WSDL file " + serviceURI + " found, the service was not deployed properly.");
                return;

              } catch (RuntimeWrappedException e) {
                ex = e;
              } catch (MalformedURLException e) {
                ex = e;
              } catch (IOException e) {
                ex = e;
              }
              if (ex != null) {
                String errMsg = "WSDL file " + serviceURI + " not found.";

                reportError(out, HttpURLConnection.HTTP_NOT_FOUND, errMsg);

                return;
              }
            }

            if (def == null) { // handle it as an ordinary file
              handleRegularFile(fileUrl, out, serviceURI);
              return;
            } else {
              // return WSDL definition again after adjusting address of the port to contain specfic
              // endpoint's version


              adjustWsdlAddresses(def, connector, serviceURIPrefix);

              definition = WSDLUtil.writeWSDL(def);
            }
          }

          // put the successfully generated definition into cache if possible
          // <=> do not put "regular file" (i.e. wsdl definition == null) definition into cache
          if (definition != null) {
            cacheDefinition(connector, serviceURI, definition);
          }
        }
      }

      // definition variable should caontain generated WSDL definition
      writeDefinition(out, definition);

    } catch (MalformedURLException e) {
      String errMsg =
        "Invalid service url: " + serviceURI;

      cat.error(errMsg);

      reportError(out, HttpURLConnection.HTTP_NOT_FOUND, errMsg);
    } catch (IOException e) {
      reportErrorWsdlProcessing(out, serviceURI, e);
    } catch (WSDLException e) {
      reportErrorWsdlProcessing(out, serviceURI, e);
    } catch (SAXException e) {
      reportErrorWsdlProcessing(out, serviceURI, e);
    } catch (DisabledServiceException e) {
      String errMsg =
        "Service on path: " + serviceURI + " is disabled, WSDL not returned";

      reportError(out, HttpURLConnection.HTTP_UNAVAILABLE, errMsg);
    }
  }

  private void adjustWsdlAddresses(
    Definition def,
    ServiceConnector connector,
    String serviceURIPrefix) {

    Map services = def.getServices();

    if (services == null) {
      return;
    }

    Iterator servicesIt = services.entrySet().iterator();
    while (servicesIt.hasNext()) {
      Map.Entry entry = (Map.Entry) servicesIt.next();
      Service service = (Service) entry.getValue();
      Map portsMap = service.getPorts();

      Iterator it = portsMap.values().iterator();
      while (it.hasNext()) {
        Port port = (Port) it.next();
        Iterator extElementI = port.getExtensibilityElements().iterator();

        while (extElementI.hasNext()) {
          ExtensibilityElement extE = (ExtensibilityElement) extElementI.next();

          if (extE instanceof SOAPAddress) {
            SOAPAddress soapAddress = (SOAPAddress) extE;
            String overridingSOAPAddress =
              connector.getServiceEndpoint().getServiceURL();

            if (overridingSOAPAddress != null) {
              soapAddress.setLocationURI(overridingSOAPAddress);
            } else {
              soapAddress.setLocationURI(serviceURIPrefix);
            }
          }
        }
      }
    }
  }

  private void handleRegularFile(String fileUrl, OutputMessage out, String serviceURI)
    throws IOException {
    InputMessage in = null;
    try {
      in = new Endpoint(fileUrl).newConnection(TransportMethod.GET).getInputMessage();

      int count;
      byte buf[] = new byte[1024];

      while ((count = in.read(buf)) != -1) {
        out.write(buf, 0, count);
      }

      out.flush();

    } catch (RuntimeWrappedException e) {
      reportErrorResourceNotFound(out, serviceURI, e);
    } catch (MalformedURLException e) {
      reportErrorResourceNotFound(out, serviceURI, e);
    } finally {
      if (in != null) {
        in.close();
      }
    }
  }

  /**
   * The version has an older versions. Create a composite WSDL with
   * imports for the newest version and all of its older versions.
   */
  private Definition createVersionedWsdl(
    ServiceManagerImpl serviceManager,
    ServiceConnector connector,
    String serviceURIPrefix,
    VersionCollection olderVersions)
    throws DisabledServiceException, ClassNotFoundException, PublishException, IOException, WSDLException {

    Definition newestVersionDef =
      serviceManager.getDefinition(connector, null, false);

    Definition def = wsdlFactory.newDefinition();

    final String tns = newestVersionDef.getTargetNamespace() + "generated/";

    def.setTargetNamespace(tns);

    QName qName = newestVersionDef.getQName();
    if (qName != null) {
      def.setQName(new QName(tns, qName.getLocalPart()));
    }

    def.setDocumentBaseURI(newestVersionDef.getDocumentBaseURI());

    addImport(def, connector, serviceURIPrefix, serviceManager);

    synchronized (olderVersions) {
      for (
        VersionCollection.Iterator iterator = olderVersions.iterator();
          iterator.hasNext();
      ) {

        addImport(def, (ServiceConnector) iterator.next(), serviceURIPrefix, serviceManager);
      }
    }

    return def;
  }

  /**
   * The method serves for definition serialization.
   *
   * @param out  data output stream
   * @param definition serialized Definition
   * @throws java.io.IOException
   */
  private void writeDefinition(OutputMessage out, String definition) throws IOException {
    // Make sure the content type is always set
    out.setContentType("text/xml; charset=utf-8");

    Writer ow = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));

    ow.write(definition);

    ow.flush();
    ow.close();
  }

  private String createServiceURIPrefix(URI requestUri, String pathPrefix) {
    StringBuffer sb = new StringBuffer(64 + pathPrefix.length());
    sb.append(requestUri.getScheme()).append("://").append(requestUri.getHost()).append(":").append(requestUri.getPort());

    final String contextPath = requestUri.getContextPath();
    if (contextPath != null) {
      if (contextPath.length() > 0 && contextPath.charAt(0) != '/') {
        sb.append('/');
      }
      sb.append(contextPath);
    }
    sb.append(pathPrefix);
    return sb.toString();
  }

  /**
   * Add a partial version WSDL's location to its parent WSDL's import location.
   */
  private void addImport(
    Definition toDefinition,
    ServiceConnector connector,
    String serviceURIPrefix,
    ServiceManagerImpl serviceManager)
    throws DisabledServiceException, ClassNotFoundException, PublishException, IOException, WSDLException {

    Definition importedDef =
      serviceManager.getDefinition(connector, null, false);

    String locationURI =
      locationOfWSDLVersion(serviceURIPrefix, connector.getServiceEndpoint().getVersion());

    Import imp = toDefinition.createImport();
    imp.setNamespaceURI(importedDef.getTargetNamespace());
    imp.setLocationURI(locationURI);

    toDefinition.addImport(imp);
  }

  private static String locationOfWSDLVersion(String serviceURIPrefix, String version) {
    StringBuffer sb = new StringBuffer(serviceURIPrefix.length() + 15);

    sb.append(serviceURIPrefix);

    if (serviceURIPrefix.charAt(serviceURIPrefix.length() - 1) != '/') {
      sb.append('/');
    }

    sb.append(version).append("/wsdl");

    return sb.toString();
  }

  private boolean isLeavingAllowedContext(
    String normalizedPath,
    OutputMessage out,
    String serviceURI) {
    if (normalizedPath.equals("..") ||
      normalizedPath.startsWith("../") ||
      normalizedPath.startsWith("/../")) {

      reportError(
        out,
        HttpURLConnection.HTTP_FORBIDDEN,
        "Access forbidden: \"..\" not allowed in request \"" + serviceURI + "\".");

      return true;
    }
    return false;
  }

  /**
   * Checks whether the wsdl was requested by the "/wsdl" URI.
   *
   * @param connector
   * @param path
   * @return true if a "/wsdl" is a suffix of the path and the path is longer
   *         than the connector name.
   */
  private boolean usedCorrectWsdlUri(ServiceConnector connector, String path) {
    final String name = connector.getName();

    return path.endsWith("/wsdl") && path.length() > name.length();
  }

  /**
   * If wsdl get is going to use redirection rather then a simple rewrite ?
   *
   * @return <code>false</code> if scheme of connected service is not
   *         <code>http</code> or system property which allows to use redirect
   *         for wsdl BC get is not set to "<code>true</code>"
   */
  private boolean canUseRedirect(Connection connection) {
    // get the URI
    final String connectionScheme = connection.getURI().getScheme();

    // redirection is only possible for http protocol
    if (connectionScheme != null && connectionScheme.startsWith("http")) {
      // read the property from system properties
      final String property =
        System.getProperty(SSJ_WSDL_GET_USE_REDIRECT, "false");
      // and it might be used only if property is set to 'true'
      return "true".equalsIgnoreCase(property);
    }
    return false;
  }

  /**
   * Sends 302 redirect to the "/wsdl" URI of the service.
   *
   * @param connection
   * @param serviceUri
   */
  private void sendWsdlRedirect(Connection connection, String serviceUri)
    throws IOException {
    final OutputMessage output = connection.getOutputMessage();

    // the content of this answer is not more important then making redirect
    output.setStatusCode(HttpURLConnection.HTTP_MOVED_TEMP);

    // cut the query string part
    final int cutPos = serviceUri.lastIndexOf('?');
    if (cutPos == -1) {
      serviceUri.lastIndexOf('#');
    }
    if (cutPos != -1) {
      serviceUri = serviceUri.substring(0, cutPos);
    }

    if (!serviceUri.endsWith("/")) {
      serviceUri += "/";
    }
    serviceUri += "wsdl";

    output.setStringHeader("Location", serviceUri);
    output.close();
  }

  /**
   * Searches the cache and returns the desired definition specified by ServceConnector
   * and URI. If the number of older versions has changed the cache for ServiceConnector
   * is cleared and value null is returned
   * @param connector
   * @param serviceURI
   * @return cached definition for the combination of connector and serviceURI if exists
   *   <b>null</b> otherwise
   */
  private String searchCache(ServiceConnector connector, String serviceURI) {

    String definition = null;

    synchronized (endpointDefinitionCache) {
      final EndpointDefinitionCacheItem item =
        (EndpointDefinitionCacheItem) endpointDefinitionCache.get(connector);
      if (item != null) {
        VersionCollection olderVersions = connector.getOlderVersions();
        if (item.olderVersionsModCount == olderVersions.getModCount()) {
          definition = (String) item.uriToDefinition.get(serviceURI);
        } else {
          // evrytime older versions collection differs we have to clean up the
          // cache for connector
          endpointDefinitionCache.remove(connector);
        }
      }
    }

    return definition;
  }

  /**
   * Puts given definition to cache for the specified combination of <code>connector</code> and <code>serviceURI</code>
   * @param connector used cosnnector for service
   * @param serviceURI URI that identifies published WSDL resource
   * @param definition
   */
  private void cacheDefinition(
    ServiceConnector connector,
    String serviceURI,
    String definition) {

    synchronized (endpointDefinitionCache) {
      EndpointDefinitionCacheItem item =
        (EndpointDefinitionCacheItem) endpointDefinitionCache.get(connector);

      if (item == null) {
        item =
          new EndpointDefinitionCacheItem(
            connector.getOlderVersions().getModCount());

        endpointDefinitionCache.put(connector, item);
      }

      item.uriToDefinition.put(serviceURI, definition);
    }
  }

  private static class EndpointDefinitionCacheItem {

    Map uriToDefinition;
    int olderVersionsModCount;

    /**
     * Creates a cache item for the given ServiceConnector.
     *
     * @param olderVersionsModCount 
     */
    public EndpointDefinitionCacheItem(int olderVersionsModCount) {
      this.uriToDefinition = new HashMap();

      this.olderVersionsModCount = olderVersionsModCount;
    }
  }

  private void reportErrorResourceNotFound(
    OutputMessage out,
    String serviceURI,
    Exception exception) {
    String errMsg = "Resource " + serviceURI + " not found.";
    reportError(out, HttpURLConnection.HTTP_NOT_FOUND, errMsg);
  }

  private void reportErrorWsdlProcessing(
    OutputMessage out,
    String serviceURI,
    Exception exception) {
    String errMsg = "Error in WSDL processing for: " + serviceURI;
    cat.error(errMsg, exception);
    reportError(out, HttpURLConnection.HTTP_INTERNAL_ERROR, errMsg);
  }

  private void reportErrorWsdlForEndpoint(
    OutputMessage out,
    String serviceURI,
    Exception exception) {
    String errMsg = "Error in WSDL generation for: " + serviceURI + " enpoint";
    cat.error(errMsg, exception);
    reportError(out, HttpURLConnection.HTTP_NOT_FOUND, errMsg + ": " + exception);
  }

  private void reportError(
    OutputMessage out,
    int statusCode,
    String message) {

    out.setStatusCode(statusCode);

    try {
      byte[] bytes;
      try {
        bytes = message.getBytes("UTF-8");
      } catch (UnsupportedEncodingException e) {
        cat.warn(e);
        bytes = message.getBytes();
      }
      out.write(bytes);

    } catch (IOException ignore) {
      // the output stream may already be closed
      cat.debug("Exception during setting response code", ignore);
    }

  }
}
