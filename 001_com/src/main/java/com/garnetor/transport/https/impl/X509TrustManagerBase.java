/*
 * Trust logic shared by the JSSE adapters. Both trust checks defer to CertUtil.IsCertChainTrusted,
 * and the accepted-issuer list is built from the key store of the PStore instance.
 */
package com.garnetor.transport.https.impl;

import com.garnetor.security.util.CertUtil;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import org.garnetor.security.pstore.AliasEntry;
import org.garnetor.security.pstore.KeyStore;
import org.garnetor.security.pstore.PStore;
import org.garnetor.util.RuntimeWrappedException;

public class X509TrustManagerBase
{
  public X509Certificate []getAcceptedIssuers()
  {
    try
    {
      KeyStore ks = PStore.getInstance(null).getKeyStore();
      
      AliasEntry[] acl = ks.getAliasEntries();
      // A null or empty alias list gives an empty array instead of an error.
      if (acl == null || acl.length == 0)
      {
        return new X509Certificate[0];
      }

      ArrayList retval = new ArrayList(acl.length);
      for (int i = 0; i < acl.length; i++)
      {
        AliasEntry ae = acl[i];
        // only certificate entries are collected
        if (ae.getEntryType() != 2)
        {
          continue;
        }

        // Every X.509 certificate in the entry's chain is added, so the result can hold the same
        // certificate twice when chains share one.
        Certificate[] certs = ks.getCertificateChain(ae.getAlias());
        for (int j = 0; j < certs.length; j++)
        {
          if (certs[j] instanceof X509Certificate)
            retval.add(certs[j]);
        }
      }

      return (X509Certificate[]) retval.toArray(new X509Certificate[] {});
    }
    catch (Exception e)
    {
      // Any failure, including one from the store, is rethrown unchecked with the cause attached
      // and its message, or an empty string when it has none.
      throw new RuntimeWrappedException("getAcceptedIssuers error. " + (e.getMessage() != null ? e.getMessage() : ""), e);
    }

  }

  public boolean isClientTrusted(X509Certificate[] chain)
  {
    return CertUtil.IsCertChainTrusted(chain);
  }

  public boolean isServerTrusted(X509Certificate[] chain)
  {
    boolean trusted = CertUtil.IsCertChainTrusted(chain);

    return trusted;
  }
}
