package com.garnetor.wasp.serialization.attachments;

import com.garnetor.xml.schema.util.XMLSchemaUtil;

import java.io.IOException;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.Serializer;
import org.garnetor.wasp.types.MessageAttachment;
import org.garnetor.xml.schema.Attribute;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.garnetor.xmlrpc.encoding.EncodingTokenWriter;

/**
 * Writes a MessageAttachment as a reference to its MIME or DIME part instead of as inline content.
 */
public class AttachmentSerializer implements Serializer {
    private static final QName REF_LOCATION = new QName("http://schemas.xmlsoap.org/ws/2002/04/reference/", "location");


    public void serialize(EncodingTokenWriter dataWriter, Object data, int[] arrayPos, SerializationContext context, SerializationChain chain) throws MessageCreatingException {
        try {
            // Data that is not a MessageAttachment fails here with ClassCastException, which is
            // rethrown unchanged below.
            final MessageAttachment attachment = (MessageAttachment)data;

            String reference;

            final String contentLocation = attachment.getContentLocation();
            // Content-Location takes precedence over Content-ID. With neither set, the reference
            // becomes "cid:null".
            if (contentLocation != null) {
                reference = contentLocation;
            } else {
                reference = "cid:" + attachment.getContentId();
            }

            // Registered on every path, whether the DIME or the MIME form is chosen below.
            context.registerAttachment(attachment); // register the relation between the attachment instance and in-out-string

            // check whether the attribute has REF_LOCATION or not
            // if not, is is deemed to have HREF/MIME , otherwise DIME
            // note that if we have attribute REF_LOCATION, it means we have attribute dime
            // so as not to add another attribute schema type property just for the purpose
            // of DIME, this will serve nicely, as attribute is needed anyways
            boolean dime = false;
            Attribute[] attributes = context.getCurrentConstructSchemaType().getAttributes();
            if (attributes != null) {
                for (int i = 0; i < attributes.length; i++) {
                    // Attributes may refer to global declarations, so each one is dereferenced
                    // before its name is compared. A null result is skipped.
                    Attribute attribute = XMLSchemaUtil.dereferenceAttribute(attributes[i]);
                    if (attribute != null && REF_LOCATION.equals(attribute.getName())) {
                        dime = true;
                        break;
                    }
                }
            }

            if (dime) {
                // write SOAP reference - DIME
                dataWriter.writeSoapReference("http://schemas.xmlsoap.org/ws/2002/04/reference/", "location", context.getCurrentConstructName(), arrayPos, reference);
            } else {
                // write reference -- MIME
                dataWriter.writeReference(context.getCurrentConstructName(), arrayPos, reference);
            }

        } catch (RuntimeException e) {
            throw e;
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }




    /**
     * Adds no references; the attachment is registered only when serialize runs.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain chain) throws MessageCreatingException {
    }




    public void init(Configurable conf) {
    }




    public String getMechanismType() {
        return "ixretia:encser/1.0";
    }
}
