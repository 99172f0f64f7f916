/*
 * Turns a save_configuration XML element into a Save_configuration object by reading an optional
 * authInfo child and then a required configurationDetail child, in that order. The framework entry
 * point chooses a deserialization mapping from the current endpoint or client context. It then
 * either hands the whole element to a mapped extension deserializer or parses the element here.
 * Parsing first copies the element's attributes; the private worker then rejects any attribute
 * left over, fills the object child by child and returns the token it stopped on. The caller then
 * requires that token to close the element, so extra or misplaced children fail.
 */
package org.ixretia.uddi.configurator.serialization;

import com.garnetor.wasp.serialization.SerializationHelper;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.XMLDeserializer;
import org.garnetor.xml.Attribute;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.ixretia.uddi.client.serialization.DeserializationMappingKey;
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.uddi.client.serialization.StringDeserializer;
import org.ixretia.uddi.configurator.struct.ConfigurationDetail;
import org.ixretia.uddi.configurator.struct.Save_configuration;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class Save_configurationDeserializer implements XMLDeserializer, Deserializer {

	/**
	 * Shared instance; the class keeps no instance fields, so one object can serve every call.
	 */
	public static final Save_configurationDeserializer deserializer = new Save_configurationDeserializer();

	public static Save_configurationDeserializer getInstance() {
		  return deserializer;
	}

	/**
	 * Entry for parsing with a known mapping; expects the tokenizer to be positioned on the
	 * save_configuration start tag that token describes.
	 */
	public Object deserialize(Tokenizer dataTokenizer, org.garnetor.xml.Token token, Map mapping) throws org.garnetor.xmlrpc.MessageProcessingException {
		Save_configuration save_configuration = new Save_configuration();

		Vector usedAttribute = new Vector();


		// Every attribute outside the XML Schema instance namespace lands in usedAttribute, and
		// nothing here consumes them, so any such attribute makes the worker throw.
		for (int i = 0; i < token.getAttributeCount(); i++) {
			Attribute attribute = token.getAttribute(i);
			if ("http://www.w3.org/2001/XMLSchema-instance".equals(attribute.uri)) {
				// ignore schema instance attrs
			} else {
				Attribute copy = new Attribute();
				attribute.writeTo(copy);
				usedAttribute.add(copy);
			}
		}
		
		try {
			// Steps past whitespace to the first child or the end tag; the worker expects tok to
			// hold the type of the current token.
			int tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
			tok = deserialize(dataTokenizer, token, mapping, save_configuration, usedAttribute, true, tok);

			// token type 3 is the closing tag of this element
			if (tok != Tokenizer.END_TOKEN) {
				// Reached when a child follows the recognised ones, for example authInfo placed
				// after configurationDetail, or a second configurationDetail.
				throw new MessageProcessingException("Unexpected input element {" + dataTokenizer.getNamespace() + "}" + dataTokenizer.getLocalName());	
			}
		} catch (java.io.IOException e) {
			throw new MessageProcessingException(e);
		} catch (org.garnetor.xml.TokenizerException e) {
			throw new MessageProcessingException(e);
		} catch (Exception e) {
			throw new MessageProcessingException(e);
		}

		return save_configuration;
	}

	/**
	 * Reads authInfo (optional) and then configurationDetail (required) and returns the type of
	 * the first token it did not consume; tok must already hold the type of the current token.
	 */
	private int deserialize(Tokenizer dataTokenizer, org.garnetor.xml.Token token, Map mapping, Save_configuration save_configuration, Vector usedAttribute, boolean checkAttribute, int tok) throws org.garnetor.xmlrpc.MessageProcessingException {
		try {
			Deserializer deserializer = null;
			String authInfo = null;
			ConfigurationDetail configurationDetail = null;

			if (checkAttribute && usedAttribute.size() != 0) {
				String attributes = "";

				for (Iterator iterator = usedAttribute.iterator(); iterator.hasNext();) {
					Attribute attribute = (Attribute) iterator.next();
					
					if (attributes.length() != 0) {
						attributes = attributes + ", " + attribute.toString();
					} else {
						attributes = attributes + attribute.toString();
					}
				}

				// The message joins the leftover attributes with ", ", so two attributes a and b
				// appear as "a, b".
				throw new MessageProcessingException("Unexpected input attribute(s) " + attributes + " in " + token.toString());
			}

			boolean isNotExtension = false;
			// Loads the current token so that getLocalName and getNamespace below describe the
			// child being examined.
			dataTokenizer.readToken(token);

			// isNotExtension is true only for the plain authInfo element in the configurator
			// namespace. For any other child the mapping is searched with a key that pairs the
			// expected authInfo name with the child's actual name, so an extension element
			// standing in for authInfo goes to its registered deserializer. When tok is the end
			// token, neither branch runs.
			if (tok != Tokenizer.END_TOKEN && ((isNotExtension = "authInfo".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/configurator/5.0".equals(dataTokenizer.getNamespace())) || mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/configurator/5.0", "authInfo"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))) {
				if (isNotExtension) {		
					authInfo = StringDeserializer.deserialize(dataTokenizer, token);
					save_configuration.setAuthInfo(authInfo);
					// Advances and reloads the token so that the configurationDetail check sees
					// the next sibling.
					tok = SerializationHelper.nextNonWhitespace(dataTokenizer);

					dataTokenizer.readToken(token);
				} else {
					authInfo = (String) ((Deserializer)mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/configurator/5.0", "authInfo"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
					save_configuration.setAuthInfo(authInfo);
					tok = SerializationHelper.nextNonWhitespace(dataTokenizer);

					dataTokenizer.readToken(token);

				}
			}

			// Matches the same way as the authInfo check and runs whether or not authInfo was
			// present, so an element holding only configurationDetail is accepted.
			if (tok != Tokenizer.END_TOKEN && ((isNotExtension = "configurationDetail".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/configurator/5.0".equals(dataTokenizer.getNamespace())) || mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/configurator/5.0", "configurationDetail"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))) {
				if (isNotExtension) {		
					configurationDetail = (ConfigurationDetail) ConfigurationDetailDeserializer.getInstance().deserialize(dataTokenizer, token, mapping);
					save_configuration.setConfigurationDetail(configurationDetail);
					tok = SerializationHelper.nextNonWhitespace(dataTokenizer);

					dataTokenizer.readToken(token);
				} else {
					configurationDetail = (ConfigurationDetail) ((Deserializer)mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/configurator/5.0", "configurationDetail"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
					save_configuration.setConfigurationDetail(configurationDetail);
					tok = SerializationHelper.nextNonWhitespace(dataTokenizer);

					dataTokenizer.readToken(token);

				}
			}

			// Example: an element holding only authInfo passes both blocks but fails here, even
			// though tok is then the end token.
			if (configurationDetail == null) {
				throw new MessageProcessingException("Missing required input element ({http://ixretia.com/uddi/configurator/5.0}configurationDetail).");
			}
			return tok;
		} catch (org.garnetor.xml.TokenizerException e) {
			throw new MessageProcessingException(e);
		} catch (Exception e) {
			throw new MessageProcessingException(e);
		}
	}

	/**
	 * Same worker with the attribute check turned off, which leaves the caller responsible for
	 * whatever is in usedAttribute.
	 */
	public int deserialize(Tokenizer dataTokenizer, org.garnetor.xml.Token token, Map mapping, Save_configuration save_configuration, Vector usedAttribute, int tok) throws org.garnetor.xmlrpc.MessageProcessingException {
		return deserialize(dataTokenizer, token, mapping, save_configuration, usedAttribute, false, tok);
	}

	public java.lang.Object deserialize(Tokenizer dataTokenizer, org.garnetor.xml.Token token, java.lang.Class targetClass, org.garnetor.wasp.serialization.DeserializationContext context, org.garnetor.wasp.serialization.DeserializationChain chain) throws org.garnetor.xmlrpc.MessageProcessingException {
		Map mapping = null;
		
		ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
		if (serviceEndpointContext != null) {
			// The endpoint context's mapping is taken first. A non-null client mapping below
			// replaces it, and the static ExtensionMapping table is the fallback when neither
			// context supplies one.
			mapping = (Map)serviceEndpointContext.getContextData().get("deserializationMapping");
		}

		ServiceClientContext serviceClientContext = Current.getServiceClientContext();
		if (serviceClientContext != null && serviceClientContext.getContextData().get("deserializationMapping") != null) {
			mapping = (Map)serviceClientContext.getContextData().get("deserializationMapping");
		}
		if (mapping == null) {
			mapping = org.ixretia.uddi.configurator.struct.ExtensionMapping.deserializationMapping;
		}

		try {
			// A mapping entry keyed by the save_configuration name together with the actual
			// element name gets the whole element; without one, the element is parsed here.
			if (mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/configurator/5.0", "save_configuration"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) {
				return ((Deserializer) mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/configurator/5.0", "save_configuration"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
			} else {
				return deserialize(dataTokenizer, token, mapping);
			}
		} catch (org.garnetor.xml.TokenizerException e) {
			throw new MessageProcessingException(e);
		} 
	}

    public String getMechanismType() {
    	// Same identifier that Save_configurationSerializer returns.
    	return "ixretia:xmlser/1.0";
    }

	public void init(Configurable conf) {
    }
}
