package org.ixretia.transport.tibcorv.config;

/**
 * Client settings: the bus, the inbox for replies, reply timeout, chunk size, certified messaging
 * and fault tolerance.
 */
public interface ClientConfig extends ImportingConfig {
    BusRefConfig getBus();

    BusRefConfig newBus();

    void setBus(BusRefConfig bus);

    String getInboxName();

    void setInboxName(String inboxName);

    Integer getReplyTimeout();

    void setReplyTimeout(Integer replyTimeout);

    Integer getChunkSize();

    void setChunkSize(Integer chunkSize);

    CMConfig getCm();

    CMConfig newCm();

    void setCm(CMConfig cm);

    FTConfig getFt();

    FTConfig newFt();

    void setFt(FTConfig ft);
}
