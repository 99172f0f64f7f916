/*
 * Writes a Save_userAccount as a save_userAccount element in the account namespace. The framework
 * entry picks a mapping and passes it with this object to SerializationSupport.serialize. The
 * five-argument serialize opens the element, writes the attributes and the body, and then closes
 * it. The body writes authInfo when it is set, and then the userAccount child. That child also
 * goes through SerializationSupport, so the mapping may choose a serializer other than
 * UserAccountSerializer for it.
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
import org.ixretia.uddi.client.serialization.SerializationSupport;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.serialization.StringSerializer;
import com.ixretia.uddi.approval.production.v3.struct.ExtensionMapping;
import org.ixretia.uddi.account.struct.Save_userAccount;

/**
 * Serializer class for Save_userAccount class: writes the save_userAccount element.
 */
public class Save_userAccountSerializer implements XMLSerializer, Serializer {

    /**
     * Shared instance with no instance fields, so one object serves every call.
     */
    public static final Save_userAccountSerializer serializer = new Save_userAccountSerializer();

    public static Save_userAccountSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        SerializationSupport.serialize(dataWriter, data, "http://ixretia.com/uddi/account/5.0", "save_userAccount", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        // A value of another class fails here with ClassCastException before the element is
        // opened.
        Save_userAccount uddiObject = (Save_userAccount) data;
        try {
            // attributes first, then the content
            dataWriter.enter(namespace, localName);
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            dataWriter.leave();
        } catch (IOException e) {
            // A write failure in the token writer reaches callers as MessageCreatingException.
            throw new MessageCreatingException(e);
        }
    }

    /**
     * Writes nothing, because Save_userAccount puts no attribute on its element.
     */
    public void serializeAttribute(TokenWriter dataWriter, Save_userAccount uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {

    }

    public void serializeBody(TokenWriter dataWriter, Save_userAccount uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // authInfo comes first and is left out when null. This matches the order
        // Save_userAccountDeserializer reads, authInfo and then userAccount.
        if (uddiObject.getAuthInfo() != null) {
            StringSerializer.serialize(dataWriter, uddiObject.getAuthInfo(), "http://ixretia.com/uddi/account/5.0", "authInfo");
        }
        // The mapping passed in reaches the nested call, so an entry for the value's class can
        // choose its serializer, with UserAccountSerializer used otherwise. Unlike authInfo, this
        // child has no null test here.
        SerializationSupport.serialize(dataWriter, uddiObject.getUserAccount(), "http://ixretia.com/uddi/account/5.0", "userAccount",
                org.ixretia.uddi.account.serialization.UserAccountSerializer.getInstance(), mapping);
    }

    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    public void init(Configurable conf) {
    }

    public String getMechanismType() {
        // Returns the same mechanism identifier as the other classes in this package.
        return "ixretia:xmlser/1.0";
    }
}
