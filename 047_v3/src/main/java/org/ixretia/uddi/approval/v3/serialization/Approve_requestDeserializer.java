/*
 * Reads an approve_request element into a new Approve_request object. The framework entry method
 * picks a mapping table from the current client context, the endpoint context or the static
 * default. If an extension deserializer is keyed to the element, that deserializer gets the
 * element; otherwise the Map-based method runs. That method copies the element's attributes and
 * lets the request-wrapper deserializer read the shared content. It then rejects leftover
 * attributes and any token other than an end token.
 */
package org.ixretia.uddi.approval.v3.serialization;

import com.garnetor.wasp.serialization.SerializationHelper;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.XMLDeserializer;
import org.garnetor.xml.Attribute;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.ixretia.uddi.approval.v3.struct.Approve_request;
import org.ixretia.uddi.client.serialization.DeserializationMappingKey;
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class Approve_requestDeserializer implements XMLDeserializer, Deserializer {

	/**
	 * Single shared instance returned by getInstance; the class holds no fields, so one instance
	 * can serve every caller.
	 */
	public final static Approve_requestDeserializer deserializer = new Approve_requestDeserializer();

	public static Approve_requestDeserializer getInstance() {
		return deserializer;
	}

	public Object deserialize(Tokenizer dataTokenizer, Token token, Map extensionsMapping)
		throws MessageProcessingException {

		Approve_request uddiObject = new Approve_request();
		
		int tok;
		// Holds copies of every attribute outside the XML Schema instance namespace, so xsi
		// attributes never count as unknown; whatever is still here when the final check runs is
		// reported as unexpected.
		Vector usedAttributes = new Vector();
		for (int i = 0; i < token.getAttributeCount(); i++) {
			Attribute attr = token.getAttribute(i);
			if (!"http://www.w3.org/2001/XMLSchema-instance".equals(attr.uri)) {
				Attribute copy = new Attribute();
				// A copy is stored because the same token object is passed to readToken later.
				attr.writeTo(copy);
				usedAttributes.add(copy);
			}
		}

		try {
			// Skips whitespace so the wrapper deserializer starts from the first real token kind,
			// which it receives as tok.
			tok = SerializationHelper.nextNonWhitespace(dataTokenizer);

			// The wrapper deserializer gets the shared object and attribute list and returns the
			// token kind it stopped at.
			tok = RequestWrapperDeserializer.getInstance().deserialize(dataTokenizer, token, extensionsMapping, uddiObject, usedAttributes, tok);
			// expectEnd true turns on the leftover-attribute check, so this call is the one that
			// closes the element.
			tok = deserialize(dataTokenizer, token, extensionsMapping, uddiObject, usedAttributes, true, tok);

			// Any token kind other than END_TOKEN after the body means content is left unread, and the
			// element is rejected.
			if (tok != Tokenizer.END_TOKEN) {
				throw new MessageProcessingException("Unexpected input element {" + dataTokenizer.getNamespace() + "}" + dataTokenizer.getLocalName());
			}
			return uddiObject;
		} catch (java.io.IOException ioe) {
			// I/O and tokenizer failures surface as MessageProcessingException with the cause
			// kept.
			throw new MessageProcessingException(ioe);
		} catch (org.garnetor.xml.TokenizerException te) {
			throw new MessageProcessingException(te);
		} catch (Exception e) {
			throw new MessageProcessingException(e);
		}
	}
	/**
	 * Closing step for the element: with expectEnd set, any attribute still in usedAttributes
	 * fails the parse. Then the next token is read into token, and the incoming tok is returned as
	 * given, not the kind just read.
	 */
	private int deserialize(Tokenizer dataTokenizer, Token token, Map extensionsMapping, Approve_request uddiObject, Vector usedAttributes, boolean expectEnd, int tok) throws
		MessageProcessingException {
		try {
			// check for any not parsed attributes - like unknown or invalid
			if (expectEnd && usedAttributes.size() != 0) {
				String unknownAttrs = "";

				Iterator i = usedAttributes.iterator();
				while (i.hasNext()) {
					Attribute a = (Attribute) i.next();
					if (unknownAttrs.length() != 0) {
						// Builds a comma-separated list from each attribute's toString, so two
						// leftovers A and B give "A, B".
						unknownAttrs = unknownAttrs + ", " + a.toString();
					} else {
						unknownAttrs = unknownAttrs + a.toString();
					}
				}
				throw new MessageProcessingException("Unexpected input attribute(s) " + unknownAttrs + " in " + token.toString());
			}


			dataTokenizer.readToken(token);
			return tok;

		} catch (org.garnetor.xml.TokenizerException te) {
			throw new MessageProcessingException(te);
		} catch (Exception e) {
			throw new MessageProcessingException(e);
		}
	}

	/**
	 * Same step with expectEnd false: no attribute check, only the token read, run against the
	 * caller's own object and list.
	 */
	public int deserialize(Tokenizer dataTokenizer, Token token, Map extensionsMapping, Approve_request uddiObject, Vector usedAttributes, int tok) throws
		MessageProcessingException {
		return deserialize(dataTokenizer, token, extensionsMapping, uddiObject, usedAttributes, false, tok);
	}

	/**
	 * The client context's mapping wins over the endpoint's when it is non-null, and with neither
	 * the static default table is used. The key pairs the approve_request QName with the element
	 * the tokenizer is on, so an extension registered for that pair receives the whole element.
	 */
	public java.lang.Object deserialize(Tokenizer dataTokenizer, Token token, Class type, DeserializationContext deserContext, DeserializationChain deserChain) throws
	MessageProcessingException {
		Map extensionsMapping = null;
		ServiceEndpointContext sectx = Current.getServiceEndpointContext();
		if (sectx != null) {
			extensionsMapping = (Map)sectx.getContextData().get("deserializationMapping");
		}
		ServiceClientContext scctx = Current.getServiceClientContext();
		if (scctx != null && scctx.getContextData().get("deserializationMapping") != null) {
			extensionsMapping = (Map)scctx.getContextData().get("deserializationMapping");
		}

		if (extensionsMapping == null) {
			extensionsMapping = org.ixretia.uddi.approval.v3.struct.ExtensionMapping.deserializationMapping;
		}

		try {
			if (extensionsMapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0",  "approve_request"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) {
				return ((Deserializer)extensionsMapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0",  "approve_request"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, extensionsMapping);
			} else {
				return this.deserialize(dataTokenizer, token, extensionsMapping);
			}
		} catch(TokenizerException te) {
			throw new MessageProcessingException(te);
		}
	}

	/**
	 * Same mechanism string as the matching serializer.
	 */
	public String getMechanismType() {
		return "ixretia:xmlser/1.0";
	}

	public void init(Configurable conf) {}

}
