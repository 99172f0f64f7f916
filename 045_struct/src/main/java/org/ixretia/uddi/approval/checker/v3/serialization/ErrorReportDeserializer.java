package org.ixretia.uddi.approval.checker.v3.serialization;

import com.garnetor.wasp.serialization.SerializationHelper;

import java.io.IOException;
import java.util.Map;
import java.util.Vector;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.XMLDeserializer;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.ixretia.uddi.InvalidParameterException;
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.uddi.client.serialization.IntegerDeserializer;
import org.ixretia.uddi.client.serialization.SerializationSupport;
import org.ixretia.uddi.approval.checker.v3.struct.ExtensionMapping;
import org.ixretia.uddi.approval.checker.v3.struct.ErrorReport;

/**
 * Reads a errorReport element into a ErrorReport: its attributes, then its content in the order the schema
 * gives.
 */
public class ErrorReportDeserializer implements XMLDeserializer, Deserializer {

    public static final ErrorReportDeserializer deserializer = new ErrorReportDeserializer();

    public static ErrorReportDeserializer getInstance() {
        return deserializer;
    }

    public Object deserialize(Tokenizer dataTokenizer, Token token, Map mapping)
            throws MessageProcessingException {
        ErrorReport uddiObject = new ErrorReport();
        // copies of the attributes, since the token is overwritten by the reads that follow
        Vector usedAttribute = SerializationSupport.readAttributes(token);
        try {
            String text = SerializationHelper.readTextContent(dataTokenizer);
            uddiObject.setValue(text == null ? "" : text);
            int tok = dataTokenizer.currentState();
            tok = deserialize(dataTokenizer, token, mapping, uddiObject, usedAttribute, true, tok);
            if (tok != Tokenizer.END_TOKEN) {
                throw SerializationSupport.unexpectedElement(dataTokenizer);
            }
        } catch (InvalidParameterException e) {
            throw new MessageProcessingException(e.getMessage(), e);
        } catch (IOException e) {
            throw new MessageProcessingException(e);
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        }
        return uddiObject;
    }

    /**
     * Reads the attributes and the content of ErrorReport, for this class and for the deserializers of
     * the structures that extend it; those pass checkAttribute false and check the attributes
     * left over themselves.
     *
     * @return the state of the token that follows the content
     */
    private int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, ErrorReport uddiObject,
                            Vector usedAttribute, boolean checkAttribute, int tok)
            throws MessageProcessingException {
        try {
            String value = null;
            value = SerializationSupport.takeAttribute(usedAttribute, "", "errorCode");
            if (value != null) {
                uddiObject.setErrorCode(IntegerDeserializer.deserialize(value));
            }
            if (checkAttribute) {
                SerializationSupport.checkAttributes(usedAttribute, token);
            }
            dataTokenizer.readToken(token);

            return tok;
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        } catch (IOException e) {
            throw new MessageProcessingException(e);
        }
    }

    public int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, ErrorReport uddiObject,
                           Vector usedAttribute, int tok) throws MessageProcessingException {
        return deserialize(dataTokenizer, token, mapping, uddiObject, usedAttribute, false, tok);
    }

    /**
     * Framework entry: the mapping of the current call (else the package's ExtensionMapping) may
     * name another deserializer for the element found.
     */
    public Object deserialize(Tokenizer dataTokenizer, Token token, Class targetClass,
                              DeserializationContext context, DeserializationChain chain)
            throws MessageProcessingException {
        Map mapping = SerializationSupport.deserializationMapping(ExtensionMapping.deserializationMapping);
        return SerializationSupport.deserialize(dataTokenizer, token, mapping, "http://vendor.example/uddi/uddiclient-core/5.0", "errorReport", this);
    }

    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }

    public void init(Configurable conf) {
    }
}
