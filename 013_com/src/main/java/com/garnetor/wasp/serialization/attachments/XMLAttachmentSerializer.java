package com.garnetor.wasp.serialization.attachments;

import com.garnetor.wasp.serialization.SerializationHelper;
import com.garnetor.xml.schema.util.XMLSchemaUtil;

import java.io.IOException;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.wasp.types.MessageAttachment;
import org.garnetor.wasp.wsdl.AttachmentType;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.schema.Attribute;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xmlrpc.MessageCreatingException;

/**
 * XML form of attachment references. Writes swaRef, DIME reference location or MIME href, and
 * registers the attachment with the matching AttachmentType.
 */
public class XMLAttachmentSerializer implements XMLSerializer {
    private static final QName REF_LOCATION = new QName("http://schemas.xmlsoap.org/ws/2002/04/reference/", "location");
    /**
     * Package-visible so XMLAttachmentDeserializer recognizes the same swaRef type name.
     */
    static final QName SWAREF = new QName("http://ws-i.org/profiles/basic/1.1/xsd", "swaRef");

    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context, SerializationChain chain) throws MessageCreatingException {
        try {
            // Non-attachment data fails with ClassCastException, which is not wrapped.
            final MessageAttachment attachment = (MessageAttachment)data;

            String reference;

            final String contentLocation = attachment.getContentLocation();
            // Content-Location takes precedence; otherwise the reference is "cid:" followed by the
            // Content-ID.
            if (contentLocation != null) {
                reference = contentLocation;
            } else {
                reference = "cid:" + attachment.getContentId();
            }

            // swaRef is checked first and returns early. A swaRef type is therefore never written
            // as DIME, even if it declares the reference location attribute.
            if (SWAREF.equals(context.getCurrentConstructSchemaType().getName())) {// we're having one of these cases:
                // attribute with PredefinedType
                // member with PredefinedType
                // member with SimpleType (because of mapping since there's just one innerText property)
                context.registerAttachment(attachment, AttachmentType.MIME_SWA_REF);
                final SchemaConstruct.ConstructType constrType = context.getCurrentConstructType();
                final QName curConstrName = context.getCurrentConstructName();
                // An attribute goes onto the element that is already open. A member opens and
                // closes its own element. Any other construct writes bare text into the current
                // element.
                if (constrType == SchemaConstruct.ConstructType.ATTRIBUTE)
                    dataWriter.writeAttribute(curConstrName.getNamespaceURI(), curConstrName.getLocalPart(), reference);
                else if (constrType == SchemaConstruct.ConstructType.MEMBER) {
                    dataWriter.enter(curConstrName.getNamespaceURI(), curConstrName.getLocalPart()); // <member >
                    dataWriter.writeContent(reference); // value
                    dataWriter.leave(); // </member>
                } else {
                    dataWriter.writeContent(reference);
                }
                return;
            }

            // check whether the attribute has REF_LOCATION or not
            // if not, is is deemed to have HREF/MIME , otherwise DIME
            // note that if we have attribute REF_LOCATION, it means we have attribute dime
            // so as not to add another attribute schema type property just for the purpose
            // of DIME, this will serve nicely, as attribute is needed anyways
            boolean dime = false;
            Attribute[] attributes = context.getCurrentConstructSchemaType().getAttributes();
            if (attributes != null) {
                for (int i = 0; i < attributes.length; i++) {
                    Attribute attribute = XMLSchemaUtil.dereferenceAttribute(attributes[i]);
                    if (attribute != null && REF_LOCATION.equals(attribute.getName())) {
                        dime = true;
                        break;
                    }
                }
            }

            if (dime) {
                // The registered AttachmentType matches the form written here: DIME for the
                // location reference, MIME_HREF for href below.
                context.registerAttachment(attachment, AttachmentType.DIME); // register the relation between the attachment instance and in-out-string
                // write Ref Location - DIME
                SerializationHelper.writeDimeReference(dataWriter, context.getCurrentConstructName(), reference);
            } else {
                context.registerAttachment(attachment, AttachmentType.MIME_HREF); // register the relation between the attachment instance and in-out-string
                // write HREF - MIME
                SerializationHelper.writeReference(dataWriter, context.getCurrentConstructName(), reference);
            }

        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }




    public void grabReferences(Object data, SerializationContext context, SerializationChain chain) throws MessageCreatingException {
    }




    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }




    public void init(Configurable conf) {
    }
}
