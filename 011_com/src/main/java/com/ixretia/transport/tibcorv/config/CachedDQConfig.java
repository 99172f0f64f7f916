/*
 * Keeps an unchangeable copy of a DQConfig: the constructor reads all six values from the source
 * once, the getters return them, and every setter discards its argument. Later changes to the
 * source are not reflected here. It defines no equals or hashCode, so two copies compare by
 * identity.
 */
package com.ixretia.transport.tibcorv.config;

import org.ixretia.transport.tibcorv.config.DQConfig;

public class CachedDQConfig implements DQConfig {
    String correspondentName;
    Integer workerWeight;
    /**
     * Stored as read; zero or negative task counts pass through unchecked.
     */
    Integer workerTasks;
    Integer schedulerWeight;
    /**
     * The scheduler heartbeat and activation values are nullable Float objects. Nothing here
     * converts their unit, so they keep whatever unit the source uses.
     */
    Float schedulerHeartbeat;
    Float schedulerActivation;

    /**
     * Each getter of the source is called once. A null is kept as null, and no range or default is
     * applied to weights, task counts or intervals.
     */
    public CachedDQConfig(DQConfig src) {
        correspondentName = src.getCorrespondentName();
        workerWeight = src.getWorkerWeight();
        workerTasks = src.getWorkerTasks();
        schedulerWeight = src.getSchedulerWeight();
        schedulerHeartbeat = src.getSchedulerHeartbeat();
        schedulerActivation = src.getSchedulerActivation();
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.DQConfig#getCorrespondentName()
     */
    public String getCorrespondentName() {
        return correspondentName;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.DQConfig#setCorrespondentName(java.lang.String)
     */
    public void setCorrespondentName(String correspondentName) {
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.DQConfig#getWorkerWeight()
     */
    public Integer getWorkerWeight() {
        return workerWeight;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.DQConfig#setWorkerWeight(java.lang.Integer)
     */
    public void setWorkerWeight(Integer workerWeight) {
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.DQConfig#getWorkerTasks()
     */
    public Integer getWorkerTasks() {
        return workerTasks;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.DQConfig#setWorkerTasks(java.lang.Integer)
     */
    public void setWorkerTasks(Integer workerTasks) {
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.DQConfig#getSchedulerWeight()
     */
    public Integer getSchedulerWeight() {
        return schedulerWeight;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.DQConfig#setSchedulerWeight(java.lang.Integer)
     */
    public void setSchedulerWeight(Integer schedulerWeight) {
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.DQConfig#getSchedulerHeartbeat()
     */
    public Float getSchedulerHeartbeat() {
        return schedulerHeartbeat;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.DQConfig#setSchedulerHeartbeat(java.lang.Float)
     */
    public void setSchedulerHeartbeat(Float schedulerHeartbeat) {
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.DQConfig#getSchedulerActivation()
     */
    public Float getSchedulerActivation() {
        return schedulerActivation;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.DQConfig#setSchedulerActivation(java.lang.Float)
     */
    public void setSchedulerActivation(Float schedulerActivation) {
    }

}
