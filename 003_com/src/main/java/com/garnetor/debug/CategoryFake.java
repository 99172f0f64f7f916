/*
 * Writes log messages to standard error, prefixed with the severity and the category name, when
 * this instance's level is at or above that message's severity. The level is copied once at
 * construction, either from an explicit Integer or from Category's static debug level, and falls
 * back to Category.defaultLevel (WARN) when neither is set. Object overloads turn the message into
 * a String with toString and delegate to the String overloads. Throwable overloads print the
 * message line first and then the exception through printThrowable.
 */
package com.garnetor.debug;

import java.util.Map;

/**
 * A fake/reference implementation of a category interface, which just 
 * prints messages allowed by its level to stderr.
 */
class CategoryFake implements ICategory {
    private String  name;
    private int     level;

    /**
     * A null level selects Category.defaultLevel. Category's fallback path calls this through
     * getCategory(name, level) with its static level, which may be null.
     */
    private CategoryFake(String name, Integer level) {
        super();
        this.name = name;
        if(level != null) {
            this.level = level.intValue();
        } else {
            this.level = Category.defaultLevel;
        }
    }

    /**
     * The level is read from Category once, here. Later calls to Category.setDebugLevel do not
     * change instances that already exist; only setDebugLevel on this instance does.
     */
    private CategoryFake(String name) {
        super();
        this.name = name;
        if(Category.getDebugLevel() != null) {
            level = Category.getDebugLevel().intValue();
        } else {
            level = Category.defaultLevel;
        }
    }
    
    /**
     * Takes no configuration. It exists so that the reflective lookup of initialize(Map) in
     * Category finds a method to call.
     */
    public static void initialize(Map props) {
    }
    
    public static ICategory getCategory(String name, Integer level) {
        return new CategoryFake(name, level);
    }
    
    public static ICategory getCategory(String name) {
	    return new CategoryFake(name);
    }
        
    /** Asserts and logs if assertion failed, otherwise has no effects, but returns. */
    public void assertLog(boolean assertion, String msg) {
        // A failed assertion is reported at ERROR, so it is suppressed only when the level is NONE
        // (0).
        if (! assertion)
            error(msg);
    }
    
    public void debug( Object message ) {
        debug(message.toString());
    }

    public void debug(String message) {
        // Example: at level INFO (3) the test 3 >= 4 fails, so debug output is dropped.
        if(level >= Category.DEBUG)
            System.err.println("DEBUG: " + name + " - " + message );
    }

    public void debug(String message, Throwable t) {
        // The level is checked before printThrowable, so a suppressed call prints neither the
        // message nor the stack trace.
        if(level >= Category.DEBUG) {
            debug(message);
            printThrowable(t);
        }
    }

    public void error(Object message) {
        error(message.toString());
    }

    public void error( String message ) {
        if(level >= Category.ERROR)
            System.err.println("ERROR: " + name + " - " + message );
    }

    /** Logs error and corresponding exception (in implementation-dependent way). */
    public void error( String message, Throwable t) {
        if(level >= Category.ERROR) {
            error(message);
            printThrowable(t);
        }
    }

    public final String getName() {
       return name;
    }
    
    public void info(Object message) {
        info(message.toString());
    }

    public void info(String message) {
        if(level >= Category.INFO)
            System.err.println("INFO: " + name + " - " + message );
    }

    public void info(String message, Throwable t) {
        if(level >= Category.INFO) {
            info(message);
            printThrowable(t);
        }
    }

    /** Checks whether messages of DEBUG level are supressed or not. */
    public boolean isDebugEnabled() {
        return level >= Category.DEBUG;
    }
    
    /** Checks whether messages of INFO level are supressed or not. */
    public boolean isInfoEnabled() {
        return level >= Category.INFO;
    }
    
    public void warn(Object message) {
        warn(message.toString());
    }

    public void warn(String message) {
        if(level >= Category.WARN)
            System.err.println("WARNING: " + name + " - " + message );
    }

    public void warn (String message, Throwable t) {
        if(level >= Category.WARN) {
            warn(message);
            printThrowable(t);
        }
    }

    /**
     * The " EXCEPTION: " prefix is printed with print, not println. The throwable's message, or
     * "no message", completes that line, and then the stack trace follows on standard error.
     */
    private void printThrowable(Throwable t) {
        System.err.print(" EXCEPTION: ");
        if(t != null) {
            String m = t.getMessage();
            if(m == null) {
                System.err.println("no message");
            } else {
                System.err.println(m);
            }
            t.printStackTrace();
        } else {
            System.err.println("Cannot print throwable: t is null");
        }
    }

    /** Returns debug level. */
    public int      getDebugLevel() {
        return level;
    }
    
    /** Sets debug level. */
    public void   setDebugLevel(int level) {
        // Affects only this instance; Category's static level stays unchanged.
        this.level = level;
    }
}
