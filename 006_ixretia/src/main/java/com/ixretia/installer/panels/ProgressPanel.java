/*
 * Shows the progress of an installation or upgrade. preinit locks the wizard's navigation and can
 * first write the framework's properties to a sorted key=value file, exiting if only that was
 * asked for. It then starts the run through the wizard's settings object. While the run goes on,
 * the public methods move two bars: configProgressBar counts configuration steps as "n of max",
 * and progressBar takes raw values. addStep appends lines to a read-only log. setEndOfInstallation
 * clears the wizard's in-progress flag and either unlocks Next on success or leaves Cancel enabled
 * on failure.
 */
package com.ixretia.installer.panels;

import com.ixretia.ifwk.IfwkException;
import com.ixretia.ifwk.ifaces.IProgressPanel;
import com.ixretia.ifwk.ifaces.Ifwk;
import com.ixretia.installer.main.GeneralProperties;
import com.ixretia.wizard.Wizard;
import com.ixretia.wizard.panels.AbstractPanel;

import java.awt.GridBagConstraints;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Progress panel. Shows progress bar and list of operations.
 */
public class ProgressPanel extends AbstractPanel implements IProgressPanel {

    /** Parent wizard */
    private Wizard parent;
    /** Parent resource bundle */
    private String resourceBundle;

    /** if the configFile is set, we will save the properties into this file */
    private File configFile = null;
    /** if onlySaveConfig is set, we will end the program after saving the config file */
    private boolean onlySaveConfig = false;

    /**
     * The wizard's settings object cast to Ifwk in the constructor; saveConfig reads the
     * properties from it.
     */
    private Ifwk ifwk;
    
    public void setResourceBundle(String path) {
    }

    /** Creates new form ProgressPanel */
    public ProgressPanel(Wizard parentWizard) {
        // parent must be set before initComponents, which reads colours through getParentWizard();
        // the cast below also goes through it and throws ClassCastException if the settings object
        // is not an Ifwk.
        parent = parentWizard;
        initComponents();
        ifwk = (Ifwk)getParentWizard().getSettingsObject();
    }
    
    /** Creates new form ProgressPanel */
    public ProgressPanel(Wizard parentWizard, File configFile, boolean onlySaveConfig) {
        // The form is built by the single-argument constructor first; with a null configFile,
        // preinit writes no file.
        this(parentWizard);

        this.configFile = configFile;        
        this.onlySaveConfig = onlySaveConfig;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        configProgressLabel = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        progressLabel = new javax.swing.JLabel();
        progressBar = new javax.swing.JProgressBar();
        configProgressBar = new javax.swing.JProgressBar();
        stepsLabel = new javax.swing.JLabel();
        stepsScrollPane = new javax.swing.JScrollPane();
        stepsList = new javax.swing.JTextArea();

        // The grid is one column with rows 0 config label, 1 config bar, 2 separator, 3 copy
        // label, 4 copy bar, 5 steps label and 6 log; explicit gridy values place the config bar
        // in row 1 even though it is added later.
        setLayout(new java.awt.GridBagLayout());

        setBackground(getParentWizard().getColor("CLR_Content.Background")); 
        configProgressLabel.setForeground(new java.awt.Color(0, 0, 0));
        configProgressLabel.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("LBL_ProgressPanel.ConfigurationProgress")); 
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 6, 0, 6);
        add(configProgressLabel, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(11, 6, 0, 6);
        add(jSeparator1, gridBagConstraints1);

        progressLabel.setForeground(new java.awt.Color(0, 0, 0));
        progressLabel.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("LBL_ProgressPanel.CopyingProgress")); 
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(11, 6, 0, 6);
        add(progressLabel, gridBagConstraints1);

        progressBar.setBackground(getBackground());
        progressBar.setStringPainted(true);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 6, 0, 6);
        add(progressBar, gridBagConstraints1);

        configProgressBar.setBackground(getBackground());
        // Maximum of 5 until setNumberOfSteps replaces it; the empty string stops the painted text
        // from showing the default percentage before the first step.
        configProgressBar.setMaximum(5);
        // Copies the copy bar's sizes so both bars line up.
        configProgressBar.setMinimumSize(progressBar.getMinimumSize());
        configProgressBar.setPreferredSize(progressBar.getPreferredSize());
        configProgressBar.setString(""); 
        configProgressBar.setStringPainted(true);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(5, 6, 0, 6);
        add(configProgressBar, gridBagConstraints1);

        stepsLabel.setForeground(new java.awt.Color(0, 0, 0));
        stepsLabel.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("LBL_ProgressPanel.Steps")); 
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(11, 6, 0, 6);
        add(stepsLabel, gridBagConstraints1);

        stepsScrollPane.setAutoscrolls(true);
        stepsList.setEditable(false);
        stepsScrollPane.setViewportView(stepsList);
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        // The log is the only component with a vertical weight, so it takes all extra height.
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new java.awt.Insets(5, 6, 0, 6);
        add(stepsScrollPane, gridBagConstraints1);

    }


    public Wizard getParentWizard() {
        return parent;
    }

    public void setProgress(int progress) {
        progressBar.setValue(progress);
    }

    public void addStep(String step) {
        stepsList.append(step + "\n");
        // The caret goes just before the newline that was appended, which makes the text area
        // scroll to the newest line; the text holds at least that newline, so the position is
        // never negative.
        stepsList.setCaretPosition(stepsList.getText().length() - 1);
    }

    /**
     * Locks Back and Next for the whole run while Cancel stays available, until
     * setEndOfInstallation is called. An exception from the framework before the run starts is
     * shown and ends the installation as failed.
     */
    public void preinit() {
        // Back and Next are locked and the in-progress flag is set before any file is written or
        // the run starts.
        Ifwk ifwk = (Ifwk) getParentWizard().getSettingsObject();
        GeneralProperties genProps = new GeneralProperties(ifwk);

        getParentWizard().setNextEnabled(false);
        getParentWizard().setBackEnabled(false);
        getParentWizard().setCancelEnabled(true);
        parent.setInstallationInProgress(true);

        // With onlySaveConfig the JVM exits with status 0 after writing, so neither install nor
        // upgrade runs.
        if (configFile != null) {
            saveConfig();
            if (onlySaveConfig) {
                System.out.println("The configuration was saved in " +
                    configFile.getName() + " .");
                System.exit(0);
            }
        }

	try {
	    genProps.setProperties();
	    
	    // Upgrade runs only when install.upgrade is exactly "true"; a missing property or any
	    // other value, such as "TRUE", runs install.
	    if ("true".equals(ifwk.getProperty("install.upgrade"))){
		    ifwk.upgrade();
	    }else{
		    ifwk.install();
	    }
	} catch (IfwkException e) {
	    e.printStackTrace();
	    showErrorMessage(e.getMessage(), "Error");
	    setEndOfInstallation(false);
	}
    }

    /**
     * Writes every property as key=value, one per line, sorted by key, with values written raw
     * rather than escaped as Properties.store would write them. If the file cannot be opened or
     * the properties cannot be read, the JVM exits with status 1.
     */
    private void saveConfig(){
        PrintStream out = null;
        Properties props = null;


        try {
            out = new PrintStream(new FileOutputStream(configFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            System.exit(1);
        }

        try {
            props = ifwk.getProperties();
        } catch (IfwkException e) {
            e.printStackTrace();
            out.close();
            System.exit(1);
        }

        fixDestination(props);
        // wasp.home is left out of the saved file.
        props.remove("wasp.home");

        SortedMap ms = new TreeMap();
        // propertyNames also returns keys of the default list, and getProperty resolves them, so
        // defaults are written too; the TreeMap puts the keys in order.
        for (Enumeration e = props.propertyNames(); e.hasMoreElements() ;) {
            String pname = (String)e.nextElement();
            ms.put(pname, props.getProperty(pname));
        }
        
        Set ks = ms.keySet();
        for(Iterator i = ks.iterator(); i.hasNext();) {
            String pname = (String)i.next();
            String pval = (String)ms.get(pname);
            out.println(pname + "=" + pval);
        }
        out.flush();
        out.close();
    }

    private void fixDestination(Properties props){
        String dest = props.getProperty("installation.destination");
        if (dest != null){
            // A Windows-style path such as C:\Apps\x is stored as C:/Apps/x.
            dest = dest.replace('\\', '/');
            props.setProperty("installation.destination", dest);
        }
    }

    public boolean cancelButtonPressed() {
        return parent.cancelButtonPressed();
    }

    public void setNumberOfSteps(int stepsCount) {
        // Sets the scale for later setNextStep calls and shows "0 of N", for example "0 of 3".
        configProgressBar.setMaximum(stepsCount);
        configProgressBar.setString("0 of " + stepsCount); 
    }

    public void setNextStep() {
        // Each call advances one step; at value 2 of 5 the bar moves to 3 and reads "3 of 5".
        int newValue = configProgressBar.getValue()+1;
        configProgressBar.setValue( newValue );
        configProgressBar.setString(newValue + " of " + configProgressBar.getMaximum()); 
    }

    public void setStartOfCopying() {
        // Navigation is locked again here, in the same way as in preinit.
        getParentWizard().setNextEnabled(false);
        getParentWizard().setBackEnabled(false);
        getParentWizard().setCancelEnabled(true);
        addStep("Copying files..."); 
    }

    public void setEndOfCopying() {
        
    }

    public void setStartOfRemoving() {
    }

    public void setEndOfRemoving() {
    }

    /**
     * The wizard's in-progress flag is cleared in both outcomes.
     */
    public void setEndOfInstallation(boolean result) {
        parent.setInstallationInProgress(false);
        // On success a blank line and a hint go to the log, only Next is enabled and an
        // information dialog is shown.
        if (result) {
            addStep(" ");
            addStep("Done. Click 'Next' to continue"); 
            getParentWizard().setNextEnabled(true);
            getParentWizard().setBackEnabled(false);
            getParentWizard().setCancelEnabled(false);
            showMessage("Installation done.", "Information"); 

        } else {
            // On failure only Cancel is set; Next and Back keep their previous state.
            getParentWizard().setCancelEnabled(true);
        }
    }

    // Variables declaration
    private javax.swing.JLabel configProgressLabel;
    private javax.swing.JLabel progressLabel;
    private javax.swing.JLabel stepsLabel;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JProgressBar progressBar;
    private javax.swing.JTextArea stepsList;
    private javax.swing.JScrollPane stepsScrollPane;
    private javax.swing.JProgressBar configProgressBar;
    // End of variables declaration

}
