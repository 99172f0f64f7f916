package com.ixretia.ifwk.ifaces;

/**
 * The interface to be used to show error messages by IFWK.
 */

public interface IErrorMessages
 {
  /**
   * Shows a message in specified dialog..
   * @param message        The string to be showed in the message panel.
   * @param title          The string to be set in the message dialog title.
   */
  public void showErrorMessage(String message, String title);

  /**
   * Shows a message in full featured dialog that contains also the
   * button to show the preserved log of the failed installation.
   * @param message        The string to be showed in the dialog.
   * @param title          The string to be set in the dialog title.
   * @param logPath        The string that contains the path of the log.
   */
  public void showErrorLogMessage(String message, String title, String logPath);

 }
