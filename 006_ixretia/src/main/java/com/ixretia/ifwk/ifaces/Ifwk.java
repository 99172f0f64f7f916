package com.ixretia.ifwk.ifaces;

import com.ixretia.ifwk.IfwkException;

import java.io.File;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarFile;

/**
 * The interface for interactive framework to be implemented by
 * the classes running interactive framework.
 */
public interface Ifwk
 {
  /**
   * Continues with interrupted installation of the product. */
  public void continueInterruptedInstallation();
 
  /**
   * Runs preparation functions of the installation framework before actual
   * installation process may be started.
   *
   * @param progressFrame    The progress panel to show progress of preparation.
   * @exception              IfwkException when any preparation error occurs.
   */
  public void prepareInstall(IProgressPanel progressFrame) throws IfwkException;

  /**
   * The actual performing installation of the product with all the needed
   * steps to give final feedback at the end of the process.
   */
  public void install();

  /**
   * The actual performing installation of the product with all the
   * needed steps to give final feedback at the end of the process,
   * but run in the same thread. */
  public void synchInstall();

  /**
   * Runs preparation functions of the installation framework before actual
   * upgrade process may be started.
   *
   * @param progressFrame    The progress panel to show progress of preparation.
   * @exception              IfwkException when any preparation error occurs.
   */
  public void prepareUpgrade(IProgressPanel progressFrame) throws IfwkException;
  
  /**
   * The actual performing upgrade of the product with all the needed
   * steps to give final feedback at the end of the process.
   */
  public void upgrade();

  /**
   * The actual performing upgrade of the product with all the
   * needed steps to give final feedback at the end of the process,
   * but run in the same thread.
   */
  public void synchUpgrade();

  /**
   * Runs preparation functions of the uninstallation framework before actual
   * uninstallation process may be started.
   *
   * @param progressFrame    The progress panel to show progress of preparation.
   * @exception              IfwkException when any preparation error occurs.
   */
  public void prepareUninstall(IProgressPanel progressFrame) throws IfwkException;
  
  /**
   * The actual performing uninstallation of the product with all the needed
   * steps to give final feedback at the end of the process.
   */
  public void uninstall();

  /**
   * The actual performing uninstallation of the product with all the needed
   * steps to give final feedback at the end of the process, but run
   * in same thread.
   */
  public void synchUninstall();

  /**
   * Extracts documentation from packages to standard temporary place to be
   * later copied to final destination.
   *
   * @param copyProgressPanel       The progress panel which shows copy progress.
   * @param temporaryDir            The location of temporary extracting directory.
   */
  public void extractDocumentationToTmp(IDocCopyProgressDialog copyProgressPanel,
                                              String temporaryDir);

  /**
   * Checks security of other related products and may modify the product
   * descriptor if some permissions are needed or set as disabled. 
   * @param securityPanel    The panel which shows the progress of the check.
   */
  public void checkSecurity(ISecurityCheckingPanel securityPanel);

  /**
   * Sets the installation descriptor file for standalone running.
   *
   * @param page    The product descriptor file.
   * @exception     IfwkException in case of internal problem.
   */
  public void setDescriptor(File page) throws IfwkException;

  /**
   * Sets the installation descriptor file for running within
   * a package, such as jar file.
   *
   * @param jarFile    The package file with all the installed objects.
   * @param page       The product descriptor file path within the package.
   * @exception        IfwkException in case of internal problem.
   */
  public void setDescriptor(JarFile jarFile, String page) throws IfwkException;

  /**
   * Sets the installation source directory as a source for object to be
   * installed and which defines the initial design of the installation.
   *
   * @param source    The directory with all the objects to be installed.
   * @exception       IfwkException in case of internal problem.
   */
  public void setSource(File source) throws IfwkException;

  /**
   * Sets the package file as a source for object to be installed and
   * which defines the initial design of the installation.
   *
   * @param jarFile   The package file.
   * @exception       IfwkException in case of internal problem.
   */
  public void setSource(JarFile jarFile) throws IfwkException;

  /**
   * Sets the existing uninstall log directory.
   *
   * @param uninstallLog    The existing uninstall log directory.
   * @exception             IfwkException in case of internal problem.
   */
  public void setUninstallLog(File uninstallLog) throws IfwkException;

   /**
   * Sets the value of given property as installation property.
   *
   * @param key        The name of the property to be set.
   * @param value      The value of the property to be set.
   * @exception        IfwkException in case of internal problem.
   */
  public void setProperty(String key, String value) throws IfwkException;

  /**
   * Deletes the property from the set of installation properties.
   *
   * @param key    The name of the property to be deleted.
   * @exception    IfwkException in case of internal problem.
   */
  public void clearProperty(String key) throws IfwkException;

  /**
   * Gets the property from the set of installation properties.
   *
   * @param key    The name of the property to be searched for.
   * @return       The value of the property.
   * @exception    IfwkException in case of internal problem.
   */
  public String getProperty(String key) throws IfwkException;

  /**
   * Sets the set of property to be used in the installation.
   *
   * @param properties     The properties to be used.
   * @exception            IfwkException in case of internal problem.
   */
  public void setProperties(Properties properties) throws IfwkException;

  /**
   * Gets the set of properties prepared by preparation step.
   *
   * @return               The properties used in the installation.
   * @exception            IfwkException in case of internal problem.
   */
  public Properties getProperties() throws IfwkException;

  /**
   * Gets the content of the licence file as string.
   *
   * @return                The text from the licence file.
   * @exception             IfwkException in case of internal problem.
   */
  public StringBuffer getLicenseText() throws IfwkException;

  /**
   * Gets the path within the product source where the documentation
   * should reside, but may not.
   *
   * @return                 The path of the documentation within the package.
   * @exception              IfwkException in case of internal problem.
   */
  public String getDocumentationPath() throws IfwkException;
  
  /**
   * Gets the index file of documentation in the product source file.
   *
   * @return                 The documentation index within the package.
   * @exception              IfwkException in case of internal problem.
   */
  public String getDocumentationIndex() throws IfwkException;

  /**
   * Returns the map of all groups that are defined in descriptor.
   *
   * @return          The map of all groups and their descriptions.
   */
  public Map getMapOfAllGroups();

  /**
   * Returns the map of all components that are defined in descriptor.
   *
   * @return          The map of all components with their groups and titles.
   */
  public Map getMapOfAllComponents();

  /**
   * Returns the map of all components and their groups that are
   * installed on given machine, which means that
   * <COMPONENT_NAME>.installed file exists in installation directory.
   *
   * @return                 The map groups or components of found installation.
   * @exception              IfwkException in case of internal problem.
   */
  public Map getMapOfInstalledComponents() throws IfwkException;

  /**
   * Returns the map of all components and their groups that should be
   * installed, which means that their <COMPONENT_NAME>.installed file
   * is missing in installation directory.
   *
   * @return                 The map groups or components to install.
   * @exception              IfwkException in case of internal problem.
   */
  public Map getMapOfComponentsToInstall() throws IfwkException;

  /**
   * Returns the map of all components and their groups that should be
   * installed/upgraded according to requested installation scenario. 
   *
   * @param scenarioName     The name of the installation scenario.
   * @return                 The map groups or components to install/upgrade.
   */
  public Map getMapOfScenarioComponents(String scenarioName);

  /**
   * Returns the size of needed space counted to CLIENT and SERVER side,
   * as the return parameter, which contains the number of needed client side
   * space in Kb, is returned.
   *
   * @return                The size of needed client space in Kb.
   */
  public long getRequiredSpace();
  
  /**
   * Returns the number of actions which have to be performed to
   * finish the installation.
   */
  public long getNumberOfActions();

  /**
   * Returns the path of log file with preserved ANT log.
   *
   * @return                The path of log with Ant output.
   * @exception             IfwkException in case of internal problem.
   */
  public String getAntLogPath() throws IfwkException;

  /**
   * Returns true if the ifwk has done the installation, upgrade or
   * uninstallation, false otherwise, e.g. if the installation finished
   * with exception.
   *
   * @return                True if the ifwk has done the installation,
   *                        upgrade or uninstallation, false otherwise.
   * @exception             IfwkException in case of internal problem.
   */
  public boolean isIfwkDone() throws IfwkException;

  /**
   * Add the file to installation source as supplementing install file, which
   * is not part of the source installation package file.
   *
   * @param fileName        The name of the internal file.
   * @param filePath        The (absolute) path of the external file on disk.
   * @exception             IfwkException in case of internal problem.
   */
  public void addExternalFile(String fileName, String filePath) throws IfwkException;

  /**
   * Checks validity of the destination path by searching banned
   * IFWK directories. 
   *
   * @param path     The path to be checked.
   * @return         True if the path is available, false otherwise.
   */
  public boolean checkDestinationPath(String path);
 }
