package com.ixretia.ifwk.main;

import com.ixretia.ifwk.IfwkException;
import com.ixretia.ifwk.ant.AntRunner;
import com.ixretia.ifwk.component.Action;
import com.ixretia.ifwk.ifaces.IAction;
import com.ixretia.ifwk.ifaces.ICaller;
import com.ixretia.ifwk.ifaces.IProgressPanel;
import com.ixretia.ifwk.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * AntCaller - runs the Ant scripts and custom action classes
 * of the installation and preserves the Ant log.
 */
public class AntCaller implements ICaller
 {
  // defines, if the installation is run in DEBUG mode
  private boolean debug = false;

  // dir with Ant build scripts
  private String scriptsDir = null;

  private IProgressPanel copyPanel = null;
  private String logPath = null;
  private File logFile = null;
  // stream with opened text file of Ant log
  private PrintStream logOutput = null;

  private Properties installationProperties = null;

  /**
   * Creates the object to run the Ant scripts of the installation.
   *
   * @param antScriptDir    The path of the directory with Ant build scripts.
   * @param debug           The mode of operation - debug, which outputs
   *                        more messages into screen and log file.
   */
  public AntCaller(String antScriptDir, boolean debug) throws IfwkException
   {
    // translate all directories paths to platform dependent
    scriptsDir = StringUtils.replace(antScriptDir, "/", File.separator);

    this.debug = debug;

    // The log lives next to the build scripts. The file is opened only by createAntLog, not here.
    logPath = new String(scriptsDir + File.separator + "ant-log.txt");
    this.logFile = new File(logPath);
    logOutput = null;
   }

  /**
   * Sets the GUI interface to interactive frame.
   *
   * @param guiPanel    The progress panel of the frame to set progress to.
   */
  protected void setGUIInterface(IProgressPanel guiPanel)
   {
    this.copyPanel = guiPanel;
   }

  /**
   * Sets the installation properties of the current installation
   * to enable adding property through the separate calls of
   * caller service.
   *
   * @param installationProperties   The already existing
   *                                 installation properties.
   */
  protected void setInstallationProperties(Properties installationProperties)
   {
    this.installationProperties = installationProperties;
   }
  
  /**
   * Returns the location of the log for Ant output.
   *
   * @return    The path of Ant log file.
   */
  protected String getAntLogPath()
   {
    return this.logPath;
   }
   
  /**
   * Creates the Ant log file for preserving the installation log.
   *
   * @exception           IfwkException if the Ant log for installation cannot
   *                      be created for some reason.
   */
  protected void createAntLog() throws IfwkException
   {
    try
     {
      // Repeated calls reuse the open stream while logOutput is set.
      if (logOutput == null)
       {
        if (!logFile.exists())
         {
          File d = new File(logFile.getParent());
          // Parent directories are created first because createNewFile fails when they are
          // missing.
          boolean ok = d.isDirectory() || d.mkdirs();
          if (!ok)
           {
            throw new IfwkException("Cannot create log file " + logFile.getAbsolutePath());
           }
          if (!logFile.createNewFile())
             throw new IfwkException("Cannot create log file " + logFile.getAbsolutePath());
         }
        // set flushable stream, which flushes buffers on 'println'
        FileOutputStream fo = new FileOutputStream(logFile);
        // FileOutputStream without append truncates a log left from an earlier run. Autoflush
        // writes each println through at once.
        logOutput = new PrintStream(fo, true);
       }
     }
    catch (IOException e)
     {
      System.out.println("Cannot create log file " + logFile.getAbsolutePath());
      throw new IfwkException("Cannot create log file " + logFile.getAbsolutePath());
     }
   }

  /**
   * Runs the given target of the Ant build file with the given properties.
   *
   * @param buildFile           The name of the build file to run.
   * @param target              The name of the target from given build file.
   * @param scriptProperties    The properties passed to the script.
   * @exception                 IfwkException when Ant script finished with error.
   */
  public void executeAntScript(String buildFile, String target, Properties scriptProperties) throws IfwkException
   {
    // No message means no new step is added on the progress panel.
    executeAntScript(buildFile, target, null, scriptProperties);
   }

  /**
   * Runs the given target of the Ant build file with the given properties
   * and shows the given message as the current step, if set.
   *
   * @param buildFile           The name of the build file to run.
   * @param target              The name of the target from given build file.
   * @param message             The message shown while running the script, or null.
   * @param scriptProperties    The properties passed to the script.
   * @exception                 IfwkException when Ant script finished with error.
   */
  public void executeAntScript(String buildFile, String target, String message, Properties scriptProperties) throws IfwkException
   {
    if (message != null)
     {
      // Whenever a message is given, setGUIInterface has to have been called first.
      copyPanel.addStep(message);
     }

    executeBuildFile(buildFile, target, scriptProperties);
   }

  /**
   * Run all Ant actions in given action list.
   *
   * @param actionList  The list of defined Ant actions to be run.
   * @exception         IfwkException for case of error which occured
   *                    during the action runs or when log stream
   *                    is not opened.
   */
  protected void executeAntScripts(List actionList) throws IfwkException
   {
    // A null or empty list does nothing and needs neither an open log nor a panel.
    if (actionList == null) return;
    if (actionList.size() == 0) return;

    // if no Ant log exists
    if (logOutput == null)
     {
      // createAntLog must have run first, because AntRunner writes to this stream.
      System.out.println("Cannot open log file!");
      throw new IfwkException("Cannot open log file!");
     }

    Iterator i = actionList.iterator();
    while (i.hasNext())
     {
      Action action = (Action) i.next();

      String condition = null;

      //check if action should be executed
      if (!action.getCondition().equals("none"))
       {
        // Any condition other than "none" names an installation property, so
        // setInstallationProperties must have been called.
        condition = installationProperties.getProperty(action.getCondition());
       }

      // A missing property counts as false, so the action is skipped.
      if (condition == null)
         condition = new String("false");

      // Only the exact, case-sensitive values "true" and "yes" enable a conditional action.
      if (action.getCondition().equals("none") ||
          condition.equals("true") ||
          condition.equals("yes"))
       {
        copyPanel.addStep(action.getNotice());
        // Cancel does not abort here. The thread blocks on Product.lock until it is notified.
        if (copyPanel.cancelButtonPressed()) lockInstallation();

        try
         {
          if (action.isAntAction() == true)
           {
            executeBuildFile(action.getBuildFileName(), action.getBuildTarget());
           }
          else
           {
            executeActionClass(action.getClassName());
           }
         }
        catch (IfwkException e)
         {
          // show the error that the action failed
          copyPanel.showErrorLogMessage(e.getMessage(), "Error", logFile.getAbsolutePath());
          // The error is shown with the log path, then rethrown, so later actions in the list do
          // not run and the step is not advanced.
          throw e;
         }

        copyPanel.setNextStep();
       }
     }
   }

  /**
   * This call is used whenever the actual installation process is finished
   * to preserve the Ant log file and signalize the correct successful
   * installation finish.
   *
   * @param installed       The final state of the installation.
   */
  protected void setEndOfInstallation(boolean installed)
   {
    if (logOutput != null)
     {
      logOutput.flush();
      logOutput.close();
     }

    // Both fields are cleared, so a later executeAntScripts fails with the log-not-open error.
    logOutput = null;
    logFile = null;

    copyPanel.setEndOfInstallation(installed);
   }

   /**
   * This call is used whenever the actual installation process is finished
   * with error to preserve the Ant log file with the error and signalize
   * the installation finish.
   *
   * @param installed       The final state of the installation.
   * @param e               The error to be written into the log.
   */
  protected void setEndOfInstallation(boolean installed, Exception e)
   {
    // print e into installation log
    if (logOutput != null)
     {
      // The stack trace is written into the log before it is closed. With no open log it is not
      // recorded.
      e.printStackTrace(logOutput);

      logOutput.flush();
      logOutput.close();
     }

    logOutput = null;
    logFile = null;

    copyPanel.setEndOfInstallation(installed);
   }

  /**
   * Run the given build file with given target.
   *
   * @param file      The name of the build file to run.
   * @param target    The name of the target from given build file.
   * @exception       IfwkException when Ant script finished with error.
   */
  private void executeBuildFile(String file, String target) throws IfwkException
       {
          // set full path of the build file
          String path = new String(scriptsDir + File.separator + file);
          
          AntRunner antRunner = new AntRunner(path, logOutput, debug);
          // Action scripts get the installation properties, while the overload below uses only the
          // properties passed by the caller.
          antRunner.init(installationProperties);
          antRunner.runAnt(target);
   }

  /**
   * Run the given build file with given target.
   *
   * @param file              The name of the build file to run.
   * @param target            The name of the target from given build file.
   * @param scriptProperties  The list of properties with current settings.
   * @exception               IfwkException when Ant script finished with error.
   */
  private void executeBuildFile(String file, String target, Properties scriptProperties) throws IfwkException
   {
    // set full path of the build file
    String path = new String(scriptsDir + File.separator + file);
    
    AntRunner antRunner = new AntRunner(path, logOutput, debug);
    antRunner.init(scriptProperties);
    antRunner.runAnt(target);
   }
   
  /**
   * Executes custom actions defined by customer implementing
   * the IAction interface.
   *
   * @param className    The name of the class implemented by customer,
   *                     which has to be run. The full package is needed
   *                     to be set in this parameter.
   * @exception          IfwkException for any error, e.g. if the class
   *                     cannot be instantiated.
   */
  private void executeActionClass(String className) throws IfwkException
   {
    try
     {
      // The class needs a public no-argument constructor and must implement IAction. Otherwise the
      // cast throws ClassCastException, which is not wrapped.
      IAction actionClass = (IAction) Class.forName(className).newInstance();

      // make the current installation properties available
      // to the action class before it is run
      actionClass.setProperties(installationProperties);
      // Passing this lets the action run further Ant scripts through ICaller, and its
      // IfwkException propagates unchanged.
      actionClass.execute(this);
     }
    catch (ClassNotFoundException e)
     {
      // Only the message is carried into the IfwkException.
      throw new IfwkException(e.getMessage());
     }
    catch (InstantiationException e)
     {
      throw new IfwkException(e.getMessage());
     }
    catch (IllegalAccessException e)
     {
      throw new IfwkException(e.getMessage());
     }
   }

  /**
   * This is emergency break of installation process, which
   * waits on the Product.lock object. */
  private void lockInstallation()
   {
    synchronized (Product.lock)
     {
      try
       {
        // An interrupt ends the wait silently, and the installation then carries on.
        Product.lock.wait();
       }
      catch (InterruptedException e)
       {
       }
     }
   }

 }
