package com.garnetor.wasp.serialization.attachments;

import com.garnetor.wasp.serialization.PrimitiveTypeAccessor;
import com.garnetor.wasp.serialization.SerializationHelper;
import com.garnetor.wasp.serialization.xml.DefaultValueHelper;
import com.ixretia.wasp.mtom.MtomXopHelper;
import com.ixretia.wasp.mtom.XmlMediaTypesHelper;
import com.ixretia.wasp.mtom.registry.MtomAttachmentRegistryException;

import java.io.IOException;

import org.garnetor.config.Configurable;
import org.garnetor.util.Base64;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.XMLDeserializer;
import org.garnetor.wasp.types.MessageAttachment;
import org.garnetor.wasp.types.MtomMessageAttachment;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xml.schema.Type;
import org.garnetor.xmlrpc.MessageProcessingException;

/**
 * Deserializes MTOM content into MtomMessageAttachment or byte[], taken from an xop:Include part
 * reference or from inline base64 text. Other targets, and nil byte[] values, go to the next
 * deserializer.
 */
public class XMLMtomDeserializer implements XMLDeserializer {

    /**
     * XmlMediaTypesHelper instance.
     */
    private XmlMediaTypesHelper xmlMediaTypes;

    public void init(Configurable configurable) {
        // deserialize depends on this helper, so init must run before any deserialize call.
        xmlMediaTypes = new XmlMediaTypesHelper();
    }




    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }




    public Object deserialize(Tokenizer dataTokenizer, Token token, Class targetClass, DeserializationContext context, DeserializationChain chain) throws MessageProcessingException {
        try {
            if (MtomMessageAttachment.class.isAssignableFrom(targetClass)) {
                return deserializeMtomAttachment(token, dataTokenizer, context);
            } else {
                // Nil byte[] elements are not read here. The next deserializer decides how nil is
                // represented.
                if (targetClass.equals(byte[].class) && !SerializationHelper.isNil(token)) {
                    return deserializeMtomToByteArray(dataTokenizer, context);
                } else {
                    final XMLDeserializer nextDeserializer = (XMLDeserializer)chain.getNextDeserializerAs("ixretia:xmlser/1.0");
                    return nextDeserializer.deserialize(dataTokenizer, token, targetClass, context, chain);
                }
            }
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        } catch (IOException e) {
            throw new MessageProcessingException(e);
        }
    }

    /**
     * Deserialize stuff as MessageAttachment, this is akin to MTOM deserialization of
     * xs:byte[] elements.
     *
     * @param item current token
     * @param tokenizer Tokenizer
     * @param context Current deserialization context
     * @return Instance of MessageAttachment
     */
    private MessageAttachment deserializeMtomAttachment(Token item, Tokenizer tokenizer, DeserializationContext context)
        throws TokenizerException, IOException, MessageProcessingException {
        final Type currentConstructSchemaType = context.getCurrentConstructSchemaType();

        if (SerializationHelper.isNil(item)) { // check for nullity
            tokenizer.next();
            return null;
        }

        switch (tokenizer.next()) {
            case Tokenizer.START_TOKEN: // start tag: xop:Include expected
                // An xop:Include is accepted only while MTOM is active; otherwise the message is
                // rejected.
                if (MtomXopHelper.mtomActive()) {
                    final String xopPartRef = resolveXopInclude(tokenizer);
                    // create attachment and add to reference mechanism
                    final MessageAttachment messageAttachment = new MtomMessageAttachment();
                    final AttachmentReference holder = new AttachmentReference(currentConstructSchemaType, messageAttachment);
                    // The returned attachment is empty. It is registered under the part reference
                    // together with the schema type.
                    context.addReference(xopPartRef, holder);
                    return messageAttachment;
                } else {
                    throw new MessageProcessingException("application/xop+xml not detected on the wire");
                }
            case Tokenizer.END_TOKEN: // end tag: empty element
                // An empty element yields an empty attachment, not null; only xsi:nil produces
                // null.
                return new MtomMessageAttachment();
            case Tokenizer.CONTENT: // Base64 string to be decoded into binary
                final String base64Content = tokenizer.readContent();
                final MtomMessageAttachment retVal;
                if (base64Content != null) {
                    // The content type is taken from the xmlmime attribute on the element. Without
                    // that attribute it defaults to application/octet-stream.
                    final String contentType = xmlMediaTypes.getXmlMimeDescriptionAttributeValue(item);
                    retVal = MtomMessageAttachment.valueOf(Base64.decode(base64Content));
                    if (contentType != null) {
                        retVal.setContentType(contentType); // set content type back from xmlMime:contentType="image/gif"
                    } else {
                        retVal.setContentType("application/octet-stream");
                    }
                } else {
                    // When readContent returns null, the attachment has neither data nor a content
                    // type.
                    retVal = new MtomMessageAttachment(); // empty xs:base64Binary, can only retrieve attachment data as binary
                }
                // Moves past the text to the token after it.
                tokenizer.next(); // return after processing base64 element
                return retVal;
            default:
                throw new MessageProcessingException("Unexpected tokenizer state: " + tokenizer.currentState());
        }
    }

    private byte[] deserializeMtomToByteArray(Tokenizer dataTokenizer, DeserializationContext context)
        throws IOException, TokenizerException, MessageProcessingException {
        String content;
        if (dataTokenizer.next() == Tokenizer.START_TOKEN) { // start tag: xop:Include
            final String ref = resolveXopInclude(dataTokenizer);
            // mtom!
            final byte[] data = getMTOMAttachmentData(ref);
            // Only non-empty part data is returned directly. A zero-length part continues as "" so
            // a schema default can replace it.
            if (data.length != 0) {
                return data;
            } else {
                // hmm, the data is length zero (=> empty, zero length element) - the element had nothing inside
                content = "";
            }
        } else {
            // not mtom, have the content from the real thing
            content = readContent(dataTokenizer);
        }
        // find if we have default value supplied - this helps when element is returned empty followed by xsi:nil="false" attr.
        content = DefaultValueHelper.usageOfDefaultValue(content, context.getCurrentConstructSchemaType(), context);
        return (byte[]) PrimitiveTypeAccessor.getPrimitiveObject(byte[].class, content);
    }

    private String readContent(Tokenizer tokenizer)
        throws TokenizerException, IOException {

        StringBuffer content = new StringBuffer();

        // Text may arrive in several chunks. They are concatenated until the tokenizer leaves the
        // text state, which leaves it on the first non-text token.
        while (tokenizer.currentState() == Tokenizer.CONTENT) { // inner text
            content.append(tokenizer.readContent());
            tokenizer.next();
        }

        return content.toString();
    }

    private String resolveXopInclude(Tokenizer dataTokenizer)
        throws IOException, TokenizerException, MessageProcessingException {

        // A separate token is filled, so the xop:Include attributes are read without touching the
        // caller's token.
        final Token currentToken = new Token();

        dataTokenizer.readToken(currentToken);

        // Expect xop:include start token.
        if (MtomXopHelper.isXopInclude(currentToken)) {
            final String ref = MtomXopHelper.getXopIncludeHrefUrlDecoded(currentToken);

            // A missing or blank href is rejected, since it cannot name a part.
            if (ref == null || ref.trim().length() == 0) {
                throw new MessageProcessingException("Element "
                        + "{" + MtomXopHelper.XOP_INCLUDE_ELEMENT.getNamespaceURI() + "}"
                        + MtomXopHelper.XOP_INCLUDE_ELEMENT.getLocalPart()
                        + " must define " + "'"
                        + MtomXopHelper.XOP_INCLUDE_HREF_ATTR.getLocalPart()
                        + "' attribute");
            }

            // Skip xop:include end token.
            MtomXopHelper.skipToXopIncludeEndToken(dataTokenizer);
            // After the xop:Include end tag, moves onto the token that follows it.
            dataTokenizer.next();

            return ref;
        } else {
            // BAD message, it's neither base64Binary value, nor xop:Include - ERROR
            throw new MessageProcessingException("Bad message : expected text, got start of element "
                    + "{" + dataTokenizer.getNamespace() + "}" + dataTokenizer.getLocalName());
        }
    }

    /**
     * Get MTOM attachment as byte array from context.
     *
     * @param cid xop:Include href as Content-ID
     * @return byte content of the attachment
     * @throws MessageProcessingException if something breaks
     */
    private byte[] getMTOMAttachmentData(final String cid)
        throws MessageProcessingException {
        try {
            // The registry comes from the current call context. Registry failures are wrapped as
            // MessageProcessingException.
            return MtomXopHelper.getMtomAttachmentRegistryFromCallContext().getAsBinaryData(cid);
        } catch (MtomAttachmentRegistryException e) {
            throw new MessageProcessingException(e);
        }
    }

}
