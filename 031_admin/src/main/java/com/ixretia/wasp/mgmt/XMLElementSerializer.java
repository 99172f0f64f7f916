package com.ixretia.wasp.mgmt;

import com.garnetor.util.xml.DOM2XMLWriter;

import java.io.IOException;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.w3c.dom.Element;

/**
 * Writes a DOM element (the preferences the administration service passes, mapped to a type whose
 * content is xsd:any) as the content of its member: the element goes out as it is. A null value
 * is handed on to the next serializer of the chain.
 */
public class XMLElementSerializer implements XMLSerializer {

    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context, SerializationChain chain)
        throws MessageCreatingException {
        if (data == null) {
            ((XMLSerializer) chain.getNextSerializerAs("ixretia:xmlser/1.0")).serialize(dataWriter, data, context, chain);
            return;
        }
        try {
            boolean member = context.getCurrentConstructType() == SchemaConstruct.ConstructType.MEMBER;
            if (member) {
                QName name = context.getCurrentConstructName();
                dataWriter.enter(name.getNamespaceURI(), name.getLocalPart());
            }
            DOM2XMLWriter.writeElement((Element) data, dataWriter);
            if (member) {
                dataWriter.leave();
            }
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    public void grabReferences(Object data, SerializationContext context, SerializationChain chain) {
    }

    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }

    public void init(Configurable conf) {
    }
}
