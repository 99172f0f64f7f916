package org.ixretia.transport.tibcorv.config;

/**
 * Distributed queue settings of an endpoint: the queue's correspondent name and this worker's
 * weight and tasks.
 */
public interface DQConfig {
    String getCorrespondentName();

    void setCorrespondentName(String correspondentName);

    Integer getWorkerWeight();

    void setWorkerWeight(Integer workerWeight);

    Integer getWorkerTasks();

    void setWorkerTasks(Integer workerTasks);

    Integer getSchedulerWeight();

    void setSchedulerWeight(Integer schedulerWeight);

    Float getSchedulerHeartbeat();

    void setSchedulerHeartbeat(Float schedulerHeartbeat);

    Float getSchedulerActivation();

    void setSchedulerActivation(Float schedulerActivation);
}
