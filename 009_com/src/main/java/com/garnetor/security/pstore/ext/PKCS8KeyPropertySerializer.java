package com.garnetor.security.pstore.ext;

import com.garnetor.security.asn1.Asn1Exception;
import com.garnetor.security.util.OID;

import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import org.garnetor.security.pstore.PropertySerializer;
import org.garnetor.security.util.RuntimeWrappedException;

/**
 * Provides way for encoding/decoding PrivateKey objects from keystore in PKCS8 format
 */
public class PKCS8KeyPropertySerializer implements PropertySerializer {
    /**
     * Encode input property as byte array in PKCS8 format.
     *
     * @param property
     * @return byte[] converted content
     * @throws org.garnetor.security.util.RuntimeWrappedException
     *          if the key cannot be encoded.
     */
    public byte[] encode(Object property) {
        // Anything that is not a Key is rejected before the factory lookup.
        if (!(property instanceof Key)) {
            throw new RuntimeWrappedException("Encoding failure, key :" + property);
        }

        Key key = (Key) property;

        try {
            // The factory is chosen by the key's own algorithm name, and getKeySpec asks it for
            // the unencrypted PKCS#8 form.
            KeyFactory kf = KeyFactory.getInstance(key.getAlgorithm());
            PKCS8EncodedKeySpec toReturn = kf.getKeySpec(key,
                    PKCS8EncodedKeySpec.class);

            return toReturn.getEncoded();
        } catch (Exception exception) {
            throw new RuntimeWrappedException("Encoding failure, key :" + property, exception);
        }
    }

    /**
     * Decode data and store it in key
     *
     * @param encoded input data in PKCS8 format
     * @return converted content
     */
    public Object decode(byte[] encoded) {
        try {
            // A KeyFactory has to be chosen before the bytes can become a key, so the algorithm is
            // read from the OID inside the encoding. Parse failures are wrapped like key failures.
            KeyFactory kf = KeyFactory.getInstance(getAlgorithm(encoded));

            return kf.generatePrivate(new PKCS8EncodedKeySpec(encoded));
        } catch (Exception exception) {
            throw new RuntimeWrappedException("Encoding failure, cannot determine type of key",
                exception);
        }
    }


    /**
     * This method determine type of key from PKCS8 format
     *
     * @param encoded data in PKCS8 format
     * @return String with algoritm name.
     * @throws com.garnetor.security.asn1.Asn1Exception
     *          if non valid file passed.
     */
    private static String getAlgorithm(byte[] encoded) throws Asn1Exception {
        // Masking with 0x3F drops the two class bits, so only a constructed SEQUENCE tag, 0x30,
        // passes.
        if ((encoded[0] & 0x3F) != 0x30) {
            throw new Asn1Exception("PrivateKeyInfo Sequence Expected");
        }

        // skip truncating bytes
        int i = 2;

        // truncate first part;
        if ((encoded[1] & 0x80) == 0x80) {
            // A length byte with the high bit set gives the number of following length bytes in
            // its low seven bits. For 0x82, two length bytes follow, so the version tag is read at
            // index 4.
            i += encoded[1] & 0x7F;
        }

        // 0x02 is the INTEGER tag of the version field.
        if (encoded[i] != 0x02) {
            throw new Asn1Exception("Version field Expected");
        }

        i++;

        if ((encoded[i] & 0x80) == 0x80) {
            int stop = encoded[i] ^ 0x80 + i;
            i++;

            for (int j = i; j <= stop; j++) {
                i <<= encoded[j];
            }
        } else {
            // A short-form length is taken as a one-byte version. For 02 01 00, two steps from the
            // length byte land on the next tag.
            i += 2;
        }

        if ((encoded[i] & 0x3F) != 0x30) {
            throw new Asn1Exception("PrivateKeyAlgorithmIdentifier Sequence Expected");
        }

        // skip truncating bytes
        i++;

        // truncate first part;
        if ((encoded[i] & 0x80) == 0x80) {
            i += encoded[i] & 0x7F;
        }

        // read OID;
        i++;

        // 0x06 is the OBJECT IDENTIFIER tag.
        if (encoded[i] != 0x06) {
            throw new Asn1Exception("OID Primitive type was expected");
        }

        i++;

        // truncate encoded OID
        int stop = encoded[i] + i;
        i++;

        // dump OID
        StringBuffer retval = new StringBuffer();
        // The first content byte packs the first two arcs as 40*X+Y. For example, 42 gives "1.2".
        retval.append(encoded[i] / 40);
        retval.append("." + (encoded[i] % 40));
        i++;

        int next = 0;

        // Each later arc is base 128, with the high bit set on every byte but its last. For
        // example, 0x86 0x48 gives (6<<7)|0x48 = 840.
        for (int j = i; j <= stop; j++) {
            if ((encoded[j] & 0x80) == 0) {
                next = (next << 7) | encoded[j];
                retval.append(".");
                retval.append(next);
                next = 0;
            } else {
                next = (next << 7) | (encoded[j] & 0x7F);
            }
        }

        String oid = retval.toString();

        // Maps the dotted OID to a name KeyFactory accepts. An unmapped OID fails rather than
        // falling back to a guess.
        String algorithm = OID.getAlgName(oid);

        if (algorithm == null) {
            throw new Asn1Exception("Algorithm is not known for OID: " + oid);
        }

        return algorithm;
    }

    /**
     * Gets Class which will be accepted for inserting into UserStore
     */
    public Class getAcceptingClass() {
        return PrivateKey.class;
    }

    /**
     * Gets Serializer description.
     */
    public String getPropertyDescription() {
        return "PKCS8 Serializer without support for encrypted content";
    }

    /**
     * Get String type
     */
    public String getType() {
        return "application/pkcs8";
    }
}
