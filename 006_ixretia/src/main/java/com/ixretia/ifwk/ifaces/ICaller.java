package com.ixretia.ifwk.ifaces;

import com.ixretia.ifwk.IfwkException;

import java.util.Properties;

/**
 * The interface to make possible running Ant scripts
 * from the custom actions classes implemented by
 * the user of the framework.
 */
public interface ICaller
 {
  /**
   * Runs the given target of the Ant build file with
   * the given properties.
   *
   * @param buildFile   The file with Ant script.
   * @param target      The target of buildFile.
   * @param properties  The properties which will be set. 
   */
  public void executeAntScript(String buildFile, String target, Properties properties) throws IfwkException;

  /**
   * Runs the given target of the Ant build file with
   * the given properties.
   *
   * @param buildFile    The file with Ant script.
   * @param target       The target of buildFile.
   * @param message      The message shown in GUI while running the script.
   * @param properties   The properties which will be set. 
   */
  public void executeAntScript(String buildFile, String target, String message, Properties properties) throws IfwkException;
 }
