package org.ixretia.monitoring;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The class managing logging events. For logging events use method:
 * <code>EventManager.fireEvent(Event event)</code>. All other is logging framework
 * internal details.
 */
public class EventManager {

	/**
	 * Maps an event type string to a List of listeners. Mutators hold this monitor throughout;
	 * readers hold it only to adjust eventListenerReaders.
	 */
	private static Map eventListeners = new HashMap();

	//tells if some processes is just reading from eventListeners map
	private static int eventListenerReaders = 0;


	//****************
	//* Public API
	//****************

	/**
	 * Fire specified event to the Event Manager. Event is directly processed in the calling thread.
	 */
	public static void fireEvent(Event event) {
		// Listeners run synchronously in the calling thread, so a slow listener delays the caller.
		processEvent(event);
	}

	//****************
	//* Internal API
	//****************

	//just calls callEventListeners surrounded by exception block
	private static void processEvent(Event event) {
		// No exception thrown during dispatch ever reaches the caller of fireEvent.
		try {
			callEventListeners (event);
		} catch (Exception ex) {
			LogLog.error(EventManager.class.getName(), ex);
		}
	}

	/*call all the listeners of event*/
	private static void callEventListeners (Event logEvent) {
		// Events with a null type are dropped without notice.
		if (logEvent.getType() != null) {
			// Iterating an array copy keeps this dispatch unaffected by listeners added or removed
			// meanwhile.
			EventListener[] list = getListeners(logEvent.getType());

			//failure of one listener does not cause others to fail
			if (list != null) {
				for (int i = 0; i < list.length; i++) {
					EventListener listener = list[i];
					try {
						listener.handle(logEvent);
					} catch (Exception ex) {
						LogLog.error("Exception in LogEvent handler "+listener.getClass().getName()+" occured.", ex);
					}
				}
			}
		}
	}

	/**
	 * Adds an EventListener for a certain event type.
	 * @param eventType String identifying the event type
	 * @param listener EventListener object to add
	 */
	public static void addListener(String eventType, EventListener listener) {
		// Writers change the map only once no reader is inside the unsynchronized read section;
		// readers call notifyAll when they leave. An interrupt is kept and restored after the wait.
		synchronized (eventListeners) {
			//wait until nobody reads
			boolean interrupted = false;
			while (eventListenerReaders > 0) {
				try {
					eventListeners.wait();
				} catch (InterruptedException ex) {
					interrupted = true;
				}
			}
			if (interrupted)
				Thread.currentThread().interrupt();

			List list = (List) eventListeners.get(eventType);
			if (list == null) {
				list = new ArrayList();
				eventListeners.put(eventType, list);
			}

			// A listener is registered at most once per type, judged by equals().
			if (!list.contains(listener))
				list.add(listener);
		}
	}

	/**
	 * Return list of EventListener for specified event type.
	 */
	public static EventListener[] getListeners(String eventType) {
		try {
			//tells that one of processes that reads eventListeners
			synchronized (eventListeners) {
				eventListenerReaders++;
			}

			// Null, not an empty array, for a type never registered; an empty array once its list
			// has been cleared.
			List list = (List) eventListeners.get(eventType);
			EventListener[] out = null;
			if (list != null)
				out = (EventListener[])list.toArray(new EventListener[0]);

			return out;
		} finally {
			//tells that one of processes that reads eventListeners is finished
			synchronized (eventListeners) {
				// The decrement sits in finally so a failing read cannot leave writers waiting
				// forever.
				eventListenerReaders--;
				eventListeners.notifyAll();
			}
		}
	}

	/**
	 * Return all listeners.
	 */
	public static EventListener[] getListeners() {
		try {
			//tells that one of processes that reads eventListeners
			synchronized (eventListeners) {
				eventListenerReaders++;
			}

			ArrayList listeners = new ArrayList();
			Collection c = eventListeners.values();

			for(Iterator iter = c.iterator(); iter.hasNext(); ){
				List list = (List)iter.next();
			
				for (int i=0; i<list.size();i++ ){
					EventListener l = (EventListener)list.get(i);
					// A listener registered for several types appears only once in the result.
					if (!listeners.contains(l))
						listeners.add(l);
				}
			}

			EventListener[] out = null;
			// Null, not an empty array, when no listener is registered at all.
			if (listeners.size() > 0)
				out = (EventListener[])listeners.toArray(new EventListener[0]);

			return out;
		} finally {
			//tells that one of processes that reads eventListeners is finished
			synchronized (eventListeners) {
				eventListenerReaders--;
				eventListeners.notifyAll();
			}
		}
	}

	/**
	 * Removes an EventListener
	 */
	public static void removeListener(String eventType, EventListener listener) {
		synchronized (eventListeners) {
			//wait until nobody reads
			boolean interrupted = false;
			while (eventListenerReaders > 0) {
				try {
					eventListeners.wait();
				} catch (InterruptedException ex) {
					interrupted = true;
				}
			}
			if (interrupted)
				Thread.currentThread().interrupt();

			List list = (List) eventListeners.get(eventType);
			if (list == null)
				return;

			for (int i = 0; i < list.size(); i++) {
				EventListener l = (EventListener) list.get(i);
				if (listener.equals(l)) {
					// Removes only the first element equal to listener.
					list.remove(listener);
					return;
				}
			}
		}
	}

	/**
	 * Removes all EventListeners for specified event type.
	 */
	public static void removeListeners(String eventType) {
		synchronized (eventListeners) {
			boolean interrupted = false;
			while (eventListenerReaders > 0) {
				try {
					eventListeners.wait();
				} catch (InterruptedException ex) {
					interrupted = true;
				}
			}
			if (interrupted)
				Thread.currentThread().interrupt();

			List list = (List) eventListeners.get(eventType);
			if (list == null)
				return;

			// The emptied list stays mapped to the type.
			list.clear();
		}
	}
}
