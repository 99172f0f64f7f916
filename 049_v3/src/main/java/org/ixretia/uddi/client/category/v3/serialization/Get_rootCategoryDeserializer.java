/*
 * Reads a get_rootCategory XML element into a new Get_rootCategory object. The framework entry
 * point picks a deserialization mapping: the client context's mapping overrides the endpoint
 * context's, and ExtensionMapping is the fallback. If the mapping registers a replacement
 * deserializer for the element, that deserializer handles it; otherwise the three-argument
 * deserialize copies the start tag's attributes and hands off to the private worker. The worker
 * consumes the maxRows and listHead attributes and then reads the children in a fixed order:
 * authInfo, tModelKey, and a getQualifiers wrapper of getQualifier items. It rejects input that
 * lacks tModelKey.
 */
package org.ixretia.uddi.client.category.v3.serialization;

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
import org.ixretia.uddi.client.category.v3.struct.ExtensionMapping;
import org.ixretia.uddi.client.category.v3.struct.GetQualifier;
import org.ixretia.uddi.client.category.v3.struct.GetQualifierArrayList;
import org.ixretia.uddi.client.category.v3.struct.Get_rootCategory;
import org.ixretia.uddi.client.serialization.DeserializationMappingKey;
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.uddi.client.serialization.StringDeserializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class Get_rootCategoryDeserializer implements XMLDeserializer, Deserializer {

    /**
     * Shared instance; the class has no instance fields, so one object serves every call.
     */
    static public final Get_rootCategoryDeserializer deserializer = new Get_rootCategoryDeserializer();

    static public Get_rootCategoryDeserializer getInstance() {
        return deserializer;
    }

    /**
     * Expects token to hold the element's start tag; token is then reused as a scratch buffer for
     * every later token. Attributes in the XML Schema instance namespace are skipped so they never
     * trip the unexpected-attribute check. The others are copied because token is overwritten
     * while the children are read.
     */
    public Object deserialize(Tokenizer dataTokenizer, Token token, Map mapping) throws MessageProcessingException {
        Get_rootCategory get_rootCategory = new Get_rootCategory();
        Vector usedAttribute = new Vector();

        for (int i = 0; i < token.getAttributeCount(); i++) {
            Attribute attribute = token.getAttribute(i);
            if (!("http://www.w3.org/2001/XMLSchema-instance".equals(attribute.uri))) {
                Attribute copy = new Attribute();
                attribute.writeTo(copy);
                usedAttribute.add(copy);
            }
        }

        try {
            // tok carries the first token type after the start tag into the worker, so an empty
            // element is seen as an immediate end.
            int tok = SerializationHelper.nextNonWhitespace(dataTokenizer);

            // Passing true makes any attribute other than maxRows or listHead an error.
            tok = deserialize(dataTokenizer, token, mapping, get_rootCategory,
                    usedAttribute, true, tok);

            // token type 3 marks the end of the current element
            if (tok != Tokenizer.END_TOKEN) {
                // Reached when the worker stops before the end tag. For example, if tModelKey
                // comes before authInfo, the authInfo check fails, tModelKey is read, and authInfo
                // is left over, ending up here.
                throw new MessageProcessingException("Unexpected input element {" + dataTokenizer.getNamespace() + "}"
                        + dataTokenizer.getLocalName());
            }

            return get_rootCategory;
        } catch (IOException e) {
            // Every failure, including a bad number in an attribute, reaches the caller as a
            // MessageProcessingException.
            throw new MessageProcessingException(e);
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        } catch (Exception e) {
            throw new MessageProcessingException(e);
        }
    }

    /**
     * Fills get_rootCategory from the attributes in usedAttribute and the child elements, then
     * returns the type of the first token after the consumed content.
     */
    private int deserialize(Tokenizer dataTokenizer, Token token, Map mapping,
            Get_rootCategory get_rootCategory, Vector usedAttribute,
            boolean checkAttribute, int tok) throws MessageProcessingException {
        try {
            Deserializer deserializer = null;
            String authInfo = null;
            String tModelKey = null;
            GetQualifierArrayList getQualifierArrayList = null;
            Iterator it;
            Attribute attribute;
            String attrs;

            //read attribute - maxRows
            it = usedAttribute.iterator();
            Integer maxRows = null;
            while (it.hasNext()) {
                attribute = (Attribute) it.next();
                if (attribute.value == null)
                    continue;

                if ("maxRows".equals(attribute.localName)) {
                    // Only an attribute with no namespace is accepted; a maxRows in another
                    // namespace stays in the list as unexpected.
                    if ((attribute.uri == null || attribute.uri.length() == 0)
                            && "".length() == 0) {
                        // The text becomes an Integer, so "25" yields 25; text that is not a
                        // number throws NumberFormatException, which the outer catch wraps.
                        maxRows = new Integer(StringDeserializer.deserialize(attribute.value));
                        get_rootCategory.setMaxRows(maxRows);
                        it.remove();
                        break;
                    } else if (attribute.uri != null && attribute.uri.equals("")) {
                        maxRows = new Integer(StringDeserializer.deserialize(attribute.value));
                        get_rootCategory.setMaxRows(maxRows);
                        it.remove();
                        break;
                    }
                }
            }
            //read attribute - listHead
            it = usedAttribute.iterator();
            // Same search and removal as for maxRows, applied to listHead.
            Integer listHead = null;
            while (it.hasNext()) {
                attribute = (Attribute) it.next();
                if (attribute.value == null)
                    continue;

                if ("listHead".equals(attribute.localName)) {
                    if ((attribute.uri == null || attribute.uri.length() == 0)
                            && "".length() == 0) {
                        listHead = new Integer(StringDeserializer.deserialize(attribute.value));
                        get_rootCategory.setListHead(listHead);
                        it.remove();
                        break;
                    } else if (attribute.uri != null && attribute.uri.equals("")) {
                        listHead = new Integer(StringDeserializer.deserialize(attribute.value));
                        get_rootCategory.setListHead(listHead);
                        it.remove();
                        break;
                    }
                }
            }

            // With checkAttribute false, leftovers are left in usedAttribute for the caller.
            // Otherwise all of them are joined with ", " into one error message.
            if (checkAttribute && usedAttribute.size() != 0) {
                attrs = "";

                it = usedAttribute.iterator();
                while (it.hasNext()) {
                    attribute = (Attribute) it.next();

                    if (attrs.length() != 0)
                        attrs = attrs
                                + ", " + attribute.toString();
                    else
                        attrs = attrs + attribute.toString();
                }

                throw new MessageProcessingException("Unexpected input attribute(s) " + attrs + " in "
                        + token.toString());
            }

            // Loads the current token into token before the element-name checks; each later step
            // repeats this pair of nextNonWhitespace and readToken.
            dataTokenizer.readToken(token);

            // Each child check sets isNotExtension to true when the element has the built-in name,
            // and false when it matched only through a mapping entry.
            boolean isNotExtension = false;

            //read authInfo
            if (!(tok == Tokenizer.END_TOKEN)
                    && ((isNotExtension = ("authInfo".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/category/v3/5.0".equals(dataTokenizer.getNamespace()))) || mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/category/v3/5.0", "authInfo"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))) {
                if (isNotExtension) {
                    authInfo = StringDeserializer.deserialize(dataTokenizer,
                            token);
                    get_rootCategory.setAuthInfo(authInfo);
                    // Moves past the consumed element so the next check sees the following
                    // sibling.
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                } else {
                    authInfo = (String) ((Deserializer) mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/category/v3/5.0", "authInfo"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
                    get_rootCategory.setAuthInfo(authInfo);
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                }
            }

            //read tModelKey
            if (!(tok == Tokenizer.END_TOKEN)
                    && ((isNotExtension = ("tModelKey".equals(dataTokenizer.getLocalName()) && "urn:uddi-org:api_v3".equals(dataTokenizer.getNamespace()))) || mapping.containsKey(new DeserializationMappingKey(new QName("urn:uddi-org:api_v3", "tModelKey"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))) {
                if (isNotExtension) {
                    tModelKey = StringDeserializer.deserialize(dataTokenizer,
                            token);
                    get_rootCategory.setTModelKey(tModelKey);
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                } else {
                    tModelKey = (String) ((Deserializer) mapping.get(new DeserializationMappingKey(new QName("urn:uddi-org:api_v3", "tModelKey"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
                    get_rootCategory.setTModelKey(tModelKey);
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                }
            }

            //read getQualifiers
            if (!(tok == Tokenizer.END_TOKEN)
                    && "getQualifiers".equals(dataTokenizer.getLocalName())
                    && "http://ixretia.com/uddi/category/v3/5.0".equals(dataTokenizer.getNamespace())) {
                dataTokenizer.readToken(token);

                // The wrapper must carry no attributes.
                if (token.getAttributeCount() != 0) {
                    throw new MessageProcessingException("Unexpected input attribute {" + dataTokenizer.getNamespace() + "}" + dataTokenizer.getLocalName());
                }

                tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                dataTokenizer.readToken(token);

                if (!(tok == Tokenizer.END_TOKEN)
                        && (isNotExtension = ("getQualifier".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/category/v3/5.0".equals(dataTokenizer.getNamespace()))) || mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/category/v3/5.0", "getQualifier"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) {
                    // Reads consecutive getQualifier elements, or mapped substitutes, until
                    // another element or the wrapper's end appears. The list is created on the
                    // first item.
                    while (!(tok == Tokenizer.END_TOKEN)
                            && (isNotExtension = ("getQualifier".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/category/v3/5.0".equals(dataTokenizer.getNamespace())))
                            || (deserializer = (Deserializer) mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/category/v3/5.0", "getQualifier"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) != null) {
                        if (getQualifierArrayList == null)
                            getQualifierArrayList = new GetQualifierArrayList();

                        if (isNotExtension) {
                            // Built-in items go to GetQualifierDeserializer; mapped items use the
                            // deserializer captured by the loop condition.
                            getQualifierArrayList.add(
                                    (GetQualifier) org.ixretia.uddi.client.category.v3.serialization.GetQualifierDeserializer.getInstance().deserialize(dataTokenizer, token, mapping));
                        } else {
                            getQualifierArrayList.add((GetQualifier) deserializer.deserialize(dataTokenizer, token, mapping));
                        }

                        // Advances to the next sibling inside the wrapper after each item.
                        tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                        dataTokenizer.readToken(token);
                    }

                    // The list is stored only when the item branch was entered, so a wrapper with
                    // no items leaves the list unset.
                    get_rootCategory.setGetQualifierArrayList(getQualifierArrayList);
                }

                // After the items, tok points at the wrapper's end tag; this steps past it to
                // whatever follows getQualifiers.
                tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                dataTokenizer.readToken(token);
            }

            // Checked after all children are read, so an element holding only authInfo fails here.
            if (tModelKey == null) {
                throw new MessageProcessingException("Missing required input element ({urn:uddi-org:api_v3}tModelKey).");
            }

            // The caller compares this token type with the end-of-element type.
            return tok;
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        } catch (Exception e) {
            throw new MessageProcessingException(e);
        }
    }

    /**
     * Runs the worker with checkAttribute false: maxRows and listHead are still consumed, but
     * other attributes stay in usedAttribute instead of raising an error.
     */
    public int deserialize(Tokenizer dataTokenizer, Token token, Map mapping,
            Get_rootCategory get_rootCategory, Vector usedAttribute, int tok)
            throws MessageProcessingException {
        return deserialize(dataTokenizer,
                token,
                mapping,
                get_rootCategory,
                usedAttribute,
                false,
                tok);
    }

    /**
     * Framework entry point; the tokenizer must be positioned on the element's start tag, whose
     * name is used for the mapping lookup.
     */
    public Object deserialize(Tokenizer dataTokenizer, Token token, java.lang.Class targetClass, DeserializationContext context, DeserializationChain chain) throws MessageProcessingException {
        Map mapping = null;

        ServiceEndpointContext serviceContext = Current.getServiceEndpointContext();
        if (serviceContext != null) {
            mapping = (Map) serviceContext.getContextData().get("deserializationMapping");
        }

        ServiceClientContext clientContext = Current.getServiceClientContext();
        // The client mapping replaces the endpoint one only when present, so a client context
        // without an entry keeps the endpoint mapping.
        if (clientContext != null && clientContext.getContextData().get("deserializationMapping") != null) {
            mapping = (Map) clientContext.getContextData().get("deserializationMapping");
        }

        if (mapping == null) {
            mapping = ExtensionMapping.deserializationMapping;
        }

        try {
            // The key pairs the expected get_rootCategory name with the element actually found; a
            // registered deserializer then takes over the whole element.
            if (mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/category/v3/5.0", "get_rootCategory"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) {
                return ((Deserializer) mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/category/v3/5.0", "get_rootCategory"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
            } else {
                return deserialize(dataTokenizer, token, mapping);
            }
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        }
    }

    public java.lang.String getMechanismType() {
        // Returns the same mechanism type string as Get_rootCategorySerializer.
        return "ixretia:xmlser/1.0";
    }

    /**
     * No configuration is read; the instance behaves the same whatever is passed.
     */
    public void init(Configurable conf) {
    }

}
