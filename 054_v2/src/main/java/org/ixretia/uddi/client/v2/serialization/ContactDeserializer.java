/*
 * Parses a contact element of the UDDI v2 namespace into a Contact. It takes the useType
 * attribute, then reads the children in a fixed order: repeated description, a required
 * personName, and repeated phone, email and address elements. The framework entry resolves a
 * mapping and hands control to SerializationSupport.deserialize with this object. The
 * three-argument deserialize copies the attributes, steps to the first content token, runs the
 * private worker, and requires the element to end where the worker stops. The worker passes an int
 * token state through each step, and the contact is complete only when the end of the element is
 * reached.
 */
package org.ixretia.uddi.client.v2.serialization;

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
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.uddi.client.serialization.SerializationSupport;
import org.ixretia.uddi.client.serialization.StringDeserializer;
import org.ixretia.uddi.client.v2.struct.ExtensionMapping;
import org.ixretia.uddi.client.v2.struct.Contact;
import org.ixretia.uddi.client.v2.struct.Address;
import org.ixretia.uddi.client.v2.struct.AddressArrayList;
import org.ixretia.uddi.client.v2.struct.Description;
import org.ixretia.uddi.client.v2.struct.DescriptionArrayList;
import org.ixretia.uddi.client.v2.struct.Email;
import org.ixretia.uddi.client.v2.struct.EmailArrayList;
import org.ixretia.uddi.client.v2.struct.Phone;
import org.ixretia.uddi.client.v2.struct.PhoneArrayList;

/**
 * Reads a contact element into a Contact: its attributes, then its content in the order the schema
 * gives.
 */
public class ContactDeserializer implements XMLDeserializer, Deserializer {

    /**
     * Shared instance returned by getInstance; each parse builds its own Contact, so the instance
     * holds no parse state.
     */
    public static final ContactDeserializer deserializer = new ContactDeserializer();

    public static ContactDeserializer getInstance() {
        return deserializer;
    }

    public Object deserialize(Tokenizer dataTokenizer, Token token, Map mapping)
            throws MessageProcessingException {
        // A new object is made per call, so results from different messages never share a Contact.
        Contact uddiObject = new Contact();
        // copies of the attributes, since the token is overwritten by the reads that follow
        Vector usedAttribute = SerializationSupport.readAttributes(token);
        try {
            // Skips whitespace so the worker starts on the first child element, or on the end of
            // the contact.
            int tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
            tok = deserialize(dataTokenizer, token, mapping, uddiObject, usedAttribute, true, tok);
            // A child left unread is out of order or unknown. For example, a description after the
            // personName stops the worker's loops early and is rejected here.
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
     * Reads the attributes and the content of Contact, for this class and for the deserializers of
     * the structures that extend it; those pass checkAttribute false and check the attributes
     * left over themselves.
     *
     * @return the state of the token that follows the content
     */
    private int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, Contact uddiObject,
                            Vector usedAttribute, boolean checkAttribute, int tok)
            throws MessageProcessingException {
        try {
            Deserializer deserializer = null;
            String value = null;
            // An absent useType gives null and leaves the field unset; the attribute is not
            // required.
            value = SerializationSupport.takeAttribute(usedAttribute, "", "useType");
            if (value != null) {
                uddiObject.setUseType(value);
            }
            // Only the standalone path checks leftovers; an extending deserializer takes its own
            // attributes before checking.
            if (checkAttribute) {
                SerializationSupport.checkAttributes(usedAttribute, token);
            }
            // Must come after the attribute check, which is still given token, because the content
            // reads below reuse token.
            dataTokenizer.readToken(token);
            // The list stays null unless a description is read, so a contact without descriptions
            // never has that setter called.
            DescriptionArrayList descriptionArrayList = null;
            while (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v2", "description",
                    org.ixretia.uddi.client.v2.serialization.DescriptionDeserializer.getInstance())) != null) {
                if (descriptionArrayList == null) {
                    descriptionArrayList = new DescriptionArrayList();
                }
                descriptionArrayList.add((Description) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (descriptionArrayList != null) {
                uddiObject.setDescriptionArrayList(descriptionArrayList);
            }
            // The personName is plain text read by StringDeserializer, without the mapping, so no
            // other deserializer can be put in its place.
            if (tok != Tokenizer.END_TOKEN && SerializationSupport.isElement(dataTokenizer, "urn:uddi-org:api_v2", "personName")) {
                uddiObject.setPersonName(StringDeserializer.deserialize(dataTokenizer, token));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            // The personName is required. If the element after the descriptions is, for example, a
            // phone, personName is still null and parsing stops here with missingElement.
            if (uddiObject.getPersonName() == null) {
                throw SerializationSupport.missingElement("urn:uddi-org:api_v2", "personName");
            }
            PhoneArrayList phoneArrayList = null;
            // Phones, then emails, then addresses: each loop stops at the first element of another
            // kind. So an email placed before a phone leaves the phone unread, and the caller's
            // END_TOKEN check rejects it.
            while (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v2", "phone",
                    org.ixretia.uddi.client.v2.serialization.PhoneDeserializer.getInstance())) != null) {
                if (phoneArrayList == null) {
                    phoneArrayList = new PhoneArrayList();
                }
                phoneArrayList.add((Phone) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (phoneArrayList != null) {
                uddiObject.setPhoneArrayList(phoneArrayList);
            }
            EmailArrayList emailArrayList = null;
            while (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v2", "email",
                    org.ixretia.uddi.client.v2.serialization.EmailDeserializer.getInstance())) != null) {
                if (emailArrayList == null) {
                    emailArrayList = new EmailArrayList();
                }
                emailArrayList.add((Email) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (emailArrayList != null) {
                uddiObject.setEmailArrayList(emailArrayList);
            }
            AddressArrayList addressArrayList = null;
            while (tok != Tokenizer.END_TOKEN && (deserializer = SerializationSupport.getDeserializer(dataTokenizer, mapping, "urn:uddi-org:api_v2", "address",
                    org.ixretia.uddi.client.v2.serialization.AddressDeserializer.getInstance())) != null) {
                if (addressArrayList == null) {
                    addressArrayList = new AddressArrayList();
                }
                addressArrayList.add((Address) deserializer.deserialize(dataTokenizer, token, mapping));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (addressArrayList != null) {
                uddiObject.setAddressArrayList(addressArrayList);
            }
            // Returning the state lets an extending deserializer read its own children after the
            // addresses.
            return tok;
        } catch (InvalidParameterException e) {
            // Keeps the original message when wrapping, so the invalid value's explanation reaches
            // the caller.
            throw new MessageProcessingException(e.getMessage(), e);
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        } catch (IOException e) {
            throw new MessageProcessingException(e);
        }
    }

    public int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, Contact uddiObject,
                           Vector usedAttribute, int tok) throws MessageProcessingException {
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
        return SerializationSupport.deserialize(dataTokenizer, token, mapping, "urn:uddi-org:api_v2", "contact", this);
    }

    /**
     * Returns the same mechanism string as the serializers shown here.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }

    public void init(Configurable conf) {
    }
}
