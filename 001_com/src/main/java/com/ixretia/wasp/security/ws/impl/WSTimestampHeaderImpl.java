/*
 * Builds a WS-Security timestamp header into a SOAP DOM message, or wraps a received one, and
 * checks its times against the current clock. The first constructor reads timing settings from the
 * shared security configuration, scans the envelope for Header and Body, refuses a second
 * Timestamp, and then creates the Timestamp element with its Created child and, when configured,
 * an Expires child. The second constructor takes a received Timestamp element and picks out its
 * Created and Expires children. setCreated and setExpires write UTC text through setTimeElement,
 * which uses the message document held by the first constructor. validate parses both values and
 * compares them with the current time, allowing clockSkew either way.
 */
package com.ixretia.wasp.security.ws.impl;

import com.garnetor.debug.Category;
import com.ixretia.wasp.security.ws.iface.WSSecurity;
import com.ixretia.wasp.security.ws.iface.WSTimestampHeader;

import java.text.ParseException;
import java.util.Date;

import org.garnetor.util.RuntimeWrappedException;
import org.ixretia.wasp.security.ws.WSSecurityException;
import org.ixretia.wasp.security.ws.conf.WSSEConf;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Implementation of the <code>WSTimestampHeader</code> interface.
 *
 */
public class WSTimestampHeaderImpl  implements WSTimestampHeader {


   /** Field log */
   private static final Category log = Category.getCategory("com.ixretia.wasp.security.ws.impl.WSTimestampHeaderImpl");

    /** Field createdElement - <wsu:Created> element. */
    private Element createdElement = null;

    /** Field expiresElement - <wsu:Expires> element. */
    private Element expiresElement = null;

	/** Field message */
	private Document message = null;

	/** Field clockSkew in milliseconds */
	private long clockSkew = 300000;

	/** Field timestampExpiration in milliseconds */
	private long timestampExpiration = 300000;

    /** Field wsuNamespace */
    private String wsuNamespace = null;

    /** Contruction Timestamp element, <wsu:Timestamp>. */
    private Element constructionElement = null;

	/** Should expiration be ignored or not */
	private boolean ignoreExpiration = false;

	/** MaxAge accepted */
	private long maxAgeAccepted = 300000;

	/**
	 * WSTimestampHeaderImpl
	 *
	 * @param message Document
	 * @param wsseNamespace String
	 * @param wsuNamespace String
	 * @param role String
	 * @param mustUnderstand String
	 * @param timestampId String
	 */
	public WSTimestampHeaderImpl(Document message, String wsseNamespace, String wsuNamespace, 
		String role, String mustUnderstand, String timestampId) {

      // Configured values override the 300000 ms (five minute) defaults of the fields; a null
      // Integer keeps the default.
      WSSEConf wsseConf = WSSecurityHelper.getSecurityConfiguration();

		Integer tmpInteger = wsseConf.getClockSkew();

		if (tmpInteger != null) {
			clockSkew = tmpInteger.intValue();
		}

		tmpInteger = wsseConf.getTimestampHeaderExpiration();

		if (tmpInteger != null) {
			timestampExpiration = tmpInteger.intValue();
		}

		this.message = message;
		this.wsuNamespace = wsuNamespace;

		Element documentElement = message.getDocumentElement();

		Element headerElement = null;
		Element bodyElement = null;
		Element constructionElement = null;

		WSSEConf securityConf = WSSecurityHelper.getSecurityConfiguration();

		Node node;

		// We need to check the existence of a previous <wsu:Timestamp> element.
		// We also check for the existence of <Header> and <Body> elements
		//
		String soapNamespaceUri = documentElement.getNamespaceURI();

		NodeList childs = documentElement.getChildNodes();

		// Only direct children of the root that share the root's namespace count as Header or
		// Body, and the duplicate check looks only at immediate children of Header, in any known
		// wsu namespace.
		for (int i = 0; i < childs.getLength(); i++) {
			node = childs.item(i);

			if (node.getNodeType() == Node.ELEMENT_NODE &&
				soapNamespaceUri.equals(node.getNamespaceURI())) {

				String localName = node.getLocalName();

				if (localName.equals("Body")) {
					bodyElement = (Element) node;
				} else if (localName.equals("Header")) {
					headerElement = (Element) node;

					NodeList headerChilds = node.getChildNodes();

					for (int j = 0; j < headerChilds.getLength(); j++) {

						node = headerChilds.item(j);

						if (node.getNodeType() == Node.ELEMENT_NODE &&
							node.getLocalName().equals("Timestamp") &&
							WSSecurity.KNOWN_WSU_URI_LIST.contains(node.getNamespaceURI())) {

							// There is already a <wsu:Timestamp> element
							//
							throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
								"There is already a Timestamp header in the message");
						}
					}
				}
			}
		}

		String soapPrefix = documentElement.getPrefix();

		// For late-draft wsse namespaces no Header is created and, further down, the Timestamp is
		// not appended, so the element stays detached and is reachable only through
		// getTimestampElement.
		if (headerElement == null && !WSSecurity.LATE_DRAFT_SECURITY_URI_LIST.contains(wsseNamespace)) {
			// Create the SOAP <Header> element if the message has none.
			if (soapPrefix != null && soapPrefix.length() != 0) {
				headerElement = message.createElementNS(
					soapNamespaceUri, soapPrefix + ":" + "Header");
			} else {
				headerElement = message.createElementNS(
					soapNamespaceUri, "Header");
			}

			// If no Body was found, bodyElement is null and DOM insertBefore appends the new
			// Header at the end of the envelope.
			documentElement.insertBefore(headerElement, bodyElement);
		}

		constructionElement = message.createElementNS(
			wsuNamespace, WSSecurityImpl.getWsuPrefix() + ":" + "Timestamp");

		// The wsu prefix is declared on the Timestamp itself, so the element carries its own
		// namespace binding wherever it is placed.
		constructionElement.setAttributeNS("http://www.w3.org/2000/xmlns/", 
			"xmlns:" + WSSecurityImpl.getWsuPrefix(), wsuNamespace);

		if (timestampId != null) {
			constructionElement.setAttributeNS(wsuNamespace, 
				WSSecurityImpl.getWsuPrefix() + ":" + "Id", timestampId);
		}

		// When the envelope uses a default namespace, a prefix is made up for the SOAP attributes
		// below: "soap", or "S" if the wsu prefix is already "soap", and it is declared on the
		// Timestamp.
		if (soapPrefix == null || soapPrefix.length() == 0) {
			soapPrefix = "soap";

			if (WSSecurityImpl.getWsuPrefix().equals(soapPrefix)) {
				soapPrefix = "S";
			}

			constructionElement.setAttributeNS("http://www.w3.org/2000/xmlns/", 
				"xmlns:" + soapPrefix, soapNamespaceUri);
		}

		// mustUnderstand defaults to "0".
		//
		if (mustUnderstand == null) {
			mustUnderstand = "0";
		}

		// mustUnderstand is written only for non-late-draft namespaces, while role is written
		// whenever one is given.
		if (!WSSecurity.LATE_DRAFT_SECURITY_URI_LIST.contains(wsseNamespace)) {
			constructionElement.setAttributeNS(soapNamespaceUri, soapPrefix + ":" + "mustUnderstand", 
				mustUnderstand);
		}

		if (role != null) {
			constructionElement.setAttributeNS(soapNamespaceUri, soapPrefix + ":" + "role", 
				role);
		}

		// Add <wsu:Created> element
		//
		createdElement = message.createElementNS(
			wsuNamespace, WSSecurityImpl.getWsuPrefix() + ":" + "Created");

		// Add <wsu:Created> to the <wsu:Timestamp> element.
		//
		constructionElement.appendChild(createdElement);

		// Save last created Timestamp element, <wsu:Timestamp>.
		//
		this.constructionElement = constructionElement;

		// Set current date as created date
		//
		Date time = WSSecurityImpl.getUtcCalendar().getCurrentTime();
		
		// createdElement must already exist, because setTimeElement adds its text child to it.
		setCreated(time);

		// Set the expire time if any expire time is set
		//
		if (timestampExpiration != -1 && 
			(securityConf == null || 
			!Boolean.TRUE.equals(securityConf.getIgnoreTimestampHeaderExpiration()))) {

			// The same Date is shifted in place after Created has already been written from it.
			// With Created at 12:00:00 and timestampExpiration 300000, Expires becomes 12:05:00. A
			// configured value of -1 leaves out Expires.
			time.setTime(time.getTime() + timestampExpiration);
			setExpires(time);
		}

		if (!WSSecurity.LATE_DRAFT_SECURITY_URI_LIST.contains(wsseNamespace)) {
			// Add the <wsu:Timestamp> element to the <Header> element.
			//
			headerElement.appendChild(constructionElement);
		}
	}

	/**
	 * getTimestampElement
	 *
	 * @return Element
	 */
	public Element getTimestampElement() {
		return constructionElement;
	}

	/**
	 * Constructs this object from an existing <wsu:Timestamp> element.
	 *
	 * @param   element The existing <wsu:Timestamp> element as <code>Element</code>.
	 */
	public WSTimestampHeaderImpl(Element element) {
		// Reads the same settings as the other constructor, plus the flag that ignores expiration
		// and the max age used when no Expires element is present.
		WSSEConf wsseConf = WSSecurityHelper.getSecurityConfiguration();
		Integer tmpInteger = wsseConf.getClockSkew();

		if (tmpInteger != null) {
			clockSkew = tmpInteger.intValue();
		}

		tmpInteger = wsseConf.getTimestampHeaderExpiration();

		if (tmpInteger != null) {
			timestampExpiration = tmpInteger.intValue();
		}

		if (wsseConf != null && 
			Boolean.TRUE.equals(wsseConf.getIgnoreTimestampHeaderExpiration())) {

			ignoreExpiration = true;
		}

		tmpInteger = wsseConf.getTimestampHeaderMaxAge();

		if (tmpInteger != null) {
			maxAgeAccepted = tmpInteger.intValue();
		}

		// Children are looked up only in KNOWN_WSU_URI. A null or empty result leaves the field
		// null, and more than one match is rejected.
		Node[] tmpElements = WSSecurityHelper.getElementNS(WSSecurity.KNOWN_WSU_URI, "Created", element);

		if (tmpElements != null) {
			switch (tmpElements.length) {
				case 0 :
					break;//valid
				case 1 :
					createdElement = (Element) tmpElements[0];
					break;
				default :
					throw new RuntimeException(
						"wsu:Created element in the timestamp header may only be specified once");
			}
		}
		
		tmpElements = WSSecurityHelper.getElementNS(WSSecurity.KNOWN_WSU_URI, "Expires", element);

		if (tmpElements != null) {
			switch (tmpElements.length) {
				case 0 :
					break;//valid 
				case 1 :
					expiresElement = (Element) tmpElements[0];
					break;
				default :
					throw new RuntimeException(
						"wsu:Expires element in the timestamp header may only be specified once");
			}
		}

		// message and wsuNamespace stay null for an instance built this way, so the setters that
		// create nodes rely on the other constructor.
		constructionElement = element;
	}

	/**
	 * @see WSTimestampHeaderImpl#setExpires(Date)
	 */
	public void setExpires(Date time) {
		// A null time does nothing. An existing Expires element is swapped for a new one through
		// replaceChild, so it keeps its position among the Timestamp's children.
		if( time != null ){
			Element oldExpiresElement = expiresElement;
			
			expiresElement = message.createElementNS(	wsuNamespace, 
					WSSecurityImpl.getWsuPrefix() + ":" + "Expires");
			if(oldExpiresElement == null){
				constructionElement.appendChild(expiresElement);
			}else{
				constructionElement.replaceChild( expiresElement , oldExpiresElement );
			}
			
			setTimeElement(time,expiresElement);
		}
	}

	/**
	 * Returns the <wsu:Expires> element value as <code>Date</code>.
	 */
	public Date getExpires() {
		try {
			// expiresElement must be set; validate calls this only after checking that. A parse
			// failure is logged and rethrown unchecked.
			return WSSecurityImpl.getUtcDateFormat().parse(WSSecurityHelper.getTextNodeValue(expiresElement));
		} catch (ParseException e) {
			log.error("",e);
			throw new RuntimeException(e.getMessage());
		}			
	}
	
	/**
	 * @see WSTimestampHeaderImpl#setCreated(Date)
	 */
	public void setCreated(Date time) {
		setTimeElement( time , createdElement );
	}

	/**
	 * @param time
	 * @param timeElement
	 */
	private void setTimeElement(Date time, Element timeElement) {
		// Replacing the first child instead of appending means repeated calls leave one text node
		// when the element holds only text.
		String formattedCreated = WSSecurityImpl.getUtcDateFormat().format(time);
		
		if(formattedCreated == null){
			throw new RuntimeException("An error occured when processing date : " +
					time.toString()+" "+WSSecurityImpl.getUtcDateFormat().toString());
		}
		Text t = message.createTextNode( formattedCreated );
				
		Node old = timeElement.getFirstChild();
		if(old == null){
			timeElement.appendChild(t);
		}else{
			timeElement.replaceChild(t,old);
		}
	}

	/**
	 * Returns the value of the <wsu:Created> element.
	 */
	public Date getCreated() {
		try {
			// Created goes through WSSecurityHelper.parseDate, while Expires is parsed with the
			// shared UTC date format.
			return WSSecurityHelper.parseDate(WSSecurityHelper.getTextNodeValue(
				createdElement));			
		} catch (ParseException e) {
			log.error("Failed to parse wsu:Created", e);
			throw new RuntimeException(e.getMessage());
		}
		
	}	

	/**
	 * Validates the timestamp header. Throws a RuntimeWrappedException
	 * if this header is not valid.
	 */
	public void validate() throws WSSecurityException {

		Date created = null;

		// First validate the wsu:Created element
		//
		if (createdElement != null) {

			// A Created time in the future is accepted up to clockSkew ahead. With a skew of
			// 300000, Created at 12:04 against a current time of 12:00 passes, but 12:06 fails.
			created = getCreated();

			Date current = WSSecurityImpl.getUtcCalendar().getCurrentTime();

			if (created.after(current) &&
				created.getTime() - current.getTime() > clockSkew) {

				throw new RuntimeWrappedException(
					"The wsu:Created value of the received timestamp header is not valid: "+
                                        "Created " + created + " > Current time " + current);
			}
		}

		// Now check expiration 
		//
		if (!ignoreExpiration) {

			// The message is rejected only once the current time passes Expires by more than
			// clockSkew. Created being later than Expires is rejected whatever the clock says.
			if (expiresElement != null) {

				Date expires = getExpires();

				Date current = WSSecurityImpl.getUtcCalendar().getCurrentTime();

				if (expires.before(current) &&
					current.getTime() - expires.getTime() > clockSkew) {

				throw new RuntimeWrappedException(
					"The timestamp header has expired, "
					+ "rejecting the message");
				}

				if (created != null && created.after(expires)) {
				
                                	 throw new RuntimeWrappedException(
                                        	"The wsu:Expires value is before wsu:Created value : "
	                                        +"Created  "+created + " > Expires "+expires);
				}

			} else if (created != null && maxAgeAccepted != -1) {

				// Without Expires, age is measured from Created. With Created at 12:00,
				// maxAgeAccepted 300000 and clockSkew 300000, the message is rejected after 12:10.
				// A max age of -1 turns this check off.
				Date aged = new Date(created.getTime() + maxAgeAccepted);

				Date current = WSSecurityImpl.getUtcCalendar().getCurrentTime();

				if (aged.before(current) &&
					current.getTime() - aged.getTime() > clockSkew) {

					throw new RuntimeWrappedException(
						"The timestamp header has aged, "
						+ "rejecting the message");
				}
			}
		}
	}

	/**
	 * Removes the <wsu:Timestamp> element from the document.
	 */
	public void removeFromMessage() {

		// The Timestamp must have a parent, so an element left detached in the late-draft case
		// cannot be removed this way.
		constructionElement.getParentNode().removeChild(constructionElement);
	}
}
