/*
 * Writes a HashSet of names or of RawUserEntry users as one item element per entry, opening an
 * element for the current member when the context is at one. encode builds the text of each item.
 * Null goes to the next serializer of the chain.
 */
package org.ixretia.wasp.admin.security;

import com.garnetor.security.util.Base64;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xmlrpc.MessageCreatingException;

/**
 * Writes the sets the PStore service passes (java.util.HashSet of property names, or of
 * RawUserEntry users) as one &lt;item&gt; element per entry inside their member:
 * a name as "s:base64(name)", a user as "u:base64(userId)" followed by
 * "|base64(propertyName):base64(value)" per property ("-" for a null value).
 * {@link XMLUserSetDeserializer} reads them back.
 */
public class XMLUserSetSerializer implements XMLSerializer {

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
            // Items follow HashSet iteration order. The reader collects them back into a HashSet,
            // so the order carries no meaning.
            for (Iterator it = ((HashSet) data).iterator(); it.hasNext();) {
                dataWriter.enter("", "item");
                dataWriter.writeContent(encode(it.next()));
                dataWriter.leave();
            }
            if (member) {
                dataWriter.leave();
            }
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    static String encode(Object item) throws IOException, MessageCreatingException {
        if (item instanceof String) {
            return "s:" + base64(((String) item).getBytes("UTF-8"));
        }
        if (item instanceof RawUserEntry) {
            RawUserEntry user = (RawUserEntry) item;
            // Base64 holds neither '|' nor ':', so these separators split cleanly when the item is
            // read back.
            StringBuffer sb = new StringBuffer("u:").append(base64(user.getUserId().getBytes("UTF-8")));
            UserProperty[] props = user.getProperties();
            // A null property array writes the user id alone. Null elements in the array are
            // skipped, so the reader sees only the non-null properties.
            for (int i = 0; props != null && i < props.length; i++) {
                if (props[i] == null) continue;
                sb.append('|').append(base64(props[i].getPropertyName().getBytes("UTF-8"))).append(':');
                // A null value is written as "-", which the reader turns back into null.
                sb.append(props[i].getPropertyValue() == null ? "-" : base64(props[i].getPropertyValue()));
            }
            return sb.toString();
        }
        // Any other element type, null included, stops the whole set with this exception.
        throw new MessageCreatingException("Cannot serialize a set entry of " + (item == null ? "null" : item.getClass().getName()));
    }

    private static String base64(byte[] data) throws IOException {
        return new String(Base64.encode(data, false), "US-ASCII");
    }

    public void grabReferences(Object data, SerializationContext context, SerializationChain chain) {
    }

    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }

    public void init(Configurable conf) {
    }
}
