package com.ixretia.uddi.client.ext.serialization;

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
import org.ixretia.uddi.client.serialization.SerializationSupport;
import com.ixretia.uddi.client.ext.struct.ExtensionMapping;
import com.ixretia.uddi.client.ext.struct.TModelExt;
import org.ixretia.uddi.client.v3.struct.TModel;

/**
 * Reads a tModelExt element into a TModelExt: its attributes, then its content in the order the schema
 * gives.
 */
public class TModelExtDeserializer implements XMLDeserializer, Deserializer {

    public static final TModelExtDeserializer deserializer = new TModelExtDeserializer();

    public static TModelExtDeserializer getInstance() {
        return deserializer;
    }

    public Object deserialize(Tokenizer dataTokenizer, Token token, Map mapping)
            throws MessageProcessingException {
        TModelExt uddiObject = new TModelExt();
        // copies of the attributes, since the token is overwritten by the reads that follow
        Vector usedAttribute = SerializationSupport.readAttributes(token);
        try {
            int tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
            tok = deserialize(dataTokenizer, token, mapping, uddiObject, usedAttribute, true, tok);
            if (tok != Tokenizer.END_TOKEN) {
                throw SerializationSupport.unexpectedElement(dataTokenizer);
            }
        } catch (IOException e) {
            throw new MessageProcessingException(e);
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        }
        return uddiObject;
    }

    /**
     * Reads the attributes and the content of TModelExt, for this class and for the deserializers of
     * the structures that extend it; those pass checkAttribute false and check the attributes
     * left over themselves.
     *
     * @return the state of the token that follows the content
     */
    private int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, TModelExt uddiObject,
                            Vector usedAttribute, boolean checkAttribute, int tok)
            throws MessageProcessingException {
        try {
            String value = null;
            tok = org.ixretia.uddi.client.v3.serialization.TModelDeserializer.getInstance().deserialize(dataTokenizer, token, mapping, uddiObject, usedAttribute, tok);
            value = SerializationSupport.takeAttribute(usedAttribute, "", "tModelKeyV2");
            if (value != null) {
                uddiObject.setTModelKeyV2(value);
            }
            value = SerializationSupport.takeAttribute(usedAttribute, "", "authorizedName");
            if (value != null) {
                uddiObject.setAuthorizedName(value);
            }
            value = SerializationSupport.takeAttribute(usedAttribute, "", "nodeID");
            if (value != null) {
                uddiObject.setNodeID(value);
            }
            if (checkAttribute) {
                SerializationSupport.checkAttributes(usedAttribute, token);
            }
            dataTokenizer.readToken(token);

            return tok;
        } catch (InvalidParameterException e) {
            throw new MessageProcessingException(e.getMessage(), e);
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        } catch (IOException e) {
            throw new MessageProcessingException(e);
        }
    }

    public int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, TModelExt uddiObject,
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
        return SerializationSupport.deserialize(dataTokenizer, token, mapping, "http://ixretia.com/uddi/api/ext/5.0", "tModelExt", this);
    }

    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }

    public void init(Configurable conf) {
    }
}
