/*
 * Stand-in for the SonicMQ client class progress.message.jclient.QueueConnectionFactory: an ActiveMQ
 * connection factory for the broker the SonicMQ host names. A host with a scheme is taken as the
 * broker URL (vm://localhost for a broker inside this JVM); "host:port" means tcp://host:port.
 */
package progress.message.jclient;

/**
 * Connections to the broker at a host.
 */
public class QueueConnectionFactory extends org.apache.activemq.ActiveMQConnectionFactory {
    public QueueConnectionFactory(String brokerHost) {
        super(toURL(brokerHost));
    }

    static String toURL(String host) {
        if (host.startsWith("vm:")) {
            return host.indexOf('?') < 0 ? host + "?broker.persistent=false&broker.useJmx=false" : host;
        }
        return host.indexOf("://") > 0 ? host : "tcp://" + host;
    }
}
