/*
 * Builds IPStore instances from the current runtime store, a configuration file, a looked-up
 * PStoreService, or a URL plus login data. On the URL path it picks a provider, acquires
 * credentials, looks up and configures the stub, then wraps it. Detection or login failures show
 * an error dialog and return null instead of throwing.
 */
package com.garnetor.wasp.tools.security.userstoretool;

import com.garnetor.wasp.security.pstore.ConfigPStoreSource;
import com.ixretia.wasp.bc.SysServices;

import java.io.IOException;
import java.security.NoSuchProviderException;

import javax.swing.JOptionPane;

import org.garnetor.security.Credentials;
import org.garnetor.security.pstore.BadPasswordException;
import org.garnetor.security.pstore.PStore;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.WaspSecurity;
import org.garnetor.webservice.client.WebServiceLookupException;
import org.ixretia.wasp.admin.security.PStoreService;
import org.ixretia.wasp.admin.security.UserStoreProxy;
import org.ixretia.wasp.webservice.LookupException;

public class PStoreProvider {
    /**
     * The one-argument file methods set this to the path only while the store is built, and remove
     * it in finally even when construction throws.
     */
    private static final String PSTORE_FILE_PROP = "pstore.source.config.file";

    public IPStore getPStoreCurrent() throws BadPasswordException {
        Context.getInstance("org.garnetor.webservice.client.WebServiceLookup");
        return new PStoreImpl(PStore.getInstance(null));
    }

    /**
     * Performs the same construction as getPStoreFromFile(String) but returns the raw store
     * without the tool's wrapper.
     */
    public PStore getPStoreFromFileInternal(String path) throws BadPasswordException {
        System.setProperty(PSTORE_FILE_PROP, path);
        try {
            ConfigPStoreSource source = new ConfigPStoreSource();
            com.garnetor.security.pstore.PStoreImpl pstore = new com.garnetor.security.pstore.PStoreImpl(null,  source, source);
            return pstore;
        } finally {
            System.getProperties().remove(PSTORE_FILE_PROP);
        }
    }


    public IPStore getPStoreFromFile(String path) throws BadPasswordException {
        System.setProperty(PSTORE_FILE_PROP, path);
        try {
            ConfigPStoreSource source = new ConfigPStoreSource();
            com.garnetor.security.pstore.PStoreImpl pstore = new com.garnetor.security.pstore.PStoreImpl(null,  source, source);
            return new PStoreImpl(pstore);
        } finally {
            System.getProperties().remove(PSTORE_FILE_PROP);
        }
    }

    /**
     * Passes the file name straight to ConfigPStoreSource, so no system property is touched; the
     * flag is forwarded unchanged.
     */
    public IPStore getPStoreFromFile(final String fileName, boolean useDefaultOnfail) throws IOException, BadPasswordException {
        ConfigPStoreSource source =  new ConfigPStoreSource(fileName, useDefaultOnfail);
        com.garnetor.security.pstore.PStoreImpl pstore = new com.garnetor.security.pstore.PStoreImpl(null, source, source);
        return new PStoreImpl(pstore);
    }

    public IPStore getPStoreRemote(PStoreService service) {
        UserStoreProxy userStoreProxy = new UserStoreProxy(service);
        return new PStoreImpl(service, userStoreProxy);

    }

    /**
     * Looks up the service named "PStore" at the URL with the version string "4.6", and casts the
     * stub to PStoreService.
     */
    protected PStoreService createSecureService(String url) throws LookupException, NoSuchProviderException {
        return (PStoreService) SysServices.lookup(url, "PStore", "4.6");
    }

    /**
     * Credentials are always applied. A NoSuchProviderException from setting the provider is
     * printed and swallowed, so the method still returns normally.
     */
    private void configureStub(Object stub, Credentials []creds, String provider)  {
        SysServices.setCredentials(stub, creds);
        try {
            SysServices.setInitiatingProvider(stub, provider);
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }
    }

    private void showError(String text) {
        JOptionPane.showMessageDialog( null, "Login was not successful. " + text, "Login", JOptionPane.ERROR_MESSAGE);
    }

    public IPStore getPStoreRemote(String url, String username, String password, String provider) throws BadPasswordException, LookupException, NoSuchProviderException {
        Credentials creds = null;
        // With no provider given, the first provider the endpoint requires is used. An empty or
        // null list leaves the provider null, and the service is then looked up without
        // credentials.
        if (provider==null) {
            try {
                String[] providers = SysServices.getAnRequirementsForEndpoint(url, "PStore");
                if ( providers != null && providers.length > 0) provider = providers[0];
             } catch (WebServiceLookupException e) {
                showError("Can't autodetect security requirements. " + e.toString());
                return null;
            }
        }

        if (provider!=null) {
            creds = WaspSecurity.acquireClientCredentials(username, password, provider);
            // Null credentials mean the login failed: a dialog is shown and null is returned, so
            // callers must check the result.
            if (creds==null) {
                showError("Invalid login or password. ");
                return null;
           }
        }
        PStoreService service = createSecureService(url);
        if (provider!=null)  configureStub(service, new Credentials[]{creds}, provider);

        return getPStoreRemote(service);
    }




}
