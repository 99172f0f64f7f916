package com.ixretia.installer;

import com.ixretia.ifwk.IfwkException;
import com.ixretia.ifwk.ifaces.Ifwk;
import com.ixretia.installer.panels.DefaultOptionsPanel;
import com.ixretia.installer.panels.DomainPanel;
import com.ixretia.installer.panels.InstallationCompletePanel;
import com.ixretia.installer.panels.InstallationTypePanel;
import com.ixretia.installer.panels.JavaCheckingWelcomePanel;
import com.ixretia.installer.panels.PreinstallSummaryPanel;
import com.ixretia.installer.panels.ProgressPanel;
import com.ixretia.installer.panels.TargetPanel;
import com.ixretia.installer.panels.WinConfigPanel;
import com.ixretia.wizard.WizardFrame;
import com.ixretia.wizard.WizardIterator;
import com.ixretia.wizard.panels.AbstractPanel;
import com.ixretia.wizard.panels.LicensePanel;

import java.io.File;
import java.util.ResourceBundle;

/**
 * The installation wizard: welcome, licence, installation type (which adds
 * the custom, upgrade, security and host steps it needs), target, domain,
 * default options, the Windows options on Windows, summary, progress and
 * completion. With a configuration file the choices are saved there when the
 * installation starts; with onlySaveConfig the wizard ends after saving.
 */
public class GUI implements UI
 {
  /** The bundle with the installer's texts. */
  public static final String BUNDLE = "com/ixretia/installer/resources/Bundle";

  private Ifwk ifwk = null;
  private File configFile = null;
  private boolean onlySaveConfig = false;
  private WizardFrame frame = null;

  /**
   * Creates the wizard interface.
   * @param ifwk              The framework with descriptor and source set.
   * @param configFile        The file to save the choices in, or null.
   * @param onlySaveConfig    True to save the choices without installing.
   */
  public GUI(Ifwk ifwk, File configFile, boolean onlySaveConfig)
   {
    this.ifwk = ifwk;
    this.configFile = configFile;
    this.onlySaveConfig = onlySaveConfig;
   }

  /**
   * Shows the wizard; the wizard's panels run the installation and end the
   * program.
   */
  public void run() throws IfwkException
   {
    ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE);
    frame = new WizardFrame(ifwk);
    WizardIterator iterator = new WizardIterator();

    iterator.addItem(new JavaCheckingWelcomePanel(frame, BUNDLE),
                     bundle.getString("TTL_WelcomePanel.Name"), false);
    iterator.addItem(new AcceptedLicensePanel(),
                     bundle.getString("TTL_LicensePanel.Name"), false);
    iterator.addItem(new InstallationTypePanel(frame),
                     bundle.getString("TTL_InstallationTypePanel.Name"), false);
    iterator.addItem(new TargetPanel(frame, onlySaveConfig),
                     bundle.getString("TTL_TargetPanel.Name"), false);
    iterator.addItem(new DomainPanel(frame),
                     bundle.getString("TTL_DomainPanel.Name"), false);
    iterator.addItem(new DefaultOptionsPanel(frame),
                     bundle.getString("TTL_DefaultOptionsPanel.Name"), false);
    if (System.getProperty("os.name").indexOf("Windows") > -1)
     {
      iterator.addItem(new WinConfigPanel(frame),
                       bundle.getString("TTL_WinConfigPanel.Name"), false);
     }
    iterator.addItem(new PreinstallSummaryPanel(frame),
                     bundle.getString("TTL_PreinstallSummaryPanel.Name"), false);
    iterator.addItem(new ProgressPanel(frame, configFile, onlySaveConfig),
                     bundle.getString("TTL_ProgressPanel.Name"), false);
    iterator.addItem(new InstallationCompletePanel(frame),
                     bundle.getString("TTL_InstallationCompletePanel.Name"), true);

    frame.setWizardIterator(iterator);
    frame.show();
   }

  /**
   * The licence step; leaving it forwards records the acceptance among the
   * installation properties, so a saved configuration carries it.
   */
  private class AcceptedLicensePanel extends LicensePanel
   {
    AcceptedLicensePanel()
     {
      super(frame);
     }

    public void next()
     {
      try
       {
        if (isAccepted())
         {
          ifwk.setProperty(NoninteractiveUI.LICENSE_ACCEPTED, "true");
         }
        else
         {
          ifwk.clearProperty(NoninteractiveUI.LICENSE_ACCEPTED);
         }
       }
      catch (IfwkException e)
       {
        e.printStackTrace();
       }
     }
   }
 }
