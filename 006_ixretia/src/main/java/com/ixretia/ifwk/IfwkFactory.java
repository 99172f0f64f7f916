package com.ixretia.ifwk;

import com.ixretia.ifwk.ifaces.Ifwk;

/**
 * Creates the installation framework objects for the user interfaces.
 */
public class IfwkFactory
 {
  private IfwkFactory()
   {
   }

  /**
   * Returns a new installation framework with no descriptor set.
   * @return    The new framework.
   */
  public static Ifwk getNewIfwk()
   {
    return new IfwkRunner();
   }
 }
