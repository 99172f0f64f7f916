/*
 * Stand-in for the Sun Java System Message Queue client class com.sun.messaging.Queue: a
 * queue of the ActiveMQ broker that the stand-in connection factories reach, by its name only:
 * the ActiveMQ client takes it as the ActiveMQ queue of that name (the broker tells queues apart
 * by their class too, so a subclass handed to a broker in this JVM would be another queue than
 * the one that clients in other processes reach).
 */
package com.sun.messaging;

/**
 * A named queue.
 */
public class Queue implements javax.jms.Queue {
    private final String name;

    public Queue(String name) throws javax.jms.JMSException {
        this.name = name;
    }

    public String getQueueName() {
        return name;
    }

    public String toString() {
        return name;
    }
}
