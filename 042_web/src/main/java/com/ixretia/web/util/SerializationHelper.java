package com.ixretia.web.util;

import com.ixretia.web.SessionStack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The session stack travels with the page: serialized, compressed and written as URL-safe
 * base64 text in parts (carrybag0, carrybag1, ...) of at most PART_SIZE characters. The text
 * starts with a MAC (a key made for this run of the program) followed by a dot, so that only a
 * stack this program wrote is read back.
 */
public class SerializationHelper {

    public static final int PART_SIZE = 4000;

    private static final byte[] KEY = new byte[32];

    static {
        new java.security.SecureRandom().nextBytes(KEY);
    }

    private static String mac(String text) throws IOException {
        try {
            javax.crypto.Mac m = javax.crypto.Mac.getInstance("HmacSHA256");
            m.init(new javax.crypto.spec.SecretKeySpec(KEY, "HmacSHA256"));
            return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(m.doFinal(text.getBytes("US-ASCII")));
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e.toString());
        }
    }

    /** The parts of the text of the stack. */
    public static String[] serializeSessionStack(SessionStack stack) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(bos));
        out.writeObject(stack);
        out.close();
        String text = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(bos.toByteArray());
        text = mac(text) + "." + text;
        List parts = new ArrayList();
        for (int i = 0; i < text.length(); i += PART_SIZE) {
            parts.add(text.substring(i, Math.min(text.length(), i + PART_SIZE)));
        }
        return (String[]) parts.toArray(new String[0]);
    }

    /** The stack the parts (strings, in order) were made of. */
    public static SessionStack deserializeSessionStack(Object[] parts) throws IOException {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < parts.length; i++) {
            sb.append((String) parts[i]);
        }
        String text = sb.toString().trim();
        int dot = text.indexOf('.');
        if (dot < 0 || !java.security.MessageDigest.isEqual(text.substring(0, dot).getBytes("US-ASCII"),
                mac(text.substring(dot + 1)).getBytes("US-ASCII"))) {
            throw new IOException("The page state was not written by this server");
        }
        byte[] data = java.util.Base64.getUrlDecoder().decode(text.substring(dot + 1));
        ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(new ByteArrayInputStream(data))) {
            protected Class resolveClass(java.io.ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                try {
                    return Class.forName(desc.getName(), false, SerializationHelper.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    return super.resolveClass(desc);
                }
            }
        };
        try {
            return (SessionStack) in.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException("Unknown class in the page state: " + e.getMessage());
        } finally {
            in.close();
        }
    }
}
