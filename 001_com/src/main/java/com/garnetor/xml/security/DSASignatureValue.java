package com.garnetor.xml.security;

import com.garnetor.security.util.DssSig;
import com.garnetor.util.Base64;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.PrivateKey;

import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.xml.security.SignatureException;

public class DSASignatureValue extends SignatureValue {

  public DSASignatureValue() {
    // JCA algorithm name used when signing and verifying.
    signatureAlgorithmId = "SHA1withDSA";
  }

  /**
   * Gets the signature value of signature.
   * This value is calculated after the signature is performed on SignedInfo
   * element and constructed according to XmlDSig specs.
   *
   * @param  signedInfo signedInfo which have been signed
   * @param  privateKey  private key which will used in signing algorithm
   * @return the signature value of signature
   * @exception  SignatureException  if an error occurs
   */
  public String getSignatureValue(SignedInfo signedInfo, PrivateKey privateKey) throws SignatureException {
    try {

      // The JCA signature is an ASN.1 sequence of r and s, not the fixed-width form XMLDSig uses.
      byte[] bytesValue = getSignatureBytesValue(signedInfo, privateKey);

      //Convert signature from ASN1 (default) to plain format.
      DssSig dss = new DssSig(bytesValue);

      byte[] bytesR = dss.getR().toByteArray();
      byte[] bytesS = dss.getS().toByteArray();

      //the BigInteger.toByteArray() have various length depending
      //on the value of the integer. Normalize the lengths to 20 bytes.
      bytesR = truncateArray(bytesR);
      bytesS = truncateArray(bytesS);

      // XMLDSig value layout: r in bytes 0 to 19, s in bytes 20 to 39.
      byte[] xmlBytesValue = new byte[40];
      System.arraycopy(bytesR, 0, xmlBytesValue, 0, 20);
      System.arraycopy(bytesS, 0, xmlBytesValue, 20, 20);

      byte[] signedValueArr64 = Base64.encode(xmlBytesValue, false);

      return new String(signedValueArr64, "UTF-8");
    }
    catch (Exception ex) {
      throw new SignatureException("Error creating DSASignatureValue. " + (ex.getMessage() != null ? (ex.getMessage()) : ""), ex);
    }
  }

  /**
   * Normalize the length of the array to 20 bytes.
   * Longer arrays keep their last 20 bytes, shorter ones are left padded with zeros.
   *
   * @param  array  array of bytes
   * @return array of 20 bytes
   */
  private byte[] truncateArray(byte[] array) {
    byte[] ret = new byte[20];
    //fill with 0s
    for (int i = 0; i < 20; i++) {
      ret[i] = (byte)0;
    }
    // Dropping leading bytes loses nothing only when they are sign zeros; r and s must fit in 160
    // bits.
    if (array.length > 20) {
      System.arraycopy(array, array.length - 20, ret, 0, 20);
    }
    else {
      System.arraycopy(array, 0, ret, 20 - array.length, array.length);
    }
    return ret;
  }

  /**
   * Expects array of 40 bytes - 20 bytes representing R and
   * 20 bytes representing S as specified in XmlDSig. This method converts the
   * bytes into ASN1 bytes, so that they can be used as a signature in JCE
   * to check the correctness of the signature.
   * @param  signatureValue  Base64 encoded signature value
   * @return signature bytes in ASN.1 format
   * @exception  SignatureException  if an error occurs
   */
  protected byte[] getSignatureBytes(String signatureValue) throws SignatureException {
    try {
      byte[] rsbytes = Base64.decode(signatureValue.getBytes("UTF-8"));

      // Only the 40-byte r-and-s layout is accepted.
      if (rsbytes.length != 40) {
        throw new SignatureException("Incorrect signature value.");
      }

      // A 21st leading zero byte keeps each value non-negative, e.g. a first byte 0x80 would
      // otherwise read as negative.
      byte[] rbytes = new byte[21];
      byte[] sbytes = new byte[21];

      rbytes[0] = (byte)0;
      sbytes[0] = (byte)0;

      System.arraycopy(rsbytes, 0, rbytes, 1, 20);
      System.arraycopy(rsbytes, 20, sbytes, 1, 20);

      DssSig dss = new DssSig(new BigInteger(rbytes), new BigInteger(sbytes));

      // Re-encoded as ASN.1 so JCE can verify it.
      byte[] asn1Bytes = dss.encode();
      return asn1Bytes;
    }
    catch (UnsupportedEncodingException uee) {
      //UTF-8 is always supported
      throw new RuntimeWrappedException(uee);
    }
  }

}
