package com.garnetor.xml.security;

import com.garnetor.util.Base64;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAPublicKeySpec;

import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.security.KeyContent;
import org.garnetor.xml.security.KeyValueContent;
import org.garnetor.xml.security.SignatureException;

/**
 * Implementation of DSAKeyValue content type holding the DSA key.
 */
public class DSAKeyContent extends KeyValueContent implements TokenizerProcessor {

  /**
   * P, Q and G are the domain parameters and Y the public value; each stays null until set by one
   * of the construct methods.
   */
  private BigInteger P;

  private BigInteger Q;

  private BigInteger G;

  private BigInteger Y;

  public DSAKeyContent() {
    qname = DSA_KEYCONTENT;
  }

  /**
   * Constructs the key content from its tokenized form.
   *
   * @param  tokenizedKeyContent  tokenized content to be parsed
   * @exception  SignatureException  if an error occurs
   */
  public void construct(Tokenizer tokenizedKeyContent) throws SignatureException {

    TokenizerUtil.constructChildrenElements(this, tokenizedKeyContent);

  }


  /**
   * Constructs the key content from a DSA public key.
   *
   * @param  keyData  the DSAPublicKey
   * @exception  SignatureException  if the key is not a DSAPublicKey
   */
  public void construct(Object keyData) throws SignatureException {

    // null is also rejected, since instanceof is false for null.
    if (!(keyData instanceof DSAPublicKey)) {
      throw new SignatureException("the given key is not DSAPublicKey");
    }
    DSAPublicKey dsaPublicKey = (DSAPublicKey)keyData;

    // All four values are replaced, so values parsed earlier are discarded.
    P = dsaPublicKey.getParams().getP();
    Q = dsaPublicKey.getParams().getQ();
    G = dsaPublicKey.getParams().getG();
    Y = dsaPublicKey.getY();
  }

  /**
   * Parses one child element of the DSAKeyValue element.
   * The method is invoked for each child token; "P", "Q", "G" and "Y"
   * are expected to be base64 encoded content.
   *
   * @param  tokenizer  contains the tokens to be parsed
   * @return boolean - false if the token name is irrelevant
   * @exception  SignatureException  if an error occurs
   */
  public boolean constructElement(Tokenizer tokenizer) throws SignatureException {

    try {
      String name = tokenizer.getLocalName();

      if (name.equals("P")) {
        // Steps from the start tag to its text; the next() after the read steps past the end tag.
        // Every branch keeps this order.
        tokenizer.next();
        String PStr = tokenizer.readContent();//base64 encoded

        // Signum 1 reads the bytes as an unsigned magnitude, so {0x80} gives 128, not -128.
        P = new BigInteger(1, Base64.decode(PStr.getBytes("UTF-8")));

        tokenizer.next();
      }
      else if (name.equals("Q")) {
        tokenizer.next();
        String QStr = tokenizer.readContent();//base64 encoded

        Q = new BigInteger(1, Base64.decode(QStr.getBytes("UTF-8")));

        tokenizer.next();
      }
      else if (name.equals("G")) {
        tokenizer.next();
        String GStr = tokenizer.readContent();//base64 encoded

         G = new BigInteger(1, Base64.decode(GStr.getBytes("UTF-8")));

        tokenizer.next();
      }
      else if (name.equals("Y")) {
        tokenizer.next();
        String YStr = tokenizer.readContent();//base64 encoded

        Y = new BigInteger(1, Base64.decode(YStr.getBytes("UTF-8")));

        tokenizer.next();
      }
      else {
        // Unknown children return false without moving the tokenizer.
        return false;
      }
      return true;
    }
    catch (Exception ex) {
      throw new SignatureException("Error creating DSAKezValue. " + (ex.getMessage() != null ? (ex.getMessage()) : ""), ex);
    }
  }


  /**
   * Returns the canonical XML String representation of
   * the DSAKeyValue element.
   *
   * @return the canonical XML representation as String to be signed
   * @exception  SignatureException  if an error occurs
   */
  public String toCanonicalXMLString(String signaturePrefix) throws SignatureException {
    try {
      byte[] encodedByteArray = null;
      StringBuffer sb = new StringBuffer();

      String startTag = "";
      String endTag = "";
      // An empty prefix gives plain tags, e.g. "<KeyValue>"; "ds" gives "<ds:KeyValue>". A null
      // prefix fails and is wrapped below.
      if (!signaturePrefix.equals("")) {
        startTag = "<" + signaturePrefix + ":";
        endTag = "</" + signaturePrefix + ":";
      } else {
        startTag = "<";
        endTag = "</";
      }

      sb.append(startTag).append("KeyValue>\n");
      sb.append(startTag).append("DSAKeyValue>\n");


      // Absent values are omitted, so a partly parsed key yields a partial element.
      if (P != null) {
        sb.append(startTag).append("P>");
        // toByteArray is two's complement, so 128 encodes as {0x00, 0x80}; the signum-1 parse
        // reads it back unchanged.
        encodedByteArray = Base64.encode(P.toByteArray(), false);
        sb.append(new String(encodedByteArray, "UTF-8"));
        sb.append(endTag).append("P>\n");
      }

      if (Q != null) {
        sb.append(startTag).append("Q>");
        encodedByteArray = Base64.encode(Q.toByteArray(), false);
        sb.append(new String(encodedByteArray, "UTF-8"));
        sb.append(endTag).append("Q>\n");
      }

      if (G != null) {
        sb.append(startTag).append("G>");
        encodedByteArray = Base64.encode(G.toByteArray(), false);
        sb.append(new String(encodedByteArray, "UTF-8"));
        sb.append(endTag).append("G>\n");
      }


      if (Y != null) {
        sb.append(startTag).append("Y>");
        encodedByteArray = Base64.encode(Y.toByteArray(), false);
        sb.append(new String(encodedByteArray, "UTF-8"));
        sb.append(endTag).append("Y>\n");
      }

      sb.append(endTag).append("DSAKeyValue>\n");
      // No newline follows the last closing tag; the string is signed, so any change to its layout
      // changes the signature.
      sb.append(endTag).append("KeyValue>");

      return sb.toString();
    }
    catch (Exception ex) {
      throw new SignatureException("Error creating DSAKezValue. " + (ex.getMessage() != null ? (ex.getMessage()) : ""), ex);
    }
  }


  /**
   * Returns  PublicKey value of the element
   *
   * @return the public key
   * @exception  SignatureException  if an error occurs
   */
  public PublicKey getPublicKey() throws SignatureException{
    try {
      // The spec takes y first (y, p, q, g), unlike the field order. A missing value makes key
      // generation fail, wrapped below.
      DSAPublicKeySpec pkspec = new DSAPublicKeySpec(Y, P, Q, G);
      KeyFactory dsaFactory = KeyFactory.getInstance("DSA");
      PublicKey pk = dsaFactory.generatePublic(pkspec);
      return pk;
    }
    catch  (Exception ex){
      throw new SignatureException("Error getPublicKey DSAKeyValue. " + (ex.getMessage() != null ? (ex.getMessage()) : ""), ex);
    }
  }

  public KeyContent newInstance() {
    return new DSAKeyContent();
  }

}
