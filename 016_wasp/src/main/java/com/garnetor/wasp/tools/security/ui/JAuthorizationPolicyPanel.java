/*
 * Shows an authorization policy in Users and Roles tabs that share one AuthorizationPolicyHelper,
 * and exposes both tabs' menus and toolbars so a host frame can install them. Switching tabs shows
 * only the selected tab's controls and refreshes that tab. Loading from a file or a service, or
 * emptying the policy, goes to the helper first; then both tabs are refreshed and an optional
 * status line is updated.
 */
package com.garnetor.wasp.tools.security.ui;

import com.garnetor.wasp.tools.common.ui.JNotifyPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicToolBarUI;

import org.garnetor.util.RuntimeWrappedException;

public class JAuthorizationPolicyPanel extends JPanel {

	/**
	 * Passed to initHelper in the constructor, which hands this same instance to both tabs.
	 */
	private AuthorizationPolicyHelper helper = new AuthorizationPolicyHelper();

	/**
	 * Filled by initControls with the first two menus of each tab, users first; getMenu and
	 * getToolBar return these arrays as they are.
	 */
	JMenu[] menus;
	JToolBar[] tools;

	public JAuthorizationPolicyPanel () {
		this(true);
	}

	/**
	 * Order matters: the tabs must exist before initControls reads their menus. The closing
	 * synchControls hides the Roles controls because the Users tab, added first, starts selected.
	 * With status false the label is still updated but never shown.
	 */
	public JAuthorizationPolicyPanel (boolean status) {
		initComponents();
		initControls();
		initHelper(helper);

		tabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				synchControls();
			}
		});

		if (status) {
			add(statusLabel,BorderLayout.SOUTH);
		}

		synchControls();

	}

	public void setPolicyFile(String filename) {
		try {
			helper.setPolicyFile(filename);
			// Set only after the helper accepts the file; a null name reports the default file.
			statusLabel.setText((filename != null) ? "policy "+filename:"using default policy file ...");
		} catch (RuntimeWrappedException e) {
			statusLabel.setText("(rwe) policy not available ...");
			throw e;
		} finally {
			// Runs on success and on failure, so the tabs reflect whatever state the helper is
			// left in.
			updateContent();
		}
	}

	public void setPolicyService(String server, String username, String password, String provider) {
		try {
			helper.setPolicyService(server, username, password, provider);
			updateContent();
			statusLabel.setText("config @ " + server);
		} catch (RuntimeWrappedException e) {
			// Failures clear the helper so the tabs show no earlier policy, and any other runtime
			// error is rethrown as RuntimeWrappedException carrying its message.
			helper.setPolicyEmpty();
			statusLabel.setText("(rwe) policy not available ...");
			throw e;
		} catch (RuntimeException e) {
			helper.setPolicyEmpty();
			statusLabel.setText("(rwe) policy not available ...");
			throw new RuntimeWrappedException("Non Specific Error(RuntimeException-update), Login failed: \n" + e.getMessage());
		} finally {
			updateContent();
		}
	}

	public void setPolicyEmpty() {
		helper.setPolicyEmpty();
		updateContent();
	}

	public boolean queryOnExit() {
		// Prompts only when an empty user or role exists; with both, the text reads "Empty user(s)
		// and role(s) will not be saved, exit anyway?", and only Yes allows the exit.
		if (!helper.existsEmptyUser() && !helper.existsEmptyRole()) {
			return true;
		}

		int resultValue = JNotifyPane.showConfirmDialog(
			this, "Empty " + ((helper.existsEmptyUser())?"user(s) ":"") +
				   ((helper.existsEmptyUser() && helper.existsEmptyRole())?"and ":"") +
				   ((helper.existsEmptyRole())?"role(s) ":"") + "will not be saved, exit anyway?",
			"Authorization Policy - Confirmation",
			JNotifyPane.YES_NO, JNotifyPane.WARNING_MESSAGE);

		if(resultValue == JNotifyPane.YES)
			return true;
		else
			return false;
	}

	public JMenu[] getMenu(){
		return menus;
	}

	public JToolBar[] getToolBar(){
		return tools;
	}

	public void synchControls(){
		Component selected = tabbedPane.getSelectedComponent();

		// The other tab's controls are hidden before the selected tab's are shown; if neither tab
		// matches the selection, nothing changes.
		if (userPanel == selected){
			setVisible(rolePanel.getMenu(),rolePanel.getToolBar(),false);
			setVisible(userPanel.getMenu(),userPanel.getToolBar(),true);
			userPanel.updateContent();
		} else if (rolePanel == selected){
			setVisible(userPanel.getMenu(),userPanel.getToolBar(),false);
			setVisible(rolePanel.getMenu(),rolePanel.getToolBar(),true);
			rolePanel.updateContent();
		}
	}

	public void hideControls(){
			setVisible(rolePanel.getMenu(),rolePanel.getToolBar(),false);
			setVisible(userPanel.getMenu(),userPanel.getToolBar(),false);
	}

	private void setVisible(JMenu[] menus, JToolBar toolBar, boolean visible){
		for (int i=0;i<menus.length;i++){
			menus[i].setVisible(visible);
		}

		// A floating toolbar is docked first, so hiding it does not leave it in its own floating
		// window.
		if ((!visible) && toolBar.getUI() instanceof BasicToolBarUI && ((BasicToolBarUI)toolBar.getUI()).isFloating()) {
				((BasicToolBarUI)toolBar.getUI()).setFloating(false,null);
		}

		toolBar.setVisible(visible);
	}

	private void initControls (){
		menus = new JMenu[]{userPanel.getMenu()[0],userPanel.getMenu()[1],rolePanel.getMenu()[0],rolePanel.getMenu()[1]};
		tools = new JToolBar[]{userPanel.getToolBar(),rolePanel.getToolBar()};
	}

	/**
	 * Both tabs are rewired to the given helper here but are not refreshed.
	 */
	public void initHelper(AuthorizationPolicyHelper helper) {
		this.helper = helper;
		userPanel.setHelper(helper);
		rolePanel.setHelper(helper);
	}

	private void initComponents() {
		statusLabel = new JLabel();
		tabbedPane = new JTabbedPane();
		userPanel = new JAuthorizationPolicyUserPanel();
		rolePanel = new JAuthorizationPolicyRolePanel();

		statusLabel.setText("policy not available ...");
		setLayout(new BorderLayout());

		userPanel.setPreferredSize(new Dimension(412, 268));
		userPanel.setMinimumSize(new Dimension(262, 93));
		userPanel.setFont(new Font("Dialog", Font.PLAIN, 11));
		tabbedPane.addTab("Users", userPanel);

		rolePanel.setPreferredSize(new Dimension(412, 268));
		rolePanel.setMinimumSize(new Dimension(262, 93));
		rolePanel.setFont(new Font("Dialog", Font.PLAIN, 11));
		tabbedPane.addTab("Roles", rolePanel);

		add(tabbedPane, BorderLayout.CENTER);
	}

	// Variables declaration - do not modify
	private JTabbedPane tabbedPane;
	private JAuthorizationPolicyRolePanel rolePanel;
	private JAuthorizationPolicyUserPanel userPanel;
	private JLabel statusLabel;
	// End of variables declaration

	public void updateContent() {
		userPanel.updateContent();
		rolePanel.updateContent();
	}

}
