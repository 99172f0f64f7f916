/*
 * Represents an RSA public key as its modulus and exponent. The pair is filled either from an
 * RSAPublicKey or by parsing an RSAKeyValue element whose Modulus and Exponent children carry
 * Base64 text. Parsing goes through TokenizerUtil, which calls constructElement for each child.
 * toCanonicalXMLString writes the pair back as a KeyValue/RSAKeyValue fragment, and getPublicKey
 * rebuilds it into a JCA key.
 */
package com.garnetor.xml.security;

import com.garnetor.util.Base64;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.security.KeyContent;
import org.garnetor.xml.security.KeyValueContent;
import org.garnetor.xml.security.SignatureException;

/**
 * <p/>
 * RSAKeyContent defines the assertion of a RSAKeyValue that MUST contain the basic
 * RSA public key information
 */

public class RSAKeyContent extends KeyValueContent implements TokenizerProcessor {

    /**
     * Non-negative magnitude; null until parsed or taken from a key.
     */
    private BigInteger modulus;
    private BigInteger exponent;

    public RSAKeyContent() {
        qname = RSA_KEYCONTENT;
    }

    /*
  <ds:RSAKeyValue>
      <ds:Modulus>xA7SEU+e0yQH5r...kDLuLJqES8ao/T</ds:Modulus>
      <ds:Exponent>(D3 D7 53)H</ds:Exponent>
  </ds:RSAKeyValue>
     */
    public void construct(Tokenizer tokenizedKeyContent) throws SignatureException {
        TokenizerUtil.constructChildrenElements(this, tokenizedKeyContent);
    }


    public boolean constructElement(Tokenizer tokenizer)
            throws SignatureException {

        try {
            String localName = tokenizer.getLocalName();
            if (localName.equals("Modulus")) {
                tokenizer.next(); //move forward
                String strModulus = tokenizer.readContent();
                // Signum 1 reads the decoded bytes as an unsigned big-endian magnitude, so a
                // leading byte of 0x80 or more does not make the value negative.
                modulus = new BigInteger(1, Base64.decode(strModulus.getBytes("UTF-8")));

                tokenizer.next(); //move to the end </Modulus
                return true; //Modulus

            } else if (localName.equals("Exponent")) {
                tokenizer.next();
                String strExponent = tokenizer.readContent();
                exponent = new BigInteger(1, Base64.decode(strExponent.getBytes("UTF-8")));

                tokenizer.next(); //move to the end </Exponent
                return true;
            } else {
                // Other children are left unhandled, and the fields are unchanged.
                return false; //not known, just ignore it
            }
        } catch (Exception ex) {
            throw new SignatureException(
                    "Error creating RSAKezValue. "
                            + (ex.getMessage() != null ? ex.getMessage() : ""),
                    ex);
        }

    }

    public void construct(Object pk) throws SignatureException {
        // Rejects anything but an RSAPublicKey, including a certificate; a null argument reaches
        // pk.getClass() and throws NullPointerException instead.
        if (!(pk instanceof RSAPublicKey)) {
            throw new SignatureException("cannot construct RSAKeyContent with a given type of PublicKey: " + pk.getClass().getName());
        }
        RSAPublicKey rsapk = (RSAPublicKey) pk;
        modulus = rsapk.getModulus();
        exponent = rsapk.getPublicExponent();
    }

    public String toCanonicalXMLString(String signaturePrefix) throws SignatureException {
        /**
         * <ds:KeyValue>
         * <ds:RSAKeyValue>
         * <ds:Modulus>xA7SEU+e0yQH5r...kDLuLJqES8ao/T</ds:Modulus>
         * <ds:Exponent>(D3 D7 53)H</ds:Exponent>
         * </ds:RSAKeyValue>
         * </ds:KeyValue>

         */
        try {
            byte[] encodedByteArray = null;
            StringBuffer sbuf = new StringBuffer();
            String startTag = "", endTag = "";
            // For example, prefix ds gives <ds:Modulus>, and an empty prefix gives bare tags.
            if (!signaturePrefix.equals("")) {
                startTag = "<" + signaturePrefix + ":";
                endTag = "</" + signaturePrefix + ":";
            } else {
                startTag = "<";
                endTag = "</";
            }

            sbuf.append(startTag).append("KeyValue>\n");
            sbuf.append(startTag).append("RSAKeyValue>\n");
            // A missing value simply omits its child element.
            if (this.modulus != null) {
                sbuf.append(startTag).append("Modulus>");
                //base64 encode modulus
                encodedByteArray = Base64.encode(unsignedBytes(modulus), false);
                sbuf.append(new String(encodedByteArray, "UTF-8"));
                sbuf.append(endTag).append("Modulus>\n");

            }
            if (this.exponent != null) {
                sbuf.append(startTag).append("Exponent>");

                //base64 encode exponent
                encodedByteArray = Base64.encode(exponent.toByteArray(), false);
                sbuf.append(new String(encodedByteArray, "UTF-8"));
                sbuf.append(endTag).append("Exponent>\n");

            }
            sbuf.append(endTag).append("RSAKeyValue>\n");
            sbuf.append(endTag).append("KeyValue>");

            return sbuf.toString();
        } catch (Exception ex) {
            throw new SignatureException("Error creating RSAKeyValue. " + (ex.getMessage() != null ? ex.getMessage() : ""), ex);
        }

    }

    public PublicKey getPublicKey() throws SignatureException {
        try {
            // Builds a fresh key through the RSA KeyFactory on each call, and any JCA error is
            // wrapped.
            KeyFactory factory = KeyFactory.getInstance("RSA");

            RSAPublicKeySpec keyspec = new RSAPublicKeySpec(modulus, exponent);
            PublicKey pk = factory.generatePublic(keyspec);

            return pk;

        } catch (Exception ex) {
            throw new SignatureException("Error creating RSAPublicKey. " + (ex.getMessage() != null ? ex.getMessage() : ""), ex);
        }
    }


    /**
     * For example, a top byte of 0xC1 makes toByteArray prepend 0x00, and that byte is removed
     * here. Single-byte arrays, zero included, are returned as is.
     */
    private static byte[] unsignedBytes(BigInteger value) {
        byte[] bytes = value.toByteArray();
        if (bytes.length > 1 && bytes[0] == 0) {
            byte[] trimmed = new byte[bytes.length - 1];
            System.arraycopy(bytes, 1, trimmed, 0, trimmed.length);
            return trimmed;
        }
        return bytes;
    }

    public KeyContent newInstance() {
        return new RSAKeyContent();
    }
}
