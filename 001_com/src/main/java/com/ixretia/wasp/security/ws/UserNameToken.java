/*
 * Models a WS-Security username token, both when building an outgoing header and when reading a
 * received one. On the sending side, callers fill the fields through the setters and call
 * finalizeCreation, which formats the time and computes any digest. doFinal(PM_GENERATE) then
 * writes the child elements. On the receiving side, the Element constructor runs processXML to
 * fill the same fields, and doFinal in any other mode publishes credentials on Current for later
 * authentication. The key getters derive a symmetric key either from password, nonce and created,
 * or from password and salt hashed repeatedly with a static SHA-1 digest, while a static nonce
 * cache guards against replays.
 */
package com.ixretia.wasp.security.ws;

import com.garnetor.debug.Category;
import com.garnetor.security.httpdigest.AuthorizationStructureImpl;
import com.garnetor.security.httpdigest.DigestCalculator;
import com.garnetor.security.jaas.WaspCallbackHandler;
import com.garnetor.security.server.ReceivedCredentialsImpl;
import com.garnetor.security.util.Base64;
import com.ixretia.wasp.security.secext.exceptions.XMLSecurityException;
import com.ixretia.wasp.security.secext.utils.HexDump;
import com.ixretia.wasp.security.ws.iface.WSSecurity;
import com.ixretia.wasp.security.ws.impl.InternalWSSecurityContext;
import com.ixretia.wasp.security.ws.impl.PWDPSHA1Generator;
import com.ixretia.wasp.security.ws.impl.PWDPSHA1ParameterSpec;
import com.ixretia.wasp.security.ws.impl.WSSecurityHelper;
import com.ixretia.wasp.security.ws.impl.WSSecurityImpl;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.crypto.spec.SecretKeySpec;

import org.garnetor.security.pstore.BadPasswordException;
import org.garnetor.security.pstore.PStore;
import org.garnetor.security.server.Current;
import org.garnetor.security.server.ReceivedCredentials;
import org.ixretia.wasp.security.ws.SecurityContext;
import org.ixretia.wasp.security.ws.SecurityTokenSPI;
import org.ixretia.wasp.security.ws.WSSecurityException;
import org.ixretia.wasp.security.ws.conf.PropertyConf;
import org.ixretia.wasp.security.ws.conf.SecurityTokenConf;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * WS-Security UsernameToken.
 * <p/>
 * security:UsernameToken password -- type (optional) I - PasswordText
 * (default) II - PasswordDigest
 * <p/>
 * created -- Creation time (optional)
 * <p/>
 * nonce -- nonce (optional)
 * <p/>
 * salt, iteration -- key derivation parameters (optional)
 */
public class UserNameToken
    extends SecurityTokenSPI {

    /** Used for all logging. */
    private static final Category log = Category.getCategory("com.ixretia.wasp.security.ws.UserNameToken");

    /**
     * Base of the Type attribute values used when the context's wsse namespace is in
     * RC_SECURITY_URI_LIST; appendPassword appends "#PasswordText" or "#PasswordDigest" to it, and
     * processPasswordElement splits a received value at the '#'.
     */
    public static final String TOKEN_PROFILE_URI =
        "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0";

    /**
     * Shared by every instance and created once in the static initializer; getSecretKeyOasis locks
     * on it because a MessageDigest keeps internal state and must not be used by two threads at
     * once.
     */
    private static MessageDigest messageDigest = null;
    /**
     * Salt size in bytes: the first byte holds the key usage prefix and the other 15 are random,
     * and getSalt rejects any other length.
     */
    private static final int SALT_LENGTH = 16;
    /**
     * Hash round count used when no Iteration element was received, and when iteration is still -1
     * at key derivation on the sending side.
     */
    private static final int DEFAULT_ITERATION = 1000;
    /** The largest received Iteration accepted: the key is hashed this many times under one lock. */
    private static final int MAX_ITERATION = 10 * DEFAULT_ITERATION;

    /**
     * Stored as the first salt byte so that a signing salt and an encrypting salt never match;
     * getSecretKeyOasis also uses it to choose between an AES key and an HmacSHA1 key.
     */
    private static final byte SIGNING_PREFIX_BYTE = 1;
    private static final byte ENCRYPTING_PREFIX_BYTE = 2;

    /**
     * Set by the setters when sending and parsed from XML when receiving; finalizeRestoration2 may
     * also load the password from the user store.
     */
    private String username = null;
    private String password = null;

    /**
     * Base64-decoded from the Nonce element on receipt; together with created it forms the seed on
     * the derivation path without a salt.
     */
    private byte[] nonce = null; // this is digested too
    private Date created = null; // this is also mixed into digest

    private byte[] salt = null;
    private int iteration = -1;
    /**
     * passwordDigest is computed locally by finalizeCreation, while receivedPasswordDigest is
     * decoded from a received Password element; getSecretKeyBc uses the local digest first and
     * falls back to the received one.
     */
    private byte[] passwordDigest = null; // key derivation uses this + nonce + created
    private byte[] receivedPasswordDigest = null;

    public static final int PT_DIGEST = 1;
    public static final int PT_TEXT = 0;
    /**
     * -1 means neither a Password element nor setPassword has supplied a type;
     * finalizeRestoration2 relies on this to decide whether to look the password up.
     */
    private int passwordType = -1; // only one type of password can be present

    /**
     * Filled only by finalizeCreation; for received tokens it stays null, so getSecretKeyBc
     * formats created itself.
     */
    private String formattedCreated = null; // if created, then this is the formatted time.

    /**
     * Cache of the last derived key and the prefix it was derived for; the initial prefix 0
     * matches neither usage, so the first request always derives a key.
     */
    private Key secretKey = null;
    private byte secretKeyPrefix = 0;

    private static final String ELEMENT_USERNAME = "Username";

    private static final String ELEMENT_NONCE = "Nonce";

    private static final String ELEMENT_PASSWORD = "Password";
    private static final String ELEMENT_TYPE = "Type";
    private static final String ELEMENT_SALT = "Salt";
    private static final String ELEMENT_ITERATION = "Iteration";
    private static final String ATTR_PASSWORD_TYPE = ELEMENT_TYPE;

    /**
     * Makes processXML run at most once per instance.
     */
    private boolean xmlProcessed = false;

    /**
     * One cache for all tokens in the JVM, holding NonceWrapper entries; it is read and changed
     * only inside validate while its monitor is held.
     */
    private static LinkedList nonceCache;

    /**
     * this class is a "container" for nonce in the cache. It contains the nonce byte array itself and also the date
     * when nonce was created.
     */
    private static class NonceWrapper {
        /**
         * validate adds entries only after rejecting a null nonce or created, and it evicts only
         * entries whose created date is set.
         */
        public byte[] nonce = null;
        public Date created = null;

        public NonceWrapper(byte[] _nonce, Date _created) {
            nonce = _nonce;
            created = _created;
        }
    }

    static {
        // Global HexDump setting, applied before any salt is hex-encoded in doFinal.
        HexDump.setWithByteSeparator(false);
        try {
            // A JVM without SHA-1 cannot derive any key, so the failure is thrown out of the
            // static initializer and makes the class unusable.
            messageDigest = MessageDigest.getInstance("SHA-1");
        }
        catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Cannot get instance of SHA-1 message digest",
                                       e);
        }
        nonceCache = new LinkedList();
    }

    /**
     * Constructs instance of {@link UserNameToken} and reads the XML Element
     *
     * @param element Source XML element
     * @param securityContext security context
     */
    public UserNameToken(Element element, SecurityContext securityContext)
        throws XMLSecurityException {

        // The superclass keeps the element and context, and the token is parsed at once, so a
        // malformed token fails here with XMLSecurityException or WSSecurityException.
        super(element, securityContext);

        processXML();

    }

    /**
     * Builds an empty token with nothing parsed; every field keeps its default until the setters
     * run.
     */
    public UserNameToken(SecurityContext securityContext, boolean isExternal) {
        super(securityContext, isExternal);
    }

    @Override
    public String getType() {
        return "Username";
    }

    /**
     * Describes the received token as configuration: an "alias" property carrying the username and
     * a "PasswordType" property.
     */
    @Override
    public SecurityTokenConf getReceivedConf() {

        SecurityTokenConf token = getSecurityContext().getMessageConf().newSecurityToken();
        PropertyConf type = token.newProperty();
        PropertyConf userName = token.newProperty();

        token.setType("Username");
        token.setProperties(new PropertyConf[]{type, userName});

        // Any type other than PT_DIGEST is reported as PasswordText, including -1 when no Password
        // element was present.
        if (passwordType == PT_DIGEST) {
            type.setPropertyName("PasswordType");
            type.setPropertyValue("PasswordDigest");
        }
        else {
            type.setPropertyName("PasswordType");
            type.setPropertyValue("PasswordText");
        }

        // The alias is null when the token had no Username element.
        userName.setPropertyName("alias");
        userName.setPropertyValue(username);

        //to preserve order
        token.setProperties(new PropertyConf[]{userName, type});

        return token;
    }

    @Override
    public byte[] getKeyIdentifier() {
        // This token offers no key identifier; callers receive null.
        return null;
    }

    @Override
    public String getValueType() {
        return null;
    }

    /**
     * On the salted path, finalizeCreation2 creates a salt that starts with byte 2 if none exists
     * yet. If a signing salt was created earlier, getSalt then rejects it, so on this path one
     * token yields keys for only one usage.
     */
    @Override
    public Key getEncryptingKey() throws WSSecurityException {
        if (!useBcDerivation()) {
            finalizeCreation2(ENCRYPTING_PREFIX_BYTE);
        }
        return getSecretKey(ENCRYPTING_PREFIX_BYTE);
    }

    /**
     * Receiving side: finalizeRestoration2 makes sure a plaintext password is available, and the
     * salt must have come from XML with first byte 2.
     */
    @Override
    public Key getDecryptingKey() throws WSSecurityException {
        if (!useBcDerivation()) {
            finalizeRestoration2();
        }
        return getSecretKey(ENCRYPTING_PREFIX_BYTE);
    }


    /**
     * Same as getEncryptingKey, but the generated salt starts with byte 1 and the key is an
     * HmacSHA1 key.
     */
    @Override
    public Key getSigningKey() throws WSSecurityException {
        if (!useBcDerivation()) {
            finalizeCreation2(SIGNING_PREFIX_BYTE);
        }
        return getSecretKey(SIGNING_PREFIX_BYTE);
    }

    /**
     * Receiving counterpart of getSigningKey; the received salt must start with byte 1.
     */
    @Override
    public Key getAuthenticatingKey() throws WSSecurityException {
        if (!useBcDerivation()) {
            finalizeRestoration2();
        }
        return getSecretKey(SIGNING_PREFIX_BYTE);
    }


    /**
     * True when the context has no version or the 1.0 version; processSaltElement switches the
     * context to the errata version, so receiving a Salt selects the salted derivation.
     */
    private boolean useBcDerivation() {
        String version = ((InternalWSSecurityContext) getSecurityContext()).getVersion();
        return version == null || "OASIS_1_0".equals(version);

    }

    /**
     * Re-derives whenever the requested prefix differs from the cached one, so alternating signing
     * and encrypting requests derive again each time. getSecretKeyBc ignores the prefix, so on
     * that path both usages get the same key bytes.
     */
    private Key getSecretKey(byte prefixByte) {
        if (secretKey == null || secretKeyPrefix != prefixByte) {

            if (useBcDerivation()) {
                secretKey = getSecretKeyBc();
            }
            else {
                secretKey = getSecretKeyOasis(prefixByte);
            }
            secretKeyPrefix = prefixByte;
        }
        return secretKey;
    }

    /**
     * Derives the key from the password and salt alone. For example, a 3-byte UTF-8 password plus
     * the 16-byte salt gives a 19-byte input. Every round replaces it with its 20-byte SHA-1 hash.
     * Encryption takes the first 16 bytes as an AES-128 key, and signing uses all 20 bytes for
     * HmacSHA1.
     */
    private Key getSecretKeyOasis(byte prefixByte) {
        byte[] pwd = null;

        // Reached when setPassword was never called on the sending side, or when the user store
        // lookup found no password on the receiving side.
        if (password == null) {
            throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
                                            "No password", log);
        }

        try {
            pwd = password.getBytes("UTF-8");
            byte[] salt = getSalt(prefixByte);
            byte[] base = new byte[pwd.length + salt.length];
            System.arraycopy(pwd, 0, base, 0, pwd.length);
            System.arraycopy(salt, 0, base, pwd.length, salt.length);
            // The lock covers all rounds, so a large iteration count holds up every other
            // derivation in the JVM for the whole loop.
            synchronized (messageDigest) {
                messageDigest.reset();
                // -1 means setIteration was never called on a sending token, which gives 1000
                // rounds; received tokens always have 1 to MAX_ITERATION after
                // processIterationElement.
                for (int i = 0; i < ((iteration == -1) ? DEFAULT_ITERATION : iteration); i++) {
                    base = messageDigest.digest(base);
                }
            }
            if (prefixByte == ENCRYPTING_PREFIX_BYTE) {
                return new SecretKeySpec(base, 0, 16, "AES");
            }
            return new SecretKeySpec(base, "HmacSHA1");
        }
        catch (UnsupportedEncodingException e) {
            throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", e, log);
        }
    }

    /**
     * Builds a 16-byte key with PWDPSHA1Generator from a secret, the label "WS-Security" and a
     * seed made of the nonce bytes followed by the UTF-8 formatted time. For example, a 16-byte
     * nonce and a 20-byte time string give a 36-byte seed.
     */
    private Key getSecretKeyBc() throws WSSecurityException {
        Key key;
        try {

            // Works on a local copy, so a time formatted here is not stored back into the field.
            String formattedCreated = this.formattedCreated;

            // makes sure that created is formatted
            if (formattedCreated == null) {
                formattedCreated = WSSecurityImpl.getUtcDateFormat().format(created);
            }
            if (formattedCreated == null) {
                String msg =
                    "An error occured when formating date: " + created.toString() + " " + WSSecurityImpl.getUtcDateFormat().toPattern();
                throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
                                                msg, log);
            }

            // A null nonce or created makes the formatting or the array copy below throw, and the
            // catch at the end reports it.
            byte[] pwd = null;

            // For plaintext the UTF-8 password is the secret. Any other type, including -1, uses
            // the digest bytes in place of the password.
            if (passwordType == PT_TEXT) {

                if (nonce == null || created == null || password == null) {
                    String msg =
                        "For the digested password, nonce, created and password must be set. You probably disabled created and nonce creation and used the digested password";
                    throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
                                                    msg, log);
                }

                pwd = password.getBytes("UTF-8");
            }
            else {
                if (passwordDigest == null) {
                    if (receivedPasswordDigest == null) {
                        throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
                                                        "No password digest available", log);
                    }
                    else {
                        pwd = receivedPasswordDigest;
                    }
                }
                else {
                    pwd = passwordDigest;
                }
            }

            final String label = "WS-Security";
            byte[] created = formattedCreated.getBytes("UTF-8");
            byte[] seed = new byte[nonce.length + created.length];
            System.arraycopy(nonce, 0, seed, 0, nonce.length);
            System.arraycopy(created, 0, seed, nonce.length, created.length);

            int keySize = 16;
            PWDPSHA1ParameterSpec spec = new PWDPSHA1ParameterSpec(pwd, label, seed, keySize);
            PWDPSHA1Generator keyGen = new PWDPSHA1Generator();
            keyGen.init(spec);

            key = keyGen.generateKey();
        }
        catch (Exception e) {
            // Every failure, including the specific reports thrown above, leaves this method as a
            // new wsse:InvalidSecurity exception.
            throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", e, log);
        }

        return key;
    }

    /**
     * Returns the salt only if it exists, is exactly 16 bytes and starts with the requested
     * prefix. For example, a received salt starting with byte 1 passes for signing and fails for
     * encryption.
     */
    private byte[] getSalt(byte prefixByte) {
        if (salt == null) {
            throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurityToken",
                                            "Salt must not be null", log);
        }
        if (salt.length != SALT_LENGTH) {
            throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurityToken",
                                            "Salt must be 128 bits", log);
        }
        if (salt[0] != prefixByte) {
            throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurityToken",
                                            "Salt 1st byte is not 0x" + Byte.toString(prefixByte), log);
        }
        return salt;
    }

    /**
     * Creates the salt only once: an existing salt, whether set before or received, is kept
     * whatever its first byte.
     */
    private void finalizeCreation2(byte prefixByte) {
        if (salt == null) {
            salt = new byte[SALT_LENGTH];
            salt[0] = prefixByte;
            byte[] randomBytes = WSSecurityHelper.getRandomBytes(salt.length - 1);
            System.arraycopy(randomBytes, 0, salt, 1, randomBytes.length);
        }
    }

    /**
     * Prepares a received token for salted derivation, which needs the plaintext password. A
     * missing username is a state error.
     */
    private void finalizeRestoration2() {
        if (username == null) {
            throw new IllegalStateException();
        }

        // The user store is consulted only when neither a password nor any Password type arrived;
        // if the store has a password, the token is treated as plaintext.
        if (password == null && passwordType == -1) {
            try {
                password = (String) PStore.getInstance("").getUserStore().getUserProperty(username, "password");
            }
            catch (Exception e) {
                throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", e, log);
            }

            if (password != null) {
                passwordType = PT_TEXT;
            }
        }
        else if (password == null) {
            throw new IllegalStateException();
        }
    }

    /**
     * On PM_GENERATE the Username element is always written, and the rest depends on whether a key
     * was already derived and on the derivation path. In any other mode the received token is
     * turned into credentials on Current.
     */
    @Override
    public void doFinal(int mode) {

        // mode 0 is token creation, otherwise the received token is processed
        if (mode == PM_GENERATE) {

            Element element =
                getDocument().createElementNS(getSecurityContext().getWsseNamespace(),
                                              WSSecurityImpl.getWssePrefix() + ":" + ELEMENT_USERNAME);
            // Only the appended text node below carries the username into the document.
            element.setNodeValue(username);
            Text text = getDocument().createTextNode(username);
            element.appendChild(text);

            addAnyElement(element);

            // A null secretKey means no key getter has run, so the token is written with a
            // password as a plain authentication token.
            if (secretKey == null) {
                appendPassword();
                appendNonceAndCreated();
            }
            else {
                if (useBcDerivation()) {
                    appendPassword();
                    appendNonceAndCreated();
                }
                else {
                    // On the salted path no Password element is written, because processXML
                    // rejects a token that has both Password and Salt.
                    appendNonceAndCreated();

                    element =
                        getDocument().createElementNS(getSecurityContext().getWsseNamespace(),
                                                      WSSecurityImpl.getWssePrefix() + ":" + ELEMENT_SALT);
                    // Written as hex because processSaltElement decodes the text with
                    // hexStringToByteArray.
                    String encodedSalt = HexDump.toHexString(salt);
                    Text saltText = getDocument().createTextNode(encodedSalt);
                    element.appendChild(saltText);
                    addAnyElement(element);

                    // Left out when unset: the receiver then defaults to 1000 rounds, the same
                    // count the sender used for -1.
                    if (iteration != -1) {
                        element =
                            getDocument().createElementNS(getSecurityContext().getWsseNamespace(),
                                                          WSSecurityImpl.getWssePrefix() + ":" + ELEMENT_ITERATION);
                        Text iterationText = getDocument().createTextNode(Integer.toString(iteration));
                        element.appendChild(iterationText);
                        addAnyElement(element);
                    }
                }
            }


        }

        else {

            try {
                // Plaintext goes through mapUser. For a digest, the nonce, the formatted created
                // time and the received digest are handed to a callback handler over the user
                // store, which can then check the digest. With no password type, no credentials
                // are set.
                if (passwordType == PT_TEXT) {
                    ReceivedCredentials recCred = mapUser();
                    Current.getInstance().setReceivedCredentials(recCred);
                }
                else if (passwordType == PT_DIGEST) {
                    // we have also received digest
                    AuthorizationStructureImpl authorizationStructure = new AuthorizationStructureImpl();
                    String nonceStr = new String(Base64.encode(nonce, false), "UTF-8");
                    authorizationStructure.setNonce(nonceStr);

                    authorizationStructure.setUsername(username);
                    String createdStr = WSSecurityImpl.getUtcDateFormat().format(created);
                    authorizationStructure.setCreated(createdStr);

                    String response = new String(Base64.encode(receivedPasswordDigest, false), "UTF-8");
                    authorizationStructure.setResponse(response);
                    final String algorithm = "WS-SHA1";
                    authorizationStructure.setAlgorithm(algorithm);

                    WaspCallbackHandler handler =
                        new WaspCallbackHandler(authorizationStructure, PStore.getInstance("").getUserStore());

                    Current current = Current.getInstance();
                    ReceivedCredentials recCred =
                        new ReceivedCredentialsImpl(username, "WS-Security", "NameDigestAN", handler);
                    current.setReceivedCredentials(recCred);
                }
            }
            catch (WSSecurityException e) {

                // Rethrown as it is, so its own fault code is not replaced by
                // wsse:FailedAuthentication.
                throw e;
            }
            catch (Exception e) {
                // Other failures, such as a null created passed to format, are reported as failed
                // authentication for this username.
                throw WSSecurityHelper.reportWsSecurityException("wsse:FailedAuthentication", e, username, log);
            }
        }

    }

    public void setUsername(String un) {
        username = un;
    }

    /**
     * The type must be PT_TEXT or PT_DIGEST, or finalizeCreation rejects the token.
     */
    public void setPassword(String pw, int passwordType_) {
        password = pw;
        passwordType = passwordType_;
    }

    /**
     * Stored as given; it is written as Base64 and mixed into the digest and the derived key.
     */
    public void setNonce(byte[] nance) {
        nonce = nance;
    }

    public void setCreated(Date created_) {
        created = created_;
    }

    /**
     * Used as the round count in getSecretKeyOasis and written as Iteration only on the salted
     * path; unlike a received value, it is not range-checked here.
     */
    public void setIteration(int x) {
        iteration = x;
    }

    /**
     * Must run before doFinal(PM_GENERATE), because appendNonceAndCreated writes formattedCreated
     * and appendPassword writes passwordDigest.
     */
    public void finalizeCreation() {

        if (created != null) {
            formattedCreated = WSSecurityImpl.getUtcDateFormat().format(created);
            if (formattedCreated == null) {
                 throw new RuntimeException("An error occured when processing date: " + created.toString() + " " + WSSecurityImpl.getUtcDateFormat().toPattern());
            }
        }

        // Plaintext needs no preparation, a digest needs nonce, created and password, and -1 or
        // any other value is rejected.
        switch (passwordType) {
            case PT_TEXT:
                break;
            case PT_DIGEST:
                if (nonce == null || created == null || password == null) {
                    throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
                                                    "For the digested password, nonce, created and password must be set. You probably disabled created and nonce creation and used the digested password",
                                                    log);
                }

                // The digest covers the nonce, the exact time string that will be sent and the
                // password, so the receiver can recompute it from the element values.
                passwordDigest = DigestCalculator.getWsSha1PasswordDigest(nonce, formattedCreated, password);

                break;
            default:
                throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity",
                                                "Unknown password type, must be either PasswordDigest or PasswordText",
                                                log);

        }
    }

    @Override
    public String getBaseLocalName() {
        // Gives "UsernameToken", the same local name that processXML requires.
        return ELEMENT_USERNAME + "Token";
    }

    public Date getCreated() {
        return created;
    }


    public byte[] getNonce() {
        return nonce;
    }

    /**
     * Sets the flag before parsing, so a failed parse is not retried on the same instance.
     */
    private void processXML() throws XMLSecurityException {
        if (xmlProcessed) {
            return;
        }

        xmlProcessed = true;

        // Check prelimitary conditions
        if (!WSSecurityImpl.KNOWN_SECURITY_URI_LIST.contains(getElement().getNamespaceURI()) ||
            !getElement().getLocalName().equals(ELEMENT_USERNAME + "Token")) {
            throw new XMLSecurityException("The element has uncorrect namespace or local name" + "{" +
                                           getElement().getNamespaceURI() + "}" + getElement().getLocalName());
        }

        Element passwordElement = null;
        Element usernameElement = null;

        Element createdElement = null; // will be in wsu namespace
        Element nonceElement = null; // must be in wsse namespace

        Element saltElement = null;
        Element iterationElement = null;

        // Looks at direct children only: if a name occurs more than once the last one wins, and
        // children with other names are ignored.
        NodeList childs = getElement().getChildNodes();
        int limit = childs.getLength();
        for (int i = 0; i < limit; i++) {
            Node child = childs.item(i);

            if (child.getNodeType() == Node.ELEMENT_NODE) {
                Element el = (Element) child;
                String elLocalName = el.getLocalName();

                if (ELEMENT_PASSWORD.equals(elLocalName)) {
                    checkElNamespaceInKnowSecurityUriList(el);
                    passwordElement = el;
                }
                else if (ELEMENT_USERNAME.equals(elLocalName)) {
                    checkElNamespaceInKnowSecurityUriList(el);
                    usernameElement = el;
                }
                else if ("Created".equals(elLocalName)) {
                    // Created is checked against the wsu namespaces, and every other child against
                    // the security namespaces.
                    checkElNamespaceInList(el, WSSecurity.KNOWN_WSU_URI_LIST);
                    createdElement = el;
                }
                else if (ELEMENT_NONCE.equals(elLocalName)) {
                    checkElNamespaceInKnowSecurityUriList(el);
                    nonceElement = el;
                }
                else if (ELEMENT_SALT.equals(elLocalName)) {
                    checkElNamespaceInKnowSecurityUriList(el);
                    saltElement = el;
                }
                else if (ELEMENT_ITERATION.equals(elLocalName)) {
                    checkElNamespaceInKnowSecurityUriList(el);
                    iterationElement = el;

                }
            }
        }

        // A salted token derives its key from the password held by the receiver, so a transmitted
        // password is refused alongside it.
        if ((passwordElement != null) && (saltElement != null)) {
            throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurityToken",
                                            "Password cannot be present when key derivation is used", log);
        }

        // The Salt element is passed on to the iteration step, because Iteration is only valid
        // next to a Salt.
        processPasswordElement(passwordElement);
        processUsernameElement(usernameElement);
        processCreatedElement(createdElement);
        processNonceElement(nonceElement);
        processSaltElement(saltElement);
        processIterationElement(iterationElement, saltElement);
    }

    private void checkElNamespaceInKnowSecurityUriList(Element el)
        throws XMLSecurityException {
        checkElNamespaceInList(el, WSSecurity.KNOWN_SECURITY_URI_LIST);
    }

    /**
     * The namespace must match an entry exactly; a mismatch fails parsing with
     * XMLSecurityException.
     */
    private void checkElNamespaceInList(Element el, List nsList)
        throws XMLSecurityException {
        if (!nsList.contains(el.getNamespaceURI())) {
            throw new XMLSecurityException(el.getLocalName() + " element has incorrect namespace: " + el.getNamespaceURI());
        }
    }

    /**
     * The context's wsse namespace selects the dialect. Outside RC_SECURITY_URI_LIST the Type must
     * literally equal the local prefix plus ":PasswordDigest" or ":PasswordText". Otherwise it
     * must start with TOKEN_PROFILE_URI and the part after '#' decides, so TOKEN_PROFILE_URI +
     * "#PasswordDigest" gives "PasswordDigest". An empty Type means plaintext in both dialects.
     */
    private void processPasswordElement(Element passwordElement) {
        if (passwordElement != null) {
            String wsseNamespace = getSecurityContext().getWsseNamespace();

            String typeAttr = passwordElement.getAttribute(ATTR_PASSWORD_TYPE);
            if (!WSSecurity.RC_SECURITY_URI_LIST.contains(wsseNamespace)) {
                if ((WSSecurityImpl.getWssePrefix() + ':' + "PasswordDigest").equals(typeAttr)) {
                    passwordType = PT_DIGEST;

                    String digestText = WSSecurityHelper.getTextNodeValue(passwordElement);
                    if (digestText != null) {
                        // An element with no text leaves receivedPasswordDigest null;
                        // getSecretKeyBc then reports that no digest is available.
                        receivedPasswordDigest = com.garnetor.util.Base64.decode(digestText.getBytes());
                    }
                }
                else if ((WSSecurityImpl.getWssePrefix() + ':' + "PasswordText").equals(typeAttr)) {
                    passwordType = PT_TEXT;
                    password = WSSecurityHelper.getTextNodeValue(passwordElement);
                }
                else {
                    if (typeAttr == null || 0 == typeAttr.length()) {
                        // default to : plain text
                        passwordType = PT_TEXT;
                        password = WSSecurityHelper.getTextNodeValue(passwordElement);
                    }
                    else {
                        throw WSSecurityHelper.reportWsSecurityException("wsse:UnsupportedSecurityToken",
                                                        "Unsupported password type " + typeAttr, log);
                    }
                }
            }
            else {
                // Determine password type
                if (typeAttr == null || 0 == typeAttr.length() ||
                    typeAttr.startsWith(TOKEN_PROFILE_URI)) {
                    String valueType = null;

                    if (typeAttr != null && typeAttr.length() != 0) {
                        // A value that starts with TOKEN_PROFILE_URI but has no '#' names no
                        // password type and is rejected.
                        int index = typeAttr.indexOf('#');

                        if (index == -1) {
                            throw WSSecurityHelper.reportWsSecurityException("wsse:UnsupportedSecurityToken",
                                                            "Unsupported password type " + typeAttr, log);
                        }
                        else {
                            valueType = typeAttr.substring(index + 1);
                        }
                    }
                    if ("PasswordDigest".equals(valueType)) {
                        passwordType = PT_DIGEST;

                        String digestText = WSSecurityHelper.getTextNodeValue(passwordElement);
                        if (digestText != null) {
                            receivedPasswordDigest = com.garnetor.util.Base64.decode(digestText.getBytes());
                        }
                    }
                    else if ("PasswordText".equals(valueType)) {
                        passwordType = PT_TEXT;
                        password = WSSecurityHelper.getTextNodeValue(passwordElement);
                    }
                    else {
                        if (typeAttr == null || 0 == typeAttr.length()) {
                            // default to : plain text
                            passwordType = PT_TEXT;
                            password = WSSecurityHelper.getTextNodeValue(passwordElement);
                        }
                        else {
                            throw WSSecurityHelper.reportWsSecurityException("wsse:UnsupportedSecurityToken",
                                                            "Unsupported password type " + typeAttr, log);
                        }
                    }
                }
                else {
                    throw WSSecurityHelper.reportWsSecurityException("wsse:UnsupportedSecurityToken",
                                                    "Unsupported password type " + typeAttr, log);
                }
            }
        }
    }

    /**
     * Without a Username element the username stays null: finalizeRestoration2 throws and mapUser
     * returns null.
     */
    private void processUsernameElement(Element usernameElement) {
        if (usernameElement != null) {
            username = WSSecurityHelper.getTextNodeValue(usernameElement);
        }
    }

    /**
     * Clears created before rethrowing, so a time that failed to parse is never used.
     */
    private void processCreatedElement(Element createdElement)
        throws XMLSecurityException {
        if (createdElement != null) {
            try {
                created = WSSecurityHelper.parseDate(WSSecurityHelper.getTextNodeValue(createdElement));
            }
            catch (Exception e) {
                created = null;
                throw new XMLSecurityException(e);
            }
        }
    }

    /**
     * An element with no text leaves nonce null, which fails digest verification and key
     * derivation later.
     */
    private void processNonceElement(Element nonceElement)
        throws XMLSecurityException {
        if (nonceElement != null) {
            String nonceText = WSSecurityHelper.getTextNodeValue(nonceElement);
            if (nonceText != null) {
                try {
                    nonce = com.garnetor.util.Base64.decode(nonceText.getBytes("UTF-8"));
                }
                catch (UnsupportedEncodingException e) {
                    throw new XMLSecurityException(e);
                }
            }
        }
    }

    /**
     * Stores the hex-decoded salt, whose length is checked only in getSalt. It records the errata
     * version both in the call context data and in the security context, which moves this token
     * onto the salted derivation.
     */
    private void processSaltElement(Element saltElement) {
        if (saltElement != null) {
            String saltText = WSSecurityHelper.getTextNodeValue(saltElement);
            if (saltText != null) {
                salt = HexDump.hexStringToByteArray(saltText);
            }

            Map callContentData = org.ixretia.wasp.webservice.Current.getCallContext().getContextData();
            callContentData.put("wasp.security.ws.received.version", "OASIS_1_0_ERRATA");

            ((InternalWSSecurityContext) getSecurityContext()).setVersion("OASIS_1_0_ERRATA");
        }
    }

    /**
     * Iteration without Salt is refused, and a missing Iteration becomes 1000 rounds. For example,
     * "10000" is accepted, while "0", "10001" and non-numeric text are rejected.
     */
    private void processIterationElement(Element iterationElement, Element saltElement)
        throws XMLSecurityException {
        if (iterationElement != null) {
            if (saltElement == null) {
                throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurityToken",
                                                "Salt must be specified together with Iteration", log);
            }
            try {
                iteration = Integer.parseInt(WSSecurityHelper.getTextNodeValue(iterationElement));
            }
            catch (NumberFormatException e) {
                throw new XMLSecurityException(e);
            }
            // the profile's count is an unsigned integer; 0 or less would skip the hashing
            if (iteration < 1 || iteration > MAX_ITERATION) {
                throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurityToken",
                                                "Iteration must be from 1 to " + MAX_ITERATION, log);
            }
        }
        else {
            iteration = DEFAULT_ITERATION;
        }
    }


    //must be synchronized
    public static boolean validate(byte[] nonce, Date created, boolean addToCache, long expirationLimit) {

        // Holds the cache lock for the whole check, so the lookup and the insertion cannot
        // interleave with another thread doing the same.
        synchronized (nonceCache) {

            // Rejected before touching the cache, so nothing is added.
            if (nonce == null || created == null) {
                return false;
            }

            long time = WSSecurityImpl.getUtcCalendar().getCurrentTimeInMillis();

            // Too old when the age exceeds the limit: with a limit of 300000 ms, a token created
            // 400000 ms ago fails.
            if ((time - created.getTime()) > expirationLimit) {
                return false;
            }

            // Stops at the first match without pruning the remaining entries; expired entries seen
            // before it are removed while iterating.
            for (Iterator it = nonceCache.iterator(); it.hasNext();) {
                NonceWrapper nonceWrapper = (NonceWrapper) it.next();
                if (Arrays.equals(nonceWrapper.nonce, nonce)) {
                    //this nonce was already used, so it is invalid
                    return false;
                }
                if (nonceWrapper.created != null) {
                    //nonce is outdated only if there is created date
                    if ((time - nonceWrapper.created.getTime()) > expirationLimit) {
                        //an outdated nonce is unusable anyway, so it is removed from the cache
                        it.remove();
                    }
                }
            }

            // With addToCache false the call only checks; apart from pruning, the cache is left
            // unchanged.
            if (addToCache) {
                nonceCache.add(new NonceWrapper(nonce, created));
            }

            return true;
        }
    }

    /**
     * The Type attribute follows the same dialect choice as processPasswordElement, so a receiver
     * in the same namespace can parse it.
     */
    private void appendPassword() {
        Element element;
        Text text;
        element = getDocument().createElementNS(getSecurityContext().getWsseNamespace(),

                                                WSSecurityImpl.getWssePrefix() + ":" + ELEMENT_PASSWORD);
        if (passwordType == PT_TEXT) {

            String valueType = null;

            if (WSSecurity.RC_SECURITY_URI_LIST.contains(getSecurityContext().getWsseNamespace())) {
                valueType = UserNameToken.TOKEN_PROFILE_URI + "#PasswordText";
            }
            else {
                valueType = WSSecurityImpl.getWssePrefix() + ":" + "PasswordText";
            }

            element.setAttribute(ATTR_PASSWORD_TYPE, valueType);

            text = getDocument().createTextNode(password);
        }
        else {

            // Every type other than PT_TEXT ends up here and writes the Base64 of passwordDigest,
            // which only finalizeCreation sets.
            String valueType = null;

            if (WSSecurity.RC_SECURITY_URI_LIST.contains(getSecurityContext().getWsseNamespace())) {
                valueType = UserNameToken.TOKEN_PROFILE_URI + "#PasswordDigest";
            }
            else {
                valueType = WSSecurityImpl.getWssePrefix() + ":" + "PasswordDigest";
            }

            element.setAttribute(ATTR_PASSWORD_TYPE, valueType);

            text =
                getDocument()
                    .createTextNode(com.garnetor.util.Base64.encodeToString(passwordDigest,
                                                                         false));

        }
        element.appendChild(text);

        addAnyElement(element);
    }

    /**
     * Each element is optional. Created goes into the wsu namespace and its text is
     * formattedCreated, so finalizeCreation must have run first.
     */
    private void appendNonceAndCreated() {
        Element element;
        Text text;
        if (nonce != null) {
            element =
                getDocument().createElementNS(getSecurityContext().getWsseNamespace(),
                                              WSSecurityImpl.getWssePrefix() + ":" + ELEMENT_NONCE);
            String encodedNonce = new String(com.garnetor.util.Base64.encode(nonce, false));
            text = getDocument().createTextNode(encodedNonce);
            element.appendChild(text);
            addAnyElement(element);
        }

        if (created != null) {
            element =
                getDocument().createElementNS(getSecurityContext().getWsuNamespace(),
                                              WSSecurityImpl.getWsuPrefix() + ":" + "Created");
            text = getDocument().createTextNode(formattedCreated);
            element.appendChild(text);

            addAnyElement(element);
        }
    }

    @Override
    public ReceivedCredentials mapUser()
        throws WSSecurityException {

        // Only plaintext tokens with both a name and a password map to credentials; otherwise the
        // state is logged with the password masked, and null is returned.
        if (username == null || password == null || passwordType != PT_TEXT) {
            log.error("Invalid state [username=" + username + ":password=" + (password == null ? "null" : "***") + ":passwordType=" + passwordType);
            return null;
        }
        else {
            try {
                // The handler gets the name, the password, the user store and the call context
                // data, and the credentials are labelled with the "NamePasswordAN" mechanism.
                WaspCallbackHandler handler =
                    new WaspCallbackHandler(username,
                                            password,
                                            PStore.getInstance("").getUserStore(),
                                            org.ixretia.wasp.webservice.Current.getCallContext().getContextData());

                return new ReceivedCredentialsImpl(username, "WS-Security", "NamePasswordAN", handler);
            }
            catch (BadPasswordException e) {
                // A password rejected by the store is reported as wsse:InvalidSecurity.
                throw WSSecurityHelper.reportWsSecurityException("wsse:InvalidSecurity", e, log);
            }
        }

    }
}
