/*
 * Writes a SOAP message as a GET URL instead of an XML envelope. writeTo requires that the message
 * has no attachments and that the "get.operationLocation" and "get.operationEncoding" attributes
 * are set. serialize then turns the body's element parts into encoded name/value pairs, and either
 * appends them as a query string or substitutes them into "(name)" placeholders in the location.
 */
package com.ixretia.saaj.get;

import com.garnetor.transport.util.URLEncoder;
import com.ixretia.saaj.soap.InitializableWaspSoapMessageImpl;

import java.io.IOException;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.soap.Name;
import javax.xml.soap.Node;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.Text;

import org.ixretia.wasp.soap.URLSerializationException;
import org.ixretia.wasp.soap.WaspInternalSOAPMessage;

public class WaspSOAPMessageImpl extends InitializableWaspSoapMessageImpl {
  @Override
  public String getXMLProtocol() {
    return "httpget";
  }

  /**
   * Writes the message as a GET request URL built from the body parts.
   * Messages with attachments are not supported.
   */
  @Override
  public void writeTo(OutputStream out) throws SOAPException, IOException {
    // This check comes first, so a message with attachments fails before any byte reaches the
    // stream.
    if (countAttachments() > 0) {
      throw new SOAPException("Get message doesn't support requests with attachments.");
    }
    Map messageAttributes = getAttributes();
    String operationLocation = (String) messageAttributes.get("get.operationLocation");
    QName operationEncoding = (QName) messageAttributes.get("get.operationEncoding");
    // Both attributes must be set before writing; RemoteException is an IOException, so it passes
    // through the throws clause.
    if (operationLocation == null || operationEncoding == null) {
      throw new RemoteException("Unspecified operationLocation or operation encoding. You are probably making JAXM invocation using GET protocol. This is not allowed!");
    }
    try {
      out.write(serialize(operationLocation, operationEncoding).getBytes());
    } catch (URLSerializationException e) {
      throw new SOAPException("Can't serialize GET message.", e);
    }
  }

  private String serialize(String location, QName encoding) throws URLSerializationException {
    StringBuffer url = new StringBuffer();
    Map nameToText = new HashMap();
    // nameToText maps each part's local name to its encoded value, while order keeps body order
    // for the query string. With a duplicate name, order lists it twice and the map keeps only the
    // last value.
    List order = new ArrayList();

    SOAPBody body = null;
    try {
      body = getSOAPPart().getEnvelope().getBody();
    } catch (SOAPException e) {
      throw new URLSerializationException("Can't get body on serialized message", e);
    }
    for (Iterator i = body.getChildElements(); i.hasNext();) {
      Node n = (Node) i.next();
      if (!(n instanceof Text)) {
        Name name = ((SOAPElement) n).getElementName();
        for(Iterator j = ((SOAPElement) n).getChildElements(); j.hasNext();) {
          // Only text content is allowed in a part; any nested element aborts the whole
          // serialization.
          if (j.next() instanceof SOAPElement) {
            throw new URLSerializationException("Can't serialize complex type in GET binding! Part name: "+ name);
          }
        }
        order.add(name.getLocalName());
        String text = n.getValue();
        if (text == null) {
          throw new URLSerializationException("Can't serialize null value! Part name: "+ name);
        }
        nameToText.put(name.getLocalName(), URLEncoder.encode(text));
      }
    }

    if (encoding.equals(WaspInternalSOAPMessage.URL_ENCODED)) {
      url.append(location);
      boolean first = true;
      for (Iterator i= order.iterator(); i.hasNext(); ) {
        String name = (String)i.next();
        if (first) {
          first = false;
          url.append('?');
        } else {
          url.append('&');
        }
        url.append(name);
        url.append('=');
        url.append(nameToText.get(name));
      }
    } else if (encoding.equals(WaspInternalSOAPMessage.URL_REPLACEMENT)) {
      // replace each "(part)" in the location with the encoded part value
      int pos = location.indexOf('(');
      // last holds the index of the previous ')', so last+1 is where the next literal chunk
      // starts. Example: "/q/(a)/(b)" with a=1 and b=2 appends "/q/", "1", "/", "2" and an empty
      // tail, giving "/q/1/2". Parts not named in the location are left out.
      int last = -1;
      while (pos != -1) {
        url.append(location.substring(last+1, pos));
        last = location.indexOf(')', pos);
        if (last == -1) {
          throw new URLSerializationException("Invaid location format: "+ location);
        }
        String name = location.substring(pos + 1, last);
        if (!nameToText.containsKey(name)) {
          throw new URLSerializationException("Location; "+ location +" doesnt contain part: "+ name);
        }
        url.append(nameToText.get(name));
        pos = location.indexOf('(', last);
      }
      // Appends the text after the final placeholder, or the whole location when it has none.
      url.append(location.substring(last+1, location.length()));
    }
    // An encoding other than the two handled ones yields an empty string.
    return url.toString();
  }

  @Override
  protected com.ixretia.saaj.soap.SOAPPartImpl newSOAPPart() { return new SOAPPartImpl(); }

  /**
   * The GET binding carries no SOAP action: this getter returns null and both setters below ignore
   * their input.
   */
  @Override
  public String getSOAPAction() {
    return null;
  }

  @Override
  public void setSOAPAction(String soapAction) {
  }

  @Override
  protected void setDefaultSOAPAction() {
  }
}
