/*
 * Builds a wizard panel where the user picks default web-service options (SOAP 1.1, SOAP 1.2 or
 * both, a binding and encoding style, an attachment type and schema validation) and writes them as
 * properties into the wizard's Ifwk settings object. initComponents lays out the controls and
 * attaches three ActionListener inner classes. When InstallationTypePanel.isWS_I is set, those
 * listeners ask for confirmation through wsiConfirmation before accepting certain choices, and on
 * refusal they restore the last accepted choice held in selectionType, previousSelected or
 * previousSelectedAttachments. preinit sets documentationDir before documentationLink, because the
 * link is built from the directory, and the help link's click handler opens a file under that
 * link. next rejects an empty protocol choice, and postinit turns the final control states into
 * property strings.
 */
package com.ixretia.installer.panels;

import com.ixretia.ifwk.IfwkException;
import com.ixretia.ifwk.ifaces.Ifwk;
import com.ixretia.wizard.Wizard;
import com.ixretia.wizard.panels.AbstractPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.MatteBorder;

/**
 * Default options panel. There is possibility to choose XML protocol, Binding Encoding Style,
 * Attachments Type and XML Schema Validation.
 *
 * @see AbstractPanel
 */
public class DefaultOptionsPanel extends AbstractPanel {

    /**
     * Wizard that owns this panel; it supplies the background colour, the Ifwk settings object and
     * the iterator used by next().
     */
    private Wizard parent;
    /**
     * Normal link colour; HOVER_LINK_COLOR replaces it while the pointer is over the link and is
     * also the link's selected-text colour.
     */
    private static final Color LINK_COLOR = Color.blue;
    private static final Color HOVER_LINK_COLOR = Color.red;
    /**
     * File name appended to documentationLink when the help link is clicked.
     */
    private static final String INSTALLER_DOC_FILE = "installation_wizard.html";
    /**
     * Set by setDocumentationLink from documentationDir and the Ifwk documentation path; it
     * becomes null if Ifwk throws.
     */
    private String documentationLink;
    /**
     * Temporary-directory path ending in "instdoc", set by setDocumentationDir.
     */
    private String documentationDir;
    /**
     * One handler instance is shared by every button of its group, so each handler tells buttons
     * apart through the event source.
     */
    private EncodingRadioButtonHandler handler = new EncodingRadioButtonHandler();
    private AttachmentRadioButtonHandler attHandler = new AttachmentRadioButtonHandler();
    private XMLProtocolCheckBoxHandler xmlHandler = new XMLProtocolCheckBoxHandler();
    /**
     * Only wsiConfirmation uses this field; initComponents looks up the same bundle path
     * separately for each label.
     */
    private ResourceBundle bundle = ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle");
    /**
     * Codes for the four possible states of the two protocol checkboxes; only codes 1 and 2, the
     * states that include SOAP 1.2, trigger the WS-I confirmation.
     */
    private static final int SOAP_11 = 0;
    private static final int SOAP_11_SOAP_12 = 1;
    private static final int SOAP_12 = 2;
    private static final int NO_XML = 3;

    /**
     * Last accepted protocol code, which decide() restores when the user refuses a WS-I
     * confirmation.
     */
    private int selectionType = SOAP_11;
    /**
     * Last accepted binding-style button, reselected when a WS-I confirmation is refused; it
     * starts as the wrapped-literal button.
     */
    private JRadioButton previousSelected;
    /**
     * Last accepted attachment button, reselected on refusal; it starts as the MIME button.
     */
    private JRadioButton previousSelectedAttachments;

    private JLabel attachmentsStyleLabel;
    private ButtonGroup attachmentsTypeGroup;
    private ButtonGroup bindingStyleGroup;
    private JPanel contentPanel;
    private JTextArea defaultOptionsLabel;
    private JRadioButton dimeRadioButton;
    private JRadioButton documentLiteralRadioButton;
    private JTextArea documentLiteralDescriptionArea;
    private JLabel jLabel2;
    private JScrollPane jScrollPane1;
    private JRadioButton mimeRadioButton;
    private JRadioButton rpcEncodedRadioButton;
    private JRadioButton rpcLiteralRadioButton;
    private JCheckBox soap11checkBox;
    private JCheckBox soap12checkBox;
    private JLabel soapBindingStyleLabel;
    private JCheckBox validationClientCheckBox;
    private JCheckBox validationServerCheckBox;
    private JRadioButton wrappedLiteralRadioButton;
    private ButtonGroup xmlProtocolGroup;
    private JLabel xmlProtocolLabel;
    private JTextArea literalHelpLinkTextArea;

    /**
     * Creates new DefaultOptionsPanel
     *
     * @param parentWizard parent Wizard frame
     */
    public DefaultOptionsPanel(final Wizard parentWizard) {
        // Must be assigned before initComponents runs, because initComponents reads the background
        // colour through getParentWizard().
        this.parent = parentWizard;
        initComponents();
    }

    /**
     * Creates every control, sets the defaults (SOAP 1.1, wrapped literal, MIME, no validation),
     * attaches the listeners and lays everything out as a bold heading in NORTH above a scrollable
     * GridBag panel in CENTER.
     */
    private void initComponents() {
        xmlProtocolGroup = new ButtonGroup();
        bindingStyleGroup = new ButtonGroup();
        attachmentsTypeGroup = new ButtonGroup();
        defaultOptionsLabel = new JTextArea();
        jScrollPane1 = new JScrollPane();
        contentPanel = new JPanel();
        xmlProtocolLabel = new JLabel();
        soapBindingStyleLabel = new JLabel();
        attachmentsStyleLabel = new JLabel();
        wrappedLiteralRadioButton = new JRadioButton();
        documentLiteralRadioButton = new JRadioButton();
        documentLiteralDescriptionArea = new JTextArea();
        rpcLiteralRadioButton = new JRadioButton();

        mimeRadioButton = new JRadioButton();
        dimeRadioButton = new JRadioButton();
        jLabel2 = new JLabel();
        validationServerCheckBox = new JCheckBox();
        validationClientCheckBox = new JCheckBox();
        rpcEncodedRadioButton = new JRadioButton();
        literalHelpLinkTextArea = new JTextArea();
        // Matches soap11checkBox being preselected further down, so the first refused confirmation
        // restores SOAP 1.1 alone.
        selectionType = SOAP_11;
        soap11checkBox = new JCheckBox();
        soap12checkBox = new JCheckBox();
        // Listeners go on before the defaults are applied, which is harmless because setSelected
        // on a toggle button does not fire ActionEvents, so the defaults bypass the WS-I checks.
        soap11checkBox.addActionListener(xmlHandler);
        soap12checkBox.addActionListener(xmlHandler);
        // The initial selection and previousSelected must name the same button, otherwise refusing
        // the first change would restore a different button.
        wrappedLiteralRadioButton.setSelected(true);
        previousSelected = wrappedLiteralRadioButton;
        wrappedLiteralRadioButton.addActionListener(handler);
        documentLiteralRadioButton.addActionListener(handler);
        rpcLiteralRadioButton.addActionListener(handler);
        rpcEncodedRadioButton.addActionListener(handler);
        // Same pairing for the attachment group: MIME is both selected and recorded as the last
        // accepted choice.
        mimeRadioButton.setSelected(true);
        previousSelectedAttachments = mimeRadioButton;
        mimeRadioButton.addActionListener(attHandler);
        dimeRadioButton.addActionListener(attHandler);

        setLayout(new BorderLayout());

        // Every other component copies this background, so the panel follows the wizard's content
        // colour key.
        setBackground(getParentWizard().getColor("CLR_Content.Background"));
        defaultOptionsLabel.setBackground(getBackground());
        defaultOptionsLabel.setEditable(false);
        defaultOptionsLabel.setFont(new Font("Dialog", Font.BOLD, 12));
        defaultOptionsLabel.setForeground(new Color(0, 0, 0));
        defaultOptionsLabel.setLineWrap(true);
        defaultOptionsLabel.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("LBL_DefaultOptionsPanel"));
        defaultOptionsLabel.setWrapStyleWord(true);
        // Setting the selection colours to the text and background colours hides any highlight, so
        // the non-editable text area reads like a plain wrapped label.
        defaultOptionsLabel.setSelectedTextColor(defaultOptionsLabel.getForeground());
        defaultOptionsLabel.setSelectionColor(defaultOptionsLabel.getBackground());
        add(defaultOptionsLabel, BorderLayout.NORTH);
        jScrollPane1.setBorder(null);
        // Column 0 holds the section labels and column 1 the controls, in rows 0 to 9: protocol
        // rows 0 to 1, binding rows 2 to 5, attachments rows 6 to 7 and validation rows 8 to 9.
        contentPanel.setLayout(new GridBagLayout());

        contentPanel.setBackground(getBackground());
        xmlProtocolLabel.setBackground(getBackground());
        xmlProtocolLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        xmlProtocolLabel.setForeground(new Color(0, 0, 0));
        xmlProtocolLabel.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("LBL_DefaultOptionsPanel.XMLProtocolLabel"));
        // Fresh constraints keep gridx and gridy at their RELATIVE defaults, which put this first
        // component at column 0, row 0.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(11, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        contentPanel.add(xmlProtocolLabel, gridBagConstraints);

        soap11checkBox.setBackground(contentPanel.getBackground());
        soap11checkBox.setFont(new Font("Dialog", Font.PLAIN, 12));
        soap11checkBox.setSelected(true);
        soap11checkBox.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("CPT_DefaultOptionsPanel.XMLProtocol.SOAP11Button"));


        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        // REMAINDER makes the checkbox the last cell in its row, and HORIZONTAL fill stretches it
        // across the remaining width.
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(11, 12, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        contentPanel.add(soap11checkBox, gridBagConstraints);


        soap12checkBox.setBackground(contentPanel.getBackground());
        soap12checkBox.setFont(new Font("Dialog", Font.PLAIN, 12));
        soap12checkBox.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("CPT_DefaultOptionsPanel.XMLProtocol.SOAP12Button"));


        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 12, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        contentPanel.add(soap12checkBox, gridBagConstraints);


        soapBindingStyleLabel.setBackground(getBackground());
        soapBindingStyleLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        soapBindingStyleLabel.setForeground(new Color(0, 0, 0));
        soapBindingStyleLabel.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("LBL_DefaultOptionsPanel.BindingEncodingStyleLabel"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(11, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        contentPanel.add(soapBindingStyleLabel, gridBagConstraints);

        wrappedLiteralRadioButton.setBackground(contentPanel.getBackground());
        wrappedLiteralRadioButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        wrappedLiteralRadioButton.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("CPT_DefaultOptionsPanel.BindingEncodingStyle.WrappedLiteralButton"));
        bindingStyleGroup.add(wrappedLiteralRadioButton);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(11, 12, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        contentPanel.add(wrappedLiteralRadioButton, gridBagConstraints);

        // Styled as a hyperlink: link-coloured text, a one-pixel bottom MatteBorder as the
        // underline and a hand cursor, with the enter and exit handlers swapping the colours.
        literalHelpLinkTextArea.setBackground(getBackground());
        literalHelpLinkTextArea.setEditable(false);
        literalHelpLinkTextArea.setForeground(LINK_COLOR);
        literalHelpLinkTextArea.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("LBL_InstallationTypePanel.HelpLink"));
        literalHelpLinkTextArea.setBorder(new MatteBorder(new Insets(0, 0, 1, 0), Color.blue));
        literalHelpLinkTextArea.setSelectedTextColor(HOVER_LINK_COLOR);
        literalHelpLinkTextArea.setCursor(new Cursor(Cursor.HAND_CURSOR));


        // The adapter only forwards click, exit and enter events to the private methods below.
        literalHelpLinkTextArea.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                literalHelpLinkTextAreaMouseClicked(evt);
            }

            public void mouseExited(MouseEvent evt) {
                literalHelpLinkTextAreaMouseExited(evt);
            }

            public void mouseEntered(MouseEvent evt) {
                literalHelpLinkTextAreaMouseEntered(evt);
            }
        });

        // Shares cell (1,2) with the wrapped-literal button; the left inset of 135 pixels shifts
        // the link to the right of the button's text instead of on top of it.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(11, 135, 0, 0);
        contentPanel.add(literalHelpLinkTextArea, gridBagConstraints);


        documentLiteralRadioButton.setBackground(contentPanel.getBackground());
        documentLiteralRadioButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        documentLiteralRadioButton.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("CPT_DefaultOptionsPanel.BindingEncodingStyle.DocumentLiteralButton"));
        bindingStyleGroup.add(documentLiteralRadioButton);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.insets = new Insets(0, 12, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        contentPanel.add(documentLiteralRadioButton, gridBagConstraints);
        documentLiteralDescriptionArea.setBackground(contentPanel.getBackground());
        documentLiteralDescriptionArea.setEditable(false);
        documentLiteralDescriptionArea.setFont(new Font("Dialog", Font.PLAIN, 12));
        documentLiteralDescriptionArea.setForeground(new Color(0, 0, 0));
        documentLiteralDescriptionArea.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("LBL_DefaultOptionsPanel.DocumentLiteralDescription"));
        documentLiteralDescriptionArea.setSelectedTextColor(documentLiteralDescriptionArea.getForeground());
        documentLiteralDescriptionArea.setSelectionColor(documentLiteralDescriptionArea.getBackground());
        // The description shares cell (1,3) with the document-literal button and uses a 140-pixel
        // left inset to sit beside it.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 140, 0, 0);
        contentPanel.add(documentLiteralDescriptionArea, gridBagConstraints);

        rpcLiteralRadioButton.setBackground(contentPanel.getBackground());
        rpcLiteralRadioButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        rpcLiteralRadioButton.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("CPT_DefaultOptionsPanel.BindingEncodingStyle.RpcLiteralButton"));
        bindingStyleGroup.add(rpcLiteralRadioButton);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 12, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        contentPanel.add(rpcLiteralRadioButton, gridBagConstraints);

        rpcEncodedRadioButton.setBackground(contentPanel.getBackground());
        rpcEncodedRadioButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        rpcEncodedRadioButton.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("CPT_DefaultOptionsPanel.BindingEncodingStyle.RpcEncodedButton"));
        bindingStyleGroup.add(rpcEncodedRadioButton);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 12, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        contentPanel.add(rpcEncodedRadioButton, gridBagConstraints);

        attachmentsStyleLabel.setBackground(getBackground());
        attachmentsStyleLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        attachmentsStyleLabel.setForeground(new Color(0, 0, 0));
        attachmentsStyleLabel.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("LBL_DefaultOptionsPanel.AttachmentsStyleLabel"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.insets = new Insets(11, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        contentPanel.add(attachmentsStyleLabel, gridBagConstraints);
        mimeRadioButton.setBackground(contentPanel.getBackground());
        mimeRadioButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        mimeRadioButton.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("CPT_DefaultOptionsPanel.AttachmentsType.MIMEButton"));
        attachmentsTypeGroup.add(mimeRadioButton);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(11, 12, 0, 0);
        contentPanel.add(mimeRadioButton, gridBagConstraints);

        dimeRadioButton.setBackground(contentPanel.getBackground());
        dimeRadioButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        dimeRadioButton.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("CPT_DefaultOptionsPanel.AttachmentsType.DIMEButton"));
        // Explicitly unselected; within attachmentsTypeGroup MIME remains the selected member.
        dimeRadioButton.setSelected(false);
        attachmentsTypeGroup.add(dimeRadioButton);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 12, 0, 0);
        contentPanel.add(dimeRadioButton, gridBagConstraints);

        jLabel2.setBackground(getBackground());
        jLabel2.setFont(new Font("Dialog", Font.PLAIN, 12));
        jLabel2.setForeground(new Color(0, 0, 0));
        jLabel2.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("LBL_DefaultOptionsPanel.XMLSchemaValidationLabel"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.insets = new Insets(11, 0, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        contentPanel.add(jLabel2, gridBagConstraints);

        validationServerCheckBox.setBackground(contentPanel.getBackground());
        validationServerCheckBox.setFont(new Font("Dialog", Font.PLAIN, 12));
        validationServerCheckBox.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("CPT_DefalutOptionsPanel.XMLSchemaValidation.serverCheckbox"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(11, 12, 0, 0);
        contentPanel.add(validationServerCheckBox, gridBagConstraints);

        validationClientCheckBox.setBackground(contentPanel.getBackground());
        validationClientCheckBox.setFont(new Font("Dialog", Font.PLAIN, 12));
        validationClientCheckBox.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("CPT_DefalutOptionsPanel.XMLSchemaValidation.clientCheckbox"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 12, 0, 0);
        contentPanel.add(validationClientCheckBox, gridBagConstraints);

        // Only the option grid scrolls; the heading added to NORTH stays fixed above it.
        jScrollPane1.setViewportView(contentPanel);

        add(jScrollPane1, BorderLayout.CENTER);

    }

    private void literalHelpLinkTextAreaMouseExited(MouseEvent evt) {
        linkExited(literalHelpLinkTextArea);
    }

    private void literalHelpLinkTextAreaMouseEntered(MouseEvent evt) {
        linkEntered(literalHelpLinkTextArea);
    }

    /**
     * The click ignores the event details and always opens INSTALLER_DOC_FILE.
     */
    private void literalHelpLinkTextAreaMouseClicked(MouseEvent evt) {
        openDocumentation(INSTALLER_DOC_FILE);
    }

    /**
     * A disabled link keeps its colours; an enabled one gets the hover colour for both its text
     * and its one-pixel underline border.
     */
    private void linkEntered(JTextArea area) {
        if (area.isEnabled()) {
            area.setForeground(HOVER_LINK_COLOR);
            area.setBorder(new MatteBorder(0, 0, 1, 0, HOVER_LINK_COLOR));
        }
    }

    /**
     * Restores the normal link colour for text and underline, again only while the area is
     * enabled.
     */
    private void linkExited(JTextArea area) {
        if (area.isEnabled()) {
            area.setForeground(LINK_COLOR);
            area.setBorder(new MatteBorder(0, 0, 1, 0, LINK_COLOR));
        }
    }

    /**
     * Prepares the documentation directory and link.
     */
    public void preinit() {

        Ifwk ifwk = (Ifwk) getParentWizard().getSettingsObject();
        // Order matters: setDocumentationLink concatenates documentationDir, so calling it first
        // would build the link from a null directory.
        setDocumentationDir();
        setDocumentationLink();

    }

    /**
     * When both protocol boxes are unchecked, it shows an error, moves the wizard iterator's
     * current index back by one item and returns.
     */
    public void next() {
        if ((!soap11checkBox.isSelected()) && (!soap12checkBox.isSelected())) {
            showErrorMessage("You must select at least one XML protocol", "Error");
            getParentWizard().getWizardIterator().setCurrentItemIndex(getParentWizard().getWizardIterator().getCurrentItemIndex() - 1);
            return;
        }

    }


    /**
     * Builds a two-line prompt from two bundle strings around the quoted option name, followed by
     * a fixed English question, and shows it as a YES/NO warning with no owner component. Callers
     * treat only NO_OPTION as refusal, so closing the dialog accepts the choice.
     */
    private int wsiConfirmation(String message) {
        return JOptionPane.showConfirmDialog(null, bundle.getString("QUE_DefaultOptionsPanel.WSICompliance.message1") +
                "\n" + "'" + message + "'" + "  " + bundle.getString("QUE_DefaultOptionsPanel.WSICompliance.message2") + "\n" +
                "Do you really want to keep the " + message + " support,\n" +
                "while preserving WS-I compliance validation?", "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

    }

    /**
     * Translates the state of both protocol checkboxes after a click into a selection code, asks
     * for WS-I confirmation when that code includes SOAP 1.2, and then applies either the new code
     * or the previous one through decide().
     */
    private class XMLProtocolCheckBoxHandler implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            JCheckBox checkbox = (JCheckBox) e.getSource();
            boolean soap11 = false;
            boolean soap12 = false;

            soap11 = soap11checkBox.isSelected();
            soap12 = soap12checkBox.isSelected();

            // The message stays empty for codes that never reach wsiConfirmation; for the other
            // codes it is the SOAP 1.2 checkbox caption.
            String message = new String();

            int selection = 0;

            // Example: with SOAP 1.1 checked, checking SOAP 1.2 gives soap11 and soap12 both true,
            // so the code is SOAP_11_SOAP_12 (1) and the message is the SOAP 1.2 caption; under
            // WS-I, answering No calls decide(0), which unchecks SOAP 1.2 again.
            if ((soap11) && (!soap12)) {
                selection = SOAP_11;
            } else if ((soap11) && (soap12)) {
                selection = SOAP_11_SOAP_12;
                message = soap12checkBox.getText();
            } else if ((!soap11) && (soap12)) {
                selection = SOAP_12;
                message = soap12checkBox.getText();
            } else if ((!soap11) && (!soap11)) {
                selection = NO_XML;
            }

            if (InstallationTypePanel.isWS_I) {
                // The bounds 0 < selection < 3 pick out exactly SOAP_11_SOAP_12 and SOAP_12.
                if ((0 < selection) && (3 > selection)) {
                    int ret = wsiConfirmation(message);
                    if (JOptionPane.NO_OPTION == ret) {
                        decide(selectionType);
                    } else {
                        selectionType = selection;
                        decide(selectionType);
                    }
                } else {
                    // SOAP_11 and NO_XML are accepted without asking, so unchecking both boxes is
                    // allowed here and is only rejected later by next().
                    selectionType = selection;
                    decide(selectionType);
                }
            } else {
                selectionType = selection;
                decide(selectionType);
            }
        }

        /**
         * Sets both checkboxes from a code rather than trusting the clicked state, which is how a
         * refused change gets undone; an unknown code falls back to SOAP 1.1 only.
         */
        void decide(int type) {
            switch (type) {
                case SOAP_11:
                    select(true, false);
                    break;

                case SOAP_11_SOAP_12:
                    select(true, true);
                    break;

                case SOAP_12:
                    select(false, true);
                    break;

                case NO_XML:
                    select(false, false);
                    break;

                default:
                    select(true, false);
                    break;
            }

        }

        /**
         * Programmatic setSelected fires no ActionEvent, so updating the boxes here does not call
         * actionPerformed again.
         */
        void select(boolean soap11, boolean soap12) {
            soap11checkBox.setSelected(soap11);
            soap12checkBox.setSelected(soap12);
        }
    }


    /**
     * Under WS-I, choosing document-literal or rpc-encoded needs confirmation, while
     * wrapped-literal and rpc-literal are accepted directly; without WS-I every choice is
     * accepted.
     */
    private class EncodingRadioButtonHandler implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            JRadioButton button = (JRadioButton) e.getSource();

            if (InstallationTypePanel.isWS_I) {
                if (!(button.equals(wrappedLiteralRadioButton)) && !(button.equals(rpcLiteralRadioButton))) {
                    int ret = wsiConfirmation(button.getText());
                    if (JOptionPane.NO_OPTION == ret) {
                        // Reselecting previousSelected on the next line is what moves the button
                        // group's single selection back to the last accepted binding style.
                        button.setSelected(false);
                        previousSelected.setSelected(true);
                    } else {
                        previousSelected = button;
                    }
                } else {
                    previousSelected = button;
                }
            } else {
                previousSelected = button;
            }
        }
    }

    /**
     * Under WS-I, only a choice other than MIME (that is, DIME) asks for confirmation; refusing it
     * puts the selection back on previousSelectedAttachments.
     */
    private class AttachmentRadioButtonHandler implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            JRadioButton button = (JRadioButton) e.getSource();

            if (InstallationTypePanel.isWS_I) {
                if (!(button.equals(mimeRadioButton))) {
                    int ret = wsiConfirmation(button.getText());
                    if (JOptionPane.NO_OPTION == ret) {
                        button.setSelected(false);
                        previousSelectedAttachments.setSelected(true);
                    } else {
                        previousSelectedAttachments = button;
                    }
                } else {
                    previousSelectedAttachments = button;
                }
            } else {
                previousSelectedAttachments = button;
            }
        }
    }

    /**
     * Stores the selected options into the corresponding Ifwk object.
     */
    public void postinit() {
        // Reads the final state of every control and writes the values as string properties on the
        // wizard's Ifwk settings object.
        Ifwk ifwk = (Ifwk) getParentWizard().getSettingsObject();

        // Both boxes give the space-separated "soap11 soap12"; the final branch gives "soap12"
        // both when only SOAP 1.2 is checked and when neither box is.
        String defaultXMLProtocol;
        if (soap11checkBox.isSelected() && soap12checkBox.isSelected()) {
            defaultXMLProtocol = "soap11 soap12";
        } else if (soap11checkBox.isSelected()) {
            defaultXMLProtocol = "soap11";
        } else {
            defaultXMLProtocol = "soap12";
        }

        // Each binding button maps to a binding and encoding pair; the fallback pair rpc/encoded
        // covers the rpc-encoded button and also the case where no button in the group is
        // selected.
        String defaultBindingStyle;
        String defaultEncodingStyle;
        if (documentLiteralRadioButton.isSelected()) {
            defaultBindingStyle = "document";
            defaultEncodingStyle = "literal";
        } else if (wrappedLiteralRadioButton.isSelected()) {
            defaultBindingStyle = "wrapped";
            defaultEncodingStyle = "literal";
        } else if (rpcLiteralRadioButton.isSelected()) {
            defaultBindingStyle = "rpc";
            defaultEncodingStyle = "literal";
        } else {
            defaultBindingStyle = "rpc";
            defaultEncodingStyle = "encoded";
        }

        String defaultAttachmentType;
        // Any state other than MIME selected is recorded as "dime".
        if (mimeRadioButton.isSelected()) {
            defaultAttachmentType = "mime";
        }
        else {
            defaultAttachmentType = "dime";
        }

        // Example: checking only the server box gives "server", checking both gives
        // "server_client", and checking neither gives the empty string, which means validation is
        // off.
        String defaultValidationConfiguration;
        if (!validationClientCheckBox.isSelected() && !validationServerCheckBox.isSelected()) {
            defaultValidationConfiguration = "";
        }
        else if (validationClientCheckBox.isSelected() && validationServerCheckBox.isSelected()) {
            defaultValidationConfiguration = "server_client";
        }
        else if (validationServerCheckBox.isSelected()) {
            defaultValidationConfiguration = "server";
        }
        else if (validationClientCheckBox.isSelected()) {
            defaultValidationConfiguration = "client";
        }
        else {
            defaultValidationConfiguration = "";
        }

        try {
            ifwk.setProperty("defaultXMLProtocol", defaultXMLProtocol);
            ifwk.setProperty("defaultBindingStyle", defaultBindingStyle);
            ifwk.setProperty("defaultEncodingStyle", defaultEncodingStyle);
            ifwk.setProperty("defaultAttachmentType", defaultAttachmentType);

            // When validation is chosen, both validator.client and validator.server are set to
            // "true" whichever boxes were checked, and the disable flag is removed; the empty
            // configuration sets the disable flag, turns both validators off and removes the two
            // configuration properties.
            if (!defaultValidationConfiguration.equals("")) {
                ifwk.setProperty("change.validation.conf","true");
                ifwk.setProperty("validation.configuration",defaultValidationConfiguration);
                ifwk.setProperty("validator.client","true");
                ifwk.setProperty("validator.server","true");
                ifwk.clearProperty("validator.disable");
            } else {
                ifwk.setProperty("validator.disable","true");
                ifwk.setProperty("validator.client","false");
                ifwk.setProperty("validator.server","false");
                ifwk.clearProperty("validation.configuration");
                ifwk.clearProperty("change.validation.conf");
            }

        } catch (IfwkException e) {
            // An IfwkException only prints a stack trace, and the properties after the failing
            // setProperty call are not written.
            e.printStackTrace();
        }
    }

    /**
     * get parent Wizard frame
     */
    public Wizard getParentWizard() {
        return parent;
    }


    /**
     * Nothing for this tab.
     *
     * @param path path of resources.
     */
    public void setResourceBundle(String path) {
        // nothing is needed
    }

    /**
     * Resolves the documentation file under documentationLink, then either shows a
     * DocCopyProgressDialog with that path and documentationDir or opens the file directly with a
     * platform browser.
     */
    private void openDocumentation(String docfile) {
        // Example: with documentationLink "/tmp/instdoc/<docpath>/ssj" this gives
        // "/tmp/instdoc/<docpath>/ssj/installation_wizard.html".
        String fileToOpen = getDocumentationLink() + File.separator + docfile;
        if (showDocDialog) {
            DocCopyProgressDialog dialog = new DocCopyProgressDialog(null, false, this, fileToOpen, documentationDir);
            dialog.show();
        } else {

            final String WIN_PATH = "rundll32";
            final String WIN_FLAG = "url.dll,FileProtocolHandler";

            // The checks are case-sensitive substring tests: an os.name containing "Windows" or
            // "dos" counts as Windows, and anything else takes the Unix browser path.
            String osName = System.getProperty("os.name");
            boolean isWin = false;
            if (osName.indexOf("Windows") != -1) {
                isWin = true;
            }
            if (osName.indexOf("dos") != -1) {
                isWin = true;
            }

            if (isWin) {
                try {
                    // The command string is only printed to standard output; exec gets an argument
                    // array, so a path containing spaces reaches rundll32 as a single argument.
                    String command = new String(WIN_PATH + " " + WIN_FLAG + " " + fileToOpen);
                    System.out.println(command);
                    // rundll32 with url.dll,FileProtocolHandler passes the file to the handler
                    // that Windows has registered for it.
                    Runtime.getRuntime().exec(new String[] {WIN_PATH, WIN_FLAG, fileToOpen});
                } catch (Exception x) {
                    // couldn't exec browser
                }
            } else {
                // Browsers are tried in this order, and the short-circuit && stops at the first
                // successful launch; the error dialog appears only when all four attempts fail.
                if (!(launchUnixBrowser("firefox", fileToOpen)) && !(launchUnixBrowser("mozilla", fileToOpen)) &&
                        !(launchUnixBrowser("konqueror", fileToOpen)) &&
                        !(launchUnixBrowser("netscape", fileToOpen))
                ) {
                    showErrorMessage("Cannot launch web browser...", "Error");
                }
            }

        }

    }

    public String getDocumentationLink() {
        return documentationLink;
    }

    public void setDocumentationLink() {
        // Example: documentationDir "/tmp/instdoc" and a documentation path p give
        // "/tmp/instdoc/p/ssj" on a system whose separator is "/".
        Ifwk ifwk = (Ifwk) getParentWizard().getSettingsObject();
        try {
            documentationLink = new String(documentationDir + File.separator + ifwk.getDocumentationPath() + File.separator + "ssj");
        } catch (IfwkException e) {
            documentationLink = null;
        }
    }

    public void setDocumentationDir() {
        // Example: a temporary directory "/tmp" gives "/tmp/instdoc" because a separator is
        // inserted, while a Windows temporary directory "C:\Temp\" gives "C:\Temp\instdoc" because
        // the two parts are joined directly.
        String tmpDir = System.getProperty("java.io.tmpdir");
        String osName = System.getProperty("os.name");
        boolean isWin = false;
        if (osName.indexOf("Windows") != -1) {
            isWin = true;
        }
        if (osName.indexOf("dos") != -1) {
            isWin = true;
        }

        if (isWin) {
            documentationDir = new String(tmpDir + "instdoc");
        } else {
            documentationDir = new String(tmpDir + File.separator + "instdoc");
        }
    }

    /**
     * Locates the browser by running "which" on it and, if a path comes back, launches that path
     * with the link; it returns true only when that launch call completes without throwing, and
     * any exception along the way yields false.
     */
    private boolean launchUnixBrowser(String browser, String link) {
        boolean result = false;

        try {
            String command = new String("which " + browser);
            Process child = Runtime.getRuntime().exec(command);

            StringBuffer b = new StringBuffer("");
            InputStream in = child.getInputStream();
            int c;
            try {
                // Reading to end of stream waits until "which" closes its output, so the whole
                // answer is collected before it is checked.
                while ((c = in.read()) != -1) {
                    b.append((char) c);
                }
            } finally {
                // The nested finally closes the error stream even when closing the input stream
                // throws.
                try {
                    in.close();
                } finally {
                    child.getErrorStream().close();
                }
            }

            final String errorString = new String("which: no");
            String odpoved = new String(b);
            // Output that is empty or contains "which: no" counts as not found, which covers
            // "which" variants that report a missing program on standard output.
            if ((odpoved.indexOf(errorString) == -1) && !odpoved.equals("")) {
                // The trailing newline from "which" is trimmed off the path, and the link is passed
                // as one argument.
                Runtime.getRuntime().exec(new String[] {odpoved.trim(), link});
                // Success means only that exec returned; the browser's exit status is never
                // checked, and no wait is made for it.
                result = true;
            }
        } catch (Exception x) {
        }

        return result;

    }

}
