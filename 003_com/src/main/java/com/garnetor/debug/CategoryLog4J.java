/*
 * Adapts a Log4J 1.x category to ICategory. initialize reads the config path, base location and
 * numeric level from the given map and passes them to init. init configures Log4J only if no
 * loggers exist yet: it uses a properties file when one can be found, and otherwise installs a
 * console appender on standard error; in every case it then applies the level to the root
 * category. Instances wrap a named Log4J category and forward almost every call to it.
 * level2priority and getDebugLevel convert between the 0..4 level scale and Log4J Priority values.
 */
package com.garnetor.debug;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.log4j.Appender;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.LogManager;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.Priority;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Category implementation delegating to a Log4J category.
 */
public class CategoryLog4J implements ICategory {

    /**
     * Default configuration file location
     */
	public final static String DEFAULT_CONFIG_LOCATION = "conf/log4j.config";

    private org.apache.log4j.Category impl;
    private static final String defaultLayout = "%p: %c{2} - %m\n";
    
    /**
     * A missing "log4j.configuration" falls back to the relative DEFAULT_CONFIG_LOCATION, which
     * resolves only against "wasp.location". A level that is not a number becomes null, so the
     * root priority is left unchanged.
     */
    public static void initialize(Map initParams) {
        String configFilePath = (String)initParams.get("log4j.configuration");
        if(configFilePath == null)
            configFilePath = DEFAULT_CONFIG_LOCATION;
        String location = (String)initParams.get("wasp.location");
        String txtLevel = (String)initParams.get("garnetor.debug.level");
        Integer level = null;
        if(txtLevel != null) {
            try     {   level = Integer.valueOf(txtLevel); }
            catch(NumberFormatException e) {}
        }
        init(location, configFilePath, level);
    }
    
	public static void init(String configLocation, String configFilePath, Integer level) {
		// break h1 skips configuration, but the finally block still runs, so a given level is
		// applied even when Log4J was configured earlier.
		h1: try {
            // already configured
            if (LogManager.getCurrentLoggers().hasMoreElements())
			    break h1;
            
            File configFile = null;
            if (configFilePath != null) {
                // cut prefix
                if(configFilePath.startsWith("file:/")) {
                    try {
                        configFilePath = new URL(configFilePath).getFile();
                    } catch(MalformedURLException ignore) {}
                }
                
                File config = new File(configFilePath);
                // An absolute path is used as given. A relative path is resolved only against an
                // existing, non-empty configLocation directory; otherwise configFile stays null
                // and the fallback below is used.
                if (config.isAbsolute()) {
                    configFile = config;
                } else {
                    File confBase = null;
                    if (configLocation != null && configLocation.length() > 0) {
                        confBase = new File(configLocation);
                    }
                    if (confBase != null && confBase.exists()) {
                        configFile = new File(confBase, configFilePath);
                    }
                }
            }
            if (configFile == null || ! configFile.exists()) {
				// Fallback output goes to stderr; with %c{2}, a category "com.garnetor.wasp.Foo"
				// logging at WARN prints "WARN: wasp.Foo - text".
				Layout l = new PatternLayout(defaultLayout);
				Appender a = new ConsoleAppender(l, "System.err");
				// Resetting first removes any earlier appenders, so only the single stderr
				// appender remains on the root.
				BasicConfigurator.resetConfiguration();
				BasicConfigurator.configure(a);
			} else {
				// The file is passed by canonical path, and its properties define appenders and
				// priorities.
				PropertyConfigurator.configure(configFile.getCanonicalPath());
			}
		}
		catch (Throwable e) {
			// Any Throwable from configuration is printed and swallowed, so initialize never fails
			// its caller.
			e.printStackTrace();
		} finally {
		    if(level != null) {
                org.apache.log4j.Category root = org.apache.log4j.Category.getRoot();
                if(root != null) {
	                Priority priority = level2priority(level);
                    root.setPriority(priority);
                }
            } 
		}
	}
    
    /**
     * A null level counts as 0. NONE maps to FATAL, so only fatal messages pass. Values outside
     * 0..4, such as -1 or 7, map to DEBUG.
     */
    private static Priority level2priority(Integer level) {
        int l = 0;
        if(level != null) {
            l = level.intValue();
        }
        
        switch(l) {
            case Category.NONE:
                return Priority.FATAL;
            case Category.ERROR:
                return Priority.ERROR;
            case Category.WARN:
                return Priority.WARN;
            case Category.INFO:
                return Priority.INFO;
            case Category.DEBUG:
                return Priority.DEBUG;
            default:
                return Priority.DEBUG;
        }
    }
    
    private CategoryLog4J( org.apache.log4j.Category impl ) {
        super();
        this.impl = impl;
    }
    
    /**
     * Called by name through reflection from Category.getImplementation. Log4J returns the same
     * category object for the same name, so wrappers for one name share their priority and
     * appenders.
     */
    public static ICategory getCategory(String name) {
        org.apache.log4j.Category c = org.apache.log4j.Category.getInstance(name);
        if(c != null)   {   return new CategoryLog4J(c);    }
        return null;
    }
                
    public synchronized void addAppender(Appender newAppender) {
        impl.addAppender(newAppender);
    }

    /**
     * A failed assertion is logged at ERROR on the wrapped category; a true assertion logs
     * nothing.
     */
    public void assertLog(boolean assertion, String msg) {
        if(! assertion)
            impl.error(msg);
    }

    public void callAppenders( LoggingEvent event ) {
        impl.callAppenders(event);
    }

    public void debug( Object message ) {
        impl.debug(message);
    }

    public void debug( String message ) {
        impl.debug(message);
    }

    public void debug( String message, Throwable t ) {
        impl.debug(message, t);
    }

    public void error( Object message ) {
        impl.error(message);
    }

    public void error( String message ) {
        impl.error(message);
    }

    public void error( String message, Throwable t ) {
        impl.error(message, t);
    }

    public Enumeration getAllAppenders() {
        return impl.getAllAppenders();
    }

    public Appender getAppender( String name ) {
        return impl.getAppender(name);
    }

    public Priority getChainedPriority() {
        return impl.getChainedPriority();
    }

    public static Enumeration getCurrentCategories() {
        return org.apache.log4j.Category.getCurrentCategories();
    }

    public final String getName() {
        return impl.getName();
    }

    public final Priority getPriority() {
        return impl.getPriority();
    }

    public void info( Object message ) {
        impl.info(message);
    }

    public void info( String message ) {
        impl.info(message);
    }

    public void info( String message, Throwable t ) {
        impl.info(message, t);
    }

    public boolean isDebugEnabled() {
        return impl.isDebugEnabled();
    }

    public boolean isEnabledFor( Priority priority ) {
        return impl.isEnabledFor(priority);
    }

    public boolean isInfoEnabled() {
        return impl.isInfoEnabled();
    }

    public void l7dlog( Priority priority, String key, Throwable t ) {
        impl.l7dlog(priority, key, t);
    }

    public void l7dlog( Priority priority, String key, Object[] params, Throwable t ) {
        impl.l7dlog(priority, key, params, t);
    }

    public void log( Priority priority, String message, Throwable t ) {
        impl.log(priority, message, t);
    }

    public void log( Priority priority, String message ) {
        impl.log(priority, message);
    }

    public void log( String callerFQCN, Priority priority, String message, Throwable t ) {
        impl.log(callerFQCN, priority, message, t);
    }

    public synchronized void removeAppender( Appender appender ) {
        impl.removeAppender(appender);
    }

    public synchronized void removeAppender( String name ) {
        impl.removeAppender(name);
    }

    public synchronized void removeAllAppenders() {
        impl.removeAllAppenders();
    }

    public void setAdditivity( boolean additive ) {
        impl.setAdditivity(additive);
    }

    public void setPriority( Priority priority ) {
        impl.setPriority(priority);
    }

    public void setResourceBundle( ResourceBundle bundle ) {
        impl.setResourceBundle(bundle);
    }

    public void warn( Object message ) {
        impl.warn(message);
    }

    public void warn( String message ) {
        impl.warn(message);
    }

    public void warn( String message, Throwable t ) {
        impl.warn(message, t);
    }

    /** Returns priority converted to int level. */
    public int      getDebugLevel() {
        // Converts the effective (chained) priority back to the 0..4 scale used by setDebugLevel.
        Priority p = getChainedPriority();
        // Checks run from the most severe priority down, on the effective (inherited) priority.
        // Example: WARN fails the FATAL and ERROR tests, passes WARN, and returns 2, so
        // setDebugLevel(2) followed by getDebugLevel gives 2. A level of 7 set earlier maps to
        // DEBUG and reads back as 4.
        if(p.isGreaterOrEqual(Priority.FATAL))
            return Category.NONE;
        if(p.isGreaterOrEqual(Priority.ERROR))
            return Category.ERROR;
        if(p.isGreaterOrEqual(Priority.WARN))
            return Category.WARN;
        if(p.isGreaterOrEqual(Priority.INFO))
            return Category.INFO;
        return Category.DEBUG;
    }
    
    /** Sets debug level converted to priority. */
    public void   setDebugLevel(int level) {
        // Sets this category's own priority, not the root's. Out-of-range values end up at DEBUG
        // through level2priority.
        setPriority(level2priority(new Integer(level)));
    }
}
