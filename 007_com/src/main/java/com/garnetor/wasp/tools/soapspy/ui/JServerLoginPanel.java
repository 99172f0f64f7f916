package com.garnetor.wasp.tools.soapspy.ui;

import com.garnetor.wasp.tools.common.ui.JNotifyPane;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Asks for a server: its type, URL, an optional path (policy) and the user
 * and password to log in with.
 */
public class JServerLoginPanel extends JPanel implements JNotifyPane.Custom
{
   /** What the panel asks, and the defaults; a null title leaves its row out. */
   public static class Parameters
   {
      public String serverType;
      public String[] serverTypes;
      public String serverTitle;
      public String serverToolTip;
      public String serverUrl;
      public String pathTitle;
      public String pathToolTip;
      public String pathValue;
   }

   private JComboBox typeBox;
   private JTextField serverField;
   private JTextField pathField;
   private JTextField userField;
   private JPasswordField passField;
   private int row = 0;

   public JServerLoginPanel(Parameters p)
   {
      setLayout(new GridBagLayout());
      if (p.serverType != null && p.serverTypes != null)
      {
         typeBox = new JComboBox(p.serverTypes);
         addRow(p.serverType, typeBox);
      }
      serverField = new JTextField(p.serverUrl == null ? "" : p.serverUrl, 30);
      serverField.setToolTipText(p.serverToolTip);
      addRow(p.serverTitle == null ? "Server: " : p.serverTitle, serverField);
      if (p.pathTitle != null)
      {
         pathField = new JTextField(p.pathValue == null ? "" : p.pathValue, 30);
         pathField.setToolTipText(p.pathToolTip);
         addRow(p.pathTitle, pathField);
      }
      userField = new JTextField(15);
      addRow("User: ", userField);
      passField = new JPasswordField(15);
      addRow("Password: ", passField);
   }

   private void addRow(String title, java.awt.Component field)
   {
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = row;
      c.anchor = GridBagConstraints.WEST;
      c.insets = new Insets(2, 2, 2, 6);
      add(new JLabel(title), c);
      c = new GridBagConstraints();
      c.gridx = 1;
      c.gridy = row++;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.weightx = 1.0;
      c.insets = new Insets(2, 0, 2, 2);
      add(field, c);
   }

   /** Returns the type chosen, or null. */
   public String getServerType()
   {
      return typeBox == null ? null : (String) typeBox.getSelectedItem();
   }

   public String getServer()
   {
      return serverField.getText().trim();
   }

   /** Returns the path (policy) given, or null when the panel does not ask for one. */
   public String getPolicy()
   {
      return pathField == null ? null : pathField.getText().trim();
   }

   /** Returns the user, or null when none was given. */
   public String getUser()
   {
      String u = userField.getText().trim();
      return u.length() == 0 ? null : u;
   }

   public String getPass()
   {
      return new String(passField.getPassword());
   }
}
