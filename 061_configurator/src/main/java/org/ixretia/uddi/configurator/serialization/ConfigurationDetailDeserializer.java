package org.ixretia.uddi.configurator.serialization;

import com.garnetor.wasp.serialization.SerializationHelper;

import java.io.IOException;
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
import org.ixretia.uddi.client.serialization.DeserializationMappingKey;
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.uddi.client.serialization.ElementDeserializer;
import org.ixretia.uddi.configurator.struct.ConfigurationDescriptor;
import org.ixretia.uddi.configurator.struct.ConfigurationDetail;
import org.ixretia.uddi.configurator.struct.ExtensionMapping;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;
import org.w3c.dom.Element;

/**
 * Reads a configurationDetail element: one required configurationDescriptor, then at most one
 * element of any namespace, then the end tag. Any other attribute outside the schema instance
 * namespace is rejected.
 */
public class ConfigurationDetailDeserializer implements XMLDeserializer, Deserializer {
	/**
	 * Shared instance. The class keeps no per-call state, so concurrent callers can use it.
	 */
	public final static ConfigurationDetailDeserializer deserializer = new ConfigurationDetailDeserializer();

	public static ConfigurationDetailDeserializer getInstance() {
		return deserializer;
	}

	/**
	* Deserializes a configurationDetail element into a ConfigurationDetail object. Upon return the tokenizer
	* points to the ending tag of element configurationDetail.
	*/
	public Object deserialize(Tokenizer dataTokenizer, Token token, Map mapping) throws MessageProcessingException {
		ConfigurationDetail configurationDetail = new ConfigurationDetail();
		// Collects attributes that are not in the schema instance namespace. If the top-level path
		// finds any here, the element is rejected.
		Vector usedAttribute = new Vector();

		//store attributes; element can have no attributes other than the controlled attributes from schema instance namespace
		for (int i=0; i<token.getAttributeCount(); i++) {
			Attribute attribute = token.getAttribute(i);

			//skip schema instance namespace
			if ("http://www.w3.org/2001/XMLSchema-instance".equals(attribute.uri)) {
			  continue;
  		}

		  //add to the list
      Attribute copy = new Attribute();
      // The copy is kept apart from the token object, which later readToken calls are handed and
      // fill again.
      attribute.writeTo(copy);
      usedAttribute.add(copy);
		}
		try {
			//start the deserialization process
			int tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
			// Passing true makes the top-level path reject stray attributes. The returned tok must
			// be 3, or a further unexpected element follows.
			tok = deserialize(dataTokenizer, token, mapping, configurationDetail, usedAttribute, true, tok);

			//check end tag (token type 3)
			if ((tok != Tokenizer.END_TOKEN)) {
				throw new MessageProcessingException("Unexpected input element {" + dataTokenizer.getNamespace() +"}" + dataTokenizer.getLocalName());
			}
			return configurationDetail;
		} catch (IOException ioe) {
			throw new MessageProcessingException(ioe);
		} catch (TokenizerException te) {
			throw new MessageProcessingException(te);
		} catch (Exception ex) {
			throw new MessageProcessingException(ex);
		}
	}

	/**
	* Deserializes the content of a configurationDetail element into the given ConfigurationDetail object
	* and returns the type of the current token.
	*/
	private int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, ConfigurationDetail configurationDetail, Vector usedAttribute, boolean checkAttribute, int tok) throws MessageProcessingException {
		try {
			Deserializer deserializer = null;
			ConfigurationDescriptor configurationDescriptor = null;
			Element any = null;

			// Attributes are checked before any child is read, so a bad attribute fails without
			// consuming content. The message joins them with ", ", for example "a, b".
			if (checkAttribute && usedAttribute.size() != 0) {
				String attributes = "";
				for (Iterator iterator = usedAttribute.iterator(); iterator.hasNext(); ) {
					Attribute object= (Attribute)iterator.next();
					if (attributes.length() != 0) {
						attributes += ", " + object.toString();
					} else {
						attributes += object.toString();
					}
				}
				throw new MessageProcessingException("Unexpected input attribute(s) " + attributes + " in " + token.toString());
			}
			// The condition below assigns this flag inside itself. It stays false when tok is 3,
			// and when it becomes true the mapping lookup is short-circuited. A
			// configurator-namespace configurationDescriptor therefore always uses the built-in
			// deserializer, even if the mapping has an entry.
			boolean inlineDeserializer = false;

			//read element content (or start tag) token
			dataTokenizer.readToken(token);

			// check the need for local (aka inliner) deserializer
			if (tok != Tokenizer.END_TOKEN && ((inlineDeserializer = "configurationDescriptor".equals(dataTokenizer.getLocalName()) &&
					("http://ixretia.com/uddi/configurator/5.0".equals(dataTokenizer.getNamespace()))) ||
					(mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/configurator/5.0", "configurationDescriptor"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))))
					) {
				if (inlineDeserializer) {
					//element from the configurator namespace is deserialized by the default deserializer
					configurationDescriptor = (ConfigurationDescriptor)ConfigurationDescriptorDeserializer.getInstance().deserialize(dataTokenizer, token, mapping);
					configurationDetail.setConfigurationDescriptor(configurationDescriptor);
					//proceed with next element to deserialize
					tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
					// Loads the next token into token so that the optional element step sees the
					// current element.
					dataTokenizer.readToken(token);
				} else {
					//other element is deserialized by its mapped deserializer
					configurationDescriptor = (ConfigurationDescriptor)((Deserializer)(mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/configurator/5.0", "configurationDescriptor"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))))
					.deserialize(dataTokenizer, token, mapping);
					configurationDetail.setConfigurationDescriptor(configurationDescriptor);
					//proceed with next element to deserialize
					tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
					dataTokenizer.readToken(token);
				}
			}
			if (tok != Tokenizer.END_TOKEN) {
				// The second child may be any element. An element that is not a descriptor lands
				// here, and the required check below then fails.
				any = ElementDeserializer.deserialize(dataTokenizer, token);
				configurationDetail.setAny(any);
				//proceed with next element to deserialize
				tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
				dataTokenizer.readToken(token);
			}

			//check required non-primitive elements
			if (configurationDescriptor == null) {
				throw new MessageProcessingException("Missing required input element ({http://ixretia.com/uddi/configurator/5.0}configurationDescriptor).");
			}

			// Returns the type of the current token without consuming the end tag, so an embedding
			// caller can go on reading.
			return tok;
		} catch (TokenizerException te) {
			throw new MessageProcessingException(te);
		} catch (Exception ex) {
			throw new MessageProcessingException(ex);
		}
	}

	/**
	* Deserializes the content of a configurationDetail element into the given ConfigurationDetail object
	* without checking attributes and returns the type of the current token.
	*/
	public int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, ConfigurationDetail configurationDetail, Vector usedAttribute, int tok) throws MessageProcessingException {
		// Used when the content is read as part of another element. Attributes are not checked.
		return deserialize(dataTokenizer, token, mapping, configurationDetail, usedAttribute, false, tok);
	}

	/**
	* Deserializes the element, using a mapped deserializer if one is registered for it.
	*/
	public Object deserialize(Tokenizer dataTokenizer, Token token, Class targetClass, DeserializationContext context, DeserializationChain chain) throws MessageProcessingException {
		Map mapping = null;

		//for services
		ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
		// If both contexts exist, the client context's entry wins when it holds one. A null
		// result falls back to the static ExtensionMapping.
		if (serviceEndpointContext != null) {
			mapping = (Map)serviceEndpointContext.getContextData().get("deserializationMapping");
		}
		ServiceClientContext serviceClientContext = Current.getServiceClientContext();
		if (serviceClientContext != null && serviceClientContext.getContextData().get("deserializationMapping") != null) {
			mapping = (Map)serviceClientContext.getContextData().get("deserializationMapping");
		}

		if (mapping == null) {
			//for API (outside service ep)
			mapping = ExtensionMapping.deserializationMapping;
		}
		try {
			// The key pairs the schema element name with the actual element name. A registered
			// deserializer takes over the whole element, attributes included.
			if (mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/configurator/5.0", "configurationDetail"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) {
				return ((Deserializer)(mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/configurator/5.0", "configurationDetail"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))).deserialize(dataTokenizer, token, mapping);
			} else {
				return deserialize(dataTokenizer, token, mapping);
			}
		} catch (TokenizerException te) {
			throw new MessageProcessingException(te);
		}
	}

	public void init(Configurable configurable) {
	}

	/**
	* Mechanism type
	*/
	public String getMechanismType() {
		return "ixretia:xmlser/1.0";
	}
}
