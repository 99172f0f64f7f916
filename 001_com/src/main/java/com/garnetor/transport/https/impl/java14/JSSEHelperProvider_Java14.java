/*
 * Provider for Java 1.4 JSSE. canWork probes for the needed classes. The factory methods wrap the
 * base key and trust managers in javax.net.ssl adapters and initialize a new SSL context with
 * them. getPeerAlternativeNames reads the subject alternative names of the peer certificate.
 */
package com.garnetor.transport.https.impl.java14;

import com.garnetor.transport.https.impl.ClientX509KeyManagerBase;
import com.garnetor.transport.https.impl.JSSEHelperProvider;
import com.garnetor.transport.https.impl.ServerX509KeyManagerBase;
import com.garnetor.transport.https.impl.X509TrustManagerBase;

import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class JSSEHelperProvider_Java14 implements JSSEHelperProvider
{
  public static void canWork()
	  throws Exception
  {
	// Any exception thrown here, such as ClassNotFoundException or a NoSuchAlgorithmException from
	// getInstance, makes JSSEHelper move on to the next provider.
	Class.forName("javax.net.ssl.X509KeyManager");
	Class.forName("javax.net.ssl.X509TrustManager");
	Class.forName("javax.net.ssl.SSLContext");
	if (SSLContext.getInstance("SSL") == null)
	  throw new UnsupportedOperationException("javax.net.ssl.SSLContext.getInstance(\"SSL\") == null");
  }

  public SSLServerSocketFactory createSSLServerSocketFactory(ServerX509KeyManagerBase serverKeyManager, X509TrustManagerBase trustManager)
	  throws GeneralSecurityException, ClassNotFoundException
  {
	KeyManager km = new X509KeyManager_Java14(serverKeyManager);
	TrustManager tm = new X509TrustManager_Java14(trustManager);
	// A new context on each call keeps factories independent. The null SecureRandom makes the
	// context use its default random source.
	SSLContext sslContext = SSLContext.getInstance("SSL");
	sslContext.init(new KeyManager[]
	  {
	  km}, new TrustManager[]
	  {
	  tm}, null);
	SSLServerSocketFactory fact = sslContext.getServerSocketFactory();

	return fact;
  }

  public SSLSocketFactory createSSLSocketFactory(ClientX509KeyManagerBase clientKeyManager, X509TrustManagerBase trustManager)
	  throws GeneralSecurityException, ClassNotFoundException
  {
	KeyManager km = new X509KeyManager_Java14(clientKeyManager);
	TrustManager tm = new X509TrustManager_Java14(trustManager);
	SSLContext sslContext = SSLContext.getInstance("SSL");
	sslContext.init(new KeyManager[]
	  {
	  km}, new TrustManager[]
	  {
	  tm}, null);
	SSLSocketFactory sslFactory = sslContext.getSocketFactory();

	return sslFactory;
  }

  public String[] getPeerAlternativeNames(SSLSocket socket)
  throws SSLException
{
	Certificate []certs = socket.getSession().getPeerCertificates();
	if(certs.length==0) throw new SSLException("No peer certificates available");
	// Only the first certificate, the peer's own, is read. A non-X.509 one gives an empty array
	// rather than an error.
	if( !(certs[0] instanceof X509Certificate) ) return NO_NAMES;

	X509Certificate x509 = (X509Certificate)certs[0];
	try
	{
		Collection c = x509.getSubjectAlternativeNames();
		if(c==null) return NO_NAMES;

		List result = new ArrayList(c.size());
		for (Iterator it = c.iterator(); it.hasNext();)
		{
			// Each entry is a two-element list of an Integer name type and a value. Only String
			// values are kept, such as a DNS name or an IP address. Encoded forms such as
			// otherName come back as byte arrays and are skipped.
			List entry = (List)it.next();
			Object o = entry.get(1);
			if(o instanceof String)
				result.add(o);
		}

		// When no names are kept, the result fits in NO_NAMES, so that shared empty array itself
		// is returned.
		return (String[])result.toArray(NO_NAMES);
	}
	catch (CertificateParsingException e)
	{
		throw new SSLException("Failed to get SubjectAlternativeNames: "+e.toString());
	}
}
private static final String [] NO_NAMES = new String[0];
}
