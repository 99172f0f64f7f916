package com.garnetor.xml.security;

import java.io.IOException;
import java.util.Stack;

import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xml.TokenizerResolver;
import org.garnetor.xml.security.ReferencedData;
import org.garnetor.xml.security.SignatureException;
import org.garnetor.xml.security.Transform;

public class EnvelopedTransform extends Transform {
  public EnvelopedTransform() {
    super("http://www.w3.org/2000/09/xmldsig#enveloped-signature");
  }

  /**
   * Implementation of the EnvelopedSignature algorithm.
   * Every signature element is removed from data before the signature or verification
   * is performed.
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
      Tokenizer source = data.getTokenizer();
      // true: the first start token is canonicalized with its ancestors' prefixes.
      byte[] bytesData = EnvelopedTransformResolver.toCanonicalForm(source, true);

      return new ReferencedData(bytesData);
    }
    catch (SignatureException e) {
      // Rethrown as it is so it is not wrapped a second time.
      throw e;
    }
    catch (Exception ex) {
      throw new SignatureException("transformation error " + (ex.getMessage() == null ? "" : ex.getMessage()), ex);
    }

  }

  //the same as superclass transform utilities resolver, with added method (jumpOverSig, which jumps over signatures)
  private static class EnvelopedTransformResolver extends TokenizerResolver {
    /**
     * Resolves the tokenized content and transform it to canonical XML representation.
     * The resolved tokenized content is changed after the resolution.
     * @param source the tokenized content to be resolved
     * @param addAncestorPrefix indicates whether the first start token is
     * canonicalized with its ancestors' prefixes.
     * @return the canonical XML as bytes
     * @exception TokenizerException if the source is not in a start token or content state
     * @exception IOException if reading fails
     */
    static public byte[] toCanonicalForm(Tokenizer source, boolean addAncestorPrefix) throws TokenizerException, IOException {
      byte state;
      String xmlString = "";
      Token token = new Token();

      state = source.currentState();

      if ((state != Tokenizer.START_TOKEN) && (state != Tokenizer.CONTENT)) {
        throw new TokenizerException("Source must be in START_TOKEN or CONTENT state");
      }

      //here we not only keep the registered namespaces of the current processed token
      //but also of its prefixed parents, such that the parents shadowed
      //namespaces are preserved
      PrefixesStack registeredPrefixes = new PrefixesStack();
      //here we keep names of the open XML tokens that are not processed
      //completely - these are used for correct processing of the ending tokens
      Stack tokenNames = new Stack();
      // A Signature at the starting position is skipped before any output.
      state = jumpOverSig(source);
      // Only the first start token gets ancestor prefixes; later ones pass false.
      if (addAncestorPrefix && (state == Tokenizer.START_TOKEN)) {
        source.readToken(token);
        xmlString += engineCanonicalizeStartToken(source, token, registeredPrefixes, tokenNames, true);
        state = source.next();
        state = jumpOverSig(source);
      }
      while (state != Tokenizer.END_DOCUMENT) {
        switch (state) {
          case Tokenizer.START_TOKEN:
            source.readToken(token);
            xmlString += engineCanonicalizeStartToken(source, token, registeredPrefixes, tokenNames, false);
            break;
          case Tokenizer.END_TOKEN:
            //here just append the closing element
            //example: if the next closing token is </BookStore> the output will be </BookStore>.
            String tokenName = (String)tokenNames.pop();
            xmlString += "</" + tokenName + ">";
            registeredPrefixes.unregisterPrefixes();
            break;
          case Tokenizer.CONTENT:
            xmlString += normalizeText(source.readContent());
            break;
        }
        state = source.next();
        // Called after every step, so XMLDSig Signature elements anywhere in the subtree are left
        // out of the output.
        state = jumpOverSig(source);
      }
      return xmlString.getBytes("UTF-8");
    }

    /**
     * Skips only elements named Signature in the XMLDSig namespace; a Signature in any other
     * namespace is kept. Returns the state reached after skipping.
     */
    private static byte jumpOverSig(Tokenizer source) throws TokenizerException, IOException {
      if (source.currentState() != Tokenizer.START_TOKEN) return source.currentState();
      boolean sig = false;
      if (source.getLocalName().equals("Signature")) {
        String ns = source.getNamespace();
        if (ns != null && ns.equals("http://www.w3.org/2000/09/xmldsig#")) {
          sig = true;
          // Depth sits in a one-element array so the helper can update it in place.
          int[] depth = new int[] {0};
          while (depth[0] >= 0) {
            TokenizerUtil.tokenizerNext(source, depth);
            if (depth[0] == 0 && source.currentState() == Tokenizer.END_TOKEN) {
              //here we are on the closing </Signature>
              source.next(); //steps over the closing </Signature>
              break;
            }
          }
        }
      }
      // Recursion skips a Signature that directly follows another; each adjacent one adds a call
      // level.
      if (sig) {
        // jump over rest of signatures
        jumpOverSig(source);
      }
      return source.currentState();
    }

  }
}
