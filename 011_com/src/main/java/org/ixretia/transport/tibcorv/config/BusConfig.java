package org.ixretia.transport.tibcorv.config;

/**
 * A bus: the network and service port of Rendezvous, its daemon, certified messaging and message
 * chunking settings.
 */
public interface BusConfig extends ImportingConfig {
    String getName();

    void setName(String name);

    String getNetwork();

    void setNetwork(String network);

    Integer getPort();

    void setPort(Integer port);

    RVDParamConfig getRvd();

    RVDParamConfig newRvd();

    void setRvd(RVDParamConfig rvd);

    CMConfig getCm();

    CMConfig newCm();

    void setCm(CMConfig cm);

    Integer getChunkSize();

    void setChunkSize(Integer chunkSize);

    Integer getFpDelay();

    void setFpDelay(Integer fpDelay);

    String getMulticast();

    void setMulticast(String multicast);

    Integer getBatchSize();

    void setBatchSize(Integer batchSize);

    Integer getBatchInterval();

    void setBatchInterval(Integer batchInterval);
}
