/*
 * Static helpers that move certificates and keys between memory and files or streams, and build
 * readable text summaries of them. Chains are written as Base64 blocks between BEGIN/END
 * CERTIFICATE markers and read back with the X.509 CertificateFactory. Keys are written as raw
 * encoded bytes and read back only as PKCS#8 RSA private keys. Path overloads open the file and
 * delegate to the stream overloads.
 */
package com.garnetor.wasp.tools.security.userstoretool;

import com.garnetor.security.util.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Vector;

public class CertificateHelper {

    public static void serializeCertificate(Certificate cert, String filePath) throws IOException, CertificateEncodingException {
        Certificate[] certs = new Certificate[1];
        certs[0] = cert;
        serializeCertificateChain(certs, filePath);
    }

    /**
     * Opening the FileOutputStream truncates an existing file, so its previous content is
     * replaced.
     */
    public static void serializeCertificateChain(Certificate[] certs, String filePath) throws IOException, CertificateEncodingException {
        FileOutputStream fout = new FileOutputStream(filePath);
        serializeCertificateChain(certs, fout);
        fout.close();
    }

    /**
     * Writes one marker block per element in array order, so a chain read back keeps the same
     * order; an empty array writes nothing.
     */
    public static void serializeCertificateChain(Certificate[] certs, OutputStream os) throws IOException, CertificateEncodingException {
        for (int i = 0; i < certs.length; i++) {
            os.write("-----BEGIN CERTIFICATE-----\n".getBytes("UTF-8"));
            os.write(Base64.encode(certs[i].getEncoded()));
            os.write("-----END CERTIFICATE-----\n".getBytes("UTF-8"));
        }
    }

    /**
     * Returns only the first certificate in the file; a file with no certificates gives an empty
     * array, so certs[0] throws ArrayIndexOutOfBoundsException.
     */
    public static Certificate deserializeCertificate(String certFilePath) throws IOException, CertificateException  {
        Certificate[] certs = deserializeCertificateChain(certFilePath);
        return certs[0];
    }

    /**
     * Closes the file in finally, so it is released even when parsing throws.
     */
    public static Certificate[] deserializeCertificateChain(String certFilePath) throws IOException, CertificateException  {
        FileInputStream fin = new FileInputStream(certFilePath);
        try {
            return deserializeCertificateChain(fin);
        } finally {
            fin.close();
        }
    }

    /**
     * The caller's stream is not closed here. Wrapping it in BufferedInputStream gives mark/reset
     * support, which lets the factory stop after each certificate instead of consuming the rest of
     * the stream.
     */
    public static Certificate[] deserializeCertificateChain(InputStream is) throws CertificateException  {
        BufferedInputStream bufferedInputStream = new BufferedInputStream(is);
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            Vector certificates = new Vector();

            // Parses certificates back to back until the buffered stream reports no bytes
            // available; the factory accepts both the Base64 marker form written above and raw
            // DER.
            while (bufferedInputStream.available() > 0) {
                java.security.cert.Certificate cert = cf.generateCertificate(bufferedInputStream);
                certificates.add(cert);
            }
            return (Certificate[]) certificates.toArray(new Certificate[certificates.size()]);

        } catch (IOException e) {
            // An IOException from available() is rethrown as a CertificateException carrying its
            // text, so callers of this overload handle only that type.
            throw new CertificateException("Certificate source is invalid. " + e.toString());
        }
    }


    /**
     * For an X509Certificate, builds one "Label: value" line each for the version, subject,
     * signature algorithm, public key, validity range, issuer and serial number. Any other
     * certificate type gets only its type and key.
     */
    public static String getCertificateDescription(Certificate c) {
        if (c instanceof X509Certificate) {
            X509Certificate cert = (X509Certificate) c;
            StringBuffer sb = new StringBuffer();
            sb.append("Version: ");
            sb.append(cert.getVersion());
            sb.append("\n");
            sb.append("Subject: ");
            sb.append(cert.getSubjectDN().getName());
            sb.append("\n");
            sb.append("Signature Algorithm: ");
            sb.append(cert.getSigAlgName());
            sb.append("\n");
            sb.append("Key: ");
            sb.append(cert.getPublicKey());
            sb.append("\n");
            sb.append("Validity: ");
            sb.append(cert.getNotBefore());
            sb.append(" - ");
            sb.append(cert.getNotAfter());
            sb.append("\n");
            sb.append("Issuer: ");
            sb.append(cert.getIssuerDN());
            sb.append("\n");
            sb.append("SerialNumber: ");
            sb.append(cert.getSerialNumber());
            sb.append("\n");

            return sb.toString();
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append("Type: ");
            sb.append(c.getType());
            sb.append("\n");
            sb.append("Key: ");
            sb.append(c.getPublicKey());
            sb.append("\n");
            return sb.toString();
        }
    }

    /**
     * Appends each description followed by two newlines, so entries are separated by a blank line;
     * an empty array yields an empty string.
     */
    public static String getCertificateChainDescription(Certificate[] certificateChain) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < certificateChain.length; i++) {
            Certificate cert = certificateChain[i];
            sb.append(getCertificateDescription(cert));
            sb.append("\n");
            sb.append("\n");
        }
        return sb.toString();
    }

    public static void serializeKey(Key key, String filePath) throws IOException {
        FileOutputStream fout = new FileOutputStream(filePath);
        serializeKey(key, fout);
        fout.close();
    }

    /**
     * Writes only the bytes from getEncoded, with no header or algorithm marker, so the reader
     * must already know the format.
     */
    public static void serializeKey(Key key, OutputStream os) throws IOException {
        os.write(key.getEncoded());
    }

    public static Key deserializeKey(String filePath) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
        FileInputStream fin = new FileInputStream(filePath);
        try {
            return deserializeKey(fin);
        } finally {
            fin.close();
        }
    }

    /**
     * Reads the stream to its end in 4096-byte chunks, then decodes the bytes as a PKCS#8 RSA
     * private key. A public key written by serializeKey, or a non-RSA key, ends in
     * InvalidKeySpecException.
     */
    public static Key deserializeKey(InputStream is) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ( (len = is.read(buf)) != -1 ) {
            data.write(buf, 0, len);
        }

        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(data.toByteArray());
        KeyFactory kf = KeyFactory.getInstance("RSA");
        PrivateKey pKey = kf.generatePrivate(keySpec);

        return pKey;
    }


    /**
     * Lists the algorithm and the encoding format; for example, a key read by deserializeKey gives
     * "Algorithm: RSA" and "Format: PKCS#8".
     */
    public static String getKeyDescription(Key key) {
            StringBuffer sb = new StringBuffer();
            sb.append("Algorithm: ");
            sb.append(key.getAlgorithm());
            sb.append("\n");
            sb.append("Format: ");
            sb.append(key.getFormat());
            sb.append("\n");

            return sb.toString();

    }

}
