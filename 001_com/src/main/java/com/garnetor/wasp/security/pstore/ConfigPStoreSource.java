/*
 * Keeps a user store and a key store as records inside a PStore configuration section. Every
 * alias, key field, property and certificate is encrypted through a CryptTools instance that both
 * stores share. A constructor picks a configurator and finds or creates the "main" PStore config.
 * The configurator comes from a given file, a file named by a system property, a supplied
 * configurator, or the Context default, and file-based configurators are cached per canonical
 * path. Each load method decrypts the records into the given store and then switches that store to
 * runtime mode. Only in runtime mode do add, edit and delete rewrite the record arrays and flush
 * the configurator.
 */
package com.garnetor.wasp.security.pstore;

import com.garnetor.config.xml.XMLConfigurator;
import com.garnetor.security.util.CryptTools;
import com.garnetor.wasp.config.PStoreConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.Map;

import org.garnetor.config.Configurable;
import org.garnetor.config.IConfigurator;
import org.garnetor.security.pstore.BadPasswordException;
import org.garnetor.security.pstore.KeyEntry;
import org.garnetor.security.pstore.KeyStore;
import org.garnetor.security.pstore.KeyStoreException;
import org.garnetor.security.pstore.KeyStoreSource;
import org.garnetor.security.pstore.PropertyEntry;
import org.garnetor.security.pstore.UserStore;
import org.garnetor.security.pstore.UserStoreException;
import org.garnetor.security.pstore.UserStoreSource;
import org.garnetor.security.util.RuntimeWrappedException;
import org.garnetor.wasp.Context;

public class ConfigPStoreSource implements UserStoreSource, KeyStoreSource {

	/**
	 * While a store is in LOAD_MODE, its add, edit and delete methods return at once without
	 * touching the config. Each load sets LOAD_MODE first and sets RUNTIME_MODE when it ends,
	 * unless the password was rejected.
	 */
	private static final int LOAD_MODE = 0;
	private static final int RUNTIME_MODE = 1;

	/**
	 * Each store has its own mode, so loading one store does not block writes to the other.
	 */
	private int keyStoreMode = LOAD_MODE;
	private int userStoreMode = LOAD_MODE;

	/**
	 * The configurator whose flush is called after every change, so edits to config reach storage.
	 */
	private IConfigurator otherConfigurator;
	private PStoreConfig config;

	/**
	 * Stays null until the first load of either store builds it from that load's password. The
	 * other store then reuses it, and badPassword sets it back to null.
	 */
	CryptTools cryptTools = null;

	/**
	 * Static cache from canonical file path to configurator, locked by synchronizing on the map
	 * itself. All instances opened on the same file share one configurator and therefore one
	 * in-memory config.
	 */
	private static Map fileSources = new HashMap(11);

	/**
	 * The file is named by the system property pstore.source.config.file. If the property is
	 * unset, names a missing file, or reading it throws, configFile stays null and init uses the
	 * Context default configurator. Checked IO failures from init are rethrown unchecked.
	 */
	public ConfigPStoreSource() {

		File configFile = null;
		try {
			String configFileName = System
					.getProperty("pstore.source.config.file");

			if (configFileName != null) {
				configFile = new File(configFileName);
				if (!configFile.exists())
					configFile = null;
			}

		} catch (Exception e) {

		}

		try {
			init(configFile);
		} catch (IOException e) {
			throw new RuntimeWrappedException(
					"Unable to load pstore source config file!", e);
		}

	}

	/**
	 * A missing file throws IOException unless useDefaultOnfail is true; in that case the default
	 * configurator is used. A null fileName always uses the default, whatever the flag.
	 */
	public ConfigPStoreSource(String fileName, boolean useDefaultOnfail)
			throws IOException {
		File configFile = null;

		String configFileName = fileName;

		if (configFileName != null) {
			configFile = new File(configFileName);
			if (!configFile.exists()) {
				if (!useDefaultOnfail)
					throw new IOException("File '" + fileName
							+ "' does not exist!");
				configFile = null;
			}
		}
		init(configFile);
	}

	/**
	 * The canonical path is the cache key, so "a/../p.xml" and "p.xml" resolve to one shared
	 * configurator.
	 */
	private void init(File configFile) throws IOException {
		String configFileName = null;
		if (configFile == null) {
			configFileName = null;
		} else {
			configFileName = configFile.getCanonicalPath();
		}
		IConfigurator configurator;
		if (configFile == null) {
			configurator = (IConfigurator) Context
					.getInstance("org.garnetor.config.IConfigurator");
			otherConfigurator = configurator;
		} else {
			synchronized (fileSources) {
				if (fileSources.get(configFileName) == null) {
					configurator = new XMLConfigurator();
					// The new configurator gets the file's bare name and its parent directory as
					// two separate settings, rather than the full path.
					HashMap map = new HashMap(3, (float) 1.0);
					map.put("wasp.config.location", configFile.getName());
					try {
						map.put("wasp.location", configFile.getCanonicalFile()
								.getParent());
					} catch (IOException e) {
						throw new RuntimeException(
								"Cannot load configuration file: "
										+ configFile.getName());
					}
					configurator.init(map);
					otherConfigurator = configurator;
					fileSources.put(configFileName, configurator);
				} else {
					configurator = (IConfigurator) fileSources
							.get(configFileName);
					otherConfigurator = configurator;
				}
			}
		}
		// Looks for the PStore section named "main". If it is absent, a new one is created under
		// the "main" config so that later writes land in what flush saves.
		Configurable configurable = configurator.getConfigurable("PStore",
				"main");
		if (configurable == null) {
			Configurable cMain = configurator.getConfigurable("config", "main");
			if (cMain == null) {

				// Drops the cached configurator before failing, so a later attempt reads the file
				// again instead of reusing a configurator without a "main" config.
				synchronized (fileSources) {
					if (fileSources.get(configFileName) != null) {
						fileSources.remove(configFileName);
					}
				}

				throw new RuntimeException("config 'main' does not exists");
			}
			PStoreConfigMain main = (PStoreConfigMain) cMain
					.narrow(PStoreConfigMain.class);
			config = main.newPStore();
			config.setName("main");
			main.setPStore(config);
		} else
			config = (PStoreConfig) configurable.narrow(PStoreConfig.class);
	}

	/**
	 * Does the same lookup as init on a caller-supplied configurator, without touching the file
	 * cache.
	 */
	public ConfigPStoreSource(IConfigurator configurator) {
		this.otherConfigurator = configurator;
		Configurable configurable = configurator.getConfigurable("PStore",
				"main");
		if (configurable == null) {
			Configurable cMain = configurator.getConfigurable("config", "main");
			if (cMain == null) {
				throw new RuntimeException("config 'main' does not exists");
			}
			PStoreConfigMain main = (PStoreConfigMain) cMain
					.narrow(PStoreConfigMain.class);
			config = main.newPStore();
			config.setName("main");
			main.setPStore(config);
		} else
			config = (PStoreConfig) configurable.narrow(PStoreConfig.class);
	}

	/**
	 * Fills userStore from the decrypted user records. If userStoreMode ends in RUNTIME_MODE,
	 * later add, edit and delete calls write through to config.
	 */
	public void load(UserStore userStore, String password)
			throws BadPasswordException {
		userStoreMode = LOAD_MODE;
		boolean failed = false;

		try {
			// Only the first load of either store uses its password. A later call reuses the
			// existing CryptTools and ignores the password it is given. A non-null salt is copied
			// into config so it is saved with the records.
			if (cryptTools == null) {
				cryptTools = new CryptTools(password, null);
				if (cryptTools.getSalt() != null)
					config.setSalt(cryptTools.getSalt());
			}

			PStoreConfig.UserStoreConfig userStoreConfig = config.getUserStore();

			// These early returns still pass through finally, so an empty or absent user store
			// enters RUNTIME_MODE and can be written.
			if (userStoreConfig == null)
				return;
			PStoreConfig.UserRecord entries[] = userStoreConfig
					.getUserRecords();

			if (entries == null || entries.length == 0)
				return;
			for (int i = 0; i < entries.length; i++) {
				String alias = cryptTools.decryptString(entries[i].getAlias());
				PStoreConfig.UserRecord.Property properties[] = entries[i]
						.getProperties();
				// A user with no properties is still registered, with a null property map.
				if (properties == null || properties.length == 0) {
					try {
						userStore.setUserProperties(alias, null);
					} catch (UserStoreException e) {

					}
				} else {
					Map mapProperties = new HashMap();
					for (int j = 0; j < properties.length; j++) {
						String key = cryptTools.decryptString(properties[j]
								.getKey());
						byte[] value = cryptTools.decryptBytes(properties[j]
								.getValue());
						Object objectValue = null;
						// Each value is decoded by the serializer for its key. A property that
						// fails to decode is skipped, and the user's other properties are kept.
						try {
							objectValue = userStore.getPropertySerializer(key)
									.decode(value);
						} catch (UserStoreException e) {
							continue;
						}
						mapProperties.put(key, objectValue);
					}
					try {
						userStore.setUserProperties(alias, mapProperties);
					} catch (UserStoreException e) {

					}
				}
			}
		} catch (RuntimeWrappedException e) {
			// badPassword decides whether this is a password failure; the exception is rethrown
			// either way.
			failed = badPassword(e);
			throw e;
		} finally {
			// The mode is restored in finally unless the password was rejected.
			if (!failed)
				userStoreMode = RUNTIME_MODE;
		}
	}

	/**
	 * Tells whether a load failed on a wrong password (CryptTools wraps BadPasswordException).
	 * Then cryptTools is dropped, whichever load built it, so the next load takes its password,
	 * and both stores stay in LOAD_MODE, so nothing is written under the wrong key.
	 */
	private boolean badPassword(Exception e) {
		// Because && binds tighter than ||, the test is "e is a BadPasswordException, or e is a
		// RuntimeWrappedException whose root is one".
		if (!(e instanceof BadPasswordException || e instanceof RuntimeWrappedException
				&& ((RuntimeWrappedException) e).getRootException() instanceof BadPasswordException))
			return false;
		cryptTools = null;
		keyStoreMode = LOAD_MODE;
		userStoreMode = LOAD_MODE;
		return true;
	}

	/**
	 * Builds a new record holding the encrypted user id and encrypted key and value pairs, without
	 * adding it to config. Callers place it in the record array themselves.
	 */
	private PStoreConfig.UserRecord createUserRecord(String userId,
			PropertyEntry properties[]) throws UserStoreException {
		PStoreConfig.UserStoreConfig userStoreConfig = config.getUserStore();
		if (userStoreConfig == null) {
			userStoreConfig = config.newUserStore();
		}
		PStoreConfig.UserRecord newRecord = userStoreConfig.newUserRecord();
		newRecord.setAlias(cryptTools.encryptString(userId));
		if (properties != null && properties.length > 0) {
			PStoreConfig.UserRecord.Property recordProperties[] = new PStoreConfig.UserRecord.Property[properties.length];
			for (int i = 0; i < properties.length; i++) {
				PStoreConfig.UserRecord.Property recordProperty = newRecord
						.newProperty();
				recordProperty.setKey(cryptTools.encryptString(properties[i].key));
				recordProperty.setValue(cryptTools
						.encryptBytes(properties[i].value));
				recordProperties[i] = recordProperty;
			}
			newRecord.setProperties(recordProperties);
		}
		return newRecord;
	}

	/**
	 * Scans linearly and decrypts each alias to compare it with userId, stopping at the first
	 * match. With duplicate aliases, the earliest record is found. records must be non-null.
	 */
	private int findUserRecord(String userId, PStoreConfig.UserRecord records[])
			throws UserStoreException {
		int recordIndex = -1;
		for (int i = 0; i < records.length; i++) {
			String currentId = cryptTools.decryptString(records[i].getAlias());
			if (currentId.equals(userId)) {
				recordIndex = i;
				break;
			}
		}
		if (recordIndex == -1) {
			throw new UserStoreException("Cannot find user " + userId
					+ ". Record for this doesn't exist.");
		}
		return recordIndex;
	}

	/**
	 * Appends without checking for an existing alias, so adding the same user twice stores two
	 * records. For example, 3 records become an array of 4 with the new record at index 3.
	 */
	public void addUser(String userId, PropertyEntry[] properties)
			throws UserStoreException {
		if (userStoreMode == LOAD_MODE)
			return;

		PStoreConfig.UserStoreConfig userStoreConfig = config.getUserStore();
		if (userStoreConfig == null) {
			userStoreConfig = config.newUserStore();
			config.setUserStore(userStoreConfig);
		}
		PStoreConfig.UserRecord records[] = userStoreConfig.getUserRecords();
		int newLen = records == null ? 1 : records.length + 1;
		PStoreConfig.UserRecord newRecords[] = new PStoreConfig.UserRecord[newLen];
		if (records != null) {
			System.arraycopy(records, 0, newRecords, 0, records.length);
		}
		PStoreConfig.UserRecord newRecord = createUserRecord(userId, properties);
		newRecords[newRecords.length - 1] = newRecord;
		userStoreConfig.setUserRecords(newRecords);
		if (otherConfigurator != null)
			otherConfigurator.flush();
	}

	/**
	 * Rebuilds the whole record from the given properties, so any property not passed in is
	 * dropped. The array is changed in place and then set back.
	 */
	public void editUser(String userId, PropertyEntry[] properties)
			throws UserStoreException {
		if (userStoreMode == LOAD_MODE)
			return;

		PStoreConfig.UserStoreConfig userStoreConfig = config.getUserStore();

		if (userStoreConfig == null) {
			throw new UserStoreException("Cannot edit user " + userId
					+ ". UserStoreConfig doesn't exist.");
		}
		PStoreConfig.UserRecord records[] = userStoreConfig.getUserRecords();
		if (records == null) {
			throw new UserStoreException("Cannot edit user " + userId
					+ ". There isn't any record.");
		}
		int editId = findUserRecord(userId, records);
		PStoreConfig.UserRecord newRecord = createUserRecord(userId, properties);
		records[editId] = newRecord;
		userStoreConfig.setUserRecords(records);
		if (otherConfigurator != null)
			otherConfigurator.flush();
	}

	/**
	 * For example, with 5 records and removeId 2, the new array has 4 slots. Indices 0 to 1 are
	 * copied first, then indices 3 to 4 into slots 2 to 3. With removeId 4, only the first copy
	 * runs.
	 */
	public void deleteUser(String userId) throws UserStoreException {
		if (userStoreMode == LOAD_MODE)
			return;

		PStoreConfig.UserStoreConfig userStoreConfig = config.getUserStore();

		if (userStoreConfig == null) {
			throw new UserStoreException("Cannot delete user " + userId
					+ ". UserStoreConfig doesn't exist.");
		}

		PStoreConfig.UserRecord records[] = userStoreConfig.getUserRecords();
		if (records == null || records.length == 0) {
			throw new UserStoreException("Cannot delete user " + userId
					+ ". There isn't any record.");
		}
		int removeId = findUserRecord(userId, records);
		PStoreConfig.UserRecord newRecords[] = new PStoreConfig.UserRecord[records.length - 1];
		if (removeId > 0)
			System.arraycopy(records, 0, newRecords, 0, removeId);
		if (newRecords.length - removeId > 0)
			System.arraycopy(records, removeId + 1, newRecords, removeId,
					newRecords.length - removeId);
		userStoreConfig.setUserRecords(newRecords);
		if (otherConfigurator != null)
			otherConfigurator.flush();
	}

	/**
	 * Uses the same CryptTools sharing and mode handling as the user store load.
	 */
	public void load(KeyStore keystore, String password)
			throws BadPasswordException {
		keyStoreMode = LOAD_MODE;
		boolean failed = false;

		try {

			if (cryptTools == null) {

				cryptTools = new CryptTools(password, null);

				if (cryptTools.getSalt() != null)
					config.setSalt(cryptTools.getSalt());

			}
			PStoreConfig.KeyStoreConfig keyStoreConfig = config.getKeyStore();

			if (keyStoreConfig == null) {
				return;
			}

			PStoreConfig.Record entries[] = keyStoreConfig.getRecords();

			if (entries == null)
				return;
			if (entries.length == 0)
				return;

			for (int i = 0; i < entries.length; i++) {
				PStoreConfig.Record.Key key = entries[i].getKey();
				PStoreConfig.Record.Cert[] certs = entries[i]
						.getCertificates();

				String alias = cryptTools.decryptString((entries[i].getAlias()));
				// A record without certificates is skipped entirely, even if it holds a key.
				if (certs != null && certs.length != 0) {

					Certificate[] chain = getCertificates(certs);

					// A record with a key and a chain becomes a key entry; a record with a chain
					// only becomes a certificate entry. Errors from the keystore are ignored, and
					// loading continues with the next record.
					if (key != null) {

						byte[] alg = cryptTools.decryptBytes(key.getAlgorithm());

						byte[] format = cryptTools.decryptBytes((key.getFormat()));

						byte[] encoded = cryptTools.decryptBytes(key.getEncoded());

						byte[] keySalt = cryptTools.decryptBytes(key.getSalt());

						try {

							keystore.setKeyEntry(alias, encoded, alg, format,
									keySalt, chain);

						} catch (KeyStoreException e) {

						}
					} else

					{

						try {

							keystore.setCertificateEntry(alias, chain);

						} catch (KeyStoreException e) {

						}
					}
				}

			}
		} catch (BadPasswordException e) {
			// getCertificates reports any decode failure as BadPasswordException, so a corrupt or
			// wrongly keyed certificate resets state here.
			failed = badPassword(e);
			throw e;
		} catch (RuntimeWrappedException e) {
			failed = badPassword(e);
			throw e;
		} finally {
			// The mode is restored in finally unless the password was rejected.
			if (!failed)
				keyStoreMode = RUNTIME_MODE;
		}
	}

	/**
	 * Key fields are written only when the entry has an encoded key. The certificate chain is
	 * stored in its given order, one encrypted type and encoding pair per certificate.
	 */
	private PStoreConfig.Record createRecord(String alias, KeyEntry entry)
			throws KeyStoreException {
		try {
			PStoreConfig.KeyStoreConfig keyStoreConfig = config.getKeyStore();
			if (keyStoreConfig == null) {
				keyStoreConfig = config.newKeyStore();
			}
			PStoreConfig.Record record = keyStoreConfig.newRecord();
			record.setAlias(cryptTools.encryptString(alias));
			if (entry.getEncodedKey() != null) {
				byte[] encoded = cryptTools.encryptBytes(entry.getEncodedKey());
				byte[] alg = cryptTools.encryptBytes(entry.getAlgorithm());
				byte[] format = cryptTools.encryptBytes(entry.getFormat());
				byte[] salt = cryptTools.encryptBytes(entry.getSalt());
				PStoreConfig.Record.Key keyConfig = record.newKey();
				keyConfig.setAlgorithm(alg);
				keyConfig.setEncoded(encoded);
				keyConfig.setFormat(format);
				keyConfig.setSalt(salt);
				record.setKey(keyConfig);
			}
			if (entry.getCertificateChain() != null) {
				Certificate chain[] = entry.getCertificateChain();
				PStoreConfig.Record.Cert[] certs = new PStoreConfig.Record.Cert[chain.length];
				for (int i = 0; i < chain.length; i++) {
					String type = cryptTools.encryptString(chain[i].getType());
					byte[] encoded = cryptTools.encryptBytes(chain[i]
							.getEncoded());
					PStoreConfig.Record.Cert cert = record.newCertificate();
					cert.setEncoded(encoded);
					cert.setType(type);
					certs[i] = cert;
				}
				record.setCertificates(certs);
			}
			return record;
		} catch (CertificateEncodingException e) {
			throw new KeyStoreException(
					"creating record error - CertificateEncoding exception"
							+ (e.getMessage() == null ? "" : e.getMessage()));
		}
	}

	/**
	 * Does the same first-match scan as findUserRecord, comparing decrypted aliases with alias.
	 */
	private int findKeyRecord(String alias, PStoreConfig.Record records[])
			throws KeyStoreException {
		int recordIndex = -1;
		for (int i = 0; i < records.length; i++) {
			String currentAlias = cryptTools
					.decryptString(records[i].getAlias());
			if (currentAlias.equals(alias)) {
				recordIndex = i;
				break;
			}
		}
		if (recordIndex == -1) {
			throw new KeyStoreException("Cannot find alias " + alias
					+ ". Record for this doesn't exist.");
		}
		return recordIndex;
	}

	/**
	 * Appends a record just as addUser does, again without checking whether alias is already
	 * present.
	 */
	public void addKey(String alias, KeyEntry keyEntry)
			throws BadPasswordException, KeyStoreException {
		if (keyStoreMode == LOAD_MODE)
			return;

		PStoreConfig.KeyStoreConfig keyStoreConfig = config.getKeyStore();

		if (keyStoreConfig == null) {
			keyStoreConfig = config.newKeyStore();
			config.setKeyStore(keyStoreConfig);
		}
		PStoreConfig.Record records[] = keyStoreConfig.getRecords();

		int newLen = records == null ? 1 : records.length + 1;

		PStoreConfig.Record newRecords[] = new PStoreConfig.Record[newLen];

		if (records != null && records.length > 0) {
			System.arraycopy(records, 0, newRecords, 0, records.length);
		}
		PStoreConfig.Record newRecord = createRecord(alias, keyEntry);
		newRecords[newRecords.length - 1] = newRecord;
		keyStoreConfig.setRecords(newRecords);
		if (otherConfigurator != null)
			otherConfigurator.flush();
	}

	/**
	 * Replaces the matching record with one rebuilt from keyEntry. Key fields absent from keyEntry
	 * are therefore absent afterwards.
	 */
	public void editKey(String alias, KeyEntry keyEntry)
			throws BadPasswordException, KeyStoreException {
		if (keyStoreMode == LOAD_MODE)
			return;
		PStoreConfig.KeyStoreConfig keyStoreConfig = config.getKeyStore();

		if (keyStoreConfig == null) {
			throw new KeyStoreException("Cannot edit key: " + alias
					+ ". keyStoreConfig doesn't exist.");
		}
		PStoreConfig.Record records[] = keyStoreConfig.getRecords();
		if (records == null || records.length == 0) {
			throw new KeyStoreException("Cannot edit key: " + alias
					+ ". There isn't any record in the source.");
		}
		int editId = findKeyRecord(alias, records);
		PStoreConfig.Record newRecord = createRecord(alias, keyEntry);
		records[editId] = newRecord;
		keyStoreConfig.setRecords(records);
		if (otherConfigurator != null)
			otherConfigurator.flush();
	}

	/**
	 * Removes the record with the same two-copy arithmetic as deleteUser.
	 */
	public void deleteKey(String alias) throws KeyStoreException {
		if (keyStoreMode == LOAD_MODE)
			return;

		PStoreConfig.KeyStoreConfig keyStoreConfig = config.getKeyStore();
		if (keyStoreConfig == null) {
			throw new KeyStoreException("Cannot remove key: " + alias
					+ ". keyStoreConfig doesn't exist.");
		}

		PStoreConfig.Record records[] = keyStoreConfig.getRecords();

		if (records == null || records.length == 0) {
			throw new KeyStoreException("Cannot remove key: " + alias
					+ ". There isn't any record in the source.");
		}

		int removeId = findKeyRecord(alias, records);

		PStoreConfig.Record newRecords[] = new PStoreConfig.Record[records.length - 1];
		if (removeId > 0)
			System.arraycopy(records, 0, newRecords, 0, removeId);
		if (newRecords.length - removeId > 0)
			System.arraycopy(records, removeId + 1, newRecords, removeId,
					newRecords.length - removeId);

		keyStoreConfig.setRecords(newRecords);

		if (otherConfigurator != null)
			otherConfigurator.flush();

	}

	/**
	 * For each certificate, decrypts the type, gets a CertificateFactory for that type, then
	 * decrypts and parses the encoding. Any exception, from an unknown type to unparsable bytes,
	 * becomes BadPasswordException.
	 */
	private Certificate[] getCertificates(PStoreConfig.Record.Cert[] certs)
			throws BadPasswordException {

		Certificate[] retval = new Certificate[certs.length];

		try {

			for (int i = 0; i < certs.length; i++) {
				String type = cryptTools.decryptString(certs[i].getType());

				CertificateFactory cf = CertificateFactory.getInstance(type);

				byte[] encoded = cryptTools.decryptBytes(certs[i].getEncoded());

				ByteArrayInputStream bin = new ByteArrayInputStream(encoded);

				retval[i] = cf.generateCertificate(bin);

			}
			return retval;

		} catch (Exception e) {

			throw new BadPasswordException("PStore data corrupted: "
					+ e.getMessage());
		}

	}

	/**
	 * 
	 * @param args
	 *            String[]
	 */
	public static void main(String[] args) {

	}

}
