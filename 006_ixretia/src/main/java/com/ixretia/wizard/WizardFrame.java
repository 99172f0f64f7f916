/*
 * Shows a fixed-size Swing window that steps a user through panels supplied by a WizardIterator,
 * with a step list on the left, a content area and Cancel, Back and Next buttons below it. The
 * constructor resolves the resource bundle, puts bundle colours into the UIManager and lays out
 * the components. setWizardIterator must be called before show(), which resets the iterator, shows
 * the first panel and fills the step list. Each move calls postinit and then next or back on the
 * panel being left, moves the iterator, swaps the content, updates the counter, buttons and list
 * selection, and then calls preinit on the new panel. The Next button also serves as Finish, and
 * its caption decides which action runs.
 */
package com.ixretia.wizard;

import com.ixretia.ifwk.ifaces.Ifwk;
import com.ixretia.wizard.panels.AbstractPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

/**
 * WizardFrame
 */
public class WizardFrame extends JFrame implements Wizard {

    // wizard iterator instance
    public WizardIterator wizardIterator;

    /**
     * When true and the user answers anything other than Yes in the exit dialog, confirmExit casts
     * the settings object to Ifwk and calls continueInterruptedInstallation. It changes only
     * through setInstallationInProgress.
     */
    private boolean installationInProgress = false;

    // if wizard shows count of steps (e. g. Step 5 of 22)
    private boolean showCountOfSteps = true;

    // settings object
    private Object settingsObject;

    // set while the exit confirmation dialog is open
    private boolean cancelButtonPressed = false;

    // wizard bundle
    public ResourceBundle bundle;

    /**
     * WizardFrame constructor
     */
    public WizardFrame(Object settingsObject, ResourceBundle bundle) {
        this.settingsObject = settingsObject;
        // A null bundle falls back to the core bundle. this.bundle must be set before
        // setupLookAndFeel and initComponents run, because both read colours and captions from it.
        if (bundle == null) {
            this.bundle = ResourceBundle
                    .getBundle("com/ixretia/wizard/resources/CoreBundle");
        } else {
            this.bundle = bundle;
        }
        // UIManager defaults are put before initComponents creates the panels, so JPanels created
        // afterwards pick up the configured background.
        setupLookAndFeel();
        initComponents();

    }

    /**
     * WizardFrame constructor, default bundle (core bundle) used
     */
    public WizardFrame(Object settingsObject) {
        // Passing null makes the main constructor load the core bundle.
        this(settingsObject, null);
    }

    /**
     * This method is called from within the constructor to set up look a feel
     */
    private void setupLookAndFeel() {

        // Each key names a bundle entry that getColor parses as six hex digits. Wrapping it in
        // ColorUIResource marks it as a look-and-feel default rather than a colour set on one
        // component.
        UIManager.put("OptionPane.background", new ColorUIResource(
                getColor("CLR_Main.Background")));
        UIManager.put("Panel.background", new ColorUIResource(
                getColor("CLR_Main.Background")));
        UIManager.put("ComboBox.background", new ColorUIResource(
                getColor("CLR_ComboBox.Background")));

    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jPanel1 = new JPanel();
        jLabel5 = new JLabel();
        productLogoLabel = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel7 = new JLabel();
        leftPanel = new JPanel();
        contentList = new JList();
        menuPanel = new JPanel();
        backButton = new JButton();
        nextButton = new JButton();
        cancelButton = new JButton();
        contentPanel = new JPanel();
        stepPanel = new JPanel();
        stepCountLabel = new JLabel();
        jPanel2 = new JPanel();
        jPanel3 = new JPanel();
        GridBagConstraints gridBagConstraints;

        // The content pane is a grid. Rows 0, 1 and 3 hold the header, top strip and bottom strip,
        // each spanning six columns. Row 2 holds, from column 0 to 5, the left image, step panel,
        // separator, spacer, content area and right image.
        getContentPane().setLayout(new GridBagLayout());

        setTitle(bundle.getString("TTL_Wizard"));

        setBackground(new java.awt.Color(255, 255, 255));
        setForeground(java.awt.Color.white);
        // The window icon is always read from the core bundle, never from this.bundle, so a custom
        // bundle does not need an IMG_Ixretia_Icon entry.
        setIconImage(new ImageIcon(getClass().getResource(
                ResourceBundle.getBundle(
                        "com/ixretia/wizard/resources/CoreBundle")
                        .getString("IMG_Ixretia_Icon"))).getImage());
        setResizable(false);
        // Closing the window goes to exitForm, which exits at once. Unlike Cancel, it shows no
        // confirmation and does not delete the temporary folder.
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });

        jPanel1.setLayout(new GridBagLayout());

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setForeground(new java.awt.Color(255, 255, 255));
        // The header is fixed at 730x50. Its two logos are pushed apart by a 140 pixel inset on
        // each side of the gap between them.
        jPanel1.setMaximumSize(new Dimension(730, 50));
        jPanel1.setMinimumSize(new Dimension(730, 50));
        jPanel1.setPreferredSize(new Dimension(730, 50));
        productLogoLabel.setIcon(new ImageIcon(getClass().getResource(
                "/com/ixretia/wizard/resources/logo_waspj.gif")));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 140);
        jPanel1.add(productLogoLabel, gridBagConstraints);

        jLabel5.setIcon(new ImageIcon(getClass().getResource(
                "/com/ixretia/wizard/resources/sstn_logo.gif")));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 140, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel1.add(jLabel5, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        getContentPane().add(jPanel1, gridBagConstraints);

        jLabel2.setIcon(new ImageIcon(getClass().getResource(
                "/com/ixretia/wizard/resources/top.gif")));
        jLabel2.setText("jLabel2");
        jLabel2.setMaximumSize(new Dimension(730, 15));
        jLabel2.setMinimumSize(new Dimension(730, 15));
        jLabel2.setPreferredSize(new Dimension(730, 15));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        getContentPane().add(jLabel2, gridBagConstraints);

        jLabel3.setIcon(new ImageIcon(getClass().getResource(
                "/com/ixretia/wizard/resources/left.gif")));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        getContentPane().add(jLabel3, gridBagConstraints);

        jLabel7.setIcon(new ImageIcon(getClass().getResource(
                "/com/ixretia/wizard/resources/separator.gif")));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        getContentPane().add(jLabel7, gridBagConstraints);

        jLabel4.setIcon(new ImageIcon(getClass().getResource(
                "/com/ixretia/wizard/resources/right.gif")));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 2;
        getContentPane().add(jLabel4, gridBagConstraints);

        jLabel1.setIcon(new ImageIcon(getClass().getResource(
                "/com/ixretia/wizard/resources/bottom.gif")));
        jLabel1.setText("jLabel1");
        jLabel1.setMaximumSize(new Dimension(730, 20));
        jLabel1.setMinimumSize(new Dimension(730, 20));
        jLabel1.setPreferredSize(new Dimension(730, 20));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        getContentPane().add(jLabel1, gridBagConstraints);

        leftPanel.setLayout(new GridBagLayout());

        leftPanel.setBackground(new java.awt.Color(241, 241, 241));
        // The step list uses 10 point text, allows one selection and never takes focus.
        // initContentList later disables it, so only navigation changes the highlighted step.
        contentList.setBackground(getColor("CLR_StepList.Background"));
        contentList.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
        contentList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        contentList.setRequestFocusEnabled(false);
        contentList.setOpaque(false);
        contentList.setMinimumSize(new Dimension(165, 450));
        contentList.setPreferredSize(new Dimension(165, 450));
        // Both scroll bar policies are NEVER, and the viewport has the same 165x450 size as the
        // list, so the user sees no bars.
        scrollPane = new javax.swing.JScrollPane();
        scrollPane.getViewport().setBackground(
                getColor("CLR_StepList.Background"));
        scrollPane.getViewport().setView(contentList);
        scrollPane
                .setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane
                .setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(null);
        scrollPane.setMinimumSize(new Dimension(165, 450));
        scrollPane.setPreferredSize(new Dimension(165, 450));
        jScrollBar1 = new JScrollBar();
        jScrollBar1.setValue(20);
        jScrollBar1.setVisibleAmount(2);
        scrollPane.setVerticalScrollBar(jScrollBar1);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        leftPanel.add(scrollPane, gridBagConstraints);

        stepPanel.setLayout(new GridBagLayout());

        stepPanel.setBackground(new java.awt.Color(241, 241, 241));
        stepCountLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        stepCountLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // Until initContentList calls setStepCount, the label shows only the LBL_Steps1 text.
        stepCountLabel.setText(bundle.getString("LBL_Steps1"));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;

        stepPanel.add(stepCountLabel, gridBagConstraints);

        stepPanel.setMinimumSize(new Dimension(165, 30));
        stepPanel.setPreferredSize(new Dimension(165, 30));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        leftPanel.add(stepPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        getContentPane().add(leftPanel, gridBagConstraints);

        jPanel3.setLayout(new GridBagLayout());

        jPanel3.setBackground(new java.awt.Color(255, 255, 255));
        // The 480 pixel height is the 425 pixel content panel plus the 40 pixel button row, with
        // 15 pixels spare.
        jPanel3.setMinimumSize(new Dimension(515, 480));
        jPanel3.setPreferredSize(new Dimension(515, 480));
        contentPanel.setLayout(new BorderLayout());

        contentPanel.setBackground(new java.awt.Color(255, 255, 255));
        contentPanel.setMinimumSize(new Dimension(515, 425));
        contentPanel.setPreferredSize(new Dimension(515, 425));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        jPanel3.add(contentPanel, gridBagConstraints);

        menuPanel.setLayout(new GridBagLayout());

        menuPanel.setBackground(new java.awt.Color(255, 255, 255));
        cancelButton.setBackground(new java.awt.Color(241, 241, 241));
        cancelButton.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        cancelButton.setText(bundle.getString("CPT_CancelButton"));
        cancelButton.setFocusPainted(true);
        // A click and the Enter key both reach confirmExit. The Back and Next buttons below follow
        // the same pattern.
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        cancelButton.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    confirmExit();
                }
            }
        });

        cancelButton.setMinimumSize(new Dimension(100, 28));
        cancelButton.setPreferredSize(new Dimension(100, 28));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // The 200 pixel right inset separates Cancel from the Back and Next pair.
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 200);
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        menuPanel.add(cancelButton, gridBagConstraints);

        backButton.setBackground(new java.awt.Color(241, 241, 241));
        backButton.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        backButton.setText(bundle.getString("CPT_BackButton"));
        backButton.setFocusPainted(true);
        backButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                backButtonActionPerformed(evt);
            }
        });

        backButton.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    previousStep();
                }
            }
        });

        backButton.setMinimumSize(new Dimension(100, 28));
        backButton.setPreferredSize(new Dimension(100, 28));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 10);
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        menuPanel.add(backButton, gridBagConstraints);

        nextButton.setBackground(new java.awt.Color(241, 241, 241));
        nextButton.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        nextButton.setText(bundle.getString("CPT_NextButton"));
        nextButton.setFocusPainted(true);
        nextButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                nextButtonActionPerformed(evt);
            }
        });

        // The Enter key uses the overload without an argument, which runs the same caption test as
        // a click.
        nextButton.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    nextButtonActionPerformed();
                }
            }
        });

        nextButton.setMinimumSize(new Dimension(100, 28));
        nextButton.setPreferredSize(new Dimension(100, 28));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        menuPanel.add(nextButton, gridBagConstraints);

        menuPanel.setMinimumSize(new Dimension(515, 40));
        menuPanel.setPreferredSize(new Dimension(515, 40));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        jPanel3.add(menuPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        getContentPane().add(jPanel3, gridBagConstraints);

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setMinimumSize(new Dimension(20, 480));
        jPanel2.setPreferredSize(new Dimension(20, 480));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        getContentPane().add(jPanel2, gridBagConstraints);

        // The window is centred using the 758x677 size set here, before pack recomputes the size
        // from preferred sizes. For example, on a 1920x1080 screen integer division gives the
        // location (581, 201).
        setSize(new Dimension(758, 677));
        Dimension screenSize = this.getToolkit().getScreenSize();
        Dimension wizardSize = this.getSize();
        this.setLocation((screenSize.width - wizardSize.width) / 2,
                (screenSize.height - wizardSize.height) / 2);
        pack();
    }// GEN-END:initComponents

    /**
     * Cancel button listeners
     */
    private void cancelButtonActionPerformed(ActionEvent evt) { // GEN-FIRST:event_cancelButtonActionPerformed
        confirmExit();
    } // GEN-LAST:event_cancelButtonActionPerformed

    private void nextButtonActionPerformed(ActionEvent evt) { // GEN-FIRST:event_nextButtonActionPerformed
        // The caption is the only finish state. setFinishEnabled(true) writes the CPT_FinishButton
        // text, so this equality picks finish(). Any caption set through setNextText that equals
        // that text also picks finish().
        if (nextButton.getText().equals(bundle.getString("CPT_FinishButton"))) {
            finish();
        } else {
            nextStep();
        }
    } // GEN-LAST:event_nextButtonActionPerformed

    /**
     * This copy without an event argument serves the Enter key listener and must stay in step with
     * the click handler above.
     */
    private void nextButtonActionPerformed() {
        if (nextButton.getText().equals(bundle.getString("CPT_FinishButton"))) {
            finish();
        } else {
            nextStep();
        }
    }

    private void backButtonActionPerformed(ActionEvent evt) { // GEN-FIRST:event_backButtonActionPerformed
        previousStep();
    } // GEN-LAST:event_backButtonActionPerformed

    /**
     * Exit the Application
     */
    private void exitForm(WindowEvent evt) { // GEN-FIRST:event_exitForm

        // The process ends immediately. No dialog is shown, no panel callback runs and the
        // temporary folder is not deleted.
        System.exit(0);
    } // GEN-LAST:event_exitForm

    private void confirmExit() {
        // The flag stays true while the modal dialog is open, so cancelButtonPressed() can report
        // it. It is cleared only on a non-Yes answer, because Yes ends the process.
        cancelButtonPressed = true;

        int response = JOptionPane.showConfirmDialog(this, bundle
                .getString("MSG_ExitWizard"),
                bundle.getString("TTL_ExitWizard"),
                JOptionPane.YES_NO_OPTION);
        // Only YES_OPTION exits. No, and closing the dialog without an answer, both take the else
        // branch. The result of deleting the folder is ignored, so a failed delete still exits.
        if (response == JOptionPane.YES_OPTION) {
            deleteWholeDir(new File(getDocumentationTmpDir()));
            System.exit(0);
        } else {
            cancelButtonPressed = false;
            if (installationInProgress) {
                // When installationInProgress is true, the settings object must implement Ifwk, or
                // this cast throws ClassCastException.
                Ifwk ifwk = (Ifwk) getSettingsObject();
                ifwk.continueInterruptedInstallation();
            }
        }
    }

    /**
     * Change content component of a Wizard
     */
    public void changeContentComponent(AbstractPanel contentComponent) {
        // The previous panel is removed, so the content area holds one panel in the centre.
        // nextStep and previousStep revalidate and repaint afterwards so the swap becomes visible.
        contentPanel.removeAll();
        contentPanel.add(contentComponent.getComponent(),
                BorderLayout.CENTER);
    }

    /**
     * Set wizard iterator
     */
    public void setWizardIterator(WizardIterator iterator) {
        // This must be set before show(), which throws when the iterator is null.
        this.wizardIterator = iterator;
    }

    private void initialize() {
        // The iterator is reset to the first item, so Back is disabled. preinit runs only after
        // the panel has been placed, and initContentList comes last because it reads the reset
        // index.
        wizardIterator.resetCurrentItemIndex();
        changeContentComponent(wizardIterator.getCurrentItem()
                .getContentComponent());
        setFinishEnabled(wizardIterator.getCurrentItem().canFinish());
        setBackEnabled(false);
        wizardIterator.getCurrentItem().getContentComponent().preinit();
        initContentList();
    }

    /**
     * Goto next step of the Wizard
     */
    public void nextStep() {
        // On the last item this does nothing. postinit and next are called through getCurrentItem
        // before getNextItem advances, so they reach the panel being left and not the new one.
        if (wizardIterator.hasNextItem()) {
            wizardIterator.getCurrentItem().getContentComponent().postinit();
            wizardIterator.getCurrentItem().getContentComponent().next();

            IteratorItem item = wizardIterator.getNextItem();

            changeContentComponent(item.getContentComponent());
            // The counter is 1-based. Moving to index 2 of five items shows LBL_Steps1, 3,
            // LBL_Steps2 and 5.
            setStepCount(wizardIterator.getCurrentItemIndex() + 1,
                    wizardIterator.getItemCount());
            // After moving forward there is always an earlier step, so Back is enabled without
            // asking the iterator.
            setBackEnabled(true);
            // When the new item can finish, setFinishEnabled turns Next into Finish and hides Back
            // and Cancel.
            setFinishEnabled(item.canFinish());
            item.getContentComponent().preinit();

            updateContentListSelection();
            contentList.revalidate();
            contentList.repaint();

            contentPanel.revalidate();
            contentPanel.repaint();
        }
    }

    /**
     * Goto previous step of the Wizard
     */
    public void previousStep() {
        // On the first item this does nothing. It mirrors nextStep, calling back() on the panel
        // being left before the iterator moves.
        if (wizardIterator.hasPreviousItem()) {
            wizardIterator.getCurrentItem().getContentComponent().postinit();
            wizardIterator.getCurrentItem().getContentComponent().back();

            IteratorItem item = wizardIterator.getPreviousItem();

            changeContentComponent(item.getContentComponent());
            setStepCount(wizardIterator.getCurrentItemIndex() + 1,
                    wizardIterator.getItemCount());
            // Unlike nextStep, Back stays enabled only while a step before the new one exists, so
            // reaching the first step disables it.
            setBackEnabled(wizardIterator.hasPreviousItem());
            setFinishEnabled(item.canFinish());
            item.getContentComponent().preinit();

            updateContentListSelection();
            contentList.revalidate();
            contentList.repaint();

            contentPanel.revalidate();
            contentPanel.repaint();
        }
    }

    /**
     * Set text for Next button (if you want to change standard Next button text)
     */
    public void setNextText(String text) {
        // setFinishEnabled overwrites this caption on every step change, and
        // nextButtonActionPerformed compares it with the finish caption.
        nextButton.setText(text);
    }

    /**
     * Set text for Back button (if you want to change standard Back button
     * text)
     */
    public void setBackText(String text) {
        backButton.setText(text);
    }

    /**
     * Set text for Cancel button (if you want to change standard Cancel button
     * text)
     */
    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    /**
     * Enable/Disable Finish button
     */
    @Override
    public void setFinishEnabled(boolean enabled) {
        // Finish mode replaces the caption and hides Back and Cancel. Leaving it restores the
        // standard Next caption, which discards any text set with setNextText, and shows both
        // buttons again.
        if (enabled) {
            nextButton.setText(bundle.getString("CPT_FinishButton"));
            backButton.setVisible(false);
            cancelButton.setVisible(false);
        } else {
            nextButton.setText(bundle.getString("CPT_NextButton"));
            backButton.setVisible(true);
            cancelButton.setVisible(true);
        }
    }

    /**
     * Enable/Disable Next button
     */
    @Override
    public void setNextEnabled(boolean enabled) {
        // setEnabled is called only when the state actually changes. The Back and Cancel setters
        // below work the same way.
        if (nextButton.isEnabled() != enabled)
            nextButton.setEnabled(enabled);
    }

    /**
     * Enable/Disable Back button
     */
    @Override
    public void setBackEnabled(boolean enabled) {
        if (backButton.isEnabled() != enabled)
            backButton.setEnabled(enabled);
    }

    /**
     * Enable/Disable Cancel button
     */
    @Override
    public void setCancelEnabled(boolean enabled) {
        if (cancelButton.isEnabled() != enabled)
            cancelButton.setEnabled(enabled);
    }

    /**
     * Update "Step" label above list
     */
    public void setStepCount(int current, int total) {
        // With the flag on, the text is LBL_Steps1, the current number, LBL_Steps2 and the total,
        // separated by spaces. With it off, the label is emptied.
        if (showCountOfSteps) {
            stepCountLabel.setText(bundle.getString("LBL_Steps1") + " "
                    + current + " " + bundle.getString("LBL_Steps2") + " "
                    + total);
        } else {
            stepCountLabel.setText("");
        }
    }

    /**
     * Show/Hide "Step" label above list
     */
    @Override
    public void enableStepCountLabel(boolean enable) {
        // This only stores the flag. The label changes at the next setStepCount call, made on
        // navigation or in initContentList.
        this.showCountOfSteps = enable;
    }

    @Override
    public void setProductLogoLabel(String imagePath) {
        // The path is resolved through getClass().getResource, so it must name a resource on the
        // class path, usually starting with a slash.
        productLogoLabel
                .setIcon(new ImageIcon(getClass().getResource(imagePath)));
    }

    public void setCompanyLogoLabel(String imagePath) {
        // This replaces the second header logo, the one placed at grid column 1 in the header.
        jLabel5.setIcon(new ImageIcon(getClass().getResource(imagePath)));
    }

    /**
     * Init content list component
     */
    private void initContentList() {
        // initialize has just reset the iterator, so the counter starts at 1.
        setStepCount(1, wizardIterator.getItemCount());

        // Titles are filled in iterator order, so a list index equals an iterator index. The
        // renderer and the selection calls depend on that.
        String[] stepNames = new String[wizardIterator.getItemCount()];
        for (int i = 0; i < wizardIterator.getItemCount(); i++) {
            stepNames[i] = wizardIterator.getItemByIndex(i).getContentTitle();
        }

        contentList.setListData(stepNames);

        contentList.setCellRenderer(new MyCellRenderer());
        contentList.clearSelection();
        contentList.setSelectedIndex(wizardIterator.getCurrentItemIndex());
        // A disabled list ignores mouse clicks, so the highlighted step changes only through
        // updateContentListSelection and updateContentList. The renderer still picks the colours.
        contentList.setEnabled(false);
    }

    /**
     * Update content list component
     */
    @Override
    public void updateContentList() {
        // This rebuilds the titles for when the iterator's items change after startup. It keeps
        // the existing renderer, does not touch the step counter, and scrolls toward the last
        // entry.
        String[] stepNames = new String[wizardIterator.getItemCount()];
        for (int i = 0; i < wizardIterator.getItemCount(); i++) {
            stepNames[i] = wizardIterator.getItemByIndex(i).getContentTitle();
        }

        contentList.setListData(stepNames);
        contentList.clearSelection();
        contentList.setSelectedIndex(wizardIterator.getCurrentItemIndex());
        int index = contentList.getModel().getSize();
        contentList.ensureIndexIsVisible(index - 1);
    }

    /**
     * This is called after each move so the highlighted row follows the iterator's current index.
     */
    public void updateContentListSelection() {
        contentList.clearSelection();
        contentList.setSelectedIndex(wizardIterator.getCurrentItemIndex());
    }

    /**
     * Get installer object for settings and services
     */
    @Override
    public Object getSettingsObject() {
        return settingsObject;
    }

    /**
     * Finish wizard steps
     */
    public void finish() {
        // postinit runs before finish, in the same order as a normal step change. The frame itself
        // is not closed or disposed here.
        wizardIterator.getCurrentItem().getContentComponent().postinit();
        wizardIterator.getCurrentItem().getContentComponent().finish();
    }

    /**
     * Get wizard iterator
     */
    @Override
    public WizardIterator getWizardIterator() {
        return this.wizardIterator;
    }

    /**
     * Show Wizard
     */
    @Override
    public void show() {
        if (wizardIterator == null) {
            // The message comes from the bundle, so it is localised.
            throw new RuntimeException(bundle.getString("ERR_NoIterator"));
        }
        initialize();
        super.show();
    }

    @Override
    public Color getColor(String key) {
        // The value must be six hex digits, RRGGBB; for example F1F1F1 gives (241, 241, 241). Blue
        // takes everything after the fourth character. A shorter value throws
        // StringIndexOutOfBoundsException, non-hex digits throw NumberFormatException, and a
        // missing key throws MissingResourceException.
        String val = bundle.getString(key);
        int r = Integer.parseInt(val.substring(0, 2), 16);
        int g = Integer.parseInt(val.substring(2, 4), 16);
        int b = Integer.parseInt(val.substring(4), 16);

        return new Color(r, g, b);
    }

    @Override
    public boolean cancelButtonPressed() {
        // This is true only while the exit dialog opened by confirmExit is waiting for an answer.
        return cancelButtonPressed;
    }

    @Override
    public void setInstallationInProgress(boolean status) {
        installationInProgress = status;
    }

    private String getDocumentationTmpDir() {
        // The folder is a fixed name under the JVM temporary directory, so every run uses the same
        // path.
        String tmpDir = System.getProperty("java.io.tmpdir");
        String tmpPath = new String(tmpDir + File.separator + "waspserverdoc");
        return tmpPath;
    }

    // If a directory is deleted, it must be empty
    private boolean deleteWholeDir(File dir) {
        // Children are deleted depth first because File.delete removes only empty directories. The
        // first failure returns false and leaves the remaining entries in place. A path that does
        // not exist reaches dir.delete() and returns false.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteWholeDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * One JLabel is reused for every row. Its icon depends on the row's position and tree node
     * type. Suffix _1 marks the selected row; _2 marks a passed row, or an unselected start row;
     * and _0 marks a row not yet reached.
     */
    class MyCellRenderer extends JLabel implements ListCellRenderer {

        String imagePath = new String(
                "/com/ixretia/wizard/resources/");

        public MyCellRenderer() {
            setOpaque(false);
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus) {
            // The value's position in the list is used directly as an iterator index, which relies
            // on the list matching iterator order.
            int count = wizardIterator.getItemCount();
            IteratorItem item = wizardIterator.getItemByIndex(index);

            // The first and last rows take start and finish icons whatever their node type.
            if (index == 0) { // start item ...
                if (isSelected) {
                    setIcon(new ImageIcon(getClass().getResource(
                            imagePath + "start_1.gif")));
                } else { // not selected ...
                    setIcon(new ImageIcon(getClass().getResource(
                            imagePath + "start_2.gif")));
                }
            } else if (index == count - 1) { // finish item ...
                if (isSelected) {
                    setIcon(new ImageIcon(getClass().getResource(
                            imagePath + "finish_1.gif")));
                } else { // not selected
                    setIcon(new ImageIcon(getClass().getResource(
                            imagePath + "finish_0.gif")));
                }
            } else if (item.getTreeNodeType() == IteratorItem.MAIN) {
                // For MAIN items, rows before the current index show as passed and rows after it
                // as not yet reached.
                if (isSelected) { // selected main branch
                    setIcon(new ImageIcon(getClass().getResource(
                            imagePath + "main_1.gif")));
                } else { // unselected main branch
                    if (index < wizardIterator.getCurrentItemIndex()) {
                        setIcon(new ImageIcon(getClass().getResource(
                                imagePath + "main_2.gif")));
                    } else {
                        setIcon(new ImageIcon(getClass().getResource(
                                imagePath + "main_0.gif")));
                    }
                }
            } else {
                // Node types 2, 3 and 4 are tested in separate if statements, not an else chain,
                // so at most one matches a given item.
                if (item.getTreeNodeType() == 2) { // branch
                    if (isSelected) { // selected branch
                        setIcon(new ImageIcon(getClass().getResource(
                                imagePath + "branch_1.gif")));
                    } else { // unselected branch
                        // A branch after the current step is not reached yet. An earlier branch
                        // counts as active while no MAIN or type 2 item lies between it and the
                        // current step. For example, with a branch at 3, a type 3 item at 4 and
                        // current index 5, the branch is active and uses branch_1.
                        if (index > wizardIterator.getCurrentItemIndex()) {
                            setIcon(new ImageIcon(getClass().getResource(
                                    imagePath + "branch_0.gif")));
                        } else {
                            if (isBranchActive(index, wizardIterator
                                    .getCurrentItemIndex())) {
                                setIcon(new ImageIcon(getClass().getResource(
                                        imagePath + "branch_1.gif")));
                            } else {
                                setIcon(new ImageIcon(getClass().getResource(
                                        imagePath + "branch_2.gif")));
                            }
                        }
                    }
                }
                if (item.getTreeNodeType() == 3) { // secondary
                    // branch
                    if (isSelected) { // selected sec. branch
                        setIcon(new ImageIcon(getClass().getResource(
                                imagePath + "sec_1.gif")));
                    } else { // unselected sec. branch
                        // Type 3 items use only position: rows before the current step are passed
                        // and later rows are not reached. isBranchActive is not consulted here.
                        if (index < wizardIterator.getCurrentItemIndex()) {
                            setIcon(new ImageIcon(getClass().getResource(
                                    imagePath + "sec_2.gif")));
                        } else {
                            setIcon(new ImageIcon(getClass().getResource(
                                    imagePath + "sec_0.gif")));
                        }
                    }
                }

                if (item.getTreeNodeType() == 4) { // branch
                    // end...
                    if (isSelected) { // selected branch
                        setIcon(new ImageIcon(getClass().getResource(
                                imagePath + "branchend_1.gif")));
                    } else { // unselected branch
                        // Type 4 items follow the same position rule as type 3.
                        if (index < wizardIterator.getCurrentItemIndex()) {
                            setIcon(new ImageIcon(getClass().getResource(
                                    imagePath + "branchend_2.gif")));
                        } else {
                            setIcon(new ImageIcon(getClass().getResource(
                                    imagePath + "branchend_0.gif")));
                        }
                    }
                }
            }

            // The text is the step title from the list data. The background is copied, but the
            // label is non-opaque, so only the foreground colour shows the selection.
            setText(value.toString());
            setBackground(contentList.getBackground());
            setForeground(isSelected ? getColor("CLR_StepList.Selected.Foreground")
                    : getColor("CLR_StepList.Unselected.Foreground"));
            return this;
        }

        /**
         * Return if branch is active or not from branch to branch start
         */
        private boolean isBranchActive(int itemIndex, int currentItemIndex) {

            // The scan runs from the row after the branch up to and including the current index.
            // It returns false at the first MAIN or type 2 item, and true when none is found or
            // the range is empty.
            for (int x = itemIndex + 1; x <= currentItemIndex; x++) {
                IteratorItem ii = wizardIterator.getItemByIndex(x);
                if (ii.getTreeNodeType() == IteratorItem.MAIN
                        || ii.getTreeNodeType() == 2) {
                    return false;
                }
            }
            return true;
        }

    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    public javax.swing.JButton backButton;

    public javax.swing.JButton cancelButton;

    /**
     * Row indexes mirror iterator indexes. The list is refilled by initContentList and
     * updateContentList.
     */
    public javax.swing.JList contentList;

    /**
     * This holds the active step panel in the BorderLayout centre. changeContentComponent replaces
     * it on each step change.
     */
    public javax.swing.JPanel contentPanel;

    private javax.swing.JLabel jLabel1;

    private javax.swing.JLabel jLabel2;

    private javax.swing.JLabel jLabel3;

    private javax.swing.JLabel jLabel4;

    private javax.swing.JLabel jLabel5;

    private javax.swing.JLabel jLabel7;

    private javax.swing.JPanel jPanel1;

    /**
     * This is a 20 pixel wide blank column that separates the separator image from the content
     * area.
     */
    private javax.swing.JPanel jPanel2;

    /**
     * This stacks the content panel above the button row in column 4 of the middle row.
     */
    private javax.swing.JPanel jPanel3;

    private javax.swing.JPanel leftPanel;

    private javax.swing.JPanel menuPanel;

    public javax.swing.JButton nextButton;

    /**
     * The initial logo can be replaced through setProductLogoLabel.
     */
    private javax.swing.JLabel productLogoLabel;

    /**
     * The text is rewritten by setStepCount and emptied when the step count is turned off.
     */
    private javax.swing.JLabel stepCountLabel;

    private javax.swing.JPanel stepPanel;

    private JScrollPane scrollPane;

    private JScrollBar jScrollBar1;

    // End of variables declaration//GEN-END:variables

}
