package com.garnetor.transport.tools;

/**
 * The settings of one MailSetupTool run. Without options that change anything the tool only
 * prints the configuration (readOnly).
 */
public class MailSetupToolParameters {

    /** preload not given */
    public static final int UNCHANGED = 0;
    /** --preload */
    public static final int PRELOAD = 1;
    /** --notpreload */
    public static final int NOTPRELOAD = 2;

    /** the configuration file, or null for the runtime's configuration */
    public String filename;
    /** the output (SMTP) server URL */
    public String outputServer;
    /** the From address of sent mail */
    public String outputFrom;
    /** the input (POP) server URL and password */
    public String inputServer;
    public String inputPassword;
    /** UNCHANGED, PRELOAD or NOTPRELOAD */
    public int preload = UNCHANGED;
    /** true while no option changes the configuration */
    public boolean readOnly = true;
}
