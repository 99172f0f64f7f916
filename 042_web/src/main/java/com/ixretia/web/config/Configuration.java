package com.ixretia.web.config;

/**
 * Typed view of the web framework's configuration file (config.xml): the task dispatcher (tasks,
 * main and error task, user roles), the look and feel (renderers and parsers of the web beans),
 * the resource bundle, the stylesheet and the upload settings.
 */
public interface Configuration {

    public WebFramework getWebFramework();

    /**
     * The web framework element.
     */
    public interface WebFramework {

        public TaskDispatcher getTaskDispatcher();

        public LookAndFeel getLookAndFeel();

        /** Base name of the resource bundle with the labels. */
        public String getResourceBundle();

        /** Session timeout in minutes (0: the default). */
        public int getSessionTimeout();

        /** Folder for uploaded files, relative to the application root. */
        public String getUploadTempDir();

        public int getMaxUploadSize();

        /** XSL stylesheet that renders a page, relative to the application root. */
        public String getStylesheetLocation();

        /** "true" to send the page as XML with a stylesheet instruction. */
        public String isXsltOnClient();

        public String getDtdUrl();

        public String getUrl();

        public String getSecureUrl();

        public Init getInit();

        public Debug getDebug();
    }

    /**
     * Start options.
     */
    public interface Init {
        public boolean isReloadConfig();
    }

    /**
     * Debugging options.
     */
    public interface Debug {
        public boolean isWriteOutputXML();

        public String getOutputXMLPath();

        public boolean isDisplayTimeInfo();
    }

    /**
     * Tasks by id.
     */
    public interface TaskDispatcher {
        public String getMainTaskId();

        public String getErrorTaskId();

        public Task[] getTask();

        public UserRole[] getUserRole();
    }

    /**
     * A task: its id, class, the role it needs (empty: none) and caption.
     */
    public interface Task {
        public String getTaskId();

        public String getClassName();

        public String getUserRole();

        public String getCaption();
    }

    /**
     * A user role with its login and logout tasks.
     */
    public interface UserRole {
        public String getRoleId();

        public String getLoginTaskId();

        public String getLogoutTaskId();
    }

    /**
     * Renderers and parsers of web beans by look and feel.
     */
    public interface LookAndFeel {
        public int getDefaultLAF();

        public Renderer[] getRenderer();

        public Parser[] getParser();
    }

    /**
     * A renderer class for a web bean class ("default" for any) and look and feel.
     */
    public interface Renderer {
        public int getLaf();

        public String getWebBean();

        public String getType();

        public String getClassName();
    }

    /**
     * A parser class for a web bean class ("default" for any) and look and feel.
     */
    public interface Parser {
        public int getLaf();

        public String getWebBean();

        public String getType();

        public String getClassName();
    }
}
