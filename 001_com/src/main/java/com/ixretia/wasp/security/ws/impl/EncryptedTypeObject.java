/*
 * Wraps one parsed XML Encryption EncryptedType and gives encrypted data and encrypted key
 * handlers their shared operations over it. A subclass stores the parsed type once through
 * setEncryptedTypeHolder. After that, getEncryptionMethod, getWsuId and getType read from it.
 * getEncryptedTypeHolder is the checked accessor: it throws if nothing has been stored yet. A
 * separate link to the EncryptedKeyObject that encrypts this item can be set again with the same
 * object but never replaced by a different one.
 */
package com.ixretia.wasp.security.ws.impl;

import com.garnetor.debug.Category;
import com.ixretia.wasp.security.secext.algorithms.encryption.EncryptionMethod;
import com.ixretia.wasp.security.secext.algorithms.encryption.params.EncryptionMethodParams;
import com.ixretia.wasp.security.secext.algorithms.encryption.params.OAEPParams;
import com.ixretia.wasp.security.secext.encryption.EncryptedType;
import com.ixretia.wasp.security.secext.exceptions.XMLSecurityException;
import com.ixretia.wasp.security.secext.utils.Base64;

import org.ixretia.wasp.security.ws.SecurityContext;
import org.ixretia.wasp.security.ws.WSSecurityException;
import org.ixretia.wasp.security.ws.conf.OrderedElementConf;
import org.w3c.dom.Element;

/**
 * This abstract class takes care about handling EncryptedType element in its
 * subclasses - it provides common operations (getEncryptionMethod) over
 * EncryptedData and EncryptedKey
 */
public abstract class EncryptedTypeObject extends WSSecurityObject {
    /**
     * Logging category that is passed along whenever this class reports a WS-Security exception.
     */
    private static final Category cat = Category.getCategory(EncryptedTypeObject.class.getName());


    private EncryptedType encryptedTypeHolder;
    private EncryptedKeyObject encryptingKey;

    /**
     * Distinct bit values for the three kinds of encrypted item; getType returns exactly one of
     * them.
     */
    public static final int TYPE_ENCRYPTEDKEY = 0x00000001;
    public static final int TYPE_ENCRYPTEDDATACONTENT = 0x00000002;
    public static final int TYPE_ENCRYPTEDDATAELEMENT = 0x00000004;


    protected EncryptedTypeObject(SecurityContext securityContext,
			       Element elementEncryptedType) throws WSSecurityException {
	super(securityContext, elementEncryptedType);
    }

    protected EncryptedTypeObject(SecurityContext securityContext, OrderedElementConf encryptedTypeConfiguration) throws WSSecurityException {
        super(securityContext, encryptedTypeConfiguration);
    }


    /**
     * The holder can be written only once. A second call throws even when it passes the same
     * object, so each subclass instance must call this exactly one time.
     */
    protected void setEncryptedTypeHolder(EncryptedType encryptedType) throws WSSecurityException {
	if (encryptedTypeHolder != null) {
	    throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", "encryptedType holder is already set", cat);
	}
	encryptedTypeHolder = encryptedType;
    }

    protected EncryptedType getEncryptedTypeHolder() throws WSSecurityException {
	if (encryptedTypeHolder == null) {
	    throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", "encryptedType holder is not set", cat);
	}
	return encryptedTypeHolder;
    }


    /**
     * Converts the parsed EncryptionMethod into the algorithm-side object, bound to the message
     * document. Only the rsa-oaep-mgf1p algorithm receives parameters. Its OAEP params arrive as
     * Base64 text and are decoded first; absent params stay null. Every other algorithm gets null
     * parameters. Parsing failures are rethrown as wsse:InvalidSecurity.
     */
    protected EncryptionMethod getEncryptionMethod() throws WSSecurityException {
	try {
	    com.ixretia.wasp.security.secext.encryption.EncryptionMethod em = encryptedTypeHolder.getEncryptionMethod();
	    EncryptionMethodParams emp = null;
	    if ("http://www.w3.org/2001/04/xmlenc#rsa-oaep-mgf1p".equals(em.getAlgorithm())) {
		byte[] params = em.getOAEPparams();
		if (params != null) {
		    params = Base64.decode(params);
		}
		emp = new OAEPParams(em.getOAEPDigestAlgorithm(), params);
	    }
	    return new EncryptionMethod(getSecurityContext().getMessageDocument(), em.getAlgorithm(), emp);
	} catch (XMLSecurityException e) {
	    throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", e, cat);
	}
    }


   /**
    * Setting the same key object again is allowed, which lets repeated links be made without
    * error. Once a key is set, any other value, null included, throws.
    */
   protected void setEncryptingKey(EncryptedKeyObject ek) throws WSSecurityException {
       if (encryptingKey != null && encryptingKey != ek) {
           throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", "encryptingKey is already set", cat);
       }
       encryptingKey = ek;
   }


    /**
     * Returns null until setEncryptingKey has been called.
     */
    protected EncryptedKeyObject getEncryptingKey() throws WSSecurityException {
	return encryptingKey;
    }
    
    public String getWsuId() {
        return encryptedTypeHolder.getId();
    }

    /**
     * Matches the Type URI by its suffix only. For example, a type ending in "#Content" yields 2.
     * A missing or unrecognised type falls through to TYPE_ENCRYPTEDKEY.
     */
    protected int getType() throws WSSecurityException {
	String type = encryptedTypeHolder.getType();
	if (type != null) {
	    if (type.endsWith("#EncryptedKey")) {
		return TYPE_ENCRYPTEDKEY;
	    } else if (type.endsWith("#Content")) {
		return TYPE_ENCRYPTEDDATACONTENT;
	    } else if (type.endsWith("#Element")) {
		return TYPE_ENCRYPTEDDATAELEMENT;
	    }
	}
	return TYPE_ENCRYPTEDKEY;
    }

}
