/*
 * Turns a notify_subscriptionListener XML element into a Notify_subscriptionListener bean. It
 * reads an optional authInfo child and then a required subscriptionResultsList child, in that
 * order. The framework entry point takes the active deserialization mapping from the service
 * endpoint or client context. It then either hands the whole element to a mapped replacement
 * deserializer or runs the bean reader here. The bean reader records the element's attributes
 * other than those in the XML Schema instance namespace and rejects the element if any are
 * present. It then walks the children with the shared Tokenizer and Token, matching each by its
 * schema name or by a mapping entry for a substitute name, and parsing must end on the element's
 * end token or the input is rejected.
 */
package org.ixretia.uddi.client.subscription.listener.v3.serialization;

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
import org.ixretia.uddi.client.subscription.listener.v3.struct.ExtensionMapping;
import org.ixretia.uddi.client.subscription.listener.v3.struct.Notify_subscriptionListener;
import org.ixretia.uddi.client.subscription.v3.serialization.SubscriptionResultsListDeserializer;
import org.ixretia.uddi.client.subscription.v3.struct.SubscriptionResultsList;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

/**
 *  Deserializes &lt;notify_subscriptionListener&gt; element.
 *
 */

public class Notify_subscriptionListenerDeserializer implements XMLDeserializer, org.ixretia.uddi.client.serialization.Deserializer {

    /**
     * Shared instance; the class has no instance fields and all parsing state lives in locals and
     * parameters, so one object serves every call.
     */
    public static final Notify_subscriptionListenerDeserializer deserializer = new Notify_subscriptionListenerDeserializer();

    public static Notify_subscriptionListenerDeserializer getInstance() {
        return deserializer;
    }


    /**
     *  Reads &lt;notify_subscriptionListener&gt; elements and fill corresponding Java Beans.
     *
     *@param  dataTokenizer         Tokenizer to read data from
     *@param  token                 Curent token
     *@param  mapping               Contains serialization mapping
     *@return                       Deserialized &lt;notify_subscriptionListener&gt; as Notify_subscriptionListener.
     */
    public Object deserialize(Tokenizer dataTokenizer, Token token, Map mapping)
             throws MessageProcessingException {

        Notify_subscriptionListener notify_subscriptionListener = new Notify_subscriptionListener();
        // Holds copies of the attributes that still need validation; copies are taken because the
        // same Token is refilled by later readToken calls.
        Vector usedAttribute = new Vector();

        //save attributes for validation later
        for (int i = 0; i < token.getAttributeCount(); i++) {
            Attribute attribute = token.getAttribute(i);
            // Attributes in the XML Schema instance namespace, such as xsi:type, are allowed and
            // not recorded, so only other attributes can trigger the unexpected-attribute error.
            if (!"http://www.w3.org/2001/XMLSchema-instance".equals(attribute.uri)) {
                Attribute copy = new Attribute();
                attribute.writeTo(copy);
                usedAttribute.add(copy);
            }
        }

        try {

            // Skips whitespace to reach the first child or the end tag; the returned code is what
            // each child check compares with Tokenizer.END_TOKEN.
            int tok = SerializationHelper.nextNonWhitespace(dataTokenizer);

            // checkAttribute is true here, so any recorded attribute fails parsing before a child
            // is read; the returned code is the token after the last consumed child.
            tok = deserialize(dataTokenizer, token, mapping, notify_subscriptionListener, usedAttribute, true, tok);
            // 3 marks the end tag
            if (tok != Tokenizer.END_TOKEN) {
                throw new MessageProcessingException("Unexpected input element {" + dataTokenizer.getNamespace() + "}" + dataTokenizer.getLocalName());
            }
            return notify_subscriptionListener;
        }
        catch (IOException e) {
            throw new MessageProcessingException(e);
        }
        catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        }
        catch (Exception e) {
            // Any other failure, including one raised by a nested deserializer or by the checks
            // above, is wrapped in MessageProcessingException, so callers see a single exception
            // type.
            throw new MessageProcessingException(e);
        }
    }
    
    private int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, Notify_subscriptionListener notify_subscriptionListener, Vector usedAttribute, boolean checkAttribute, int tok)
        throws MessageProcessingException {
        try {

            Deserializer deserializer = null;
            String authInfo = null;
            SubscriptionResultsList subscriptionResultsList = null;
            boolean isNotExtension = false;

            // The element defines no attributes, so any recorded one is an error; with two
            // recorded attributes a and b, the message lists them as "a, b", adding the separator
            // only before the second and later entries.
            if (checkAttribute && usedAttribute.size() != 0) {
                String attributes = "";
                for (Iterator iterator = usedAttribute.iterator(); iterator.hasNext();) {
                    Attribute attribute = (Attribute) iterator.next();
                    if (attributes.length() != 0)
                        attributes = attributes + ", " + attribute.toString();
                    else
                        attributes = attributes + attribute.toString();
                }
                throw new MessageProcessingException("Unexpected input attribute(s) " + attributes + " in " + token.toString());
            }
            // Refills token from the tokenizer's current position before the child checks run.
            dataTokenizer.readToken(token);

            // <xs:element name="authInfo" type="xs:string" minOccurs="0">
            if (!(tok == Tokenizer.END_TOKEN) &&
                ((isNotExtension = "authInfo".equals(dataTokenizer.getLocalName()) && "urn:uddi-org:api_v3".equals(dataTokenizer.getNamespace()))
                || mapping.containsKey(new DeserializationMappingKey(new QName("urn:uddi-org:api_v3", "authInfo"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))) {

                // The condition above sets isNotExtension. When it is true, the child is
                // {urn:uddi-org:api_v3}authInfo itself and is read as a plain string. Otherwise
                // the child's name matched a mapping key: for example, the key (api_v3 authInfo,
                // {urn:x}token) lets a {urn:x}token element stand in for authInfo, read by the
                // mapped deserializer.
                if (isNotExtension) {
                    authInfo = StringDeserializer.deserialize(dataTokenizer, token);
                    notify_subscriptionListener.setAuthInfo(authInfo);
                    // Once a child is consumed, the next non-whitespace code and a refilled token
                    // become the input to the next child check.
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                } else {
                    authInfo = (String) ((Deserializer) mapping.get(new DeserializationMappingKey(new QName("urn:uddi-org:api_v3", "authInfo"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
                    notify_subscriptionListener.setAuthInfo(authInfo);
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                }
            }

            // <xs:element ref="subscriptionResultsList"></xs:element>
            if (!(tok == Tokenizer.END_TOKEN) &&
                ((isNotExtension = "subscriptionResultsList".equals(dataTokenizer.getLocalName()) && "urn:uddi-org:sub_v3".equals(dataTokenizer.getNamespace()))
                || mapping.containsKey(new DeserializationMappingKey(new QName("urn:uddi-org:sub_v3", "subscriptionResultsList"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName()))))) {

                // subscriptionResultsList belongs to the urn:uddi-org:sub_v3 namespace, unlike
                // authInfo, and its schema element is read by the shared
                // SubscriptionResultsListDeserializer instance.
                if (isNotExtension) {
                    subscriptionResultsList = (SubscriptionResultsList) SubscriptionResultsListDeserializer.getInstance().deserialize(dataTokenizer, token, mapping);
                    notify_subscriptionListener.setSubscriptionResultsList(subscriptionResultsList);
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                } else {
                    subscriptionResultsList = (SubscriptionResultsList) ((Deserializer) mapping.get(new DeserializationMappingKey(new QName("urn:uddi-org:sub_v3", "subscriptionResultsList"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
                    notify_subscriptionListener.setSubscriptionResultsList(subscriptionResultsList);
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                }
            }

            // The required child counts as missing when the end tag or another element comes where
            // it should be, and also when a mapped deserializer returns null for it.
            if (subscriptionResultsList == null) {
                throw new MessageProcessingException("Missing required input element ({urn:uddi-org:sub_v3}subscriptionResultsList).");
            }
            // Returned unconsumed so the caller decides whether anything may follow; the public
            // three-argument reader requires it to be the end token.
            return tok;

        } catch (org.garnetor.xml.TokenizerException e) {
            throw new org.garnetor.xmlrpc.MessageProcessingException(e);
        } catch (Exception e) {
            throw new org.garnetor.xmlrpc.MessageProcessingException(e);
        }
    }
        
    /**
     * Variant that skips the attribute check and leaves validation of usedAttribute to the caller;
     * it still enforces the required child and returns the token after the children.
     */
    public int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, Notify_subscriptionListener notify_subscriptionListener, Vector usedAttribute, int tok)
        throws MessageProcessingException {
        return deserialize(dataTokenizer, token, mapping, notify_subscriptionListener, usedAttribute, false, tok);
    }
    
    public Object deserialize(Tokenizer dataTokenizer, Token token, Class targetClass, DeserializationContext context, DeserializationChain chain) throws MessageProcessingException
    {

        // Mapping precedence: the endpoint context first, then a non-null client context mapping
        // overrides it, and ExtensionMapping.deserializationMapping is the fallback when neither
        // supplies one.
        Map mapping = null;
        ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
        if (serviceEndpointContext != null) {
           mapping = (Map)serviceEndpointContext.getContextData().get("deserializationMapping");
        }
        ServiceClientContext serviceClientContext = Current.getServiceClientContext();
        if (serviceClientContext != null) {
            Map clientMapping = (Map)serviceClientContext.getContextData().get("deserializationMapping");
            if (clientMapping != null) {
                mapping = clientMapping;
            }
        }
        if (mapping == null) {
            mapping = ExtensionMapping.deserializationMapping;
        }

        try {
            // A mapping key from the schema name {urn:uddi-org:subr_v3}notify_subscriptionListener
            // to the element's actual name hands the whole element to the mapped deserializer
            // instead of parsing it here.
            if (mapping.containsKey(new DeserializationMappingKey(new QName("urn:uddi-org:subr_v3", "notify_subscriptionListener"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) {
                return ((Deserializer) mapping.get(new DeserializationMappingKey(new QName("urn:uddi-org:subr_v3", "notify_subscriptionListener"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
            }
            else {
                return deserialize(dataTokenizer, token, mapping);
            }
        } catch (org.garnetor.xml.TokenizerException e) {
            throw new org.garnetor.xmlrpc.MessageProcessingException(e);
        }
    }

    /**
     *  This function returns mechanism type identifier.
     *  Mechanism type identifiers are used during deserialization to associate given deserializer
     *  with correct in-stream architecture. This method returns correct identifier.
     *
     */
    public String getMechanismType() {
        // Same identifier as the paired serializer returns.
        return "ixretia:xmlser/1.0";
    }

    /**
     * Configuration interface method. This component does not use any parameters.
     */
    public void init(Configurable conf) {}
}
