package com.garnetor.debug;

/**
 * Listener that {@link Category} calls with every message logged through it,
 * whatever the level of the implementation.
 */
public interface LogListener {

    /**
     * Handles one log message.
     *
     * @param priority one of the {@link Category} levels
     * @param categoryName name of the category that logged the message
     * @param message the message
     * @param thrown the throwable logged with the message, or null
     */
    public void handleLog(int priority, String categoryName, String message, Throwable thrown);
}
