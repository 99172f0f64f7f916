package org.ixretia.transport.tibcorv.config;

/**
 * Endpoint (server) settings: the bus, reply timeout, chunk size, certified messaging,
 * distributed queue and fault tolerance.
 */
public interface EndpointConfig extends ImportingConfig {
    BusRefConfig getBus();

    BusRefConfig newBus();

    void setBus(BusRefConfig bus);

    Integer getReplyTimeout();

    void setReplyTimeout(Integer replyTimeout);

    Integer getChunkSize();

    void setChunkSize(Integer chunkSize);

    CMConfig getCm();

    CMConfig newCm();

    void setCm(CMConfig cm);

    DQConfig getDq();

    DQConfig newDq();

    void setDq(DQConfig dq);

    FTConfig getFt();

    FTConfig newFt();

    void setFt(FTConfig ft);

    /** Returns the subject the endpoint listens on. */
    String getSubject();

    void setSubject(String subject);
}
