/*
 * Encodes principals, permissions and permission collections for SOAP, opening an element for the
 * current member when the context is at one. A collection is written as child item elements, each
 * holding what encode makes of one permission. Anything else is encoded as one string of
 * colon-separated parts. Null goes to the next serializer in the chain.
 */
package org.ixretia.wasp.admin.security;

import com.garnetor.security.util.Base64;

import java.io.IOException;
import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Principal;
import java.util.Enumeration;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xmlrpc.MessageCreatingException;

/**
 * Writes the principals, permissions and permission collections the Policy Management service
 * passes as the text of their member: a principal as "princ:class:name", a permission as
 * "perm:class:name:actions" (each part base64, "-" for null), a collection as one &lt;item&gt;
 * element per permission. {@link XMLPolicyObjectDeserializer} reads them back.
 */
public class XMLPolicyObjectSerializer implements XMLSerializer {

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
            // Items follow the collection's enumeration order. An empty collection writes no
            // items, which the deserializer reads back as an empty Permissions when the target is
            // a collection type.
            if (data instanceof PermissionCollection) {
                for (Enumeration e = ((PermissionCollection) data).elements(); e.hasMoreElements();) {
                    dataWriter.enter("", "item");
                    dataWriter.writeContent(encode(e.nextElement()));
                    dataWriter.leave();
                }
            } else {
                dataWriter.writeContent(encode(data));
            }
            if (member) {
                dataWriter.leave();
            }
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    static String encode(Object o) throws IOException {
        // Permission is tested first, and any other object is cast to Principal. A permission with
        // null actions gives "perm:<class>:<name>:-", with the class and name in Base64.
        if (o instanceof Permission) {
            Permission p = (Permission) o;
            return "perm:" + part(p.getClass().getName()) + ":" + part(p.getName()) + ":" + part(p.getActions());
        }
        Principal p = (Principal) o;
        return "princ:" + part(p.getClass().getName()) + ":" + part(p.getName());
    }

    private static String part(String s) throws IOException {
        // Base64 text holds neither ':' nor '-', so the separators and the null marker stay
        // unambiguous.
        return s == null ? "-" : new String(Base64.encode(s.getBytes("UTF-8"), false), "US-ASCII");
    }

    /**
     * Everything is written inline, so no references are collected.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain chain) {
    }

    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }

    public void init(Configurable conf) {
    }
}
