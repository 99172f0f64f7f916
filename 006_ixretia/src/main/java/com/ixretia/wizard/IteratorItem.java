package com.ixretia.wizard;

import com.ixretia.wizard.panels.AbstractPanel;

/**
 * One step of a wizard: its panel, its title in the list of steps, whether
 * the wizard can finish there, and its place in the tree of steps drawn in
 * the list (1 main line, 2 start of a branch, 3 inside a branch, 4 end of a
 * branch).
 */
public class IteratorItem
 {
  public static final int MAIN = 1;

  private AbstractPanel contentComponent;
  private String contentTitle;
  private boolean canFinish;
  private int treeNodeType = MAIN;

  public IteratorItem(AbstractPanel contentComponent, String contentTitle, boolean canFinish)
   {
    this.contentComponent = contentComponent;
    this.contentTitle = contentTitle;
    this.canFinish = canFinish;
   }

  public AbstractPanel getContentComponent()
   {
    return contentComponent;
   }

  public String getContentTitle()
   {
    return contentTitle;
   }

  public boolean canFinish()
   {
    return canFinish;
   }

  public int getTreeNodeType()
   {
    return treeNodeType;
   }

  public String toString()
   {
    return contentTitle;
   }
 }
