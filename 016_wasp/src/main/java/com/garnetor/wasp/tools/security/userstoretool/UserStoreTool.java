package com.garnetor.wasp.tools.security.userstoretool;

import com.garnetor.wasp.tools.security.userstoretool.ui.MainFrame;

import javax.swing.SwingUtilities;

/**
 * Start of the PStore tool: opens a window on the default protected store, on a store
 * file, or on the PStore service of a server.
 * <pre>
 * UserStoreTool                     the default protected store
 * UserStoreTool -file storeFile     a store file
 * UserStoreTool -url serverURL [-username u -password p -secprovider provider]
 * </pre>
 */
public class UserStoreTool {

    /** Opens a new window on the default protected store. */
    public static MainFrame startTool() {
        MainFrame frame = MainFrame.createMainFrame();
        show(frame);
        frame.openPStoreCurrent();
        return frame;
    }

    /** Opens a new window on the store file. */
    public static MainFrame startToolFile(String file) {
        MainFrame frame = MainFrame.createMainFrame();
        show(frame);
        frame.openPStoreFile(file);
        return frame;
    }

    /** Opens a new window on the PStore service of the server. */
    public static MainFrame startToolRemote(String url, String username, String password, String provider) {
        MainFrame frame = MainFrame.createMainFrame();
        show(frame);
        frame.openPStoreRemote(url, username, password, provider);
        return frame;
    }

    private static void show(MainFrame frame) {
        frame.pack();
        frame.setSize(Math.max(frame.getWidth(), 760), Math.max(frame.getHeight(), 540));
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    public static void main(String[] args) {
        String file = null;
        String url = null;
        String username = null;
        String password = null;
        String provider = null;
        for (int i = 0; i < args.length; i++) {
            String arg = args[i].toLowerCase();
            if (i + 1 >= args.length) {
                System.err.println("Invalid or incomplete option: " + args[i]);
                usage();
                System.exit(1);
            }
            if (arg.equals("-file")) {
                file = args[++i];
            } else if (arg.equals("-url")) {
                url = args[++i];
            } else if (arg.equals("-username")) {
                username = args[++i];
            } else if (arg.equals("-password")) {
                password = args[++i];
            } else if (arg.equals("-secprovider")) {
                provider = args[++i];
            } else {
                System.err.println("Invalid option: " + args[i]);
                usage();
                System.exit(1);
            }
        }
        final String f = file;
        final String u = url;
        final String un = username;
        final String pw = password;
        final String pr = provider;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (u != null) {
                    startToolRemote(u, un, pw, pr);
                } else if (f != null) {
                    startToolFile(f);
                } else {
                    startTool();
                }
            }
        });
    }

    private static void usage() {
        System.out.println("Usage: UserStoreTool [-file storeFile | -url serverURL"
            + " [-username username -password password -secprovider provider]]");
    }
}
