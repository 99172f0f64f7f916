/*
 * Holds the JMS client side's message expiration, message priority and client timeout on top of
 * the TransportPrefs values. They come either from a TaggedStructure, read with the tag templates
 * of JMSServerPrefs, or from a FakeJMSConfig. Both constructors end with checkAllValues, so an
 * out-of-range value makes construction fail. toTaggedStructure writes the three values back under
 * the same tags, after the parent's four values.
 */
package com.ixretia.wasp.admin.preferences.transport;

import com.ixretia.wasp.admin.preferences.ConfigurationHelper;

import org.ixretia.wasp.admin.preferences.PreferencesException;
import org.ixretia.wasp.admin.preferences.TaggedStructure;
import org.ixretia.wasp.mgmt.preferences.PrefsMetadata;

/**
 * JMS client transport preferences: message expiration and priority, client timeout. The tags
 * are those of {@link JMSServerPrefs}.
 */
public class JMSClientPrefs extends TransportPrefs {

    public static final String INV_VALUE_PREFIX = "JMS client transport - ";

    /**
     * Null means the value was absent or could not be read; checkAllValues skips a null priority.
     */
    Integer messageExpiration = null;
    Integer messagePriority = null;
    Long clientTimeout = null;

    public JMSClientPrefs(TaggedStructure prefs) throws PreferencesException {
        super(prefs);
        this.messageExpiration = (Integer) prefs.readValue(JMSServerPrefs.tvMESSAGE_EXPIRATION);
        this.messagePriority = (Integer) prefs.readValue(JMSServerPrefs.tvMESSAGE_PRIORITY);
        this.clientTimeout = (Long) prefs.readValue(JMSServerPrefs.tvCLIENT_TIMEOUT);
        checkAllValues();
    }

    /**
     * Passes null as the parent's config, so className and classSpace stay null, since null is not
     * a TransportConfig.
     */
    public JMSClientPrefs(String key, PrefsMetadata md, FakeJMSConfig config) throws PreferencesException {
        super(key, md, null);
        // A getter that throws leaves that field null instead of failing construction; the check
        // below still runs on whatever was read.
        try {
            this.messageExpiration = new Integer(config.getMessageExpiration());
        } catch (Exception e) {
        }
        try {
            this.messagePriority = new Integer(config.getMessagePriority());
        } catch (Exception e) {
        }
        try {
            this.clientTimeout = new Long(config.getClientTimeout());
        } catch (Exception e) {
        }
        checkAllValues();
    }

    public Integer getMessageExpiration() {
        return messageExpiration;
    }

    public Integer getMessagePriority() {
        return messagePriority;
    }

    public Long getClientTimeout() {
        return clientTimeout;
    }

    protected void checkAllValues() throws PreferencesException {
        if (!ConfigurationHelper.positiveOrZeroValueChecker.check(messageExpiration)) {
            throw new PreferencesException(INV_VALUE_PREFIX + "value of message expiration must be greater or equal to zero: "
                + "supplied value='" + messageExpiration + "'");
        }
        // The range is 0 to 9 inclusive: 9 passes, while 10 or -1 throws with the supplied value
        // in the message.
        if (messagePriority != null && (messagePriority.intValue() < 0 || messagePriority.intValue() > 9)) {
            throw new PreferencesException(INV_VALUE_PREFIX + "value of message priority must be between 0 and 9: "
                + "supplied value='" + messagePriority + "'");
        }
        if (!ConfigurationHelper.positiveOrZeroValueChecker.check(clientTimeout)) {
            throw new PreferencesException("Value of client timeout must be greater or equal to zero");
        }
    }

    /**
     * prefs may be null; the parent then creates the structure, and these three values are added
     * to it.
     */
    public TaggedStructure toTaggedStructure(TaggedStructure prefs) {
        prefs = super.toTaggedStructure(prefs);
        prefs.writeValue(JMSServerPrefs.tvMESSAGE_EXPIRATION, messageExpiration);
        prefs.writeValue(JMSServerPrefs.tvMESSAGE_PRIORITY, messagePriority);
        prefs.writeValue(JMSServerPrefs.tvCLIENT_TIMEOUT, clientTimeout);
        return prefs;
    }
}
