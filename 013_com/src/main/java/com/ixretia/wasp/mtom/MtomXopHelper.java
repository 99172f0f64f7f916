package com.ixretia.wasp.mtom;

import com.ixretia.wasp.mtom.registry.InputMtomAttachmentRegistry;
import com.ixretia.wasp.mtom.registry.MtomAttachmentRegistry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPMessage;

import org.garnetor.util.Base64;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.types.MtomMessageAttachment;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.ixretia.wasp.IWasp;
import org.ixretia.wasp.soap.WaspInternalSOAPMessage;
import org.ixretia.wasp.webservice.CallContext;
import org.ixretia.wasp.webservice.Current;

/**
 * Helpers for MTOM/XOP: the xop:Include element, the useMtomXop setting, the MTOM state kept in
 * the current call context, and conversions of attachment data.
 */
public class MtomXopHelper {

    /** The XOP include namespace. */
    public static final String XOP_NAMESPACE = "http://www.w3.org/2004/08/xop/include";

    /** The xop:Include element. */
    public static final QName XOP_INCLUDE_ELEMENT = new QName(XOP_NAMESPACE, "Include");

    /** The unqualified href attribute of xop:Include. */
    public static final QName XOP_INCLUDE_HREF_ATTR = new QName("", "href");

    /** The MIME type of the root part of an XOP package. */
    public static final String XOP_CONTENT_TYPE = "application/xop+xml";

    /** useMtomXop values. */
    public static final String NEVER = "never";
    public static final String AUTO = "auto";
    public static final String ALWAYS = "always";
    public static final String ALWAYS_INCLUDING_FAULTS = "always-including-faults";

    /** Call context key of the flag telling that the current message is MTOM. */
    private static final String DOING_MTOM = "MtomXopHelper.doing.mtom";

    /** Call context key of the registry of the current message's MTOM attachments. */
    private static final String ATTACHMENT_REGISTRY = "MtomXopHelper.attachment.registry";

    private MtomXopHelper() {
    }

    /**
     * Checks a configured useMtomXop value; null or an unknown value gives "auto".
     */
    public static String parseUseMtomXop(String value) {
        if (NEVER.equals(value) || ALWAYS.equals(value) || ALWAYS_INCLUDING_FAULTS.equals(value)) {
            return value;
        }
        return AUTO;
    }

    /**
     * Returns the runtime's useMtomXop setting.
     */
    public static String useMtom() {
        IWasp wasp = (IWasp) Context.getInstance("org.ixretia.wasp.Wasp");
        return parseUseMtomXop(wasp.getDefaultUseMtomXop());
    }

    /**
     * Tells whether the message of the current call is an MTOM message.
     */
    public static boolean mtomActive() {
        CallContext callContext = Current.getCallContext();
        return callContext != null && Boolean.TRUE.equals(callContext.getContextData().get(DOING_MTOM));
    }

    /**
     * Clears the MTOM flag of the current call; with flagOnly false, the attachment registry is
     * cleared too.
     */
    public static void clearCallContext(boolean flagOnly) {
        CallContext callContext = Current.getCallContext();
        if (callContext != null) {
            Map data = callContext.getContextData();
            data.remove(DOING_MTOM);
            if (!flagOnly) {
                data.remove(ATTACHMENT_REGISTRY);
            }
        }
    }

    /**
     * Makes the MTOM attachments of the received message readable through the current call
     * context while it is deserialized.
     */
    public static void setMtomAttachmentRegistryToCallContext(SOAPMessage message) {
        CallContext callContext = Current.getCallContext();
        if (callContext == null) {
            return;
        }
        MtomAttachmentRegistry registry = null;
        if (message instanceof WaspInternalSOAPMessage) {
            registry = ((WaspInternalSOAPMessage) message).getInputMtomAttachmentRegistry();
        }
        if (registry == null && message != null) {
            registry = new InputMtomAttachmentRegistry(message);
        }
        callContext.getContextData().put(ATTACHMENT_REGISTRY, registry);
    }

    /**
     * Returns the attachment registry of the current call, or null.
     */
    public static MtomAttachmentRegistry getMtomAttachmentRegistryFromCallContext() {
        CallContext callContext = Current.getCallContext();
        if (callContext == null) {
            return null;
        }
        return (MtomAttachmentRegistry) callContext.getContextData().get(ATTACHMENT_REGISTRY);
    }

    /**
     * Removes the attachment registry from the current call context.
     */
    public static void cleanMtomAttachmentRegistryFromCallContext() {
        CallContext callContext = Current.getCallContext();
        if (callContext != null) {
            callContext.getContextData().remove(ATTACHMENT_REGISTRY);
        }
    }

    /**
     * Tells whether a content type is that of an XOP root part.
     */
    public static boolean isXopContentType(String contentType) {
        return contentType != null && contentType.trim().toLowerCase().startsWith(XOP_CONTENT_TYPE);
    }

    /**
     * Tells whether the token is an xop:Include start tag.
     */
    public static boolean isXopInclude(Token token) {
        return token != null && token.type == Tokenizer.START_TOKEN
                && XOP_NAMESPACE.equals(token.uri)
                && XOP_INCLUDE_ELEMENT.getLocalPart().equals(token.localName);
    }

    /**
     * Returns the href of an xop:Include start tag with %XX escapes decoded, or null.
     */
    public static String getXopIncludeHrefUrlDecoded(Token token) {
        String href = token.getAttributeValue(null, XOP_INCLUDE_HREF_ATTR.getLocalPart());
        if (href == null || href.indexOf('%') == -1) {
            return href;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(href.length());
        for (int i = 0; i < href.length(); i++) {
            char c = href.charAt(i);
            if (c == '%' && i + 2 < href.length()) {
                int hi = Character.digit(href.charAt(i + 1), 16);
                int lo = Character.digit(href.charAt(i + 2), 16);
                if (hi >= 0 && lo >= 0) {
                    out.write((hi << 4) | lo);
                    i += 2;
                    continue;
                }
            }
            byte[] b;
            try {
                b = String.valueOf(c).getBytes("UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                b = new byte[] {(byte) c};
            }
            out.write(b, 0, b.length);
        }
        try {
            return out.toString("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return href;
        }
    }

    /**
     * Moves a tokenizer that is on an xop:Include start tag onto its end tag.
     */
    public static void skipToXopIncludeEndToken(Tokenizer tokenizer) throws TokenizerException, IOException {
        int depth = 0;
        while (true) {
            byte state = tokenizer.next();
            if (state == Tokenizer.START_TOKEN) {
                depth++;
            } else if (state == Tokenizer.END_TOKEN) {
                if (depth == 0) {
                    return;
                }
                depth--;
            } else if (state == Tokenizer.END_DOCUMENT) {
                throw new TokenizerException("Unexpected end of document inside xop:Include");
            }
        }
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] inputStreamToByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    /**
     * Reads the stream to its end, closes it and returns its data in base64.
     */
    public static String inputStreamToBase64(InputStream in) throws IOException {
        return Base64.encodeToString(inputStreamToByteArray(in));
    }

    /**
     * Returns a stream of the data the base64 text holds.
     */
    public static InputStream base64StringToInputStream(String base64) {
        return new ByteArrayInputStream(Base64.decode(base64));
    }

    /**
     * Tells whether values of the class can hold MTOM attachments: the class is an MTOM
     * attachment, an array of them, or has instance fields that can hold one.
     */
    public static boolean containsMtom(Class clazz) {
        return containsMtom(clazz, new HashSet());
    }

    private static boolean containsMtom(Class clazz, Set visited) {
        if (clazz == null || clazz.isPrimitive() || !visited.add(clazz)) {
            return false;
        }
        if (MtomMessageAttachment.class.isAssignableFrom(clazz)) {
            return true;
        }
        if (clazz.isArray()) {
            return containsMtom(clazz.getComponentType(), visited);
        }
        if (clazz.getName().startsWith("java.")) {
            return false;
        }
        for (Class c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            Field[] fields = c.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                if (!Modifier.isStatic(fields[i].getModifiers()) && containsMtom(fields[i].getType(), visited)) {
                    return true;
                }
            }
        }
        return false;
    }
}
