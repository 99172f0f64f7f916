/*
 * Works out a default host name and builds default registry and policy manager URLs from it, then
 * lets the user edit the URLs in a wizard panel. The constructor loads the resource bundle,
 * computes the defaults and then builds the components, in that order, because each step reads
 * what the one before it produced. A document listener on the registry field turns the wizard's
 * Next button on or off. On preinit the defaults are computed again and pushed back into the
 * registry field. On next, the host name, both URLs and two fixed ports are written to the
 * wizard's settings object.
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
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class WSMHostPanel extends AbstractPanel {

    private Wizard parent;
    /**
     * Fixed ports that setProperties writes unchanged as http.port and https.port; nothing on the
     * panel lets the user edit them.
     */
    private static String HTTP_PORT = "6060";
    private static String HTTPS_PORT = "6443";
    /**
     * Filled by setDefaultValues. The host name has no field of its own and reaches the settings
     * unchanged, while the two URLs seed the registry field and the example texts.
     */
    private String defaultWSMHostName;
    private String defaultRegistryURL;
    private String defaultPolicyManagerURL;
    private ResourceBundle defaultBundle;

    /**
     * Read-only text area used as a wrapping heading, not a JLabel.
     */
    private JTextArea wsmHostLabel;
    private JLabel policyManagerURLLabel;
    private JTextField policyManagerURLField;
    private JTextField registryURLField;
    private JLabel registryURLLabel;
    private JPanel contentPanel;
    private JTextArea registryURLexamples;
    private JTextArea policymanURLexamples;

    //Set ResourceBundle
    public void setResourceBundle(String l){
        // Must run before setDefaultValues, because both URL setters read their prefix and suffix
        // keys from this bundle. A missing bundle makes getBundle throw MissingResourceException.
        defaultBundle = ResourceBundle.getBundle(l);
    }

    private void setDefaultValues(){
        // All three values come from the same host name, but each call to getDefaultDomainName can
        // repeat the network lookup.
        setWSMHostName(getDefaultDomainName());
        setRegistryURL(getDefaultDomainName());
        setPolicyManagerURL(getDefaultDomainName());
    }

    private void setWSMHostName(String name){
        defaultWSMHostName = name;
    }

    private void setRegistryURL(String name){
        // Builds the URL by concatenation: with host "host-a" the result is the prefix string,
        // then "host-a", then the suffix string, with no separator added in between.
        defaultRegistryURL = defaultBundle.getString("LBL_WSMHostPanel.URL.prefix")+name+
                defaultBundle.getString("LBL_WSMHostPanel.RegistryURL.suffix");
    }

    private void setPolicyManagerURL(String hostName){
        defaultPolicyManagerURL = defaultBundle.getString("LBL_WSMHostPanel.PolicyManagerURL.prefix")+hostName+
                    defaultBundle.getString("LBL_WSMHostPanel.PolicyManagerURL.suffix");
    }

    //Constructor
    public WSMHostPanel(Wizard parentWizard) {
        // Assigned first, because initComponents calls getParentWizard for the background colour.
        parent = parentWizard;
        setResourceBundle("com/ixretia/installer/resources/Bundle");
        setDefaultValues();
        initComponents();
    }

    //Initialization of components and listeners
    private void initComponents() {
        wsmHostLabel = new JTextArea();
        contentPanel = new JPanel();
        registryURLLabel = new JLabel();
        registryURLField = new JTextField();
        policyManagerURLField = new JTextField();
        policyManagerURLLabel = new JLabel();
        registryURLexamples = new JTextArea();
        policymanURLexamples = new JTextArea();

        // Set before the listener is attached, so this initial text fires no textFieldsChanged and
        // does not touch the Next button.
        registryURLField.setText(defaultRegistryURL);
        registryURLField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                textFieldsChanged();
            }
            public void removeUpdate(DocumentEvent e) {
                textFieldsChanged();
            }
            public void changedUpdate(DocumentEvent e) {
                textFieldsChanged();
            }
        });

        setLayout(new BorderLayout());

        setBackground(getParentWizard().getColor("CLR_Content.Background"));

        wsmHostLabel.setBackground(getBackground());
        wsmHostLabel.setEditable(false);
        wsmHostLabel.setFont(new Font("Dialog", Font.BOLD, 12));
        wsmHostLabel.setForeground(new Color(0, 0, 0));
        wsmHostLabel.setLineWrap(true);
        wsmHostLabel.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("LBL_WSMHostPanel"));
        wsmHostLabel.setWrapStyleWord(true);
        // Making the selection colours match the normal colours hides any highlight when the user
        // drags across the read-only heading.
        wsmHostLabel.setSelectedTextColor(wsmHostLabel.getForeground());
        wsmHostLabel.setSelectionColor(wsmHostLabel.getBackground());
        add(wsmHostLabel, BorderLayout.NORTH);

        contentPanel.setLayout(new GridBagLayout());

        contentPanel.setBackground(getBackground());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;

        // Together with setLabelFor, the mnemonic moves keyboard focus into the registry field.
        registryURLLabel.setDisplayedMnemonic('s');
        registryURLLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        registryURLLabel.setForeground(new Color(0, 0, 0));
        registryURLLabel.setLabelFor(registryURLField);
        registryURLLabel.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("LBL_WSMHostPanel.RegistryURL"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        contentPanel.add(registryURLLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        contentPanel.add(registryURLField, gridBagConstraints);

        registryURLexamples.setFont(new Font("Monospaced", Font.PLAIN, 12));
        registryURLexamples.setLineWrap(true);
        // Disabled so the examples show greyed out and cannot be edited.
        registryURLexamples.setEnabled(false);
        // The second example reuses the same host name in a plain http URL on port 7001.
        registryURLexamples.setText("Examples: "+defaultRegistryURL+", "+"http://"+defaultWSMHostName+":7001/wasp");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        contentPanel.add(registryURLexamples, gridBagConstraints);

        policyManagerURLLabel.setDisplayedMnemonic('p');
        policyManagerURLLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
        policyManagerURLLabel.setForeground(new Color(0, 0, 0));
        policyManagerURLLabel.setLabelFor(policyManagerURLField);
        policyManagerURLLabel.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("LBL_WSMHostPanel.PolicyManagerURL"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(15, 0, 0, 0);
        contentPanel.add(policyManagerURLLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        contentPanel.add(policyManagerURLField, gridBagConstraints);

        policymanURLexamples.setFont(new Font("Monospaced", Font.PLAIN, 12));
        policymanURLexamples.setLineWrap(true);
        policymanURLexamples.setEnabled(false);
        policymanURLexamples.setText(" (eg. "+defaultPolicyManagerURL+" )");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        contentPanel.add(policymanURLexamples, gridBagConstraints);

        add(contentPanel, BorderLayout.CENTER);
    }

    //Pre-init. Method
    public void preinit() {
        // Runs against the field's current text, before the defaults are refreshed, so Next
        // reflects whatever the field holds when the panel is shown.
        textFieldsChanged();
        // Recomputing here picks up a DomainPanel.DNAME that was set after this panel was
        // constructed.
        setDefaultValues();
        // Overwrites any earlier edit with the default. Because the listener is attached by now,
        // this setText fires textFieldsChanged again.
        registryURLField.setText(defaultRegistryURL);
        registryURLexamples.setText("Examples: "+defaultRegistryURL+", "+"http://"+defaultWSMHostName+":7001/wasp");
        // Replaces the " (eg. ...)" wording set in initComponents with an "Example: ..." wording.
        policymanURLexamples.setText("Example: "+defaultPolicyManagerURL+"");
    }

    //Next. Method
    public void next() {
        // Settings are written only when the user leaves the panel with Next, so later edits after
        // that are not saved.
        setProperties();
    }

    //Post-init. Method
    public void postinit() {
    }

    //Gets WSMHostName
    public String getWsmHostName(){
        // Returns DomainPanel.DNAME when set, otherwise the locally resolved host name.
        return defaultWSMHostName;
    }
    
    //Returns registry URL
    public String getRegistryURL(){
        return registryURLField.getText();
    }

    //Returns Policy manager URL
    public String getPolicyManagerURL(){
        return policyManagerURLField.getText();
    }


    //Returns parent wizard
    public Wizard getParentWizard() {
        return parent;
    }

    private void textFieldsChanged() {
        // Next is enabled only while the registry field is non-empty; the policy manager field has
        // no effect on it.
        if ((registryURLField.getText().length() != 0) && (registryURLField.getText() !=null)) {
            getParentWizard().setNextEnabled(true);
        } else {
            getParentWizard().setNextEnabled(false);
        }
    }

    private void setProperties(){
        // The settings object is cast without a check, so any other type throws ClassCastException
        // here.
        Ifwk ifwk = (Ifwk) getParentWizard().getSettingsObject();
        try {
            ifwk.setProperty("wsmhost.name", getWsmHostName());
            ifwk.setProperty("registry.url", getRegistryURL());
            ifwk.setProperty("policy.manager.url", getPolicyManagerURL());
            ifwk.setProperty("http.port", HTTP_PORT);
            ifwk.setProperty("https.port", HTTPS_PORT);
        } catch (IfwkException e) {
            // The exception is printed and swallowed, so the properties set before the failing
            // call stay set and the wizard still advances.
            e.printStackTrace();
        }
    }

    //Returns domain name
    public static String getDefaultDomainName(){
        String host = null;

        if (DomainPanel.DNAME != null){
            // A domain name set on DomainPanel is returned as-is, with no lookup and no
            // lowercasing.
            return DomainPanel.DNAME;
        }

        try{
            // Takes the local address as text and resolves it back to a name, so the result is the
            // reverse-DNS name of that address rather than the configured local host name.
            host = InetAddress.getByName(InetAddress.getLocalHost().getHostAddress()).getHostName();
        }catch(UnknownHostException e){
            try {
                 // If the local host cannot be resolved, this second try fails as well and leaves
                 // host null.
                 host = InetAddress.getLocalHost().getHostName();
            } catch (UnknownHostException ee) {
            }
        }
        //if cannot find local host make it default to localhost
        if (host == null){
            host = "localhost";
        }else{
            // Lowercased so the URLs are built the same way each time, e.g. "HOST-A" becomes
            // "host-a".
            host = host.toLowerCase();
        }
        return host;
    }
}
