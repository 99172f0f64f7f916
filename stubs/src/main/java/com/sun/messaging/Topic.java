/*
 * Stand-in for the Sun Java System Message Queue client class com.sun.messaging.Topic: a
 * topic of the ActiveMQ broker that the stand-in connection factories reach.
 */
package com.sun.messaging;

/**
 * A named topic.
 */
public class Topic extends org.apache.activemq.command.ActiveMQTopic {
    public Topic(String name) throws javax.jms.JMSException {
        super(name);
    }
}
