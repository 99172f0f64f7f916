/*
 * Writes a UserAccount as a userAccount element in the account namespace. The framework entry
 * picks a mapping and passes it with this object to SerializationSupport.serialize.
 * Save_userAccountSerializer reaches this class by the same route for its nested child. The
 * five-argument serialize opens the element, writes the enabled attribute and then the userName,
 * fullName and email children, and closes the element. Children whose value is null are left out.
 */
package org.ixretia.uddi.account.serialization;

import java.io.IOException;
import java.util.Map;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.ixretia.uddi.client.serialization.BooleanSerializer;
import org.ixretia.uddi.client.serialization.SerializationSupport;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.serialization.StringSerializer;
import com.ixretia.uddi.approval.production.v3.struct.ExtensionMapping;
import org.ixretia.uddi.account.struct.UserAccount;

/**
 * Serializer class for UserAccount class: writes the userAccount element.
 */
public class UserAccountSerializer implements XMLSerializer, Serializer {

    /**
     * Shared instance with no instance fields, so one object serves every call.
     */
    public static final UserAccountSerializer serializer = new UserAccountSerializer();

    public static UserAccountSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        SerializationSupport.serialize(dataWriter, data, "http://ixretia.com/uddi/account/5.0", "userAccount", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        // A value of another class fails here with ClassCastException before the element is
        // opened.
        UserAccount uddiObject = (UserAccount) data;
        try {
            // attributes first, then the content
            dataWriter.enter(namespace, localName);
            // Attributes have to be written right after enter and before any child, so
            // serializeAttribute runs before serializeBody.
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            dataWriter.leave();
        } catch (IOException e) {
            // A write failure in the token writer reaches callers as MessageCreatingException.
            throw new MessageCreatingException(e);
        }
    }

    public void serializeAttribute(TokenWriter dataWriter, UserAccount uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {
        // isEnabled is passed to BooleanSerializer on every call with no test, under the
        // unqualified name enabled. UserAccountDeserializer reads it back under the same name.
        BooleanSerializer.serializeAttribute(dataWriter, uddiObject.isEnabled(), "", "enabled");
    }

    public void serializeBody(TokenWriter dataWriter, UserAccount uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // The children go out in the order UserAccountDeserializer reads them: userName, fullName,
        // email. The reading side requires userName, so XML written from an object without one is
        // refused when it is read back.
        if (uddiObject.getUserName() != null) {
            StringSerializer.serialize(dataWriter, uddiObject.getUserName(), "http://ixretia.com/uddi/account/5.0", "userName");
        }
        // fullName and email are optional on both sides. A null value writes no child, and reading
        // such XML leaves the field unset.
        if (uddiObject.getFullName() != null) {
            StringSerializer.serialize(dataWriter, uddiObject.getFullName(), "http://ixretia.com/uddi/account/5.0", "fullName");
        }
        if (uddiObject.getEmail() != null) {
            StringSerializer.serialize(dataWriter, uddiObject.getEmail(), "http://ixretia.com/uddi/account/5.0", "email");
        }
    }

    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    public void init(Configurable conf) {
    }

    public String getMechanismType() {
        // Returns the same mechanism identifier as UserAccountDeserializer and the other classes
        // in this package.
        return "ixretia:xmlser/1.0";
    }
}
