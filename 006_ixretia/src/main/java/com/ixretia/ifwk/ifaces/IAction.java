package com.ixretia.ifwk.ifaces;

import com.ixretia.ifwk.IfwkException;

import java.util.Properties;

/**
 * The public interface of custom installation classes
 * implemented by customers.
 */

public interface IAction
 {
  /**
   * This function sets the internal properties, which can be
   * use within the action class.
   *
   * @param properties    The list of properties with activation
   *                      key and property file content
   */
  public void setProperties(Properties properties);
  
  /**
   * Runs the custom action.
   *
   * @param caller  The calling runner system, to enable customer to run another Ant
   *                script to modify some internal properties.
   * @exception     IfwkException in case of internal error.
   */
  public void execute(ICaller caller) throws IfwkException;
 }
