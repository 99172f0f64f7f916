/*
 * Builds the tool's main window, which shows a protected store's key store and user store on two
 * tabs and offers menu and toolbar actions to open a store from a file or a remote server, close
 * it, open another window or exit. Frames are made only through the static factory, which records
 * each one in a list shared by all frames; closing a window removes it from that list, and once no
 * registered frame remains the JVM exits. Every open path first clears the current store, then
 * passes the provider's result to setPStore, which hands each half to its panel; on failure the
 * error is shown in a dialog. The constructor's order matters: the actions must exist before the
 * toolbar is built, and the panels must exist before the menu bar reads their actions.
 */
package com.garnetor.wasp.tools.security.userstoretool.ui;

import com.garnetor.wasp.tools.security.userstoretool.IPStore;
import com.garnetor.wasp.tools.security.userstoretool.MainTool;
import com.garnetor.wasp.tools.security.userstoretool.UserStoreTool;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.garnetor.security.pstore.BadPasswordException;
import org.ixretia.wasp.webservice.LookupException;

public class MainFrame extends JFrame
{
	/**
	 * Holds the two panels as tabs; a change of tab decides which panel's actions are enabled.
	 */
	private JTabbedPane tabbedPanel;

	private KeyStorePanel keyStorePanel;
	private UserStorePanel userStorePanel;

	private JLabel statusBar;

	/**
	 * Frame-level actions in a fixed order (open from file, open remote, close, new window); the
	 * same array fills the PStore menu and the first toolbar group.
	 */
	private Action[] actions;
	/**
	 * Kept in its own field so the open and close paths can toggle it; it starts disabled.
	 */
	private CloseUserStoreAction closeUserStoreAction;
	
    /**
     * Shared by every frame in the JVM; it holds each frame made by createMainFrame that has not
     * yet been destroyed.
     */
    private static ArrayList mainFramesList = new ArrayList();

	/**
	 * Private, so frames are built only through createMainFrame, which registers them.
	 */
	private MainFrame()
	{
		super("PStore Tool");
		// initComps builds the toolbar from the actions, so they must exist first, and initMenuBar
		// reads the panels that initComps creates.
		initActions();
		initComps();
		initMenuBar();
		addWindowListener(new CloseListener());
		// Starts with no store loaded, so both panels are cleared.
		setPStore(null);
	}

    /**
     * Registers the frame so isAnyFrameOpened and destroyAllMainFrames can see it; the frame is
     * returned without being sized or shown.
     */
    public static MainFrame createMainFrame()
    {
        MainFrame mainFrame = new MainFrame();
        mainFramesList.add(mainFrame);
        return mainFrame;
    }

    /**
     * Removal comes before dispose because dispose fires windowClosed, and CloseListener checks
     * the list at that point; the JVM exits only if this was the last frame.
     */
    public static void destroyMainFrame(MainFrame mainFrame)
    {
        mainFramesList.remove(mainFrame);
        mainFrame.dispose();
    }

    public static void destroyAllMainFrames()
    {
        // Copies the list to an array first because destroyMainFrame removes entries from the
        // list; with two frames the array still holds both, so both are removed and disposed.
        Object[] frames = mainFramesList.toArray();
        for (int i = 0; i < frames.length; i++) {
            destroyMainFrame((MainFrame) frames[i]);
        }
    }

    public static boolean isAnyFrameOpened()
    {
        return !mainFramesList.isEmpty();
    }

	private void initActions()
	{
		actions = new Action[4];

		actions[0] = new OpenUserStoreFromFile();
		actions[1] = new OpenUserStoreRemote();

		closeUserStoreAction = new CloseUserStoreAction();
		// Stays disabled until an open from a file or a remote server succeeds; closePStore
		// disables it again.
		closeUserStoreAction.setEnabled(false);
		actions[2] = closeUserStoreAction;

		actions[3] = new NewWindowAction();
	}

	private void initMenuBar()
	{
		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);

		// PStore menu
		JMenu userStoreSourceMenu = new JMenu("PStore");
		menuBar.add(userStoreSourceMenu);
		// Frame actions come first, then a separator and Exit; Exit appears only in this menu and
		// not on the toolbar.
		for (int i = 0; i < actions.length; i++)
			userStoreSourceMenu.add(actions[i]);
		userStoreSourceMenu.addSeparator();
		userStoreSourceMenu.add(new ExitAction());

		// User Store menu
		JMenu usersMenu = new JMenu("User Store");
		menuBar.add(usersMenu);
		// Depends on userStorePanel already existing, which is why initComps runs before this
		// method.
		Action[] usersActions = userStorePanel.getUsersPanelActions();
		for (int i = 0; i < usersActions.length; i++)
			usersMenu.add(usersActions[i]);

		// Properties menu in User Store menu
		JMenu propertiesMenu = new JMenu("Properties");
		usersMenu.add(propertiesMenu);
		Action[] propertiesActions = userStorePanel.getPropertiesPanelActions();
		for (int i = 0; i < propertiesActions.length; i++)
			propertiesMenu.add(propertiesActions[i]);

		// KeyStore menu
		JMenu keyStoreMenu = new JMenu("Key Store");
		menuBar.add(keyStoreMenu);
		Action[] keyStoreActions = keyStorePanel.getActions();
		for (int i = 0; i < keyStoreActions.length; i++)
			keyStoreMenu.add(keyStoreActions[i]);
	}

	/**
	 * Builds one toolbar with four groups separated by dividers: frame actions, key store actions,
	 * user store actions and property actions. Each button's tooltip is the action's "Name" value,
	 * the same key as Action.NAME, so the label text doubles as the tooltip.
	 */
	private JToolBar createToolBar()
	{
		JToolBar toolBar = new JToolBar();
		for (int i = 0; i < actions.length; i++) {
			toolBar.add(actions[i]).setToolTipText(
				(String) actions[i].getValue("Name"));
		}
		toolBar.addSeparator();
		Action[] keyStoreActions = keyStorePanel.getActions();
		for (int i = 0; i < keyStoreActions.length; i++) {
			toolBar.add(keyStoreActions[i]).setToolTipText(
				(String) keyStoreActions[i].getValue("Name"));
		}
		toolBar.addSeparator();
		Action[] usersActions = userStorePanel.getUsersPanelActions();
		for (int i = 0; i < usersActions.length; i++) {
			toolBar.add(usersActions[i]).setToolTipText(
				(String) usersActions[i].getValue("Name"));
		}
		toolBar.addSeparator();
		Action[] propertiesActions =
			userStorePanel.getPropertiesPanelActions();
		for (int i = 0; i < propertiesActions.length; i++) {
			toolBar.add(propertiesActions[i]).setToolTipText(
				(String) propertiesActions[i].getValue("Name"));
		}
		return toolBar;
	}

	private JLabel createStatusBar()
	{
		// Initial text only; every open and close overwrites it.
		JLabel label = new JLabel("No user store");
		label.setBorder(BorderFactory.createEtchedBorder());
		return label;
	}

	private void initComps()
	{
		keyStorePanel = new KeyStorePanel();
		userStorePanel = new UserStorePanel();
		tabbedPanel = new JTabbedPane();
		tabbedPanel.addTab("Key Store", keyStorePanel);
		tabbedPanel.addTab("User Store", userStorePanel);

		TabSelectionListener tabSelectionListener =
			new TabSelectionListener();
		tabbedPanel.addChangeListener(tabSelectionListener);

		JPanel toolBarPane = new JPanel();
		toolBarPane.setLayout(new BorderLayout());
		toolBarPane.add(createToolBar(), BorderLayout.NORTH);
		toolBarPane.add(tabbedPanel, BorderLayout.CENTER);

		getContentPane().add(toolBarPane, BorderLayout.CENTER);

		statusBar = createStatusBar();
		getContentPane().add(statusBar, BorderLayout.SOUTH);
	}

	class TabSelectionListener implements ChangeListener
	{
		public void stateChanged(ChangeEvent ev)
		{
			Component selectedComponent =
				tabbedPanel.getSelectedComponent();
			setSelectedPart(selectedComponent);
		}
	}

	/**
	 * Enables only the visible panel's actions and disables the other panel's; any component other
	 * than these two panels changes nothing.
	 */
	private void setSelectedPart(Component selectedPart)
	{
		if (selectedPart == keyStorePanel) {
			keyStorePanel.enablePanelActions(true);
			userStorePanel.enablePanelActions(false);
		} else if (selectedPart == userStorePanel) {
			keyStorePanel.enablePanelActions(false);
			userStorePanel.enablePanelActions(true);
		}
	}

	public Action[] getActions()
	{
		return actions;
	}

	/**
	 * With a store, each panel receives its half and the actions are enabled again for the
	 * selected tab; with null both panels are emptied and the enabled state of the actions is left
	 * as it was.
	 */
	private void setPStore(IPStore pStore)
	{
		if (pStore == null) {
			keyStorePanel.setKeyStore(null);
			userStorePanel.setUserStore(null);
		} else {
			keyStorePanel.setKeyStore(pStore.getKeyStore());
			userStorePanel.setUserStore(pStore.getUserStore());
			setSelectedPart(tabbedPanel.getSelectedComponent());
		}
	}

	/**
	 * Loads the running server's store through the provider. The leading closePStore means that a
	 * failure leaves empty panels instead of the previously loaded store.
	 */
	public void openPStoreCurrent()
	{
		try {
			closePStore();
			setPStore(MainTool.getPStoreProvider().getPStoreCurrent());
			statusBar.setText("PStore read from current Ixretia Server.");
		} catch (BadPasswordException e) {
			JOptionPane.showMessageDialog(
				MainFrame.this,
				"Can't open user store. " + e.toString(),
				"Open Current Ixretia Server User Store",
				JOptionPane.ERROR_MESSAGE);
			closePStore();
		} catch (RuntimeException e) {
			ErrorDialog.showError("Can't open user store.", e.toString());
			closePStore();
		}
	}

	class OpenUserStoreCurrent extends AbstractAction
	{
		public OpenUserStoreCurrent()
		{
			super(
				"Current Ixretia Server",
				new ImageIcon(
					MainFrame
						.this
						.getClass()
						.getClassLoader()
						.getResource(
						"com/garnetor/wasp/tools/security/userstoretool/ui/userstore_obj.gif")));
		}

		public void actionPerformed(ActionEvent ev)
		{
			openPStoreCurrent();
		}
	}

	/**
	 * On success the status bar names the path and Close is enabled. On an IO or password failure
	 * only a dialog is shown, but the store was already cleared at the start and setPStore never
	 * ran, so the frame stays empty.
	 */
	public void openPStoreFile(String file)
	{
		try {
			closePStore();
			setPStore(
				MainTool.getPStoreProvider().getPStoreFromFile(file, false));
			statusBar.setText("PStore read from file " + file + ".");
			closeUserStoreAction.setEnabled(true);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(
				MainFrame.this,
				"Can't open user store. " + e.toString(),
				"Open User Store from File",
				JOptionPane.ERROR_MESSAGE);
		} catch (BadPasswordException e) {
			JOptionPane.showMessageDialog(
				MainFrame.this,
				"Can't open user store. " + e.toString(),
				"Open User Store from File",
				JOptionPane.ERROR_MESSAGE);
		} catch (RuntimeException e) {
			JOptionPane.showMessageDialog(
				MainFrame.this,
				"Can't open user store. " + e.toString(),
				"Open User Store from File",
				JOptionPane.ERROR_MESSAGE);
			closePStore();
		}
	}

	class OpenUserStoreFromFile extends AbstractAction
	{
		/**
		 * One chooser per action, so the last selected directory is kept between opens in this
		 * frame.
		 */
		private JFileChooser fileChooser = new JFileChooser();

		public OpenUserStoreFromFile()
		{
			super(
				"Open From File...",
				new ImageIcon(
					MainFrame
						.this
						.getClass()
						.getClassLoader()
						.getResource(
						"com/garnetor/wasp/tools/security/userstoretool/ui/file_userstore_obj.gif")));

			// Pre-selects the default store file only when a location is configured somewhere.
			String defaultFilePath = getDefaultFilePath();
			if (defaultFilePath != null) {
				fileChooser.setSelectedFile(new File(defaultFilePath));
			}
		}
		
		// Looks up wasp.location in the system properties, then in META-INF/wasp.properties;
		// returns null if it is set in neither.
		private String getDefaultFilePath() {
			// A system property takes precedence over the bundled properties file.
			String waspLocation = System.getProperty("wasp.location");
			// find in META-INF
			if (waspLocation == null) {
				InputStream in = null;
				try {
					Properties props = new Properties();
					in = MainFrame.class.getClassLoader().getResourceAsStream("META-INF/wasp.properties");
					// If the resource is missing, in is null and load throws; the empty catch
					// absorbs that and the location stays null.
					props.load(in);
					waspLocation = props.getProperty("wasp.location");
				} catch (Exception e) {
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {}
					}
				}
				
				if (waspLocation == null) return null;		
			}
			// Adds a separator only when one is missing, so both "/opt/x" and "/opt/x/" give
			// "/opt/x/conf/pstore.xml" where "/" is the separator.
			if (!waspLocation.endsWith(File.separator)) 
				waspLocation = waspLocation + File.separator;
			return waspLocation + "conf" + File.separator + "pstore.xml";
		}

		public void actionPerformed(ActionEvent ev)
		{
			int ret =
				fileChooser.showOpenDialog(MainFrame.this);
			// Cancelling the chooser leaves the current store untouched.
			if (ret == JFileChooser.APPROVE_OPTION) {
				File file = fileChooser.getSelectedFile();
				openPStoreFile(file.getAbsolutePath());
			}
		}
	}

	/**
	 * provider is null when the user picked the first combo entry. Each failure shows a dialog and
	 * clears the store again, and Close is enabled only on success.
	 */
	public void openPStoreRemote(
		String url,
		String username,
		String password,
		String provider)
	{
		try {
			closePStore();
			setPStore(
				MainTool
					.getPStoreProvider()
					.getPStoreRemote(url, username, password, provider));
			statusBar.setText("PStore read from url " + url + ".");
			closeUserStoreAction.setEnabled(true);
		} catch (NoSuchProviderException e) {
			JOptionPane.showMessageDialog(
				MainFrame.this,
				"Can't open protected store. " + e.toString(),
				"Open Remote Protected Store",
				JOptionPane.ERROR_MESSAGE);
			closePStore();
		} catch (BadPasswordException e) {
			JOptionPane.showMessageDialog(
				MainFrame.this,
				"Can't open protected store. " + e.toString(),
				"Open Remote Protected Store",
				JOptionPane.ERROR_MESSAGE);
			closePStore();
		} catch (LookupException e) {
			JOptionPane.showMessageDialog(
				MainFrame.this,
				"Can't open protected store. " + e.toString(),
				"Open Remote Protected Store",
				JOptionPane.ERROR_MESSAGE);
			closePStore();
		} catch (RuntimeException e) {
			ErrorDialog.showError(
				"Can't open protected store.",
				e.toString());
			closePStore();
		}
	}

	class OpenUserStoreRemote extends AbstractAction
	{
		private OpenRemoteUserStorePanel openRemoteUserStorePanel;

		public OpenUserStoreRemote()
		{
			super(
				"Open Remote...",
				new ImageIcon(
					MainFrame
						.this
						.getClass()
						.getClassLoader()
						.getResource(
						"com/garnetor/wasp/tools/security/userstoretool/ui/remote_userstore_obj.gif")));
		}

		public void actionPerformed(ActionEvent ev)
		{

			// A new panel is built each time, so the fields return to their defaults and the
			// provider list is rebuilt for every open.
			openRemoteUserStorePanel = new OpenRemoteUserStorePanel();

			int ret =
				JOptionPane.showConfirmDialog(
					MainFrame.this,
					openRemoteUserStorePanel,
					"Open Remote Protected Store",
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.PLAIN_MESSAGE,
					null);
			// Only OK opens a store; Cancel or closing the dialog does nothing.
			if (ret == JOptionPane.OK_OPTION) {
				openPStoreRemote(
					openRemoteUserStorePanel.getURL(),
					openRemoteUserStorePanel.getUsername(),
					openRemoteUserStorePanel.getPassword(),
					openRemoteUserStorePanel.getProvider());
			}
		}
	}

	/**
	 * Shared cleanup run before every open and after failures: it empties both panels, resets the
	 * status text and disables Close.
	 */
	private void closePStore()
	{
		setPStore(null);
		statusBar.setText("No protected store");
		closeUserStoreAction.setEnabled(false);
	}

	class CloseUserStoreAction extends AbstractAction
	{
		public CloseUserStoreAction()
		{
			super(
				"Close",
				new ImageIcon(
					MainFrame
						.this
						.getClass()
						.getClassLoader()
						.getResource(
						"com/garnetor/wasp/tools/security/userstoretool/ui/close_userstore_obj.gif")));
		}

		public void actionPerformed(ActionEvent ev)
		{
			closePStore();
		}
	}

	class NewWindowAction extends AbstractAction
	{
		public NewWindowAction()
		{
			super(
				"New Window",
				new ImageIcon(
					MainFrame
						.this
						.getClass()
						.getClassLoader()
						.getResource(
						"com/garnetor/wasp/tools/security/userstoretool/ui/new_window_obj.gif")));
		}

		public void actionPerformed(ActionEvent ev)
		{
            // Opens another window through the tool's entry point and leaves this frame as it is.
            UserStoreTool.startTool();
		}
	}

	/**
	 * Disposes every registered frame; when the list is empty, the windowClosed handler ends the
	 * JVM.
	 */
	private void exitTool()
	{
        destroyAllMainFrames();
	}
	 
	class ExitAction extends AbstractAction
	{
		public ExitAction()
		{
			super("Exit");
		}
		
		public void actionPerformed(ActionEvent ev)
		{
			exitTool();
		}
	}
	
	class CloseListener extends WindowAdapter
	{
		/**
		 * Removing and disposing the frame here is what actually closes the window, whatever the
		 * default close operation is.
		 */
		public void windowClosing(WindowEvent ev)
		{
            MainFrame.destroyMainFrame(MainFrame.this);
		}

        public void windowClosed(WindowEvent ev)
        {
            // Exits only when no registered frame remains, so closing one of several windows keeps
            // the others running.
            if (!MainFrame.isAnyFrameOpened()) {
                System.exit(0);
            }
        }
	}
}
