package com.garnetor.wasp.tools.common.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTable;

/**
 * A key listener for table components, allowing to select (and autoscroll) rows by typing their initial
 * character. With shift pressed the search runs upward.
 */
public final class RowSelectKeyAdapter extends KeyAdapter
{
   private JTable table = null;
   private int selectByColumn = 0;
   private boolean shiftPressed;


   /**
    * Creates a RowSelectKeyAdapter that compares the first column rows for preselection.
    */
   public RowSelectKeyAdapter(JTable table)
   {
      this(table, 0);
   }

   /**
    * Creates a new RowSelectKeyAdapter that compares the rows of the given column for preselection.
    */
   public RowSelectKeyAdapter(JTable table, int selectByColumn)
   {
      this.table = table;
      this.selectByColumn = selectByColumn;
   }

   /**
    * Sets a column, which values are evaluated for interactive jumping
    */
   public void setSelectByColumn(int selectByColumn)
   {
      this.selectByColumn = selectByColumn;
   }

   public void keyPressed(KeyEvent e)
   {
      // keyTyped takes its search direction from the shift state seen on the last press or
      // release.
      shiftPressed = (e.getModifiers() & KeyEvent.SHIFT_MASK) > 0;
   }

   public void keyReleased(KeyEvent e)
   {
      shiftPressed = (e.getModifiers() & KeyEvent.SHIFT_MASK) > 0;
   }

   /**
    * True when the selected cell is editable. Typing is then left to the editor, and no row is
    * searched.
    */
   boolean isCellEditable()
   {
      int row = table.getSelectedRow();
      int column = table.getSelectedColumn();
      if (row >= 0 && column >= 0 &&
          table.isCellEditable(row, column))
      {
         return true;
      }
      return false;
   }

   /**
    * Performs the autoscroll
    */
   public void keyTyped(KeyEvent e)
   {
      // The search wraps around. Example with five rows: no shift and last selected row 3 tries
      // row 4, then rows 0 to 4. Shift with first selected row 2 tries 1 and 0, then rows 4 down
      // to 0. Without a selection, an upward search checks row 0 and then wraps from the end.
      int rowCount = getRowCount();
      int[] selectedRows = table.getSelectedRows();
      char ch = e.getKeyChar();
      if (isCellEditable())
      {
         return;
      }
      else if (shiftPressed == false)
      {
         // Downward
         for (int i = selectedRows.length > 0 ? selectedRows[selectedRows.length - 1] + 1 : 0; i < rowCount; i++)
         {
            if (startsWithIgnoreCase(i, ch))
            {
               selectRow(i);
               return;
            }
         }
         // ... and on from the beginning, if no submatch is found below or no selection exists
         for (int i = 0; i < rowCount; i++)
         {
            if (startsWithIgnoreCase(i, ch))
            {
               selectRow(i);
               return;
            }
         }
      }
      else
      {
         // Shift is pressed: upward
         for (int i = selectedRows.length > 0 ? selectedRows[0] - 1 : 0; i >= 0; i--)
         {
            if (startsWithIgnoreCase(i, ch))
            {
               selectRow(i);
               return;
            }
         }
         // ... and on from the end, if no submatch is found above
         for (int i = rowCount - 1; i >= 0; i--)
         {
            if (startsWithIgnoreCase(i, ch))
            {
               selectRow(i);
               return;
            }
         }

      }
   }

   private int getRowCount()
   {
      return (table.getModel()).getRowCount();
   }

   private String getStringAt(int row)
   {
      // selectByColumn is a model column index. A null value counts as empty and never matches.
      Object value = table.getModel().getValueAt(row, selectByColumn);
      if (value == null)
      {
         return "";
      }
      return value.toString();
   }

   private boolean startsWithIgnoreCase(int row, char ch)
   {
      String s = getStringAt(row);
      if (s == null || s.length() < 1)
      {
         return false;
      }
      // Only the first character is compared, against both the lower and upper case forms of the
      // typed character.
      return s.charAt(0) == Character.toLowerCase(ch) || s.charAt(0) == Character.toUpperCase(ch);
   }

   private void selectRow(int row)
   {
      table.clearSelection();
      // The row is checked against the current row count before it is selected and scrolled into
      // view.
      if (row < getRowCount())
      {
         table.addRowSelectionInterval(row, row);
         table.scrollRectToVisible(table.getCellRect(row, selectByColumn, false));
      }
   }
}
