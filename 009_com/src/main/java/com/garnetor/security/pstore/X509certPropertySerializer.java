package com.garnetor.security.pstore;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.garnetor.security.pstore.PropertySerializer;
import org.garnetor.security.util.RuntimeWrappedException;

/**
 * Creates Serializer for X.509 certificates.
 */
public class X509certPropertySerializer implements PropertySerializer {
    /**
     * Encode X509 certificate as RFC2459 byte array.
     *
     * @param property is a X509Certificate object.
     * @throws RuntimeWrappedException if certificate encoding exception occurs.
     */
    public byte[] encode(Object property) {
        try {
            // getEncoded gives the DER form that decode reads back. A property of another type
            // throws ClassCastException, which is not wrapped.
            return ((X509Certificate) property).getEncoded();
        } catch (CertificateEncodingException e) {
            throw new RuntimeWrappedException("encoding exception", e);
        }
    }

    /**
     * Decode RFC2459 encoded byte array into X509Certificate object
     *
     * @throws RuntimeWrappedException if certificate encoding exception occurs.
     */
    public Object decode(byte[] encoded) {
        try {
            // generateCertificate reads one certificate from the stream, so bytes after it are not
            // examined.
            return CertificateFactory.getInstance("X509").generateCertificate(new ByteArrayInputStream(encoded));
        } catch (CertificateException e) {
            throw new RuntimeWrappedException("certificate exception", e);
        }
    }

    /**
     * Get Serializer description.
     */
    public String getPropertyDescription() {
        return "X509 Certificate";
    }

    /**
     * Get Class which will be accepted for inserting into UserStore
     */
    public Class getAcceptingClass() {
        return X509Certificate.class;
    }

    /**
     * Get Serializer type.
     */
    public String getType() {
        // This is the same type string as the chain serializer, so the type alone does not tell a
        // single certificate from a chain.
        return "application/x-x509-ca-cert";
    }
}
