package com.ixretia.installer;

import com.ixretia.ifwk.IfwkException;
import com.ixretia.ifwk.ifaces.Ifwk;
import com.ixretia.installer.main.GeneralProperties;
import com.ixretia.installer.main.ShowLicense;
import com.ixretia.installer.panels.ConsoleProgressPanel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Installs without windows from a configuration file (the properties the
 * wizard saves with -s). The licence is accepted in the file
 * (license.accepted=true, saved only after the licence was accepted in the
 * wizard) or, when the file does not say, on the console.
 */
public class NoninteractiveUI implements UI
 {
  /** The property recording the acceptance of the licence. */
  public static final String LICENSE_ACCEPTED = "license.accepted";

  private Ifwk ifwk = null;
  private File configFile = null;

  /**
   * Creates the interface.
   * @param ifwk          The framework with descriptor and source set.
   * @param configFile    The configuration file.
   */
  public NoninteractiveUI(Ifwk ifwk, File configFile)
   {
    this.ifwk = ifwk;
    this.configFile = configFile;
   }

  public void run() throws IfwkException
   {
    Properties config = new Properties();
    try
     {
      InputStream in = new FileInputStream(configFile);
      try
       {
        config.load(in);
       }
      finally
       {
        in.close();
       }
     }
    catch (IOException e)
     {
      throw new InternalError("Cannot read the configuration file " + configFile + ": " + e.getMessage());
     }

    // the licence: accepted in the file, or asked on the console
    String accepted = config.getProperty(LICENSE_ACCEPTED);
    if (accepted == null)
     {
      StringBuffer text = ifwk.getLicenseText();
      if (text == null)
       {
        throw new InternalError("The distribution has no licence text.");
       }
      new ShowLicense(text).showLicense();
      config.setProperty(LICENSE_ACCEPTED, "true");
     }
    else if (!accepted.trim().equals("true"))
     {
      throw new InternalError("The licence was not accepted (" + LICENSE_ACCEPTED + "=" + accepted
                              + " in " + configFile + "); nothing was installed.");
     }

    String destination = config.getProperty("installation.destination");
    if (destination == null || destination.trim().length() == 0)
     {
      throw new InternalError("The configuration file " + configFile
                              + " gives no installation.destination; nothing was installed.");
     }
    if (!ifwk.checkDestinationPath(destination.trim()))
     {
      throw new InternalError("The installation destination " + destination + " cannot be used.");
     }
    config.setProperty("installation.destination", new File(destination.trim()).getAbsolutePath());

    Enumeration names = config.propertyNames();
    while (names.hasMoreElements())
     {
      String name = (String) names.nextElement();
      ifwk.setProperty(name, config.getProperty(name));
     }

    new GeneralProperties(ifwk).setProperties();

    ConsoleProgressPanel panel = new ConsoleProgressPanel(ifwk);
    if ("true".equals(config.getProperty("install.upgrade")))
     {
      ifwk.prepareUpgrade(panel);
      ifwk.synchUpgrade();
     }
    else
     {
      ifwk.prepareInstall(panel);
      ifwk.synchInstall();
     }
   }
 }
