/*
 * Exposes one getter and setter per fault tolerance group setting, including the active goal and
 * activation interval; counts are Integer and intervals Float, boxed types that admit null.
 */
package org.ixretia.transport.tibcorv.config;

/**
 * Fault tolerance group settings: group name, weight, heartbeat and preparation intervals.
 */
public interface FTConfig {
    String getGroupName();

    void setGroupName(String groupName);

    Integer getWeight();

    void setWeight(Integer weight);

    Float getHeartbeatInterval();

    void setHeartbeatInterval(Float heartbeatInterval);

    Float getPreparationInterval();

    void setPreparationInterval(Float preparationInterval);

    Integer getActiveGoal();

    void setActiveGoal(Integer activeGoal);

    Float getActivationInterval();

    void setActivationInterval(Float activationInterval);
}
