/*
 * Builds the form shown in the open-remote dialog: server URL, username, password and a provider
 * choice, each a label followed by a field that fills the rest of its row. The getters read the
 * fields at the moment they are called, so the dialog's owner reads them after the user confirms.
 * The provider list is built once per panel from the current security module configuration and is
 * always led by an auto-detect entry, which getProvider maps to null.
 */
package com.garnetor.wasp.tools.security.userstoretool.ui;

import com.garnetor.wasp.config.SecurityModuleConfig;
import com.garnetor.wasp.tools.security.ui.SecurityModuleHelper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class OpenRemoteUserStorePanel extends JPanel
{
	private JLabel urlLabel;
	private JTextField urlTextField;

	private JLabel usernameLabel;
	private JTextField usernameTextField;

	private JLabel passwordLabel;
	private JPasswordField passwordTextField;

	private JLabel providerLabel;
	private JComboBox providerComboBox;
	
	/**
	 * Always sits at index 0 of the provider list; getProvider recognises it by its index, not by
	 * its text.
	 */
	private static final String AUTO_DETECT_SEC_PROVIDER_TEXT = "<auto detect>";

	public OpenRemoteUserStorePanel()
	{
		initComps();
	}

	private void initComps()
	{
		// Each row is a west-anchored label, then a field whose REMAINDER width ends the row and
		// takes all spare width; c is replaced for each row so the field's settings do not carry
		// over to the next label.
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.anchor = GridBagConstraints.WEST;
		urlLabel = new JLabel("Ixretia Server URL: ");
		add(urlLabel, c);
		urlTextField = new JTextField("http://localhost:6060");
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(urlTextField, c);

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		usernameLabel = new JLabel("Username: ");
		add(usernameLabel, c);
		usernameTextField = new JTextField("admin");
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(usernameTextField, c);

		c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		passwordLabel = new JLabel("Password: ");
		add(passwordLabel, c);
		passwordTextField = new JPasswordField("");
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(passwordTextField, c);
        
        c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		providerLabel = new JLabel("Provider: ");
		add(providerLabel, c);
		providerComboBox = new JComboBox(new ProvidersModel());
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(providerComboBox, c);        
	}      

    /**
     * Combo model over an array fixed at construction, so it never needs to fire list-change
     * events.
     */
    class ProvidersModel extends AbstractListModel implements ComboBoxModel 
    {
        private String[] providerNames;
        
        private Object selectedProvider;
        
        public ProvidersModel()
        {
            initProviders();
            // Both branches of initProviders fill index 0, so the default selection is the
            // auto-detect entry.
            selectedProvider = providerNames[0];
        }
        
        private void initProviders()
        {
            SecurityModuleHelper securityModuleHelper = new SecurityModuleHelper();
            securityModuleHelper.setCurrentSecurityModuleConfig();
            SecurityModuleConfig.SecurityProvider[] providers = securityModuleHelper.getSecurityProviders();
            if (providers == null || providers.length == 0) {
                providerNames = new String[1];
                providerNames[0] = AUTO_DETECT_SEC_PROVIDER_TEXT;
            } else {
                // One slot more than the provider count for the leading entry; with providers A
                // and B the list is auto-detect, A, B.
                providerNames = new String[providers.length + 1];
                providerNames[0] = AUTO_DETECT_SEC_PROVIDER_TEXT;  
                for (int i = 0; i < providers.length; i++) {
                    providerNames[i + 1] = providers[i].getProviderName();
                } 
            }
        }
        
        public int getSize()
        {
            return providerNames.length; 
        }
        
        public Object getElementAt(int index)
        {
            return providerNames[index];
        }

        /**
         * Stores whatever object it is given, without checking that it is in the list.
         */
        public void setSelectedItem(Object selectedItem)
        {
            selectedProvider = selectedItem;
        }

        public Object getSelectedItem()
        {
            return selectedProvider;
        }
    }      
        
	public String getURL()
	{
		return urlTextField.getText();
	}
	public String getUsername()
	{
		return usernameTextField.getText();
	}
	public String getPassword()
	{
		return passwordTextField.getText();
	}
	public String getProvider()
	{
	    // Index 0 is the auto-detect entry and yields null; any other index yields that provider's
	    // name.
	    if (providerComboBox.getSelectedIndex() == 0) 
	        return null;
	    else 
	        return providerComboBox.getSelectedItem().toString();
	}
}
