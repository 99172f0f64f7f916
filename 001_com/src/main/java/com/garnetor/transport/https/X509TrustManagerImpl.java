/*
 * Trust manager for the older com.sun.net.ssl API, backed by the PStore keystore. Accepted issuers
 * are read from the keystore on each call, while client and server chain checks both go through
 * the same CertUtil rule, so the two directions cannot diverge.
 */
package com.garnetor.transport.https;

import com.garnetor.security.util.CertUtil;
import com.sun.net.ssl.X509TrustManager;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import org.garnetor.security.pstore.AliasEntry;
import org.garnetor.security.pstore.KeyStore;
import org.garnetor.security.pstore.PStore;
import org.garnetor.util.RuntimeWrappedException;

public class X509TrustManagerImpl implements X509TrustManager {
    
    String pstorePassword = "";

    /** Accepted issuers from PSTORE */
    public X509Certificate[] getAcceptedIssuers() {
    	try {
        // Opens the store with pstorePassword; any failure here or further down is wrapped in
        // RuntimeWrappedException, with an empty message part when the cause has none.
        KeyStore keyStore = PStore.getInstance(pstorePassword).getKeyStore();
        AliasEntry[] entries = keyStore.getAliasEntries();
              
        // A missing or empty alias list yields an empty array, not null.
        if (entries == null || entries.length == 0) {
            return new X509Certificate[0];
        }

        ArrayList retval = new ArrayList(entries.length);

        for (int i=0; i < entries.length; i++) {
            AliasEntry entry = entries[i];        
            // only entries of type 2 contribute their certificate chains
            if (entry.getEntryType() == 2) {                
                Certificate[] certs = keyStore.getCertificateChain(entry.getAlias());
                for (int j=0; j < certs.length; j++) {
                    // Certificates in a chain that are not X.509 are skipped.
                    if (certs[j] instanceof X509Certificate) {
                        retval.add(certs[j]);
                    }
                }
            }
        }
        return (X509Certificate[]) retval.toArray(new X509Certificate[0]);
        } catch (Exception e) {
        	// wrap in RuntimeException
            throw new RuntimeWrappedException("getAcceptedIssuers error. " +
                                              (e.getMessage()!=null?e.getMessage():""),
                                              e);        	
        }
    }
    
    public boolean isClientTrusted(X509Certificate[] chain) {
        return CertUtil.IsCertChainTrusted(chain);
    }
    
    public boolean isServerTrusted(X509Certificate[] chain) {
        return CertUtil.IsCertChainTrusted(chain);
    }
    
}
