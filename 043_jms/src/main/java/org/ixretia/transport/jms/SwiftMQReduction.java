package org.ixretia.transport.jms;

import com.swiftmq.admin.cli.CLI;
import com.swiftmq.admin.cli.CLIException;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 *	JMS specific class used to reduce certain elements of JMS. eg. admin objects etc.
 *	to ensure reduced communication coupling with SwiftMQ provider. 
 */
public class SwiftMQReduction extends AbstractReduction {

	private Hashtable jndiProps;
	private QueueConnection connection;
	public static final String ROUTER_NAME = "RouterName";
	public static final String DEFAULT_PROVIDER_URL = "smqp://localhost:4001/;timeout=10000";

	private String routerName = "router1";
	private CLI cli;
	private Context context;
	private Map properties = null;

	/**
	 * Initialize factory and verify that needed JAR on classpath
	 */
	public boolean check() {
		return super.check("com.swiftmq.admin.cli.CLI");
	}

	/**
	 * 	Initializes resolving of objects and must be called before resolve...() methods. 
	 *  Saves properties used in jndi look-up.	
	 *  Initialize context and CLI object
	 */
	public void startResolving(Map properties) throws NamingException {
		// A null map is replaced with an empty one because getJNDILookupProps and the router-name
		// lookup below both read this.properties without a null check.
		if (properties == null)
			this.properties = new HashMap();
		else
			this.properties = properties;

		// creation of jndi context
		context = new InitialContext(getJNDILookupProps());
		// The factory name here is fixed. It only supplies the connection that the admin CLI runs
		// over, independent of the names later passed to the resolve methods.
		QueueConnectionFactory factory = (QueueConnectionFactory) context.lookup("QueueConnectionFactory");
		try {
			connection = factory.createQueueConnection();
		} catch (JMSException e) {
			throw new NamingException("unable to create CLI object" + e.toString());
		}
		try {
			cli = new CLI(connection);
		} catch (Exception e) {
			try {
				connection.close();
			} catch (JMSException e1) {
				// ignored, the original failure is reported
			}
			connection = null;
			throw new NamingException("unable to create CLI object" + e.toString());
		}

		// The router name is applied only after the CLI exists and defaults to "router1". Every
		// CLI command built in the resolve methods uses it.
		String _routerName = (String) this.properties.get(ROUTER_NAME);
		if (_routerName != null)
			routerName = _routerName;
    }

	/**
	 * Close communication channels to SwiftMQ server and release any resources.
	 */
	public void stopResolving() throws NamingException {
		// The CLI reference is dropped, so startResolving must run again before any resolve call.
		cli.close();
		cli = null;
		try {
			connection.close();
		} catch (JMSException e) {
			throw new NamingException(e.toString());
		} finally {
			connection = null;
			context.close();
		}
    }
 
	/**
	 * Look up for queue connection factory
	 */
	public QueueConnectionFactory resolveQueueConnectionFactory(String queueConnFactoryName) throws NamingException {
		Object o = null;
		try {
			o = context.lookup(queueConnFactoryName);
		} catch (NamingException e) {
			// pass over
		}

		// The admin fallback runs when the lookup threw or returned null. It creates the missing
		// alias on the router, then looks the name up again below.
		if (o == null) {
			try {
				cli.waitForRouter(routerName);
				cli.executeCommand("sr " + routerName);
				cli.executeCommand("cc /sys$jndi/aliases");
				String[] aliases = cli.getContextEntities();
				// An alias that already exists is not recreated. The lookup below is still
				// repeated.
				if (!contains(queueConnFactoryName, aliases)) {
					try {
						// Example: name "QCF" and router "router1" give "new QCF map-to
						// plainsocket@router1".
						cli.executeCommand("new " + queueConnFactoryName + " map-to plainsocket@" + routerName);
						cli.executeCommand("save");
						// The two "cc .." steps climb back out of the two-level context entered
						// above.
						cli.executeCommand("cc ..");
						cli.executeCommand("cc ..");
					} catch (CLIException e1) {
						// older routers use the "mapto" syntax
						cli.executeCommand("new " + queueConnFactoryName + " mapto plainsocket@" + routerName);
						cli.executeCommand("save");
						cli.executeCommand("cc ..");
						cli.executeCommand("cc ..");
					}
				}
			} catch (Exception e) {
				// Any CLI failure, including one from the "mapto" retry, reaches callers as a
				// NamingException.
				throw new NamingException(e.toString());
			}
		}
		// This second lookup is not caught, so a name still unbound after the CLI steps throws
		// NamingException.
		if (o == null)
			return (QueueConnectionFactory) context.lookup(queueConnFactoryName);
		return (QueueConnectionFactory) o;
	}

	/**
	 * Look up for queue
	 */
	public Queue resolveQueue(String queueName) throws NamingException {
		// Example: "orders#router1" becomes "orders@router1", and "a/b#r" becomes "ab@r".
		queueName = formatNameString(queueName);
		Object o = null;
		try {
			o = context.lookup(queueName);
		} catch (NamingException e) {
			// pass over
		}

		if (o == null) {
			try {
				cli.waitForRouter(routerName);
				cli.executeCommand("sr " + routerName);
				cli.executeCommand("cc /sys$queuemanager/queues");
				String[] queues = cli.getContextEntities();
				// The queue manager lists local names, so "orders@router1" is checked and created
				// as "orders". A name without '@' is used whole.
				String shortQName = firstPart(queueName, '@');
				if (!contains(shortQName, queues)) {
					cli.executeCommand("new " + shortQName);
					cli.executeCommand("save");
					cli.executeCommand("cc ..");
					cli.executeCommand("cc ..");
				}
			} catch (Exception e) {
				throw new NamingException(e.toString());
			}
		}
		if (o == null)
			return (Queue) context.lookup(queueName);
		return (Queue) o;
	}

	/**
	 * Look up for topic connection factory
	 */
	public TopicConnectionFactory resolveTopicConnectionFactory(String topicConnFactoryName) throws NamingException {
		Object o = null;
		try {
			o = context.lookup(topicConnFactoryName);
		} catch (NamingException e) {
			// pass over
		}

		if (o == null) {
			try {
				cli.waitForRouter(routerName);
				cli.executeCommand("sr " + routerName);
				cli.executeCommand("cc /sys$jndi/aliases");
				String[] aliases = cli.getContextEntities();
				if (!contains(topicConnFactoryName, aliases)) {
					try {
						cli.executeCommand("new " + topicConnFactoryName + " map-to plainsocket@" + routerName);
						cli.executeCommand("save");
						cli.executeCommand("cc ..");
						cli.executeCommand("cc ..");
					} catch (CLIException e1) {
						// older routers use the "mapto" syntax
						cli.executeCommand("new " + topicConnFactoryName + " mapto plainsocket@" + routerName);
						cli.executeCommand("save");
						cli.executeCommand("cc ..");
						cli.executeCommand("cc ..");
					}
				}
			} catch (Exception e) {
				throw new NamingException(e.toString());
			}
		}
		if (o == null)
			return (TopicConnectionFactory) context.lookup(topicConnFactoryName);
		return (TopicConnectionFactory) o;
	}

	/**
	 * Look up for topic
	 */
	public Topic resolveTopic(String name) throws NamingException {
		// The same name rewriting as resolveQueue applies, for example "news#router1" becomes
		// "news@router1".
		name = formatNameString(name);
		Object o = null;
		try {
			o = context.lookup(name);
		} catch (NamingException e) {
			// pass over
		}

		if (o == null) {
			try {
				cli.waitForRouter(routerName);
				cli.executeCommand("sr " + routerName);
				cli.executeCommand("cc /sys$topicmanager/topics");
				String[] queues = cli.getContextEntities();
				// Topics are created under their local name, the part before '@'.
				String shortQName = firstPart(name, '@');
				if (!contains(shortQName, queues)) {
					cli.executeCommand("new " + shortQName);
					cli.executeCommand("save");
					cli.executeCommand("cc ..");
					cli.executeCommand("cc ..");
				}
			} catch (Exception e) {
				throw new NamingException(e.toString());
			}
		}
		if (o == null)
			return (Topic) context.lookup(name);
		return (Topic) o;
	}

	/**
	 * Returns the part of the string before the first occurrence of the given character.
	 */
	private String firstPart(String string, char c) {
		int i = string.indexOf(c);
		if (i != -1)
			return string.substring(0, i);
		else
			return string;
	}

	/**
	 * Builds the environment for the SwiftMQ initial context.
	 */
	protected Hashtable getJNDILookupProps() {
		Hashtable jndiProps = new Hashtable();
		String provider_url = (String) this.properties.get("provider_url");
		if (provider_url == null)
			provider_url = DEFAULT_PROVIDER_URL;
		jndiProps.put(Context.INITIAL_CONTEXT_FACTORY, "com.swiftmq.jndi.InitialContextFactoryImpl");
		jndiProps.put(Context.PROVIDER_URL, provider_url);
		return jndiProps;
	}

	/**
	 * Tests if the specified object is a component of this array.
	 */
	protected boolean contains(Object object, Object in[]) {
		// Null entries are skipped. A null object therefore never matches, because equals is
		// called on the element.
		for (int i = 0; i < in.length; i++) {
			Object o = in[i];
			if (o == null)
				continue;
			if (o.equals(object))
				return true;
		}
		return false;
	}

	/**
	 * Replaces '#' with '@' and removes the first '/'.
	 */
	private String formatNameString(String string) {
		String s = string.replace('#', '@');
		// Only the first '/' is removed. For example, "a/b/c" becomes "ab/c".
		int i = s.indexOf('/');
		if (i != -1)
			return s.substring(0, i) + s.substring(i + 1, s.length());
		else
			return s;
	}

}
