/*
 * Turns category log callbacks into monitoring events. A call whose priority does not exceed
 * maxPriority and lies between 0 and 4 builds a LogEventUserLog or a LogEventServerLog, depending
 * on userEvent, and passes it to EventManager.fireEvent. Each priority is swapped for a fixed
 * number that goes to the event constructor. handleLog always takes the server-log branch.
 */
package com.ixretia.wasp.monitoring;

import com.garnetor.debug.CategoryListener;
import com.ixretia.wasp.monitoring.events.LogEventServerLog;
import com.ixretia.wasp.monitoring.events.LogEventUserLog;

import org.ixretia.monitoring.Event;
import org.ixretia.monitoring.EventManager;

public class FireEventLogListener implements CategoryListener {

    /**
     * Default cutoff of 3, so priority 4 calls are dropped unless the int constructor or
     * setMaxPriority raises it.
     */
    int maxPriority = 3;


    public FireEventLogListener(int maxPriority) {
        this.maxPriority = maxPriority;
    }

    public FireEventLogListener() {
    }


    public void handle(boolean userEvent, int priority,
                       String categoryName,
                       String message,
                       Throwable t) {
        // The filter runs before any event is built. A priority below 0 or above 4 passes here
        // only if maxPriority allows it, and then it matches no case and fires nothing.
        if (priority > maxPriority) return;
        Event event = null;
        // Priority 0 passes 0, 1 passes 2000, 2 passes 3000, 3 passes 4000 and 4 passes 5000. For
        // example, priority 2 with userEvent true fires a LogEventUserLog built with 3000.
        switch (priority) {
            case 0:
                if (userEvent) {
                    event = new LogEventUserLog(categoryName, 0, message, t);
                } else {
                    event = new LogEventServerLog(categoryName, 0, message, t);
                }
                EventManager.fireEvent(event);
                break;
            case 1:
                if (userEvent) {
                    event = new LogEventUserLog(categoryName, 2000, message, t);
                } else {
                    event = new LogEventServerLog(categoryName, 2000, message, t);
                }
                EventManager.fireEvent(event);
                break;
            case 2:
                if (userEvent) {
                    event = new LogEventUserLog(categoryName, 3000, message, t);
                } else {
                    event = new LogEventServerLog(categoryName, 3000, message, t);
                }
                EventManager.fireEvent(event);
                break;
            case 3:
                if (userEvent) {
                    event = new LogEventUserLog(categoryName, 4000, message, t);
                } else {
                    event = new LogEventServerLog(categoryName, 4000, message, t);
                }

                EventManager.fireEvent(event);
                break;
            case 4:
                if (userEvent) {
                    event = new LogEventUserLog(categoryName, 5000, message, t);
                } else {
                    event = new LogEventServerLog(categoryName, 5000, message, t);
                }
                EventManager.fireEvent(event);
                break;
        }
    }

    public void handleLog(int priority, String categoryName, String message, Throwable thrown) {
        // userEvent is always false here, so events from this entry point are always server log
        // events.
        handle(false, priority, categoryName, message, thrown);
    }

    public int getMaxPriority() {
        return maxPriority;
    }

    public void setMaxPriority(int maxPriority) {
        this.maxPriority = maxPriority;
    }
}
