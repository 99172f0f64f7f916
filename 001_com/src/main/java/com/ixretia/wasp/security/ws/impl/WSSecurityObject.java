/*
 * Base for the objects that produce or read one part of a WS-Security header. The constructor
 * chosen fixes the mode: a configuration means generate mode and takes its order value, while an
 * element means receive mode with order -1. Subclasses supply the wsu Id and the doFinal step.
 */
package com.ixretia.wasp.security.ws.impl;

import com.garnetor.debug.Category;

import org.ixretia.wasp.security.ws.SecurityContext;
import org.ixretia.wasp.security.ws.WSSecurityException;
import org.ixretia.wasp.security.ws.conf.OrderedElementConf;
import org.w3c.dom.Element;

public abstract class WSSecurityObject {
    private static final Category cat = Category.getCategory(WSSecurityObject.class.getName());
    
    public static final int PM_GENERATE = 0;
    public static final int PM_RECEIVE = 1;
    private int mode;
    private SecurityContext securityContext;
    private int order;
    
    protected int getMode() {
        return mode;
    }

    /**
     * Returns null when no context was given and throws when the context is not an
     * InternalWSSecurityContext.
     */
    public InternalWSSecurityContext getSecurityContext(){
        if (securityContext != null && !(securityContext instanceof InternalWSSecurityContext)){
            throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", "security context is not of correct type", cat);
        }
        
        return (InternalWSSecurityContext) securityContext;
    }
    
    public WSSecurityObject(SecurityContext securityContext, Element element) throws WSSecurityException {
        mode = PM_RECEIVE;
        this.securityContext = securityContext;
        order = -1;
    }

    public WSSecurityObject(SecurityContext securityContext, OrderedElementConf configuration) throws WSSecurityException {
        mode = PM_GENERATE;
        this.securityContext = securityContext;
        // A null configuration or a null Integer order both throw NullPointerException here, the
        // second while unboxing, and both leave order at -1.
        try {
            order = configuration.getOrder();
        } catch(NullPointerException e) {
            order = -1;
        }
    }

    abstract public String getWsuId();
    
    public abstract void doFinal() throws WSSecurityException;
    
    public int getOrder(){
        return order;
    }
}
