/*
 * Manages identities (private keys with certificate chains) and trusted certificates in a local
 * protected store and in a remote store reached through a looked-up PStore service, driven from
 * the command line by main. The remote store and its user store proxy are looked up lazily by
 * getServerPStore and cached in instance fields, so every server-side method calls it first.
 * setCredentials must run before the first lookup, because the security provider it records is
 * applied to the service stub only at lookup time. Trusted certificates are stored under the
 * subject DN string of their leaf certificate, and can be linked to a user through the
 * X509CertificateChain user property.
 */
package com.garnetor.wasp.security.tools;

import com.garnetor.security.pstore.PStoreImpl;
import com.garnetor.security.util.Base64;
import com.garnetor.security.util.IdentityGenerator;
import com.garnetor.security.x509.X500Name;
import com.garnetor.wasp.ToolsSetup;
import com.garnetor.wasp.security.pstore.ConfigPStoreSource;
import com.garnetor.wasp.tools.security.userstoretool.UserStoreTool;
import com.ixretia.wasp.bc.SysServices;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.garnetor.config.Configurator;
import org.garnetor.security.pstore.BadPasswordException;
import org.garnetor.security.pstore.KeyStore;
import org.garnetor.security.pstore.KeyStoreException;
import org.garnetor.security.pstore.PStore;
import org.garnetor.security.pstore.UserEntry;
import org.garnetor.security.pstore.UserIterator;
import org.garnetor.security.pstore.UserStore;
import org.garnetor.security.pstore.UserStoreException;
import org.garnetor.wasp.Context;
import org.garnetor.webservice.client.WebServiceLookupException;
import org.ixretia.wasp.admin.security.PStoreService;
import org.ixretia.wasp.admin.security.UserStoreProxy;
import org.ixretia.wasp.webservice.LookupException;

/**
 * This tool creates both local and remote protected stores and adds
 * and removes aliases and trusted server certificates.
 */
public class IdentityTool {
	
	/**
	 * Local protected store; its key store and user store back every client-side method.
	 */
	private PStore pstore;
	/**
	 * Remote endpoint address; may be null, in which case any server-side call fails in
	 * getServerPStore with IllegalStateException.
	 */
	private String serverURL;
	/**
	 * Null until getServerPStore succeeds; importIdentity also uses its nullness to choose between
	 * the server and the local store.
	 */
	private PStoreService serverPStore;
    /**
     * Created together with serverPStore in getServerPStore, so it is only usable after that call
     * has succeeded.
     */
    private UserStore userStoreProxy;
    /**
     * Set by setCredentials and applied to the service stub in getServerPStore only when that call
     * performs the first lookup.
     */
    private String secProvider;
		
	/**
	 * pstore source is independent on serverURl (specified by -url argument
	 * in main()).
	 * serverURL is required when remote method are invoked.
	 */
	public IdentityTool(
		PStore pstore,
		String serverURL) {
			
		// Only stores the arguments; no lookup happens here, so constructing with an unreachable
		// URL does not fail.
		this.pstore = pstore;
		this.serverURL = serverURL;
	}


	/**
	 * <p>
	 * Add certificate to trusted certificates of the server. The
	 * certificate is added when it is self signed or its issuer is
	 * not present in the server store. If parameter alias is not null then
	 * the parameter cert is associated with the user identified by alias. 
	 * </p>
	 * <p>
	 * @param alias can be null.
	 * @param cert to add to the server store.
	 * @exception IdentityToolException
	 */
	public void addTrustedToServer(String alias, X509Certificate cert) throws IdentityToolException
    {
		// Ensures serverPStore and userStoreProxy are initialized before either is used below.
		getServerPStore();
		String subjectName = cert.getSubjectDN().toString();
		String issuerName = cert.getIssuerDN().toString();

		// Stores the certificate only when it is self-signed or the server lacks an alias named
		// after its issuer DN; e.g. subject CN=A, issuer CN=CA with CN=CA already present skips
		// the store, while the user link below still happens.
		if (subjectName.equals(issuerName) || !serverPStore.containsAlias(issuerName)) {
			try
			{
                // The certificate's subject DN string becomes the server alias, so a later
                // certificate with the same subject is stored under the same alias.
                serverPStore.setCertificateEntry(subjectName, new X509Certificate[]{cert});
			} catch (BadPasswordException e) {
				throw new IdentityToolException("BadPasswordException"+(e.getMessage() != null ? e.getMessage() : ""), e);
			} catch (KeyStoreException e) {
				throw new IdentityToolException("KeyStoreException"+(e.getMessage() != null ? e.getMessage() : ""), e);
			}
		}
				
		// Runs whether or not the certificate was stored above, linking the user to a one-element
		// chain holding only this certificate.
		if (alias != null) {
			try {
				userStoreProxy.setUserProperty(alias, "X509CertificateChain", new X509Certificate[]{cert});
			} catch (UserStoreException e) {
				throw new IdentityToolException("UserStoreException"+(e.getMessage() != null ? e.getMessage() : ""), e);
			} 
		}
	}

	
	/**
	 * <p>
	 * Add certificate chain to server truusted certificates. The chain
	 * is added when its certificate is self signed or its issuer is
	 * not present in the server store.
	 * @param alias must not be null.
	 * @exception IdentityToolException if alias does not idenfitifes an alias
	 *   in the protected store.
	 */
	public void addTrustedToServer(String alias) throws IdentityToolException 
    {
		// Initializes the server store before the local alias is checked, so a failing lookup is
		// reported even when the alias is absent locally.
		getServerPStore();

		KeyStore keyStore = pstore.getKeyStore();
		if (!keyStore.containsAlias(alias))
			throw new IdentityToolException("Protected store does not contain alias "+alias);

		// Reads the chain from the local store; only its first element, the leaf, decides whether
		// the whole chain is copied.
		Certificate[] certChain;
		try {
			certChain = keyStore.getCertificateChain(alias);
		} catch (KeyStoreException e) {
			throw new IdentityToolException("KeyStoreException"+(e.getMessage() != null ? e.getMessage() : ""), e);
		}

		X509Certificate cert = (X509Certificate)certChain[0];
		String subjectName = cert.getSubjectDN().toString();
		String issuerName = cert.getIssuerDN().toString();

		// Same self-signed or missing-issuer rule as the single-certificate overload, applied to
		// the leaf of the local chain.
		if (subjectName.equals(issuerName) || !serverPStore.containsAlias(issuerName)) {
			// Copies into a typed array because setCertificateEntry on the server takes
			// X509Certificate[]; each element must be an X509Certificate or the cast throws.
			X509Certificate[] certs = new X509Certificate[certChain.length];
			for (int i=0; i<certs.length; i++) 
				certs[i] = (X509Certificate)certChain[i];

			try
			{
				serverPStore.setCertificateEntry(subjectName, certs);
				
			} catch (BadPasswordException e) {
				throw new IdentityToolException("BadPasswordException"+(e.getMessage() != null ? e.getMessage() : ""), e);
			} catch (KeyStoreException e) {
                throw new IdentityToolException("KeyStoreException"+(e.getMessage() != null ? e.getMessage() : ""), e);
         	}
		}
	}

	/**
	 * Removes the alias from the given key store, or the user with that
	 * name (and its certificate entry) from the given user store.
	 */
	private void removeAlias(
		String alias, boolean fromUserStore,
		KeyStore keyStore, UserStore userStore)
	throws IdentityToolException {
		// Tries the key store first; only when the alias is not a key store entry is it treated as
		// a user name, and when neither matches an exception is thrown.
		X509Certificate cert;
		
		if (keyStore.containsAlias(alias)) {
			Certificate[] certChain = null;
			try
			{
				// The chain is read before deleteEntry because it cannot be read back from the
				// store afterwards, and it is needed to find linked users.
				certChain = keyStore.getCertificateChain(alias);
				keyStore.deleteEntry(alias);
			} catch (KeyStoreException e) {
				throw new IdentityToolException("KeyStoreException"+(e.getMessage() != null ? e.getMessage() : ""), e);
			}
			if (fromUserStore && certChain != null) {
				
				// users associated with the removed certificate lose
				// their certificate chain property
				
				X509Certificate[] certs = new X509Certificate[certChain.length];
				for (int i=0; i<certs.length; i++) 
					certs[i] = (X509Certificate)certChain[i];
					
				// Users are matched on their X509Certificate property equal to the leaf
				// certificate of the removed chain.
				HashMap filter = new HashMap(1);
				filter.put("X509Certificate", certs[0]);

				UserIterator iter = userStore.getUsers(filter);

				while (iter.hasNext()) {
					UserEntry userEntry = iter.next();
					// Only the chain property is removed; the matching users themselves stay in
					// the user store.
					userStore.removeUserProperty(userEntry.getUserId(), "X509CertificateChain");
				}				
			}
		} else if (userStore.hasUser(alias, null)) {
			// Alias names a user: a stored certificate entry named after the subject DN of the
			// user's certificate is deleted before the user is.
			Map map = userStore.getUserProperties(alias);
			cert = (X509Certificate)map.get("X509Certificate");
					
			if (cert != null) {
				try
				{
					// Uses getName() of the subject DN as the alias to delete, while the add
					// methods store entries under toString() of the subject DN.
					String aliasToDelete = cert.getSubjectDN().getName();
					keyStore.deleteEntry(aliasToDelete);
                    
				} catch (KeyStoreException e) {
					throw new IdentityToolException("KeyStoreException"+(e.getMessage() != null ? e.getMessage() : ""), e);
				}
			}
			try {
				userStore.deleteUser(alias);
			} catch (UserStoreException e) {
				throw new IdentityToolException("UserStoreException"+(e.getMessage() != null ? e.getMessage() : ""), e);
			}
		} else {
			// Reached when the alias is neither a key store entry nor a user; the message names
			// serverURL even when called for the client store.
			throw new IdentityToolException("Alias "+alias+" cannot be found on server "+serverURL);
		} 

	}

	/** 
	 * <p>
	 * Remove alias from protected store. If the alias is associated
	 * with user and the user is associated with certificate chain, the 
	 * certificate chain is removed from the user. Otherwise,
	 * the user is removed. If the alias does not identifies any alias
	 * in the store then an exception is thrown.
	 * </p>
	 * <p/>
	 * @exception IdentityToolException if no user identified by the alias exists.
	 */
	public void removeFromServer(String alias) throws IdentityToolException {
		// Server removals always pass fromUserStore as true, so linked users on the server lose
		// their chain property.
		getServerPStore();
		removeAlias(alias, true, serverPStore, userStoreProxy);
	}


	/**
	 * <p>
	 * Copies the certificate chain of the alias from the server to the
	 * client trusted certificates, optionally assigning it to the user.
	 * </p>
	 */
	public void addTrustedToClient(String alias, boolean toUserStore)
	throws IdentityToolException {
		// Looks up the server first because the certificate chain is read from it.
		getServerPStore();

		Certificate[] certChain = null;
		try
		{
			certChain = serverPStore.getCertificateChain(alias);
		} catch (KeyStoreException e) {
			throw new IdentityToolException("KeyStoreException"+(e.getMessage() != null ? e.getMessage() : ""), e);
		}

		// A missing alias on the server is detected by an empty or null chain rather than by a
		// separate containsAlias call.
		if (certChain == null || certChain.length == 0)
			throw new IdentityToolException("Cannot find alias "+alias+" on server "+serverURL);

		KeyStore keyStore = pstore.getKeyStore();
		String subjectName = ((X509Certificate)certChain[0]).getSubjectDN().toString();
		String issuerName = ((X509Certificate)certChain[0]).getIssuerDN().toString();

		try
		{
			// Same self-signed or missing-issuer rule as on the server, checked against the local
			// key store; the full chain is stored under the leaf subject DN.
			if (subjectName.equals(issuerName) || !keyStore.containsAlias(issuerName))
				keyStore.setCertificateEntry(subjectName, certChain);

			// Links the local user named by alias to the leaf certificate only, even when the
			// stored chain is longer.
			if (toUserStore)
				pstore.getUserStore().setUserProperty(alias, "X509CertificateChain",
						new X509Certificate[]{(X509Certificate)certChain[0]});
				
		} catch (BadPasswordException e) {
			throw new IdentityToolException("BadPassword "+(e.getMessage() != null ? e.getMessage() : ""), e);
		} catch (KeyStoreException e) {
			throw new IdentityToolException("KeyStoreException "+(e.getMessage() != null ? e.getMessage() : ""), e);
		} catch (UserStoreException e) {
			throw new IdentityToolException("UserStoreException "+(e.getMessage() != null ? e.getMessage() : ""), e);
		}
	}

	
	/**
	 * <p>
	 * Add the cert to trusted certificates. The certificate is added when
	 *    it is self signed or its issuer is not present in the store.
	 * </p>
	 * <p>
	 * @param alias is optional. User entry identified by the alias is
	 *    associated with the certificate chain.
	 */
	public void addTrustedToClient(X509Certificate cert, String alias) throws IdentityToolException {
		// Unlike the server overload, this one rejects a null certificate up front with
		// IllegalArgumentException.
		if (cert == null)
			throw new IllegalArgumentException("cert parameter cannot be null");

		KeyStore keyStore = pstore.getKeyStore();
		String subjectName = cert.getSubjectDN().toString();
		String issuerName = cert.getIssuerDN().toString();

		try
		{
			if (subjectName.equals(issuerName) || !keyStore.containsAlias(issuerName))
				keyStore.setCertificateEntry(subjectName, new X509Certificate[]{cert});
				
		} catch (BadPasswordException e) {
			throw new IdentityToolException("BadPassword "+(e.getMessage() != null ? e.getMessage() : ""), e);
		} catch (KeyStoreException e) {
			throw new IdentityToolException("KeyStoreException "+(e.getMessage() != null ? e.getMessage() : ""), e);
		}

		// The user link is set even when the certificate was not stored because its issuer is
		// already present.
		try {
			if (alias != null)
				pstore.getUserStore().setUserProperty(alias, "X509CertificateChain", new X509Certificate[]{cert});

		} catch (UserStoreException e) {
			e.printStackTrace();
			throw new IdentityToolException("UserStoreException "+(e.getMessage() != null ? e.getMessage() : ""), e);
		}
	}

	/**
	 * <p>
	 * Remove alias from client protected store. If fromUserStore is set,
	 * users associated with the removed certificate lose their
	 * certificate chain. A user without a store alias is removed.
	 * </p>
	 * @exception IdentityToolException if no user identified by the alias exists.
	 */
	public void removeFromClient(String alias, boolean fromUserStore)
	throws IdentityToolException {
		// Works entirely on the local store; no server lookup takes place.
		KeyStore keyStore = pstore.getKeyStore();
		UserStore userStore = pstore.getUserStore();
        
		removeAlias(alias, fromUserStore, keyStore, userStore);
	}


	/**
	 * <p>
	 * Imports the identity into the server store if it was looked up,
	 * otherwise into the client store.
	 * </p>
	 * @param keyPass the password of the key
	 * @param key private key, or <code>null</code> if import just
	 *		  certificate chain (trusted)
	 * @exception IdentityToolException if the import failed
	 */
	public void importIdentity (String alias, String keyPass,
			Key key, Certificate[] certificateChain)
	throws IdentityToolException {

		// The target is the server store only if getServerPStore has already succeeded on this
		// instance, which is why the importserver command looks it up before falling into import.
		KeyStore targetPstore = (serverPStore == null ? pstore.getKeyStore()
				: serverPStore);
		try {
			// A null key means a trusted certificate entry; keyPass is ignored in that case.
			if (key == null) {
				targetPstore.setCertificateEntry(alias, certificateChain);
			} else {
				targetPstore.setKeyEntry(alias, keyPass, key, certificateChain);
			}
		} catch (Exception e) {
			// Any failure, including a runtime exception from the store, is wrapped in one
			// IdentityToolException with the cause attached.
			throw new IdentityToolException("Identity import failed", e);
		}
	}



	/**
	 * Looks up the remote PStore service once and keeps it together with
	 * a user store proxy for it.
	 */
	private PStoreService getServerPStore()
	throws IdentityToolException
	{
		// Checked on every call, even when the service is cached, so a null URL always fails here.
		if (serverURL == null) throw new IllegalStateException("serverURL was not specified");
		if (serverPStore == null) {
			// Requested from Context before the lookup; the returned instance is not kept.
			Context.getInstance("org.garnetor.webservice.client.WebServiceLookup");
			try {
                
				// Only the first successful call reaches this lookup; later calls return the
				// cached stub, so a provider set afterwards is not applied.
				serverPStore = (PStoreService)SysServices.lookup(serverURL, "PStore", "4.6");
                if(secProvider != null)
                    SysServices.setInitiatingProvider(serverPStore,secProvider);
                // The proxy wraps the same stub, so user operations share the provider set on it.
                userStoreProxy = new UserStoreProxy(serverPStore);                    
			} catch (LookupException e) {
				throw new IdentityToolException(e);
            } catch (NoSuchProviderException e) {
                // The NoSuchProviderException is reduced to its message; it is not attached as a
                // cause.
                throw new IdentityToolException("Unable to set security provider on stub."
                    +"No such provider:"+e.getMessage());          
			}

		}
		return serverPStore;
	}


	/**
	 * Linear scan that consumes the iterator; returns true on the first exact, case-sensitive user
	 * id match and false once the iterator is exhausted.
	 */
	private static boolean containsUser(UserIterator users, String user) {
		while (users.hasNext()) {
			String actName = users.next().getUserId();
			if (actName.equals(user))
				return true;
		}
		return false;
	}


	/**
	 * Returns the server aliases that are not key entries.
	 */
	public String[] getTrustedFromServer() throws IdentityToolException
	{
		// Trusted entries are the server aliases for which isKeyEntry is false, such as those
		// stored by the addTrustedToServer methods.
		getServerPStore();
		String[] aliases = serverPStore.getAliases();
		// A null or empty alias list yields an empty array, never null.
		if (aliases == null || aliases.length == 0) return new String[0];
		ArrayList retval = new ArrayList(aliases.length);
		for (int i=0; i< aliases.length; i++)
		{
			if (!serverPStore.isKeyEntry(aliases[i])) retval.add(aliases[i]);
		}
		// Keeps the order in which the server returned the aliases.
		return (String[])retval.toArray(new String[0]);
	}


	/**
	 * Returns the server result as is, so it may be null; printStringArray handles that case.
	 */
	public String[] getAliasesFromServer()
	throws IdentityToolException {
		getServerPStore();
		return serverPStore.getAliases();
	}


	/**
	 * Returns the client aliases that are not key entries.
	 */
	public String[] getTrustedFromClient()
	{
		// Local counterpart of getTrustedFromServer, with the same filtering on isKeyEntry and the
		// same empty result for null or empty aliases.
		KeyStore keyStore = pstore.getKeyStore();
		String[] aliases = keyStore.getAliases();

		if (aliases == null || aliases.length == 0) return new String[0];
		ArrayList retval = new ArrayList(aliases.length);
		for (int i=0; i< aliases.length; i++) {
			if (!keyStore.isKeyEntry(aliases[i])) retval.add(aliases[i]);
		}
		return (String[])retval.toArray(new String[0]);
	}

	/**
	 * Generates a key pair and certificate chain and stores them locally under name, protected by
	 * password.
	 */
	public void newIdentity (String name, String password, String subjectDN)
	throws IdentityToolException {
		try {
			IdentityGenerator generator;
			// With a subject DN the generator uses it for the certificate; without one it is given
			// only the name.
			if (subjectDN != null) {
				X500Name subject = new X500Name (subjectDN);
				generator = new IdentityGenerator (name, subject);
			} else {
				generator = new IdentityGenerator (name);
			}

			// Must run before getPrivateKey and getCertificateChain are read.
			generator.generate ();

			KeyStore kstore =pstore.getKeyStore();
			kstore.setKeyEntry (name, password, generator.getPrivateKey(),
					generator.getCertificateChain());
		} catch (Exception e) {
			// Every failure, including a malformed subject DN, surfaces as the same message with
			// the cause attached.
			throw new IdentityToolException("Cannot create new identity", e);
		}
	}

	/**
	 * Generates the identity locally, stores it on the server as a key entry, then registers its
	 * leaf certificate as trusted on the server and links it to the user of the same name.
	 */
	public void newIdentityOnServer(String name, String password, String subjectDN)
	throws IdentityToolException
	{
		try {
			IdentityGenerator generator;
			if (subjectDN != null) {
				X500Name subject = new X500Name (subjectDN);
				generator = new IdentityGenerator (name, subject);
			} else {
				generator = new IdentityGenerator (name);
			}
			// Generation happens before the server lookup, so a lookup failure discards the
			// freshly generated key.
			generator.generate ();
			getServerPStore();

			serverPStore.setKeyEntry(name, password, generator.getPrivateKey(),
				generator.getCertificateChain());
			// A failure here leaves the key entry already stored on the server; the error is
			// wrapped again as the generic creation message.
			addTrustedToServer(name, generator.getCertificateChain()[0]);
		} catch (Exception e) {
			throw new IdentityToolException("Cannot create new identity", e);
		}

	}


	/**
	 * Copies a key entry from the server into the local store under the same alias and password.
	 */
	public void copyIdentityToClient(String name, String password)
		throws IdentityToolException
	{
		getServerPStore();
		// Checks presence first so a missing alias yields a clear message instead of a store
		// exception.
		if (!serverPStore.containsAlias(name)) {
			throw new IdentityToolException("The server "+serverURL+" does not contain alias '"+name+"'");
		}
		try {
			// The same password both unlocks the key on the server and protects it locally.
			java.security.Key key = serverPStore.getKey(name, password);
			Certificate[] chain = serverPStore.getCertificateChain(name);
			pstore.getKeyStore().setKeyEntry(name, password, key, chain);
		} catch (BadPasswordException e) {
			throw new IdentityToolException(e);
		} catch (KeyStoreException e) {
			throw new IdentityToolException("KeyStoreException "+(e.getMessage() != null ? e.getMessage() : ""), e);
		}
	}

	/**
	 * Copies a local key entry to the server under the same alias and password; the local alias is
	 * checked before the lookup.
	 */
	public void copyIdentityToServer(String name, String password)
		throws IdentityToolException
	{
		KeyStore keyStore = pstore.getKeyStore();

		if (!keyStore.containsAlias(name))
			throw new IdentityToolException("Cannot find alias '"+name+"'");
		getServerPStore();
		try {
			// A wrong password surfaces as BadPasswordException and is wrapped with the cause.
			Key key = keyStore.getKey(name, password);
			Certificate[] chain = keyStore.getCertificateChain(name);
			serverPStore.setKeyEntry(name, password, key, chain);
		} catch (BadPasswordException e) {
			throw new IdentityToolException(e);
		} catch (KeyStoreException e) {
			throw new IdentityToolException("KeyStoreException "+(e.getMessage() != null ? e.getMessage() : ""), e);
		}
	}

	/**
	 * Looks first in the server key store, then falls back to the chain stored as a user property
	 * on the server.
	 */
	public Certificate[] getCertificateChainOnServer(String alias)
		throws IdentityToolException
	{
		getServerPStore();
		if (serverPStore.containsAlias(alias)) {
			try
			{
				return serverPStore.getCertificateChain(alias);
			} catch (KeyStoreException e) {
				throw new IdentityToolException("KeyStoreException "+(e.getMessage() != null ? e.getMessage() : ""), e);
			}
		}

		// Reached only when no key store entry matched; userStoreProxy is valid because
		// getServerPStore ran above.
		if (userStoreProxy.hasUser(alias, null)) {
			try {
				X509Certificate[] certs = (X509Certificate[])userStoreProxy.getUserProperty(alias, "X509CertificateChain");
				// A user that exists but has no chain is reported as an error rather than returned
				// as empty.
				if (certs == null || certs.length == 0)
					throw new IdentityToolException("UserStore contains alias '"+alias+"', but it has no certificates assigned.");
				return certs;
			} catch (UserStoreException e) {
				throw new IdentityToolException("UserStoreException "+(e.getMessage() != null ? e.getMessage() : ""), e);
			}
		}

		throw new IdentityToolException("Alias '"+alias+"' cannot be found on server "+serverURL);
	}
	/**
	 * Writes each certificate's DER encoding, Base64-encoded between BEGIN and END CERTIFICATE
	 * markers, in chain order into one file.
	 */
	public static void writeCertChain(Certificate[] chain, String filePath)
		throws IdentityToolException
	{
		// A null or empty chain returns without creating or truncating the file.
		if (chain == null || chain.length == 0) return;
		try {
			FileOutputStream fout = new FileOutputStream(filePath);
			for (int i=0; i<chain.length; i++) {
				fout.write("-----BEGIN CERTIFICATE-----\n".getBytes("UTF-8"));
				fout.write(Base64.encode(chain[i].getEncoded()));
				fout.write("-----END CERTIFICATE-----\n".getBytes("UTF-8"));
			}
			// The stream is closed only on the success path; any exception is wrapped in
			// IdentityToolException.
			fout.close();
		} catch (Exception e) {
			throw new IdentityToolException(e);
		}
	}

	public static void main(String[] args) {
		// The position of each name is the switch case number below, so inserting or reordering
		// names requires renumbering the cases; e.g. lsTrusted is lowercased to lstrusted and
		// matches index 4.
		final String[] commands =
			new String[] {
				"new",
				"newserver",
				"add",
				"addserver",
				"lstrusted",
				"lstrustedserver",
				"list",
				"listserver",
				"export",
				"exportserver",
				"copy",
				"copyfromserver",
				"remove",
				"removeserver",
				"gui",
				"--gui",
                "import",
                "importserver",				
			};
		int command;

		// With no arguments the usage text is printed and the process exits with status -1.
		if (args == null || args.length == 0) {
			help();
			System.exit(-1);
		}

		String stringCommand = args[0].toLowerCase();
		// Leaves command equal to commands.length when no name matches, which is tested next.
		for (command = 0; command < commands.length;command++) {
			if (commands[command].equals(stringCommand))
				break;
		}
		if (command == commands.length) {
			System.err.println("Invalid command "+args[0]);
			System.exit(-1);
		}

		String alias = null;
		String subjectDN = null;
		String keyPass = null;
		String serverURL = null;
		String configFilePath  = null;
		String secondConfigPath = null;
		String certFilePath = null;
		String password = null;
		String userName = null;
		String provider = null;
		boolean toUserStore = false;
		String keyFilePath = null;
        String pkcs12FilePath = null;

		// Option names are matched case-insensitively while their values are kept as typed; each
		// value option consumes the following argument.
		for (int i = 1; i < args.length; i++) {
			String arg = args[i].toLowerCase();
			if (arg.equals("-alias")) {
				// Pre-increment advances past the option name; running out of arguments exits
				// instead of reading beyond the array.
				if (++i >= args.length) {
					System.err.println("Missing alias name.");
					System.exit(-1);
				}
				alias = args[i];
			} else if (arg.equals("-keypassword")) {
				if (++i >= args.length) {
					System.err.println("Missing key password.");
					System.exit(-1);
				}
				keyPass = args[i];
			} else if (arg.equals("-subject")) {
				if (++i >= args.length) {
					System.err.println("Missing subject DN.");
					System.exit(-1);
				}
				subjectDN = args[i];
			} else if (arg.equals("-config")) {
				if (++i >= args.length) {
					System.err.println("Missing config path.");
					System.exit(-1);
				}
				configFilePath = args[i];
			} else if (arg.equals("-url")) {
				if (++i >= args.length) {
					System.err.println("Missing server url.");
					System.exit(-1);
				}
				serverURL = args[i];
            } else if(arg.equals("-username")) {
                if(++i >= args.length) {
                    System.err.println("Missing user name");
                    System.exit(-1);
                }
                userName = args[i];
            } else if(arg.equals("-password")) {
                if(++i >= args.length) {
                    System.err.println("Missing password.");
                    System.exit(-1);
                }
                password = args[i];
            } else if(arg.equals("-secprovider")) {
                if(++i >= args.length) {
                    System.err.println("Missing password.");
                    System.exit(-1);
                }
                provider = args[i];               
			} else if (arg.equals("-certfile")) {
				if (++i >= args.length) {
					System.err.println("Missing key password.");
					System.exit(-1);
				}
				certFilePath = args[i];
			} else if (arg.equals("-keyfile")) {
				if (++i >= args.length) {
					System.err.println("Missing key password.");
					System.exit(-1);
				}
				keyFilePath = args[i];
            } else if (arg.equals("-pkcs12file")) {
                // When the java.version property is absent, the default of 1.3 makes this check
                // exit as well.
                if (java.lang.System.getProperty("java.version", "1.3").startsWith("1.3"))
                {
                    System.err.println("Import of PKCS#12 package is only available on Java 2 version 1.4+.");
                    System.exit(-1);
                }
				if (++i >= args.length) {
					System.err.println("Missing key password.");
					System.exit(-1);
				}
				pkcs12FilePath = args[i];                
			} else if (arg.equals("-user")) {
				// The only flag without a value; it selects the user store for add and remove.
				toUserStore = true;
			} else if (arg.equals("-config2")) {
				if (++i >= args.length) {
					System.err.println("Missing second config path.");
					System.exit(-1);
				}
				secondConfigPath = args[i];
			} else {
				System.err.println("Invalid option: "+args[i]);
				System.exit(-1);				
			}
		}
		
		PStore pstore = null;
		Configurator configurator = null;
		// With -config the store comes from that file; otherwise the default protected store is
		// opened.
		if (configFilePath != null) {
			pstore = getPStore(configFilePath);
		} else {
			try {
				configurator = (Configurator)Context.getInstance("org.garnetor.config.Configurator");
				pstore = PStore.getInstance(null);
			} catch (BadPasswordException e) {
				System.err.println("Cannot open default protected store: ");
				e.printStackTrace(System.err);
				System.exit(-1);
			}
		}
		
		// A Configurator instance is also obtained whenever a server URL is given, even if a
		// config file was used.
		if (serverURL != null) {
			configurator = (Configurator)Context.getInstance("org.garnetor.config.Configurator");
		}
		
		// serverURL may be null here; only commands that touch the server need it.
		IdentityTool tool = new IdentityTool(pstore, serverURL);

		try 
		{
			switch (command) {
                // Both GUI commands start the user store tool and return without flushing
                // configuration or printing Done.
                case 14:
                case 15:
                    UserStoreTool.startTool();
                    return;

				case 0: { // new
					if (alias == null || keyPass == null) {
						System.err.println("Both alias and key password must be specified");
						System.exit(-1);
					}
					tool.newIdentity (alias, keyPass, subjectDN);
				} break;

				case 1: { // new server
					if (alias == null || keyPass == null) {
						System.err.println("Both alias and key password must be specified");
						System.exit(-1);
					}
					tool.setCredentials(userName,password,provider);
					tool.newIdentityOnServer (alias, keyPass, subjectDN);
				} break;

				case 2: { // add
                    // With a certificate file the certificate is added locally; without one the
                    // alias is fetched from the server.
                    if(certFilePath != null) {
                        X509Certificate cert = null;
                        try {
                            FileInputStream fin = new FileInputStream(certFilePath);
                            // The certificate file must hold an X.509 certificate the platform
                            // CertificateFactory can parse; any failure exits with status -1.
                            CertificateFactory cf = CertificateFactory.getInstance("X509");
                            cert = (X509Certificate)cf.generateCertificate(fin);
                            fin.close();
                        } catch(Exception e) {
                            System.err.println("Cannot get certificate from: "+certFilePath);
                            e.printStackTrace(System.err);
                            System.exit(-1);
                        }
                        if (toUserStore) {
                            if (alias == null) {
                                System.err.println("Alias must be specified, when adding to the user store");
                                System.exit(-1);
                            }
                            tool.addTrustedToClient(cert, alias);
                        } else {
                            tool.addTrustedToClient(cert, null);
                        }
                    } else {
                        if (alias == null) {
                            System.err.println("Alias or certPath must be specified");
                            System.exit(-1);
                        }
                        tool.setCredentials(userName,password,provider);
                        // Copies the server chain of alias into the local store, optionally
                        // linking the local user alias to it.
                        tool.addTrustedToClient(alias, toUserStore);
                    }
				} break;

				case 3: { // addserver
					// addServer needs an alias in both forms: it names the user linked to the file
					// certificate or the local entry whose chain is pushed.
					if (alias == null) {
						System.err.println("Alias must be specified");
						System.exit(-1);
					}

					tool.setCredentials(userName,password,provider);
                    if(certFilePath != null) {
                        X509Certificate cert = null;
                        try {
                            FileInputStream fin = new FileInputStream(certFilePath);
                            CertificateFactory cf = CertificateFactory.getInstance("X509");
                            cert = (X509Certificate)cf.generateCertificate(fin);
                            fin.close();
                        } catch(Exception e) {
                            System.err.println("Cannot get certificate from: "+certFilePath);
                            e.printStackTrace(System.err);
                            System.exit(-1);
                        }
						// Adds the file certificate to the server trust store and links server
						// user alias to it.
						tool.addTrustedToServer(alias, cert);
                    } else {
						tool.addTrustedToServer(alias);
                    }
				} break;

				case 4: { // lstrusted
					String[] trusted = tool.getTrustedFromClient();
					printStringArray(trusted);
				} break;

				case 5: { // lstrustedserver
					tool.setCredentials(userName,password,provider);
					String[] trusted = tool.getTrustedFromServer();
					printStringArray(trusted);
				} break;

				case 6: { // list
					// Lists every local alias, key and trusted entries alike.
					String[] aliases = pstore.getKeyStore().getAliases();
					printStringArray(aliases);
				} break;

				case 7: { // listserver
					tool.setCredentials(userName,password,provider);
					String[] aliases = tool.getAliasesFromServer();
					printStringArray(aliases);
				} break;

				case 8: { // export
					if (alias == null || certFilePath == null) {
						System.err.println("Both alias and certFile must be specified");
						System.exit(-1);
					}

					KeyStore keystore = pstore.getKeyStore();
					UserStore userstore = pstore.getUserStore();
					Certificate[] certChain;

					// Exports a key store chain when the alias exists there, otherwise the chain
					// stored on a local user of that name.
					if (keystore.containsAlias(alias)) {
						certChain = keystore.getCertificateChain(alias);
						writeCertChain(certChain, certFilePath);
					} else if (containsUser(userstore.getUsers(), alias)) {
						Certificate[] certs = (Certificate[])userstore.getUserProperty(alias, "X509CertificateChain");
						writeCertChain(certs, certFilePath);
					} else {
						System.err.println("Alias '"+alias+"' cannot be found");
						System.exit(-1);
					}

				} break;

				case 9: { // exportserver
					if (alias == null || certFilePath == null) {
						System.err.println("Both alias and certFile must be specified");
						System.exit(-1);
					}
					tool.setCredentials(userName,password,provider);
					writeCertChain(tool.getCertificateChainOnServer(alias), certFilePath);
				} break;

				case 10: { // copy
					if (alias == null || keyPass == null) {
						System.err.println("Both alias and keyPassword must be specified");
						System.exit(-1);						
					}
					// Exactly one of -url or -config2 must be given; any other combination exits
					// with status -1.
					if (serverURL != null && secondConfigPath == null) {
						tool.setCredentials(userName,password,provider);
						tool.copyIdentityToServer(alias, keyPass);
					} else if (secondConfigPath != null && serverURL == null) {
						// The second store is opened from its own config file, and the key keeps
						// the same alias and password there.
						PStore secondPStore = getPStore(secondConfigPath);
						KeyStore keystore = pstore.getKeyStore();
						if (!keystore.containsAlias(alias)) {
							System.err.println("Cannot find alias '" + alias + "'.");
							System.exit(-1);
						}
						try {
							Key key = keystore.getKey(alias, keyPass);
							Certificate[] chain = keystore.getCertificateChain(alias);
							secondPStore.getKeyStore().setKeyEntry(alias, keyPass, key, chain);
						} catch (Exception e) {
							System.err.println("Cannot copy identity.");
							e.printStackTrace(System.err);
							System.exit(-1);
						}
					} else {
						System.err.println("Cannot specify both serverURL and secondConfigPath");
						System.exit(-1);						
					}
				} break;

				case 11: { // copyfromserver
					if (alias == null || keyPass == null) {
						System.err.println("Both alias and keyPassword must be specified");
						System.exit(-1);
					}
					tool.setCredentials(userName,password,provider);
					tool.copyIdentityToClient(alias, keyPass);
				} break;

				case 12: { // remove
					if (alias == null) {
						System.err.println("Alias must be specified");
						System.exit(-1);
					}
					// Removes locally; with -user, users linked to the removed chain lose their
					// chain property.
					tool.removeFromClient(alias, toUserStore);
				} break;

				case 13: { // removeserver
					if (alias == null) {
						System.err.println("Alias must be specified");
						System.exit(-1);
					}
					tool.setCredentials(userName,password,provider);
					tool.removeFromServer(alias);
				} break;

				// Looks up the server before falling through, so importIdentity sees serverPStore
				// set and writes to the server.
				case 17: { // importserver
					if (serverURL == null) {
						System.err.println("serverURL was not specified");
						System.exit(-1);
					}
					tool.setCredentials(userName,password,provider);
					tool.getServerPStore();
				} // fall through

                case 16: {// import
                    Key key = null;
                    Certificate[] chain = null;
                    
                    if (keyPass == null) {
                        System.err.println("keyPassword must be specified");
                        System.exit(-1);
                    }
                    try {
                        // A PKCS#12 file takes priority over separate key and certificate files
                        // when both are given.
                        if (pkcs12FilePath != null) {
                            char[] pass = keyPass.toCharArray();
                            java.security.KeyStore ks = java.security.KeyStore.getInstance("PKCS12");
                            FileInputStream p12in = new FileInputStream(pkcs12FilePath);
                            try {
                                ks.load(p12in, pass);
                            } finally {
                                p12in.close();
                            }
                            // Exactly one entry is required, so the single alias can be taken
                            // without asking the user which to import.
                            if (ks.size() != 1) {
                                System.err.println("PKCS#12 keystore contains "+ks.size()+" entries. Expected 1.");
                                System.exit(-1);
                            }
                            String _alias = ks.aliases().nextElement().toString();
                            chain = ks.getCertificateChain(_alias);
                            // A certificate-only entry has no chain, so its certificate is wrapped
                            // into a one-element chain.
                            if (chain == null && ks.isCertificateEntry(_alias))
                                chain = new Certificate[] {ks.getCertificate(_alias)};
                            // Only a key entry needs an alias, since its key is imported under the
                            // alias given on the command line.
                            if (ks.isKeyEntry(_alias)) {
                                // key entry
                                if (alias == null) {
                                    System.err.println("Alias must be specified");
                                    System.exit(-1);
                                }
                                key = ks.getKey(_alias, pass);
                            }
                        } else if (keyFilePath != null && certFilePath != null) {
                            // importing from separate files
                            if (alias == null) {
                                System.err.println("Alias must be specified");
                                System.exit(-1);
                            }
                            // The certificate file gives a one-element chain and also selects the
                            // key algorithm below.
                            FileInputStream fin = new FileInputStream(certFilePath);
                            CertificateFactory cf = CertificateFactory.getInstance("X509");
                            X509Certificate cert;
                            try {
                                cert = (X509Certificate)cf.generateCertificate(fin);
                            } finally {
                                fin.close();
                            }
                            chain = new Certificate[] {cert};
                            // RSA when the certificate's public key is an RSAPublicKey, otherwise
                            // DSA.
                            KeyFactory kf = KeyFactory.getInstance(
                                cert.getPublicKey() instanceof RSAPublicKey
                                ? "RSA" : "DSA");
                            File keyFile = new File(keyFilePath);
                            FileInputStream f = new FileInputStream(keyFile);
                            // The whole key file is read into one buffer sized by the file length
                            // and parsed as an unencrypted PKCS#8 private key.
                            byte[] data = new byte[(int) keyFile.length()];
                            try {
                                f.read(data);
                            } finally {
                                f.close();
                            }
                            PKCS8EncodedKeySpec prv = new PKCS8EncodedKeySpec(data);
                            key = kf.generatePrivate(prv);
                        } else {
                            System.err.println("Either pkcs12File or keyFile and certFile must be specified");
                            System.exit(-1);
                        }

                        // Any failure in reading, parsing or importing is printed with its stack
                        // trace and exits with status -1.
                        tool.importIdentity(alias, keyPass, key, chain);
                    } catch (Exception e) {
                        e.printStackTrace(System.err);
                        System.exit(-1);
                    }
                } break;
            }
		} catch (IdentityToolException e) {
			// The three handlers do the same thing: print, dump the stack trace and exit with
			// status -1.
			System.err.println("Error during command execution");
			e.printStackTrace(System.err);
			System.exit(-1);
		} catch (KeyStoreException e) {
			System.err.println("Error during command execution");
			e.printStackTrace(System.err);
			System.exit(-1);
		} catch (UserStoreException e) {
			System.err.println("Error during command execution");
			e.printStackTrace(System.err);
			System.exit(-1);
		}

		// Reached only after a command completes without exiting.
		if (configFilePath == null) {// flush configuration only if the default pstore was used
			Configurator.flush();
		}
		System.out.println("Done.");
	}

	/**
	 * Prints one entry per line; a null array prints <<Empty>>, while an empty array prints
	 * nothing.
	 */
	static void printStringArray(String[] s) {
		if (s == null) {
			System.out.println("<<Empty>>");
			return;
		}
		for (int i=0; i<s.length; i++)
			System.out.println(s[i]);
	}

    /**
     * Asks the service endpoint which security requirements apply to the PStore service at
     * serverURL.
     */
    private String[] checkAnRequirements() throws IdentityToolException
    {
        try {
            return SysServices.getAnRequirementsForEndpoint(serverURL,"PStore");
        } catch (WebServiceLookupException e) {
          e.printStackTrace();
          throw new IdentityToolException("Unable to get security requirements for pstore service:"+e.getMessage());
        }
    }
    /**
     * Chooses the provider list for ToolsSetup.setCredentials: the given provider alone, otherwise
     * the endpoint's requirements; with no requirements secProvider keeps its previous value.
     */
    private void setCredentials(String userName, String password, String provider)
        throws IdentityToolException
    {
        if(provider != null)
            secProvider = ToolsSetup.setCredentials(new String[]{provider}, userName, password);
        else {
            // ask the service which authentication it requires
            String[] reqs = checkAnRequirements();
            // Querying the requirements needs serverURL; an empty result means no credentials are
            // configured.
            if(reqs.length > 0)
                secProvider = ToolsSetup.setCredentials(reqs, userName, password);
        }
        if(secProvider != null)
            System.out.println("  using security provider:"+secProvider);
    }


	/**
	 * Opens a protected store backed by the given config file, creating
	 * an empty config file first when needed.
	 */
	static PStore getPStore(String configFilePath) {
		// May return null only if System.exit did not end the process after a failure.
		PStore pstore = null;
		File f = new File(configFilePath);
		try {
			// A missing or zero-length file is replaced by a minimal config element named main so
			// the store source has something to open.
			if (!f.exists() || f.length() == 0) {
				FileWriter fw = new FileWriter(f);
				fw.write ("<config name=\"main\">");
				fw.write ("\n\n</config>");
				fw.flush();
				fw.close();
			}
			// The canonical path is published through a system property before the store source is
			// created, and removed again once the store is built.
			System.setProperty("pstore.source.config.file", f.getCanonicalPath());
			ConfigPStoreSource pstoreSource = new ConfigPStoreSource();
			try {
				pstore = new PStoreImpl(null, pstoreSource, pstoreSource);
			} catch (BadPasswordException e) {
				System.err.println("Cannot open protected store: " + f.getAbsolutePath());
				e.printStackTrace(System.err);
				System.exit(-1);					
			}
			Properties props = System.getProperties();
			// Removing the property keeps it from affecting a later getPStore call with a
			// different file, such as the copy command's second store.
			props.remove("pstore.source.config.file");
		} catch (IOException e) {
			System.err.println("Cannot create config file: " + f.getAbsolutePath());
			e.printStackTrace(System.err);
			System.exit(-1);										
		}
		return pstore;
	}

	/**
	 * Command names are shown in mixed case; main matches them case-insensitively.
	 */
	static void help() {
		System.out.println("Usage is: ");
		System.out.println("PStoreTool new -alias alias -keyPassword password [-subject subjectDN]");
		System.out.println("                        [-config configPath]");
		System.out.println("           newServer -alias alias -keyPassword password [-subject subjectDN]");
		System.out.println("                        -url serverURL");
        System.out.println("                        [-username username -password password");
        System.out.println("                         -secprovider provider]");
        System.out.println("           copy -alias alias -keyPassword password [-config configPath]");
		System.out.println("                        {-url serverURL | -config2 secondConfigPath}");
        System.out.println("                        [-username username -password password -secprovider provider]");
		System.out.println("           copyFromServer -alias alias -keyPassword password");
		System.out.println("                        [-config configPath]");
		System.out.println("                         -url ServerURL");
        System.out.println("                        [-username username -password password");
        System.out.println("                         -secprovider provider]");
		System.out.println("           add -certFile certPath [-config configPath] [-user -alias alias]");
        System.out.println("           add -url serverURL -alias alias");
        System.out.println("                        [-username username -password password -secprovider provider]");
        System.out.println("                        [-config configPath] [-user]");
		System.out.println("           addServer -url serverURL");
        System.out.println("                        [-username username -password password");
        System.out.println("                         -secprovider provider]");
        System.out.println("                         -alias alias [-config configPath]");
		System.out.println("           addServer -url serverURL");
        System.out.println("                        [-username username -password password");
        System.out.println("                         -secprovider provider]");
        System.out.println("                         -alias alias -certFile certPath");
		System.out.println("           remove -alias alias [-config configPath] [-user]");
		System.out.println("           removeServer -alias alias -url serverURL");
        System.out.println("                        [-username username -password password");
        System.out.println("                         -secprovider provider]");
		System.out.println("           lsTrusted [-config configPath]");
		System.out.println("           lsTrustedServer -url serverURL");
        System.out.println("                        [-username username -password password");
        System.out.println("                         -secprovider provider]");
		System.out.println("           list [-config configPath]");
		System.out.println("           listServer -url serverURL");
        System.out.println("                        [-username username -password password ");
        System.out.println("                         -secprovider provider]");
		System.out.println("           export -alias alias -certFile certPath [-config configPath]");
		System.out.println("           exportServer -alias alias -certFile certPath -url serverURL");
        System.out.println("                        [-username username -password password");
        System.out.println("                         -secprovider provider]");
        System.out.println("           import -alias alias -keyFile keyPath -keyPassword password");
        System.out.println("                         -certFile certPath [-config configPath]");
        System.out.println("           import -alias alias -pkcs12File pkcs12Path -keyPassword password");
        System.out.println("                        [-config configPath]");
        System.out.println("           importServer -url serverURL");
        System.out.println("                        [-username username -password password");
        System.out.println("                         -secprovider provider]");
        System.out.println("                         -alias alias -keyFile keyPath");
        System.out.println("                         -keyPassword password -certFile certPath");
        System.out.println("           importServer -url serverURL");
        System.out.println("                        [-username username -password password");
        System.out.println("                         -secprovider provider]");
        System.out.println("                         -alias alias");
        System.out.println("                         -pkcs12File pkcs12Path -keyPassword password");
		System.out.println("           --gui");
	}
}
