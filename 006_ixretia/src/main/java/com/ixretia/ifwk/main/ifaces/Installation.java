package com.ixretia.ifwk.main.ifaces;

import com.ixretia.ifwk.IfwkException;
import com.ixretia.ifwk.ifaces.IProgressPanel;

import java.util.Map;

/**
 * One operation of the framework (installation, upgrade or uninstallation):
 * prepared first, then run in the same or in its own thread.
 */
public interface Installation extends Runnable
 {
  /**
   * Selects the components and builds the lists of files and actions.
   * @exception IfwkException when the operation cannot be prepared.
   */
  public void prepare() throws IfwkException;

  /**
   * Sets the panel which shows the progress of the operation.
   * @param panel    The progress panel.
   */
  public void setGUIInterface(IProgressPanel panel);

  /**
   * Returns the size of the files the operation copies.
   * @return    The size in bytes.
   */
  public long getDistributionSize();

  /**
   * Returns the number of steps of the operation.
   * @return    The number of steps.
   */
  public int getActionCount();

  /**
   * Returns the path of the Ant log of the operation.
   * @return    The path of the log.
   */
  public String getAntLogPath();

  /**
   * Returns the components the operation works on.
   * @return    The map of component names and components.
   */
  public Map getMapOfInstalledComponents();
 }
