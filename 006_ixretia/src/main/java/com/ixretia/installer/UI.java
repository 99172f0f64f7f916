package com.ixretia.installer;

import com.ixretia.ifwk.IfwkException;

/**
 * A user interface of the installer: the GUI wizard or the
 * non-interactive installation from a configuration file.
 */
public interface UI
 {
  /**
   * Runs the installation through this interface. An InternalError carries
   * a message that ends the installer with status 1.
   * @exception IfwkException when the framework fails.
   */
  public void run() throws IfwkException;
 }
