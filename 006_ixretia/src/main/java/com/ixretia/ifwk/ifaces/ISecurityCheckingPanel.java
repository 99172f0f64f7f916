package com.ixretia.ifwk.ifaces;

/**
 * The interface to be used for setting up the security checking
 * panel within IFWK.
 */

public interface ISecurityCheckingPanel
 {
  /**
   * Sets the result of the security checking or stop, if the
   * security panel is associated through the GUI.
   * @param result    The result of security checking.
   */
  public void setResult(boolean result);

  /**
   * Sets the progress -- number of files searched for security
   * permission changes.
   * @param filesNumber  The number of searched package files.
   */
  public void setProgress(int filesNumber);
 }
