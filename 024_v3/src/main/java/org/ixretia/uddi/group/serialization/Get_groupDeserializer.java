/*
 * Turns a get_group element of the group 5.0 namespace into a Get_group. The framework entry picks
 * a mapping and calls SerializationSupport.deserialize, handing it this instance. The
 * three-argument deserialize records the attributes, moves to the first content token, runs the
 * private reader and checks that nothing follows. The reader accepts an optional authInfo, then
 * one or more name elements, passing the token state from each step to the next. Deserializers of
 * extending structures use the same reader through the public six-argument method, which skips the
 * attribute check.
 */
package org.ixretia.uddi.group.serialization;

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
import org.ixretia.uddi.client.base.StringArrayList;
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.uddi.client.serialization.SerializationSupport;
import org.ixretia.uddi.client.serialization.StringDeserializer;
import com.ixretia.uddi.approval.production.v3.struct.ExtensionMapping;
import org.ixretia.uddi.group.struct.Get_group;

/**
 * Reads a get_group element into a Get_group: its attributes, then its content in the order the schema
 * gives.
 */
public class Get_groupDeserializer implements XMLDeserializer, Deserializer {

    /**
     * Shared instance; the class holds no per-call state.
     */
    public static final Get_groupDeserializer deserializer = new Get_groupDeserializer();

    public static Get_groupDeserializer getInstance() {
        return deserializer;
    }

    public Object deserialize(Tokenizer dataTokenizer, Token token, Map mapping)
            throws MessageProcessingException {
        Get_group uddiObject = new Get_group();
        // copies of the attributes, since the token is overwritten by the reads that follow
        Vector usedAttribute = SerializationSupport.readAttributes(token);
        try {
            // The first child's state, or END_TOKEN for an empty get_group, which then fails the
            // name check.
            int tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
            tok = deserialize(dataTokenizer, token, mapping, uddiObject, usedAttribute, true, tok);
            // Any element after the name run, whatever its kind, is rejected here.
            if (tok != Tokenizer.END_TOKEN) {
                throw SerializationSupport.unexpectedElement(dataTokenizer);
            }
        } catch (IOException e) {
            // Covers the first read only; the reader raises MessageProcessingException itself, and
            // that passes through.
            throw new MessageProcessingException(e);
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        }
        return uddiObject;
    }

    /**
     * Reads the attributes and the content of Get_group, for this class and for the deserializers of
     * the structures that extend it; those pass checkAttribute false and check the attributes
     * left over themselves.
     *
     * @return the state of the token that follows the content
     */
    private int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, Get_group uddiObject,
                            Vector usedAttribute, boolean checkAttribute, int tok)
            throws MessageProcessingException {
        try {

            if (checkAttribute) {
                // Must come before readToken, which reloads the token this check reads.
                SerializationSupport.checkAttributes(usedAttribute, token);
            }
            // Loads the current child into token for the element tests and string reads below.
            dataTokenizer.readToken(token);
            // Optional: if authInfo is absent, the first child has to be a name.
            if (tok != Tokenizer.END_TOKEN && SerializationSupport.isElement(dataTokenizer, "http://ixretia.com/uddi/group/5.0", "authInfo")) {
                uddiObject.setAuthInfo(StringDeserializer.deserialize(dataTokenizer, token));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            StringArrayList nameArrayList = null;
            // Takes every consecutive name. Example: name a, name b gives [a, b], and tok ends at
            // END_TOKEN when the element closes.
            while (tok != Tokenizer.END_TOKEN && SerializationSupport.isElement(dataTokenizer, "http://ixretia.com/uddi/group/5.0", "name")) {
                // The list is made only when the first name arrives, so having no names leaves the
                // field unset.
                if (nameArrayList == null) {
                    nameArrayList = new StringArrayList();
                }
                nameArrayList.add(StringDeserializer.deserialize(dataTokenizer, token));
                tok = SerializationSupport.next(dataTokenizer, token);
            }
            if (nameArrayList != null) {
                uddiObject.setNameArrayList(nameArrayList);
            }
            // Rejects a get_group without names. A name ahead of authInfo also ends up here: the
            // loop stops at authInfo, and the outer check then rejects authInfo.
            if (uddiObject.getNameArrayList() == null) {
                throw SerializationSupport.missingElement("http://ixretia.com/uddi/group/5.0", "name");
            }
            return tok;
        } catch (InvalidParameterException e) {
            // Keeps the original message text in the wrapped fault.
            throw new MessageProcessingException(e.getMessage(), e);
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        } catch (IOException e) {
            throw new MessageProcessingException(e);
        }
    }

    /**
     * Entry for extending deserializers: the attribute check is off, and the returned state tells
     * them where their own content starts.
     */
    public int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, Get_group uddiObject,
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
        // Reads get_group of the group 5.0 namespace with the mapping chosen above.
        return SerializationSupport.deserialize(dataTokenizer, token, mapping, "http://ixretia.com/uddi/group/5.0", "get_group", this);
    }

    public String getMechanismType() {
        // Matches Get_groupSerializer's mechanism type.
        return "ixretia:xmlser/1.0";
    }

    public void init(Configurable conf) {
    }
}
