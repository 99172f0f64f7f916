/*
 * Runs a Swing window for editing an authorization policy loaded from a policy file or from a
 * remote policy management service. The frame builds its own File toolbar and File menu, then
 * appends the menus and toolbars that the embedded JAuthorizationPolicyPanel exposes. The panel
 * does the loading, editing and display. The command-line entry point parses long options, sets
 * the static standalone flag before building the frame so that a Help menu is added, and then
 * loads the given file. Exiting through the menu or the close box goes through the panel's
 * confirmation, and the process ends only when the panel agrees.
 */
package com.garnetor.wasp.tools.security.ui;

import com.garnetor.wasp.tools.ToolStyle;
import com.garnetor.wasp.tools.common.ui.CustomFileFilter;
import com.garnetor.wasp.tools.common.ui.JNotifyPane;
import com.ixretia.wasp.bc.SysServices;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.webservice.client.WebServiceLookupException;
import org.ixretia.getopt.Getopt;
import org.ixretia.getopt.LongOpt;
import org.ixretia.wasp.Version;

public class JAuthorizationPolicy extends JFrame {

	/**
	 * Set only by main and read by the constructor, so it must be true before a frame is created
	 * for the Help menu to appear.
	 */
	private static boolean	standalone = false;
	private static final String TOOLNAME = "AuthPolicy";

	/**
	 * Holds the policy and the Users and Roles tabs; every load, refresh and exit check is
	 * delegated to it.
	 */
	private JAuthorizationPolicyPanel authorizationPolicyPanel = new JAuthorizationPolicyPanel();

	public JAuthorizationPolicy() {

		setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource("/com/garnetor/wasp/tools/security/resource/user.gif")));

		getContentPane().add(authorizationPolicyPanel, BorderLayout.CENTER);

		// Must run before the loops below because it creates menuBar and toolPanel, which they
		// fill; the panel's menus land after File, and the Help menu, when added, comes last.
		initComponents();

		JMenu[] menus = authorizationPolicyPanel.getMenu();
		for (int i=0;i<menus.length;i++){
			menuBar.add(menus[i]);
		}

		if (standalone) {
			JMenuItem aboutItem = new JMenuItem();
			aboutItem.setMnemonic('a');
			aboutItem.setText("About");
			aboutItem.addActionListener(new ActionListener() {
			    public void actionPerformed(ActionEvent evt) {
			    	JNotifyPane.showMessageDialog(JAuthorizationPolicy.this,
			    	 "Authorization Policy Tool" + "\n\n" + Version.getVersionDescription() + "\n\n" + Version.getCopyright(),
			    	  "About Authorization Policy Tool", JNotifyPane.INFORMATION_MESSAGE
			    	);
			    }
			});

			JMenu helpMenu = new JMenu();
			helpMenu.setMnemonic('h');
			helpMenu.setText("Help");
			helpMenu.add(aboutItem);
			menuBar.add(helpMenu);
		}


		// The panel's toolbars join the File toolbar in toolPanel's left-aligned row, in the order
		// the panel returns them.
		JToolBar[] tools = authorizationPolicyPanel.getToolBar();
		for (int i=0;i<tools.length;i++){
			toolPanel.add(tools[i]);
		}

	}

	/**
	 * The panel updates its status text and refreshes both tabs whether or not loading succeeds,
	 * then rethrows any failure.
	 */
	public void setPolicyFile(String filename) throws RuntimeWrappedException{
		authorizationPolicyPanel.setPolicyFile(filename);
	}

	/**
	 * On failure the panel empties the policy before the exception reaches the caller, and plain
	 * runtime errors arrive wrapped as RuntimeWrappedException.
	 */
	public void setPolicyService(String server, String username, String password, String provider) throws RuntimeWrappedException{
		authorizationPolicyPanel.setPolicyService(server,username,password,provider);
	}

	private static void help() {
		System.out.println("GUI tool for edititng authorization policy file.");
		System.out.println();
		System.out.println(" --file - authorization policy file");
		System.out.println();
		System.out.println(" --help - this help screen");
   	    System.out.println(" --version - version of this tool");
	}

	/**
	 * Only these long options are declared; main gives Getopt an empty short-option string.
	 */
	private static LongOpt[] createLongOpts() {
		LongOpt[] longopts = new LongOpt[4];

		// has_arg: 0 = no argument, 1 = required argument
		longopts[0] = new LongOpt("gui", LongOpt.NO_ARGUMENT, null, 'g');
		longopts[1] = new LongOpt("help", LongOpt.NO_ARGUMENT, null, 'h');
		longopts[2] = new LongOpt("version", LongOpt.NO_ARGUMENT, null, 'v');
		// The path may follow as the next word or after '='. Without --file, policyFile stays null,
		// and the panel treats that as the default policy file.
		longopts[3] = new LongOpt("file", LongOpt.REQUIRED_ARGUMENT, null, 'f');
		return longopts;
	}

	private static void printVersion() {
		System.out.println();
        System.out.println(Version.getVersionDescription());
        System.out.println(Version.getCopyright());
	}

	public static void main(String args[])  {

		// Must be set before the frame is constructed below, because the constructor reads it when
		// deciding on the Help menu.
		standalone = true;

		ToolStyle.setupLookAndFeel();

		try {

			Getopt g = new Getopt(TOOLNAME, args, "", createLongOpts());
			args = g.includeArgFiles();

			int c;
			boolean doVersion = false;
			boolean doHelp = false;
			String policyFile = null;

			// Option g is accepted but has no effect. A missing value only prints a message and
			// parsing goes on; an unknown option or any other code ends the process with status 1.
			while ((c = g.getopt()) != -1) {
				switch (c) {
					case 'g' :
						break;
					case 'h' :
						doHelp = true;
						break;
					case 'v' :
						doVersion = true;
						break;
					case 'f' :
						policyFile = g.getOptarg();
						break;
					case ':' :
						System.out.println("Value is required for option " + (char) g.getOptopt());
						break;
					case '?' :
						System.exit(1);
						break;
					default :
						System.exit(1);
				}
			}

			// Version is checked before help, so with both options only the version is printed;
			// either one exits with status 1 without opening a window.
			if (doVersion) {
				printVersion();
				System.exit(1);
			}

			if (doHelp) {
				help();
				System.exit(1);
			}

			JAuthorizationPolicy frame = new JAuthorizationPolicy();
			// A load failure is swallowed so the window still opens; the panel has already put an
			// unavailable message in its status line and refreshed its tabs.
			try {
				frame.setPolicyFile(policyFile);
			} catch (RuntimeWrappedException e) {
				// empty
			}
			frame.show();

		} catch (RuntimeWrappedException e) {
			// Reached for failures from option parsing or frame creation; the trace is printed and
			// the process exits with status 1.
			e.printStackTrace();
			System.exit(1);
		}
    }

  private void initComponents() {
    toolPanel = new JPanel();
    toolBar = new JToolBar();
    openFileButton = new JButton();
    openServiceButton = new JButton();
    menuBar = new JMenuBar();
    fileMenu = new JMenu();
    openFileMenuItem = new JMenuItem();
    openIServiceMenuItem = new JMenuItem();
    jSeparator1 = new JSeparator();
    refreshMenuItem = new JMenuItem();
    jSeparator2 = new JSeparator();
    exitMenuItem = new JMenuItem();

    setTitle("Authorization Policy");
    // Closing is routed to exitForm so the panel can cancel it, for example when empty users or
    // roles would not be saved.
    setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        exitForm();
      }
    });

    // Zero gaps keep the frame's and the panel's toolbars packed side by side from the left.
    toolPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

    toolBar.setName("File");
    openFileButton.setIcon(new ImageIcon(getClass().getResource("/com/garnetor/wasp/tools/security/resource/openFile.gif")));
    openFileButton.setToolTipText("Open File ...");
    openFileButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        openFileButtonActionPerformed();
      }
    });

    toolBar.add(openFileButton);

    openServiceButton.setIcon(new ImageIcon(getClass().getResource("/com/garnetor/wasp/tools/security/resource/openService.gif")));
    openServiceButton.setToolTipText("Open Admin Service ...");
    openServiceButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        openServiceButtonActionPerformed();
      }
    });

    toolBar.add(openServiceButton);

    toolPanel.add(toolBar);

    getContentPane().add(toolPanel, BorderLayout.NORTH);

    fileMenu.setMnemonic('f');
    fileMenu.setText("File");
    openFileMenuItem.setMnemonic('f');
    openFileMenuItem.setText("Open File ...");
    openFileMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        openFileMenuItemActionPerformed();
      }
    });

    fileMenu.add(openFileMenuItem);

    openIServiceMenuItem.setMnemonic('s');
    openIServiceMenuItem.setText("Open Admin Service ...");
    openIServiceMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        openServiceMenuItemActionPerformed();
      }
    });

    fileMenu.add(openIServiceMenuItem);

    fileMenu.add(jSeparator1);

    refreshMenuItem.setMnemonic('r');
    refreshMenuItem.setText("Refresh");
    refreshMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        refreshMenuItemActionPerformed();
      }
    });

    fileMenu.add(refreshMenuItem);

    fileMenu.add(jSeparator2);

    exitMenuItem.setMnemonic('x');
    exitMenuItem.setText("Exit");
    exitMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        exitMenuItemActionPerformed();
      }
    });

    fileMenu.add(exitMenuItem);

    menuBar.add(fileMenu);

    setJMenuBar(menuBar);

    pack();
  }

  private void refreshMenuItemActionPerformed() {
    // Reloads both the Users and Roles tabs from the panel's current policy.
    authorizationPolicyPanel.updateContent();
  }

  private void openServiceButtonActionPerformed() {
    openService();
  }

  private void openServiceMenuItemActionPerformed() {
    openService();
  }

  private void openFileButtonActionPerformed() {
    openFile();
  }

  private void openFileMenuItemActionPerformed() {
    openFile();
  }

  private void exitMenuItemActionPerformed() {
    // Same confirmation as closing the window; answering no keeps the frame open.
    if (authorizationPolicyPanel.queryOnExit()) {
      dispose();
      System.exit(0);
    }
  }

  private void exitForm() {
    if (authorizationPolicyPanel.queryOnExit()) {
      dispose();
      System.exit(0);
    }
  }


  /**
   * Remembers the last chosen file or the starting directory; null until the first open dialog,
   * which seeds it from system properties.
   */
  private File lastOpenedFile = null;
  // Variables declaration - do not modify
  private JButton openFileButton;
  private JButton openServiceButton;
  private JMenuItem openFileMenuItem;
  private JMenuBar menuBar;
  private JMenuItem exitMenuItem;
  private JMenuItem refreshMenuItem;
  private JMenuItem openIServiceMenuItem;
  private JToolBar toolBar;
  private JPanel toolPanel;
  private JSeparator jSeparator2;
  private JSeparator jSeparator1;
  private JMenu fileMenu;
  // End of variables declaration


  private void openFile() {
    // A new chooser is made on each call, so only lastOpenedFile carries the position between
    // dialogs.
    JFileChooser chooser = new JFileChooser();
    CustomFileFilter filter = new CustomFileFilter(new String[]{"policy"}, "Ixretia Server Policy File");

	chooser.addChoosableFileFilter(filter);

    // On first use, start in the conf directory under wasp.location; for example, "/opt/wasp" gets
    // a separator and becomes "/opt/wasp/conf", while a value already ending in a separator gets
    // none.
    if (lastOpenedFile == null) {

			// start in ${wasp.location}/conf
			String waspLoc = System.getProperty("wasp.location", null);
		if (waspLoc!=null){
      	if(!waspLoc.endsWith(File.separator)) {
      		waspLoc += File.separator;
      }
      	File waspDir = new File(waspLoc + "conf");

		chooser.setCurrentDirectory(waspDir);
		lastOpenedFile = waspDir;

		}

			// preselect ${wasp.policy.xml.file} if it exists
    if (System.getProperty("wasp.policy.xml.file")!=null)
        try {
          // The property's file is preselected only if it exists, and it then replaces the
          // directory as the remembered position; any error while checking it is ignored.
          File defaultFile = new File(System.getProperty("wasp.policy.xml.file"));

		  if (defaultFile.exists()) {
		  	lastOpenedFile = defaultFile;
		  	chooser.setSelectedFile(lastOpenedFile);
		  }
        } catch (Exception e) {
          // empty
        }
    } else {
		// On later uses, a remembered directory becomes the starting folder and a remembered file
		// is preselected.
		if (lastOpenedFile.isDirectory()) {
			chooser.setCurrentDirectory(lastOpenedFile);
		} else {
			chooser.setSelectedFile(lastOpenedFile);
		}
    }


    int returnValue = chooser.showOpenDialog(this);

    // Only an approved choice is remembered and loaded; a load failure propagates from here after
    // the panel updates its status.
    if(returnValue == JFileChooser.APPROVE_OPTION) {
      lastOpenedFile = chooser.getSelectedFile();
      setPolicyFile(chooser.getSelectedFile().toString());
    }
  }

  private void openService() {
    JAdminServiceLoginPanel login = new JAdminServiceLoginPanel();
    login.setAllowsAutoDetectSecurityProvider(true);


    int resultValue = JNotifyPane.showCustomDialog(
        this, login, "Open Policy Management Service", JNotifyPane.OK_CANCEL);

    // Cancelling, or leaving the server blank, ends without touching the current policy.
    if (resultValue != JNotifyPane.OK)
      return;

    String server = login.getServer();
    if ((server == null) || (server.length() < 1))
      return;

    String user = login.getUser();
    // Without a user name, the password and provider stay null, so the provider lookup below runs.
    String pass = user != null ? login.getPass() : null;
    String provider = user != null ? login.getProvider() : null;

    // With no provider, the endpoint's security requirements are looked up and the first is taken;
    // a lookup error is reported, but the connection is still attempted with a null provider.
    if (provider == null) {
      try {
        String[] providers = SysServices.
            getAnRequirementsForEndpoint(server, "Policy Management");
        if (providers != null && providers.length > 0) {
          provider = providers[0];
        }
      } catch (WebServiceLookupException e) {
        JNotifyPane.showMessageDialog(this,
            "Can't autodetect security requirements: " + server + "\n" + e.getMessage(),
            "Policy Management Service Lookup Error", JNotifyPane.ERROR_MESSAGE
            );
      }
    }

    // On failure the panel has already emptied the policy and set its status; only the message
    // dialog is added here.
    try {
      setPolicyService(server, user, pass, provider);
    } catch (RuntimeWrappedException e) {
        JNotifyPane.showMessageDialog(this,
            "Can't login to Admin Service: " + server + "\n" + e.getMessage(),
            "Policy Management Service Error", JNotifyPane.ERROR_MESSAGE
            );
    }

  }

}
