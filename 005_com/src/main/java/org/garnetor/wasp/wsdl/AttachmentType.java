/*
 * A fixed set of attachment kinds as typesafe-enum constants, each carrying a display label.
 */
package org.garnetor.wasp.wsdl;

public final class AttachmentType {
    public static final AttachmentType MIME_SWA_REF = new AttachmentType("MIME swaRef");
    public static final AttachmentType MIME_HREF = new AttachmentType("MIME href");
    public static final AttachmentType MIME_UNREFERENCED = new AttachmentType("MIME unreferenced");
    public static final AttachmentType DIME = new AttachmentType("DIME");
    public static final AttachmentType MTOM = new AttachmentType("MTOM");

    private String value;

    /**
     * The private constructor on a final class keeps the five constants as the only instances, so
     * they can be compared with ==.
     */
    private AttachmentType(String value) {
        this.value = value;
    }

    /**
     * Returns the construction label, e.g. "MIME swaRef" for MIME_SWA_REF.
     */
    public String toString() {
        return this.value;
    }


}
