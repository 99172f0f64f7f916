/*
 * Captures a fixed copy of an FTConfig: all six values are read from the source in the constructor
 * and returned unchanged by the getters, and the setters ignore what they are given. Because the
 * copy is made once, it shows the source as it was at construction. It defines no equals or
 * hashCode of its own, so instances compare by identity.
 */
package com.ixretia.transport.tibcorv.config;

import org.ixretia.transport.tibcorv.config.FTConfig;

public class CachedFTConfig implements FTConfig {
    String groupName;
    /**
     * weight and activeGoal are Integer objects and may be null when the source leaves them unset.
     */
    Integer weight;
    Integer activeGoal;
    /**
     * The three intervals are Float objects copied by reference; Float is immutable, so the source
     * cannot change them afterwards.
     */
    Float heartbeatInterval;
    Float activationInterval;
    Float preparationInterval;

    /**
     * Nulls from the source are kept. Nothing here checks that weight or activeGoal are positive
     * or that the intervals are non-negative.
     */
    public CachedFTConfig(FTConfig src) {
        groupName = src.getGroupName();
        weight = src.getWeight();
        activeGoal = src.getActiveGoal();
        heartbeatInterval = src.getHeartbeatInterval();
        activationInterval = src.getActivationInterval();
        preparationInterval = src.getPreparationInterval();
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.FTConfig#getGroupName()
     */
    public String getGroupName() {
        return groupName;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.FTConfig#setGroupName(java.lang.String)
     */
    public void setGroupName(String groupName) {
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.FTConfig#getWeight()
     */
    public Integer getWeight() {
        return weight;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.FTConfig#setWeight(java.lang.Integer)
     */
    public void setWeight(Integer weight) {
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.FTConfig#getActiveGoal()
     */
    public Integer getActiveGoal() {
        return activeGoal;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.FTConfig#setActiveGoal(java.lang.Integer)
     */
    public void setActiveGoal(Integer activeGoal) {
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.FTConfig#getHeartbeatInterval()
     */
    public Float getHeartbeatInterval() {
        return heartbeatInterval;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.FTConfig#setHeartbeatInterval(java.lang.Float)
     */
    public void setHeartbeatInterval(Float heartbeatInterval) {
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.FTConfig#getActivationInterval()
     */
    public Float getActivationInterval() {
        return activationInterval;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.FTConfig#setActivationInterval(java.lang.Float)
     */
    public void setActivationInterval(Float activationInterval) {
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.FTConfig#getPreparationInterval()
     */
    public Float getPreparationInterval() {
        return preparationInterval;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.FTConfig#setPreparationInterval(java.lang.Float)
     */
    public void setPreparationInterval(Float preparationInterval) {
    }

}
