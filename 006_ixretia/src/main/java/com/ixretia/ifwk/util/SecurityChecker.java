package com.ixretia.ifwk.util;

import com.ixretia.ifwk.ifaces.ISecurityCheckingPanel;

import java.security.Provider;
import java.security.Security;

/**
 * Checks, in its own thread, that the running Java supports the security of
 * the product: a Java version with the cryptography extension and providers
 * for the ciphers, digests and signatures it uses.
 */
public class SecurityChecker implements Runnable
 {
  private ISecurityCheckingPanel panel = null;

  /**
   * Creates the checker reporting to the given panel.
   * @param panel    The panel which shows the progress and the result.
   */
  public SecurityChecker(ISecurityCheckingPanel panel)
   {
    this.panel = panel;
   }

  public void run()
   {
    panel.setResult(check());
   }

  /**
   * Runs the check, reporting the number of providers searched.
   * @return    True if the security requirements are met.
   */
  protected boolean check()
   {
    String version = System.getProperty("java.version", "");
    if (version.startsWith("1.0") || version.startsWith("1.1") ||
        version.startsWith("1.2") || version.startsWith("1.3"))
     {
      return false;
     }
    Provider[] providers = Security.getProviders();
    boolean cipher = false;
    boolean digest = false;
    boolean signature = false;
    for (int i = 0; i < providers.length; i++)
     {
      panel.setProgress(i + 1);
      cipher = cipher || providers[i].getProperty("Cipher.AES") != null;
      digest = digest || providers[i].getProperty("MessageDigest.SHA-1") != null
                      || providers[i].getProperty("MessageDigest.SHA") != null;
      signature = signature || providers[i].getProperty("Signature.SHA1withRSA") != null;
     }
    return cipher && digest && signature;
   }
 }
