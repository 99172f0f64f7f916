/*
 * Reads an approvalRequestList XML element into an ApprovalRequestList and is the reverse of
 * ApprovalRequestListSerializer. The framework entry point gets a deserialization mapping from the
 * current endpoint or client context, with ExtensionMapping as the fallback. It then either hands
 * the whole element to a mapped deserializer or parses the element here. Parsing copies the
 * element's non-xsi attributes, takes the truncated attribute, rejects any that remain, and then
 * reads an optional listDescription child followed by any number of approvalRequestInfo children.
 * At each child the mapping is checked with the expected element name and the actual one, so a
 * registered substitute element can stand in for the standard one.
 */
package org.ixretia.uddi.approval.v3.serialization;

import com.garnetor.wasp.serialization.SerializationHelper;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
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
import org.ixretia.uddi.approval.v3.struct.ApprovalRequestInfo;
import org.ixretia.uddi.approval.v3.struct.ApprovalRequestInfoArrayList;
import org.ixretia.uddi.approval.v3.struct.ApprovalRequestList;
import org.ixretia.uddi.approval.v3.struct.ExtensionMapping;
import org.ixretia.uddi.client.serialization.DeserializationMappingKey;
import org.ixretia.uddi.client.serialization.Deserializer;
import org.ixretia.uddi.client.serialization.ListDescriptionDeserializer;
import org.ixretia.uddi.client.serialization.StringDeserializer;
import org.ixretia.uddi.client.struct.ListDescription;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

/**
 * Holds no state, so the one shared instance in deserializer serves every call; per-call state
 * lives in locals and in the Vector that is passed along.
 */
public class ApprovalRequestListDeserializer implements XMLDeserializer, Deserializer {
    
    public static final ApprovalRequestListDeserializer deserializer =
        new ApprovalRequestListDeserializer();
    
    public static ApprovalRequestListDeserializer getInstance() {
        return deserializer;
    }
    
    /**
     * The token passed in carries the start tag of the element being read, and its attributes are
     * taken from it before the tokenizer moves on.
     */
    public Object deserialize(Tokenizer dataTokenizer, Token token, Map mapping) throws MessageProcessingException {
        ApprovalRequestList approvalRequestList=new ApprovalRequestList();
        Vector usedAttribute=new Vector();
        for(int i=0;i<token.getAttributeCount();i++){
            Attribute attribute=token.getAttribute(i);
            // Attributes in the XML Schema instance namespace, such as xsi:type, are dropped here
            // so they never count as unexpected. Copies are taken because the same token object is
            // overwritten by later readToken calls.
            if(!"http://www.w3.org/2001/XMLSchema-instance".equals(attribute.uri)){
                Attribute copy=new Attribute();
                attribute.writeTo(copy);usedAttribute.add(copy);
            }
        }
        try{
            // Moves to the first child element or to the closing tag, skipping text that is only
            // whitespace.
            int tok=SerializationHelper.nextNonWhitespace(dataTokenizer);
            // checkAttribute is true here, so any attribute other than truncated makes the call
            // fail. Any returned value other than END_TOKEN means a child is left over that
            // matches neither listDescription nor approvalRequestInfo, for example a <foo/> after
            // the info items.
            tok=deserialize(dataTokenizer,token,mapping,approvalRequestList,usedAttribute,true,tok);
            // END_TOKEN marks the end of the enclosing element
            if(tok!=Tokenizer.END_TOKEN)throw new MessageProcessingException("Unexpected input element {"+dataTokenizer.getNamespace()+"}"+dataTokenizer.getLocalName());
        }
        catch(IOException e){throw new MessageProcessingException(e);}
        catch(TokenizerException e){
            throw new MessageProcessingException(e);
        }
        catch(Exception e){
            throw new MessageProcessingException(e);
        }
        return approvalRequestList;
    }
    
    /**
     * Fills approvalRequestList from the attributes in usedAttribute and from the children
     * starting at token type tok, and returns the token type that follows the last child it
     * consumed. Children must come in order: listDescription first, then approvalRequestInfo
     * items. Anything else stops parsing and is left for the caller to judge.
     */
    private int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, ApprovalRequestList approvalRequestList, Vector usedAttribute, boolean checkAttribute, int tok) throws MessageProcessingException {
        // True when the current child is the standard element, so the built-in deserializer is
        // used; false when only a mapped substitute name matched.
        boolean isNotExtension=false;
        try{
            Deserializer deserializer=null; ListDescription listDescription=null; ApprovalRequestInfoArrayList approvalRequestInfoArrayList=null;
            
            Boolean truncated=null;
            for(Iterator it=usedAttribute.iterator();it.hasNext();){
                Attribute attribute=(Attribute)it.next();
                {
                    // Only an unqualified truncated attribute that has a value counts. The first
                    // match is parsed, stored and removed from usedAttribute, so the leftover
                    // check below, and any caller, see only the other attributes.
                    if(attribute.value!=null && 
                            ("truncated".equals(attribute.localName)) && (
                                    ((attribute.uri==null || attribute.uri.length()==0) && "".length()==0)
                                    || (attribute.uri!=null && attribute.uri.equals("")))){
                        
                        // new Boolean(String) gives true only for "true" in any letter case, so
                        // values such as "1" or "yes" become false.
                        truncated=new Boolean(StringDeserializer.deserialize(attribute.value));
                        approvalRequestList.setTruncated(truncated);
                        it.remove();break;
                    }
                }
                
            }
            
            // With checkAttribute false (the public six-argument overload), leftover attributes
            // are allowed and stay in usedAttribute for the caller.
            if(checkAttribute && usedAttribute.size()!=0){
                String attributes="";
                for(Iterator it=usedAttribute.iterator();it.hasNext();){
                    Attribute attribute=(Attribute)it.next();
                    if(attributes.length()!=0)attributes=attributes+", "+attribute.toString();
                    else attributes=attributes+attribute.toString();
                }
                throw new MessageProcessingException("Unexpected input attribute(s) "+attributes+" in "+token.toString());
            }
            
            // Loads the current token into token, so a child deserializer gets the start tag it
            // reads its attributes from.
            dataTokenizer.readToken(token);
            
            if(tok!=Tokenizer.END_TOKEN){
                // A child counts as listDescription when it is the standard element in the core
                // namespace, or when the mapping registers its actual name as a substitute for
                // listDescription. At most one is read.
                if((isNotExtension = "listDescription".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/uddiclient-core/5.0".equals(dataTokenizer.getNamespace()))
                        
                        || mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/uddiclient-core/5.0", "listDescription"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))){
                    
                    if (isNotExtension) {
                        listDescription = (ListDescription)ListDescriptionDeserializer.getInstance().deserialize(dataTokenizer, token, mapping);
                        approvalRequestList.setListDescription(listDescription);
                        // After each child the tokenizer skips whitespace and token is reloaded,
                        // so the next check sees the following element.
                        tok=SerializationHelper.nextNonWhitespace(dataTokenizer);
                        dataTokenizer.readToken(token);
                    }
                    else {
                        deserializer=(Deserializer)mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/uddiclient-core/5.0", "listDescription"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())));
                        
                        listDescription=(ListDescription)deserializer.deserialize(dataTokenizer, token, mapping);
                        approvalRequestList.setListDescription(listDescription);
                        tok=SerializationHelper.nextNonWhitespace(dataTokenizer);
                        dataTokenizer.readToken(token);
                    }
                }
            }
            
            // Collects any run of consecutive approvalRequestInfo children, standard or mapped;
            // the first element that matches neither ends the loop.
            if(  (tok!=Tokenizer.END_TOKEN && (isNotExtension = "approvalRequestInfo".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace()))) ||  
                    (mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "approvalRequestInfo"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) ){
                
                // isNotExtension is reassigned on every pass. When the standard name matches,
                // short-circuiting skips the mapping lookup, and deserializer is not used for that
                // item.
                while(  (tok!=Tokenizer.END_TOKEN &&
                        (isNotExtension = "approvalRequestInfo".equals(dataTokenizer.getLocalName()) && "http://ixretia.com/uddi/approval/6.0".equals(dataTokenizer.getNamespace()))) ||
                                ((deserializer=(Deserializer)mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "approvalRequestInfo"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) != null) ) {
                    
                    // The list is created only when an item is read, so it stays null if the loop
                    // body never runs.
                    if(approvalRequestInfoArrayList==null)approvalRequestInfoArrayList=new ApprovalRequestInfoArrayList();
                    if (isNotExtension) approvalRequestInfoArrayList.add((ApprovalRequestInfo) ApprovalRequestInfoDeserializer.getInstance().deserialize(dataTokenizer, token, mapping) );
                    else approvalRequestInfoArrayList.add(
                            (ApprovalRequestInfo)deserializer.deserialize(dataTokenizer, token, mapping));
                    tok=SerializationHelper.nextNonWhitespace(dataTokenizer);
                    dataTokenizer.readToken(token);
                }
                approvalRequestList.setApprovalRequestInfoArrayList(approvalRequestInfoArrayList);
            }
        }
        catch(TokenizerException e){
            throw new MessageProcessingException(e);
        }
        catch(Exception e){
            throw new MessageProcessingException(e);
        }
        return tok;
    }
    
    /**
     * Lets a caller that has already collected attributes and read the first child token fill an
     * ApprovalRequestList without the leftover-attribute check. Attributes this method does not
     * recognise stay in usedAttribute for the caller.
     */
    public int deserialize(Tokenizer dataTokenizer, Token token, Map mapping, ApprovalRequestList approvalRequestList, Vector usedAttribute, int tok) throws MessageProcessingException {
        return deserialize(dataTokenizer, token, mapping, approvalRequestList, usedAttribute, false, tok);
    }
    
    
    public Object deserialize(Tokenizer dataTokenizer, Token token, Class targetClass, DeserializationContext context, DeserializationChain chain) throws MessageProcessingException {
        Map mapping = null;
        // The mapping is looked up in the endpoint context first, then the client context, then
        // the ExtensionMapping default. A missing client entry does not clear the endpoint one.
        ServiceEndpointContext serviceEndpointContext=Current.getServiceEndpointContext();
        if(serviceEndpointContext!=null){
            mapping = (Map)serviceEndpointContext.getContextData().get("deserializationMapping");
        }
        // Read second, so the client context's entry, when present, replaces the endpoint one.
        ServiceClientContext serviceClientContext=Current.getServiceClientContext();
        if (serviceClientContext != null && serviceClientContext.getContextData().get("deserializationMapping") != null){
            mapping = (Map)serviceClientContext.getContextData().get("deserializationMapping");
        }
        
        if(mapping==null){
            mapping = ExtensionMapping.deserializationMapping;
        }
        try {
            // If the mapping registers the actual element name as a substitute for
            // approvalRequestList, the whole element, attributes included, goes to that
            // deserializer. Otherwise it is parsed here, and the same mapping is passed down to
            // every child.
            if (mapping.containsKey(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "approvalRequestList"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))) {
                return ((Deserializer)mapping.get(new DeserializationMappingKey(new QName("http://ixretia.com/uddi/approval/6.0", "approvalRequestList"), new QName(dataTokenizer.getNamespace(), dataTokenizer.getLocalName())))).deserialize(dataTokenizer, token, mapping);
            } else {
                return deserialize(dataTokenizer, token, mapping);
            }
            
        } catch (TokenizerException e) {
            throw new MessageProcessingException(e);
        }
    }
    
    /**
     * Same mechanism identifier that ApprovalRequestListSerializer reports.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
    
    public void init(Configurable conf) {
    }
}
