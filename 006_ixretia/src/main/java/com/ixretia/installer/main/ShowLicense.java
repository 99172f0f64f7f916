package com.ixretia.installer.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ResourceBundle;

/**
 * Console license prompt: pages the license text, then returns only when the user types "yes";
 * "no", the end of the input or a read error ends the JVM.
 */
public class ShowLicense {
    private StringBuffer licenseFile = null;
    private ResourceBundle messageResource;
    /** Creates new ShowLicense */
    public ShowLicense(StringBuffer licenseFile) {
        this.licenseFile = licenseFile;
    }

    public void showLicense() {
        try {
            int lineNum = 0;
            int count = 0;
            BufferedReader bfr = new BufferedReader(new StringReader(licenseFile.toString()));
            String readLine = null;
            // One reader for every answer: a reader per prompt would read ahead and lose the
            // lines typed (or piped) after the one it returns.
            BufferedReader cmbr = new BufferedReader(new InputStreamReader(System.in));
            while((readLine = bfr.readLine()) != null) {
                // Lines starting with "#Ident:" are neither printed nor counted toward the page
                // length.
                if(!readLine.startsWith("#Ident:")) {
                    lineNum++;
                    System.out.println(readLine);
                    // The check runs after printing, so each page holds 26 lines. The counter
                    // resets only when a line is read, so at end of input the prompt follows every
                    // later line.
                    if(lineNum > 25) {
                        System.out.print("--- press Enter to continue ---");
                        String s = null;
                        try {
                            if((s = cmbr.readLine()) != null) {
                               lineNum = 0;
                            }
                        }
                        catch(IOException ioe) {}
                    }
                }

            }
            messageResource = ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle");
            System.out.print(messageResource.getString("QUE_LicenseAgree") + ": ");
            String s = null;
            try {
                // The match is exact and case-sensitive, with no trimming; any other answer
                // repeats the question.
                while((s = cmbr.readLine()) != null && !s.equals("yes"))  {
                    if(s.equals("no")) {
                        System.out.println("Installation was cancelled.");
                        System.exit(1);
                    } else {
                        System.out.print(messageResource.getString("QUE_LicenseAgree") + ": ");
                    }
                }
            }
            catch(IOException ioe) {}
            // The end of the input (or a read error) is no answer: the licence was not accepted.
            if (s == null || !s.equals("yes")) {
                System.out.println("Installation was cancelled.");
                System.exit(1);
            }
        }
        catch (IOException e) {
            System.out.println("Cannot open license file");
            System.exit(1);
        }
    }




}
