/*
 * Stand-in for the Sun Java System Message Queue client class com.sun.messaging.Queue: a
 * queue of the ActiveMQ broker that the stand-in connection factories reach.
 */
package com.sun.messaging;

/**
 * A named queue.
 */
public class Queue extends org.apache.activemq.command.ActiveMQQueue {
    public Queue(String name) throws javax.jms.JMSException {
        super(name);
    }
}
