package org.ixretia.monitoring;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * An event fired through {@link EventManager}. It has a type that selects its listeners, a
 * severity (see {@link Severities}), the name of the category that raised it, a message pattern
 * with its parameters, named parameters and an optional throwable.
 */
public class Event {

	private String type;

	private int severity;

	private String categoryName;

	private String message;

	private Object[] messageParameters;

	private Map eventParameters = new HashMap();

	private Throwable throwable;

	/**
	 * @param type              the event type listeners register for
	 * @param severity          one of the {@link Severities}
	 * @param categoryName      name of the category that raised the event
	 * @param message           message, a MessageFormat pattern when there are parameters
	 * @param messageParameters parameters of the message, or null
	 * @param throwable         cause of the event, or null
	 */
	public Event(String type, int severity, String categoryName, String message, Object[] messageParameters, Throwable throwable) {
		this.type = type;
		this.severity = severity;
		this.categoryName = categoryName;
		this.message = message;
		this.messageParameters = messageParameters == null ? new Object[0] : messageParameters;
		this.throwable = throwable;
	}

	/**
	 * Returns the event type.
	 */
	public String getType() {
		return type;
	}

	/**
	 * Returns the severity, one of the {@link Severities}.
	 */
	public int getSeverity() {
		return severity;
	}

	/**
	 * Returns the name of the category that raised the event.
	 */
	public String getCategoryName() {
		return categoryName;
	}

	/**
	 * Returns the message as given, with its parameter placeholders.
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Returns the message with its parameters filled in.
	 */
	public String getMessageText() {
		if (message == null || messageParameters.length == 0) {
			return message;
		}
		return MessageFormat.format(message, messageParameters);
	}

	/**
	 * Returns the parameters of the message; never null.
	 */
	public Object[] getMessageParameters() {
		return messageParameters;
	}

	/**
	 * Returns the named parameters of the event (name to value); never null.
	 */
	public Map getEventParameters() {
		return eventParameters;
	}

	/**
	 * Returns the cause of the event, or null.
	 */
	public Throwable getThrowable() {
		return throwable;
	}

	public String toString() {
		return type + "[" + Severities.getSeverityName(severity) + "] " + getMessageText();
	}
}
