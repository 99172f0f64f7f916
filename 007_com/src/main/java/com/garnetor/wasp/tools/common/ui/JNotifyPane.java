package com.garnetor.wasp.tools.common.ui;

import java.awt.Component;

/**
 * Dialogs of the tools: inside the NetBeans IDE they are shown by its top
 * manager, elsewhere with Swing. Option types, message types and results are
 * this class's codes.
 */
public final class JNotifyPane
{
   /** Option types. */
   public static final int YES_NO = 8;
   public static final int YES_NO_CANCEL = 16;
   public static final int OK_CANCEL = 24;

   /** Message types. */
   public static final int PLAIN_MESSAGE = 1;
   public static final int INFORMATION_MESSAGE = 2;
   public static final int QUESTION_MESSAGE = 3;
   public static final int WARNING_MESSAGE = 4;
   public static final int ERROR_MESSAGE = 5;

   /** Results: YES and OK are both 1; a dialog closed otherwise gives CLOSED. */
   public static final int CLOSED = 0;
   public static final int YES = 1;
   public static final int OK = 1;
   public static final int NO = 2;
   public static final int CANCEL = 3;

   /**
    * A pane of its own shown by showCustomDialog; it must be a java.awt.Component.
    */
   public interface Custom
   {
   }

   private JNotifyPane()
   {
   }

   private static JAbstractNotifyPane pane()
   {
      return JOpenideNotifyPane.instance();
   }

   public static int showConfirmDialog(Component parentComponent, String message, String title, int optionType)
   {
      return pane().showConfirmDialog(parentComponent, message, title, optionType);
   }

   public static int showConfirmDialog(Component parentComponent, String message, String title,
                                       int optionType, int messageType)
   {
      return pane().showConfirmDialog(parentComponent, message, title, optionType, messageType);
   }

   public static String showInputDialog(Component parentComponent, String message, String title, int messageType)
   {
      return pane().showInputDialog(parentComponent, message, title, messageType);
   }

   public static void showMessageDialog(Component parentComponent, String message, String title, int messageType)
   {
      pane().showMessageDialog(parentComponent, message, title, messageType);
   }

   public static int showCustomDialog(Component parentComponent, Custom pane, String title, int optionType)
   {
      return pane().showCustomDialog(parentComponent, pane, title, optionType);
   }
}
