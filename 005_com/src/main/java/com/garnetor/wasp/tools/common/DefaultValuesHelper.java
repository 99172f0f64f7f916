package com.garnetor.wasp.tools.common;

import org.garnetor.wasp.Context;
import org.ixretia.wasp.IWasp;

/**
 * The tools' defaults, taken once from the server preferences and turned into the tools'
 * constants: protocol bits 0x131 (SOAP 1.1), 0x132 (SOAP 1.2) and 0x134 (HTTP GET); binding styles
 * 272 (rpc), 273 (document) and 274 (wrapped); encoding styles 0 (encoded) and 1 (literal).
 * destroy() drops the cached values, e.g. when the server shuts down.
 */
public class DefaultValuesHelper {

    private static DefaultValuesHelper instance;

    private final int defaultProtocol;
    private final int defaultEncodingStyle;
    private final int defaultBindingStyle;
    private final String defaultAttachmentType;
    private final String defaultUseMtomXop;
    private final boolean wsiCompliant;

    /**
     * Returns the helper, reading the preferences on first use.
     */
    public static synchronized DefaultValuesHelper getInstance() {
        if (instance == null) {
            instance = new DefaultValuesHelper((IWasp) Context.getInstance("org.ixretia.wasp.Wasp"));
        }
        return instance;
    }

    /**
     * Drops the cached defaults; the next getInstance reads them again.
     */
    public static synchronized void destroy() {
        instance = null;
    }

    /**
     * Unset preferences give SOAP 1.1, literal, document style (rpc when encoded) and MIME
     * attachments.
     */
    protected DefaultValuesHelper(IWasp wasp) {
        int protocol = 0;
        String[] protocols = wasp.getDefaultXMLProtocols();
        if (protocols != null) {
            for (int i = 0; i < protocols.length; i++) {
                if ("soap11".equals(protocols[i])) {
                    protocol |= 0x131;
                } else if ("soap12".equals(protocols[i])) {
                    protocol |= 0x132;
                } else if ("httpget".equals(protocols[i])) {
                    protocol |= 0x134;
                }
            }
        }
        defaultProtocol = (protocol != 0) ? protocol : 0x131;

        // The preferences hold the encoding URI for encoded and nothing for literal.
        defaultEncodingStyle = (wasp.getDefaultEncodingStyle() != null) ? 0 : 1;

        String bindingStyle = wasp.getDefaultBindingStyle();
        if ("rpc".equals(bindingStyle)) {
            defaultBindingStyle = 272;
        } else if ("document".equals(bindingStyle)) {
            defaultBindingStyle = 273;
        } else if ("wrapped".equals(bindingStyle)) {
            defaultBindingStyle = 274;
        } else {
            defaultBindingStyle = (defaultEncodingStyle == 0) ? 272 : 273;
        }

        String attachmentType = wasp.getDefaultAttachmentType();
        defaultAttachmentType = (attachmentType != null) ? attachmentType : "multipart/related";

        String useMtomXop = wasp.getDefaultUseMtomXop();
        defaultUseMtomXop = (useMtomXop != null) ? useMtomXop : "never";

        wsiCompliant = wasp.isWsiCompliant();
    }

    public int getDefaultProtocol() {
        return defaultProtocol;
    }

    public int getDefaultEncodingStyle() {
        return defaultEncodingStyle;
    }

    public int getDefaultBindingStyle() {
        return defaultBindingStyle;
    }

    /**
     * "multipart/related" or "application/dime".
     */
    public String getDefaultAttachmentType() {
        return defaultAttachmentType;
    }

    /**
     * "never", "auto" or "always".
     */
    public String getDefaultUseMtomXop() {
        return defaultUseMtomXop;
    }

    /**
     * Generated schema fields are nillable unless a tool is told otherwise.
     */
    public boolean isDefaultUseNillable() {
        return true;
    }

    public boolean isWsiCompliant() {
        return wsiCompliant;
    }
}
