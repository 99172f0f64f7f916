/*
 * Wraps another PropertySerializer and encrypts its output with Triple DES. encode runs the nested
 * serializer first and then encrypts the bytes. decode does the reverse: it decrypts first and
 * then lets the nested serializer rebuild the object. The Map constructor takes the nested
 * serializer and a raw 24-byte key from the map and builds the key and cipher itself. The other
 * constructor takes them ready-made. The descriptive methods pass straight through to the nested
 * serializer, so the wrapper reports itself as the nested type.
 */
package com.garnetor.security.pstore;

import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.garnetor.security.pstore.PropertySerializer;
import org.garnetor.security.util.RuntimeWrappedException;

public class CipherSerializer implements PropertySerializer {
    public static final String KEY_FOR_DESede_Key="DESede.key";
    public static final String KEY_FOR_Nested_Serializer="nested.prop.serializer";

    private Cipher cipher;
    private SecretKey key;
    private PropertySerializer nested;

    public CipherSerializer(Map map) throws RuntimeWrappedException {
        Object obj = map.get(KEY_FOR_Nested_Serializer);
        // A missing or wrongly typed nested serializer fails before any key handling.
        if (obj==null || !(obj instanceof PropertySerializer))
            throw new RuntimeWrappedException(KEY_FOR_Nested_Serializer+" property must be associated with property serialize instance");
        nested=(PropertySerializer)obj;
        obj = map.get(KEY_FOR_DESede_Key);
        // 24 bytes is the Triple DES key size, three 8-byte DES keys. Any other length, or a value
        // that is not a byte array, is rejected.
        if (obj==null ||
            !(obj instanceof byte[]) ||
            ((byte[])obj).length!=24)
            throw new RuntimeWrappedException(KEY_FOR_DESede_Key+" property must be associated with byte array of the 24 bytes length");
        try {
            DESedeKeySpec keySpec = new DESedeKeySpec((byte[])obj);
            SecretKeyFactory keyFac = SecretKeyFactory.getInstance("DESede");
            key = keyFac.generateSecret(keySpec);
            // The key and cipher are built once here, and encode and decode re-initialise the same
            // cipher on each call.
            this.cipher = javax.crypto.Cipher.getInstance("DESede/ECB/PKCS5Padding");
        } catch (Exception ex) {
            throw new RuntimeWrappedException("Unable to initialize cipher serializer",ex);
        }
    }

    public CipherSerializer(Cipher cipher, SecretKey key, PropertySerializer nested) {
        this.cipher=cipher;
        this.key=key;
        this.nested=nested;
    }

    public byte[] encode(Object property) {
        try {
            // The single cipher is re-initialised for each direction, so init and doFinal must not
            // interleave between threads; locking on this keeps each pair atomic.
            synchronized (this) {
                cipher.init(Cipher.ENCRYPT_MODE,key);
                return cipher.doFinal(nested.encode(property));
            }
        } catch (Exception e) {
            throw new RuntimeWrappedException("Unable to encrypt property",e);
        }
    }

    public Object decode(byte[] encoded) {
        try {
            synchronized (this) {
                cipher.init(Cipher.DECRYPT_MODE,key);
                // Decrypting before nested.decode mirrors encode's order. A wrong key or corrupt
                // bytes usually fail in doFinal and come out as a RuntimeWrappedException.
                return nested.decode(cipher.doFinal(encoded));
            }
        } catch (Exception e) {
            throw new RuntimeWrappedException("Unable to decrypt property",e);
        }
    }

    /**
     * Delegated so the encrypted property is described as its nested type.
     */
    public String getPropertyDescription() {
        return nested.getPropertyDescription();
    }

    public Class getAcceptingClass() {
        return nested.getAcceptingClass();
    }

    public String getType() {
        return nested.getType();
    }
}
