/*
 * Carries out context establishment and per-message protection for a public-key GSS mechanism, in
 * either the initiator or the acceptor role. The initiator sends a signed request, the acceptor
 * answers with a signed reply, and when mutual authentication is on the initiator sends a second
 * signed token. Along the way each side checks the other's certificates or locally stored keys,
 * echoed nonces and negotiated algorithms, and may carry an RSA-encrypted session key. The state
 * moves from invalid to establishing to ready, and a ready context is registered with
 * GSSManagerImpl under its context id. Once ready, wrap/unwrap and getMIC/verifyMIC sign with the
 * first negotiated integrity algorithm, encrypt with the session key when confidentiality is on,
 * and track sequence numbers per direction; the byte-array overloads delegate to the stream
 * versions.
 */
package com.garnetor.security.spkm;

import com.garnetor.debug.Category;
import com.garnetor.security.asn1.Asn1Exception;
import com.garnetor.security.pstore.UserStoreHelper;
import com.garnetor.security.rsa.RSACipher;
import com.garnetor.security.util.Algorithms;
import com.garnetor.security.util.CertUtil;
import com.garnetor.security.util.OID;
import com.garnetor.security.util.Random;
import com.garnetor.security.x509.AlgorithmId;
import com.garnetor.security.x509.X500Name;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.spec.KeySpec;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;

import org.garnetor.security.pstore.BadPasswordException;
import org.garnetor.security.pstore.KeyStore;
import org.garnetor.security.pstore.KeyStoreException;
import org.garnetor.security.pstore.PStore;
import org.garnetor.security.pstore.UserStore;
import org.ietf.jgss.ChannelBinding;
import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.MessageProp;
import org.ietf.jgss.Oid;

public class GSSContextImpl implements GSSContext
{
    private static Category dbg = Category.getCategory(GSSContextImpl.class.getName());

    /**
     * Invalid is the state before the first token, after an error token and after dispose;
     * establishing means more tokens are awaited; only ready allows message protection.
     */
    public static final int CTX_STATE_INVALID = 0;
    public static final int CTX_STATE_ESTABLISHING = 1;
    public static final int CTX_STATE_READY = 2;

    private int state = CTX_STATE_INVALID;
    /**
     * Fixed by the constructor that was used; it picks which establishment method may run, and its
     * inverse is the direction flag put into outgoing sequence numbers.
     */
    private boolean isInitiator;
    private GSSCredentialImpl cred;
    /**
     * On the initiator it is set by requestAnonymity and leaves the source name out of tokens; the
     * acceptor sets it when the request carries no source name.
     */
    private boolean isAnonymous;

    /**
     * On the initiator it holds 10 random bytes until the reply replaces it with the acceptor's
     * id; on the acceptor it is the initiator's id followed by 10 random bytes of its own. It is
     * the key used to register with GSSManagerImpl.
     */
    private byte[] contextId;
    /**
     * Our nonce, which the peer must echo back byte for byte: 8 bytes on the initiator and 20 on
     * the acceptor.
     */
    private byte[] randomSrc;
    /**
     * The peer's nonce, copied from its token and echoed in our later tokens.
     */
    private byte[] randomTarg;
    /**
     * Present only when confidentiality is negotiated; one side generates it and sends it
     * RSA-encrypted under the other side's key-exchange key.
     */
    private SecretKey sessionKey;
    /**
     * The peer's keys, named "targ" in both roles, so on the acceptor they hold the initiator's
     * keys. The verification key equals the key-exchange key unless a separate signature
     * certificate was found.
     */
    private PublicKey targSigKey;
    private PublicKey targKEKey;
    /**
     * On the initiator this is the target passed in; on the acceptor it becomes the source name
     * taken from the request.
     */
    private GSSNameImpl targetName;
    
    /**
     * Built by the initiator's constructor and changed by the request methods; the acceptor
     * replaces it with the options found in the request.
     */
    private Options ctxFlags;

    /**
     * seqIn is the last sequence number accepted from the peer, and seqOut is the next one to
     * send; both start from a random value picked by the sender.
     */
    private long seqIn;
    private long seqOut;

    private Date notAfter;

    /**
     * Negotiated algorithm lists; only element 0 is used for protecting messages.
     */
    private AlgorithmId[] intgAlgs;
    private AlgorithmId[] owfAlgs;
    private AlgorithmId[] confAlgs;

    /**
     * Creates an initiator context that asks for mutual authentication by default. The target's
     * keys are looked up in the key store under "USER_" plus the target name, and a "USER_SIG_"
     * entry, if present, supplies a separate verification key. If no entry exists or the store
     * cannot be read, the request asks the target to send its certificates.
     */
    public GSSContextImpl(GSSNameImpl target, GSSCredentialImpl myCred, int lifetime) throws GSSException
    {
	isInitiator = true;
	targetName = target;
	if (myCred.getUsage() == GSSCredential.ACCEPT_ONLY)
	    throw new GSSException(GSSException.DEFECTIVE_CREDENTIAL);
	cred = myCred;
	// Sized here and filled on the first initSecContext call, so a request built after an error
	// token gets fresh values.
	randomSrc = new byte[8];
	contextId = new byte[10];
	
	ctxFlags = new Options();
	ctxFlags.setMutualState(true);
	try
	{
	    KeyStore keyStore = PStore.getInstance(null).getKeyStore();
	    String name = "USER_" + target.getName();
	    String sigName = "USER_SIG_" + target.getName();
	
	    if (!keyStore.containsAlias(name))
	    {
		// target key unknown locally, ask the target to send its certificates
		ctxFlags.setTargetCertifDataRequired(true);
	    }
	    else
	    {
		Certificate[] certs = keyStore.getCertificateChain(name);
		// The first certificate of the chain supplies both keys until a separate signature entry
		// overrides the verification key.
		targKEKey = targSigKey = certs[0].getPublicKey();
		if (keyStore.containsAlias(sigName))
		{
		    certs = keyStore.getCertificateChain(sigName);
		    targSigKey = certs[0].getPublicKey();
		}
	    }
	}
	catch (BadPasswordException e)
	{
	    // A store that cannot be opened is handled the same way as an unknown target.
	    ctxFlags.setTargetCertifDataRequired(true);
	}
	catch (KeyStoreException e)
	{
	    ctxFlags.setTargetCertifDataRequired(true);
	}

    }

    /**
     * Creates an acceptor context; the credential must not be initiate-only. Its options, names
     * and peer keys stay unset until the request arrives.
     */
    public GSSContextImpl(GSSCredentialImpl myCred) throws GSSException
    {
	isInitiator = false;
	if (myCred.getUsage() == GSSCredential.INITIATE_ONLY)
	    throw new GSSException(GSSException.DEFECTIVE_CREDENTIAL);
	cred = myCred;
	
	randomSrc = new byte[20];
    }
    
    /**
     * A null or empty buffer means there is no input stream, which is the case for the first call.
     * A len of 0 means the whole array; for example, offset 0, len 0 and a 40-byte buffer read all
     * 40 bytes. Returns null when nothing was written, for example after a reply in non-mutual
     * mode.
     */
    public byte[] initSecContext(byte[] inputBuf, int offset, int len) throws GSSException
    {
	ByteArrayInputStream bin = null;
	if (inputBuf != null && inputBuf.length != 0)
	{
	    if (len == 0)
		len = inputBuf.length;
	    bin = new ByteArrayInputStream(inputBuf, offset, len);
	}
	ByteArrayOutputStream bout = new ByteArrayOutputStream();
	initSecContext(bin, bout);
	byte[] retval = bout.toByteArray();
	return (retval.length == 0) ? null : retval;
    }

    /**
     * Always returns 0. In the invalid state the input is ignored and a request is written; in the
     * establishing state the reply is consumed and, when mutual, a second token is written; in the
     * ready state nothing happens.
     */
    public int initSecContext(InputStream inStream, OutputStream outStream) throws GSSException
    {
	if (!isInitiator)
	    throw new GSSException(GSSException.UNAVAILABLE);

	if (state == CTX_STATE_READY)
	    return 0;
	if (state == CTX_STATE_INVALID)
	{
	    // build and send initial request
	    CertificationPath certPath = new CertificationPath(
		null,
		cred.getCertificate(),
		null,
		cred.getVerifCertificate(),
		null);

	    CertificationData certData = new CertificationData(certPath, null);

	    Algs confAlgs = null;
	    // Confidentiality algorithms are offered only if requestConf(true) ran before this call;
	    // integrity and one-way-function algorithms are always offered.
	    if (ctxFlags.getConfState() == true)
		confAlgs = new Algs(Algorithms.getConfAlgs());
	    Algs intgAlgs = new Algs(Algorithms.getIntgAlgs());
	    Algs owfAlgs = new Algs(Algorithms.getOWFAlgs());
	    
	    Algs keyAlgs = null;
	    try
	    {
		keyAlgs = new Algs(new AlgorithmId[] {
		    new AlgorithmId(OID.getAlgOid("RSA"))});
	    }
	    catch (Asn1Exception e) {}
	    ContextData ctxData;
	    // The request carries the random start value and the counter then moves past it. For
	    // example, with a start of 1000 the request says 1000 and the first wrap sends 1001, which
	    // is the seqIn + 1 the acceptor expects.
	    if (ctxFlags.getSequenceState() == true)
	    {
		seqOut = Random.getRandom().nextLong();
		ctxData = new ContextData(null, seqOut++, ctxFlags, confAlgs, intgAlgs, owfAlgs);
	    }
	    else
	    {
		seqOut = 0;
		ctxData = new ContextData(null, null, ctxFlags, confAlgs, intgAlgs, owfAlgs);
	    }
	    
	    Random.getRandom().nextBytes(randomSrc);
	    Random.getRandom().nextBytes(contextId);

	    byte[] encryptedKey = null;
	    // The initiator makes the session key only when it already knows the target's key-exchange
	    // key and confidentiality was requested; otherwise the acceptor generates it. The key
	    // algorithm is the first offered confidentiality algorithm.
	    if (targKEKey != null && confAlgs != null)
	    {
		try
		{
		    RSACipher cipher = RSACipher.getInstance();
		    cipher.init(Cipher.ENCRYPT_MODE, targKEKey, Random.getRandom());
		    
		    String algName = OID.getAlgName(confAlgs.getAlgs()[0].getOid());
		    KeyGenerator kg = KeyGenerator.getInstance(algName);
		    kg.init(Random.getRandom());
		    sessionKey = kg.generateKey();
		    encryptedKey = cipher.doFinal(sessionKey.getEncoded());
		}
		catch (Exception e)
		{
		    throw new GSSException(GSSException.FAILURE, 0, e.getMessage());
		}
	    }

	    // The source name is left out when anonymity was requested.
	    ReqContents reqCont = new ReqContents(
		contextId, 
		null, 
		randomSrc, 
		targetName.getX500Name(),
		(isAnonymous ? 
		    null : 
		    ((GSSNameImpl)cred.getName()).getX500Name()),
		ctxData,
		null,
		keyAlgs,
		encryptedKey, 
		null);

	    ReqToken reqToken;
	    try
	    {
		// Signed with our verification key, which the acceptor checks against our certificates or
		// its own store.
		Signature signature = Signature.getInstance("MD5withRSA");
		signature.initSign(cred.getVerifKey(), Random.getRandom());
		signature.update(reqCont.encode());

		reqToken = new ReqToken(
		    reqCont,
		    "MD5withRSA",
		    null,
		    signature.sign());
	    }
	    catch (Exception e)
	    {
		throw new GSSException(GSSException.FAILURE, 0, e.getMessage());
	    }
	    
	    SpkmReq spkmReq = new SpkmReq(reqToken, certData);

	    InitialContextToken token = new InitialContextToken(spkmReq);
	    // The state is set before encoding, so an I/O failure leaves the context in establishing.
	    state = CTX_STATE_ESTABLISHING;
	    try
	    {
		token.encode(outStream);
	    }
	    catch (IOException e)
	    {
		throw new GSSException(GSSException.FAILURE, 0, e.getMessage());
	    }
	}
	else if (state == CTX_STATE_ESTABLISHING)
	{
	    // we are receiving reply token later in context negotiation
	    InitialContextToken inToken;
	    try
	    {
		inToken = new InitialContextToken(inStream);
	    }
	    catch (Asn1Exception e)
	    {
		throw new GSSException(GSSException.DEFECTIVE_TOKEN, 0, e.getMessage());
	    }
	
	    // error token
	    if (inToken.getInnerContentsType() == InitialContextToken.ERROR)
	    {
		// An error token resets the context and drops the credential; nothing is written and 0 is
		// returned.
		state = CTX_STATE_INVALID;
		cred = null;
		return 0;
	    }

	    // only a rep-ti token is expected here
	    if (inToken.getInnerContentsType() != InitialContextToken.REP_TI)
		throw new GSSException(GSSException.DEFECTIVE_TOKEN);
	    
	    SpkmRepTI repTI = inToken.getRepTI();
	    RepTIToken repTIToken = repTI.getResponseToken();
	    CertificationData certData = repTI.getCertifData();
	    RepTIContents repTIContents = repTIToken.getRepTIContents();
	    ContextData inCtxData = repTIContents.getRepData();
	    
	    // Certificates sent by the target replace any keys found locally. Each must pass
	    // CertUtil.IsCertTrusted and isTargetCert, and when only a key-exchange certificate comes,
	    // its key also verifies signatures.
	    if (certData != null && certData.getCertPath() != null)
	    {
		CertificationPath certPath = certData.getCertPath();
		if (certPath.getUserCertif() != null)
		{
		    if (!CertUtil.IsCertTrusted(certPath.getUserCertif())
			|| !isTargetCert(certPath.getUserCertif()))
			throw new GSSException(GSSException.FAILURE, 0, "Target certificate cannot be verified");
		    targKEKey = certPath.getUserCertif().getPublicKey();
		}
		if (certPath.getUserVerifCertif() != null)
		{
		    if (!CertUtil.IsCertTrusted(certPath.getUserVerifCertif())
			|| !isTargetCert(certPath.getUserVerifCertif()))
			throw new GSSException(GSSException.FAILURE, 0, "Target signature certificate cannot be verified");
		    targSigKey = certPath.getUserVerifCertif().getPublicKey();
		} else if (targKEKey != null)
		{
		    targSigKey = targKEKey;
		}
	    }
	    
	    if (targKEKey == null)
		throw new GSSException(GSSException.FAILURE, 0, "Cannot obtain target public key material");

	    // Any failure inside, including the BAD_MIC thrown there, is caught and rethrown as
	    // FAILURE carrying the message.
	    try
	    {
		Signature signature = Signature.getInstance(repTIToken.getAlgName());
		signature.initVerify(targSigKey);
		signature.update(repTIContents.encode());
		if (!signature.verify(repTIToken.getRepTIInteg()))
		    throw new GSSException(GSSException.BAD_MIC);
	    }
	    catch (Exception e)
	    {
		throw new GSSException(GSSException.FAILURE, 0, e.getMessage());
	    }

	    // A reply whose version byte is not 1 returns without finishing, so the state stays
	    // establishing.
	    if (repTIContents.getPvno()[0] != 1)
		return 0;
	    // The target must echo our nonce exactly; a length mismatch or any differing byte rejects
	    // the reply.
	    byte[] inRandSrc = repTIContents.getRandSrc();
	    if (inRandSrc.length != randomSrc.length)
		throw new GSSException(GSSException.DEFECTIVE_TOKEN, 0,
		    "Received random number is not same as the sent one");
	    for (int i=0; i < randomSrc.length; i++)
		if (inRandSrc[i] != randomSrc[i])
		    throw new GSSException(GSSException.DEFECTIVE_TOKEN, 0,
			"Received random number is not same as the sent one");

	    // Adopts the acceptor's longer context id, our 10 bytes followed by its own, before the
	    // context is registered.
	    contextId = repTIContents.getContextId();
	    randomTarg = repTIContents.getRandTarg();
	    if (ctxFlags.getSequenceState() == true)
	    {
		seqIn = inCtxData.getSeqNumberLong();
	    }
	    // The confidentiality list is taken only if we asked for it; the integrity and one-way
	    // lists from the reply replace the offered ones.
	    if (ctxFlags.getConfState() == true)
	    {
		this.confAlgs = inCtxData.getConfAlgs().getAlgs();
	    }
	    this.intgAlgs = inCtxData.getIntgAlgs().getAlgs();
	    this.owfAlgs = inCtxData.getOWFAlgs().getAlgs();

	    // A key from the acceptor is used only when confidentiality algorithms were negotiated,
	    // and its establishment algorithm must be RSA. The key spec class is found by name, so a
	    // first algorithm "DESede" loads javax.crypto.spec.DESedeKeySpec from the decrypted bytes.
	    if (repTIContents.getKeyEstbStr() != null && confAlgs != null)
	    {
		if (!repTIContents.getKeyEstbId().getOid().equals(OID.getAlgOid("RSA")))
		    throw new GSSException(GSSException.FAILURE, 0, "Invalid Key Exchange Algorithm");
		try
		{
		    RSACipher cipher = RSACipher.getInstance();
		    cipher.init(Cipher.DECRYPT_MODE, cred.getKey(), Random.getRandom());
		    byte[] plainKey = cipher.doFinal(repTIContents.getKeyEstbStr());

		    String algName = OID.getAlgName(confAlgs[0].getOid());
		    Class keySpecClass = Class.forName("javax.crypto.spec." + algName + "KeySpec");
		    Object keySpec = keySpecClass.getConstructor(new Class[] {plainKey.getClass()})
			.newInstance(new Object[] {plainKey});
		    SecretKeyFactory keyFact = SecretKeyFactory.getInstance(algName);
		    sessionKey = keyFact.generateSecret((KeySpec)keySpec);
		}
		catch (Exception e)
		{
		    throw new GSSException(GSSException.FAILURE, 0, e.getMessage());
		}
	    }

	    // Confidentiality was requested but neither side supplied a key.
	    if (ctxFlags.getConfState() && sessionKey == null)
		throw new GSSException(GSSException.FAILURE, 0, "No session key negotiated");

	    // Without mutual authentication the context is ready after the reply and nothing is
	    // written.
	    if (ctxFlags.getMutualState() != true)
	    {
		state = CTX_STATE_READY;
		GSSManagerImpl.addContext(contextId, this);
		return 0;
	    }
	    
	    // The second token echoes both nonces and both names so the acceptor can match it to its
	    // reply.
	    RepITToken repITToken = new RepITToken(
		contextId,
                randomSrc,
		randomTarg,
		targetName.getX500Name(),
		(isAnonymous ? null : ((GSSNameImpl)cred.getName()).getX500Name()),
                null);
        
	    SpkmRepIT repIT;
	    try
	    {
		Signature signature = Signature.getInstance("MD5withRSA");
		signature.initSign(cred.getVerifKey(), Random.getRandom());
		signature.update(repITToken.encode());
		
		repIT = new SpkmRepIT(
		    repITToken,
		    "MD5withRSA",
		    null,
		    signature.sign());
	    }
	    catch (Exception e)
	    {
		throw new GSSException(GSSException.FAILURE, 0, e.getMessage());
	    }

	    InitialContextToken outToken = new InitialContextToken(repIT);

	    // The context is registered before the token is written, so an I/O failure still leaves it
	    // ready and registered.
	    state = CTX_STATE_READY;

	    GSSManagerImpl.addContext(contextId, this);

	    try
	    {
		outToken.encode(outStream);
	    }
	    catch (IOException e)
	    {
		throw new GSSException(GSSException.FAILURE, 0, e.getMessage());
	    }
	    
	    return 0;
	}

	return 0;
    }

    /**
     * A len of 0 means the whole array; returns null when nothing was written, as after the second
     * token or an error token.
     */
    public byte[] acceptSecContext(byte[] inTok, int offset, int len) throws GSSException
    {
	if (len == 0)
	    len = inTok.length;
	ByteArrayInputStream bin = new ByteArrayInputStream(inTok, offset, len);
	ByteArrayOutputStream bout = new ByteArrayOutputStream();
	acceptSecContext(bin, bout);
	byte[] retval = bout.toByteArray();
	return (retval.length == 0) ? null : retval;
    }

    /**
     * In the invalid state only a request is accepted, and it is answered; in the establishing
     * state only the initiator's second token is accepted. An error token resets the context at
     * any stage, and the ready state ignores input.
     */
    public void acceptSecContext(InputStream inStream, OutputStream outStream) throws GSSException
    {
	if (isInitiator)
	    throw new GSSException(GSSException.UNAVAILABLE);

	if (state == CTX_STATE_READY)
	    return;

	InitialContextToken inToken;
	try
	{
	    inToken = new InitialContextToken(inStream);
	}
	catch (Asn1Exception e)
	{
	    throw new GSSException(GSSException.DEFECTIVE_TOKEN, 0, e.getMessage());
	}
	
	// error token
	if (inToken.getInnerContentsType() == InitialContextToken.ERROR)
	{
	    state = CTX_STATE_INVALID;
	    cred = null;
	    return;
	}

	if (state == CTX_STATE_INVALID)
	{
	    // only an initial request token is expected here
	    if (inToken.getInnerContentsType() != InitialContextToken.REQ)
		throw new GSSException(GSSException.DEFECTIVE_TOKEN);
	    
	    SpkmReq spkmReq = inToken.getReq();
	    ReqToken reqToken = spkmReq.getRequestToken();
	    ReqContents reqContents = reqToken.getReqContents();
	    ContextData ctxData = reqContents.getReqData();
	    CertificationData certData = spkmReq.getCertifData();
	    // Slot 0 holds the initiator's key-exchange certificate and slot 1 its verification
	    // certificate; they are used later to bind the claimed source name.
	    X509Certificate[] targCerts = new X509Certificate[2];
	    
	    // Only CertUtil.IsCertTrusted is checked here, because the subject is matched against the
	    // source name further down.
	    if (certData != null && certData.getCertPath() != null)
	    {
		CertificationPath certPath = certData.getCertPath();
		if (certPath.getUserCertif() != null)
		{
		    if (!CertUtil.IsCertTrusted(certPath.getUserCertif()))
			throw new GSSException(GSSException.FAILURE, 0, "Target certificate cannot be verified");
		    targCerts[0] = certPath.getUserCertif();
		    targKEKey = certPath.getUserCertif().getPublicKey();
		}
		if (certPath.getUserVerifCertif() != null)
		{
		    if (!CertUtil.IsCertTrusted(certPath.getUserVerifCertif()))
			throw new GSSException(GSSException.FAILURE, 0, "Target signature certificate cannot be verified");
		    targCerts[1] = certPath.getUserVerifCertif();
		    targSigKey = certPath.getUserVerifCertif().getPublicKey();
		} else if (targKEKey != null)
		{
		    targSigKey = targKEKey;
		}
	    
	    }
	    
	    // With no certificates, the key store is searched by the claimed source name; a request
	    // that is anonymous and carries no certificates cannot go further.
	    if (targKEKey == null)
	    {
		if (reqContents.getSrcName() != null)
		{
		    try
		    {
			KeyStore keyStore = PStore.getInstance(null).getKeyStore();
			String name = "USER_" + reqContents.getSrcName().getName();
			String sigName = "USER_SIG_" + reqContents.getSrcName().getName();
			if (keyStore.containsAlias(name))
			{
			    Certificate[] userCerts = keyStore.getCertificateChain(name);
			    targKEKey = targSigKey = userCerts[0].getPublicKey();
			    if (keyStore.containsAlias(sigName))
			    {
				userCerts = keyStore.getCertificateChain(sigName);
				targSigKey = userCerts[0].getPublicKey();
			    }
			}
		    }
		    catch (BadPasswordException e)
		    {
		    }
		    catch (KeyStoreException e)
		    {
		    }
		}
		if (targKEKey == null)
		    throw new GSSException(GSSException.FAILURE, 0, "Cannot find sender's public key information");
	    }

	    try
	    {
		Signature signature = Signature.getInstance(reqToken.getAlgName());
		signature.initVerify(targSigKey);
		signature.update(reqContents.encode());
		// As in the initiator, every failure here, BAD_MIC included, ends as FAILURE.
		if (!signature.verify(reqToken.getReqIntegrity()))
		    throw new GSSException(GSSException.BAD_MIC);
	    }
	    catch (Exception e)
	    {
		throw new GSSException(GSSException.FAILURE, 0, e.getMessage());
	    }

	    // A version byte other than 1 returns silently and leaves the state invalid.
	    if (reqContents.getPvno()[0] != 1)
		return;

	    // context id is the initiator's id followed by our own random part
	    byte[] myId = new byte[10];
	    Random.getRandom().nextBytes(myId);
	    // For example, a 10-byte initiator id gives a 20-byte context id.
	    contextId = new byte[reqContents.getContextId().length + 10];
	    System.arraycopy(reqContents.getContextId(), 0, 
		contextId, 0, reqContents.getContextId().length);
	    System.arraycopy(myId, 0, 
		contextId, reqContents.getContextId().length, 10);
	    Random.getRandom().nextBytes(randomSrc);
	    // The initiator's nonce is kept so the reply can echo it.
	    randomTarg = reqContents.getRandSrc();

	    
	    // If the subject of the key-exchange certificate equals the claimed name, that certificate
	    // is bound directly. Otherwise the user store must link the name to one of the sent
	    // certificates, and the first match wins; with no match the request fails with BAD_NAME.
	    if (reqContents.getSrcName() != null)
	    {
		X500Name subjName = null;
		boolean failed = false;
		try
		{
		    subjName = new X500Name(targCerts[0].getSubjectDN().getName());
		}
		catch (Asn1Exception e)
		{
		    failed = true;
		}
		
		if (failed || !subjName.equals(reqContents.getSrcName()))
		{
		    targetName = new GSSNameImpl(reqContents.getSrcName());
		    try
		    {
			UserStore userdb = PStore.getInstance(null).getUserStore();
			int i;
			for (i=0; i < targCerts.length; i++)
			{
			    if (UserStoreHelper.hasUser(userdb, targetName.getName(), targCerts[i]))
			    {
				targetName = new GSSNameImpl(reqContents.getSrcName(), targCerts[i]);
				break;
			    }
			}
			if (i == targCerts.length)
			    throw new GSSException(GSSException.BAD_NAME);
		    } 
		    catch (BadPasswordException e)
		    {
			throw new GSSException(GSSException.FAILURE, 0, e.getMessage());
		    }
		}
		else
		{
		    targetName = new GSSNameImpl(reqContents.getSrcName(), targCerts[0]);
		}
	    }
	    else
	    {
		isAnonymous = true;
	    }
	    // From here on, the requested options are the initiator's, not any set locally.
	    ctxFlags = ctxData.getOptions();
	    
	    // The offered lists are cut down to what Algorithms.getIntersection keeps; an empty
	    // integrity or one-way list aborts, and confidentiality is negotiated only if it was
	    // offered.
	    intgAlgs = Algorithms.getIntersection(ctxData.getIntgAlgs().getAlgs(), 2);
	    owfAlgs = Algorithms.getIntersection(ctxData.getOWFAlgs().getAlgs(), 3);

	    if (intgAlgs.length == 0 || owfAlgs.length == 0)
		throw new GSSException(GSSException.FAILURE, 0, "Cannot negotiate mandatory algorithms");

	    if (ctxData.getConfAlgs() != null)
		confAlgs = Algorithms.getIntersection(ctxData.getConfAlgs().getAlgs(), 1);


	    ContextData outCtxData;
	    // Our own random start goes out in the reply, and the initiator's start becomes seqIn.
	    if (ctxFlags.getSequenceState() == true)
	    {
		seqOut = Random.getRandom().nextLong();
		seqIn = ctxData.getSeqNumberLong();
		outCtxData = new ContextData(null, 
		    seqOut++, 
		    ctxFlags,
		    (confAlgs == null) ? null : new Algs(confAlgs),
		    new Algs(intgAlgs),
		    new Algs(owfAlgs));
	    }
	    else
	    {
		outCtxData = new ContextData(null, 
		    null, 
		    ctxFlags,
		    (confAlgs == null) ? null : new Algs(confAlgs),
		    new Algs(intgAlgs),
		    new Algs(owfAlgs));
	    }

	    byte[] encryptedKey = null;
	    AlgorithmId[] keAlgs;
	    if (reqContents.getKeyEstbSet().getAlgs().length == 0)
		throw new GSSException(GSSException.FAILURE, 0, 
		    "No Key Exchange algorithm specified in request token");
	    keAlgs = reqContents.getKeyEstbSet().getAlgs();
	    // The initiator's key is used only if our first negotiated confidentiality algorithm is
	    // the first one it offered, since that is the algorithm the key was made for. The first
	    // key-establishment algorithm must also be RSA.
	    if (reqContents.getKeyEstbReq() != null && confAlgs != null && confAlgs.length > 0 && 
		confAlgs[0].getOid().equals(ctxData.getConfAlgs().getAlgs()[0].getOid()))
	    {
	    
		if (OID.getAlgName(keAlgs[0].getOid()).equals("RSA"))
		{
		    try
		    {
			RSACipher cipher = RSACipher.getInstance();
			cipher.init(Cipher.DECRYPT_MODE, cred.getKey(), Random.getRandom());
			byte[] plainKey = cipher.doFinal(reqContents.getKeyEstbReq());
			
			String algName = OID.getAlgName(confAlgs[0].getOid());
			Class keySpecClass = Class.forName("javax.crypto.spec." + algName + "KeySpec");
			Object keySpec = keySpecClass.getConstructor(new Class[] {plainKey.getClass()})
			    .newInstance(new Object[] {plainKey});
			SecretKeyFactory keyFact = SecretKeyFactory.getInstance(algName);
			sessionKey = keyFact.generateSecret((KeySpec)keySpec);
		    }
		    catch (Exception e)
		    {
			throw new GSSException(GSSException.FAILURE, 0, e.getMessage());
		    }
		}
	    }
	    else if (ctxFlags.getConfState() == true)
	    {
		int i;
		for (i=0; i < keAlgs.length; i++)
		{
		    if (OID.getAlgName(keAlgs[i].getOid()).equals("RSA"))
			break;
		}
		if (i == keAlgs.length)
		    throw new GSSException(GSSException.FAILURE, 0, 
			"RSA Key Exchange algorithm not found in request token KeyEstbSet");
		  
		try
		{
		    RSACipher cipher = RSACipher.getInstance();
		    cipher.init(Cipher.ENCRYPT_MODE, targKEKey, Random.getRandom());

		    String algName = OID.getAlgName(confAlgs[0].getOid());
		    KeyGenerator kg = KeyGenerator.getInstance(algName);
		    kg.init(Random.getRandom());
		    sessionKey = kg.generateKey();
		    encryptedKey = cipher.doFinal(sessionKey.getEncoded());
		}
		catch (Exception e)
		{
		    throw new GSSException(GSSException.FAILURE, 0, e.getMessage());
		}
	    }

	    RepTIContents repContents = null;
	    try
	    {
		// The initiator's name is left out for anonymous requests. The key-establishment algorithm
		// id is included only when we send a key.
		repContents = new RepTIContents(
		    contextId, 
		    null, 
		    null,
		    randomSrc, 
		    (isAnonymous == true) ? null : targetName.getX500Name(),
		    ((GSSNameImpl)cred.getName()).getX500Name(),
		    randomTarg, 
		    outCtxData,
		    null,
		    (encryptedKey == null) ? null : new AlgorithmId(OID.getAlgOid("RSA")),
		    encryptedKey);
	    }
	    catch (Asn1Exception e)
	    {
	    }

	    RepTIToken repToken;
	    try
	    {
		Signature signature = Signature.getInstance("MD5withRSA");
		signature.initSign(cred.getVerifKey(), Random.getRandom());
		signature.update(repContents.encode());

		repToken = new RepTIToken(
		    repContents,
		    "MD5withRSA",
		    null,
		    signature.sign());
	    }
	    catch (Exception e)
	    {
		throw new GSSException(GSSException.FAILURE, 0, e.getMessage());
	    }

	    // Our certificates are sent only if the initiator's options ask for them, as its
	    // constructor does when our key is not in its store.
	    CertificationData outCertData = null;
	    if (ctxFlags.getTargetCertifDataRequired())
	    {
		CertificationPath certPath = new CertificationPath(
		    null,
		    cred.getCertificate(),
		    null, 
		    cred.getVerifCertificate(),
		    null);
		outCertData = new CertificationData(certPath, null);
	    }
	    SpkmRepTI repTI = new SpkmRepTI(repToken, outCertData);

	    InitialContextToken outToken = new InitialContextToken(repTI);

	    // With mutual authentication we wait for the second token; otherwise the context is ready
	    // and registered now.
	    if (ctxFlags.getMutualState() == true)
		state = CTX_STATE_ESTABLISHING;
	    else
	    {
		state = CTX_STATE_READY;
		GSSManagerImpl.addContext(contextId, this);
	    }

	    try
	    {
		outToken.encode(outStream);
	    }
	    catch (IOException e)
	    {
		throw new GSSException(GSSException.FAILURE, 0, e.getMessage());
	    }

	}
	else if (state == CTX_STATE_ESTABLISHING)
	{
	    // only a rep-it token is expected here
	    if (inToken.getInnerContentsType() != InitialContextToken.REP_IT)
		throw new GSSException(GSSException.DEFECTIVE_TOKEN);

	    // The initiator's second token must be signed with the verification key learned from the
	    // request.
	    SpkmRepIT repIT = inToken.getRepIT();
	    RepITToken repToken = repIT.getResponseToken();
	    
	    try
	    {
		Signature signature = Signature.getInstance(repIT.getAlgName());
		signature.initVerify(targSigKey);
		signature.update(repToken.encode());
		if (!signature.verify(repIT.getRepITInteg()))
		    throw new GSSException(GSSException.BAD_MIC);
	    }
	    catch (Exception e)
	    {
		throw new GSSException(GSSException.FAILURE, 0, e.getMessage());
	    }

	    // The second token's target nonce must equal the nonce we sent in the reply.
	    byte[] inTargRandom = repToken.getRandTarg();
	    if (inTargRandom.length != randomSrc.length)
		throw new GSSException(GSSException.FAILURE, 0, "Received random number differs from the sent one");
	    for (int i=0; i < randomSrc.length; i++)
		if (inTargRandom[i] != randomSrc[i])
		    throw new GSSException(GSSException.FAILURE, 0, "Received random number differs from the sent one");

	    state = CTX_STATE_READY;
	    GSSManagerImpl.addContext(contextId, this);

	}
    }

    public boolean isEstablished()
    {
	return state == CTX_STATE_READY;
    }

    /**
     * The registry entry is removed unless the state is invalid. The session key, counters and
     * state are cleared, while ids, names and peer keys stay as they are.
     */
    public void dispose() throws GSSException
    {
	if (state != CTX_STATE_INVALID)
	    GSSManagerImpl.removeContext(contextId);
	sessionKey = null;
	seqIn = 0;
	seqOut = 0;
	state = CTX_STATE_INVALID;
    }

    public int getWrapSizeLimit(int qop, boolean confReq, int maxTokenSize) throws GSSException
    {
	// Returns -1 whatever the arguments.
	return -1;
    }

    /**
     * A len of 0 means the whole array; returns null if nothing was written.
     */
    public byte[] wrap(byte[] inBuf, int offset, int len, MessageProp msgProp) throws GSSException
    {
	if (len == 0)
	    len = inBuf.length;
	ByteArrayInputStream bin = new ByteArrayInputStream(inBuf, offset, len);
	ByteArrayOutputStream bout = new ByteArrayOutputStream();
	wrap(bin, bout, msgProp);
	byte[] retval = bout.toByteArray();
	return (retval.length == 0) ? null : retval;	
    }

    /**
     * Reads the whole input, then writes one token whose header names the algorithms and carries
     * the next outgoing sequence number when sequencing is on.
     */
    public void wrap(InputStream inStream, OutputStream outStream, MessageProp msgProp) throws GSSException
    {
	if (state != CTX_STATE_READY)
	    throw new GSSException(GSSException.UNAVAILABLE);

	byte[] buf = null;
	try
	{
	    buf = readAll(inStream);
	}
	catch (IOException e)
	{
	    throw new GSSException(GSSException.FAILURE, 0, e.getMessage());
	}

	SeqNum seqNum = null;
	if (ctxFlags.getSequenceState() == true)
	{
	    // The direction flag is true for the acceptor and false for the initiator; the receiver
	    // compares it with its own isInitiator.
	    seqNum = new SeqNum(BigInteger.valueOf(seqOut++), !isInitiator);
	}

	// The first negotiated integrity algorithm is used as a Signature algorithm name and signed
	// with our verification key.
	String intgAlgName = OID.getAlgName(intgAlgs[0].getOid());
	
	String confAlgName;
	if (ctxFlags.getConfState() == true)
	{
	    confAlgName = OID.getAlgName(confAlgs[0].getOid());
	    // The header carries the full transformation, for example "DESede/ECB/PKCS5Padding", so
	    // unwrap uses it as is; other algorithm names pass through unchanged.
	    if (confAlgName.equals("DESede") || confAlgName.equals("DES"))
		confAlgName = confAlgName.concat("/ECB/PKCS5Padding");
	}
	else
	{
	    confAlgName = null;
	}
	
	WrapHeader wrapHeader = new WrapHeader(
	    contextId, 
	    intgAlgName, 
	    null,
            confAlgName,
	    null,
	    seqNum);
	
	WrapBody wrapBody;
	try
	{
	    byte[] encBuf;
	    if (ctxFlags.getConfState() == true)
	    {
		Cipher cipher = Cipher.getInstance(confAlgName);
		cipher.init(Cipher.ENCRYPT_MODE, sessionKey, Random.getRandom());
		encBuf = cipher.doFinal(buf);
	    }
	    else
		encBuf = buf;

	    // the checksum covers the header and the plain data
	    ByteArrayOutputStream b = new ByteArrayOutputStream();
	    // Because the plain data is signed, the receiver must decrypt before it can verify.
	    b.write(wrapHeader.encode());
	    b.write(buf);
	    byte[] toBeSigned = b.toByteArray();
	    
	    Signature sign = Signature.getInstance(intgAlgName);
	    sign.initSign(cred.getVerifKey());
	    sign.update(toBeSigned);
	    
	    wrapBody = new WrapBody(sign.sign(), encBuf);
	}
	catch (Exception e)
	{
	    throw new GSSException(GSSException.FAILURE, 0, e.getMessage());
	}
	SpkmWrap wrap = new SpkmWrap(wrapHeader, wrapBody);

	InitialContextToken token = new InitialContextToken(wrap);
	
	// Privacy is reported as on exactly when confidentiality was negotiated.
	if (ctxFlags.getConfState() == true)
	    msgProp.setPrivacy(true);
	else 
	    msgProp.setPrivacy(false);
	
	try
	{
	    token.encode(outStream);
	}
	catch (IOException e)
	{
	    throw new GSSException(GSSException.FAILURE, 0, e.getMessage());
	}
    }

    /**
     * A len of 0 means the whole array; returns null when nothing was written.
     */
    public byte[] unwrap(byte[] inBuf, int offset, int len, MessageProp msgProp) throws GSSException
    {
	if (len == 0)
	    len = inBuf.length;
	ByteArrayInputStream bin = new ByteArrayInputStream(inBuf, offset, len);
	ByteArrayOutputStream bout = new ByteArrayOutputStream();
	unwrap(bin, bout, msgProp);
	byte[] retval = bout.toByteArray();
	return (retval.length == 0) ? null : retval;	
    }

    /**
     * Decrypts with the session key using the transformation named in the header, then verifies
     * the checksum over the header plus the plaintext with the peer's verification key. Data is
     * written only after the checksum passes.
     */
    public void unwrap(InputStream inStream, OutputStream outStream, MessageProp msgProp) throws GSSException
    {
	if (state != CTX_STATE_READY)
	    throw new GSSException(GSSException.UNAVAILABLE);
	
	InitialContextToken token;
	try
	{
	    token = new InitialContextToken(inStream);
	}
	catch (Asn1Exception e)
	{
	    throw new GSSException(GSSException.DEFECTIVE_TOKEN);
	}

	// only a wrap token is accepted here
	if (token.getInnerContentsType() != InitialContextToken.WRAP)
	    throw new GSSException(GSSException.DEFECTIVE_TOKEN, 0, "Invalid token type");

	SpkmWrap wrap = token.getWrap();
	WrapHeader wrapHeader = wrap.getWrapHeader();
	WrapBody wrapBody = wrap.getWrapBody();
	
	byte[] plainBuf;
	try
	{
	    if (ctxFlags.getConfState() == true)
	    {
		String confAlgName = wrapHeader.getConfAlgName();
		if (confAlgName.equals("DESede") || confAlgName.equals("DES"))
		    confAlgName = confAlgName.concat("/ECB/PKCS5Padding");
	    
		Cipher cipher = Cipher.getInstance(confAlgName);
		cipher.init(Cipher.DECRYPT_MODE, sessionKey, Random.getRandom());
		plainBuf = cipher.doFinal(wrapBody.getData());
	    }
	    else
		plainBuf = wrapBody.getData();
	    
	    ByteArrayOutputStream b = new ByteArrayOutputStream();
	    b.write(wrapHeader.encode());
	    b.write(plainBuf);
	    
	    byte[] toBeSigned = b.toByteArray();
	    
	    Signature sign = Signature.getInstance(wrapHeader.getIntAlgName());
	    sign.initVerify(targSigKey);
	    sign.update(toBeSigned);
	    
	    if (!sign.verify(wrapBody.getIntCksum()))
		throw new GSSException(GSSException.BAD_MIC);
	}
	catch (Exception e)
	{
	    throw new GSSException(GSSException.FAILURE, 0, e.getMessage());
	}

	boolean unseq = false;
	boolean gap = false;
	String reason = null;
	// The expected number is seqIn + 1. For example, with seqIn at 1000, 1001 is accepted and
	// seqIn becomes 1001; 1003 then flags a gap and leaves seqIn at 1001; 1000 flags unsequenced.
	if (ctxFlags.getSequenceState() == true)
	{
	    SeqNum seqNum = wrapHeader.getSndSeq();
	    if (seqNum.getNumLong() < seqIn + 1)
		unseq = true;
	    else if (seqNum.getNumLong() > seqIn + 1)
		gap = true;
	    else
		seqIn++;
	    // A token carrying our own direction flag is marked unsequenced with a reason, even if its
	    // number matched.
	    if (seqNum.getDirInd() != isInitiator)
	    {
		unseq = true;
		reason = "Invalid direction flag";
	    }
	}
	
	if (ctxFlags.getConfState() == true)
	    msgProp.setPrivacy(true);
	else
	    msgProp.setPrivacy(false);
	
	// The duplicate and old flags are always false; the data is still written when the unsequenced
	// or gap flag is set.
	msgProp.setSupplementaryStates(false, false, unseq, gap, 0, reason);

	try
	{
	    outStream.write(plainBuf);
	}
	catch (IOException e)
	{
	    throw new GSSException(GSSException.FAILURE, 0, e.getMessage());
	}
    }

    /**
     * A len of 0 means the whole array; returns null when nothing was written.
     */
    public byte[] getMIC(byte[] inMsg, int offset, int len, MessageProp msgProp) throws GSSException
    {
	if (len == 0)
	    len = inMsg.length;
	ByteArrayInputStream bin = new ByteArrayInputStream(inMsg, offset, len);
	ByteArrayOutputStream bout = new ByteArrayOutputStream();
	getMIC(bin, bout, msgProp);
	byte[] retval = bout.toByteArray();
	return (retval.length == 0) ? null : retval;	
    }
    
    /**
     * Unlike wrap, the signature covers only the message bytes and not the header. Each call uses
     * the same outgoing counter as wrap.
     */
    public void getMIC(InputStream inStream, OutputStream outStream, MessageProp msgProp) throws GSSException
    {
	if (state != CTX_STATE_READY)
	    throw new GSSException(GSSException.UNAVAILABLE);

	byte[] buf;
	try
	{
	    buf = readAll(inStream);
	}
	catch (IOException e)
	{
	    throw new GSSException(GSSException.FAILURE, 0, e.getMessage());
	}

	SeqNum seqNum = null;
	if (ctxFlags.getSequenceState() == true)
	{
	    seqNum = new SeqNum(BigInteger.valueOf(seqOut++), !isInitiator);
	}

	SpkmMic mic;
	try
	{
	    String algName = OID.getAlgName(intgAlgs[0].getOid());
	    Signature sign = Signature.getInstance(algName);
	    sign.initSign(cred.getVerifKey(), Random.getRandom());
	    sign.update(buf);
	    
	    MicHeader micHeader = new MicHeader(
		contextId,
		algName,
		null,
		seqNum);
	
	    mic = new SpkmMic(micHeader, sign.sign());
	}
	catch (Exception e)
	{
	    throw new GSSException(GSSException.FAILURE, 0, e.getMessage());
	}
	
	msgProp.setPrivacy(false);

	try
	{
	    mic.encode(outStream);
	}
	catch (IOException e)
	{
	    throw new GSSException(GSSException.FAILURE, 0, e.getMessage());
	}
    }

    /**
     * A length of 0 means the whole array, for the token and the message separately.
     */
    public void verifyMIC(byte[] inTok, int tokOffset, int tokLen, byte[] inMsg, int msgOffset, int msgLen,
	MessageProp msgProp) throws GSSException
    {
	if (tokLen == 0)
	    tokLen = inTok.length;
	if (msgLen == 0)
	    msgLen = inMsg.length;
	ByteArrayInputStream tokIn = new ByteArrayInputStream(inTok, tokOffset, tokLen);
	ByteArrayInputStream msgIn = new ByteArrayInputStream(inMsg, msgOffset, msgLen);
	verifyMIC(tokIn, msgIn, msgProp);
    }
    
    /**
     * Reads the whole message first, then the token; the result is given only through msgProp, and
     * a bad checksum throws.
     */
    public void verifyMIC(InputStream tokStream, InputStream msgStream, MessageProp msgProp) throws GSSException
    {
	if (state != CTX_STATE_READY)
	    throw new GSSException(GSSException.UNAVAILABLE);

	byte[] msgBuf;
	try
	{
	    msgBuf = readAll(msgStream);
	}
	catch (IOException e)
	{
	    throw new GSSException(GSSException.FAILURE, 0, e.getMessage());
	}
	InitialContextToken token;
	try
	{
	    token = new InitialContextToken(tokStream);
	}
	catch (Asn1Exception e)
	{
	    throw new GSSException(GSSException.DEFECTIVE_TOKEN, 0, e.getMessage());
	}

	// only a MIC token is accepted here
	if (token.getInnerContentsType() != InitialContextToken.MIC)
	    throw new GSSException(GSSException.DEFECTIVE_TOKEN, 0, "Invalid token type");

	SpkmMic mic = token.getMic();
	MicHeader micHeader = mic.getMicHeader();

	try
	{
	    Signature sign = Signature.getInstance(micHeader.getAlgName());
	    sign.initVerify(targSigKey);
	    sign.update(msgBuf);
	    
	    if (!sign.verify(mic.getIntCksum()))
		throw new GSSException(GSSException.BAD_MIC);
	}
	catch (Exception e)
	{
	    throw new GSSException(GSSException.FAILURE, 0, e.getMessage());
	}

	boolean unseq = false;
	boolean gap = false;
	String reason = null;
	// Uses the same expected-number and direction rules as unwrap, sharing its seqIn counter.
	if (ctxFlags.getSequenceState() == true)
	{
	    SeqNum seqNum = micHeader.getSndSeq();
	    if (seqNum.getNumLong() < seqIn + 1)
		unseq = true;
	    else if (seqNum.getNumLong() > seqIn + 1)
		gap = true;
	    else
		seqIn++;
	    if (seqNum.getDirInd() != isInitiator)
	    {
		unseq = true;
		reason = "Invalid direction flag";
	    }
	}
	
	msgProp.setPrivacy(false);
	msgProp.setSupplementaryStates(false, false, unseq, gap, 0, reason);
    }

    public byte[] export() throws GSSException
    {
	throw new GSSException(GSSException.UNAVAILABLE);
    }

    /**
     * Takes effect only if called on an initiator before the first initSecContext; an acceptor's
     * options are replaced when the request arrives.
     */
    public void requestMutualAuth(boolean state) throws GSSException
    {
	ctxFlags.setMutualState(state);
    }

    public void requestReplayDet(boolean state) throws GSSException
    {
	throw new GSSException(GSSException.UNAVAILABLE);
    }

    public void requestSequenceDet(boolean state) throws GSSException
    {
	ctxFlags.setSequenceState(state);
    }

    public void requestCredDeleg(boolean state) throws GSSException
    {
	throw new GSSException(GSSException.UNAVAILABLE);
    }

    /**
     * Affects only tokens built after this call.
     */
    public void requestAnonymity(boolean state) throws GSSException
    {
	isAnonymous = state;
    }

    public void requestConf(boolean state) throws GSSException
    {
	ctxFlags.setConfState(state);
    }

    public void requestInteg(boolean state) throws GSSException
    {
	ctxFlags.setIntegState(state);
    }

    public void requestLifetime(int lifetime) throws GSSException 
    {
	throw new UnsupportedOperationException("Method requestLifetime() not yet implemented.");
    }
    
    public void setChannelBinding(ChannelBinding cb) throws GSSException
    {
	throw new GSSException(GSSException.UNAVAILABLE);
    }

    /**
     * These getters report the options as the initiator requested them, or as the request carried
     * them on an acceptor.
     */
    public boolean getCredDelegState()
    {
	return ctxFlags.getDelegationState();
    }

    public boolean getMutualAuthState()
    {
	return ctxFlags.getMutualState();
    }
    
    public boolean getReplayDetState()
    {
	return ctxFlags.getReplayDetState();
    }
    
    public boolean getSequenceDetState()
    {
	return ctxFlags.getSequenceState();
    }
    
    public boolean getAnonymityState()
    {
	return isAnonymous;
    }
    
    public boolean isTransferable() throws GSSException
    {
	return false;
    }
    
    /**
     * Protection becomes available only when establishment is complete.
     */
    public boolean isProtReady()
    {
	return state == CTX_STATE_READY;
    }

    public boolean getConfState()
    {
	return ctxFlags.getConfState();
    }
    
    public boolean getIntegState()
    {
	return ctxFlags.getIntegState();
    }

    public int getLifetime()
    {
	throw new UnsupportedOperationException("Method getLifetime() not yet implemented.");
    }

    /**
     * On the acceptor, targetName holds the initiator's name taken from the request.
     */
    public GSSName getSrcName() throws GSSException
    {
	return isInitiator ? cred.getName() : targetName;
    }
    
    /**
     * Returns the same field in both roles, so on an acceptor this is the name taken from the
     * request.
     */
    public GSSName getTargName() throws GSSException
    {
	return targetName;
    }
    
    public Oid getMech() throws GSSException
    {
	return GSSManagerImpl.Spkm_1;
    }
    
    public GSSCredential getDelegCred() throws GSSException
    {
	throw new GSSException(GSSException.UNAVAILABLE);
    }
    
    public boolean isInitiator() throws GSSException
    {
	return isInitiator;
    }

    /**
     * Reads to end of stream in 1024-byte chunks and skips zero-length reads; an empty stream
     * gives an empty array.
     */
    private static byte[] readAll(InputStream in) throws IOException
    {
	byte[] tmp = new byte[1024];
	ByteArrayOutputStream bout = new ByteArrayOutputStream();
	int count;
	while ((count = in.read(tmp)) != -1)
	{
	    if (count > 0)
		bout.write(tmp, 0, count);
	}
	return bout.toByteArray();
    }

    /**
     * True when the certificate's subject parses and equals the target's X.500 name; a parse
     * failure falls through to the store checks. A store that cannot be opened becomes FAILURE.
     */
    private boolean isTargetCert(X509Certificate cert) throws GSSException
    {
	try
	{
	    if (new X500Name(cert.getSubjectDN().getName()).equals(targetName.getX500Name()))
		return true;
	}
	catch (Asn1Exception e)
	{
	}
	try
	{
	    // a certificate the key store holds itself was stored for its peer, who may be named
	    // by the URL it is reached at; one only issued by a trusted one must name the target
	    return PStore.getInstance(null).getKeyStore().getAlias(cert) != null
		|| UserStoreHelper.hasUser(PStore.getInstance(null).getUserStore(), targetName.getName(), cert);
	}
	catch (BadPasswordException e)
	{
	    throw new GSSException(GSSException.FAILURE, 0, e.getMessage());
	}
    }


}
