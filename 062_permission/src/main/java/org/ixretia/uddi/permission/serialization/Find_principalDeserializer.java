/*
 * Reads a find_principal XML element into a Find_principal object. It reads the maxRows and
 * listHead attributes first, then the optional children authInfo, permissionDescriptor, name and
 * any number of findQualifier elements, in that fixed order. The framework entry point chooses a
 * deserialization mapping and may hand the whole element to a registered deserializer. Otherwise
 * the three-argument deserialize copies the attributes and calls the private worker, which
 * consumes attributes and children and returns the token that stopped it. The mapping is keyed by
 * an (expected QName, actual QName) pair, so an element with another name can stand in for an
 * expected child when a deserializer is registered for that pair.
 */
package org.ixretia.uddi.permission.serialization;

import com.garnetor.wasp.serialization.SerializationHelper;

import java.util.Iterator;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.XMLDeserializer;
import org.garnetor.xml.Attribute;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.ixretia.uddi.client.serialization.DeserializationMappingKey;
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.uddi.client.serialization.StringDeserializer;
import org.ixretia.uddi.permission.struct.ExtensionMapping;
import org.ixretia.uddi.permission.struct.FindQualifier;
import org.ixretia.uddi.permission.struct.FindQualifierArrayList;
import org.ixretia.uddi.permission.struct.Find_principal;
import org.ixretia.uddi.permission.struct.PermissionDescriptor;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class Find_principalDeserializer implements XMLDeserializer, Deserializer {


    /**
     * Shared singleton returned by getInstance; the class has no instance fields, so one instance
     * can serve every call.
     */
    public static final Find_principalDeserializer deserializer = new Find_principalDeserializer();
    public static Find_principalDeserializer getInstance() {
        return deserializer;
    }

    /**
     * Expects the tokenizer to be on the find_principal start element. Attributes are gathered
     * into a list the worker can remove matches from, so whatever is left afterwards counts as
     * unknown.
     */
    public Object deserialize(Tokenizer dataTokenizer, Token token,  java.util.Map mapping) throws MessageProcessingException {
        Find_principal find_principal = new Find_principal();
        Vector usedAttribute = new Vector();
        for (int i = 0; i < token.getAttributeCount(); i++) {
            Attribute attr = token.getAttribute(i);
            // Attributes in the XML Schema instance namespace, such as xsi:type, are skipped so
            // they are never reported as unexpected.
            if (!"http://www.w3.org/2001/XMLSchema-instance".equals(attr.uri)) {
                Attribute copy = new Attribute();
                // Each attribute is copied because token is later refilled by readToken in the
                // worker, which would otherwise overwrite what the list refers to.
                attr.writeTo(copy);
                usedAttribute.add(copy);
            }
        }

        try {
            // The worker receives the type of the first non-whitespace token as tok, not the raw
            // next token.
            int tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
            tok = deserialize(dataTokenizer, token, mapping, find_principal, usedAttribute, true, tok);
            // The worker stops at the first child it does not recognise, so anything other than
            // the end token here is an element that is out of order or unknown, reported as
            // {namespace}localName.
            if (tok != Tokenizer.END_TOKEN) {
                throw new MessageProcessingException("Unexpected input element {" + dataTokenizer.getNamespace() + "}" + dataTokenizer.getLocalName());
            }
            return find_principal;
        } catch (java.io.IOException e) {
            throw new MessageProcessingException(e);
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        } catch (Exception e) {
            throw new MessageProcessingException(e);
        }
    }

    /**
     * Worker shared by both public variants; checkAttribute chooses whether leftover attributes
     * are an error. Every child is optional but order matters: once a check fails, later checks
     * see the same element, so for example a name before authInfo is skipped by the authInfo test
     * and accepted by the name test.
     */
    private int deserialize(Tokenizer dataTokenizer, Token token, java.util.Map mapping, Find_principal find_principal, Vector usedAttribute, boolean checkAttribute, int tok) throws MessageProcessingException {
        try {
            Deserializer deserializer = null;
            String authInfoField = null;
            PermissionDescriptor permissionDescriptorField = null;
            String nameField = null;
            FindQualifierArrayList findQualifierArrayListField = null;
            Integer maxRowsValue = null;
            Integer listHeadValue = null;

        // Iterate attributes
            Iterator iter = usedAttribute.iterator();
            // Only the first maxRows attribute with no namespace (null or empty uri) is consumed,
            // because of the break; a duplicate stays in the list and is rejected when
            // checkAttribute is true.
            while (iter.hasNext()) {
                Attribute actualAttribute = (Attribute) iter.next();
                if (actualAttribute.value != null && "maxRows".equals(actualAttribute.localName) && ( (actualAttribute.uri == null || actualAttribute.uri.length() == 0) && "".length() == 0 || actualAttribute.uri != null && actualAttribute.uri.equals(""))) {
                    // The text is converted with new Integer(String), so a value such as "abc"
                    // throws NumberFormatException, which the catch at the end wraps as a
                    // MessageProcessingException.
                    maxRowsValue = new Integer(StringDeserializer.deserialize(actualAttribute.value));
                    find_principal.setMaxRows(maxRowsValue);
                    iter.remove();
                    break;
                }
            }

        // Iterate attributes
            Iterator iter1 = usedAttribute.iterator();
            while (iter1.hasNext()) {
                Attribute actualAttribute = (Attribute) iter1.next();
                if (actualAttribute.value != null && "listHead".equals(actualAttribute.localName) && ( (actualAttribute.uri == null || actualAttribute.uri.length() == 0) && "".length() == 0 || actualAttribute.uri != null && actualAttribute.uri.equals(""))) {
                    listHeadValue = new Integer(StringDeserializer.deserialize(actualAttribute.value));
                    find_principal.setListHead(listHeadValue);
                    iter1.remove();
                    break;
                }
            }

            // With two leftover attributes a and b, the message lists them as "a, b" followed by
            // the element token.
            if (checkAttribute && usedAttribute.size() != 0) {
                String unknownAttrString = "";
                iter = usedAttribute.iterator();
                while (iter.hasNext()) {
                    Attribute actualAttribute = (Attribute) iter.next();
                    if (unknownAttrString.length() != 0) {
                        unknownAttrString = unknownAttrString + ", " + actualAttribute.toString();
                    } else {
                        unknownAttrString += actualAttribute.toString();
                    }
                }
                throw new MessageProcessingException("Unexpected input attribute(s) " + unknownAttrString + " in " + token.toString());
            }

        // Each child check below assigns this flag; true means the element is the plain one in its
        // expected namespace, and false means it matched only through a mapping entry.
        boolean isNotExtension = false;

        // Loads the current element into token, so each child deserializer starts from the element
        // it is about to read.
        dataTokenizer.readToken(token);

            //authInfo
            if(tok != Tokenizer.END_TOKEN && ((isNotExtension = "authInfo".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/permission/5.0".equals(dataTokenizer.getNamespace())) || mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/permission/5.0", "authInfo"), new QName(dataTokenizer.getNamespace(),dataTokenizer.getLocalName()))))){

                if( isNotExtension){

                    authInfoField = StringDeserializer.deserialize(dataTokenizer, token);
                    find_principal.setAuthInfo(authInfoField);

                    // Each branch moves to the next non-whitespace token and refreshes token, so
                    // the next check tests the following sibling.
                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                }
            else{
                    // A mapped authInfo is read by the Deserializer registered for this
                    // (expected, actual) QName pair.
                    authInfoField = (String) ((Deserializer) mapping.get( new DeserializationMappingKey( new QName("http://ixretia.com/uddi/permission/5.0","authInfo"), new QName(dataTokenizer.getNamespace(),dataTokenizer.getLocalName())))).deserialize( dataTokenizer, token, mapping);
                    find_principal.setAuthInfo( authInfoField);

                    tok = SerializationHelper.nextNonWhitespace( dataTokenizer);
                    dataTokenizer.readToken( token);

            }
            }
            //permissionDescriptor
            if(tok != Tokenizer.END_TOKEN && ((isNotExtension = "permissionDescriptor".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/permission/5.0".equals(dataTokenizer.getNamespace())) || mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/permission/5.0", "permissionDescriptor"), new QName(dataTokenizer.getNamespace(),dataTokenizer.getLocalName()))))){

                if( isNotExtension){

                    // The nested structure is read by the PermissionDescriptorDeserializer
                    // singleton, which consumes the whole child element.
                    permissionDescriptorField = (PermissionDescriptor) PermissionDescriptorDeserializer.getInstance().deserialize( dataTokenizer, token, mapping);
                    find_principal.setPermissionDescriptor( permissionDescriptorField);

                    tok = SerializationHelper.nextNonWhitespace( dataTokenizer);
                    dataTokenizer.readToken( token);
                }
            else{
                    permissionDescriptorField = (PermissionDescriptor) ((Deserializer) mapping.get( new DeserializationMappingKey( new QName("http://ixretia.com/uddi/permission/5.0","permissionDescriptor"), new QName(dataTokenizer.getNamespace(),dataTokenizer.getLocalName())))).deserialize( dataTokenizer, token, mapping);
                    find_principal.setPermissionDescriptor( permissionDescriptorField);

                    tok = SerializationHelper.nextNonWhitespace( dataTokenizer);
                    dataTokenizer.readToken( token);

            }
            }
            //name
            if(tok != Tokenizer.END_TOKEN && ((isNotExtension = "name".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/permission/5.5".equals(dataTokenizer.getNamespace())) || mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/permission/5.5", "name"), new QName(dataTokenizer.getNamespace(),dataTokenizer.getLocalName()))))){

                if( isNotExtension){

                    nameField = StringDeserializer.deserialize(dataTokenizer, token);
                    find_principal.setName(nameField);

                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                }
            else{
                    nameField = (String) ((Deserializer) mapping.get( new DeserializationMappingKey( new QName("http://ixretia.com/uddi/permission/5.5","name"), new QName(dataTokenizer.getNamespace(),dataTokenizer.getLocalName())))).deserialize( dataTokenizer, token, mapping);
                    find_principal.setName( nameField);

                    tok = SerializationHelper.nextNonWhitespace( dataTokenizer);
                    dataTokenizer.readToken( token);

            }
            }
            //findQualifier
            if(tok != Tokenizer.END_TOKEN && (isNotExtension = "findQualifier".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/permission/5.5".equals(dataTokenizer.getNamespace())) || mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/permission/5.5", "findQualifier"), new QName(dataTokenizer.getNamespace(),dataTokenizer.getLocalName())))){


                // Consumes consecutive findQualifier elements. The mapping lookup in the condition
                // also stores the matching extension deserializer in deserializer, which the else
                // branch then uses.
                while(tok != Tokenizer.END_TOKEN && (isNotExtension = "findQualifier".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/permission/5.5".equals(dataTokenizer.getNamespace())) || (deserializer = (Deserializer)mapping.get( new DeserializationMappingKey( new QName("http://ixretia.com/uddi/permission/5.5","findQualifier"), new QName(dataTokenizer.getNamespace(),dataTokenizer.getLocalName())))) !=null){

                    // The list is created when the first qualifier is met and is filled in
                    // document order.
                    if( findQualifierArrayListField==null) findQualifierArrayListField = new FindQualifierArrayList();
                    if( isNotExtension){

                        findQualifierArrayListField.add( (FindQualifier) FindQualifierDeserializer.getInstance().deserialize(dataTokenizer, token, mapping));

                    }
                else{
                        findQualifierArrayListField.add( (FindQualifier) deserializer.deserialize(dataTokenizer, token, mapping));

                }

                    tok = SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                }
                // The list is stored once, after the loop has read the last consecutive qualifier.
                find_principal.setFindQualifierArrayList( findQualifierArrayListField);

            }
            // Returns the token type where parsing stopped; the public entry point requires it to
            // be the end token.
            return tok;
        }
        catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        }
        catch (Exception e) {
            throw new MessageProcessingException(e);
        }
    }

    //extended metod deserialize
    public int deserialize(Tokenizer dataTokenizer, Token token,  java.util.Map mapping, Find_principal find_principal, Vector usedAttribute, int tok) throws MessageProcessingException {
        // Runs with checkAttribute false: unmatched attributes stay in usedAttribute for the
        // caller, and the returned tok is not checked against the end token here.
        return deserialize(dataTokenizer, token, mapping, find_principal, usedAttribute, false, tok);
    }

    /**
     * The mapping comes from the endpoint context, then the client context. A client context's
     * entry replaces the endpoint's when it is not null; if neither gives one, ExtensionMapping's
     * static map is used.
     */
    public Object deserialize(Tokenizer dataTokenizer, Token token,  Class targetClass, DeserializationContext context, DeserializationChain chain) throws MessageProcessingException {

        // The chosen mapping is passed down to every nested deserializer, so one lookup serves the
        // whole element tree.
        java.util.Map mapping = null;

        ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
        if (serviceEndpointContext!= null)
            mapping =  (java.util.Map)serviceEndpointContext.getContextData().get("deserializationMapping");

        ServiceClientContext serviceClientContext = Current.getServiceClientContext();
        if (serviceClientContext!= null && serviceClientContext.getContextData().get("deserializationMapping") != null)
           mapping =  (java.util.Map)serviceClientContext.getContextData().get("deserializationMapping");

        if (mapping== null)
            mapping = ExtensionMapping.deserializationMapping;

        try{
            // If a deserializer is registered for find_principal against the actual element name,
            // it reads the whole element with the same mapping; otherwise the built-in reading
            // path is used.
            if(mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/permission/5.5","find_principal"), new QName(dataTokenizer.getNamespace(),dataTokenizer.getLocalName())))){
                return ((Deserializer) mapping.get( new DeserializationMappingKey( new QName("http://ixretia.com/uddi/permission/5.5","find_principal"), new QName(dataTokenizer.getNamespace(),dataTokenizer.getLocalName())))).deserialize( dataTokenizer, token, mapping);
            }
            return deserialize(dataTokenizer, token,mapping);
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        }
    }

    public String getMechanismType() {
        // Same mechanism identifier that the matching serializer returns.
        return "ixretia:xmlser/1.0";
    }

    public void init(Configurable configurable) {
    }
}
