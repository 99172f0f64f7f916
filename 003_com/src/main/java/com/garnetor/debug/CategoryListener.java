package com.garnetor.debug;

/**
 * Log listener that also receives the category's user event flag; {@link Category}
 * calls {@link #handle} instead of {@link LogListener#handleLog} for it.
 */
public interface CategoryListener extends LogListener {

    /**
     * Handles one log message.
     *
     * @param userEvent the fireUserEvent flag of the category that logged the message
     * @param priority one of the {@link Category} levels
     * @param categoryName name of the category that logged the message
     * @param message the message
     * @param t the throwable logged with the message, or null
     */
    public void handle(boolean userEvent, int priority, String categoryName, String message, Throwable t);
}
