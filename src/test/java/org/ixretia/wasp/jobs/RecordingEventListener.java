package org.ixretia.wasp.jobs;

import org.ixretia.monitoring.Event;
import org.ixretia.monitoring.EventListener;

/**
 * A monitoring event listener that writes the type and message of each event to the output.
 */
public class RecordingEventListener implements EventListener {
    public void init(Object config) {
    }

    public void handle(Event event) {
        System.out.println("event " + event.getType() + ": " + event.getMessage());
    }

    public void destroy() {
    }
}
