/*
 * Reads an entitiesDetail element into an EntitiesDetail made of five optional repeated groups:
 * businessEntity, businessService, bindingTemplate, tModel and publisherAssertion, all in the UDDI
 * v3 namespace. The public reader copies the attributes, skips whitespace, runs the private reader
 * with the attribute check on, and fails unless the end tag follows. The private reader fills the
 * groups one after another in that fixed order, threading the tok state and the shared token
 * through every step. Because each group loop stops at the first element it does not match, the
 * groups must appear in this order.
 */
package org.ixretia.uddi.approval.v3.serialization;

import com.garnetor.wasp.serialization.SerializationHelper;

import java.io.IOException;
import java.util.Map;
import java.util.Vector;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.XMLDeserializer;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.uddi.client.serialization.SerializationSupport;
import org.ixretia.uddi.approval.v3.struct.ExtensionMapping;
import org.ixretia.uddi.approval.v3.struct.EntitiesDetail;
import org.ixretia.uddi.client.v3.struct.BindingTemplate;
import org.ixretia.uddi.client.v3.struct.BindingTemplateArrayList;
import org.ixretia.uddi.client.v3.struct.BusinessEntity;
import org.ixretia.uddi.client.v3.struct.BusinessEntityArrayList;
import org.ixretia.uddi.client.v3.struct.BusinessService;
import org.ixretia.uddi.client.v3.struct.BusinessServiceArrayList;
import org.ixretia.uddi.client.v3.struct.PublisherAssertion;
import org.ixretia.uddi.client.v3.struct.PublisherAssertionArrayList;
import org.ixretia.uddi.client.v3.struct.TModel;
import org.ixretia.uddi.client.v3.struct.TModelArrayList;

/**
 * Reads a entitiesDetail element into a EntitiesDetail: its attributes, then its content in the order the schema
 * gives.
 */
public class EntitiesDetailDeserializer implements XMLDeserializer, Deserializer {

    /**
     * Shared instance; the class has no fields, so it is reused across calls.
     */
    public static final EntitiesDetailDeserializer deserializer = new EntitiesDetailDeserializer();

    public static EntitiesDetailDeserializer getInstance() {
        return deserializer;
    }

    public Object deserialize(Tokenizer dataTokenizer, Token token, Map mapping)
            throws MessageProcessingException {
        EntitiesDetail uddiObject = new EntitiesDetail();
        // copies of the attributes, since the token is overwritten by the reads that follow
        Vector usedAttribute = SerializationSupport.readAttributes(token);
        try {
            // Skips whitespace after the start tag so tok holds the first real content token; an
            // empty element gives END_TOKEN here and no list is set.
            int tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
            // The attribute check is on because this call owns the whole element.
            tok = deserialize(dataTokenizer, token, mapping, uddiObject, usedAttribute, true, tok);
            // Example: content businessEntity, tModel, businessService reads the first two, then
            // stops at businessService because its loop has already passed, and this check throws.
            if (tok != Tokenizer.END_TOKEN) {
                throw SerializationSupport.unexpectedElement(dataTokenizer);
            }
        } catch (IOException e) {
            throw new MessageProcessingException(e);
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        }
        return uddiObject;
    }

    /**
     * Reads the attributes and the content of EntitiesDetail, for this class and for the deserializers of
     * the structures that extend it; those pass checkAttribute false and check the attributes
     * left over themselves.
     *
     * @return the state of the token that follows the content
     */
    private int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, EntitiesDetail uddiObject,
                            Vector usedAttribute, boolean checkAttribute, int tok)
            throws MessageProcessingException {
        try {
            // Reused by every loop to hold the deserializer found for the current element.
            Deserializer deserializer = null;

            if (checkAttribute) {
                // Done before any content is read: EntitiesDetail consumes no attributes itself,
                // so anything left in usedAttribute fails the element.
                SerializationSupport.checkAttributes(usedAttribute, token);
            }
            // Fills the shared token from the tokenizer so getDeserializer and the child
            // deserializers see the element tok points at.
            dataTokenizer.readToken(token);
            // Stays null until a first match, so an absent group leaves the setter uncalled rather
            // than storing an empty list.
            BusinessEntityArrayList businessEntityArrayList = null;
            // Testing END_TOKEN first stops at the closing tag; otherwise the loop runs while
            // getDeserializer returns a deserializer for the current element, either a mapping
            // override or BusinessEntityDeserializer, and ends on null.
            while (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "businessEntity",
                    org.ixretia.uddi.client.v3.serialization.BusinessEntityDeserializer.getInstance())) != null) {
                if (businessEntityArrayList == null) {
                    businessEntityArrayList = new BusinessEntityArrayList();
                }
                // The child deserializer consumes the whole businessEntity element; its result is
                // cast to BusinessEntity, so a mapped deserializer must return that type.
                businessEntityArrayList.add((BusinessEntity) deserializer.deserialize(dataTokenizer, token, mapping));
                // Advances both tok and the shared token to the next sibling before the loop test
                // runs again.
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (businessEntityArrayList != null) {
                uddiObject.setBusinessEntityArrayList(businessEntityArrayList);
            }
            // Same pattern as businessEntity, starting from whatever element the previous loop
            // stopped on.
            BusinessServiceArrayList businessServiceArrayList = null;
            while (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "businessService",
                    org.ixretia.uddi.client.v3.serialization.BusinessServiceDeserializer.getInstance())) != null) {
                if (businessServiceArrayList == null) {
                    businessServiceArrayList = new BusinessServiceArrayList();
                }
                businessServiceArrayList.add((BusinessService) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (businessServiceArrayList != null) {
                uddiObject.setBusinessServiceArrayList(businessServiceArrayList);
            }
            // bindingTemplate elements are read here, after all businessService elements.
            BindingTemplateArrayList bindingTemplateArrayList = null;
            while (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "bindingTemplate",
                    org.ixretia.uddi.client.v3.serialization.BindingTemplateDeserializer.getInstance())) != null) {
                if (bindingTemplateArrayList == null) {
                    bindingTemplateArrayList = new BindingTemplateArrayList();
                }
                bindingTemplateArrayList.add((BindingTemplate) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (bindingTemplateArrayList != null) {
                uddiObject.setBindingTemplateArrayList(bindingTemplateArrayList);
            }
            // tModel group, read only after the bindingTemplate loop has stopped.
            TModelArrayList tModelArrayList = null;
            while (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "tModel",
                    org.ixretia.uddi.client.v3.serialization.TModelDeserializer.getInstance())) != null) {
                if (tModelArrayList == null) {
                    tModelArrayList = new TModelArrayList();
                }
                tModelArrayList.add((TModel) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (tModelArrayList != null) {
                uddiObject.setTModelArrayList(tModelArrayList);
            }
            // Last group; anything not matched here is left for the caller to reject.
            PublisherAssertionArrayList publisherAssertionArrayList = null;
            while (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v3", "publisherAssertion",
                    org.ixretia.uddi.client.v3.serialization.PublisherAssertionDeserializer.getInstance())) != null) {
                if (publisherAssertionArrayList == null) {
                    publisherAssertionArrayList = new PublisherAssertionArrayList();
                }
                publisherAssertionArrayList.add((PublisherAssertion) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (publisherAssertionArrayList != null) {
                uddiObject.setPublisherAssertionArrayList(publisherAssertionArrayList);
            }
            // tok is either END_TOKEN or the first element that no group matched; the public
            // reader throws in the second case.
            return tok;
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        } catch (IOException e) {
            throw new MessageProcessingException(e);
        }
    }

    public int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, EntitiesDetail uddiObject,
                           Vector usedAttribute, int tok) throws MessageProcessingException {
        // Same reader with the attribute check off; the caller must pass tok already positioned on
        // the first content token, and the shared token may not yet be filled from it.
        return deserialize(dataTokenizer, token, mapping, uddiObject, usedAttribute, false, tok);
    }

    /**
     * Framework entry: the mapping of the current call (else the package's ExtensionMapping) may
     * name another deserializer for the element found.
     */
    public Object deserialize(Tokenizer dataTokenizer, Token token, Class targetClass,
                              DeserializationContext context, DeserializationChain chain)
            throws MessageProcessingException {
        Map mapping = SerializationSupport.deserializationMapping(ExtensionMapping.deserializationMapping);
        // The element name and namespace are the key for a mapping override; this instance is the
        // fallback when none is registered.
        return SerializationSupport.deserialize(dataTokenizer, token, mapping, "http://ixretia.com/uddi/approval/5.0", "entitiesDetail", this);
    }

    /**
     * Same mechanism string as the other serializers and deserializers in this package.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }

    public void init(Configurable conf) {
    }
}
