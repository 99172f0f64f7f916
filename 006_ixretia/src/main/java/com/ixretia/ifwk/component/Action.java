package com.ixretia.ifwk.component;

/**
 * One action of the installation: a target of an Ant build file or a custom
 * class implementing IAction, run when its condition holds.
 */
public class Action
 {
  private String buildFileName = null;
  private String buildTarget = null;
  private String className = null;
  private String notice = null;
  private String condition = "none";

  /**
   * Creates an Ant action.
   * @param buildFile    The build file, relative to the Ant scripts directory.
   * @param target       The target to run.
   */
  protected Action(String buildFile, String target)
   {
    this.buildFileName = buildFile;
    this.buildTarget = target;
   }

  /**
   * Creates a custom class action.
   * @param className    The class implementing IAction.
   */
  protected Action(String className)
   {
    this.className = className;
   }

  /**
   * Returns true for an Ant action, false for a custom class action.
   */
  public boolean isAntAction()
   {
    return className == null;
   }

  public String getBuildFileName()
   {
    return buildFileName;
   }

  public String getBuildTarget()
   {
    return buildTarget;
   }

  public String getClassName()
   {
    return className;
   }

  /**
   * Returns the text shown while the action runs.
   */
  public String getNotice()
   {
    if (notice == null)
     {
      return isAntAction() ? buildFileName + " " + buildTarget : className;
     }
    return notice;
   }

  /**
   * Returns "none" or the name of the installation property that has to be
   * "true" (or "yes") for the action to run.
   */
  public String getCondition()
   {
    return condition;
   }

  protected void setNotice(String notice)
   {
    this.notice = notice;
   }

  protected void setCondition(String condition)
   {
    this.condition = condition == null || condition.length() == 0 ? "none" : condition;
   }
 }
