package com.ixretia.wizard;

import com.ixretia.wizard.panels.AbstractPanel;

import java.util.ArrayList;

/**
 * The ordered steps of a wizard and the current one. Panels add and remove
 * steps (by title) as the user's choices change the way through.
 */
public class WizardIterator
 {
  private ArrayList items = new ArrayList();
  private int current = 0;

  /** Adds a panel as the last step. */
  public void addItem(AbstractPanel panel, String title, boolean canFinish)
   {
    items.add(new IteratorItem(panel, title, canFinish));
   }

  /** Adds a panel as the step right after the current one. */
  public void addItemAsNext(AbstractPanel panel, String title, boolean canFinish)
   {
    items.add(current + 1, new IteratorItem(panel, title, canFinish));
   }

  /** Adds the step at the position. */
  public void addItemOnPosition(IteratorItem item, int position)
   {
    items.add(position, item);
   }

  /** Removes the step with the title; steps before the current one shift it. */
  public void removeItemByTitle(String title)
   {
    int i = getIndexOfItemByTitle(title);
    if (i < 0) return;
    items.remove(i);
    if (i < current) current--;
    if (current >= items.size()) current = items.size() - 1;
   }

  public boolean containsItemByTitle(String title)
   {
    return getIndexOfItemByTitle(title) >= 0;
   }

  /** Returns the index of the step with the title, or -1. */
  public int getIndexOfItemByTitle(String title)
   {
    for (int i = 0; i < items.size(); i++)
     {
      if (((IteratorItem) items.get(i)).getContentTitle().equals(title)) return i;
     }
    return -1;
   }

  public IteratorItem getItemByIndex(int index)
   {
    return (IteratorItem) items.get(index);
   }

  public int getItemCount()
   {
    return items.size();
   }

  public IteratorItem getCurrentItem()
   {
    return (IteratorItem) items.get(current);
   }

  public int getCurrentItemIndex()
   {
    return current;
   }

  public void setCurrentItemIndex(int index)
   {
    current = index;
   }

  public void resetCurrentItemIndex()
   {
    current = 0;
   }

  public boolean hasNextItem()
   {
    return current + 1 < items.size();
   }

  public boolean hasPreviousItem()
   {
    return current > 0;
   }

  /** Moves to the next step and returns it. */
  public IteratorItem getNextItem()
   {
    current++;
    return getCurrentItem();
   }

  /** Moves to the previous step and returns it. */
  public IteratorItem getPreviousItem()
   {
    current--;
    return getCurrentItem();
   }
 }
