/*
 * Serializer in a serialization chain that wraps selected objects in a marker element carrying an
 * id. When the object being written is a key in the shared static dataMap, it opens an element
 * named WSUID_ELEMENT_LOCALNAME, writes the mapped id as its attribute, lets the next serializer
 * write the object inside it and then closes the element; other objects go straight to the next
 * serializer.
 */
package com.ixretia.wasp.security.ws.impl;

import com.garnetor.debug.Category;

import java.io.IOException;
import java.util.HashMap;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;

public class WSSecSerializer implements XMLSerializer {

	private static final Category log = Category.getCategory(WSSecSerializer.class.getName());

	/**
	 * Maps data objects to id strings under HashMap equals and hashCode rules; static, so shared
	 * by every instance, and read only while synchronized on the map itself.
	 */
	private static HashMap dataMap = new HashMap();
	public final static String WSUID_ELEMENT_LOCALNAME = "security-wsu-id-sadklfjakl34432423";
	public final static String WSUID_ELEMENT_NAMESPACE = null;
	public final static String WSUID_ATTR_ID_LOCALNAME = "id";
	public final static String WSUID_ATTR_ID_NAMESPACE = WSUID_ELEMENT_NAMESPACE;
        
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
        // The lock covers the nested serializer call too, so one object's complete serialization
        // excludes serialize calls on other threads.
        synchronized(dataMap) {
            try {
                // containsKey is checked separately from get, so a key mapped to null raises an
                // error instead of writing an empty id.
                boolean inDataMap = dataMap.containsKey(data);
                if(inDataMap){
                    String wsuId = (String)dataMap.get(data);
                    if(wsuId == null){
                        throw new MessageCreatingException("WsuId message serializer fails because of null wsuId");
                    }
                    // The matching leave at the end is guarded by the same flag, so the marker
                    // element is opened and closed only for mapped objects.
                    dataWriter.enter(WSUID_ELEMENT_NAMESPACE,WSUID_ELEMENT_LOCALNAME);
                    dataWriter.writeAttribute(WSUID_ATTR_ID_NAMESPACE, WSUID_ATTR_ID_LOCALNAME, wsuId);
                    
                }
                XMLSerializer serializer =
                    (XMLSerializer) next.getNextSerializerAs("ixretia:xmlser/1.0");
                serializer.serialize(dataWriter, data, context, next);
                if(inDataMap){
                    dataWriter.leave();
                }
            } catch (IOException e) {
                // Writer I/O failures surface as MessageCreatingException, the only checked
                // exception serialize declares.
                throw new MessageCreatingException(e);
        }
        }
	}

	/* (non-Javadoc)
	 * @see org.garnetor.wasp.serialization.XMLSerializer#grabReferences(java.lang.Object, org.garnetor.wasp.serialization.SerializationContext, org.garnetor.wasp.serialization.SerializationChain)
	 */
	public void grabReferences(Object data, SerializationContext context, SerializationChain next)
    		throws MessageCreatingException {
	}

	/* (non-Javadoc)
	 * @see org.garnetor.config.Configurable#init(org.garnetor.config.Configurable)
	 */
	public void init(Configurable configurable) {
	}

	/* (non-Javadoc)
	 * @see org.garnetor.wasp.serialization.XMLSerializer#getMechanismType()
	 */
	public String getMechanismType() {
		// Same mechanism string that serialize uses to find the next serializer in the chain.
		return "ixretia:xmlser/1.0";
	}

}
