package com.ixretia.ifwk.ifaces;

/**
 * The interface to be used by documentation extractor for
 * setting progress within Interactive Framework wizard.
 */

public interface IDocCopyProgressDialog
 {
  /**
   * Sets the progress of copying to be used in progress bar.
   * @param percentage     The number (percentage value) to move progress cursor
   *                       from initial (0) to final (100) value.
   */
  public void setProgress(int percentage);
 }
