package com.ixretia.wizard.panels;

import com.ixretia.ifwk.IfwkException;
import com.ixretia.ifwk.ifaces.Ifwk;
import com.ixretia.wizard.Wizard;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * Wizard panel for viewing and accepting license.
 */
public class LicensePanel extends AbstractPanel {
	/** Parent wizard */
	private Wizard parent;
	/** Bundle identifier to use */
	private String resourceBundle;
	/** Indicating if license is accepted */
	private boolean accepted = false;

	private ButtonGroup acceptLicenseButtonGroup;
	private JPanel acceptLicensePanel;
	private JRadioButton acceptLicenseRadioButton;
	private JRadioButton doNotAcceptLicenseRadioButton;
	private JLabel licenseLabel;
	private JScrollPane licenseScrollPane;
	private JTextArea licenseTextArea;

	/**
	 * Constructor with defined parent wizard.
	 * @param parentWizard Parent wizard
	 */
	public LicensePanel(Wizard parentWizard) {
		// Set before initComponents, which reads colors through getParentWizard().
		parent = parentWizard;
		// The bundle name must be set before initComponents, because every caption is looked up in
		// it and ResourceBundle.getBundle throws on a null name.
		setResourceBundle("com/ixretia/wizard/resources/CoreBundle");
		initComponents();
	}

	/**
	 * Constructor with defined parent wizard and bundle identifier
	 * @param parentWizard Parent wizard
	 * @param resource Bundle identifier to use
	 */
	public LicensePanel(Wizard parentWizard, String resource) {
		parent = parentWizard;
		setResourceBundle(resource);
		initComponents();
	}

	/**
	 * Builds the title label at the top, the read-only license text in the center and the two
	 * radio buttons at the bottom. Needs parent and resourceBundle already set.
	 */
	private void initComponents() {
		acceptLicenseButtonGroup = new ButtonGroup();
		licenseLabel = new JLabel();
		acceptLicensePanel = new JPanel();
		acceptLicenseRadioButton = new JRadioButton();
		doNotAcceptLicenseRadioButton = new JRadioButton();
		licenseScrollPane = new JScrollPane();
		licenseTextArea = new JTextArea();

		setLayout(new BorderLayout());
		setBackground(getParentWizard().getColor("CLR_Content.Background"));
		licenseLabel.setBackground(getBackground());
		licenseLabel.setFont(new Font("Dialog", Font.BOLD, 12));
		licenseLabel.setForeground(getParentWizard().getColor("CLR_Label.Foreground"));
		licenseLabel.setText(ResourceBundle.getBundle(resourceBundle).getString("LBL_LicensePanel"));
		licenseLabel.setBorder(new EmptyBorder(new Insets(0, 0, 6, 0)));
		add(licenseLabel, BorderLayout.NORTH);

		acceptLicensePanel.setLayout(new BoxLayout(acceptLicensePanel, BoxLayout.Y_AXIS));
		acceptLicensePanel.setBackground(getBackground());
		acceptLicensePanel.setBorder(new EmptyBorder(new Insets(12, 0, 0, 0)));
		acceptLicenseRadioButton.setBackground(acceptLicensePanel.getBackground());
		acceptLicenseRadioButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		acceptLicenseRadioButton.setForeground(getParentWizard().getColor("CLR_Label.Foreground"));
		acceptLicenseRadioButton.setText(ResourceBundle.getBundle(resourceBundle).getString("CPT_LicensePanel.AcceptLicense"));
		acceptLicenseButtonGroup.add(acceptLicenseRadioButton);
		// Each radio button keeps accepted and the wizard's Next button in step with the user's
		// choice.
		acceptLicenseRadioButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				acceptLicenseRadioButtonActionPerformed(evt);
			}
		});
		acceptLicensePanel.add(acceptLicenseRadioButton);
		doNotAcceptLicenseRadioButton.setBackground(acceptLicensePanel.getBackground());
		doNotAcceptLicenseRadioButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		doNotAcceptLicenseRadioButton.setForeground(getParentWizard().getColor("CLR_Label.Foreground"));
		// Starts on 'do not accept', which matches accepted = false, so Next stays disabled until
		// the user accepts.
		doNotAcceptLicenseRadioButton.setSelected(true);
		doNotAcceptLicenseRadioButton.setText(ResourceBundle.getBundle(resourceBundle).getString("CPT_LicensePanel.DoNotAcceptLicense"));
		acceptLicenseButtonGroup.add(doNotAcceptLicenseRadioButton);
		doNotAcceptLicenseRadioButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				doNotAcceptLicenseRadioButtonActionPerformed(evt);
			}
		});
		acceptLicensePanel.add(doNotAcceptLicenseRadioButton);
		add(acceptLicensePanel, BorderLayout.SOUTH);

		licenseTextArea.setEditable(false);
		licenseTextArea.setFont(new Font("Courier", Font.PLAIN, 12));
		// Selected text is drawn in the background color on a band of the foreground color, giving
		// an inverted highlight.
		licenseTextArea.setSelectedTextColor(licenseTextArea.getBackground());
		licenseTextArea.setSelectionColor(licenseTextArea.getForeground());
		licenseScrollPane.setViewportView(licenseTextArea);
		add(licenseScrollPane, BorderLayout.CENTER);
	}

	/**
	 * Calls on click on `do not accept` radio button
	 * @param evt Action event
	 */
	private void doNotAcceptLicenseRadioButtonActionPerformed(ActionEvent evt) {
		parent.setNextEnabled(false);
		accepted = false;
	}

	/**
	 * Calls on click on `accept` radio button
	 * @param evt Action event
	 */
	private void acceptLicenseRadioButtonActionPerformed(ActionEvent evt) {
		parent.setNextEnabled(true);
		accepted = true;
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
	 * Called on pressing `next` button to get
	 * panel ready for showing
	 */
	@Override
	public void preinit() {
		Ifwk ifwk = (Ifwk) getParentWizard().getSettingsObject();

		try {
			// On failure the stack trace is printed and the text area keeps whatever it showed
			// before.
			setLicenseText(ifwk.getLicenseText());
		} catch (IfwkException e) {
			e.printStackTrace();
		}

		// Read from the radio button so that returning to this panel keeps the earlier choice and
		// Next matches it.
		accepted = acceptLicenseRadioButton.isSelected();

		parent.setNextEnabled(accepted);
	}

	/**
	 * Enables `next` button on the parent wizard
	 */
	@Override
	public void postinit() {
		// Next is enabled here regardless of the accepted flag.
		parent.setNextEnabled(true);
	}

	/**
	 * Checks if license has been accepted or not
	 * @return <code>true</code> if accepted,
	 * <code>false</code> if not
	 */
	public boolean isAccepted() {
		return accepted;
	}

	/**
	 * Sets license text
	 * @param licenseText The license text to set
	 */
	public void setLicenseText(StringBuffer licenseText) {
		// licenseText must not be null.
		licenseTextArea.setText(licenseText.toString());
		// Moves the caret to the start so the scroll pane shows the top of the license, not its
		// end.
		licenseTextArea.setCaretPosition(0);
	}

	/**
	 * Sets bundle identifier for this panel
	 * @param path The bundle identifier
	 */
	@Override
	public void setResourceBundle(String path) {
		resourceBundle = path;
	}
}
