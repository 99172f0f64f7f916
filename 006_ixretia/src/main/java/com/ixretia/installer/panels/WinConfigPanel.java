/*
 * Shows a Windows shortcut options page with a desktop-icon checkbox, a start-menu checkbox and a
 * start-menu folder name field. The folder field is enabled only while the start-menu box is
 * selected, and it follows that box through an action listener. postinit copies the choices into
 * the wizard's settings object, while next and preinit do nothing.
 */
package com.ixretia.installer.panels;

import com.ixretia.ifwk.IfwkException;
import com.ixretia.ifwk.ifaces.Ifwk;
import com.ixretia.wizard.Wizard;
import com.ixretia.wizard.panels.AbstractPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class WinConfigPanel extends AbstractPanel {

    private Wizard parent;

    private JCheckBox desktopIconCheckBox;
    private JTextField folderNameTextField;
    private JPanel radioButtonsPanel;
    private JCheckBox startMenuIconCheckBox;
    private ButtonGroup installationTypeButtonGroup;
    private JTextArea instTypeLabel;

    //Constructor
    public WinConfigPanel(Wizard parentWizard) {
        parent = parentWizard;
        initComponents();
    }

    //Set ResourceBundle (not used by this panel)
    public void setResourceBundle(String l){
    }
    //Post-init. Method
    public void postinit() {
        // The settings object is cast without a check; any other type throws ClassCastException.
        Ifwk ifwk = (Ifwk)getParentWizard().getSettingsObject();
       try{

            if(createDesktopIcons()) ifwk.setProperty("desktop.icons", "true");
            else ifwk.setProperty("desktop.icons", "false");

            if(createStartMenuIcons()) ifwk.setProperty("startmenu.icons", "true");
            else ifwk.setProperty("startmenu.icons", "false");

            // The folder name is written whether or not start-menu icons were chosen, including
            // the bundle default text when the field was left untouched.
            ifwk.setProperty("groupmenu.name", getStartMenuFolderName());

            // create.icons is only ever set to "true" here. When neither box is ticked, no value
            // is written for it.
            if(createDesktopIcons() || createStartMenuIcons()) ifwk.setProperty("create.icons", "true");
       }catch(IfwkException e){
                    // Failures are printed and swallowed, so properties written before the failing
                    // call remain set.
                    e.printStackTrace();
       }

    }
    //Next. Method
    public void next() {

    }
    //Pre-init. Method
    public void preinit() {
    }

    private void initComponents() {
        installationTypeButtonGroup = new ButtonGroup();
        instTypeLabel = new JTextArea();
        radioButtonsPanel = new JPanel();
        desktopIconCheckBox = new JCheckBox();
        startMenuIconCheckBox = new JCheckBox();
        folderNameTextField = new JTextField();

        setLayout(new BorderLayout());

        // Reads the parent wizard, so parent must be assigned before the constructor calls
        // initComponents.
        setBackground(getParentWizard().getColor("CLR_Content.Background"));

        instTypeLabel.setBackground(getBackground());
        instTypeLabel.setEditable(false);
        instTypeLabel.setFont(new Font("Dialog", Font.BOLD, 12));
        instTypeLabel.setForeground(new Color(0, 0, 0));
        instTypeLabel.setLineWrap(true);
        instTypeLabel.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("LBL_WinConfigPanel"));
        instTypeLabel.setWrapStyleWord(true);
        // The heading is a read-only wrapping text area, so long bundle text breaks at word
        // boundaries.
        add(instTypeLabel, BorderLayout.NORTH);

        radioButtonsPanel.setLayout(new GridBagLayout());

        radioButtonsPanel.setBackground(getBackground());
        desktopIconCheckBox.setBackground(getBackground());
        desktopIconCheckBox.setFont(new Font("Dialog", Font.PLAIN, 12));
        desktopIconCheckBox.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("CPT_WinConfigPanel.DesktopIcon"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        radioButtonsPanel.add(desktopIconCheckBox, gridBagConstraints);

        startMenuIconCheckBox.setBackground(getBackground());
        startMenuIconCheckBox.setFont(new Font("Dialog", Font.PLAIN, 12));
        startMenuIconCheckBox.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("CPT_WinConfigPanel.StartMenuIcon"));
        startMenuIconCheckBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                startMenuIconCheckBoxActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        radioButtonsPanel.add(startMenuIconCheckBox, gridBagConstraints);

        folderNameTextField.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("TXT_WinConfigPanel.DefaultFolderName"));
        // Sets the starting enabled state from the checkbox's current selection; after this, only
        // the action listener keeps the two in step.
        folderNameTextField.setEnabled(startMenuIconCheckBox.isSelected());
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The left inset of 24 indents the folder field under the start-menu checkbox it depends
        // on.
        gridBagConstraints.insets = new Insets(0, 24, 0, 12);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        radioButtonsPanel.add(folderNameTextField, gridBagConstraints);

        add(radioButtonsPanel, BorderLayout.CENTER);
    }


    private void startMenuIconCheckBoxActionPerformed(ActionEvent evt) {
        // Fires on each click of the start-menu box, enabling the folder field only while the box
        // is selected. The field keeps its text while disabled.
        folderNameTextField.setEnabled(startMenuIconCheckBox.isSelected());
    }


    public Wizard getParentWizard() {
        return parent;
    }

    private boolean createDesktopIcons(){
        return desktopIconCheckBox.isSelected();
    }

    private boolean createStartMenuIcons(){
        return startMenuIconCheckBox.isSelected();
    }

    private String getStartMenuFolderName(){
        return folderNameTextField.getText();
    }

}
