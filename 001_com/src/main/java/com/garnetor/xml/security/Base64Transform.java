package com.garnetor.xml.security;

import com.garnetor.util.Base64;

import org.garnetor.xml.security.ReferencedData;
import org.garnetor.xml.security.SignatureException;
import org.garnetor.xml.security.Transform;

public class Base64Transform extends Transform {

  public Base64Transform() {
    super("http://www.w3.org/2000/09/xmldsig#base64");
  }

  /**
   * Implementation of the Base64 transform algorithm.
   * The bytes of the data are Base64 decoded.
   *
   * @param  data to be transformed
   * @return transformed content
   * @exception  SignatureException  if an error occurs
   */
  public ReferencedData transform(ReferencedData data) throws SignatureException {
    try {
      // Output is the Base64 decoding of the input bytes; any failure becomes a
      // SignatureException.
      return new ReferencedData(Base64.decode(data.getBytes()));
    }
    catch (Exception ex) {
      // A cause without a message adds nothing after the prefix; the cause is chained.
      throw new SignatureException("Error transforming Base64. " + (ex.getMessage() != null ? (ex.getMessage()) : ""), ex);
    }
  }

}
