package org.ixretia.monitoring;

/**
 * Receives the events of the types it is registered for with
 * {@link EventManager#addListener(String, EventListener)}.
 */
public interface EventListener {

	/**
	 * Initializes the listener; config is the Configurable of the listener's configuration.
	 */
	public void init(Object config);

	/**
	 * Handles one event, in the thread that fired it.
	 */
	public void handle(Event event);

	/**
	 * Releases what the listener holds; no events follow.
	 */
	public void destroy();
}
