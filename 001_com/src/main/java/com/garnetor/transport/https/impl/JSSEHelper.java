/*
 * Builds SSL client and server socket factories and reads peer identities off connected SSL
 * sockets. A static initializer picks one JSSEHelperProvider when the class loads, trying
 * JSSEHelperProvider_Java14 and then JSSEHelperProvider_Sun13, and stores it in the shared
 * provider field. Both factory methods go through that provider. Each factory call pairs a fresh
 * key manager, client or server, with a fresh X509TrustManagerBase and hands both to the provider.
 * Peer names and certificates come from the socket's SSL session, and the common name is parsed
 * from the subject's X.500 name.
 */
package com.garnetor.transport.https.impl;

import com.garnetor.debug.Category;
import com.garnetor.transport.https.impl.java14.JSSEHelperProvider_Java14;
import com.garnetor.transport.https.impl.sun13.JSSEHelperProvider_Sun13;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateFactory;
import java.util.StringTokenizer;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.security.cert.X509Certificate;

import org.garnetor.security.Credentials;
import org.garnetor.wasp.WaspSecurity;

public class JSSEHelper
{
  private static final Category log = Category.getCategory("com.garnetor.transport.https.impl.JSSEHelper");
  /**
   * Stays null when neither provider passes its canWork check; checkProviderExist then turns every
   * factory call into a GeneralSecurityException.
   */
  private static JSSEHelperProvider provider = null;
  private static String errorMessage = "Unable to create SSL socket factory. This can be caused by:\n"
 	  +" Java1.4 - JSSE is not bundled with your JRE or JSSE provider is not listed in jre/lib/security/java.security file\n"
 	  +" Java1.3 - JSSE is not installed in your JVM or its JSSE provider is not listed in jre/lib/security/java.security file.";

  static
  {
	initProvider(); 
  }
  
  private static void checkProviderExist() throws GeneralSecurityException
  {
	if(provider==null)
	  throw new GeneralSecurityException(errorMessage);
  }
  
  public static SSLServerSocketFactory createSSLServerSocketFactory(String alias, String password)
	  throws GeneralSecurityException, ClassNotFoundException, NoSuchProviderException
  {
	// The provider is checked before credentials are acquired, so with no provider the credential
	// store is never called.
	checkProviderExist();
	
	// WASP secservice limited to provide access through the SSL protocol
	Credentials serverCreds = WaspSecurity.acquireServerCredentials(alias, password, "SSL");
	
	ServerX509KeyManagerBase keyManager = new ServerX509KeyManagerBase(serverCreds);		
	X509TrustManagerBase trustManager = new X509TrustManagerBase();
  
	return provider.createSSLServerSocketFactory(keyManager, trustManager);
  }

  public static SSLSocketFactory createSSLSocketFactory()
	  throws GeneralSecurityException, ClassNotFoundException
  {
	checkProviderExist();
	
	ClientX509KeyManagerBase keyManager = new ClientX509KeyManagerBase();
	X509TrustManagerBase trustManager = new X509TrustManagerBase();
	  
	return provider.createSSLSocketFactory(keyManager, trustManager);
  }

  public static String getPeerName(SSLSocket sslSocket) throws SSLException
  {
	// The first certificate in the chain is the peer's own, so its subject names the peer. An
	// empty chain is an error here, unlike in getPeerCertificates.
	java.security.cert.X509Certificate xcerts[] = peerCertificateChain(sslSocket);
	if (xcerts.length == 0)
	  throw new SSLException("No peer certificates available");

	return getCommonName(xcerts[0].getSubjectDN().getName());
  }

  public static String[] getPeerAlternativeNameS(SSLSocket sslSocket) throws SSLException
  {
    return provider.getPeerAlternativeNames(sslSocket);
  }

  /**
   * Returns the peer certificate chain, each certificate re-parsed from its encoded form.
   */
  public static java.security.cert.X509Certificate [] getPeerCertificates(SSLSocket sslSocket) throws SSLException
  {
	java.security.cert.X509Certificate xcerts[] = peerCertificateChain(sslSocket);
	if (xcerts.length == 0)
	  return new java.security.cert.X509Certificate[0];
	
	java.security.cert.X509Certificate[] ret = new java.security.cert.X509Certificate[xcerts.length];
	
	try
	{
	  for(int i=0; i<xcerts.length; i++)
	  {
		java.security.cert.X509Certificate xcert = xcerts[i];
		
		byte[] encoded = xcert.getEncoded();
		
		// A factory is fetched for each certificate. Any encoding or parsing failure is rethrown
		// as an SSLException that carries only the cause's message.
		CertificateFactory fact = CertificateFactory.getInstance("X.509");
		ret[i] = (java.security.cert.X509Certificate)fact.generateCertificate(new ByteArrayInputStream(encoded));
	  }
	}
	catch(Exception e)
	{
	  throw new SSLException("Conversion from javax.security.cert.X509Certificate to java.security.cert.X509Certificate failed. Root cause:" + e.getMessage());
	}
	
	return ret;
  }


  /**
   * The peer's certificate chain (SSLSession.getPeerCertificates(); the JDK no longer serves
   * the javax.security.cert chain of SSLSession.getPeerCertificateChain()).
   */
  private static java.security.cert.X509Certificate[] peerCertificateChain(SSLSocket sslSocket) throws SSLException
  {
	// getPeerCertificates throws SSLPeerUnverifiedException, a subclass of SSLException, when the
	// peer was not authenticated.
	java.security.cert.Certificate[] certs = sslSocket.getSession().getPeerCertificates();
	java.security.cert.X509Certificate[] xcerts = new java.security.cert.X509Certificate[certs.length];
	for (int i = 0; i < certs.length; i++)
	  xcerts[i] = (java.security.cert.X509Certificate) certs[i];
	return xcerts;
  }

  public static String getCommonName(String x500Name)
	  throws SSLException
  {
	// Splits on commas and returns the value after the first token that starts with CN=, so
	// "CN=host.example, O=Org" gives "host.example". The prefix match is case-sensitive, and if no
	// token matches, an SSLException is thrown.
	StringTokenizer tknz = new StringTokenizer(x500Name, ",", false);
	while (tknz.hasMoreTokens())
	{
	  String current = tknz.nextToken().trim();
	  if (current.startsWith("CN="))
		return current.substring(3);
	}

	throw new SSLException("Wrong server certificate, CN was not found in its subject!");
  }
  
  private static void initProvider()
  {
	// JSSEHelperProvider_Sun13 is tried only if JSSEHelperProvider_Java14.canWork throws; the
	// first that passes becomes the provider.
	log.debug("trying Java1.4 JSSE ...");
	
	// Java1.4 JSSE
	try
	{
	  JSSEHelperProvider_Java14.canWork();
	  
	  provider = new JSSEHelperProvider_Java14();
	  log.debug( "Java1.4 JSSE available" );
	  
	  return;
	}
	catch(Exception e)
	{
	  log.debug( "Java1.4 JSSE unavailable", e );
	}
	
	// Sun1.3 JSSE
	try
	{
	  JSSEHelperProvider_Sun13.canWork();
	  
	  provider = new JSSEHelperProvider_Sun13();
	  log.debug( "Sun1.3 JSSE available" );
	}
	catch(Exception e)
	{
	  log.debug( "Sun1.3 JSSE unavailable", e );
	  log.error(errorMessage);
	  // Leaving the field null makes later factory calls fail in checkProviderExist with this same
	  // message.
	  provider = null;
	}
  }
}
