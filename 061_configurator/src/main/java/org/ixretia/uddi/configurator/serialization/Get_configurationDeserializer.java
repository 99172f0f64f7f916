/*
 * Reads a get_configuration element into a Get_configuration object. The framework entry point
 * picks a deserialization mapping table with the same precedence as the serializers and hands the
 * whole element to a registered replacement, if there is one. Otherwise the three-argument
 * deserialize keeps the element's non-xsi attributes and calls the private worker with attribute
 * checking on. The worker rejects any kept attribute, then reads an optional authInfo and a
 * required configurationDescriptor in that order, each as the built-in element or as an extension
 * element registered in the table. It returns the type of the token it stopped on, so the caller
 * can demand the end of the element.
 */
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
import org.ixretia.uddi.client.serialization.StringDeserializer;
import org.ixretia.uddi.configurator.struct.ConfigurationDescriptor;
import org.ixretia.uddi.configurator.struct.ExtensionMapping;
import org.ixretia.uddi.configurator.struct.Get_configuration;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class Get_configurationDeserializer implements XMLDeserializer, Deserializer {

    /**
     * Shared instance returned by getInstance. State lives only in locals and in the object being
     * filled.
     */
    public static final Get_configurationDeserializer deserializer = new Get_configurationDeserializer();

    public static Get_configurationDeserializer getInstance() {
        return deserializer;
    }

    public Get_configurationDeserializer() {
    }


    /**
     * Builds a new Get_configuration on each call and fills it from the children of the start
     * element held in token.
     */
    public Object deserialize (Tokenizer dataTokenizer,
                		Token token,
                		Map mapping
                		) throws MessageProcessingException {
	    	int tok;
        Get_configuration get_configurationObject = new Get_configuration();
        Attribute attribute, savedAttribute;
        Vector usedAttribute  = new Vector();
        for (int x = 0; x < token.getAttributeCount(); x++) {
            attribute = token.getAttribute(x);
            // Attributes in the XML Schema instance namespace, such as xsi:type, are ignored.
            // Every other attribute is kept and later makes the worker fail, so a
            // get_configuration with any plain attribute is rejected.
            if (!("http://www.w3.org/2001/XMLSchema-instance".equals(attribute.uri))) {
		    savedAttribute = new Attribute();
		    // Each kept attribute is written into a fresh Attribute, because the same token object
		    // is later passed to readToken inside the worker.
		    attribute.writeTo(savedAttribute);
		    usedAttribute.add(savedAttribute);
            }
        }
        try {
            // Skips whitespace to the first child or to the end of the element; tok is the type of
            // that token.
            tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
            // Passing true turns on the attribute check. The worker leaves tok at the token after
            // the last child it read.
            tok = deserialize(dataTokenizer, token, mapping, get_configurationObject, usedAttribute, true, tok);
            // token type 3 marks the end of the enclosing element
            if (tok != Tokenizer.END_TOKEN) {
                throw new MessageProcessingException("Unexpected input element {" + dataTokenizer.getNamespace() + "}" + dataTokenizer.getLocalName());
            }
        } catch (IOException e) {
            throw new MessageProcessingException(e);
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        } catch (Exception e) {
            throw new MessageProcessingException(e);
        }
        return get_configurationObject;
    }

    /**
     * Fills get_configurationObject from the children at the tokenizer's position and returns the
     * type of the first token it did not consume. Every failure, including a ClassCastException
     * from a mapped deserializer, surfaces as MessageProcessingException.
     */
    private int deserialize (Tokenizer dataTokenizer,
                Token token,
                Map mapping,
                Get_configuration get_configurationObject,
                Vector usedAttribute,
		boolean checkAttribute,
                int tok
                ) throws MessageProcessingException {
        try {
		Deserializer deserializer = null;
		String authInfo = null;
		ConfigurationDescriptor configurationDescriptor = null;
		if (checkAttribute) {
		        if (usedAttribute.size() != 0) {
		            // Joins the kept attributes with ", " for the message; attributes a and b give
		            // "a, b".
		            String attributes = "";
		            for (Iterator it = usedAttribute.iterator(); it.hasNext();) {
		                Attribute attr = (Attribute)it.next();
		                if (attributes.length() != 0) {
		                    attributes += (", " + attr.toString());
		                } else {
		                    attributes += attr.toString();
		                }
		            }
		            throw new MessageProcessingException("Unexpected input attribute(s) " + attributes + " in " + token.toString());
		        }
		}

            boolean isNotExtension = false;
            // Refreshes token for the current position. The element checks below read the element
            // name from the tokenizer.
            dataTokenizer.readToken(token);

                // isNotExtension is true only for exactly authInfo in the configurator namespace.
                // Because of the short-circuit, the table is consulted only for other names, and a
                // hit means an extension element registered to stand in for authInfo. authInfo is
                // optional: when neither test passes, nothing is consumed and the same element is
                // tried as configurationDescriptor.
                if (tok != Tokenizer.END_TOKEN && ((isNotExtension = ("authInfo".equals(dataTokenizer.getLocalName())
                    && "http://ixretia.com/uddi/configurator/5.0".equals(dataTokenizer.getNamespace()))) ||
                    mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/configurator/5.0", "authInfo"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))) {

			if (isNotExtension) {
				authInfo = StringDeserializer.deserialize(dataTokenizer, token);
	                	get_configurationObject.setAuthInfo(authInfo);
		                // Moves to the next non-whitespace token and refreshes token, so the next
		                // check sees the following element.
		                tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
		                dataTokenizer.readToken(token);
			} else {
				deserializer = (Deserializer)(mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/configurator/5.0", "authInfo"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))));
				// The registered deserializer's result must be a String. Anything else fails the
				// cast and is rethrown as MessageProcessingException.
				authInfo = (String)(deserializer.deserialize(dataTokenizer, token, mapping));
	                	get_configurationObject.setAuthInfo(authInfo);
		                tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
		                dataTokenizer.readToken(token);
			}
                }

                if (tok != Tokenizer.END_TOKEN && ((isNotExtension = ("configurationDescriptor".equals(dataTokenizer.getLocalName())
                  && "http://ixretia.com/uddi/configurator/5.0".equals(dataTokenizer.getNamespace()))) ||
                   mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/configurator/5.0", "configurationDescriptor"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))) {

			if (isNotExtension) {
				// The built-in descriptor is read by ConfigurationDescriptorDeserializer through
				// its three-argument method, using the same table.
				configurationDescriptor = (ConfigurationDescriptor)(ConfigurationDescriptorDeserializer.getInstance().deserialize(dataTokenizer, token, mapping));
		                get_configurationObject.setConfigurationDescriptor (configurationDescriptor);
		                tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
		                dataTokenizer.readToken(token);
			} else {
                    		deserializer = (Deserializer)(mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/configurator/5.0", "configurationDescriptor"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))));
		                configurationDescriptor = (ConfigurationDescriptor)(deserializer.deserialize(dataTokenizer, token, mapping));
		                get_configurationObject.setConfigurationDescriptor (configurationDescriptor);
		                tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
		                dataTokenizer.readToken(token);
			}
                }
            // Only configurationDescriptor is required, and this check also fails when a
            // deserializer returned null for it. Order matters: if configurationDescriptor comes
            // before authInfo, the authInfo test fails, the descriptor is read, and tok then
            // points at authInfo rather than at the end, so the caller reports it as an unexpected
            // input element.
            if (configurationDescriptor == null) {
                throw new MessageProcessingException("Missing required input element ({http://ixretia.com/uddi/configurator/5.0}configurationDescriptor).");
            }
            return (tok);
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        } catch (Exception e) {
            throw new MessageProcessingException(e);
        }
    }

    /**
     * Same as the worker but skips the attribute check. It returns tok without checking for the
     * end of the element, which is left to the caller.
     */
    public int deserialize (Tokenizer dataTokenizer,
                Token token,
                Map mapping,
                Get_configuration get_configurationObject,
                Vector usedAttribute,
                int tok
                ) throws MessageProcessingException {
	return deserialize(dataTokenizer, token, mapping, get_configurationObject, usedAttribute, false, tok);
    }

    /**
     * targetClass, context and chain are not used here; the table is chosen from the current
     * endpoint and client contexts.
     */
    public Object deserialize(
                            Tokenizer dataTokenizer,
                            Token token,
                            Class targetClass,
                            DeserializationContext context,
                            DeserializationChain chain
                            ) throws MessageProcessingException {
        Map mapping = null;
        ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
	if (serviceEndpointContext != null) {
		mapping = (Map)(serviceEndpointContext.getContextData().get("deserializationMapping"));
	}
        // As in the serializers, a client context's entry, when it holds one, replaces the
        // endpoint's. The static table is used only when both give nothing.
        ServiceClientContext serviceClientContext = Current.getServiceClientContext();
	if (serviceClientContext != null && serviceClientContext.getContextData().get("deserializationMapping") != null) {
		mapping = (Map)(serviceClientContext.getContextData().get("deserializationMapping"));
	}
	if (mapping == null) {
		mapping = ExtensionMapping.deserializationMapping;
	}

        try {
        	// The key pairs get_configuration with the current element's name. A match hands the
        	// whole element, start token included, to the registered deserializer along with the
        	// same table.
        	if (mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/configurator/5.0", "get_configuration"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) {
	            	Deserializer deserializer = (Deserializer)(mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/configurator/5.0", "get_configuration"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))));
	            	return (deserializer.deserialize(dataTokenizer, token, mapping));
	        } else {
			// With no match, the built-in path runs with the attribute check and the
			// end-of-element check.
			return (deserialize(dataTokenizer, token, mapping));
		}
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
	}
    }

    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }

    public void init(Configurable conf) {
    }
}
