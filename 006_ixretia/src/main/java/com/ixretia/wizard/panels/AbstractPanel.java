package com.ixretia.wizard.panels;

import com.ixretia.wizard.Wizard;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The content of one wizard step. The wizard calls preinit when the step is
 * shown, postinit and then next or back when it is left, and finish on the
 * last step.
 */
public abstract class AbstractPanel extends JPanel
 {
  /** Whether the documentation dialog is shown when documentation is opened. */
  public static boolean showDocDialog = true;

  /** Set once the documentation has been extracted to the temporary directory. */
  public static boolean docExtracted = false;

  /** Set when the installation type chosen installs the security. */
  public static boolean securityInstalled = false;

  /** Returns the wizard showing this panel. */
  public abstract Wizard getParentWizard();

  /** Sets the name of the bundle of the panel's texts. */
  public abstract void setResourceBundle(String path);

  /** Returns the component shown in the wizard for this step. */
  public Component getComponent()
   {
    return this;
   }

  public void preinit()
   {
   }

  public void postinit()
   {
   }

  public void next()
   {
   }

  public void back()
   {
   }

  public void finish()
   {
   }

  public void loadSettings(Object settingsObject)
   {
   }

  public void storeSettings(Object settingsObject)
   {
   }

  /** Shows an error in a dialog over the wizard. */
  public void showErrorMessage(String message, String title)
   {
    JOptionPane.showMessageDialog(getComponent(), message, title, JOptionPane.ERROR_MESSAGE);
   }

  /** Shows a message in a dialog over the wizard. */
  public void showMessage(String message, String title)
   {
    JOptionPane.showMessageDialog(getComponent(), message, title, JOptionPane.INFORMATION_MESSAGE);
   }

  /** Shows an error with the log of the failed installation. */
  public void showErrorLogMessage(String message, String title, String logPath)
   {
    Frame frame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, this);
    new ErrorLogDialog(frame, true, message, title, logPath, getParentWizard()).setVisible(true);
   }
 }
