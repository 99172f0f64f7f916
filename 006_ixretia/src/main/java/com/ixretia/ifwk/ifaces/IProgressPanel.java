package com.ixretia.ifwk.ifaces;

/**
 * The interface to be used for setting up the progress panel within
 * IFWK and synchronizing with installation framework.
 */

public interface IProgressPanel extends IErrorMessages
 {
  /**
   * Asks if the installation was cancelled by user.
   * @return True if the installation was cancelled.
   */
  public boolean cancelButtonPressed();
  
  /**
   * Sets the number of major activities items.
   * @param number     The major activities number.
   */
  public void setNumberOfSteps(int number);

  /**
   * Increases the number of major activity just finished.
   */
  public void setNextStep();

  /**
   * Sets the major activity description.
   * @param step       The name of the major activity.
   */
  public void addStep(String step);
  
  /**
   * Sets the minor activity just finished.
   * @param percentage  The new minor activity progress.
   */
  public void setProgress(int percentage);
  
  /**
   * Sets the major activity to copying distribution files.
   */
  public void setStartOfCopying();

  /**
   * Sets the major activity to pause, till copying of distribution
   * files will be finished. */
  public void setEndOfCopying();

  /**
   * Sets the major activity to removing uninstalled files.
   */
  public void setStartOfRemoving();

  /**
   * Sets the major activity to pause, till removing of distribution
   * files will be finished. */
  public void setEndOfRemoving();

  /**
   * Sets the major activity to pause, till installation will be finished. */
  public void setEndOfInstallation(boolean interactiveInstall);
 }
