/*
 * Creates and checks XML signatures over tokenized XML. Creation runs in a fixed order: initCreate
 * records the keys and picks a default signature method from the key type, and createSignedInfo
 * wraps the source in a single Reference with the configured transforms. Then createKeyInfo builds
 * the key information (skipped for secret keys), createSignatureValue signs the SignedInfo, and
 * toCanonicalXMLString emits the Signature element, which is returned as a new tokenizer.
 * Verification parses a Signature element through constructElement, checks SignedInfo against the
 * data source, then checks the signature value with the secret key or with KeyInfo. Instance
 * fields carry state between these steps and remain set for later calls.
 */
package com.garnetor.xml.security;

import com.garnetor.xml.ReaderTokenizer;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.xml.namespace.QName;

import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.security.KeyContentFactory;
import org.garnetor.xml.security.ReferencedData;
import org.garnetor.xml.security.SignatureCreator;
import org.garnetor.xml.security.SignatureException;
import org.garnetor.xml.security.SignatureVerifier;
import org.garnetor.xml.security.Transform;

/**
 * Signature class represents services for creation and verification
 * of XML Signatures.
 * <p>
 * Works together with other classes such as SignedInfo, Transform, Reference,
 * SignatureValue, KeyInfo
 * <p>
 */
public class SignatureImpl
        extends SignatureBase
        implements SignatureCreator, SignatureVerifier {

    private SignedInfo signedInfo;
    private KeyInfo keyInfo;

    /**
     * Algorithm identifiers added through addTransformAlgorithm. They become Transform objects, in
     * the order added, when SignedInfo is built.
     */
    private Vector transformAlgorithms = new Vector();
    private String digestMethod = "http://www.w3.org/2000/09/xmldsig#sha1";

    /**
     * Default canonicalization method until setCanonicalizationMethod replaces it.
     */
    private String canonicalizationMethod = "http://www.w3.org/TR/2001/REC-xml-c14n-20010315";
    /**
     * Left null so that initCreate picks a method from the key type.
     */
    private String signatureMethod = null;
    private PrivateKey privateKey = null;
    private PublicKey publicKey = null;
    private SecretKey secretKey = null;
    private X509Certificate certificate = null;
    private String referenceURI = null;
    /**
     * Key content data keyed by element name, passed to KeyInfo both when building and when
     * parsing.
     */
    private Map keyContents = new java.util.HashMap();
    private String keyName = null;

    /**
     * Base64 signature text: computed by createSignatureValue when signing, read from the
     * SignatureValue element when verifying.
     */
    private String signatureValue = null;

    /**
     * referenced dataSource
     */
    private ReferencedData dataSource = null;
    /**
     * a prefix to be added before XML elements
     * empty or a letter followed by character :
     * ex : d
     */
    private String prefix = "";
    /**
     * Namespace bindings of enclosing elements, passed to SignedInfo. Keys are prefixes, so a
     * repeated prefix keeps the last value.
     */
    private Map ancestorNamespaces = new HashMap();
    /**
     * Shared by all instances. It lets initSignature register its entries only once per class
     * loading, even when called again directly.
     */
    private static boolean initialized = false;

    static {
       // Registers transforms and key content types before any instance is used, because
       // Transform.getInstance looks them up by algorithm identifier.
       initSignature();
    }

    /**
     * Maps four transform identifiers (inclusive and exclusive canonicalization, Base64, enveloped
     * signature) to implementations and registers four key content types with KeyContentFactory.
     */
    public static void initSignature() {
      if (initialized) {
        return;
      }
      Transform.addTransform("http://www.w3.org/TR/2001/REC-xml-c14n-20010315",
                             new C14nTransform());
      Transform.addTransform("http://www.w3.org/2000/09/xmldsig#base64",
                             new Base64Transform());
      Transform.addTransform(
              "http://www.w3.org/2000/09/xmldsig#enveloped-signature",
              new EnvelopedTransform());
      Transform.addTransform("http://www.w3.org/2001/10/xml-exc-c14n#",
                             new C14nExcTransform()); // XML Exclusive Canonicalization
      KeyContentFactory.registerKeyContent(new RSAKeyContent());
      KeyContentFactory.registerKeyContent(new DSAKeyContent());
      KeyContentFactory.registerKeyContent(new X509CertificateContent());
      KeyContentFactory.registerKeyContent(new LicenseLocation());
      initialized = true;
    }

    public void addTransformAlgorithm(String transformAlgorithm) {
        transformAlgorithms.add(transformAlgorithm);
    }

    /**
     * Returns a new array in insertion order; with nothing added it is empty, never null.
     */
    public String[] getTransformAlgorithms() {
          if (transformAlgorithms.size() == 0) {
            return new String[0];
          }

          String[] result = new String[transformAlgorithms.size()];
          transformAlgorithms.toArray(result);

          return result;
    }

    public void setDigestMethod(String digestMethod) {
        this.digestMethod = digestMethod;
    }

    public String getDigestMethod() {
        return digestMethod;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setCanonicalizationMethod(String canonicalizationMethod) {
       this.canonicalizationMethod = canonicalizationMethod;
    }

     public String getCanonicalizationMethod() {
        return canonicalizationMethod;
    }

    public void setSignatureMethod(String signatureMethod) {
       this.signatureMethod = signatureMethod;
    }

     public String getSignatureMethod() {
        return signatureMethod;
    }

     public void setKeyName(String keyName) {
       this.keyName = keyName;
    }

     public String getKeyName() {
        return keyName;
    }

     public void setReferenceURI(String referenceURI) {
       this.referenceURI = referenceURI;
    }

     public String getReferenceURI() {
        return referenceURI;
    }

    /**
     * A later call with the same name replaces the earlier map.
     */
    public void setKeyContentData(QName keyContentName, Map keyContentData) {
      keyContents.put(keyContentName, keyContentData);
    }

  public void addAncestorNamespace(String prefix, String value) {
    ancestorNamespaces.put(prefix, value);
  }

  public void addAncestorNamespaces(Map namespaces) {
    ancestorNamespaces.putAll(namespaces);
  }

  /**
   * Any failure in these steps, including an unsupported key type, is wrapped in one
   * SignatureException. The returned tokenizer has already been advanced once with next().
   */
  public Tokenizer createSignature(Tokenizer source, PrivateKey privateKey,
                                PublicKey publicKey) throws SignatureException {
        try {
            initCreate(privateKey, publicKey);
            createSignedInfo(source);
            createKeyInfo();
            createSignatureValue();
            Tokenizer tok = new ReaderTokenizer(
                    new StringReader(toCanonicalXMLString()));
            tok.next();
            return tok;
        } catch (Exception ex) {
            throw new SignatureException("Error creating Signature. " +
                    ((ex.getMessage() != null) ? ex.getMessage() : ""), ex);
        }
    }

    /**
     * Same sequence as the public-key variant, but a certificate instead of a public key is
     * recorded for KeyInfo.
     */
    public Tokenizer createSignature(Tokenizer source, PrivateKey privateKey,
            X509Certificate certificate) throws SignatureException {
        try {
            initCreate(privateKey, certificate);
            createSignedInfo(source);
            createKeyInfo();
            createSignatureValue();
            Tokenizer tok = new ReaderTokenizer(
                    new StringReader(toCanonicalXMLString()));
            tok.next();
            return tok;
        } catch (Exception ex) {
            throw new SignatureException("Error creating Signature. " +
                    ((ex.getMessage() != null) ? ex.getMessage() : ""), ex);
        }
    }

    public Tokenizer createSignature(Tokenizer source,
                                     SecretKey secretKey) throws SignatureException {
        // A secret key gets no KeyInfo, so the output holds only SignedInfo and SignatureValue.
        try {
            initCreate(secretKey);
            createSignedInfo(source);
            // no keyInfo here
            createSignatureValue();
            Tokenizer tok = new ReaderTokenizer(new StringReader(toCanonicalXMLString()));
            tok.next();
            return tok;
        } catch (Exception ex) {
            throw new SignatureException("Error creating Signature. " +
                    ((ex.getMessage() != null)? ex.getMessage():""), ex);
        }
    }

    /**
     * A private key takes precedence over a secret key. The SignatureValue subclass is chosen from
     * SignedInfo's method, so that method must match the kind of key.
     */
    private void createSignatureValue() throws SignatureException {
       if (privateKey != null) {
           signatureValue = SignatureValue.getInstance(signedInfo.getSignatureMethod()).
               getSignatureValue(signedInfo, privateKey);
      } else {
         if (secretKey != null) {
           signatureValue = SignatureValue.getInstance(signedInfo.getSignatureMethod()).
               getSignatureValue(signedInfo, secretKey);
         }
      }
    }

  /**
   * HMAC-SHA1 is the default only when no method was set; a method set earlier is kept.
   */
  private void initCreate(SecretKey secretKey) {
    this.secretKey = secretKey;
    if (signatureMethod == null) {
      signatureMethod = "http://www.w3.org/2000/09/xmldsig#hmac-sha1";
    }
  }

  /**
   * DSA keys default to dsa-sha1 and RSA keys to rsa-sha1. Any other key type fails unless a
   * method was set beforehand.
   */
  private void initCreate(PrivateKey privateKey,
                          PublicKey publicKey) throws SignatureException {
    this.privateKey = privateKey;
    this.publicKey = publicKey;
    if (signatureMethod == null) {
      if (privateKey instanceof DSAPrivateKey) {
        signatureMethod = "http://www.w3.org/2000/09/xmldsig#dsa-sha1";
      } else if (privateKey instanceof RSAPrivateKey) {
        signatureMethod = "http://www.w3.org/2000/09/xmldsig#rsa-sha1";
      } else {
        throw new SignatureException("implementation for the given key not implemented yet");
      }
    }
  }

    private void initCreate(PrivateKey privateKey, X509Certificate certificate) throws SignatureException {
       this.privateKey  = privateKey;
       this.certificate = certificate;
       // A method set earlier is kept without any key type check; otherwise the choice is the same
       // as in the public-key overload.
       if (signatureMethod != null) {
        // keep the configured signature method
      } else if (privateKey instanceof DSAPrivateKey) {
        signatureMethod = "http://www.w3.org/2000/09/xmldsig#dsa-sha1";
      } else if (privateKey instanceof RSAPrivateKey) {
        signatureMethod = "http://www.w3.org/2000/09/xmldsig#rsa-sha1";
      } else {
        throw new SignatureException("implementation for the given key not implemented yet");
      }
    }

    private void createKeyInfo() throws SignatureException {

        try {
            // Whichever of publicKey and certificate was not supplied is passed as null.
            keyInfo = new KeyInfo(keyName, publicKey, certificate, keyContents, prefix);
        }
        catch (Exception ex) {
            throw new SignatureException("Error creating KeyInfo. " +
                                         ( (ex.getMessage() != null) ? ex.getMessage() : ""), ex);
        }
    }

    /**
     * Declares the signature namespace on the Signature element: as the default namespace when
     * prefix is empty, otherwise bound to the prefix. For example, prefix ds gives <ds:Signature
     * xmlns:ds=...> and child tags such as <ds:SignatureValue>. KeyInfo is written only when
     * present.
     */
    private String toCanonicalXMLString() throws SignatureException {
        try {
            StringBuffer sb = new StringBuffer();

            String startTag = "";
            String endTag = "";
            if (!prefix.equals("")) {
                startTag = "<" + prefix + ":";
                endTag =  "</" + prefix + ":";
            } else {
                startTag = "<";
                endTag =  "</";
            }
            if (prefix.equals("")) {
                    sb.append(startTag).append("Signature xmlns=\"http://www.w3.org/2000/09/xmldsig#\">\n");
                } else {
                    sb.append(startTag).append("Signature xmlns:" +prefix + "=\"http://www.w3.org/2000/09/xmldsig#\">\n");
            }

            sb.append(signedInfo.toCanonicalXMLString()).append("\n");
            sb.append(startTag).append("SignatureValue>");
            sb.append(signatureValue);
            sb.append(endTag).append("SignatureValue>\n");
            if (keyInfo != null) {
                sb.append(keyInfo.toCanonicalXMLString()).append("\n");
            }

           sb.append(endTag).append("Signature>");

            return sb.toString();
        } catch (Exception ex) {
            throw new SignatureException("Error creating Signature. " +
                         ((ex.getMessage() != null) ? ex.getMessage() : ""), ex);
        }
    }

    /**
     * Creates a SignedInfo object from a source
     */
    private void createSignedInfo(Tokenizer source) throws SignatureException {
        try {

            // The same ReferencedData object is both the Reference's input and the data handed to
            // SignedInfo.
            ReferencedData si = new ReferencedData(source);

            String[] transformsStr = getTransformAlgorithms();
            Transform[] transforms = new Transform[transformsStr.length];
            for (int i = 0; i < transforms.length; i++) {
                transforms[i] = Transform.getInstance(transformsStr[i]);
            }
            // Exactly one Reference is built, and its constructor computes the digest from
            // digestMethod and the transforms.
            Reference[] references = {
                    new Reference(referenceURI, null, digestMethod, transforms,
                                  si, prefix)
            };

            signedInfo = new SignedInfo(si, references,
                                        signatureMethod, canonicalizationMethod,
                                        prefix, ancestorNamespaces);
            // For HMAC-SHA1 the MAC length in bits is recorded; a 20-byte SHA-1 MAC gives 20 * 8 =
            // 160. This needs secretKey, so it relies on initCreate(SecretKey) having run first.
            if (signedInfo.getSignatureMethod().equals(
                    "http://www.w3.org/2000/09/xmldsig#hmac-sha1")) {
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(secretKey);
                signedInfo.hmacOutputLength = String.valueOf(mac.getMacLength() * 8);
            }
        } catch (Exception ex) {
            throw new SignatureException("Error creating SignedInfo. " +
                                         ( (ex.getMessage() != null) ? ex.getMessage() : ""), ex);
        }
    }

    public boolean verify(Tokenizer signature, Tokenizer source) {
        // The data is wrapped before parsing because constructElement passes dataSource to
        // SignedInfo when it meets that element.
        dataSource = new ReferencedData(source);
        return verify(signature);
    }

    /**
     * Parses the signature's children, then SignedInfo.verify checks the references, and only if
     * that passes is the signature value checked. A set secret key decides the result even when
     * KeyInfo is present; with neither, the result is false. Any exception gives false.
     */
    private boolean verify(Tokenizer signature) {

        try {
            TokenizerUtil.constructChildrenElements(this, signature);

            boolean signedInfoOK = signedInfo.verify();

            if (!signedInfoOK) {
                return false;
            }

            // verify SignatureValue here
            SignatureValue signatureValuer = SignatureValue.getInstance(
                    signedInfo.getSignatureMethod());
            boolean signatureOK = false;

            if (secretKey == null && keyInfo != null) {
              signatureOK = signatureValuer.verify(signedInfo, keyInfo, signatureValue);
            }

            if (secretKey != null) {
              signatureOK = signatureValuer.verify(signedInfo, secretKey, signatureValue);
            }

            if (!signatureOK) {
                return false;
            } else {
                return true;
            }
        } catch (Exception ex) {
               ex.printStackTrace();
                return false;
        }
    }

    /**
     * The secret key stays on the instance after this call, so later verify calls on the same
     * object use it too.
     */
    public boolean verify(Tokenizer signature, Tokenizer source, SecretKey secretKey) {
      this.secretKey = secretKey;
      return verify(signature, source);
    }

    /**
     * Helper method for the TokenizerProcessor interface
     */
    public boolean constructElement(Tokenizer tokenizer) throws SignatureException {

        try {
            String name = tokenizer.getLocalName();

            // Elements are matched by local name only, so any prefix is accepted. Unknown children
            // return false and are left to the caller.
            if (name.equals("SignedInfo")) {
                signedInfo = new SignedInfo(dataSource, tokenizer);
                return true;
            } else if (name.equals("SignatureValue")) {
                // Moves onto the text node, reads the Base64 value, then moves onto the end tag.
                tokenizer.next();
                signatureValue = tokenizer.readContent();
                tokenizer.next();
                return true;
            } else if (name.equals("KeyInfo")) {
                keyInfo = new KeyInfo(tokenizer, keyContents);
                return true;
            } else {
                return false;
            }

        } catch (Exception ex) {
            throw new SignatureException("Error creating Signature. " +
                    ((ex.getMessage() != null) ? ex.getMessage() : ""), ex);
        }
    }

    /**
     * Returns a new instance with default settings; nothing from this one carries over.
     */
    public SignatureImpl newInstance() {
        return new SignatureImpl();
    }

    /**
     * Null when no KeyInfo was parsed or built.
     */
    public Certificate[] getCertificates() {
        if (keyInfo == null) {
            return null;
        } else {
            return keyInfo.getCertificates();
        }
    }

  public boolean verifyEnvelopedSignature(Tokenizer source) {
    Tokenizer signature = null;
    try {
        // The data is read into ReferencedData once. Its bytes are parsed again to find the
        // embedded Signature element, and the same object serves as the reference source during
        // verify. A failure to read or locate it returns false.
        this.dataSource = new ReferencedData(source);
        signature = TokenizerUtil.getSignature(new ReaderTokenizer(new ByteArrayInputStream(dataSource.getBytes())));
    } catch (Exception ex) {
      return false;
    }
    return verify(signature);
  }


}
