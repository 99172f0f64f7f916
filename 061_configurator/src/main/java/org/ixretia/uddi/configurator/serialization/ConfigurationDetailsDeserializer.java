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
import org.ixretia.uddi.configurator.struct.ConfigurationDetail;
import org.ixretia.uddi.configurator.struct.ConfigurationDetailArrayList;
import org.ixretia.uddi.configurator.struct.ConfigurationDetails;
import org.ixretia.uddi.configurator.struct.ExtensionMapping;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

/**
 * Reads a configurationDetails element as a sequence of zero or more configurationDetail items,
 * which may also be mapped replacements.
 */
public class ConfigurationDetailsDeserializer implements XMLDeserializer, Deserializer {
	/**
	 * Shared instance. The class keeps no per-call state.
	 */
	public final static ConfigurationDetailsDeserializer deserializer = new ConfigurationDetailsDeserializer();

	public static ConfigurationDetailsDeserializer getInstance() {
		return deserializer;
	}

	/**
	* Deserializes a configurationDetails element into a ConfigurationDetails object. Upon return the tokenizer
	* points to the ending tag of element configurationDetails.
	*/
	public Object deserialize(Tokenizer dataTokenizer, Token token, Map mapping) throws MessageProcessingException {
		ConfigurationDetails configurationDetails = new ConfigurationDetails();
		// Non-schema-instance attributes gathered here make the top-level path fail before any
		// item is read.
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
			// Passing true rejects stray attributes. After the loop, tok must be 3, so an
			// unrecognized element fails at the check below.
			tok = deserialize(dataTokenizer, token, mapping, configurationDetails, usedAttribute, true, tok);

			//check end tag (token type 3)
			if ((tok != Tokenizer.END_TOKEN)) {
				throw new MessageProcessingException("Unexpected input element {" + dataTokenizer.getNamespace() +"}" + dataTokenizer.getLocalName());
			}
			return configurationDetails;
		} catch (IOException ioe) {
			throw new MessageProcessingException(ioe);
		} catch (TokenizerException te) {
			throw new MessageProcessingException(te);
		} catch (Exception ex) {
			throw new MessageProcessingException(ex);
		}
	}

	/**
	* Deserializes the content of a configurationDetails element into the given ConfigurationDetails object
	* and returns the type of the current token.
	*/
	private int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, ConfigurationDetails configurationDetails, Vector usedAttribute, boolean checkAttribute, int tok) throws MessageProcessingException {
		try {
			Deserializer deserializer = null;
			ConfigurationDetailArrayList configurationDetailArrayList = null;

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
			// Set inside the conditions below. A configurator-namespace configurationDetail is
			// tested first and uses the built-in deserializer. Only when that test fails is the
			// mapping consulted, and the lookup result is stored in deserializer for the loop
			// body.
			boolean inlineDeserializer = false;

			//read element content (or start tag) token
			dataTokenizer.readToken(token);

			// check the need for local (aka inliner) deserializer
			if (tok != Tokenizer.END_TOKEN && (inlineDeserializer = "configurationDetail".equals(dataTokenizer.getLocalName()) &&
					("http://ixretia.com/uddi/configurator/5.0".equals(dataTokenizer.getNamespace()))) ||
					(mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/configurator/5.0", "configurationDetail"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))
					) {

        //direct deserializing of items
 				while (tok != Tokenizer.END_TOKEN && (inlineDeserializer = "configurationDetail".equals(dataTokenizer.getLocalName()) &&
						("http://ixretia.com/uddi/configurator/5.0".equals(dataTokenizer.getNamespace()))) ||
            (deserializer = (Deserializer)mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/configurator/5.0", "configurationDetail"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) != null) {
					// The list is created on the first item. With no items the setter below is
					// never reached, so the list stays unset rather than empty.
					if (configurationDetailArrayList == null) {
						configurationDetailArrayList = new ConfigurationDetailArrayList();
					}
  				// Whether to use inlineDeserializer or the mapped deserializer is decided again
  				// for each item, so built-in and mapped items can be mixed.
  				if (inlineDeserializer) {
  					configurationDetailArrayList.add((ConfigurationDetail)ConfigurationDetailDeserializer.getInstance().deserialize(dataTokenizer, token, mapping));
  				} else {
 					  configurationDetailArrayList.add((ConfigurationDetail)deserializer.deserialize(dataTokenizer, token, mapping));
  				}
					//proceed with next element to deserialize
					tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
					// Loads the next token so that the loop condition tests the following element.
					// The loop stops at the end tag or at the first element that is neither
					// recognized nor mapped.
					dataTokenizer.readToken(token);
				}
	    	configurationDetails.setConfigurationDetailArrayList(configurationDetailArrayList);
		  }

			// There is no required-item check, so an empty configurationDetails is accepted. The
			// returned tok lets an embedding caller continue.
			return tok;
		} catch (TokenizerException te) {
			throw new MessageProcessingException(te);
		} catch (Exception ex) {
			throw new MessageProcessingException(ex);
		}
	}

	/**
	* Deserializes the content of a configurationDetails element into the given ConfigurationDetails object
	* without checking attributes and returns the type of the current token.
	*/
	public int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, ConfigurationDetails configurationDetails, Vector usedAttribute, int tok) throws MessageProcessingException {
		// Used when the content is read as part of another element. Attributes are not checked.
		return deserialize(dataTokenizer, token, mapping, configurationDetails, usedAttribute, false, tok);
	}

	/**
	* Deserializes the element, using a mapped deserializer if one is registered for it.
	*/
	public Object deserialize(Tokenizer dataTokenizer, Token token, Class targetClass, DeserializationContext context, DeserializationChain chain) throws MessageProcessingException {
		Map mapping = null;

		//for services
		ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
		// If both contexts exist, the client context's entry wins when it holds one. A null
		// result falls back to ExtensionMapping.deserializationMapping.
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
			// A deserializer registered for the actual element name under configurationDetails
			// takes over the whole element.
			if (mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/configurator/5.0", "configurationDetails"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) {
				return ((Deserializer)(mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/configurator/5.0", "configurationDetails"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))).deserialize(dataTokenizer, token, mapping);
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
