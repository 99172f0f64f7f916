/*
 * Edit panel for a password-valued property: a title above a single masked field. Any edit to the
 * field's document sets a changed flag and fires a PROP_VALUE_CHANGED property change, so a
 * listener can tell when the shown value has been edited. setValue writes through the same
 * document, so loading a non-empty value also sets the flag; setValueChanged(false) clears it.
 */
package com.garnetor.wasp.tools.security.userstoretool.ui;

import com.garnetor.wasp.tools.security.userstoretool.IVisualizerComponent;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PasswordVisualizerPanel extends JPanel 
	implements IVisualizerComponent
{   
    
    private JLabel titleLabel;
    
    private JLabel passwordLabel;
    private JPasswordField passwordTextField;
    
    /**
     * False until the first document event; nothing inside this panel sets it back.
     */
    private boolean valueChanged = false;
    
    public PasswordVisualizerPanel()
    {
        initComps();
    }  
    
    private void initComps()
    {
        setLayout(new BorderLayout());

        titleLabel = new JLabel("Password Property Details");
        add(titleLabel, BorderLayout.NORTH);
        
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
        
		GridBagConstraints c = new GridBagConstraints();
		
		passwordLabel = new JLabel("Password: ");
		panel.add(passwordLabel, c);

		passwordTextField = new JPasswordField();
        // Sends every insert, remove and attribute change through setValueChanged.
        passwordTextField.getDocument().addDocumentListener(new PaswordChangeListener());
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(passwordTextField, c);       
        
        add(panel, BorderLayout.CENTER);
    }

    class PaswordChangeListener implements DocumentListener
    {
        public void changedUpdate(DocumentEvent e)
        {
            setValueChanged(true);
        }
        
        public void insertUpdate(DocumentEvent e)
        {
            setValueChanged(true);
        }
        
        public void removeUpdate(DocumentEvent e)
        {
            setValueChanged(true);
        }
    }    
    
    class ChangePasswordAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent ev)
        {
        }
    }
    
    public String getpassword()
    {
        return passwordTextField.getText();
    }
    
    public void setValue(Object value)
    {
        // Expects a String, and any other type throws ClassCastException; null leaves the field
        // empty.
        String password = (String)value;
        passwordTextField.setText(password);
    }
    
    public Object getValue()
    {
        return passwordTextField.getText();
    }
    
	public boolean isValueChanged()
	{
		return valueChanged;
	}
    
	public void setValueChanged(boolean valueChanged)
	{
		// firePropertyChange with booleans notifies only when the old and new values differ, so a
		// run of edits fires a single event on the change from false to true.
		boolean oldValue = this.valueChanged;
		this.valueChanged = valueChanged;
		firePropertyChange("PROP_VALUE_CHANGED", oldValue, valueChanged);
	}    

}
