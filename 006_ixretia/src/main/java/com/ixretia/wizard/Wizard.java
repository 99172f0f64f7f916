package com.ixretia.wizard;

import java.awt.Color;

/**
 * A wizard: a window stepping through the panels its iterator holds, with
 * Back, Next and Cancel buttons and the list of steps.
 */
public interface Wizard
 {
  /** Returns the object the panels read and write their settings in. */
  public Object getSettingsObject();

  /** Returns the iterator over the steps of the wizard. */
  public WizardIterator getWizardIterator();

  /** Returns the colour the wizard's bundle gives under the key (RRGGBB). */
  public Color getColor(String key);

  /** Returns true while the user is asked whether to leave the wizard. */
  public boolean cancelButtonPressed();

  /** Tells the wizard an installation runs, so leaving it must be confirmed. */
  public void setInstallationInProgress(boolean status);

  public void setNextEnabled(boolean enabled);

  public void setBackEnabled(boolean enabled);

  public void setCancelEnabled(boolean enabled);

  public void setFinishEnabled(boolean enabled);

  /** Shows or hides the step count above the list of steps. */
  public void enableStepCountLabel(boolean enable);

  /** Sets the product logo from the image resource. */
  public void setProductLogoLabel(String imagePath);

  /** Rebuilds the list of steps after steps were added or removed. */
  public void updateContentList();
 }
