/*
 * Base of the dialog back ends that JNotifyPane forwards to: subclasses implement the show
 * methods, and a custom dialog can take its buttons from createButtons and wire them with
 * addButtonListeners. The protected selection field is state shared between those listeners and
 * the code that shows the dialog. Each button press stores its result there and closes the dialog,
 * so the field must be read after the dialog is hidden and before the next addButtonListeners call
 * resets it.
 */
package com.garnetor.wasp.tools.common.ui;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * The dialogs of JNotifyPane, implemented with Swing or with the NetBeans
 * top manager. A custom dialog's buttons leave their result in selection.
 */
abstract class JAbstractNotifyPane
{
   /** The result of the last custom dialog (JNotifyPane's result codes). */
   protected int selection = JNotifyPane.CLOSED;

   abstract int showConfirmDialog(Component parentComponent, String message, String title, int optionType);

   abstract int showConfirmDialog(Component parentComponent, String message, String title,
                                  int optionType, int messageType);

   abstract String showInputDialog(Component parentComponent, String message, String title, int messageType);

   abstract String showInputDialog(Component parentComponent, String message, String title,
                                   int messageType, String initialValue);

   abstract Object showInputDialog(Component parentComponent, String message, String title,
                                   int messageType, Object[] selectionValues, Object initialSelectionValue);

   abstract void showMessageDialog(Component parentComponent, String message, String title, int messageType);

   abstract int showCustomDialog(Component parentComponent, JNotifyPane.Custom pane, String title, int optionType);

   /**
    * Creates the buttons of the option type: Yes/No, Yes/No/Cancel or OK/Cancel.
    */
   JButton[] createButtons(int optionType)
   {
      // Button order matters because resultOf maps a button by its index: the first button is Yes
      // or OK, the second No (or Cancel for OK_CANCEL), and the third Cancel.
      switch (optionType)
      {
      case JNotifyPane.YES_NO:
         return new JButton[] {new JButton("Yes"), new JButton("No")};
      case JNotifyPane.YES_NO_CANCEL:
         return new JButton[] {new JButton("Yes"), new JButton("No"), new JButton("Cancel")};
      case JNotifyPane.OK_CANCEL:
         return new JButton[] {new JButton("OK"), new JButton("Cancel")};
      default:
         throw new RuntimeException("JNotifyPane: option type must be one of " +
                                    "JNotifyPane.YES_NO, JNotifyPane.YES_NO_CANCEL " +
                                    "or JNotifyPane.OK_CANCEL");
      }
   }

   /**
    * Makes each button close the dialog, leaving its result in selection.
    */
   void addButtonListeners(final Dialog dialog, JButton[] buttons, JNotifyPane.Custom pane, int optionType)
   {
      // Reset first so that a dialog closed without pressing a button reports CLOSED rather than
      // the previous dialog's result.
      selection = JNotifyPane.CLOSED;
      for (int i = 0; i < buttons.length; i++)
      {
         // Worked value: YES_NO_CANCEL with i = 2 gives CANCEL; the final copy is what the
         // listener captures.
         final int result = resultOf(optionType, i);
         buttons[i].addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               selection = result;
               dialog.setVisible(false);
               // Disposing after hiding frees the dialog's native resources.
               dialog.dispose();
            }
         });
      }
   }

   private static int resultOf(int optionType, int button)
   {
      if (button == 0)
      {
         return optionType == JNotifyPane.OK_CANCEL ? JNotifyPane.OK : JNotifyPane.YES;
      }
      if (button == 1 && optionType != JNotifyPane.OK_CANCEL)
      {
         return JNotifyPane.NO;
      }
      return JNotifyPane.CANCEL;
   }
}
