package com.garnetor.xml.security;

import com.garnetor.security.util.CertUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Map;

import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.security.SignatureException;

/**
 * Holds the X.509 certificate from a wslic:BinaryLicense element; construction fails unless the
 * certificate is trusted or the check is disabled.
 */
public class BinaryLicense {

  // the certificate carried by the license
  private X509Certificate certificate = null;

  // optional content data, may disable the trusted certificate check
  Map contentData = null;

  // constructor
  // the tokenizer object must point to <wslc:BinaryLicense> element
  public BinaryLicense(Tokenizer tokenizer, Map contentData) throws SignatureException {
    try {
      Token token = new Token();
      // step 1 - must be <wslc:BinaryLicense> (not serialized further)
      tokenizer.readToken(token);

      // step 2 - detect type of binary license
      // <wslic:BinaryLicense valueType="wslic:x509v3">....</wslic:BinaryLicense>
      // accept such types only
      String valueType = token.getAttributeValue("http://schemas.xmlsoap.org/ws/2001/10/license", "valueType");
      // Without a valueType attribute the license type cannot be told, so it is rejected.
      if (valueType == null) {
        throw new SignatureException("ValueType of the BinaryLicense is unknown");
      }
      // Compared as literal text, prefix included, so only the exact value "wslic:x509v3" is
      // accepted.
      if (!valueType.equals("wslic:x509v3")) {
        throw new SignatureException("This type of BinaryLicense is not implemented.");
      }
      tokenizer.next(); // content should follow
      String content = tokenizer.readContent();

      // The element text is the Base64 body only; PEM armor is added so CertificateFactory can
      // parse it as text.
      String wrappedContent = "-----BEGIN CERTIFICATE-----\n" + content + "\n-----END CERTIFICATE-----\n";
      InputStream stream = new ByteArrayInputStream(wrappedContent.getBytes("UTF-8"));
      CertificateFactory factory = CertificateFactory.getInstance("X.509");
      certificate = (X509Certificate)factory.generateCertificate(stream);
      // step 3 - step over the closing </wslc:BinaryLicense>
      tokenizer.next();

      this.contentData = contentData;
      // step 4 - check whether the certificate is trusted

      if (this.contentData != null) {
        String doNotCheckCertificate = (String)contentData.get("NO_CHECK_TRUSTED_CERTIFICATE");
        // Only the exact string "true" skips the trust check; a missing key or any other value
        // keeps it.
        if (doNotCheckCertificate != null && doNotCheckCertificate.equals("true")) {
          //do not check the certificate
          return;
        }
      }

      // verify the certificate
      boolean ret = CertUtil.IsCertTrusted(certificate);

      // The certificate is parsed and kept, but an untrusted one still fails construction.
      if (!ret) {
        throw new SignatureException("Certificate is not trusted.");
      }
    }
    catch (Exception ex) {
      // Every failure, including the SignatureExceptions above, is rewrapped with this prefix.
      throw new SignatureException("Error creating BinaryLicense. " + (ex.getMessage() != null ? (ex.getMessage()) : ""), ex);
    }
  }


  public PublicKey getPublicKey() throws SignatureException {
    // certificate is set whenever the constructor returned normally.
    return certificate.getPublicKey();
  }

  public Certificate[] getCertificates() {
    // Always a single-element array holding the license certificate.
    return new Certificate[]{certificate};
  }

}
