/*
 * Adds schema validation to XML serialization by wrapping the output writer whenever the current
 * construct is a checkable attribute or a single simple-content element. The wrapping
 * ValidatingTokenWriter forwards each call to the real writer. As it does so, it validates
 * attribute values when they are written and collects element text and xsi:nil, which are
 * validated when the element is left. For an XOP Include, the MTOM attachment is fetched from the
 * registry as base64 and appended to the text instead. Writers come from an ObjectPool, and
 * serialize cleans each one and returns it after the next serializer finishes.
 */
package com.ixretia.wasp.validator.serialization;

import com.garnetor.transport.util.URLDecoder;
import com.garnetor.util.ObjectPool;
import com.garnetor.util.Pool;
import com.garnetor.xml.schema.util.XMLSchemaUtil;
import com.ixretia.wasp.mtom.registry.MtomAttachmentRegistryException;
import com.ixretia.wasp.mtom.registry.OutputMtomAttachmentRegistry;

import java.io.IOException;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.RepeatableSchemaConstruct;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xml.schema.Type;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.ixretia.xml.schema.validation.ValidationException;

public class ValidatingSerializer implements XMLSerializer {
    ValidatingDeSerializerHelper hlpr;

    private static class ValidatingTokenWriter implements TokenWriter {
        TokenWriter delegate = null;
        SerializationContext serializationContext = null;
        ValidatingDeSerializerHelper hlpr;
        StringBuffer contentAccumulator = new StringBuffer();
        boolean wroteXsiNilTrue = false;
        /**
         * Holds 0 outside an XOP Include, 1 inside the Include element itself, and higher values
         * for elements nested within it.
         */
        int inXopIncludeLevel = 0;
        /**
         * Holds the URL-decoded href of the Include seen in the current element; it is used on
         * leave to fetch the attachment.
         */
        String xopIncludeHref = null;

        public ValidatingTokenWriter(ValidatingDeSerializerHelper hlpr) {
            this.hlpr = hlpr;
        }

        /**
         * Resets every field so a writer returned to the pool carries nothing into its next use;
         * serialize sets the delegate and context again after taking it.
         */
        void clean() {
            delegate = null;
            serializationContext = null;
            contentAccumulator.setLength(0);
            wroteXsiNilTrue = false;
            inXopIncludeLevel = 0;
            xopIncludeHref = null;
        }

        public void setTokenWriter(TokenWriter tw) {
            // Delegating to itself would make every forwarded call recurse without end.
            if (tw == this) throw new IllegalStateException("cannot assign me to me ;-(");
            delegate = tw;
        }

        public void setSerializationContext(SerializationContext context) {
            serializationContext = context;
        }

        public void flush() throws IOException {
            delegate.flush();
        }

        public void enter(String namespace, String name) throws IOException, IllegalStateException {
            // At level 0, an Include start moves to level 1 but keeps the text gathered so far,
            // while any other element start discards that text. In both cases a nil flag from an
            // earlier element is dropped.
            if (inXopIncludeLevel == 0) {
                if ("http://www.w3.org/2004/08/xop/include".equals(namespace) &&
                    "Include".equals(name)) {
                    inXopIncludeLevel = 1;
                } else {
                    contentAccumulator.setLength(0);
                }
                wroteXsiNilTrue = false;
            } else {
                inXopIncludeLevel++;
            }
            delegate.enter(namespace, name);
        }

        private void onWriteAttribute(String name, String attValue) {
            // Attributes of elements nested inside an Include are neither validated nor recorded,
            // and the Include's own href is stored instead of being validated.
            if (inXopIncludeLevel > 1) return;
            if (inXopIncludeLevel == 1 && "href".equals(name)) {
                xopIncludeHref = URLDecoder.decode(attValue);
                return;
            }
            SchemaConstruct.ConstructType constructType = serializationContext.getCurrentConstructType();
            Type type = serializationContext.getCurrentConstructSchemaType();

            if (hlpr.isValidableAttribute(constructType, type)) {
                hlpr.validateXmlAttribute(attValue, serializationContext);
            }
        }

        private void onWriteAttribute(String namespace, String name, String attValue) {
            onWriteAttribute(name, attValue);

            if ("http://www.w3.org/2001/XMLSchema-instance".equals(namespace)) {
                // Both the attribute name and the value are compared ignoring case, so nil="TRUE"
                // and NIL="1" both set the flag; other values leave it unchanged.
                if ("nil".equalsIgnoreCase(name)) {
                    if ("true".equalsIgnoreCase(attValue) || "1".equalsIgnoreCase(attValue)) {
                        wroteXsiNilTrue = true;
                    }
                }
            }
        }

        public void writeAttribute(String namespace, String name, String value) throws IOException, IllegalStateException {
            onWriteAttribute(namespace, name, value);
            delegate.writeAttribute(namespace, name, value);
        }

        public void writeXmlAttribute(String name, String value) throws IOException, IllegalStateException {
            onWriteAttribute(name, value);
            delegate.writeXmlAttribute(name, value);
        }

        public void writeContent(String content) throws IOException, IllegalStateException {
            // Text written inside an Include is forwarded but not collected, so it never reaches
            // content validation.
            if (inXopIncludeLevel == 0) {
                contentAccumulator.append(content);
            }
            delegate.writeContent(content);
        }

        private void onLeave() {
            SchemaConstruct.ConstructType constructType = serializationContext.getCurrentConstructType();
            Type type = serializationContext.getCurrentConstructSchemaType();
            // The cast requires the current construct to be a Member whenever an element outside
            // an Include is left.
            Member member = (Member) serializationContext.getCurrentSchemaConstruct();

            try {
                if (xopIncludeHref != null) {
                    try {
                        // A base64 type whose element held only the Include returns early without
                        // validation, and the finally blocks still clear the href, the text and
                        // the nil flag. For other types, the attachment's base64 text is appended
                        // to any collected text and validated with it.
                        if (contentAccumulator.length() == 0 && XMLSchemaUtil.isBase64SchemaType(type)) return;
                        try {
                            // A registry is created and initialised from the context for each
                            // lookup. A lookup failure becomes a ValidationException, so it
                            // appears like any other validation failure.
                            OutputMtomAttachmentRegistry attachmentRegistry = new OutputMtomAttachmentRegistry();
                            attachmentRegistry.init(serializationContext);
                            String base64Data = attachmentRegistry.getAsBase64(xopIncludeHref);
                            contentAccumulator.append(base64Data);
                        } catch (MtomAttachmentRegistryException e) {
                            throw new ValidationException("Unable to validate XOP attachment: " + e.toString());
                        }
                    } finally {
                        xopIncludeHref = null;
                    }
                }

                if (hlpr.isValidableContent(constructType, type, member)) {
                    // A nil element is checked for nillability instead of having its text
                    // validated.
                    if (wroteXsiNilTrue) {
                        hlpr.checkNilContent(serializationContext);
                    } else {
                        hlpr.validateContent(contentAccumulator.toString(), serializationContext);
                    }
                }
            } finally {
                contentAccumulator.setLength(0);
                wroteXsiNilTrue = false;
            }
        }

        public void leave() throws IOException, IllegalStateException {
            if (inXopIncludeLevel > 0) {
                // Leaving the Include or an element nested in it does not trigger validation; the
                // enclosing element validates the attachment when it is left.
                inXopIncludeLevel--;
            } else {
                // For example: entering item (level 0), then entering Include (1), then leaving it
                // (back to 0) means that leaving item reaches onLeave with the href recorded.
                onLeave();
            }
            delegate.leave();
        }

        public String getPrefixForNamespace(String namespace) throws IOException, IllegalStateException {
            return delegate.getPrefixForNamespace(namespace);
        }

        public void setPrefixForNamespace(String prefix, String namespace) throws IOException, IllegalStateException {
            delegate.setPrefixForNamespace(prefix, namespace);
        }
    }


    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
        SchemaConstruct.ConstructType constructType = context.getCurrentConstructType();
        Type type = context.getCurrentConstructSchemaType();
        SchemaConstruct currentConstruct = context.getCurrentSchemaConstruct();
        ValidatingTokenWriter validatingWriter = null;

        if (hlpr.isValidableAttribute(constructType, type)
                || (currentConstruct instanceof RepeatableSchemaConstruct
                    && hlpr.isValidableContent(constructType, type, (RepeatableSchemaConstruct)currentConstruct))
                ) {
            // A pooled writer is placed between the next serializer and dataWriter only when the
            // current construct will be validated; other constructs are written straight through.
            validatingWriter = (ValidatingTokenWriter)pool.get();
            validatingWriter.setSerializationContext(context);
            validatingWriter.setTokenWriter(dataWriter);
            dataWriter = validatingWriter;
        }

        XMLSerializer serializer = (XMLSerializer)next.getNextSerializerAs(getMechanismType());
        // The next serializer, found by this class's mechanism string, writes through the wrapping
        // writer, so validation happens during this call as elements are written and left.
        serializer.serialize(dataWriter, data, context, next);

        if (validatingWriter != null) {
            // Cleaning before release drops the references to the context and the delegate, so the
            // pooled writer keeps no state from this call.
            validatingWriter.clean();
            pool.release(validatingWriter);
        }
    }

    public void grabReferences(Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
    }

    /**
     * init() must run before the first serialize, because the pool factory hands this helper to
     * each new writer it creates.
     */
    public void init(Configurable configurable) {
        hlpr = new ValidatingDeSerializerHelper();
        hlpr.init();
    }

    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }

    private class ValidatingTokenWriterFactory implements Pool.Factory {

        /**
         * Reads hlpr from the enclosing serializer at the moment a writer is created, so writers
         * made after init() share that helper.
         */
        public Object getNewInstance() {
            return new ValidatingTokenWriter(hlpr);
        }
    }

    private Pool pool = new ObjectPool(new ValidatingTokenWriterFactory(), 255);
}
