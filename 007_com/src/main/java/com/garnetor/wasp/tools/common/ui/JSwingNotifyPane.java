/*
 * Implements the notify-pane dialogs with plain JOptionPane calls; the TopManager-based pane falls
 * back to it when TopManager is not initialized. Each method maps the JNotifyPane option and
 * message constants to JOptionPane values, shows a modal dialog over parentComponent and maps the
 * int result back to a JNotifyPane constant. Input dialogs return the entered or chosen value
 * instead.
 */
package com.garnetor.wasp.tools.common.ui;

import java.awt.Component;

import javax.swing.JOptionPane;

class JSwingNotifyPane extends JAbstractNotifyPane
{
   static JAbstractNotifyPane instance()
   {
      // Creates a new pane on every call.
      return new JSwingNotifyPane();
   }

   int showConfirmDialog(
           Component parentComponent,
           String message,
           String title,
           int optionType)
   {
      // JOptionPane blocks until the user answers, then returns an int that returnValue
      // translates.
      return returnValue(
              JOptionPane.showConfirmDialog(
              parentComponent,
              message, title, optionType(optionType)));
   }

   int showConfirmDialog(
           Component parentComponent,
           String message,
           String title,
           int optionType,
           int messageType)
   {
      return returnValue(
              JOptionPane.showConfirmDialog(
              parentComponent,
              message, title, optionType(optionType),
              messageType(messageType)));
   }

   String showInputDialog(
           Component parentComponent,
           String message,
           String title,
           int messageType)
   {
      // Returns the typed text, or null when the dialog is cancelled or closed.
      return JOptionPane.showInputDialog
              (parentComponent, message, title, messageType(messageType));
   }


   String showInputDialog(
           Component parentComponent,
           String message,
           String title,
           int messageType,
           String initialValue)
   {
      // Null selection values make JOptionPane show a text field prefilled with initialValue, so
      // the result is a String or null and the cast holds.
      return (String)JOptionPane.showInputDialog(
              parentComponent,
              message,
              title,
              messageType(messageType),
              null,
              null,
              initialValue);
   }

   Object showInputDialog(
           Component parentComponent,
           String message,
           String title,
           int messageType,
           Object[] selectionValues,
           Object initialSelectionValue)
   {
      // With selectionValues JOptionPane offers a choice and returns the picked element; null
      // selectionValues gives a text field instead, and cancelling returns null.
      return JOptionPane.showInputDialog(
              parentComponent,
              message,
              title,
              messageType(messageType),
              null,
              selectionValues,
              initialSelectionValue);
   }

   void showMessageDialog(
           Component parentComponent,
           String message,
           String title,
           int messageType)
   {
      JOptionPane.showMessageDialog(
              parentComponent,
              message, title, messageType(messageType));
   }

   int showCustomDialog(
           Component parentComponent,
           JNotifyPane.Custom pane,
           String title,
           int optionType)
   {
      // The pane is shown as the dialog's message, so it must be a Component; other Custom
      // implementations are rejected before any dialog opens.
      if ( (pane instanceof Component) == false)
      {
         throw new RuntimeException("JNotifyPane: pane must be instance of java.awt.Component or it's subclass");
      }
      // A plain message type and a null icon leave only the pane and the option buttons in the
      // dialog.
      return returnValue(
              JOptionPane.showConfirmDialog(
              parentComponent,
              pane, title, optionType(optionType), JOptionPane.PLAIN_MESSAGE, null));
   }

   // Private helper method //////////////////////////////////////////////////////////////////////
   private static int optionType(int option)
   {
      // Example: JNotifyPane.YES_NO_CANCEL becomes JOptionPane.YES_NO_CANCEL_OPTION; unknown
      // values throw a RuntimeException.
      switch (option)
      {
      case JNotifyPane.YES_NO:
         return JOptionPane.YES_NO_OPTION;
      case JNotifyPane.YES_NO_CANCEL:
         return JOptionPane.YES_NO_CANCEL_OPTION;
      case JNotifyPane.OK_CANCEL:
         return JOptionPane.OK_CANCEL_OPTION;
      default:
         throw new RuntimeException("JNotifyPane: option type must be one of " +
                                    "JNotifyPane.YES_NO, JNotifyPane.YES_NO_CANCEL " +
                                    "or JNotifyPane.OK_CANCEL");
      }
   }

   private static int messageType(int option)
   {
      // An unknown message kind throws before the dialog is shown.
      switch (option)
      {
      case JNotifyPane.ERROR_MESSAGE:
         return JOptionPane.ERROR_MESSAGE;
      case JNotifyPane.INFORMATION_MESSAGE:
         return JOptionPane.INFORMATION_MESSAGE;
      case JNotifyPane.PLAIN_MESSAGE:
         return JOptionPane.PLAIN_MESSAGE;
      case JNotifyPane.QUESTION_MESSAGE:
         return JOptionPane.QUESTION_MESSAGE;
      case JNotifyPane.WARNING_MESSAGE:
         return JOptionPane.WARNING_MESSAGE;
      default:
         throw new RuntimeException("JNotifyPane: message type must be one of JNotifyPane." +
                                    "PLAIN_MESSAGE, JNotifyPane.INFORMATION_MESSAGE, JNotifyPane." +
                                    "QUESTION_MESSAGE, JNotifyPane.WARNING_MESSAGE, " +
                                    "or JNotifyPane.ERROR_MESSAGE");
      }
   }

   private static int returnValue(int option)
   {
      // JOptionPane.CLOSED_OPTION, returned when the window is closed without pressing a button,
      // and any unlisted value both map to CLOSED.
      switch (option)
      {
      case JOptionPane.YES_OPTION:
         return JNotifyPane.YES;
      case JOptionPane.NO_OPTION:
         return JNotifyPane.NO;
      case JOptionPane.CANCEL_OPTION:
         return JNotifyPane.CANCEL;
      default:
         return JNotifyPane.CLOSED;
      }
   }
}
