package com.ixretia.installer.main;

import com.ixretia.ifwk.IfwkException;
import com.ixretia.ifwk.ifaces.Ifwk;

import java.io.File;

/**
 * The general properties of an installation, set just before it runs from
 * the user's choices and the machine: the product home (the destination),
 * the Java home and version the Ant scripts configure the product with, and
 * the kind of system (scripts end in .bat on Windows, .sh elsewhere).
 */
public class GeneralProperties
 {
  private Ifwk ifwk = null;

  /**
   * Creates the setter of general properties.
   * @param ifwk    The framework holding the installation properties.
   */
  public GeneralProperties(Ifwk ifwk)
   {
    this.ifwk = ifwk;
   }

  /**
   * Sets the general properties; a property the user gave is kept.
   * @exception IfwkException when the framework has no descriptor.
   */
  public void setProperties() throws IfwkException
   {
    String dest = ifwk.getProperty("installation.destination");
    if (ifwk.getProperty("wasp.home") == null && dest != null)
     {
      ifwk.setProperty("wasp.home", new File(dest).getAbsolutePath());
     }
    setDefault("java.home", System.getProperty("java.home"));
    setDefault("java.version", System.getProperty("java.version"));
    boolean windows = System.getProperty("os.name").indexOf("Windows") > -1;
    setDefault("os.windows", windows ? "true" : "false");
    setDefault("script.suffix", windows ? ".bat" : ".sh");
   }

  private void setDefault(String name, String value) throws IfwkException
   {
    if (ifwk.getProperty(name) == null && value != null)
     {
      ifwk.setProperty(name, value);
     }
   }
 }
