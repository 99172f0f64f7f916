package com.ixretia.wizard.panels;

import com.ixretia.ifwk.IfwkException;
import com.ixretia.ifwk.ifaces.IProgressPanel;
import com.ixretia.ifwk.ifaces.Ifwk;
import com.ixretia.ifwk.util.StringUtils;
import com.ixretia.wizard.Wizard;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

/**
 * Wizard panel showing progress of installation.
 */
public class ProgressPanel extends AbstractPanel implements IProgressPanel {
	/** Parent wizard */
	private Wizard parent;
	private boolean cancelButtonPressed = false;
	/** Bundle identifier to use */
	private String resourceBundle;
	private File configFile = null;
	private boolean onlySaveConfig = false;
	private Ifwk ifwk;

	private JSeparator jSeparator1;
	private JButton installationCancelButton;
	private JProgressBar progressBar;
	private JTextArea stepsList;
	private JLabel configProgressLabel;
	private JScrollPane stepsScrollPane;
	private JLabel stepsLabel;
	private JLabel progressLabel;
	private JProgressBar configProgressBar;

	/**
	 * Constructor with parent wizard specified.
	 * @param parentWizard Parent wizard
	 */
	public ProgressPanel(Wizard parentWizard) {
		parent = parentWizard;
		setResourceBundle("com/ixretia/wizard/resources/CoreBundle");
		initComponents();
		// Fetched after initComponents and kept for saveConfig.
		ifwk = (Ifwk) getParentWizard().getSettingsObject();
	}

	/**
	 * Constructor with parent wizard including
	 * selection of bundle to use
	 * @param parentWizard Parent wizard
	 * @param resource Bundle identifier
	 */
	public ProgressPanel(Wizard parentWizard, String resource) {
		parent = parentWizard;
		setResourceBundle(resource);
		initComponents();
		ifwk = (Ifwk) getParentWizard().getSettingsObject();
	}

	/**
	 * Constructor with parent wizard including information
	 * on installation stuff.
	 * @param parentWizard Parent wizard
	 * @param configFile Configuration file to use
	 * @param onlySaveConfig Indication if only configuration should
	 * be created (<code>true</code>) or installation should be run
	 * with configuration continue (<code>false</code>)
	 */
	public ProgressPanel(Wizard parentWizard, File configFile, boolean onlySaveConfig) {
		// Uses the default bundle; configFile and onlySaveConfig are set only after the components
		// exist.
		this(parentWizard);
		this.configFile = configFile;
		this.onlySaveConfig = onlySaveConfig;
	}

	private void initComponents() {
		configProgressLabel = new JLabel();
		jSeparator1 = new JSeparator();
		progressLabel = new JLabel();
		progressBar = new JProgressBar();
		configProgressBar = new JProgressBar();
		installationCancelButton = new JButton();
		stepsLabel = new JLabel();
		stepsScrollPane = new JScrollPane();
		stepsList = new JTextArea();

		// Rows by gridy: 0 config label, 1 config bar, 2 separator, 3 copy label, 4 copy bar, 5
		// steps label, 6 steps list, 7 cancel button. The order of the add calls does not matter.
		setLayout(new GridBagLayout());
		setBackground(getParentWizard().getColor("CLR_Content.Background"));
		configProgressLabel.setForeground(new Color(102, 102, 163));
		configProgressLabel.setText(ResourceBundle.getBundle(resourceBundle).getString("LBL_ProgressPanel.ConfigurationProgress"));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 6, 0, 6);
		add(configProgressLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(11, 6, 0, 6);
		add(jSeparator1, gridBagConstraints);

		progressLabel.setForeground(new Color(102, 102, 163));
		progressLabel.setText(ResourceBundle.getBundle(resourceBundle).getString("LBL_ProgressPanel.CopyingProgress"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(11, 6, 0, 6);
		add(progressLabel, gridBagConstraints);

		progressBar.setBackground(getBackground());
		progressBar.setStringPainted(true);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 6, 0, 6);
		add(progressBar, gridBagConstraints);

		configProgressBar.setBackground(getBackground());
		// A placeholder maximum until setNumberOfSteps replaces it.
		configProgressBar.setMaximum(5);
		// Sized like progressBar so the two bars line up.
		configProgressBar.setMinimumSize(progressBar.getMinimumSize());
		configProgressBar.setPreferredSize(progressBar.getPreferredSize());
		// An empty string keeps a painted bar from showing its default percentage before
		// setNumberOfSteps sets "0 of N".
		configProgressBar.setString("");
		configProgressBar.setStringPainted(true);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(5, 6, 0, 6);
		add(configProgressBar, gridBagConstraints);

		installationCancelButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		installationCancelButton.setText(ResourceBundle.getBundle(resourceBundle).getString("CPT_ProgressPanel.Cancel"));
		installationCancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				installationCancelButtonActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.insets = new Insets(11, 0, 0, 0);
		add(installationCancelButton, gridBagConstraints);

		stepsLabel.setForeground(new Color(102, 102, 163));
		stepsLabel.setText(ResourceBundle.getBundle(resourceBundle).getString("LBL_ProgressPanel.Steps"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(11, 6, 0, 6);
		add(stepsLabel, gridBagConstraints);

		stepsScrollPane.setAutoscrolls(true);
		stepsList.setEditable(false);
		stepsScrollPane.setViewportView(stepsList);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		// The only row with vertical weight, so the steps list takes all extra height.
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.insets = new Insets(5, 6, 0, 6);
		add(stepsScrollPane, gridBagConstraints);
	}

	/**
	 * Calls on click on `cancel` button
	 * @param evt Action event
	 */
	private void installationCancelButtonActionPerformed(ActionEvent evt) {
		confirmCancel();
	}

	/**
	 * Gets parent wizard.
	 * @return Parent wizard
	 */
	@Override
	public Wizard getParentWizard() {
		return parent;
	}

	/**
	 * Sets progress to defined number
	 * @param progress The amount of progress done
	 */
	@Override
	public void setProgress(int progress) {
		progressBar.setValue(progress);
	}

	/**
	 * Adds a progression info.
	 * @param step The message describing progress
	 */
	@Override
	public void addStep(String step) {
		stepsList.append(step + "\n");
		// Keeps the caret on the last character so the list scrolls to the newest step. The text
		// holds at least "\n" after append, so the position is never negative.
		stepsList.setCaretPosition(stepsList.getText().length() - 1);
	}

	/**
	 * Called on pressing `next` button to get
	 * panel ready for showing
	 */
	@Override
	public void preinit() {
		// Same settings object as the ifwk field.
		Ifwk ifwk = (Ifwk) getParentWizard().getSettingsObject();

		// Navigation is locked before installation starts.
		getParentWizard().setNextEnabled(false);
		getParentWizard().setBackEnabled(false);
		getParentWizard().setCancelEnabled(false);

		// The configuration is written before installing. When onlySaveConfig is set, the process
		// exits with status 0 and neither install nor upgrade runs.
		if (configFile != null) {
			saveConfig();

			if (onlySaveConfig) {
				System.out.println("The configuration was saved in " + configFile.getName() + " .");
				System.exit(0);
			}
		}

		try {
			// Upgrades only when the property is exactly "true". Any other value, or a missing
			// one, means a fresh install.
			if ("true".equals(ifwk.getProperty("install.upgrade")))
				ifwk.upgrade();
			else
				ifwk.install();
		} catch(IfwkException e) {
			e.printStackTrace();
			showErrorMessage(e.getMessage(), "Error");
			setEndOfInstallation(false);
		}
	}

	/**
	 * Saves configuration to defined configuration file
	 */
	private void saveConfig() {
		// Any failure to open or write the file ends the process with status 1.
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
		// Backslashes in the destination become forward slashes before storing, e.g. C:\app\dir
		// becomes C:/app/dir.
		fixDestination(props);
		try {
			// A null comment writes no header line other than the timestamp that Properties.store
			// always adds.
			props.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(1);
		}
		out.flush();
		out.close();
	}

	/**
	 * Fixes destination not to contain
	 * `\` but `/` instead.
	 * @param props Properties including
	 * the destination
	 */
	private void fixDestination(Properties props) {
		String dest = props.getProperty("installation.destination");
		if (dest != null)  {
			dest = StringUtils.replace(dest, "\\", "/");
			props.setProperty("installation.destination", dest);
		}
	}

	/**
	 * Tells if user pressed `cancel` button
	 * @return <code>true</code> if pressed,
	 * <code>false</code> if not
	 */
	@Override
	public boolean cancelButtonPressed() {
		return cancelButtonPressed;
	}

	/**
	 * Shows cancel dialog on `cancel` button
	 */
	private void confirmCancel() {
		// cancelButtonPressed() reports true while the confirmation dialog is open.
		cancelButtonPressed = true;

		int response = JOptionPane.showConfirmDialog(
			this,
			ResourceBundle.getBundle(resourceBundle).getString("MSG_ProgressPanel.CancelDialog"),
			ResourceBundle.getBundle(resourceBundle).getString("TTL_ProgressPanel.CancelDialog"),
			JOptionPane.YES_NO_OPTION
		);

		if (response == JOptionPane.YES_OPTION) {
			// Yes ends the process at once with status 1.
			System.exit(1);
		} else {
			// No clears the flag and asks the framework to resume the interrupted installation.
			cancelButtonPressed = false;
			Ifwk ifwk = (Ifwk) getParentWizard().getSettingsObject();
			ifwk.continueInterruptedInstallation();
		}
	}

	/**
	 * Sets number of steps to progress bar
	 * @param stepsCount The number of steps
	 */
	@Override
	public void setNumberOfSteps(int stepsCount) {
		configProgressBar.setMaximum(stepsCount);
		// The counter restarts its text at "0 of N". The bar's current value is left unchanged.
		configProgressBar.setString("0 of " + stepsCount);
	}

	/**
	 * Advances to next step in progress bar
	 */
	@Override
	public void setNextStep() {
		// Advances by one and shows it against the maximum, e.g. value 2 with maximum 5 becomes "3
		// of 5".
		int newValue = configProgressBar.getValue() + 1;
		configProgressBar.setValue(newValue);
		configProgressBar.setString(newValue + " of " + configProgressBar.getMaximum());
	}

	/**
	 * Enables or disables cancel installation button
	 * @param enabled <code>true</code> if installation
	 * button should be enabled, <code>false</code> if
	 * not
	 */
	public void setCancelInstallationButtonEnabled(boolean enabled) {
		installationCancelButton.setEnabled(enabled);
	}

	/**
	 * Sets beginning of copying
	 */
	@Override
	public void setStartOfCopying() {
		// Repeats the lock from preinit so the wizard buttons stay disabled while files are
		// copied.
		getParentWizard().setNextEnabled(false);
		getParentWizard().setBackEnabled(false);
		getParentWizard().setCancelEnabled(false);
		addStep("Copying files...");
	}

	/**
	 * Sets end of copying
	 */
	@Override
	public void setEndOfCopying() {
	}

	@Override
	public void setStartOfRemoving() {
	}

	@Override
	public void setEndOfRemoving() {
	}

	/**
	 * Sets end of installation
	 * @param result Result of installation -
	 * <code>true</code> or <code>false</code>
	 */
	@Override
	public void setEndOfInstallation(boolean result) {
		// On success only Next is enabled, and this panel's own cancel button is turned off.
		if (result) {
			addStep(" ");
			addStep("Done. Click 'Next' to continue");

			getParentWizard().setNextEnabled(true);
			getParentWizard().setBackEnabled(false);
			getParentWizard().setCancelEnabled(false);

			setCancelInstallationButtonEnabled(false);
		} else {

			// On failure only the wizard's Cancel is enabled and Next stays disabled.
			getParentWizard().setCancelEnabled(true);
		}
	}

	/**
	 * Sets bundle identifier to use
	 * @param path Bundle identifier
	 */
	@Override
	public void setResourceBundle(String path) {
		resourceBundle = path;
	}
}
