/*
 * Supplies the call list's table model, where each row is an HTTPCall from the rendered items,
 * shown as number, type and URL. Besides cell values, the model gives each column an ordering as a
 * list of column indexes. Type and URL list column 0 after their own column.
 */
package com.garnetor.wasp.tools.soapspy.ui;

import com.garnetor.wasp.tools.common.ui.JObjectTable;
import com.garnetor.wasp.tools.common.ui.ObjectTableModel;
import com.garnetor.wasp.tools.soapspy.HTTPCall;

import javax.swing.table.TableModel;

/**
 * The table of the spy's calls: number, kind (SOAP, WSDL, HTTP) and URL;
 * a click on a header orders the calls by that column.
 */
public class JCallTable extends JObjectTable
{
   private static final String[] NAMES = {"#", "Type", "URL"};

   protected TableModel createDefaultDataModel()
   {
      return new ObjectTableModel()
      {
         // These index lists are returned by getOrderOf. For example, BY_TYPE {1, 0} names the
         // type column first and then the number column.
         private final int[] BY_NUMBER = {0};
         private final int[] BY_TYPE = {1, 0};
         private final int[] BY_URL = {2, 0};

         public String getColumnName(int column)
         {
            return NAMES[column];
         }

         public int getColumnCount()
         {
            return NAMES.length;
         }

         public int getRowCount()
         {
            return getRenderItems().length;
         }

         public Object getValueAt(int row, int col)
         {
            return getValueOf(getRenderItems()[row], col);
         }

         public int[] getOrderOf(int col)
         {
            switch (col)
            {
            case 0:
               return BY_NUMBER;
            case 1:
               return BY_TYPE;
            case 2:
               return BY_URL;
            }
            // A column past the three gets ORDER_BY_NONE here, and getValueOf returns an empty
            // string for it.
            return ORDER_BY_NONE;
         }

         public Object getValueOf(Object object, int col)
         {
            HTTPCall call = (HTTPCall) object;
            switch (col)
            {
            case 0:
               // The number is boxed as a Long so the cell holds an object rather than a
               // primitive.
               return new Long(call.getNumber());
            case 1:
               return call.getType();
            case 2:
               return call.getURL();
            }
            return "";
         }
      };
   }

   public JCallTable()
   {
      // These widths address the columns the model above defines, so NAMES must keep at least
      // three entries or these calls fail.
      getColumnModel().getColumn(0).setPreferredWidth(30);
      getColumnModel().getColumn(1).setPreferredWidth(50);
      getColumnModel().getColumn(2).setPreferredWidth(250);
   }
}
