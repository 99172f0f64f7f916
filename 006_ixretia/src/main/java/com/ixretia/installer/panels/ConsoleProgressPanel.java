/*
 * Console version of the installer's progress panel. Navigation, settings, step-count and
 * copy/remove hooks do nothing, so progress is shown only as printed text: messages go to stdout
 * and errors to stderr. At the end of the installation it reads installation properties from the
 * Ifwk. On success it prints the documentation and start-script paths; on failure it points to the
 * log and ends the JVM.
 */
package com.ixretia.installer.panels;

import com.ixretia.ifwk.IfwkException;
import com.ixretia.ifwk.ifaces.IProgressPanel;
import com.ixretia.ifwk.ifaces.Ifwk;
import com.ixretia.wizard.Wizard;

import java.io.File;
import java.util.ResourceBundle;

public class ConsoleProgressPanel implements IProgressPanel {
    
    /**
     * Holds the last value passed to setProgress; nothing is printed from it.
     */
    private int position = 0;
    private Ifwk ifwk = null;
    
    /** Creates a new instance of ConsoleProgressPanel */
    public ConsoleProgressPanel(Ifwk ifwk) {
        this.ifwk = ifwk;
    }
    
    public void postinit() {
    }
    
    public void preinit() {
    }
    
    public void next() {
    }
    
    public void back() {
    }
    
    public void finish() {
    }
    
    public void loadSettings(Object settingsObject) {
    }
    
    public void storeSettings(Object settingsObject) {
    }
    
    /**
     * No wizard backs the console panel, so this returns null.
     */
    public Wizard getParentWizard() {
        return(null);
    }
    
    /**
     * The log path is looked up before printing. If that lookup throws IfwkException, the stack
     * trace is printed instead of errorMessage.
     */
    public void showErrorLogMessage(String errorMessage, String dialogTitle, String errorLogLocation) {
        String logPath = null;
        try {
            logPath = ifwk.getAntLogPath();
            System.err.println(errorMessage);
        }
        catch (IfwkException e) {
            e.printStackTrace();
        }
    }
    
    public void showErrorMessage(String errorMessage, String dialogTitle) {
        System.err.println(errorMessage);
    }
    
    public void showMessage(String message, String dialogTitle) {
        System.out.println(message);
    }
    
    public void setCancelInstallationButtonEnabled(boolean enabled) {
    }
    
    public boolean cancelButtonPressed()
    {
        return false;
    }
 
    public void setNumberOfSteps(int stepsCount)
    {
        
    }
    
    public void setNextStep()
    {
        
    }
    
    public void addStep(String message)
    {
        System.out.println(message);
    }
    
    /**
     * Records the new value in position only when it differs from the previous one; no output is
     * produced.
     */
    public void setProgress(int progress) {
        int poc = progress/5;
        if(progress != position) {
            position = progress;
        }        
    }
    
    public void setStartOfCopying() {
        // The leading carriage return moves the cursor to the start of the line before the text is
        // printed.
        System.out.println("\rCopying files... ");
    }
    
    public void setEndOfCopying() {
    }

    public void setStartOfRemoving() {
    }
    
    public void setEndOfRemoving() {
    }
    
    /**
     * If either property lookup throws, dest or logPath stays null and "null" appears in the paths
     * printed below.
     */
    public void setEndOfInstallation(boolean result) {
        String dest = null;
        String logPath = null;
        try {
            dest = ifwk.getProperty("installation.destination");
            logPath = ifwk.getAntLogPath();
        }
        catch (IfwkException e) {
            e.printStackTrace();
        }
        ResourceBundle messageResource = ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle");
        if (result) {
            System.out.println("");
            System.out.println("Done.");
            System.out.println("");
            
            String scenario = null;
            String security = null;
            try {
                scenario = ifwk.getProperty("installation.scenario");
                security = ifwk.getProperty("install.security");
            }
            catch (IfwkException e) {
                e.printStackTrace();
            }
            // Only scenarios whose name starts with "server" get the documentation and
            // start-script hints. With dest "/opt/app" on Linux this prints
            // /opt/app/doc/index.html and /opt/app/bin/serverstart.sh.
            if (scenario != null && scenario.startsWith("server")) {
                System.out.println(messageResource.getString("LBL_InstallationCompletePanel.Documentation"));
                System.out.println(dest + File.separator + "doc" + File.separator + "index.html");
                System.out.println(messageResource.getString("LBL_InstallationCompletePanel.Server"));
                String osName = System.getProperty("os.name");
                // An os.name containing neither "Windows" nor "dos" gets the shell script. For
                // example, "Linux" gives serverstart.sh, while "Windows 10" gives serverstart.bat.
                if (osName.indexOf("Windows") == -1 && osName.indexOf("dos") == -1) {
                    System.out.println(dest + File.separator + "bin" + File.separator + "serverstart.sh");
                } else {
                    System.out.println(dest + File.separator + "bin" + File.separator + "serverstart.bat");
                }
            }
            
            // Comparing from the literal side keeps a null security property from throwing.
            if("true".equals(security)) {
                System.out.println(messageResource.getString("MSG_InstallationCompletePanel.SecurityInstalled"));
            }
        } else {
            System.out.println("Error during configuration!");
            System.out.println("See " + logPath + " for further details.");            
            // A failed installation ends the JVM with status 1 once the log location has been
            // shown.
            System.exit(1);
        }
    }      
}
