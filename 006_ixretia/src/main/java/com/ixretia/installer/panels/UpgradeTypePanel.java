/*
 * Asks whether the installation being upgraded is a server or a client with two exclusive radio
 * buttons, and on leaving writes the answer to the installation.scenario property of the settings
 * object.
 */
package com.ixretia.installer.panels;

import com.ixretia.ifwk.IfwkException;
import com.ixretia.ifwk.ifaces.Ifwk;
import com.ixretia.wizard.Wizard;
import com.ixretia.wizard.panels.AbstractPanel;

import java.awt.Font;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * Upgrade type: whether the installation being upgraded is a server or a
 * client; leaving the panel sets the scenario of the upgrade.
 */
public class UpgradeTypePanel extends AbstractPanel
 {
  private Wizard parent;
  private String resourceBundle;
  private JRadioButton serverRadioButton;
  private JRadioButton clientRadioButton;

  public UpgradeTypePanel(Wizard parentWizard)
   {
    parent = parentWizard;
    setResourceBundle("com/ixretia/installer/resources/Bundle");
    initComponents();
   }

  public void setResourceBundle(String path)
   {
    resourceBundle = path;
   }

  public Wizard getParentWizard()
   {
    return parent;
   }

  private void initComponents()
   {
    ResourceBundle bundle = ResourceBundle.getBundle(resourceBundle);
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    setBackground(parent.getColor("CLR_Content.Background"));
    JLabel label = new JLabel(bundle.getString("LBL_UpgradeTypePanel"));
    label.setFont(new Font("Dialog", Font.BOLD, 12));
    label.setForeground(parent.getColor("CLR_Label.Foreground"));
    add(label);
    ButtonGroup group = new ButtonGroup();
    // Server starts selected and the button group keeps exactly one button on, so a choice always
    // exists.
    serverRadioButton = new JRadioButton(bundle.getString("CPT_UpgradeTypePanel.Server"), true);
    clientRadioButton = new JRadioButton(bundle.getString("CPT_UpgradeTypePanel.Client"));
    // The buttons take the panel's background, set just above from the wizard colour.
    serverRadioButton.setBackground(getBackground());
    clientRadioButton.setBackground(getBackground());
    group.add(serverRadioButton);
    group.add(clientRadioButton);
    add(serverRadioButton);
    add(clientRadioButton);
   }

  public void preinit()
   {
    // Next is always enabled, since a choice always exists.
    parent.setNextEnabled(true);
   }

  public void postinit()
   {
    Ifwk ifwk = (Ifwk) parent.getSettingsObject();
    try
     {
      // Stores "server" or "client"; CustomInstallationPanel clears this same property when it
      // stores its own selection.
      ifwk.setProperty("installation.scenario", serverRadioButton.isSelected() ? "server" : "client");
     }
    catch (IfwkException e)
     {
      // A failure is only printed, and leaving the panel goes ahead.
      e.printStackTrace();
     }
   }
 }
