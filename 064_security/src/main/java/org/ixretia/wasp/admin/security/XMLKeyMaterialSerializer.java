/*
 * Encodes a key, certificate or alias entry as one text string of colon-separated header parts
 * that ends in Base64 data. The string is written either inside an element named after the current
 * member or as bare content. A null is passed down the serialization chain unchanged.
 */
package org.ixretia.wasp.admin.security;

import com.garnetor.security.util.Base64;

import java.io.IOException;
import java.security.Key;
import java.security.cert.Certificate;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.security.pstore.AliasEntry;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xmlrpc.MessageCreatingException;

/**
 * Writes the keys, certificates and alias entries the PStore service passes (java.security.Key,
 * java.security.cert.Certificate, AliasEntry) as the text content of their member: a certificate
 * as "cert:type:base64(encoding)", a key as "key:algorithm:format:base64(encoding)", an alias
 * entry as "entry:entryType:base64(UTF-8 alias)".
 * {@link XMLKeyMaterialDeserializer} reads them back. A null value goes on to the next
 * serializer of the chain.
 */
public class XMLKeyMaterialSerializer implements XMLSerializer {

    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context, SerializationChain chain)
        throws MessageCreatingException {
        // There is nothing to encode for null, so the next serializer of the same mechanism type
        // in the chain writes it.
        if (data == null) {
            ((XMLSerializer) chain.getNextSerializerAs("ixretia:xmlser/1.0")).serialize(dataWriter, data, context, chain);
            return;
        }
        try {
            String text;
            // AliasEntry is tested first, then Certificate; anything else is taken to be a Key.
            if (data instanceof AliasEntry) {
                AliasEntry entry = (AliasEntry) data;
                text = "entry:" + entry.getEntryType() + ":" + base64(entry.getAlias().getBytes("UTF-8"));
            } else if (data instanceof Certificate) {
                Certificate cert = (Certificate) data;
                text = "cert:" + cert.getType() + ":" + base64(cert.getEncoded());
            } else {
                Key key = (Key) data;
                // Key.getEncoded returns null for a key that supports no encoding, so such a key
                // is refused before any text is written.
                if (key.getEncoded() == null) {
                    throw new MessageCreatingException("The key " + key.getAlgorithm() + " cannot be encoded");
                }
                // An RSA private key, for instance, yields "key:RSA:PKCS#8:" followed by its
                // Base64 encoding.
                text = "key:" + key.getAlgorithm() + ":" + key.getFormat() + ":" + base64(key.getEncoded());
            }
            // Only a member construct gets its own element, named from the context's qualified
            // name. Otherwise the text goes into whatever element is already open.
            boolean member = context.getCurrentConstructType() == SchemaConstruct.ConstructType.MEMBER;
            if (member) {
                QName name = context.getCurrentConstructName();
                dataWriter.enter(name.getNamespaceURI(), name.getLocalPart());
            }
            dataWriter.writeContent(text);
            if (member) {
                dataWriter.leave();
            }
        } catch (MessageCreatingException e) {
            throw e;
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        } catch (java.security.cert.CertificateEncodingException e) {
            throw new MessageCreatingException(e);
        }
    }

    /**
     * The result is plain Base64, whose alphabet holds no colon, so the deserializer can split at
     * the last colon.
     */
    private static String base64(byte[] data) throws IOException {
        return new String(Base64.encode(data, false), "US-ASCII");
    }

    /**
     * Values are written inline, so no references are collected.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain chain) {
    }

    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }

    public void init(Configurable conf) {
    }
}
