/*
 * Validates attribute values or simple element content during deserialization, then hands the
 * tokenizer to the next deserializer in the chain with the same mechanism type. For content, one
 * tokenizer state is read ahead so the text can be checked, and a TokenizerWrapper then replays
 * that state to the next deserializer. XOP Include elements are resolved to their MTOM attachment
 * as base64 text before validation. init() must run first, because it creates the helper.
 */
package com.ixretia.wasp.validator.serialization;

import com.garnetor.xml.schema.util.XMLSchemaUtil;
import com.ixretia.wasp.mtom.MtomXopHelper;
import com.ixretia.wasp.mtom.registry.MtomAttachmentRegistryException;

import java.io.IOException;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.XMLDeserializer;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xml.TokenizerWrapper;
import org.garnetor.xml.schema.Attribute;
import org.garnetor.xml.schema.RepeatableSchemaConstruct;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xml.schema.Type;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.ixretia.xml.schema.validation.ValidationException;

public class ValidatingDeserializer implements XMLDeserializer {
    ValidatingDeSerializerHelper hlpr;

    public Object deserialize(Tokenizer dataTokenizer, Token currentToken, Class targetClass, DeserializationContext context, DeserializationChain chain) throws MessageProcessingException {
        // The returned tokenizer may be a replaying wrapper; passing it on, instead of
        // dataTokenizer, lets the next deserializer see the state already consumed here.
        Tokenizer restoredDataTokenizer = validate(context, currentToken, dataTokenizer);

        // The next deserializer is looked up by the same mechanism string this class reports, so
        // the chain continues within that mechanism.
        XMLDeserializer deserializer = (XMLDeserializer)chain.getNextDeserializerAs(getMechanismType());
        return deserializer.deserialize(restoredDataTokenizer, currentToken, targetClass, context, chain);
    }

    private Tokenizer validate(DeserializationContext context, final Token currentToken, final Tokenizer dataTokenizer) throws MessageProcessingException {
        Tokenizer tokenizer = dataTokenizer;

        SchemaConstruct.ConstructType constructType = context.getCurrentConstructType();
        Type type = context.getCurrentConstructSchemaType();

        // The attribute branch only reads the current token, so the tokenizer is not advanced and
        // is returned unchanged.
        if (hlpr.isValidableAttribute(constructType, type)) {
            Attribute attr = (Attribute) context.getCurrentSchemaConstruct();
            String attrLocalName = attr.getName().getLocalPart();
            String value = currentToken.getAttributeValue(attr.getName().getNamespaceURI(), attrLocalName);
            // An attribute that is absent from the token yields null and is not validated.
            if (value != null) {
                hlpr.validateXmlAttribute(value, context);
            }

        } else if (context.getCurrentSchemaConstruct() instanceof RepeatableSchemaConstruct
                && hlpr.isValidableContent(constructType, type, (RepeatableSchemaConstruct) context.getCurrentSchemaConstruct())
                )  {

            try {
                String content = null;
                boolean skipValidation = false;
                // the content is read ahead for validation and replayed afterwards
                byte nextState = tokenizer.next();
                // END_TOKEN right after the start means the element has no content. For example,
                // <x xsi:nil="TRUE"/> goes to checkNilContent, while <x/> is validated as the
                // empty string.
                if (nextState == Tokenizer.END_TOKEN) {
                    // end of element: empty or nil content
                    String xsiNilVal = currentToken.getAttributeValue("http://www.w3.org/2001/XMLSchema-instance", "nil");
                    if ("1".equals(xsiNilVal) || "true".equalsIgnoreCase(xsiNilVal)) {
                        hlpr.checkNilContent(context);
                    } else {
                        hlpr.validateContent("", context);
                    }
                } else {
                    if (nextState == Tokenizer.CONTENT) {
                        content = tokenizer.readContent();
                    } else {
                        // read next token
                        Token token = new Token();
                        // Any state other than END_TOKEN or CONTENT is read as a token. Only an
                        // XOP Include with MTOM active is accepted; anything else fails with
                        // "Content expected."
                        tokenizer.readToken(token);
                        if(MtomXopHelper.isXopInclude(token) && MtomXopHelper.mtomActive()){
                            // The attachment is read as its base64 text. The tokenizer is
                            // moved past the Include end, and state CONTENT is replayed so the next
                            // deserializer reads that text as content.
                            String cid = MtomXopHelper.getXopIncludeHrefUrlDecoded(token);
                            content = MtomXopHelper.getMtomAttachmentRegistryFromCallContext().getAsBase64(cid);
                            MtomXopHelper.skipToXopIncludeEndToken(tokenizer);
                            nextState = Tokenizer.CONTENT;
                            if(XMLSchemaUtil.isBase64SchemaType(type)){
                                skipValidation = true; // base64Binary content from an attachment is not validated
                            }
                        } else {
                            throw new MessageProcessingException("Content expected.");
                        }
                    }
                    if (!skipValidation) {
                        hlpr.validateContent(content, context);
                    }
                }

                // These final copies are needed because the anonymous wrapper below captures them.
                final byte finNextState = nextState;
                final String finContent = content;

                // wrap the tokenizer so that the consumed state is returned again
                tokenizer = new TokenizerWrapper(tokenizer) {
                    boolean retFake = true;

                    {setCurrentToken(currentToken);}

                    // The first call returns the state read ahead instead of advancing, and for
                    // CONTENT it also installs the stored text so the next deserializer can read
                    // it. For <x>42</x> the first call gives CONTENT with "42"; later calls go to
                    // the wrapped tokenizer.
                    public byte next() throws TokenizerException, IOException {
                        if (retFake) {
                            if (finNextState == Tokenizer.CONTENT) {
                                setCurrentContent(finContent);
                            }
                            retFake = false;
                            return finNextState;
                        } else {
                            return super.next();
                        }
                    }
                };
            } catch (ValidationException e) {
                // Each failure, including a ValidationException from the helper, is wrapped in
                // MessageProcessingException with the original as its cause, so deserialize
                // reports one exception type.
                throw new MessageProcessingException("Validation problem while deserializing, ", e);
            } catch (TokenizerException e) {
                throw new MessageProcessingException("Tokenizer problem while deserializing, ", e);
            } catch (IOException e) {
                throw new MessageProcessingException("I/O problem while deserializing, ", e);
            } catch (MtomAttachmentRegistryException e) {
                throw new MessageProcessingException("XOP package problem, ", e);
            }
        }
        // The wrapper is returned only when the content branch ran; otherwise the caller gets the
        // original tokenizer.
        return tokenizer;
    }


    /**
     * init() must run before deserialize, since hlpr is created only here.
     */
    public void init(Configurable configurable) {
        hlpr = new ValidatingDeSerializerHelper();
        if (hlpr != null) {
            hlpr.init();
        }
    }

    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
