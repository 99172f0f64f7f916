/*
 * Holds the settings of a JMS server transport as a preferences object: destination and factory
 * names, base context, buffer and packet sizes, topic-or-queue type, server identification,
 * message expiration and priority, and client timeout. Three constructors fill the fields from a
 * TaggedStructure, from a FakeJMSConfig or from explicit arguments. Each of them ends by passing
 * the numeric and type fields through checkAllValues, so a bad value aborts construction with a
 * PreferencesException. Setters for the checked fields run the same single-field check before
 * storing. toTaggedStructure writes the fields back under the same templates the TaggedStructure
 * constructor reads, so the two form a round trip on top of the superclass fields.
 */
package com.ixretia.wasp.admin.preferences.transport;

import com.ixretia.wasp.admin.preferences.ConfigurationHelper;

import org.ixretia.wasp.admin.preferences.PreferencesException;
import org.ixretia.wasp.admin.preferences.TaggedStructure;
import org.ixretia.wasp.admin.preferences.TaggedValueTempl;
import org.ixretia.wasp.mgmt.preferences.PrefsMetadata;

/**
 * The toTaggedStructure, equals, hashCode and toString methods below each call the superclass
 * version first and then add the JMS fields, so the shared server-transport fields are handled by
 * ServerTransportPrefs.
 */
public class JMSServerPrefs extends ServerTransportPrefs {
    /**
     * Each template pairs a storage tag with a value type, a display label and a boolean flag. The
     * casts in the TaggedStructure constructor assume STRING yields a String, LONG a Long and
     * INTEGER an Integer, so changing a template's type needs the matching cast changed too.
     */
    public static final TaggedValueTempl tvJMS_DEST_NAME = new TaggedValueTempl("jmsDestName", TaggedValueTempl.STRING, "JMS Destination Name", true);
    public static final TaggedValueTempl tvJMS_DEST_FACTORY_NAME = new TaggedValueTempl("jmsDestFactoryName", TaggedValueTempl.STRING, "JMS Destination Factory Name", true);
    public static final TaggedValueTempl tvBASE_CONTEXT = new TaggedValueTempl("baseContext", TaggedValueTempl.STRING, "Base Context", true);

    public static final TaggedValueTempl tv = new TaggedValueTempl("", TaggedValueTempl.STRING, "", true);
    public static final TaggedValueTempl tvBUFFER_LIMIT = new TaggedValueTempl("bufferLimit", TaggedValueTempl.LONG, "Buffer Limit", true);
    public static final TaggedValueTempl tvPACKET_SIZE = new TaggedValueTempl("packetSize", TaggedValueTempl.INTEGER, "Packet Size", true);
    public static final TaggedValueTempl tvCOMMUNICATION_TYPE = new TaggedValueTempl("communicationType", TaggedValueTempl.STRING, "Communication Type", true);

    public static final TaggedValueTempl tvSERVER_ID = new TaggedValueTempl("serverID", TaggedValueTempl.STRING, "Server Identification", true);
    public static final TaggedValueTempl tvMESSAGE_EXPIRATION = new TaggedValueTempl("messageExpiration", TaggedValueTempl.INTEGER, "Message Expiration", true);
    public static final TaggedValueTempl tvMESSAGE_PRIORITY = new TaggedValueTempl("messagePriority", TaggedValueTempl.INTEGER, "Message Priority", true);
    public static final TaggedValueTempl tvCLIENT_TIMEOUT = new TaggedValueTempl("clientTimeout", TaggedValueTempl.LONG, "Client Timeout", true);

    /**
     * Placed before most validation messages through getInvalidValuePrefix, giving for example
     * "JMS server transport - value of message priority must be between 0 and 9: supplied
     * value='12'".
     */
    public static final String INV_VALUE_PREFIX = "JMS server transport - ";

    String jmsDestName = null; // jms destination name
    String jmsDestFactoryName = null;
    String baseContext = null;
    Long bufferLimit = null;
    Integer packetSize = null;
    /**
     * Only "topic", "queue" or null pass checkCommunicationType. It has no explicit initializer,
     * but as a field it still starts null like the others.
     */
    String communicationType; // "topic" or "queue"
    String serverID = null;
    Integer messageExpiration = null;
    Integer messagePriority = null;
    Long clientTimeout = null;

    /**
     * Leaves every JMS field null and runs no checks, unlike the other constructors.
     */
    public JMSServerPrefs() {
    }

    public JMSServerPrefs(TaggedStructure prefs) throws PreferencesException {
        super(prefs);

        // Values are all read first and validated together at the end. The string fields other
        // than the communication type are never checked.
        this.jmsDestName = (String) prefs.readValue(tvJMS_DEST_NAME);
        this.jmsDestFactoryName = (String) prefs.readValue(tvJMS_DEST_FACTORY_NAME);
        this.baseContext = (String) prefs.readValue(tvBASE_CONTEXT);

        bufferLimit = (Long) prefs.readValue(tvBUFFER_LIMIT);
        packetSize = (Integer) prefs.readValue(tvPACKET_SIZE);
        communicationType = (String) prefs.readValue(tvCOMMUNICATION_TYPE);

        this.serverID = (String) prefs.readValue(tvSERVER_ID);
        this.messageExpiration = (Integer) prefs.readValue(tvMESSAGE_EXPIRATION);
        this.messagePriority = (Integer) prefs.readValue(tvMESSAGE_PRIORITY);
        this.clientTimeout = (Long) prefs.readValue(tvCLIENT_TIMEOUT);

        // Runs after super(prefs) and after all reads. If any check fails, the
        // PreferencesException leaves the constructor and no object is produced.
        checkAllValues(bufferLimit, packetSize, communicationType, messageExpiration, messagePriority, clientTimeout);
    }

    public JMSServerPrefs(String key,
                          PrefsMetadata md,
                          FakeJMSConfig config,
                          boolean isStarted) throws PreferencesException {
        super(key, md, config, isStarted);
        // Each getter sits in its own try block and any exception is swallowed. A failing getter
        // therefore leaves only its own field null, and the remaining fields are still copied.
        try {
            this.jmsDestName = config.getJMSDestName();
        } catch (Exception ex) {
        }

        try {
            this.jmsDestFactoryName = config.getJMSDestFactoryName();
        } catch (Exception ex) {
        }

        try {
            this.baseContext = config.getBaseContext();
        } catch (Exception ex) {
        }

        try {
            // Boxing into a Long object lets the field stay null when the getter throws. The other
            // numeric fields below use the same pattern.
            this.bufferLimit = new Long(config.getBufferLimit());
        } catch (Exception ex) {
        }
        try {
            this.packetSize = new Integer(config.getPacketSize());
        } catch (Exception ex) {
        }
        try {
            this.communicationType = config.getType();
        } catch (Exception ex) {
        }

        try {
            this.serverID = config.getServerID();
        } catch (Exception ex) {
        }
        try {
            this.messageExpiration = new Integer(config.getMessageExpiration());
        } catch (Exception ex) {
        }
        try {
            this.messagePriority = new Integer(config.getMessagePriority());
        } catch (Exception ex) {
        }
        try {
            this.clientTimeout = new Long(config.getClientTimeout());
        } catch (Exception ex) {
        }

        // Fields left null by a failed getter still go through the checks, so success then depends
        // on how each check treats null. checkMessagePriority and checkCommunicationType accept
        // null explicitly.
        checkAllValues(bufferLimit, packetSize, communicationType, messageExpiration, messagePriority, clientTimeout);
    }

    public JMSServerPrefs(String key,
                          String name,
                          String className,
                          String classSpace,
                          Long bufferLimit,
                          boolean isStarted,
                          String jmsDestName,
                          String jmsDestFactoryName,
                          String baseContext,
                          Integer packetSize,
                          String communicationType,
                          String serverID,
                          Integer messageExpiration,
                          Integer messagePriority,
                          Long clientTimeout) throws PreferencesException {
        // bufferLimit appears among the superclass arguments in the parameter list but is stored
        // by this class. Only key, name, className, classSpace and isStarted go to the superclass.
        super(key, name, className, classSpace, isStarted);

        this.jmsDestName = jmsDestName;
        this.jmsDestFactoryName = jmsDestFactoryName;
        this.baseContext = baseContext;
        this.bufferLimit = bufferLimit;
        this.packetSize = packetSize;
        this.communicationType = communicationType;
        this.serverID = serverID;
        this.messageExpiration = messageExpiration;
        this.messagePriority = messagePriority;
        this.clientTimeout = clientTimeout;

        // The fields are assigned before checkAllValues runs. A failed check still throws out of
        // the constructor, so the partly checked object is never returned.
        checkAllValues(bufferLimit, packetSize, communicationType, messageExpiration, messagePriority, clientTimeout);
    }

    public String getJMSDestName() {
        return jmsDestName;
    }

    public void setJMSDestName(String jmsDestName) {
        this.jmsDestName = jmsDestName;
    }

    public String getJMSDestFactoryName() {
        return jmsDestFactoryName;
    }

    public void setJMSDestFactoryName(String jmsDestFactoryName) {
        this.jmsDestFactoryName = jmsDestFactoryName;
    }

    public String getBaseContext() {
        return baseContext;
    }

    public void setBaseContext(String baseContext) {
        this.baseContext = baseContext;
    }

    public Long getBufferLimit() {
        return bufferLimit;
    }

    /**
     * checkBufferLimit places no constraint on the value, so a negative or null limit is stored as
     * given.
     */
    public void setBufferLimit(Long bufferLimit) throws PreferencesException {
        checkBufferLimit(bufferLimit);
        this.bufferLimit = bufferLimit;
    }

    public Integer getPacketSize() {
        return packetSize;
    }

    /**
     * Each checked setter validates before assigning, so on a PreferencesException the previous
     * value is kept.
     */
    public void setPacketSize(Integer packetSize) throws PreferencesException {
        checkPacketSize(packetSize);
        this.packetSize = packetSize;
    }

    public String getCommunicationType() {
        return communicationType;
    }

    public void setCommunicationType(String communicationType) throws PreferencesException {
        checkCommunicationType(communicationType);
        this.communicationType = communicationType;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public Integer getMessageExpiration() {
        return messageExpiration;
    }

    public void setMessageExpiration(Integer messageExpiration) throws PreferencesException {
        checkMessageExpiration(messageExpiration);
        this.messageExpiration = messageExpiration;
    }

    public Integer getMessagePriority() {
        return messagePriority;
    }

    /**
     * setMessagePriority(9) stores 9. setMessagePriority(10) throws and keeps the old priority.
     * null is stored because checkMessagePriority returns early on null.
     */
    public void setMessagePriority(Integer messagePriority) throws PreferencesException {
        checkMessagePriority(messagePriority);
        this.messagePriority = messagePriority;
    }

    public Long getClientTimeout() {
        return clientTimeout;
    }

    public void setClientTimeout(Long clientTimeout) throws PreferencesException {
        checkClientTimeout(clientTimeout);
        this.clientTimeout = clientTimeout;
    }

    /**
     * The superclass writes its own fields first, and its returned structure is the one used for
     * the JMS writes. The tags must match those read by the TaggedStructure constructor for the
     * round trip to hold.
     */
    public TaggedStructure toTaggedStructure(TaggedStructure prefs) {
        prefs = super.toTaggedStructure(prefs);
        prefs.writeValue(tvJMS_DEST_NAME, jmsDestName);
        prefs.writeValue(tvJMS_DEST_FACTORY_NAME, jmsDestFactoryName);
        prefs.writeValue(tvBASE_CONTEXT, baseContext);

        prefs.writeValue(tvBUFFER_LIMIT, bufferLimit);
        prefs.writeValue(tvPACKET_SIZE, packetSize);
        prefs.writeValue(tvCOMMUNICATION_TYPE, communicationType);

        prefs.writeValue(tvSERVER_ID, serverID);
        prefs.writeValue(tvMESSAGE_EXPIRATION, messageExpiration);
        prefs.writeValue(tvMESSAGE_PRIORITY, messagePriority);
        prefs.writeValue(tvCLIENT_TIMEOUT, clientTimeout);

        return prefs;
    }

    /**
     * After the superclass text, it lists only the five numeric settings. The names, communication
     * type and server identification are left out.
     */
    public String toString() {
        return "JMSServer[" + super.toString()
                + " buffer:" + bufferLimit
                + " packet:" + packetSize
                + " exp:" + messageExpiration
                + " prior:" + messagePriority
                + " tout" + clientTimeout
                + "]";
    }

    /**
     * Identity, null and type checks come first, then the superclass comparison, then each of the
     * ten JMS fields compared null-safely. Two nulls count as equal; one null against a value does
     * not.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }

        if (!(o instanceof JMSServerPrefs)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        final JMSServerPrefs jmsServerPrefs = (JMSServerPrefs) o;

        if (baseContext != null ? !baseContext.equals(jmsServerPrefs.baseContext) : jmsServerPrefs.baseContext != null) {
            return false;
        }
        if (bufferLimit != null ? !bufferLimit.equals(jmsServerPrefs.bufferLimit) : jmsServerPrefs.bufferLimit != null) {
            return false;
        }
        if (clientTimeout != null ? !clientTimeout.equals(jmsServerPrefs.clientTimeout) : jmsServerPrefs.clientTimeout != null) {
            return false;
        }
        if (communicationType != null ? !communicationType.equals(jmsServerPrefs.communicationType) : jmsServerPrefs.communicationType != null) {
            return false;
        }
        if (jmsDestFactoryName != null ? !jmsDestFactoryName.equals(jmsServerPrefs.jmsDestFactoryName) : jmsServerPrefs.jmsDestFactoryName != null) {
            return false;
        }
        if (jmsDestName != null ? !jmsDestName.equals(jmsServerPrefs.jmsDestName) : jmsServerPrefs.jmsDestName != null) {
            return false;
        }
        if (messageExpiration != null ? !messageExpiration.equals(jmsServerPrefs.messageExpiration) : jmsServerPrefs.messageExpiration != null) {
            return false;
        }
        if (messagePriority != null ? !messagePriority.equals(jmsServerPrefs.messagePriority) : jmsServerPrefs.messagePriority != null) {
            return false;
        }
        if (packetSize != null ? !packetSize.equals(jmsServerPrefs.packetSize) : jmsServerPrefs.packetSize != null) {
            return false;
        }
        if (serverID != null ? !serverID.equals(jmsServerPrefs.serverID) : jmsServerPrefs.serverID != null) {
            return false;
        }

        return true;
    }

    /**
     * Adds the superclass hash, the destination name's hash and the raw packet size. Equal objects
     * also agree on these two fields, so the equals/hashCode contract holds. For example,
     * packetSize 1500 with a null name adds 1500 to the superclass hash, and int addition wraps on
     * overflow.
     */
    public int hashCode() {
        return super.hashCode()
                + (jmsDestName == null ? 0 : jmsDestName.hashCode())
                + (packetSize == null ? 0 : packetSize.intValue());
    }

    /**
     * Validates the six checked values in a fixed order and stops at the first failure, so the
     * exception names only that first bad value. Taking the values as parameters lets callers
     * validate values not yet stored.
     */
    protected void checkAllValues(Long bufferLimit,
                                  Integer packetSize,
                                  String communicationType,
                                  Integer messageExpiration,
                                  Integer messagePriority,
                                  Long clientTimeout) throws PreferencesException {
        checkBufferLimit(bufferLimit);
        checkPacketSize(packetSize);
        checkCommunicationType(communicationType);

        checkMessageExpiration(messageExpiration);
        checkMessagePriority(messagePriority);
        checkClientTimeout(clientTimeout);
    }

    protected void checkClientTimeout(Long clientTimeout) throws PreferencesException {
        // The zero-or-greater test is delegated to the shared checker. Unlike the other checks,
        // this message does not start with getInvalidValuePrefix().
        if (!ConfigurationHelper.positiveOrZeroValueChecker.check(clientTimeout))
            throw new PreferencesException("Value of client timeout must be greater or equal to zero");
    }

    protected void checkMessagePriority(Integer messagePriority) throws PreferencesException {
        // A null priority counts as unset and skips the range check.
        if (messagePriority == null) {
            return;
        }

        int pri = messagePriority.intValue();
        // The range is inclusive 0 to 9: 0 and 9 pass, while -1 and 10 throw.
        if (pri > 9 || pri < 0) {
            throw new PreferencesException(getInvalidValuePrefix() +
                    "value of message priority must be between 0 and 9: " +
                    "supplied value='" + messagePriority + "'");
        }
    }

    protected void checkMessageExpiration(Integer messageExpiration) throws PreferencesException {
        if (!ConfigurationHelper.positiveOrZeroValueChecker.check(messageExpiration))
            throw new PreferencesException(getInvalidValuePrefix() +
                    "value of message expiration must be greater or equal to zero: " +
                    "supplied value='" + messageExpiration + "'");
    }

    protected void checkPacketSize(Integer packetSize) throws PreferencesException {
        // Uses the strictly positive checker, so zero is rejected here, although message
        // expiration and client timeout allow it.
        if (!ConfigurationHelper.positiveValueChecker.check(packetSize))
            throw new PreferencesException(getInvalidValuePrefix() +
                    "value of packet size must be greater than zero: " +
                    "supplied value='" + packetSize + "'");
    }

    /**
     * No constraint is applied, so any sign and null are accepted. setBufferLimit and
     * checkAllValues still call this protected hook, which a subclass may override.
     */
    protected void checkBufferLimit(Long bufferlimit) throws PreferencesException {
        // not checked now
    }

    protected void checkCommunicationType(String type) throws PreferencesException {
        // The comparisons are case-sensitive and null-safe because the literal is the receiver.
        // The trailing type != null lets null through, while "Topic" or "QUEUE" throws.
        if (!"topic".equals(type)
                && !"queue".equals(type)
                && type != null)
        {
            throw new PreferencesException(getInvalidValuePrefix() +
                    "value of communication type must be 'topic' or 'queue': " +
                    "supplied value='" + type + "'");
        }
    }

    /**
     * The checks read the prefix through this method rather than INV_VALUE_PREFIX, so a subclass
     * can override it to change the message text.
     */
    protected String getInvalidValuePrefix() {
        return INV_VALUE_PREFIX;
    }
}
