package com.garnetor.xml.security;

import org.garnetor.xml.TokenizerResolver;
import org.garnetor.xml.security.ReferencedData;
import org.garnetor.xml.security.SignatureException;
import org.garnetor.xml.security.Transform;

public class C14nTransform extends Transform {
  public C14nTransform() {
    super("http://www.w3.org/TR/2001/REC-xml-c14n-20010315");
  }

  /**
   * Implementation of the C14n algorithm.
   * Resolution of the transform SHOULD always start with
   * non document type token (e.g. when called from ReferencedData like
   * TokenizerReferencedData).
   *
   * @param  data to be transformed
   * @return transformed content
   * @exception  SignatureException  if an error occurs
   */
  public ReferencedData transform(ReferencedData data) throws SignatureException {
    try {
      // The result is raw bytes, so any following transform receives byte data rather than a
      // tokenizer.
      byte[] transformed = TokenizerResolver.toCanonicalForm(data.getTokenizer(), true);
      return new ReferencedData(transformed);
    }
    catch (Exception ex) {
      // A cause without a message leaves just the prefix; the cause is chained.
      throw new SignatureException("Error canonicalization. " + (ex.getMessage() != null ? (ex.getMessage()) : ""), ex);
    }
  }

}
