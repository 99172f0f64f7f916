/*
 * Adapts X509TrustManagerBase to javax.net.ssl.X509TrustManager and turns its boolean trust
 * answers into the CertificateException that JSSE expects on rejection.
 */
package com.garnetor.transport.https.impl.java14;

import com.garnetor.transport.https.impl.X509TrustManagerBase;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public class X509TrustManager_Java14 implements X509TrustManager
{
  private X509TrustManagerBase base;

  public X509TrustManager_Java14(X509TrustManagerBase base)
  {
	this.base = base;
  }

  public void checkClientTrusted(X509Certificate[] x509Certificates, String authType)
	  throws CertificateException
  {
	// authType is ignored and the decision rests only on the chain. A false answer throws an
	// exception that names the subject of the first certificate, which is the peer's own.
	boolean trusted = base.isClientTrusted(x509Certificates);
	if (!trusted)
	{
	  throw new CertificateException("Client certificate '" + x509Certificates[0].getSubjectDN() + "' is not trusted!");
	}
  }

  public void checkServerTrusted(X509Certificate[] x509Certificates, String authType)
	  throws CertificateException
  {
	boolean trusted = base.isServerTrusted(x509Certificates);
	if (!trusted)
	{
	  throw new CertificateException("Server certificate '" + x509Certificates[0].getSubjectDN() + "' is not trusted!");
	}
  }

  public X509Certificate[] getAcceptedIssuers()
  {
	// A store failure surfaces here as the base's unchecked RuntimeWrappedException.
	return base.getAcceptedIssuers();
  }

}
