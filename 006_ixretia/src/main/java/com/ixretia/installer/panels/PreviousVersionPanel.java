/*
 * Lets the user point the wizard at an older server installation to upgrade from, either by typing
 * in a text field or through a directory chooser. Every edit of the field reruns
 * checkSelectedPath, which reads the first line of conf/buildtime in the chosen directory and maps
 * it to a version number; Next is enabled only when that number is positive. preinit prefills the
 * field from "older.wasp.home". Browsing and preinit clear the upgrade.from flags when the
 * directory fails the check. next stores the absolute path and a working-directory name derived
 * from the detected version.
 */
package com.ixretia.installer.panels;

import com.ixretia.ifwk.IfwkException;
import com.ixretia.ifwk.ifaces.Ifwk;
import com.ixretia.wizard.Wizard;
import com.ixretia.wizard.panels.AbstractPanel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;

/**
 * Wizard panel for selecting the directory of a previous installation to upgrade from.
 */
public class PreviousVersionPanel extends AbstractPanel {
	

    /**
     * Creates new PreviousVersionPanel
     */
    public PreviousVersionPanel(Wizard parentWizard) {
        // parent must be set before initComponents reads the background colour. ifwk can be
        // assigned afterwards, because only the browse handler and the wizard callbacks use it.
        parent = parentWizard;
        initComponents();
        ifwk = (Ifwk) getParentWizard().getSettingsObject();
    }

    public void setResourceBundle(String resourceBundlePath) {
    }

    private void initComponents() {

        targetDirectoryLabel = new javax.swing.JTextArea();
        contentPanel = new javax.swing.JPanel();
        targetLabel = new javax.swing.JLabel();
        targetField = new javax.swing.JTextField();
        browseButton = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout());

        setBackground(getParentWizard().getColor("CLR_Content.Background"));
        targetDirectoryLabel.setBackground(getBackground());
        targetDirectoryLabel.setEditable(false);
        targetDirectoryLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        targetDirectoryLabel.setForeground(new java.awt.Color(0, 0, 0));
        targetDirectoryLabel.setLineWrap(true);
        targetDirectoryLabel.setWrapStyleWord(true);
        targetDirectoryLabel.setSelectedTextColor(targetDirectoryLabel.getForeground());
        targetDirectoryLabel.setSelectionColor(targetDirectoryLabel.getBackground());

        add(targetDirectoryLabel, java.awt.BorderLayout.NORTH);

        contentPanel.setLayout(new java.awt.GridBagLayout());

        contentPanel.setBackground(getBackground());
        targetLabel.setDisplayedMnemonic('d');
        targetLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        targetLabel.setForeground(new java.awt.Color(0, 0, 0));
        // Binding the label to the field lets the label's mnemonic 'd' move keyboard focus to the
        // text field.
        targetLabel.setLabelFor(targetField);
        targetLabel.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("LBL_PreviousVersionPanel.DirectoryField"));

        java.awt.GridBagConstraints gridBagConstraints;
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;

        contentPanel.add(targetLabel, gridBagConstraints);

        // The listener handles inserts, removals and attribute changes, so typing, pasting and
        // setText calls all recheck the path and update the Next button.
        targetField.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {

            public void changedUpdate(javax.swing.event.DocumentEvent evt) {
                targetFieldTextChanged();
            }

            public void removeUpdate(javax.swing.event.DocumentEvent evt) {
                targetFieldTextChanged();
            }

            public void insertUpdate(javax.swing.event.DocumentEvent evt) {
                targetFieldTextChanged();
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);

        contentPanel.add(targetField, gridBagConstraints);

        browseButton.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        // Only the first character of the bundle value is used, so that value must be non-empty or
        // charAt throws.
        browseButton.setMnemonic(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("CPT_PreviousVersionPanel.BrowseButton.Mnemonics").
                charAt(0));
        browseButton.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("CPT_PreviousVersionPanel.BrowseButton"));
        browseButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 6, 0, 0);

        contentPanel.add(browseButton, gridBagConstraints);

        add(contentPanel, java.awt.BorderLayout.CENTER);

    }


    private void browseButtonActionPerformed(java.awt.event.ActionEvent evt) {
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        // Cancelling or closing the dialog leaves the field and the properties unchanged.
        int returnValue = fc.showOpenDialog(this);

        if (returnValue == JFileChooser.APPROVE_OPTION) {
            String selectedPath = fc.getSelectedFile().getAbsolutePath();
            // Setting the text already fires the document listener, which enables or disables
            // Next. The check below only decides whether to report an error and clear the
            // upgrade.from flags.
            setSelectedPath(selectedPath);
            if (checkSelectedPath(selectedPath) == 0) {
                showErrorMessage("This directory does not contain proper wasp server installation...", "Error");
                try {
					ifwk.setProperty("upgrade.from.45", "false");
					ifwk.setProperty("upgrade.from.40", "false");
				} catch (IfwkException e) {
					e.printStackTrace();
				}
            }
        }
    }

    public void preinit() {
		try {
			setSelectedPath(ifwk.getProperty("older.wasp.home"));
			// The text change above has already updated Next through the listener. This explicit
			// check also clears both upgrade.from flags when the stored directory fails
			// validation.
			if (checkSelectedPath(targetField.getText()) > 0) {
				getParentWizard().setNextEnabled(true);
			}
			else {
				getParentWizard().setNextEnabled(false);
				ifwk.setProperty("upgrade.from.45", "false");
				ifwk.setProperty("upgrade.from.40", "false");
			}
		} catch (IfwkException e) {
			e.printStackTrace();
		}
    }

    /**
     * Before moving to next panel stores the selected directory and the working directory of the older installation.
     */
    public void next() {
		try {
		    // buildtime is read again when leaving the panel. For example, a "WSJ-4.5" header
		    // gives 45 and so "app", while "WSJ-5.0" gives 50 and "work". A failed check returns
		    // 0, which also gives "app".
		    int olderVersion = checkSelectedPath(getSelectedAbsolutePath());
            if (olderVersion >= 47)
                ifwk.setProperty("migration.old.working.dir", "work");
            else
                ifwk.setProperty("migration.old.working.dir", "app");
            
            // The absolute form is stored, so a relative entry is resolved against the process's
            // current working directory.
            ifwk.setProperty("older.wasp.home", getSelectedAbsolutePath());
		} catch (IfwkException e) {
			e.printStackTrace();
		}
    }

    /**
     * Sets selected path presented to user for editing.
     *
     * @param path string with path to set
     */
    public void setSelectedPath(final String path) {
        targetField.setText(path);
    }

    /**
     * @return absolute path represented by string entered by user previously
     */
    public String getSelectedAbsolutePath() {
        // getAbsolutePath resolves relative text against the current working directory without
        // checking that the path exists.
        return new File(targetField.getText()).getAbsolutePath();
    }

    /**
     * @return returns string with path entered by user
     */
    public String getSelectedPath() {
        return targetField.getText();
    }

    /**
     * @return panel parent wizard
     */
    public Wizard getParentWizard() {
        return parent;
    }

    private void targetFieldTextChanged() {
        // An empty field disables Next without touching the file system.
        if ((targetField.getText().length() == 0) || (targetField.getText() == null)) {
            getParentWizard().setNextEnabled(false);
        } else if (checkSelectedPath(targetField.getText()) > 0) {
            getParentWizard().setNextEnabled(true);
        } else {
            getParentWizard().setNextEnabled(false);
        }
    }

    /**
     * Checks whether provided wasp home directory is valid. It reads the buildtime file located in conf directory and detects the version of the installation from it.
     *
     * @param path string with wasp home validity of which is to be checked
     * @return detected version number, or 0 if path does not seem to be valid
     */
    private int checkSelectedPath(String path) {
        try {
            // The version marker is expected at <path>/conf/buildtime; if that file is missing,
            // the method returns 0 at once.
            File f = new File (new String(path + File.separator +
                    "conf" + File.separator + "buildtime"));
            if (!f.exists())
                return 0;
            
            String bdate;
            // try-with-resources closes the reader before the prefix checks, including when a
            // missing or short first line returns 0 early.
            try (BufferedReader fr = new BufferedReader(new FileReader(f))) {
                //first 8 characters hold either a version prefix or a build date
                String line = fr.readLine();
                if (line == null || line.length() < 8)
                    return 0;
                bdate = line.substring(0,8);
            }
            
            // The prefixes are tested in turn against the first eight characters, and the first
            // match wins; for example, a line starting "SSJ-6.0" returns 60.
            if (bdate.startsWith("WSJ-4.5"))
                return 45;
            if (bdate.startsWith("WSJ-4.6"))
                return 46;
            if (bdate.startsWith("WSJ-4.7"))
                return 47;
            if (bdate.startsWith("WSJ-5.0"))
                return 50;
            if (bdate.startsWith("SSJ-5.5"))
                return 55;
            if (bdate.startsWith("SSJ-6.0"))
                return 60;
            if (bdate.startsWith("SSJ-6.5"))
                return 65;
            // With no known prefix, the eight characters must parse as a long. Text such as
            // "abcdefgh" throws NumberFormatException, which is caught and turned into 0. A number
            // outside the exclusive range falls through to return 0.
            long x = Long.valueOf(bdate).longValue();
            if ((x < 20020830) && (x > 20020530)) {
                return 40;
            }
        } catch (IOException e) {
            return 0;
        }  catch (NumberFormatException e1) {
            return 0;
        }
        return 0;
    }
    private javax.swing.JButton browseButton;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JTextArea targetDirectoryLabel;
    private javax.swing.JTextField targetField;
    private javax.swing.JLabel targetLabel;
    private Wizard parent;
    /**
     * The settings object is fetched once in the constructor, and every property read and write on
     * this panel goes through it.
     */
    private Ifwk ifwk;

}
