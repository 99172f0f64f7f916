package com.garnetor.xml.security;

import org.garnetor.xml.TokenizerResolver;
import org.garnetor.xml.security.ReferencedData;
import org.garnetor.xml.security.SignatureException;
import org.garnetor.xml.security.Transform;

public class C14nExcTransform extends Transform {
  public C14nExcTransform() {
    super("http://www.w3.org/2001/10/xml-exc-c14n#");
  }

  /**
   * Implementation of the C14n Exc algorithm.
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
      byte[] transformed = TokenizerResolver.toC14nExcCanonicalForm(data.getTokenizer(), null);
      return new ReferencedData(transformed);
    }
    catch (Exception ex) {
      // A cause without a message leaves just the prefix; the cause is chained.
      throw new SignatureException("Error canonicalization. " + (ex.getMessage() != null ? (ex.getMessage()) : ""), ex);
    }
  }

}
