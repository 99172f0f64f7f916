/*
 * Collects a domain name and three ports (HTTP, HTTPS and connector) and writes them to the
 * wizard's settings object. The constructor builds the form, fills the name with the local host
 * name, and fills the port fields with defaults from the bundle. One document listener shared by
 * all four fields enables the wizard's Next button only while every field is non-empty; preinit
 * runs the same check. next() stores the values first and then validates the ports, stepping the
 * wizard iterator back one item when a port is rejected. DNAME, HTTP_PORT and SSL_PORT are static,
 * so the last stored values are shared across instances.
 */
package com.ixretia.installer.panels;

import com.ixretia.ifwk.IfwkException;
import com.ixretia.ifwk.ifaces.Ifwk;
import com.ixretia.wizard.Wizard;
import com.ixretia.wizard.panels.AbstractPanel;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Panel for customization of name of domain to be created.
 */ 
public class DomainPanel extends AbstractPanel {

	/**
	 * The name of domain last stored in installation settings.
	 */
	public static String DNAME;
	
        /**
         * The http port of domain last stored in installation settings.
         */
        public static String HTTP_PORT;

        /**
         * The ssl port of domain last stored in installation settings.
         */
        public static String SSL_PORT;
        
	/**
	 * A wizard window using this panel.
	 */
	private Wizard parent;	
	
	/**
	 * A resource bundle containing messages for this panel, i.e. text labels and captions. 
	 */
	private ResourceBundle bundle;

        /**
         * Five digits are enough for the highest port, 65535; because the limit is on length, a
         * value such as 99999 can still be typed and is caught by checkPortValue instead.
         */
        private static final int MAX_PORT_LENGTH = 5;
	
         /**
          * Document that accepts an insertion only if every character is a digit and the result
          * stays within the limit. Insertions are all-or-nothing: pasting "80a", or typing a sixth
          * digit after "12345", changes nothing. hasNumber here is the enclosing panel's method.
          */
         public class JTextFieldLimit extends PlainDocument {
            private int limit;   
            JTextFieldLimit(int limit) {
                 super();
                 this.limit = limit;   
            }   
            public void insertString( int offset, String  str, AttributeSet attr )   
                throws BadLocationException {   
                 // The null check must come before hasNumber, which calls length() on its
                 // argument.
                 if (str == null) return;   
                 if(!hasNumber(str))
                     return;
                 // The limit is checked on current length plus insertion length, so a two-digit
                 // paste into a four-digit field is rejected whole rather than cut to fit.
                 if ((getLength() + str.length()) <= limit) {   
                     super.insertString(offset, str, attr);  
                 }   
            }   
        } 
      
	public void setResourceBundle(String path) {
		bundle = ResourceBundle.getBundle(path);
	}

	/**
	 * Sets the local host name as default domain name into domain name text field.
	 */
	private void setDefaultName() {
		setDomainName(getDefaultDomainName());
	}
	
	/** 
	 * Creates new form DomainPanel 
	 */
	public DomainPanel(Wizard parentWizard) {
		// parent must be set and the bundle loaded before initComponents, which reads the
		// background colour through getParentWizard and takes every caption from the bundle;
		// setDefaultName comes last because it writes into a field created there.
		parent = parentWizard;
		setResourceBundle("com/ixretia/installer/resources/Bundle");
		initComponents();
		setDefaultName();
	}
	
        /**
         * One instance handles all three document events for all four fields, so any insert,
         * removal or attribute change rechecks whether Next is enabled.
         */
        private class ListenChange implements DocumentListener {
            public void changedUpdate(DocumentEvent evt) {
                domainNameFieldTextChanged();
            }
            public void removeUpdate(DocumentEvent evt) {
                domainNameFieldTextChanged();
            }
            public void insertUpdate(DocumentEvent evt) {
                domainNameFieldTextChanged();
            }        
        }
	
	private void initComponents() {
                domainNameLabel = new JTextArea();
            	contentPanel = new JPanel();
		domainLabel = new JLabel();
		domainNameField = new JTextField();
                httpLabel = new JLabel();
                httpPortField = new JTextField();
                connectorField = new JTextField();
                connectorLabel = new JLabel();
                sslPortField = new JTextField();
		sslPortLabel = new JLabel();

                // The limiting documents are installed before the default texts are set, so those
                // defaults pass through JTextFieldLimit as well; a default with a non-digit or
                // more than five characters would leave its field empty.
                this.httpPortField.setDocument(new JTextFieldLimit(MAX_PORT_LENGTH));
                this.sslPortField.setDocument(new JTextFieldLimit(MAX_PORT_LENGTH));
                this.connectorField.setDocument(new JTextFieldLimit(MAX_PORT_LENGTH));
                ListenChange listen = new ListenChange();
                // The domain name field keeps its default document, so it has no length or digit
                // restriction. The listeners are attached before the defaults are set, so setting
                // each default also updates the Next button.
                domainNameField.getDocument().addDocumentListener(listen);
                connectorField.getDocument().addDocumentListener(listen);
                sslPortField.getDocument().addDocumentListener(listen);
                httpPortField.getDocument().addDocumentListener(listen);
                                                
		setLayout(new java.awt.BorderLayout());

		setBackground(getParentWizard().getColor("CLR_Content.Background"));
		
		domainNameLabel.setBackground(getBackground());
		domainNameLabel.setEditable(false);
		domainNameLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
		domainNameLabel.setForeground(new java.awt.Color(0, 0, 0));
        domainNameLabel.setText(bundle.getString("LBL_DomainPanel"));
		domainNameLabel.setSelectedTextColor(domainNameLabel.getForeground());
		domainNameLabel.setSelectionColor(domainNameLabel.getBackground());
		add(domainNameLabel, java.awt.BorderLayout.NORTH);
		
                java.awt.GridBagConstraints gridBagConstraints;
	
		contentPanel.setLayout(new java.awt.GridBagLayout());
		contentPanel.setBackground(getBackground());
		
		domainLabel.setDisplayedMnemonic('d');
		domainLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
		domainLabel.setForeground(new java.awt.Color(0, 0, 0));
		domainLabel.setLabelFor(domainNameField);
		domainLabel.setText(bundle.getString("LBL_DomainPanel.DomainField"));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		contentPanel.add(domainLabel, gridBagConstraints);	
		
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		gridBagConstraints.weightx = 2.0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		contentPanel.add(domainNameField, gridBagConstraints);
                
                httpLabel.setDisplayedMnemonic('h');
		httpLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
		httpLabel.setForeground(new java.awt.Color(0, 0, 0));
                gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
                gridBagConstraints.weightx=0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
                httpLabel.setLabelFor(httpPortField);
		httpLabel.setText(bundle.getString("LBL_DomainPanel.HttpPort"));
		contentPanel.add(httpLabel, gridBagConstraints);
                
                httpPortField.setText(bundle.getString("TXT_DomainPanel.HttpPort.Default"));                         
                gridBagConstraints = new java.awt.GridBagConstraints();
                gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
                gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
                gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
                gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
                contentPanel.add(httpPortField, gridBagConstraints);

                connectorLabel.setDisplayedMnemonic('c');
		connectorLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
		connectorLabel.setForeground(new java.awt.Color(0, 0, 0));
                gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		// Rows used are 0, 1, 3 and 4; GridBagLayout gives the unused row 2 no height, so no gap
		// appears.
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
                connectorLabel.setLabelFor(connectorField);
		connectorLabel.setText(bundle.getString("LBL_DomainPanel.Connector"));
		contentPanel.add(connectorLabel, gridBagConstraints);
                
                connectorField.setText(bundle.getString("TXT_DomainPanel.Connector.Default"));                         
                gridBagConstraints = new java.awt.GridBagConstraints();
                gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
                gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
                gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
                gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
                contentPanel.add(connectorField, gridBagConstraints);
                
                sslPortLabel.setDisplayedMnemonic('s');
		sslPortLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
		sslPortLabel.setForeground(new java.awt.Color(0, 0, 0));
                gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
                sslPortLabel.setLabelFor(sslPortField);
		sslPortLabel.setText(bundle.getString("LBL_DomainPanel.HttpsPort"));
		contentPanel.add(sslPortLabel, gridBagConstraints);
                
                sslPortField.setText(bundle.getString("TXT_DomainPanel.HttpsPort.Default"));                         
                gridBagConstraints = new java.awt.GridBagConstraints();
                gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
                gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
                gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
                contentPanel.add(sslPortField, gridBagConstraints);
        
                add(contentPanel, java.awt.BorderLayout.CENTER);
                
	}
	

   /**
    * Accepts 1024 through 65535, or exactly wellKnowAllowed when that is positive. With 80, "80"
    * and "8080" pass but "443" fails. The connector passes -1, so it needs at least 1024. "99999"
    * parses without overflow, since fields hold at most five digits, and then fails the upper
    * bound.
    */
   private boolean checkPortValue(String portNO, int wellKnowAllowed)  {
       int port = 0;
       if(!hasNumber(portNO))
           return false;
       port = Integer.parseInt(portNO);
       return (port >= 1024 && port <= 65535 ) || (wellKnowAllowed > 0 && port == wellKnowAllowed);
   }  
   
   /**
    * Returns true for an empty string, because the loop body never runs.
    */
   private boolean hasNumber(String s) {
       for (int j = 0; j<s.length(); j++) {
           if (!Character.isDigit(s.charAt(j))){
               return false;
           }
       }
       return true;
   }
    
   /**
    * Brings the Next button in line with the current field contents without waiting for an edit.
    */
   public void preinit() {
       domainNameFieldTextChanged();
   }
   
   public void next() {
       // The index is captured before setProperties, which may itself step the iterator back on an
       // IfwkException; the port check then sets the index from this captured value rather than
       // stepping back a second time.
       int index = getParentWizard().getWizardIterator().getCurrentItemIndex();
       setProperties();
       // One message covers all three ports, so the user is not told which port failed.
       if(!(checkPortValue(getHttpPort(),80) && checkPortValue(getSSLPort(), 443) && checkPortValue(getConnectorPort(), -1))) {
           showErrorMessage(bundle.getString("ERR_DomainPanel.HttpPort.PorfNumberError"), "Error");
           getParentWizard().getWizardIterator().setCurrentItemIndex(index - 1);
       }       
   }
   
   public void postinit() {}

	
	
    // Methods based on 'getter' and 'setter' 
    // pattern defined by JavaBeans specification
    
    /**
     * Setter for domain name field.
     */
    public void setDomainName(String name) {
        domainNameField.setText(name);
    }
    
    /**
     * Getter for domain name field. 
     * @return domain name entered in text field 
     */
    public String getDomainName() {
        return domainNameField.getText().trim();
    }
    
    /**
     * Getter for http port field. 
     * @return http port entered in text field 
     */
    public String getHttpPort() {
        return httpPortField.getText().trim();
    }
    
    /**
     * Getter for ssl port field. 
     * @return ssl port entered in text field 
     */
    public String getSSLPort() {
    	return sslPortField.getText().trim();
    }

    /**
     * Getter for connector port field. 
     * @return connector port entered in text field 
     */
    public String getConnectorPort() {
    	return connectorField.getText().trim();
    }
    
    /**
     * Getter for the wizard window using 
     * the panel as one of its wizard items.
     * @return wizard window using this panel
     */
    public Wizard getParentWizard() {
        return parent;
    }
    
    /**
     * Called if any of the fields is changed. Updates the enable/disable state of next button. 
     */
    private void domainNameFieldTextChanged() {
        // Next is enabled only when each of the four fields holds at least one character; the text
        // is checked untrimmed here.
        if (domainNameField.getText().length() != 0 && domainNameField.getText() != null && sslPortField.getText().length() != 0 && sslPortField.getText() != null && 
                 httpPortField.getText().length() != 0 && httpPortField.getText() != null && connectorField.getText().length() != 0 && connectorField.getText() != null) {
            getParentWizard().setNextEnabled(true);
        } else {
            getParentWizard().setNextEnabled(false);
        }
    }
    
    /**
     * Stores entered name and ports of domain into installation set object.
     */
    private void setProperties() {
        // Values are written under the keys "dname", "http.port", "ssl.port" and "connector.port",
        // in that order. If one throws, the later ones are not written, and the error is shown
        // before the wizard steps back one item.
        Ifwk ifwk = (Ifwk) getParentWizard().getSettingsObject();
        
        try {
			ifwk.setProperty("dname", getDomainName());
                        ifwk.setProperty("http.port", getHttpPort());
			ifwk.setProperty("ssl.port", getSSLPort());
                        ifwk.setProperty("connector.port", getConnectorPort());
		} catch (IfwkException e) {
			e.printStackTrace();
			showErrorMessage(e.toString(), "Error");
			getParentWizard().getWizardIterator().setCurrentItemIndex(getParentWizard().getWizardIterator().getCurrentItemIndex() - 1);
		}
        
        // Backup.
        DomainPanel.DNAME = getDomainName();
        DomainPanel.HTTP_PORT = getHttpPort();
        DomainPanel.SSL_PORT = getSSLPort();       
    }

       /**
        * Resolves the local host's address and reverse-looks it up; InetAddress.getHostName
        * returns the address text when the lookup yields no name. If that throws, the plain local
        * host name is used, and if that throws too, "localhost". The result is lowercased, so
        * "MyHost" becomes "myhost".
        */
       public static String getDefaultDomainName() {
        String host = null;
        try {
            host = InetAddress.getByName(InetAddress.getLocalHost().getHostAddress()).getHostName();
        } catch (UnknownHostException e) {
            try {
                host = InetAddress.getLocalHost().getHostName();
            } catch(UnknownHostException ee) {
            }
        }
        if (host == null) {
            host = "localhost";
        } else {
            host = host.toLowerCase();
        }
        return host;
    }

    // Variables declaration - do not modify
    private javax.swing.JTextField domainNameField;
    private javax.swing.JLabel domainLabel;
    private javax.swing.JTextField httpPortField;
    private javax.swing.JLabel httpLabel;
    private javax.swing.JTextField sslPortField;
    private javax.swing.JLabel sslPortLabel;
    private javax.swing.JTextField connectorField;
    private javax.swing.JLabel connectorLabel;
    private javax.swing.JTextArea domainNameLabel;
    private JPanel contentPanel;
    // End of variables declaration

    
}
