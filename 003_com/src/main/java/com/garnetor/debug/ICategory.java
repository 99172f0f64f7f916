package com.garnetor.debug;

/**
 * The interface of a category implementation. {@link Category} resolves an implementation
 * class by name and delegates every logging call to it.
 */
public interface ICategory {

    /** Asserts and logs if assertion failed, otherwise has no effects. */
    public void assertLog(boolean assertion, String msg);

    public void debug(Object message);

    public void debug(String message);

    public void debug(String message, Throwable t);

    public void error(Object message);

    public void error(String message);

    /** Logs error and corresponding exception (in implementation-dependent way). */
    public void error(String message, Throwable t);

    public String getName();

    public void info(Object message);

    public void info(String message);

    public void info(String message, Throwable t);

    /** Checks whether messages of DEBUG level are supressed or not. */
    public boolean isDebugEnabled();

    /** Checks whether messages of INFO level are supressed or not. */
    public boolean isInfoEnabled();

    public void warn(Object message);

    public void warn(String message);

    public void warn(String message, Throwable t);

    /** Returns debug level, one of the {@link Category} levels. */
    public int getDebugLevel();

    /** Sets debug level, one of the {@link Category} levels. */
    public void setDebugLevel(int level);
}
