package com.garnetor.wasp.tools.common.ui;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.table.AbstractTableModel;

/**
 * The model of a JObjectTable that filters and orders its objects: a click
 * on a column header orders the rows by the values getOrderOf names for that
 * column.
 */
public abstract class ObjectTableModel extends AbstractTableModel
{
   /** No ordering. */
   public static final int[] ORDER_BY_NONE = new int[0];

   private int orderBy = -1;

   /**
    * Returns the columns whose values order the rows when the column is
    * clicked, first the most significant.
    */
   public abstract int[] getOrderOf(int col);

   /**
    * Returns the value of the object in the column, used for ordering.
    */
   public abstract Object getValueOf(Object object, int col);

   /**
    * Returns true if the object is shown; all are by default.
    */
   public boolean include(Object object)
   {
      return true;
   }

   /** Orders the rows by the column (or not at all with -1). */
   public void setOrderBy(int col)
   {
      orderBy = col;
   }

   /**
    * Returns the objects ordered by the current column; values compare as
    * Comparable when they are, else as text.
    */
   public Object[] sort(Object[] in)
   {
      if (orderBy < 0) return in;
      final int[] order = getOrderOf(orderBy);
      if (order == null || order.length == 0) return in;
      Object[] out = (Object[]) in.clone();
      Arrays.sort(out, new Comparator()
      {
         public int compare(Object a, Object b)
         {
            for (int i = 0; i < order.length; i++)
            {
               int c = compareValues(getValueOf(a, order[i]), getValueOf(b, order[i]));
               if (c != 0) return c;
            }
            return 0;
         }
      });
      return out;
   }

   private static int compareValues(Object a, Object b)
   {
      if (a == null) return b == null ? 0 : -1;
      if (b == null) return 1;
      if (a instanceof Comparable && a.getClass().isInstance(b))
      {
         return ((Comparable) a).compareTo(b);
      }
      return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
   }
}
