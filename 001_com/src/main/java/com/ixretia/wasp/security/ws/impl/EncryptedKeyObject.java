/*
 * Represents one XML Encryption EncryptedKey inside a WS-Security message, either parsed from a
 * received element or built from an EncryptedKeyConf for sending. The element constructor checks
 * that every reference is local, and builds and registers any referenced EncryptedKey or
 * EncryptedData object the security context does not hold yet. The configuration constructor sets
 * the algorithm, OAEP settings, the reference list and the transported key bytes. doFinal then
 * takes one of two paths by mode: when generating, it wraps the transported key and attaches the
 * element; when receiving, it finalizes the referenced EncryptedData objects and records a
 * configuration describing what arrived. Referenced objects get their symmetric key from
 * getTransportedKey, which caches keys per algorithm URI.
 */
package com.ixretia.wasp.security.ws.impl;

import com.garnetor.debug.Category;
import com.ixretia.wasp.security.secext.algorithms.encryption.params.EncryptionMethodParams;
import com.ixretia.wasp.security.secext.algorithms.encryption.params.OAEPParams;
import com.ixretia.wasp.security.secext.encryption.CipherData;
import com.ixretia.wasp.security.secext.encryption.EncryptedKey;
import com.ixretia.wasp.security.secext.encryption.EncryptionMethod;
import com.ixretia.wasp.security.secext.encryption.Reference;
import com.ixretia.wasp.security.secext.encryption.ReferenceList;
import com.ixretia.wasp.security.secext.encryption.XMLCipher;
import com.ixretia.wasp.security.secext.encryption.XMLEncryptionException;
import com.ixretia.wasp.security.secext.exceptions.Base64DecodingException;
import com.ixretia.wasp.security.secext.exceptions.XMLSecurityException;
import com.ixretia.wasp.security.secext.utils.Base64;

import java.security.Key;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import javax.crypto.spec.SecretKeySpec;

import org.ixretia.wasp.security.ws.SecurityContext;
import org.ixretia.wasp.security.ws.WSSecurityException;
import org.ixretia.wasp.security.ws.conf.EncryptedKeyConf;
import org.ixretia.wasp.security.ws.conf.EncryptionReferenceConf;
import org.ixretia.wasp.security.ws.conf.KeyInfoConf;
import org.ixretia.wasp.security.ws.conf.OrderedElementConf;
import org.ixretia.wasp.security.ws.conf.PropertyConf;
import org.w3c.dom.Element;

public class EncryptedKeyObject extends EncryptedTypeObject {

  /**
   * Category handed to every reportWsSecurityException call in this class.
   */
  private static final Category cat = Category.getCategory(EncryptedKeyObject.class.getName());

  /**
   * Set only by the configuration constructor; stays null for objects parsed from a received
   * element.
   */
  protected EncryptedKeyConf encryptedKeyConf;

  /**
   * Cache from a requestor's algorithm URI to the Key built or unwrapped for it, filled by
   * getTransportedKey, so referencees sharing an algorithm receive the same Key object.
   */
  protected HashMap decryptedKeyMap = new HashMap();

  /**
   * Raw symmetric key this EncryptedKey carries: taken from the configuration or filled with
   * random bytes by generateTransportedKey, then wrapped in doFinalEncryption and turned into
   * referencee keys by getTransportedKey.
   */
  protected byte[] transportedKeyBytes;

  /**
   * IV used when wrapping; comes from the configuration, else doFinalEncryption generates one only
   * if the algorithm reports a nonzero IV length.
   */
  protected byte[] encryptingIV;

  /**
   * Supplies the key that wraps or unwraps this EncryptedKey when no outer EncryptedKey encrypts
   * it, and writes the KeyInfo on output.
   */
  protected WSKeyInfo wsKeyInfo;

  protected XMLCipher.Factory factory;

  /**
   * Assigned only by the element constructor; getReceivedConf reads a wsu id from it when getWsuId
   * returns null.
   */
  protected Element encryptedKeyElement;

  /**
   * getKey accepts only this value and KEYUSAGE_DECRYPTION; any other value raises
   * wsse:InvalidSecurity.
   */
  public static final int KEYUSAGE_ENCRYPTION = 1;

  public static final int KEYUSAGE_DECRYPTION = 2;


  /**
   * Receive-side constructor: parses the element, then walks its reference list so every
   * referenced encrypted object exists in the security context before this one is registered.
   */
  public EncryptedKeyObject(SecurityContext securityContext, Element encryptedKeyElement)
    throws WSSecurityException {
    super(securityContext, encryptedKeyElement);
    try {
      factory = XMLCipher.getFactory(getSecurityContext().getMessageDocument());
      this.encryptedKeyElement = encryptedKeyElement;
      EncryptedKey encryptedKey = factory.newEncryptedKey(encryptedKeyElement);
      if (encryptedKey == null) {
        throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
          "encryptedKey load failed", cat);
      }
      // The holder must be set before the reference list is read back through
      // getEncryptedTypeHolder below.
      setEncryptedTypeHolder(encryptedKey);
      this.wsKeyInfo = new WSKeyInfoImpl(this, encryptedKey.getKeyInfo());
      ReferenceList rl = ((EncryptedKey) getEncryptedTypeHolder()).getReferenceList();
      if (rl == null || rl.isEmpty()) {
        throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
          "EncryptedKey has no references; id=" + getWsuId(), cat);
      }
      Iterator it = rl.getReferences();
      while (it.hasNext()) {
        Reference r = (Reference) it.next();
        String URI = r.getURI();
        // Only same-document fragment references are accepted; for "#enc1" the looked-up id is
        // "enc1".
        if (!URI.startsWith("#")) {
          throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
            "Reference to encrypted type must by local, but it is \"" + URI + "\"", cat);
        }
        String id = URI.substring(1);
        Object o = getSecurityContext().resolveSecurityObjectById(id);
        // A null result only means the object is not built yet; a registered object of any other
        // kind is rejected.
        if (o != null && !(o instanceof EncryptedTypeObject)) {
          throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
            "Referenced object from EncryptedKey is not neither EncryptedData nor EncryptedKey; URI=" + URI, cat);
        }
        EncryptedTypeObject eth = (EncryptedTypeObject) o;
        if (eth == null) { // the object was not created yet; has to be created now
          // Building a nested EncryptedKeyObject here runs this same constructor, so its own
          // references are resolved recursively before it returns.
          Element el = getSecurityContext().resolveElementById(id);
          if (el != null) {
            if ("EncryptedKey".equals(el.getLocalName())) {
              eth = new EncryptedKeyObject(getSecurityContext(), el);
            } else if ("EncryptedData".equals(el.getLocalName())) {
              eth = new EncryptedDataObject(getSecurityContext(), el);
            } else {
              throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
                "unknown encrypted tag \"" + el.getLocalName() + "\" referenced from encryptedKey; id=" + getWsuId(), cat);
            }
            // The new referencee is linked to this key so that its getKey path asks this object
            // for the transported key.
            eth.setEncryptingKey(this);
            getSecurityContext().addSecurityObject(eth);
          } else
            throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
              "Cannot resolve encryptedData id=" + id, cat);
        }
      }
    }
    catch (XMLEncryptionException e) {
      // Parser failures are reported as wsse:InvalidSecurity, like every validation failure above.
      throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", e, cat);
    }
    // Registration happens last, after all referencees created above were added to the context.
    getSecurityContext().addSecurityObject(this);
  }

  /**
   * Send-side constructor: builds a fresh EncryptedKey from configuration; referenced objects must
   * already be registered in the security context.
   */
  public EncryptedKeyObject(SecurityContext securityContext, OrderedElementConf securityElementConf)
    throws WSSecurityException {
    super(securityContext, securityElementConf);
    // A null configuration passes the cast, so the explicit null check that follows is what
    // rejects it.
    this.encryptedKeyConf = (EncryptedKeyConf) securityElementConf;
    if (encryptedKeyConf == null) {
      throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
        "encryptedKey configuration is null", cat);
    }
    try {
      factory = XMLCipher.getFactory(getSecurityContext().getMessageDocument());
      // The CipherData is created as value type with no cipher value yet; doFinalEncryption fills
      // it in.
      EncryptedKey ek = factory.newEncryptedKey(factory.newCipherData(CipherData.VALUE_TYPE));
      // set algorithm
      String encryptionMethodAlgorithm = encryptedKeyConf.getEncryptionMethodAlgorithm();
      if (encryptionMethodAlgorithm == null)
        encryptionMethodAlgorithm = "http://www.w3.org/2001/04/xmlenc#rsa-1_5";
      EncryptionMethod em = factory.newEncryptionMethod(encryptionMethodAlgorithm);
      // set other settings for configured algorithm
      PropertyConf[] emprop = encryptedKeyConf.getEncryptionMethodProperties();
      // For RSA-OAEP only the OAEPParams (Base64) and OAEPDigest properties are allowed, and a
      // digest must be given.
      if (em.getAlgorithm().equals("http://www.w3.org/2001/04/xmlenc#rsa-oaep-mgf1p")) {
        String digest = null;
        byte[] params = null;
        if (emprop != null) {
          for (int i = 0; i < emprop.length; i++) {
            if ("OAEPParams".equals(emprop[i].getPropertyName()))
              params = Base64.decode(emprop[i].getPropertyValue());
            else if ("OAEPDigest".equals(emprop[i].getPropertyName()))
              digest = emprop[i].getPropertyValue();
            else { // invalid property
              throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
                "encryptedKey has encryption method properties that selected algorithm does not supports", cat);
            }
          }
        }
        if (digest == null) {
          throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
            "RSA-OAEP algorithm's digest parameter is mandatory", cat);
        }
        // Decoding then re-encoding means malformed Base64 in OAEPParams ends in the
        // Base64DecodingException handler below.
        if (params != null)
          em.setOAEPparams(Base64.encode(params).getBytes());
        em.setOAEPDigestAlgorithm(digest);
      } else { // there is no property required
        // Any other algorithm takes no properties; a null or empty array passes.
        if (emprop != null && emprop.length != 0) {
          throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
            "encryptedKey has encryption method properties that selected algorithm does not supports", cat);
        }
      }
      ek.setEncryptionMethod(em);
      ek.setId(encryptedKeyConf.getWsuId());
      this.wsKeyInfo = new WSKeyInfoImpl(this, encryptedKeyConf.getKeyInfo());
      // The holder must exist before addReference, which reaches the reference list through it.
      setEncryptedTypeHolder(ek);
      EncryptionReferenceConf[] refs = encryptedKeyConf.getReferences();
      if (refs == null || refs.length == 0) {
        throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
          "EncryptedKey has no references; id=" + encryptedKeyConf.getWsuId(), cat);
      }
      // create reference list in message
      ReferenceList rl = factory.newReferenceList();
      // The list is attached before the loop because addReference appends to the holder's list
      // rather than to this local.
      ek.setReferenceList(rl);
      for (int i = 0; i < refs.length; i++) {
        String URI = refs[i].getRefUri();
        if (URI == null) {
          throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
            "EncryptedKey reference's URI is null", cat);
        }
        if (!URI.startsWith("#")) {
          throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
            "EncryptedKey can have local reference only", cat);
        }
        // Unlike the receive constructor, nothing is created here: an id that resolves to no
        // registered object is an error.
        Object o = getSecurityContext().resolveSecurityObjectById(URI.substring(1));
        if (o == null) {
          throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
            "Cannot find referenced object from EncryptedKey; URI=" + URI, cat);
        }
        if (!(o instanceof EncryptedTypeObject)) {
          throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
            "Referenced object from EncryptedKey is not neither EncryptedData nor EncryptedKey; URI=" + URI, cat);
        }
        if (o instanceof EncryptedDataObject)
          ((EncryptedDataObject) o).setReferenced();
        // addReference also makes this object the referencee's encrypting key and writes a Key- or
        // DataReference.
        addReference((EncryptedTypeObject) o);
      }
      this.encryptingIV = encryptedKeyConf.getIV();
      // A configured stored key is used as given; generateTransportedKey returns at once when
      // these bytes are set.
      this.transportedKeyBytes = encryptedKeyConf.getEncodedStoredKey();
      // Must run after the references are added, since the key length is derived from the
      // referencees' algorithms.
      generateTransportedKey();
    } catch (XMLEncryptionException e) {
      throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", e, cat);
    } catch (Base64DecodingException e) {
      throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", e, cat);
    }
    getSecurityContext().addSecurityObject(this);
  }

  public void doFinal()
    throws WSSecurityException {
    if (getMode() == PM_GENERATE) {
      doFinalEncryption();
    } else {
      doFinalDecryption();
    }

  }

  /**
   * Returns the key that wraps (ENCRYPTION) or unwraps (DECRYPTION) this EncryptedKey's own cipher
   * value. If another EncryptedKey encrypts this one, its transported key is used regardless of
   * usage and a KeyInfo here is treated as a conflict. Otherwise wsKeyInfo must provide the key
   * for that usage.
   */
  public Key getKey(int keyusage)
    throws WSSecurityException {
    if (keyusage != KEYUSAGE_DECRYPTION && keyusage != KEYUSAGE_ENCRYPTION)
      throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", "wrong key usage", cat);
    if (getEncryptingKey() != null) { // get key from encrypted key
      if (wsKeyInfo.getWrappedKeyInfo() != null) {
        throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
          "EncryptedKey is encrypted by another EncryptedKey, but it has KeyInfo also", cat);
      }
      return getEncryptingKey().getTransportedKey(this);
    } else { // get key from WSKeyInfo
      Key key = null;
      if (keyusage == KEYUSAGE_ENCRYPTION) {
        key = wsKeyInfo.getEncryptingKey();
        if (key != null)
          return key;
        throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
          "There is not suitable key for encryption in encryptedKey; id=" + getWsuId(), cat);
      } else {
        key = wsKeyInfo.getDecryptingKey();
        if (key != null)
          return key;
        throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
          "There is not suitable key for decryption in encryptedKey; id=" + getWsuId(), cat);
      }
    }

  }

  /**
   * Returns the symmetric key for one referencee, after checking that the requestor is in this
   * key's reference list. When receiving, it unwraps the cipher value with
   * getKey(KEYUSAGE_DECRYPTION); when generating, it builds the key from transportedKeyBytes. Both
   * paths store the result in decryptedKeyMap.
   */
  public Key getTransportedKey(EncryptedTypeObject requestor)
    throws WSSecurityException {
    if (requestor == null)
      throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", "transported key requestor is null", cat);

    // check requestor
    EncryptedTypeObject[] refs = getReferences();
    if (refs.length == 0) {
      throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
        "encryptedKey has no any referencem; id=" + getWsuId(), cat);
    }
    boolean requestorOK = false;
    for (int i = 0; i < refs.length; i++) {
      // Identity comparison: the requestor must be the very object registered in the context, not
      // an equal one.
      if (requestor == refs[i])
        requestorOK = true;
    }
    if (!requestorOK) {
      throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", "invalid transported key requestor", cat);
    }
    com.ixretia.wasp.security.secext.algorithms.encryption.EncryptionMethod requestorEncryptionMethod = requestor.getEncryptionMethod();

    // check the cache
    Key key = (Key) decryptedKeyMap.get(requestorEncryptionMethod.getAlgorithmURI());
    if (key != null)
      return key;

    if (getMode() == PM_RECEIVE) {
      // decrypt the transport key
      CipherData cd = getEncryptedTypeHolder().getCipherData();
      // Only inline CipherValue data can be unwrapped; a CipherReference is rejected.
      if (cd.getDataType() == CipherData.REFERENCE_TYPE) {
        throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
          "Cipher Reference is not supported", cat);
      }
      try {
        Key encryptionKey = getKey(KEYUSAGE_DECRYPTION);
        byte[] encryptedKeyBytes = Base64.decode(cd.getCipherValue().getValue());
        // Unwrapping uses this EncryptedKey's own method, while the requestor's algorithm URI
        // tells it what kind of key to produce.
        key = getEncryptionMethod().unwrap(encryptedKeyBytes, encryptionKey, requestorEncryptionMethod.getAlgorithmURI());
      } catch (Base64DecodingException e) {
        throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", e, cat);
      } catch (XMLSecurityException e) {
        throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", e, cat);
      }
      decryptedKeyMap.put(requestorEncryptionMethod.getAlgorithmURI(), key);
      return key;
    } 
    // build the key from the transported key bytes
    Key stk = WSSecurityHelper.createKeyFromBytes(transportedKeyBytes, requestorEncryptionMethod);
    decryptedKeyMap.put(requestorEncryptionMethod.getAlgorithmURI(), stk);
    return stk;
  }

  /**
   * Picks the transported key length that every referencee agrees on and fills transportedKeyBytes
   * with that many random bytes. Example: two referencees whose algorithms both give getKeyLength
   * 24 lead to getRandomBytes(24); lengths 24 and 16 fail at the second referencee with
   * wsse:UnsupportedAlgorithm.
   */
  private void generateTransportedKey()
    throws WSSecurityException {
    // check
    if (transportedKeyBytes != null)
      return;
    EncryptedTypeObject[] refs = getReferences();
    if (refs.length == 0) {
      throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
        "encryptedKey has no any referencee; id=" + getWsuId(), cat);
    }
    int requiredKeySize = -1;
    for (int i = 0; i < refs.length; i++) {
      String palgo = refs[i].getEncryptionMethod().getAlgorithmURI();
      if (palgo == null) {
        throw WSSecurityHelper.reportWsSecurityException("wsse:UnsupportedAlgorithm",
          "referencee does not specify algorithm id=" + refs[i].getWsuId(), cat);
      }
      int keySize = WSSecurityHelper.getKeyLength(palgo);
      if (keySize < 0) {
        throw WSSecurityHelper.reportWsSecurityException("wsse:UnsupportedAlgorithm",
          "unknown key size for algorithm " + palgo, cat);
      }
      if (requiredKeySize < 0) {
        requiredKeySize = keySize;
      } else if (requiredKeySize != keySize) { // all referencees must share one key size
        throw WSSecurityHelper.reportWsSecurityException("wsse:UnsupportedAlgorithm",
          "referencee requires different key size than other referencees id=" + refs[i].getWsuId(), cat);
      }
    }
    if (requiredKeySize < 0) {
      throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
        "unknown key size for referencees  of encryptedkey; id=" + getWsuId(), cat);
    }
    transportedKeyBytes = WSSecurityHelper.getRandomBytes(requiredKeySize);

  }

  /**
   * Resolves each reference id against the security context, in list order. Ids with no registered
   * object are skipped, so the array can be shorter than the reference list; a missing list gives
   * an empty array.
   */
  public EncryptedTypeObject[] getReferences()
    throws WSSecurityException {
    LinkedList encryptedTypes = new LinkedList();
    ReferenceList rl = ((EncryptedKey) getEncryptedTypeHolder()).getReferenceList();
    if (rl == null) {
      return new EncryptedTypeObject[0];
    }
    Iterator it = rl.getReferences();
    while (it.hasNext()) {
      Reference ref = (Reference) it.next();
      String URI = ref.getURI();
      if (!URI.startsWith("#")) {
        throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
          "encryptedKey supports local reference only", cat);
      }
      EncryptedTypeObject eth = (EncryptedTypeObject) getSecurityContext().resolveSecurityObjectById(URI.substring(1));
      if (eth != null)
        encryptedTypes.add(eth);
    }
    return (EncryptedTypeObject[]) encryptedTypes.toArray(new EncryptedTypeObject[0]);
  }

  /**
   * Links the referencee to this key and appends a reference URI of "#" plus its wsu id, for
   * example "#d1" for id "d1": a KeyReference for EncryptedKey types, a DataReference for
   * everything else.
   */
  protected void addReference(EncryptedTypeObject encryptedType)
    throws WSSecurityException {
    encryptedType.setEncryptingKey(this);
    ReferenceList rl = ((EncryptedKey) getEncryptedTypeHolder()).getReferenceList();
    String URI = "#" + encryptedType.getWsuId();
    Reference ref = (encryptedType.getType() == TYPE_ENCRYPTEDKEY) ?
      ReferenceList.newKeyReference(URI) : ReferenceList.newDataReference(URI);
    rl.add(ref);
  }

  /**
   * Order matters: wsKeyInfo is finalized before its KeyInfo is copied into the holder, and the
   * cipher value is set before the element is produced and attached to the security header.
   */
  protected void doFinalEncryption()
    throws WSSecurityException {
    wsKeyInfo.doFinal();
    getEncryptedTypeHolder().setKeyInfo(wsKeyInfo.getWrappedKeyInfo());
    com.ixretia.wasp.security.secext.algorithms.encryption.EncryptionMethod em = getEncryptionMethod();
    if (!em.getUsableInEncryptedKey()) { // algorithm cannot be used in encrypted key
      throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
        "algorithm " + em.getAlgorithmURI() + " is not suitable EncryptedKey id=" + getWsuId(), cat);
    }
    // The raw transported bytes become the key object that the algorithm wraps.
    Key secretKey = new SecretKeySpec(transportedKeyBytes, "");
    // For an algorithm whose getIvLength is 0 and no configured IV, encryptingIV stays null and
    // the two-argument wrap is used below.
    if (encryptingIV == null && em.getIvLength() > 0)
      encryptingIV = WSSecurityHelper.getRandomBytes(em.getIvLength());
    // Comes either from an outer EncryptedKey's transported key or from wsKeyInfo, as getKey
    // decides.
    Key encryptingKey = getKey(KEYUSAGE_ENCRYPTION);
    byte[] encryptedKey = null;
    try {
      if (encryptingIV == null)
        encryptedKey = em.wrap(secretKey, encryptingKey);
      else
        encryptedKey = em.wrap(secretKey, encryptingKey, encryptingIV);
    } catch (XMLSecurityException e) {
      throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", e, cat);
    }
    // write into the output document
    try {
      String base64data = Base64.encode(encryptedKey);
      getEncryptedTypeHolder().getCipherData().setCipherValue(factory.newCipherValue(base64data));
    } catch (XMLEncryptionException e) {
      throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", e, cat);
    }
    //  attach to the output document
    getSecurityContext().prependSecurityElement(factory.toElement((EncryptedKey) getEncryptedTypeHolder()));
  }

  /**
   * Finalizes only referencees of EncryptedData type; referenced EncryptedKeys are not finalized
   * here. Each finalized referencee obtains its key through getTransportedKey, which unwraps this
   * key's cipher value. A configuration describing the received key is then recorded in the
   * context.
   */
  protected void doFinalDecryption()
    throws WSSecurityException {
    wsKeyInfo.doFinal();
    EncryptedTypeObject[] refs = getReferences();
    if (refs.length == 0) {
      throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
        "EncryptedKey without reference list", cat);
    }
    for (int i = 0; i < refs.length; i++) {
      if (refs[i].getType() == TYPE_ENCRYPTEDDATACONTENT || refs[i].getType() == TYPE_ENCRYPTEDDATAELEMENT) {
        refs[i].doFinal();
      }
    }
    getSecurityContext().addReceivedEncryptedKeyConf(getReceivedConf());
  }

  /**
   * Builds an EncryptedKeyConf mirroring the received EncryptedKey, using the same property names
   * (OAEPDigest, OAEPParams with Base64 bytes) and "#id" reference URIs that the configuration
   * constructor reads.
   */
  protected EncryptedKeyConf getReceivedConf() {
    EncryptedKeyConf conf = getSecurityContext().getMessageConf().newEncryptedKey();
    conf.setWsuId(getWsuId());
    // Falls back to the id on the parsed element when the object itself has no wsu id.
    if(conf.getWsuId() == null)
      conf.setWsuId(WSSecurityHelper.getWsuIdFromElement(encryptedKeyElement));
    // method
    com.ixretia.wasp.security.secext.algorithms.encryption.EncryptionMethod em = getEncryptionMethod();
    conf.setEncryptionMethodAlgorithm(em.getAlgorithmURI());
    // props
    EncryptionMethodParams emParams = em.getParams();
    if(emParams instanceof OAEPParams) {
      String digestMethod = ((OAEPParams) emParams).getDigestMethodURI();
      byte[] paramBytes = ((OAEPParams) emParams).getOAEPParamBytes();
      PropertyConf pDigest = null;
      if(digestMethod != null) {
        pDigest = conf.newEncryptionMethodProperty();
        pDigest.setPropertyName("OAEPDigest");
        pDigest.setPropertyValue(digestMethod);
      }
      PropertyConf pPbytes = null;
      if(paramBytes != null && paramBytes.length > 0) {
        pPbytes = conf.newEncryptionMethodProperty();
        pPbytes.setPropertyName("OAEPParams");
        pPbytes.setPropertyValue(Base64.encode(paramBytes));
      }
      // Only the OAEP properties actually present are set, digest first; with neither present, the
      // properties are left unset.
      if(pDigest != null && pPbytes != null)
        conf.setEncryptionMethodProperties(new PropertyConf[] {pDigest, pPbytes});
      else if(pDigest != null)
        conf.setEncryptionMethodProperties(new PropertyConf[] {pDigest});
      else if(pPbytes != null)
        conf.setEncryptionMethodProperties(new PropertyConf[] {pPbytes});
    }
    // references
    EncryptedTypeObject[] refs = getReferences();
    if(refs != null && refs.length > 0) {
      EncryptionReferenceConf[] encRefs = new EncryptionReferenceConf[refs.length];
      for (int i = 0; i < refs.length; i++) {
        encRefs[i] = conf.newReference();
        encRefs[i].setRefUri("#" + refs[i].getWsuId());
      }
      conf.setReferences(encRefs);
    }
    // key info
    KeyInfoConf kiconf = conf.newKeyInfo();
    // KeyInfo is attached only when wsKeyInfo reports that it filled in the configuration.
    if(wsKeyInfo.setupKeyInfoConf(kiconf))
      conf.setKeyInfo(kiconf);
    return conf;
  }



}
