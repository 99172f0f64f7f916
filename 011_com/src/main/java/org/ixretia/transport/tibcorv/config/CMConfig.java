package org.ixretia.transport.tibcorv.config;

/**
 * Certified messaging settings: correspondent and ledger, message time limit, anticipated
 * listeners.
 */
public interface CMConfig {
    String getCorrespondentName();

    void setCorrespondentName(String correspondentName);

    Integer getMessageTTL();

    void setMessageTTL(Integer messageTTL);

    String getLedgerName();

    void setLedgerName(String ledgerName);

    Boolean getLedgerSync();

    void setLedgerSync(Boolean ledgerSync);

    Boolean getRequestOld();

    void setRequestOld(Boolean requestOld);

    AnticipatedListenerConfig[] getAnticipatedListeners();

    AnticipatedListenerConfig newAnticipatedListeners();

    void setAnticipatedListeners(AnticipatedListenerConfig[] anticipatedListeners);

    void addAnticipatedListener(AnticipatedListenerConfig anticipatedListener);

    /**
     * A listener the sender expects: its correspondent name and subject.
     */
    interface AnticipatedListenerConfig {
        String getName();

        void setName(String name);

        String getSubject();

        void setSubject(String subject);
    }
}
