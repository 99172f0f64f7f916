package com.ixretia.wasp.monitoring.config;

/**
 * A copy of an {@link EventConfig} held in memory, so that its values are read once from the
 * configuration.
 */
public class EventConfigImpl implements EventConfig {

    private String type;

    private String[] eventListener;

    private String trapName;

    /**
     * Copies the values of config.
     */
    public EventConfigImpl(EventConfig config) {
        this.type = config.getType();
        this.eventListener = config.getEventListener();
        this.trapName = config.getTrapName();
    }

    public String getType() {
        return type;
    }

    public String[] getEventListener() {
        return eventListener;
    }

    public String getTrapName() {
        return trapName;
    }
}
