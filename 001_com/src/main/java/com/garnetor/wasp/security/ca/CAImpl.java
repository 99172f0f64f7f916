/*
 * Acts as a small certificate authority. It issues an X.509 certificate for a PKCS#10
 * certification request, and replaces an issued certificate when the requester signs the new
 * request with the key of the old one. init must run first: it resolves the work directory, opens
 * a Database there, and loads the CA private key and subject name from the protected store. If the
 * CA alias is absent, caKey stays null and both request methods throw CAException. Both paths
 * build the certificate in generateCertificate and store it under the subject name.
 */
package com.garnetor.wasp.security.ca;

import com.garnetor.debug.Category;
import com.garnetor.security.asn1.Asn1Exception;
import com.garnetor.security.pkcs.CertificationRequest;
import com.garnetor.security.x509.Certificate;
import com.garnetor.security.x509.SubjectPublicKeyInfo;
import com.garnetor.security.x509.TBSCertificate;
import com.garnetor.security.x509.Validity;
import com.garnetor.security.x509.X500Name;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.garnetor.config.Configurable;
import org.garnetor.security.pstore.KeyStore;
import org.garnetor.security.pstore.PStore;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.webservice.server.Initializable;
import org.garnetor.webservice.server.WebServiceContext;

public class CAImpl
    implements Initializable, CAIface
{
    /**
     * Passed to the Validity constructor for every issued certificate.
     */
    private static final int CERTIFICATE_VALIDITY = 365;
    /**
     * Signature algorithm name written into every TBS certificate this CA builds.
     */
    private static final String SIG_ALG_NAME = "MD5WithRSA";
    
    private static final Category dbg = Category.getCategory("com.garnetor.wasp.security.ca.CAImpl");
    
    /**
     * db, caKey and caName are set only by init. A null caKey means certificates cannot be issued.
     */
    private Database db;
    private PrivateKey caKey;
    private X500Name caName;
    
    
    public void init(WebServiceContext serviceContext)
    {
        Configurable c = serviceContext.getServiceConfigurable();        
        CAConfig config = (CAConfig) c.narrow(CAConfig.class);      
        
        //--- work directory
        String path = config.getCaWorkDir();
        URL rootPath;
        try {
            // The service root must parse as a URL. If it does not, a RuntimeException is thrown
            // and the MalformedURLException is not attached.
            rootPath = new URL(serviceContext.getRootPath());
        } catch (MalformedURLException e) {
            throw new RuntimeException("Cannot get service root path");
        }
        
        // The configured path is appended with no separator. For example, root file "/srv/svc/"
        // gives "/srv/svc/ca/" when unset, and "/srv/svc/certs/" for "certs/". Database prefixes
        // file names to this string directly, so it should end with a separator.
        if (path == null) {
            path = rootPath.getFile() + "ca/";
        } else {
            path = rootPath.getFile() + path;
        }
        
        db = new Database(path);
        
        //--- CA key alias and password
        String caAlias = config.getCaAlias();
        // An unset alias falls back to "CA", and an unset password falls back to a fixed built-in
        // value.
        if (caAlias == null)
            caAlias = "CA";
        
        String caPassword = config.getCaPassword();
        if (caPassword == null)
            caPassword = "abcd";
        
        try {
            PStore pstore = PStore.getInstance(null);
            KeyStore keyStore = pstore.getKeyStore();
            // A missing entry is only logged and init returns normally, so the service starts but
            // refuses every request.
            if (!keyStore.containsAlias(caAlias)) {
                dbg.error("Protected store entry '" + caAlias + "' does not " + 
                          "exists, CA will not be able to issue certificates");
                return;
            }
            caKey = (PrivateKey) keyStore.getKey(caAlias, caPassword);
            // The first element of the chain is the CA's own certificate. Its subject becomes the
            // issuer of every certificate issued here.
            X509Certificate caCert = (X509Certificate) keyStore.getCertificateChain(caAlias)[0];
            // The certificate is re-parsed into the project's Certificate type so that the subject
            // is available as an X500Name.
            Certificate cert = new Certificate(caCert.getEncoded());
            caName = cert.getTBSCertificate().getSubject();
        } catch(Exception e) {
            // Any failure while reading the key or certificate aborts init with an unchecked
            // exception.
            throw new RuntimeWrappedException("Cannot get CA private key", e);
        }
        
    }
    
    public void destroy()
    {
    }


	@Override
	public byte[] requestCertificate(byte[] request) throws CAException
	{
		if (caKey == null)
        {
            throw new CAException("Cannot issue certificates");
        }
        
        try
        {
            CertificationRequest req = new CertificationRequest(request);
            
            X500Name subj = req.getRequestInfo().getSubject();
            // Only one certificate per subject is allowed, so a second request for the same name
            // is rejected; updateKey handles replacement.
            if (db.containsSubject(subj))
            {
                throw new CAException("A Certificate for the requested " +
                    "subject name was already issued");
            }
            
            X509Certificate cert = generateCertificate(req);
            // replace=false also makes Database refuse if the file appears between the check and
            // the store.
            db.storeCertificate(subj, cert, false);
            
            return(cert.getEncoded());
        }
        catch(Asn1Exception e)
        {
            // Each checked failure is turned into CAException, keeping only the message.
            throw new CAException(e.getMessage());
        }
        catch(DBException e)
        {
            throw new CAException(e.getMessage());
        }
        catch(CertificateEncodingException e)
        {
            throw new CAException(e.getMessage());
        }
	}

	@Override
	public byte[] updateKey(byte[] request, byte[] signaturePOP)
		throws CAException
	{
		if (caKey == null)
        {
            throw new CAException("Cannot issue certificate updates");
        }
        
        try
        {
            CertificationRequest req = new CertificationRequest(request);
            
            X500Name subj = req.getRequestInfo().getSubject();
            // An update requires an existing certificate, because its public key is needed to
            // check the proof of possession.
            if (!db.containsSubject(subj))
            {
                throw new CAException("No certificate for requested " +
                    "subject name was issued");
            }
            
            //--- check POP signature
            X509Certificate oldCert = db.getCertificate(subj);
            SignaturePOP pop = new SignaturePOP(signaturePOP);
            
            // The verification algorithm is named by the proof-of-possession structure itself.
            Signature sig = Signature.getInstance(pop.getSigAlgName());
            sig.initVerify(oldCert.getPublicKey());
            
            // The signature is checked over the request as re-encoded by req.encode(), not over
            // the raw request bytes.
            sig.update(req.encode());
            if (!sig.verify(pop.getSignature()))
            {
                throw new CAException("Invalid signature in proof of " +
                    "possession parameter");
            }
            
            
            X509Certificate newCert = generateCertificate(req);
            // replace=true overwrites the file holding the old certificate.
            db.storeCertificate(subj, newCert, true);
            
            return(newCert.getEncoded());
        }
        catch(Asn1Exception e)
        {
            throw new CAException(e.getMessage());
        }
        catch(DBException e)
        {
            throw new CAException(e.getMessage());
        }
        catch(CertificateEncodingException e)
        {
            throw new CAException(e.getMessage());
        }
        catch(InvalidKeyException e)
        {
            throw new CAException(e.getMessage());
        }
        catch(NoSuchAlgorithmException e)
        {
            throw new CAException(e.getMessage());
        }
        catch(SignatureException e)
        {
            throw new CAException(e.getMessage());
        }
	}
    
    /**
     * Builds a certificate for the request's subject and public key, signed with caKey under
     * caName, and returns it as a platform X509Certificate. It does not check the request's own
     * signature.
     */
    private X509Certificate generateCertificate(CertificationRequest request)
        throws CAException
    {
        //--- TODO: check whether the request is properly signed
        //--- TODO: check requested key usages
        //--- TODO: check optional extensions
        
        X500Name subject = request.getRequestInfo().getSubject();
        SubjectPublicKeyInfo spki = request.getRequestInfo().getSubjectPKInfo();
        // The serial number below is the current time in milliseconds, and no extensions are set.
        Validity validity = new Validity(CERTIFICATE_VALIDITY);
                
        //--- build and sign certificate
        TBSCertificate tbsCert = new TBSCertificate(
            0, //--- version
            BigInteger.valueOf(System.currentTimeMillis()), //--- serial number
            SIG_ALG_NAME, //--- signature algorithm id
            caName, //--- issuer
            validity, //--- certificate validity
            subject, spki,
            null, null, null //--- currently no extensions
        );
        
        // Combines the TBS part with caKey to produce the signed certificate.
        Certificate cert = new Certificate(tbsCert, caKey);
        
        try
        {
            // The encoding is parsed by the platform CertificateFactory so that callers get a
            // java.security.cert.X509Certificate. A parse failure becomes CAException with a fixed
            // message.
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            
            ByteArrayInputStream bin = new ByteArrayInputStream(cert.encode());
            
            return((X509Certificate) cf.generateCertificate(bin));
        }
        catch(CertificateException e)
        {
            throw new CAException("Cannot generate requested certificate");
        }
    }
}
