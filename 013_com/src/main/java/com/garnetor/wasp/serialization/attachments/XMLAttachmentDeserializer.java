/*
 * Reads an attachment reference from an XML element or attribute and returns an empty attachment
 * object, registered with the deserialization context under that reference. A swaRef-typed
 * construct takes its reference from the attribute or from the element text; otherwise a MIME href
 * and then a DIME reference location are looked up on the token. createAttachmentInstance picks
 * the attachment class from the target class. The tokenizer is advanced past the element except
 * when the value came from an attribute.
 */
package com.garnetor.wasp.serialization.attachments;

import com.garnetor.wasp.serialization.SerializationHelper;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.RequestMessageAttachment;
import org.garnetor.wasp.ResponseMessageAttachment;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.XMLDeserializer;
import org.garnetor.wasp.types.MessageAttachment;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xml.schema.Type;
import org.garnetor.xmlrpc.MessageProcessingException;

public class XMLAttachmentDeserializer implements XMLDeserializer {

    public void init(Configurable configurable) {
    }




    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }




    public Object deserialize(Tokenizer dataTokenizer, Token token, Class targetClass, DeserializationContext context, DeserializationChain chain) throws MessageProcessingException {
        try {
            final Type currentConstructSchemaType = context.getCurrentConstructSchemaType();
            String ref = null;
            // Stays true for elements. An attribute value is read from the token already in hand,
            // so the tokenizer must not move past the owning element.
            boolean moveTokenizerForward = true;
            if (XMLAttachmentSerializer.SWAREF.equals(currentConstructSchemaType.getName())) {
                if (context.getCurrentConstructType() == SchemaConstruct.ConstructType.ATTRIBUTE) {
                    final QName name = context.getCurrentConstructName();
                    ref = token.getAttributeValue(name.getNamespaceURI(), name.getLocalPart());
                    moveTokenizerForward = false;
                } else {
                    // check for nullity
                    if (SerializationHelper.isNil(token)) {
                        // A nil swaRef element still has its token consumed before null is
                        // returned.
                        dataTokenizer.next();
                        return null;
                    }
                    // otherwise we should find INNER text coming in the flow, regardless of type kind
                    dataTokenizer.next();
                    ref = dataTokenizer.readContent();
                }
             }
            // If the swaRef path found nothing, including a missing attribute, the MIME and DIME
            // lookups still run on the same token.
            if (ref == null)
                ref = SerializationHelper.getReference(token); // MIME HREF
            if (ref == null)
                ref = SerializationHelper.getDimeReference(token); // DIME Ref Location
            // With no reference at all, the tokenizer is advanced even in the attribute case, and
            // null is returned.
            if (ref == null) { // no reference found -> skip the token
                dataTokenizer.next();
                return null;
            }
            final MessageAttachment messageAttachment = createAttachmentInstance(targetClass);
            final AttachmentReference holder = new AttachmentReference(currentConstructSchemaType, messageAttachment);
            // The returned attachment carries no data yet; the holder ties it and the schema type
            // to the reference string in the context.
            context.addReference(ref, holder);
            if (moveTokenizerForward)
                dataTokenizer.next(); // MIME -> add to multiref meganism, move to the next token
            return messageAttachment;
        } catch (MessageProcessingException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new MessageProcessingException(e);
        }
    }

    private MessageAttachment createAttachmentInstance(final Class targetClass) {
        MessageAttachment messageAttachment;
        // The first class in this order to which targetClass is assignable decides the instance
        // type. A target that matches none of them gets a plain
        // org.garnetor.wasp.types.MessageAttachment.
        if (RequestMessageAttachment.class.isAssignableFrom(targetClass))
            messageAttachment = new RequestMessageAttachment();
        else if (ResponseMessageAttachment.class.isAssignableFrom(targetClass))
            messageAttachment = new ResponseMessageAttachment();
        else if (org.garnetor.wasp.MessageAttachment.class.isAssignableFrom(targetClass))
            messageAttachment = new org.garnetor.wasp.MessageAttachment();
        else if (org.garnetor.wasp.types.RequestMessageAttachment.class.isAssignableFrom(targetClass))
            messageAttachment = new org.garnetor.wasp.types.RequestMessageAttachment();
        else if (org.garnetor.wasp.types.ResponseMessageAttachment.class.isAssignableFrom(targetClass))
            messageAttachment = new org.garnetor.wasp.types.ResponseMessageAttachment();
        else
            messageAttachment = new MessageAttachment();
        return messageAttachment;
    }

}
