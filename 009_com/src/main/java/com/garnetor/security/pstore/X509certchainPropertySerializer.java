package com.garnetor.security.pstore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.garnetor.security.pstore.PropertySerializer;
import org.garnetor.security.util.RuntimeWrappedException;

/**
 * Creates Serializer for X.509 certificate Chains.
 */
public class X509certchainPropertySerializer implements PropertySerializer {
    /**
     * Encode X509 chain of certificates as RFC2459 byte array.
     *
     * @param property is a X509Certificate[] object which represents
     *                 chains of certificates. The first element of
     *                 the chain is considered the certificate
     *                 belonging to the entity.
     * @throws RuntimeWrappedException if encoding exception occurs.
     */
    public byte[] encode(Object property) {
        // Certificates are written as concatenated DER encodings with no count or separator.
        // decode relies on each encoding carrying its own length.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            X509Certificate[] toSerialize = null;

            // Any Object[] whose elements are all X509Certificate is accepted and copied into a
            // typed array. A wrong element type fails the cast and is wrapped below.
            if (!(property instanceof X509Certificate[])) {
                int len = ((Object[]) property).length;
                toSerialize = new X509Certificate[len];

                for (int i = 0; i < len; i++) {
                    toSerialize[i] = (X509Certificate) ((Object[]) property)[i];
                }
            } else {
                toSerialize = (X509Certificate[]) property;
            }

            // An empty array encodes to an empty byte array.
            for (int i = 0; i < toSerialize.length; i++) {
                bos.write(toSerialize[i].getEncoded());
            }

            bos.close();

            return bos.toByteArray();
        } catch (Exception e) {
            throw new RuntimeWrappedException("Exception during encoding of certificate chain",
                e);
        }
    }

    /**
     * Decode X.509 certificate chain as byte array into X509Certificate[]
     * object.
     *
     * @throws RuntimeWrappedException if decoing exception occurs.
     */

    public Object decode(byte[] encoded) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            ByteArrayInputStream bais = new ByteArrayInputStream(encoded);

            // Starts with room for one certificate and doubles when full. For five certificates
            // the array grows 1, 2, 4, 8 and is then trimmed to 5.
            X509Certificate[] toReturn = new X509Certificate[1];

            int certs = 0;

            // Reads certificates until the buffer is used up. Trailing bytes that are not a
            // certificate make the whole decode fail.
            while (bais.available() > 0) {
                X509Certificate cert = (X509Certificate) cf.generateCertificate(bais);

                // if we need more space in toReturn
                if (toReturn.length == certs) {
                    X509Certificate[] newToReturn = new X509Certificate[certs * 2];
                    System.arraycopy(toReturn, 0, newToReturn, 0, certs);
                    toReturn = newToReturn;
                }

                toReturn[certs] = cert;
                certs++;
            }

            /* close buffer */
            bais.close();

            /* made copy of array only if we need */
            if (toReturn.length != certs) {
                // Trims the array to the count read, so empty input yields an empty array rather
                // than one holding a null.
                X509Certificate[] newToReturn = new X509Certificate[certs];
                System.arraycopy(toReturn, 0, newToReturn, 0, certs);
                toReturn = newToReturn;
            }

            return toReturn;
        } catch (Exception e) {
            throw new RuntimeWrappedException("Exception during decoding of certificate chain",
                e);
        }
    }

    /**
     * Gets Serializer description.
     */
    public String getPropertyDescription() {
        return "X509 Certificate chain";
    }

    /**
     * Gets Class which will be accepted for inserting into UserStore.
     */
    public Class getAcceptingClass() {
        return X509Certificate[].class;
    }

    /**
     * Gets Serializer type.
     */
    public String getType() {
        return "application/x-x509-ca-cert";
    }
}
