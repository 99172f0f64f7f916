/*
 * Stand-in for the Sun Java System Message Queue client class com.sun.messaging.TopicConnectionFactory: an
 * ActiveMQ connection factory. The broker is the one named by the system property
 * jms.brokerURL, by default a broker inside this JVM (vm://localhost, not persistent).
 */
package com.sun.messaging;

/**
 * Connections to the broker of this machine.
 */
public class TopicConnectionFactory extends org.apache.activemq.ActiveMQConnectionFactory {
    public TopicConnectionFactory() {
        super(System.getProperty("jms.brokerURL", "vm://localhost?broker.persistent=false&broker.useJmx=false"));
    }
}
