/*
 * Produces the input stream for a UDDI URI by fetching a WSDL definition from a registry and
 * serializing it to bytes. The constructor does all the work: it picks the inquiry URL, requires a
 * service or binding key, and chooses the V3 or V2 helper. It then rewrites relative import and
 * schema locations against the base URI, writes the WSDL text and wraps it with setWrappedStream.
 */
package com.ixretia.wasp.transport.uddi;

import com.garnetor.debug.Category;
import com.garnetor.util.ElementHelper;
import com.garnetor.wsdl.util.WSDLUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.Types;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.UnknownExtensibilityElement;

import org.garnetor.transport.InputMessageWrapper;
import org.garnetor.transport.URI;
import org.w3c.dom.Element;

/**
 * UDDI InputMessage which wraps WSDL stream.
 */
public class UDDIInputMessage extends InputMessageWrapper {

  private static Category ctg = Category.getCategory(UDDIInputMessage.class.getName());

  public UDDIInputMessage() {
    super(null);
  }

  public UDDIInputMessage(URI uri, String defaultUDDIInquiryUrl) throws IOException {
    super(null);
    printUri(uri);

    // The URI path is taken as the registry's inquiry URL; a null or empty path falls back to the
    // configured default, and if that is also empty the constructor fails.
    String inquiryUrl = uri.getPath();

    if(inquiryUrl == null || inquiryUrl.equals("")) {
      inquiryUrl = defaultUDDIInquiryUrl;
    }
    if(inquiryUrl == null || inquiryUrl.equals("")) {
      throw new IOException("UDDI registry must be specified in configuration or in URI.");
    }

    String serviceKey = uri.getParameter("serviceKey");
    String bindingKey = uri.getParameter("bindingKey");

    if(   (serviceKey == null || serviceKey.length() == 0)
        && (bindingKey == null || bindingKey.length() == 0) ) {

      throw new IOException("Service key or binding key must be specified in URI.");
    }

    String returnValue = null;
    try {
      Definition def = null;
      // UDDI v3 keys start with "uddi:", others are handled as v2 keys
      if (  serviceKey!=null && serviceKey.toLowerCase().startsWith("uddi:")
          ||bindingKey!=null && bindingKey.toLowerCase().startsWith("uddi:")){
        // The test is case-insensitive and either key decides it: a serviceKey of "UDDI:ab" alone
        // sends both keys to the V3 helper, even if the bindingKey is in v2 form.
        def = DefinitionHelperV3.getDefinition(serviceKey, bindingKey, inquiryUrl);
      }else{
        def = DefinitionHelperV2.getDefinition(serviceKey, bindingKey, inquiryUrl);
      }
        
      if (def != null) {
        normalizeWsdl(def);
        returnValue = WSDLUtil.writeWSDL(def);
      }
      else {
        // A null definition is not an error here; it yields an empty stream.
        returnValue = "";
      }
    }
    catch (WSDLException e) {
      ctg.error(e.getMessage(), e);
      // Only the message survives in the IOException, so the full exception is logged first.
      throw new IOException( e.getMessage());
    }

    ByteArrayInputStream is = new ByteArrayInputStream(returnValue.getBytes());
    setWrappedStream(is);
  }


  /**
   * Rewrites, in place, every wsdl:import location and the schemaLocation of the import, include
   * and redefine elements that ElementHelper finds under inline schema elements. The document base
   * URI must parse as a URL; otherwise a MalformedURLException, which is an IOException, leaves
   * the constructor.
   */
  private static void normalizeWsdl(Definition def) throws MalformedURLException {
    URL baseURI = new URL(def.getDocumentBaseURI());

    //normalize imports
    Map imports = def.getImports();
    for (Iterator it = imports.values().iterator(); it.hasNext(); ) {
      List list = (List) it.next();
      for (Iterator iter = list.iterator(); iter.hasNext(); ) {
        Import imp = (Import) iter.next();

        imp.setLocationURI(normalizeUrl(baseURI, imp.getLocationURI()));
      }
    }

    //normalize schemas
    Types types = def.getTypes();
    if (types != null) {
      for (Iterator it = types.getExtensibilityElements().iterator(); it.hasNext(); ) {
        Object o = it.next();

        // Only schemas held as UnknownExtensibilityElement are normalized; other extensibility
        // element types pass through unchanged.
        if (o instanceof UnknownExtensibilityElement) {
          UnknownExtensibilityElement extensibilityElement = (UnknownExtensibilityElement) o;
          Element element = extensibilityElement.getElement();

          if (element.getLocalName().equals("schema")) {
            normalizeSubelements(element, "import", baseURI);
            normalizeSubelements(element, "include", baseURI);
            normalizeSubelements(element, "redefine", baseURI);
          }
        }
      }
    }
  }


  private static String normalizeUrl(URL context, String relativeUrl) throws MalformedURLException {
    return new URL(context, relativeUrl).toString();
  }


  private static void normalizeSubelements(Element parent, String name, URL baseURI)
      throws MalformedURLException {
    Element[] list = ElementHelper.getChildrenElementsByTagName(parent, name);
    for (int i=0; i<list.length; i++) {
      Element el = list[i];

      String location = el.getAttribute("schemaLocation");
      // elements without a schemaLocation are left untouched
      if (location.length() == 0) {
        continue;
      }
      el.setAttribute("schemaLocation", normalizeUrl(baseURI, location));
    }
  }


  private void printUri(URI uri){
    ctg.debug("URI.path="+uri.getPath());
    ctg.debug("URI.contextPath="+uri.getContextPath());
    ctg.debug("URI.location="+uri.getLocation());
    
    ctg.debug("URI.query="+uri.getQuery());
    ctg.debug("URI.fragment="+uri.getFragment());
    ctg.debug("URI.host="+uri.getHost());
    ctg.debug("URI.port="+uri.getPort());
    Set set = uri.getParameterNames();
    if(set!=null){
			for (   Iterator iter= set.iterator();
							iter.hasNext();){
				String s=(String)iter.next();
				ctg.debug("  "+s+"="+uri.getParameter(s));
			}    
    }
  }


  /**
   * Always reports HTTP 200, even when no definition was found and the stream is empty.
   */
  public int getStatusCode() throws IOException {
    return HttpURLConnection.HTTP_OK;
  }
}
