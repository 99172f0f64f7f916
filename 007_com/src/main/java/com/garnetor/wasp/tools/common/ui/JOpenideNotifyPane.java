/*
 * Implements the notify-pane dialogs on top of the org.openide TopManager, building a
 * NotifyDescriptor or DialogDescriptor for each request. Each method translates the JNotifyPane
 * option and message constants into NotifyDescriptor values and lets TopManager show the dialog.
 * The chosen option is then translated back into a JNotifyPane result. instance() picks this class
 * only when TopManager is initialized and otherwise returns the Swing implementation.
 */
package com.garnetor.wasp.tools.common.ui;

import java.awt.Component;
import java.awt.Dialog;

import javax.swing.JButton;

import org.openide.DialogDescriptor;
import org.openide.NotifyDescriptor;
import org.openide.TopManager;

class JOpenideNotifyPane extends JAbstractNotifyPane
{
   static JAbstractNotifyPane instance()
   {
      // Checked on each call, so the choice follows whether TopManager is running at that moment;
      // every call also creates a new pane.
      if (TopManager.isInitialized())
      {
         return new JOpenideNotifyPane();
      }
      else
      {
         return new JSwingNotifyPane();
      }
   }

   int showConfirmDialog(Component parentComponent, String message,
                         String title, int optionType)
   {
      // parentComponent is unused here, as in every method of this class.
      NotifyDescriptor.Confirmation descriptor =
              new NotifyDescriptor.Confirmation(
              message,
              title,
              optionType(optionType));
      return returnValue(TopManager.getDefault().notify(descriptor));
   }

   int showConfirmDialog(Component parentComponent, String message,
                         String title, int optionType, int messageType)
   {
      NotifyDescriptor.Confirmation descriptor =
              new NotifyDescriptor.Confirmation(
              message,
              title,
              optionType(optionType),
              messageType(messageType));
      return returnValue(TopManager.getDefault().notify(descriptor));
   }

   String showInputDialog(Component parentComponent,
                          String message, String title, int messageType)
   {
      NotifyDescriptor.InputLine descriptor = new NotifyDescriptor.InputLine(
              message,
              title,
              NotifyDescriptor.OK_CANCEL_OPTION,
              messageType(messageType));
      // The typed text is returned only when the result maps to OK; cancelling or closing gives
      // null.
      if (returnValue(TopManager.getDefault().notify(descriptor))
              == JNotifyPane.OK)
      {
         return descriptor.getInputText();
      }
      return null;
   }

   String showInputDialog(Component parentComponent,
                          String message, String title, int messageType, String initialValue)
   {
      // Not supported here; no dialog is shown
      return null;
   }

   Object showInputDialog(Component parentComponent, String message,
                          String title, int messageType, Object[] selectionValues,
                          Object initialSelectionValue)
   {
      // selectionValues become the descriptor's options and initialSelectionValue its initial
      // value; the chosen value is read back only when the result maps to OK.
      NotifyDescriptor descriptor = new NotifyDescriptor(
              message,
              title,
              NotifyDescriptor.OK_CANCEL_OPTION,
              messageType(messageType),
              selectionValues,
              initialSelectionValue);
      if (returnValue(TopManager.getDefault().notify(descriptor))
              == JNotifyPane.OK)
      {
         return descriptor.getValue();
      }
      return null;
   }

   void showMessageDialog(Component parentComponent, String message,
                          String title, int messageType)
   {
      NotifyDescriptor.Message descriptor = new NotifyDescriptor.Message(
              message,
              messageType(messageType));
      // This Message descriptor takes no title argument, so the title is set separately; the
      // result of notify is ignored.
      descriptor.setTitle(title);
      TopManager.getDefault().notify(descriptor);
   }

   int showCustomDialog(
           Component parentComponent,
           JNotifyPane.Custom pane,
           String title,
           int optionType)
   {
      // buttons[0] becomes the initial value, so createButtons must return at least one button for
      // the option type.
      JButton[] buttons = createButtons(optionType);
      DialogDescriptor descriptor = new DialogDescriptor(
              (Component)pane,
              title,
              true,
              buttons,
              buttons[0],
              0,
              null,
              null);
      // No option closes the dialog automatically
      descriptor.setClosingOptions(new Object[0]);
      // The button listeners are added before the dialog is shown, because setVisible blocks until
      // the modal dialog is hidden.
      Dialog dialog = TopManager.getDefault().createDialog(descriptor);
      addButtonListeners(dialog, buttons, pane, optionType);
      dialog.pack();
      // modal
      dialog.setVisible(true);
      // Returns the inherited selection field as it stands once the modal dialog has been hidden.
      return selection;
   }

   // Private helper method //////////////////////////////////////////////////////////////////////
   private static int optionType(int option)
   {
      // Example: JNotifyPane.OK_CANCEL becomes NotifyDescriptor.OK_CANCEL_OPTION; any other value
      // throws a RuntimeException before a dialog is built.
      switch (option)
      {
      case JNotifyPane.YES_NO:
         return NotifyDescriptor.YES_NO_OPTION;
      case JNotifyPane.YES_NO_CANCEL:
         return NotifyDescriptor.YES_NO_CANCEL_OPTION;
      case JNotifyPane.OK_CANCEL:
         return NotifyDescriptor.OK_CANCEL_OPTION;
      default:
         throw new RuntimeException("JNotifyPane: option type must be one of " +
                                    "JNotifyPane.YES_NO, JNotifyPane.YES_NO_CANCEL " +
                                    "or JNotifyPane.OK_CANCEL");
      }
   }

   private static int messageType(int option)
   {
      // Same mapping for the five message kinds; an unknown kind throws before the dialog is
      // built.
      switch (option)
      {
      case JNotifyPane.ERROR_MESSAGE:
         return NotifyDescriptor.ERROR_MESSAGE;
      case JNotifyPane.INFORMATION_MESSAGE:
         return NotifyDescriptor.INFORMATION_MESSAGE;
      case JNotifyPane.PLAIN_MESSAGE:
         return NotifyDescriptor.PLAIN_MESSAGE;
      case JNotifyPane.QUESTION_MESSAGE:
         return NotifyDescriptor.QUESTION_MESSAGE;
      case JNotifyPane.WARNING_MESSAGE:
         return NotifyDescriptor.WARNING_MESSAGE;
      default:
         throw new RuntimeException("JNotifyPane: message type must be one of JNotifyPane." +
                                    "PLAIN_MESSAGE, JNotifyPane.INFORMATION_MESSAGE, JNotifyPane." +
                                    "QUESTION_MESSAGE, JNotifyPane.WARNING_MESSAGE, " +
                                    "or JNotifyPane.ERROR_MESSAGE");
      }
   }

   private static int returnValue(Object option)
   {
      // Compared with equals in a fixed order; any other result, such as
      // NotifyDescriptor.CLOSED_OPTION, maps to CLOSED.
      if (NotifyDescriptor.YES_OPTION.equals(option))
      {
         return JNotifyPane.YES;
      }
      else if (NotifyDescriptor.NO_OPTION.equals(option))
      {
         return JNotifyPane.NO;

      }
      else if (NotifyDescriptor.OK_OPTION.equals(option))
      {
         return JNotifyPane.OK;
      }
      else if (NotifyDescriptor.CANCEL_OPTION.equals(option))
      {
         return JNotifyPane.CANCEL;
      }
      else return JNotifyPane.CLOSED;
   }
}
