package com.garnetor.debug;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Specialized implementation of a category as an interface to logger/logging
 * systems. The implementation class can be specified 
 * in system property "garnetor.debug.logger" ("log4j" selects the Log4J-based implementation).
 * If this is absent, the 'fake' implementation of a category is used, that writes logs to stderr.
 * The Category class can be used as a normal category. Its methods delegate the calls to the
 * appropriate implementation methods.  
 * <p> The log level can be  specified as a system property "garnetor.debug.level" and should have 
 * an Integer value between {@link #NONE} and {@link #DEBUG}. 
 */
public class Category {

    /**
     * Level zero means no output at all.
     */
    public final static int NONE  = 0;

    /**
     * Level one allows errors to be written out and no other messages.  
     */
    public final static int ERROR = 1;
    
    /**
     * Level two allows errors and warnings to be written out 
     * and no other messages.
     */
    public final static int WARN  = 2;

    /**
     * Level three allows errors, warnings and info messages to be written out 
     * and no other messages. 
     */
    public final static int INFO  = 3;
    
    /**
     * Level four turns on all messages in the current implementation, 
     * including debug messages.
     */
    public final static int DEBUG = 4;

    private        static Map properties;

    private        static String categoryClassName;
    private               String localCategoryClassName;
    /**
     * Null means no level configured; the fake then falls back to defaultLevel.
     */
    private static Integer level = null;
    public static final int defaultLevel = WARN;
    
    private ICategory categoryImpl;
    
    private String name;

    /**
     * User event fire control.
     */
    private boolean fireUserEvent = false;

    private final static String DEFAULT_CATEGORY_CLASSNAME ="com.garnetor.debug.CategoryFake";
    private final static String LOG4J_CATEGORY_CLASSNAME ="com.garnetor.debug.CategoryLog4J";

    // Log listener
    static List logListeners = new ArrayList();
    
    static {
        // initialize with system properties in order to set the default values
        initialize();
    }
        
    /**
     * Initializes the logging system.
     */
    public static void initialize( Map props ) {
        // props must not be null; the static block passes System properties.
        properties = props;
        String txtLevel = (String)props.get("garnetor.debug.level");
        if(txtLevel != null) {
            // A non-numeric level is ignored and the previously set level stays in force.
            try     {   level = Integer.valueOf(txtLevel); }
            catch(NumberFormatException e) {}
        }
	
        String txtLogger = (String)props.get("garnetor.debug.logger");
        if(txtLogger == null) {
            categoryClassName = DEFAULT_CATEGORY_CLASSNAME;
        } else {
            if("log4j".equals(txtLogger)) {
                categoryClassName = LOG4J_CATEGORY_CLASSNAME;
            } else {
                categoryClassName = txtLogger;
            }
        }
        
        try {
            Class clazz = Class.forName(categoryClassName); 
            Method m = clazz.getMethod("initialize", new Class[]{Map.class});
            m.invoke(null, new Object[]{props});
        } catch (ClassNotFoundException e) {
            categoryClassName = DEFAULT_CATEGORY_CLASSNAME;
        } catch (Exception e) {
            // Silently absorb
        }
    }

    public static void destroy() {
	    // Only listeners are cleared; the chosen implementation, level and properties remain.
	    logListeners.clear();
	}
    
    /** 
     * initialize with current system properties. 
     */
    public static void initialize() {
        initialize(System.getProperties());
    }
    
    private Category( String name ) {
        super();
        this.name = name;
    }
    
    private ICategory getImplementation() {
        // The cached implementation is reused only while the global class name still equals the
        // one it was built from, so a later initialize that picks another class makes every
        // instance re-resolve on its next call.
        if(categoryImpl != null && categoryClassName.equals(localCategoryClassName)) {
            return categoryImpl;
        }
        
        if(categoryClassName == null)
            throw new IllegalStateException();
            
        try {
            Class clazz = Class.forName(categoryClassName);
            Method method = clazz.getMethod("getCategory", new Class[]{String.class});
            // The chosen class must offer a static getCategory(String) returning an ICategory; it
            // is invoked with a null receiver.
            categoryImpl = (ICategory)method.invoke(null, new String[]{name});
            localCategoryClassName = new String(categoryClassName);
        } catch(Exception e) {
            // Any failure here switches the global class name to the fake for all instances, not
            // just this one, and builds a fake using the static level (null means defaultLevel).
            categoryClassName = DEFAULT_CATEGORY_CLASSNAME;
            localCategoryClassName = DEFAULT_CATEGORY_CLASSNAME; 
            categoryImpl = CategoryFake.getCategory(name, level);
        }
        return categoryImpl;
    }
        
    public static Category getCategory(String name) {
    	// A new instance on every call; each resolves its implementation lazily on first use.
    	return new Category(name);        
    }
                
    /** Gets debug level */
    public static Integer getDebugLevel() {
        return level;
    }
    
    /** Sets debug level */
    public static void setDebugLevel(int level) {
        // Fake implementations read the level when created, so this affects only implementations
        // built afterwards.
        Category.level = new Integer(level); 
    }

    /** Asserts and logs if assertion failed, otherwise has no effects, but returns. */
    public void assertLog(boolean assertion, String msg) {
        // Priority for log listeners - forced ERROR
        if(!assertion)
            callLogListeners(ERROR, msg, null);
        getImplementation().assertLog(assertion, msg);
    }
	
    public void debug(Object message) {
	    // Check for listeners
    	if(message != null)
	        callLogListeners(Category.DEBUG, message.toString(), null);
    	getImplementation().debug(message);
    }

    public void debug(String message) {
        // Check for listeners
        callLogListeners(Category.DEBUG, message, null);
        getImplementation().debug(message);
    }

    public void debug(String message, Throwable t) {
        // Check for listeners
        callLogListeners(Category.DEBUG, message, t);
        getImplementation().debug(message, t);
    }

    public void error(Object message) {
	    // Check for listeners
    	if(message != null)
	        callLogListeners(Category.ERROR, message.toString(), null);
    	getImplementation().error(message);
    }

    public void error(String message) {
        // Check for listeners
        callLogListeners(Category.ERROR, message, null);
        getImplementation().error(message);
    }

    /** Logs error and corresponding exception (in implementation-dependent way). */
    public void error(String message, Throwable t) {
        // Check for listeners
        callLogListeners(Category.ERROR, message, t);
        getImplementation().error(message, t);
    }

    public final String getName() {
       return getImplementation().getName(); 
    }
    
    public void info(Object message) {
	    // Check for listeners
    	if(message != null)
	        callLogListeners(Category.INFO, message.toString(), null);
    	getImplementation().info(message);
    }

    public void info(String message) {
        // Check for listeners
        callLogListeners(Category.INFO, message, null);
        getImplementation().info(message);
    }

    public void info(String message, Throwable t) {
        // Check for listeners
        callLogListeners(Category.INFO, message, t);
        getImplementation().info( message, t );
    }

    /** Checks whether messages of DEBUG level are supressed or not. */
    public boolean isDebugEnabled() {
        return getImplementation().isDebugEnabled();
    }
    
    public boolean isInfoEnabled() {
        return getImplementation().isInfoEnabled();
    }
    
    public void warn(Object message) {
	    // Check for listeners
    	if(message != null)
	        callLogListeners(Category.WARN, message.toString(), null);
    	getImplementation().warn(message);
    }
 
    public void warn( String message ) {
        // Check for listeners
        callLogListeners(Category.WARN, message, null);
        getImplementation().warn(message);
    }

    public void warn( String message, Throwable t ) {
        // Check for listeners
        callLogListeners(Category.WARN, message, t);
        getImplementation().warn( message, t);
    }
	
    
    /** Logs an TODO message at ERROR level. */
    public void todo(String message) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // The stack trace is rendered to text and scanned for the frame of this method; the line
        // after it is the caller, appended to the message. If no frame matches, no suffix is
        // added.
        new Exception().printStackTrace(pw);
        StringBuffer sBuf = sw.getBuffer();
        BufferedReader br = new BufferedReader(new StringReader(sBuf.toString()));
        String line = null;
        try {
            // skip to the stack frame of this method; the next line is the caller
            while((line = br.readLine()) != null) {
                if(line.indexOf("Category.todo") != -1)     break;
            }
            line = br.readLine();
        } catch (Exception e) {}
        // Unlike the other log methods, this bypasses the log listeners.
        getImplementation().error("TODO: " + message + (line != null ? "  "+ line.trim() : ""));
    }
    
    /** Returns initialized properties. */
    public static Map getProperties() {
        return properties;
    }
    
    /** Sets properties for category initialization. */
    public static void setProperties(Properties properties) {
        // Only stores the map; nothing is reinitialized until initialize is called.
        Category.properties = properties;
    }

    /** Adds new implementation-dependent log listener */
    public static void addLogListener( LogListener listener ) {

        if(listener == null) {
            return;
        }
        
        // Duplicates are allowed, so a listener added twice is called twice; removeLogListener
        // removes one occurrence.
        logListeners.add(listener);
    }

    /** Returns the registered log listeners. */
    public static List getLogListener() {
        // Returns the live list, not a copy.
        return logListeners;
    }
    
    /** Removes the listener. It returns <code>true</code> if the listener was found. */
    public static boolean removeLogListener( LogListener listener ) {
        if(listener == null)    return false;
        return logListeners.remove( listener );
    }
    
    /**
     * Listeners run before the implementation and see every message regardless of level; a
     * CategoryListener gets the fireUserEvent flag through handle() instead of handleLog().
     */
    private void callLogListeners(int priority, String message, Throwable t) {
        // The shared list is iterated directly, so a handler must not add or remove listeners.
        Iterator iterator = logListeners.iterator();
        while(iterator.hasNext()) {
            LogListener logListener = (LogListener)iterator.next();
            try {
                if(logListener instanceof CategoryListener) {
                    ((CategoryListener)logListener).handle(fireUserEvent, priority, name, message, t);
                    continue;
                }
                
                logListener.handleLog(priority, name, message, t);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public int      getInstanceDebugLevel() {
        return getImplementation().getDebugLevel();
    }
    
    public void   setInstanceDebugLevel(int level) {
        getImplementation().setDebugLevel(level);
    }

    public void setFireUserEvent(boolean fireUserEvent) {
        this.fireUserEvent = fireUserEvent;
    }

    public boolean isFireUserEvent() {
        return fireUserEvent;
    }
}
