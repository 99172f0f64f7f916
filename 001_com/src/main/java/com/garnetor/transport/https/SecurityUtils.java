/*
 * Helpers that look up the caller's SSL client credential and pull a GSS credential out of a
 * credential's subject. getSSLClientCredentials checks the per-call service client context first
 * and then the security client context, so credentials attached to the stub take precedence; its
 * result can then be passed to getGSSCredentials.
 */
package com.garnetor.transport.https;

import com.garnetor.security.spkm.GSSCredentialImpl;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;

import org.garnetor.security.Credentials;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;

public class SecurityUtils {

    /** Get SSL client credentials from the stub context or the security client context */
    public static Credentials getSSLClientCredentials() {
        Credentials[] creds = null;
        ServiceClientContext serviceClientContext = 
                Current.getServiceClientContext();        
        if (serviceClientContext != null) {
            Map map = serviceClientContext.getContextData();
            // Stub-level credentials sit in the context data under this key as an array; the first
            // non-null entry whose provider is named SSL wins.
            creds = (Credentials[])map.get("Stub.credentials");
            if (creds != null && creds.length > 0) {
                for (int i=0; i < creds.length; i++) {
                    if (creds[i] != null && creds[i].getProviderName().equals("SSL")) {
                        return creds[i];                        
                    }                                                        
                }                                
            }
        }

        // Fallback to the security client context; the result is null when it holds no credentials
        // or none from the SSL provider.
        org.garnetor.security.client.Current current = org.garnetor.security.client.Current.getInstance();
        creds = current.getCredentials();
        if (creds == null || creds.length == 0) {
            return null;
        }
        for (int i=0; i < creds.length; i++) {
            if (creds[i] != null && creds[i].getProviderName().equals("SSL")) {
                return creds[i];
            }                                    
        }                                
        return null;
    }
    
    /** Get the GSS credential from the private credentials of the subject */
    public static GSSCredentialImpl getGSSCredentials(Credentials cred) {
        if (cred == null) {
            return null;
        }
        Subject sub = cred.getSubject();
        if (sub == null) {
            return null;
        }
        // Returns the first GSSCredentialImpl in the set's iteration order; the result is null for
        // a null credential, a null subject or no such entry.
        Set credss = sub.getPrivateCredentials();
        Iterator iterator = credss.iterator();
        while (iterator.hasNext()) {
            Object cr = iterator.next();
            if (cr instanceof GSSCredentialImpl) {
                return (GSSCredentialImpl) cr;
            }               
        }  
        return null;
    }
}
