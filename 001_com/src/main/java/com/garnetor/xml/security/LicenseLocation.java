/*
 * A KeyContent that points to key material held elsewhere. construct(Tokenizer) reads a URI from
 * the element text and resolves it through UriResolver against a default document taken from
 * contentData. It then parses the target as either a KeyInfo or a binary license, depending on its
 * name and namespace. Public keys and certificates are delegated to whichever of keyInfo or
 * binaryLicense was built. The canonical form writes the URI from contentData, not from parsed
 * state, so both construct and toCanonicalXMLString read contentData.
 */
package com.garnetor.xml.security;

import java.security.PublicKey;
import java.security.cert.Certificate;

import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.security.CertificateContent;
import org.garnetor.xml.security.KeyContent;
import org.garnetor.xml.security.SignatureException;

public class LicenseLocation extends KeyContent implements CertificateContent {
    public static final int LICENSE_UNKNOWN = -1;
    public static final int LICENSE_KEYINFO = 0;
    public static final int LICENSE_BINARY = 1;
    /**
     * Stays LICENSE_UNKNOWN until construct runs, and also when the resolved element matches
     * neither type; no key or certificates are then available.
     */
    private int licenseType = LICENSE_UNKNOWN;
    private BinaryLicense binaryLicense = null;
    private KeyInfo keyInfo = null;

    public LicenseLocation() {
        qname = KeyContent.LICENSE_LOCATION_KEYCONTENT;
    }

    public KeyContent newInstance() {
        return new LicenseLocation();
    }

    /**
     * Building from a key or certificate does nothing, so an instance made that way has no license
     * type.
     */
    public void construct(Object obj) throws SignatureException {
        //ignore, there is no sensible Object to create this
    }

    public String toCanonicalXMLString(String signaturePrefix) throws SignatureException {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append("<wssec:licenseLocation xmlns:wssec=\"http://schemas.xmlsoap.org/ws/2001/10/security\">");
        // The URI comes from content data, because the URI read in construct is not stored.
        String licenseLocationUri = (String) contentData.get("LICENSE_LOCATION_URI");

        sbuf.append(licenseLocationUri);
        sbuf.append("</wssec:licenseLocation>");

        return sbuf.toString();
    }

    private int getLicenseType(Tokenizer licenseTokenizer) throws SignatureException {
        try {
            // Both the local name and the namespace must match; e.g. a KeyInfo element in another
            // namespace gives LICENSE_UNKNOWN.
            if (licenseTokenizer.getLocalName().equals("binaryLicense") &&
                    "http://schemas.xmlsoap.org/ws/2001/10/license".equals(licenseTokenizer.getNamespace())) {

                return LICENSE_BINARY;
            } else if (licenseTokenizer.getLocalName().equals("KeyInfo") &&
                    "http://www.w3.org/2000/09/xmldsig#".equals(licenseTokenizer.getNamespace())) {

                return LICENSE_KEYINFO;
            } else {
                return LICENSE_UNKNOWN;
            }
        } catch (Exception ex) {
            throw new SignatureException("Error getting LicenseType. " + (ex.getMessage() != null ? ex.getMessage() : ""), ex);
        }
    }

    public void construct(Tokenizer tokenizer) throws SignatureException {
        try {
            tokenizer.next();
            String uri = tokenizer.readContent();
            tokenizer.next();

            Tokenizer d = (Tokenizer) contentData.get(
                    "LICENSE_LOCATION_DEFFAULT_DOCUMENT"
            );

            Tokenizer licenseTokenizer = UriResolver.resolve(uri, d);

            licenseType = getLicenseType(licenseTokenizer);

            if (licenseType == LICENSE_KEYINFO) {
                // The same contentData becomes the nested parser's keyContentsMap.
                keyInfo = new KeyInfo(licenseTokenizer, contentData);
            }

            if (licenseType == LICENSE_BINARY) {
                binaryLicense = new BinaryLicense(licenseTokenizer, contentData);
            }

        } catch (Exception ex) {
            throw new SignatureException("Error creating LicenseLocation. " + (ex.getMessage() != null ? ex.getMessage() : ""), ex);
        }
    }

    public PublicKey getPublicKey() throws SignatureException {
        if (keyInfo != null) {
            return keyInfo.getPublicKey();
        }
        if (binaryLicense != null) {
            return binaryLicense.getPublicKey();
        }
        // Reached when construct built neither a KeyInfo nor a binary license.
        throw new SignatureException("cannot generate key from licenseLocation");
    }

    public Certificate[] getCertificates() {
        if (licenseType == LICENSE_KEYINFO) {
            if (keyInfo != null) {
                return keyInfo.getCertificates();
            } else {
                return null;
            }
        } else if (licenseType == LICENSE_BINARY) {
            if (binaryLicense != null) {
                return binaryLicense.getCertificates();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

}
