/*
 * Holds static helpers that encrypt and decrypt a key entry's private or public key under a
 * password. modifyKeyData fills a KeyEntryImpl.Data with a fresh random salt. It then stores the
 * key bytes, algorithm name and format name, each encrypted on its own with a password-based
 * cipher built from that salt. getKey reverses this with the entry's salt. It rebuilds the key
 * through the KeyFactory for the decrypted algorithm and the spec class mapped from the decrypted
 * format. One shared cipher object and one SecureRandom are used by all callers, and every use of
 * the cipher is locked on it.
 */
package com.garnetor.security.pstore;

import com.garnetor.security.util.PBEWithSHAAnd3_KeyTripleDES_CBC;
import com.garnetor.security.util.Random;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.security.Key;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

import org.garnetor.security.pstore.BadPasswordException;
import org.garnetor.security.pstore.KeyEntry;
import org.garnetor.security.util.RuntimeWrappedException;

class CryptoTool
{
    /**
     * Maps a key format name, as returned by Key.getFormat, to the EncodedKeySpec class that
     * getKey builds by reflection; "PKCS8" and "PKCS#8" both map to the same class.
     */
    static private Properties keyFormats = null;
    static private boolean    initialized = false;
    static private SecureRandom rand = Random.getRandom();
    static private PBEWithSHAAnd3_KeyTripleDES_CBC cipher = null;

    static {
        initCrypto();
    }

    private static void initCrypto() {
        // The flag makes a second call a no-op, and it is set before the work, so a failed first
        // attempt is not retried.
        if(initialized) return;
        initialized = true;
        try{
            cipher = new com.garnetor.security.util.PBEWithSHAAnd3_KeyTripleDES_CBC();
            keyFormats = new Properties();
            keyFormats.put("PKCS8","java.security.spec.PKCS8EncodedKeySpec");
            keyFormats.put("PKCS#8","java.security.spec.PKCS8EncodedKeySpec");
            keyFormats.put("X.509","java.security.spec.X509EncodedKeySpec");
        } catch(Exception ex){
            throw new RuntimeWrappedException("Initialization of cryptography failed: ",ex);
        }
    }

    /**
     * A null key clears the three encrypted fields but leaves salt as it was. A null chain leaves
     * the existing certificate chain in place, so a chain can only be replaced, never cleared
     * here.
     */
    static public void modifyKeyData(KeyEntryImpl.Data data, Key key, String password, Certificate[] chain)
    {
        if(key!=null){
            try{
                // A new random salt is written into the existing array on each encryption, so
                // data.salt must already be allocated; KeyEntryImpl.Data creates it with 8 bytes.
                rand.nextBytes(data.salt);
				            // A null password is treated as the empty string, and getKey does the
				            // same, so an entry stored without a password can be read back without
				            // one.
				            if(password==null) password="";
				            // Each doFinal finishes one value and leaves the cipher ready for the
				            // next under the same password and salt, so the three fields are
				            // encrypted separately; the lock keeps other threads from
				            // re-initialising it in between.
				            synchronized(cipher) {
				                Cipher c = cipher.init(Cipher.ENCRYPT_MODE,password,data.salt,1024);
				                data.encodedKey = c.doFinal(key.getEncoded());
				                data.algorithm = c.doFinal(key.getAlgorithm().getBytes("UTF-8"));
				                data.format = c.doFinal(key.getFormat().getBytes("UTF-8"));
				            }
            }catch(UnsupportedEncodingException e) {
                throw new RuntimeWrappedException("The standard encoding "
				                                  + "UTF-8 isn't supported: ",e);
            }
            catch(Exception ex){
                throw new RuntimeWrappedException("Key encoding corrupted: ",ex);
            }
        } else {
            data.encodedKey=null;
            data.algorithm=null;
            data.format=null;
        }
        // The chain is stored as given, with no copy made.
        if(chain!=null) data.certChain=chain;
    }

    /**
     * Returns null for a certificate-only entry, and throws BadPasswordException when decryption
     * or key rebuilding fails in a way a wrong password would cause.
     */
    static public Key getKey(KeyEntry entry, String password) throws BadPasswordException
    {
						        if(entry.getEncodedKey()==null) return null;
						
						        if(password==null) password="";
						
						        try {
						            synchronized(cipher) {
						                // The salt and the 1024 argument must match those used in
						                // modifyKeyData, or the fields cannot be decrypted.
						                Cipher c = cipher.init(Cipher.DECRYPT_MODE,password,entry.getSalt(), 1024);
						                KeyFactory kf = KeyFactory.getInstance(new String(c.doFinal(entry.getAlgorithm()), "UTF-8"));
						                String keyFormatStr = new String(c.doFinal(entry.getFormat()), "UTF-8");
						                // An unknown format name gives a null class name here, and
						                // the resulting failure is wrapped in a
						                // RuntimeWrappedException rather than reported as a bad
						                // password.
						                String specClassName = (String)keyFormats.get(keyFormatStr);
						                Class specClass = Class.forName(specClassName);
						                Class[] params = { byte[].class };
						                Constructor cons = specClass.getConstructor(params);
						                Object[] consParams = { c.doFinal(entry.getEncodedKey()) };
						                EncodedKeySpec encKeySpec = (EncodedKeySpec) cons.newInstance(consParams);
                                        // A private key is tried first; if the spec does not fit a
                                        // private key, the same spec is tried as a public key.
                                        // Failing both raises InvalidKeySpecException, which is
                                        // reported as a bad password.
                                        try {
                                            return kf.generatePrivate(encKeySpec);
                                        }
                                        catch (InvalidKeySpecException e1) {}
                                        return kf.generatePublic(encKeySpec);
						            }
						        } catch (UnsupportedEncodingException e) {
						            throw new RuntimeWrappedException(e);
						        } catch (InvalidKeySpecException e) {
						            // A wrong password usually shows up as bad padding or an
						            // invalid key spec, so these three cases become
						            // BadPasswordException.
						            throw new BadPasswordException("Bad password: " + e.getMessage());
						        } catch (IllegalBlockSizeException e) {
						            throw new BadPasswordException("Bad password: " + e.getMessage());
						        } catch (BadPaddingException e) {
						            throw new BadPasswordException("Bad password: " + e.getMessage());
						        } catch (Exception ex) {
						            throw new RuntimeWrappedException(ex);
						        }
        }
}
