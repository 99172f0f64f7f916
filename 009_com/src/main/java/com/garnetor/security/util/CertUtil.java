package com.garnetor.security.util;

import com.garnetor.debug.Category;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import org.garnetor.security.pstore.BadPasswordException;
import org.garnetor.security.pstore.KeyStore;
import org.garnetor.security.pstore.KeyStoreException;
import org.garnetor.security.pstore.PStore;

public class CertUtil
{
	//debug category
	private static Category dbg =  Category.getCategory(CertUtil.class.getName());


	public static void StoreCertificateChain (Certificate[] certs) {
		KeyStore kstore;
		PStore pstore;

		try {
			pstore = PStore.getInstance (null);
		} catch (BadPasswordException ex) {
			//password rejected: we do not save certificate
			return;
		}
		kstore = pstore.getKeyStore();

		String alias = ((X509Certificate)certs[0]).getSubjectDN().toString();
		String issuer = ((X509Certificate)certs[0]).getIssuerDN().toString();


		// if it sign it self or not present in keystore ...
		if (alias.equals(issuer) ||
			(kstore.containsAlias(alias) == false))
			try {
				//...add it
				kstore.setCertificateEntry (alias, certs);
			} catch (BadPasswordException ex) {
				return;
			} catch (KeyStoreException ex) {
			}
	}


	public static void StoreX509Certificate (X509Certificate cert) {
		KeyStore kstore;
		PStore pstore;

		try {
			pstore = PStore.getInstance (null);
		} catch (BadPasswordException ex) {
			//password rejected: we do not save certificate
			return;
		}
		kstore = pstore.getKeyStore();

		String alias = cert.getSubjectDN().toString();
		String issuer = cert.getIssuerDN().toString();

		// if it sign it self or not present in keystore ...
		if (alias.equals(issuer) ||
			(kstore.containsAlias(alias) == false))
			{
				//certs array of certificates, "array" has only one element
				Certificate[] certs = new Certificate[1];
				certs[0] = (Certificate) cert;

				try {
					//... add it
					kstore.setCertificateEntry (alias, certs);
				} catch (BadPasswordException ex) {
					return;
				} catch (KeyStoreException ex) {
				}
			}
	}

	public static boolean IsCertChainTrusted (Certificate[] certs) {
		KeyStore kstore;
		PStore pstore;

		try {
			pstore = PStore.getInstance (null);
		} catch (BadPasswordException ex) {
			//password rejected: we do not trust certificate
			return false;
		}

		kstore = pstore.getKeyStore();
		return CertUtilBase.isCertChainTrusted(certs, kstore);
	}

	public static boolean IsCertTrusted (X509Certificate cert) {
		KeyStore kstore;
		PStore pstore;


		try {
			pstore = PStore.getInstance (null);
		} catch (BadPasswordException ex) {
			//password rejected: we do not trust certificate
			return false;
		}

		kstore = pstore.getKeyStore();
		return CertUtilBase.isCertTrusted(cert, kstore);
	}

}
