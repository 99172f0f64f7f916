/*
 * Freezes a CMConfig into a value object. The constructor copies the scalar settings and rebuilds
 * the anticipated listener array from CachedAnticipatedListenerConfig copies, and setters, add and
 * new calls change nothing. equals and hashCode use all six fields, so two snapshots of equal
 * sources behave alike as map keys or set members.
 */
package com.ixretia.transport.tibcorv.config;

import java.util.Arrays;

import org.ixretia.transport.tibcorv.config.CMConfig;

public class CachedCMConfig implements CMConfig {
    String correspondentName;
    Integer messageTTL;
    String ledgerName;
    Boolean ledgerSync;
    Boolean requestOld;
    /**
     * Null when the source had no listeners; otherwise each element is a
     * CachedAnticipatedListenerConfig.
     */
    AnticipatedListenerConfig[] anticipatedListeners;

    public CachedCMConfig(CMConfig src) {
        correspondentName = src.getCorrespondentName();
        messageTTL = src.getMessageTTL();
        ledgerName = src.getLedgerName();
        ledgerSync = src.getLedgerSync();
        requestOld = src.getRequestOld();

        AnticipatedListenerConfig[] srcAnticipatedListeners =
            src.getAnticipatedListeners();
        // A null source array stays null. Otherwise a new array of the same length is filled with
        // copies, so replacing an element in the source does not reach this snapshot. An empty
        // source array gives an empty array, which equals does not treat as equal to null.
        if (srcAnticipatedListeners != null) {
            anticipatedListeners = new AnticipatedListenerConfig[srcAnticipatedListeners.length];
            for (int i = 0; i < srcAnticipatedListeners.length; i++)
                anticipatedListeners[i] = new CachedAnticipatedListenerConfig(srcAnticipatedListeners[i]);
        }
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.CMConfig#getCorrespondentName()
     */
    public String getCorrespondentName() {
        return correspondentName;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.CMConfig#setCorrespondentName(java.lang.String)
     */
    public void setCorrespondentName(String correspondentName) {
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.CMConfig#getMessageTTL()
     */
    public Integer getMessageTTL() {
        return messageTTL;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.CMConfig#setMessageTTL(java.lang.Integer)
     */
    public void setMessageTTL(Integer messageTTL) {
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.CMConfig#getLedgerName()
     */
    public String getLedgerName() {
        return ledgerName;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.CMConfig#setLedgerName(java.lang.String)
     */
    public void setLedgerName(String ledgerName) {
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.CMConfig#getLedgerSync()
     */
    public Boolean getLedgerSync() {
        return ledgerSync;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.CMConfig#setLedgerSync(java.lang.Boolean)
     */
    public void setLedgerSync(Boolean ledgerSync) {
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.CMConfig#getRequestOld()
     */
    public Boolean getRequestOld() {
        return requestOld;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.CMConfig#setRequestOld(java.lang.Boolean)
     */
    public void setRequestOld(Boolean requestOld) {
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.CMConfig#getAnticipatedListeners()
     */
    public AnticipatedListenerConfig[] getAnticipatedListeners() {
        return anticipatedListeners;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.CMConfig#newAnticipatedListeners()
     */
    public AnticipatedListenerConfig newAnticipatedListeners() {
        // No listener is created; a caller gets null here.
        return null;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.CMConfig#setAnticipatedListeners(org.ixretia.transport.tibcorv.config.CMConfig.AnticipatedListenerConfig[])
     */
    public void setAnticipatedListeners(
        AnticipatedListenerConfig[] anticipatedListeners) {
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.CMConfig#addAnticipatedListener(org.ixretia.transport.tibcorv.config.CMConfig.AnticipatedListenerConfig)
     */
    public void addAnticipatedListener(
        AnticipatedListenerConfig anticipatedListener) {
    }

    /**
     * A non-static inner class, so each copy also keeps a reference to the CachedCMConfig that
     * built it. It uses the outer class's static cmp and hash helpers.
     */
    public class CachedAnticipatedListenerConfig implements
    AnticipatedListenerConfig {
        String name;
        String subject;

        public CachedAnticipatedListenerConfig(AnticipatedListenerConfig src) {
            name = src.getName();
            subject = src.getSubject();
        }

        /*
         * @see org.ixretia.transport.tibcorv.config.CMConfig.AnticipatedListenerConfig#getName()
         */
        public String getName() {
            return name;
        }

        /*
         * @see org.ixretia.transport.tibcorv.config.CMConfig.AnticipatedListenerConfig#setName(java.lang.String)
         */
        public void setName(String name) {
        }

        /*
         * @see org.ixretia.transport.tibcorv.config.CMConfig.AnticipatedListenerConfig#getSubject()
         */
        public String getSubject() {
            return subject;
        }

        /*
         * @see org.ixretia.transport.tibcorv.config.CMConfig.AnticipatedListenerConfig#setSubject(java.lang.String)
         */
        public void setSubject(String subject) {
        }

        /**
         * The sum of the two field hashes, with null counting 0. It is consistent with equals,
         * which compares the same two fields.
         */
        public int hashCode() {
            return hash(name) + hash(subject);
        }

        public boolean equals(Object obj) {
            if (obj instanceof CachedAnticipatedListenerConfig) {
                CachedAnticipatedListenerConfig o =
                    (CachedAnticipatedListenerConfig)obj;
                return cmp(name, o.name) && cmp(subject, o.subject);
            }
            return false;
        }
                
    }

    /**
     * Adds the hashes of all fields. The listener array contributes the sum of its elements'
     * hashes, so the same listeners in any order hash alike, while equals still requires the same
     * order. Equal objects therefore always get equal hashes.
     */
    public int hashCode() {
        return hash(correspondentName) + hash(messageTTL) + hash(ledgerName)
            + hash(ledgerSync) + hash(requestOld)
            + hashArray(anticipatedListeners);
    }

    /**
     * Arrays.equals checks the lengths, then each position with the elements' equals, so the
     * arrays match only when every position holds a listener with the same name and subject. Two
     * null arrays also match.
     */
    public boolean equals(Object obj) {
        if (obj instanceof CachedCMConfig) {
            CachedCMConfig o = (CachedCMConfig)obj;
            return cmp(correspondentName, o.correspondentName)
                && cmp(messageTTL, o.messageTTL) && cmp(ledgerName,
                    o.ledgerName) && cmp(ledgerSync, o.ledgerSync)
                && cmp(requestOld, o.requestOld)
                && Arrays
                    .equals(anticipatedListeners, o.anticipatedListeners);
        }
        return false;
    }

    /**
     * Equality that tolerates null: two nulls are equal, null and a value are not, and otherwise
     * the value's equals decides.
     */
    private static final boolean cmp(Object o1, Object o2) {
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    private static final int hash(Object o) {
        return o == null ? 0 : o.hashCode();
    }

    /**
     * Example: listeners hashing to 7 and 5 give 12, as do 5 then 7. A null element adds 0, a null
     * array gives 0, and int overflow simply wraps.
     */
    private static final int hashArray(Object[] a) {
        if (a == null) return 0;
        int hash = 0;
        for (int i = 0; i < a.length; i++)
            hash += hash(a[i]);
        return hash;
    }

}
