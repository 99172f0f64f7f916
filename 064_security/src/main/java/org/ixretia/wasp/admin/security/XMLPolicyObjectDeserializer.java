/*
 * Rebuilds policy objects from the text written by XMLPolicyObjectSerializer. deserialize collects
 * the member's own text and the text of each first-level child element. It decodes each child into
 * a Permissions set as soon as the child closes. decode parses one string, loads the named class
 * and calls a constructor chosen from the parts present. The result is that set when targetClass
 * is a PermissionCollection type, and otherwise the object decoded from the member's own text.
 */
package org.ixretia.wasp.admin.security;

import com.garnetor.security.util.Base64;
import com.garnetor.wasp.serialization.SerializationHelper;

import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.security.Principal;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.XMLDeserializer;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xmlrpc.MessageProcessingException;

/**
 * Reads a principal, permission or permission collection written by
 * {@link XMLPolicyObjectSerializer}. Only classes that are permissions (or principals) are
 * made, through their public (name, actions), (name) or no-argument constructor; a collection
 * becomes a java.security.Permissions.
 */
public class XMLPolicyObjectDeserializer implements XMLDeserializer {

    public Object deserialize(Tokenizer dataTokenizer, Token token, Class targetClass, DeserializationContext context,
        DeserializationChain chain) throws MessageProcessingException {
        try {
            if (SerializationHelper.isNil(token)) {
                dataTokenizer.next();
                return null;
            }
            // targetClass decides the shape of the result; a null targetClass reads the member as
            // a single object.
            boolean collection = targetClass != null && PermissionCollection.class.isAssignableFrom(targetClass);
            Permissions perms = new Permissions();
            StringBuffer text = new StringBuffer();
            StringBuffer item = null;
            int depth = 0;
            for (byte state = dataTokenizer.next(); depth > 0 || state != Tokenizer.END_TOKEN; state = dataTokenizer.next()) {
                if (state == Tokenizer.START_TOKEN) {
                    depth++;
                    // Each first-level child starts a fresh item buffer. Content at depth 1 goes
                    // to that buffer, and any other content goes to the member's text.
                    if (depth == 1) item = new StringBuffer();
                } else if (state == Tokenizer.CONTENT) {
                    (depth == 1 ? item : text).append(dataTokenizer.readContent());
                } else if (state == Tokenizer.END_TOKEN) {
                    depth--;
                    // A first-level child is decoded as soon as it closes, and each such item must
                    // decode to a Permission.
                    if (depth == 0) perms.add((Permission) decode(item.toString().trim()));
                } else if (state == Tokenizer.END_DOCUMENT) {
                    throw new MessageProcessingException("Unexpected end of the message in " + token.getLocalName());
                }
            }
            if (collection) {
                return perms;
            }
            String value = text.toString().trim();
            return value.length() == 0 ? null : decode(value);
        } catch (MessageProcessingException e) {
            throw e;
        } catch (Exception e) {
            throw new MessageProcessingException(e);
        }
    }

    static Object decode(String value) throws Exception {
        // The limit -1 keeps trailing empty parts, so the part count is exact: four for perm and
        // three for princ.
        String[] parts = value.split(":", -1);
        boolean perm = parts[0].equals("perm") && parts.length == 4;
        if (!perm && !(parts[0].equals("princ") && parts.length == 3)) {
            throw new MessageProcessingException("Not a permission or principal: " + value);
        }
        // The class is loaded through this class's loader without being initialized. It is
        // instantiated only after the Principal or Permission check below.
        Class c = Class.forName(text(parts[1]), false, XMLPolicyObjectDeserializer.class.getClassLoader());
        String name = text(parts[2]);
        if (!perm) {
            if (!Principal.class.isAssignableFrom(c)) {
                throw new MessageProcessingException(c.getName() + " is not a principal");
            }
            return c.getConstructor(new Class[] {String.class}).newInstance(new Object[] {name});
        }
        if (!Permission.class.isAssignableFrom(c)) {
            throw new MessageProcessingException(c.getName() + " is not a permission");
        }
        // With non-empty actions, the (name, actions) constructor is tried first, then (name),
        // then no arguments. For example, java.io.FilePermission with name /tmp and actions read
        // becomes new FilePermission("/tmp", "read"). Null or empty actions go straight to (name).
        String actions = text(parts[3]);
        if (actions != null && actions.length() > 0) {
            try {
                return c.getConstructor(new Class[] {String.class, String.class}).newInstance(new Object[] {name, actions});
            } catch (NoSuchMethodException e) {
                // the one-argument form below
            }
        }
        try {
            return c.getConstructor(new Class[] {String.class}).newInstance(new Object[] {name});
        } catch (NoSuchMethodException e) {
            return c.getConstructor(new Class[0]).newInstance(new Object[0]);
        }
    }

    /**
     * "-" stands for null. Base64 has no '-' character, so the marker cannot be mistaken for data.
     */
    private static String text(String part) throws Exception {
        return part.equals("-") ? null : new String(Base64.decode(part.getBytes("US-ASCII")), "UTF-8");
    }

    /**
     * Same mechanism type as XMLPolicyObjectSerializer declares.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }

    public void init(Configurable conf) {
    }
}
