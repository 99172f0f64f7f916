package com.garnetor.xml.security;

import com.garnetor.debug.Category;
import com.garnetor.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

import javax.crypto.SecretKey;

import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.xml.security.SignatureException;

/**
 * This is a helper class to the Signature class.
 * <p>
 * This class represents the implementation for the first seep
 * of creation of a XML signature. The generation of the SignatureValue
 */
public class SignatureValue {

    protected String signatureAlgorithmId = null;
    private final static Category log = Category.getCategory(
        "com.garnetor.xml.security.SignatureValue");
    /**
     * Factory method for singatureValue
     * @param   signatureAlgorithm java.lang.String
     */
    public static SignatureValue getInstance(String signatureAlgorithm) throws SignatureException {

        if (signatureAlgorithm.equals("http://www.w3.org/2000/09/xmldsig#dsa-sha1")) {
            return new DSASignatureValue();
        } else if (signatureAlgorithm.equals("http://www.w3.org/2000/09/xmldsig#rsa-sha1")) {
            return new RSASignatureValue();
        } else if (signatureAlgorithm.equals("http://www.w3.org/2000/09/xmldsig#hmac-sha1")) {
            return new HmacSignatureValue();
        } else {
            throw new SignatureException(
                "Error during getSignatureValue. This signature algorithm not implemented");
        }
    }

    /**
     * Gets a Base64 encoded String with the value of the signature assertion
     * @param signedInfo org.garnetor.xml.security.SignedInfo
     * @param privateKey java.security.PrivateKey
     * @return String
     */
    public String getSignatureValue(SignedInfo signedInfo, PrivateKey privateKey)
        throws SignatureException {

        byte[] bytesValue = getSignatureBytesValue(signedInfo, privateKey);
        byte[] signedValueArr64 = com.garnetor.util.Base64.encode(bytesValue, false);
        try {
            return new String(signedValueArr64, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeWrappedException(ex);
        }
    }

     /**
     * Gets a Base64 encoded String with the value of the signature assertion
     * @param signedInfo org.garnetor.xml.security.SignedInfo
     * @param secretKey javax.crypto.SecretKey
     * @return String
     */
    public String getSignatureValue(SignedInfo signedInfo, SecretKey secretKey) throws SignatureException {

      throw new SignatureException("This method should be implemented by extended class.");
    }


    protected byte[] getSignatureBytesValue(SignedInfo signedInfo, PrivateKey privateKey)
            throws SignatureException {
      try {
        Signature signature = Signature.getInstance(
            signatureAlgorithmId);

        signature.initSign(privateKey);

        byte[] signedInfoArr = signedInfo.getBytes();

        signature.update(signedInfoArr);
        return signature.sign();
      } catch (Exception ex) {
        throw new SignatureException("Error creating SignatureValue. " +
          ( (ex.getMessage() != null) ? ex.getMessage() : ""), ex);
      }
    }

    /**
     * Verifies the signature value with the public key of the key info.
     */
    public boolean verify(SignedInfo signedInfo, KeyInfo keyInfo,
                          String signatureValue) {

        try {
          PublicKey publicKey = keyInfo.getPublicKey();

          Signature signature = Signature.getInstance(
              signatureAlgorithmId);

          signature.initVerify(publicKey);

          byte[] toVerify = signedInfo.getBytes();
          signature.update(toVerify);

          return signature.verify(getSignatureBytes(signatureValue));
      } catch (Exception ex) {

          log.error("error during check signature value", ex);
          return false;
      }
    }

    /**
     * Verifies the signature value with the secret key.
     */
    public boolean verify(SignedInfo signedInfo, SecretKey secretKey, String signatureValue) {

      try {
        String realSignatureValue = getSignatureValue(signedInfo, secretKey);

        if (MessageDigest.isEqual(realSignatureValue.getBytes("UTF-8"),
            signatureValue.getBytes("UTF-8"))) {
          return true;
        } else {
          return false;
        }
      } catch (Exception ex) {
          log.error("error during check signature value", ex);
          return false;
      }
    }

    protected byte[] getSignatureBytes(String signatureValue) throws SignatureException {

        try {
            return Base64.decode(signatureValue.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeWrappedException(ex);
        }
    }


}
