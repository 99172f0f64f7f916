package org.ixretia.transport.jms;

import com.garnetor.debug.Category;
import com.tibco.tibjms.admin.ConnectionFactoryInfo;
import com.tibco.tibjms.admin.DestinationType;
import com.tibco.tibjms.admin.QueueInfo;
import com.tibco.tibjms.admin.TibjmsAdmin;
import com.tibco.tibjms.admin.TibjmsAdminException;
import com.tibco.tibjms.admin.TibjmsAdminNameExistsException;
import com.tibco.tibjms.admin.TopicInfo;

import java.util.Hashtable;
import java.util.Map;

import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.jms.Topic;
import javax.jms.TopicConnectionFactory;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * JMS specific class used to reduce certain elements of JMS. eg. admin
 * objects etc. to ensure reduced communication coupling with TIBCO provider.
 */
public class TibcoReduction extends AbstractReduction
{

	protected Category log = Category.getCategory("com.garnetor.transport.jms.TibcoReduction");

	public static final String SERVERURL = "tibcoServerURL";
	public static final String USERNAME = "tibcoServerUsername";
	public static final String PASSWORD = "tibcoServerPassword";
	public static final String SSLPARAMS = "tibcoConnectionSSLParams";

	private String serverURL = "tcp://localhost:7222";
	private String username = "admin";
	private String password = null;
	private Map sslParams = null;

	private Context context = null;
	private TibjmsAdmin jmsAdmin = null;

	/**
	 * Initialize resolving of objects and must be called before resolve...() methods.
	 * Reads the credentials used for administration.
	 * Initialize context and TibjmsAdmin object
	 */
	public void startResolving(Map properties) throws NamingException
	{
		// This must run before the TibjmsAdmin is built, because getJNDIproperties sets the
		// server URL, SSL parameters, username and password used there.
		context = new InitialContext(getJNDIproperties(properties));
		context.getEnvironment();
		
		try {
			// create tibjmadmin
			if (sslParams != null) {
				jmsAdmin = new TibjmsAdmin(serverURL, username, password, sslParams);
			}
			else {
				jmsAdmin = new TibjmsAdmin(serverURL, username, password);
			}
		} catch (TibjmsAdminException ex) {
			log.error("unable to create TIBCO admin object due to exception - " + ex.toString(), ex);
			throw new NamingException("unable to create TIBCO admin object due to exception - " + ex.toString());
		}

		// With auto-save on, each create and bind below is saved by the server without a separate
		// save call.
		jmsAdmin.setAutoSave(true);
	}

	/**
	 * Releases the TibjmsAdmin object.
	 */
	public void stopResolving() throws NamingException
	{
		// The admin connection and context are closed, so startResolving must run again before resolving.
		if (jmsAdmin != null) {
			try {
				jmsAdmin.close();
			} catch (TibjmsAdminException ex) {
				log.error("unable to close TIBCO admin object due to exception - " + ex.toString(), ex);
			}
		}
		jmsAdmin = null;
		if (context != null) {
			Context ctx = context;
			context = null;
			ctx.close();
		}
	}

	/**
	 * Look-up for queue
	 */
	public Queue resolveQueue(String name) throws NamingException
	{
		Object o = null;

		try {
			o = this.context.lookup(name);
		} catch (NamingException e) {
			// pass over
		}

		if (o == null) {
			// The JNDI name doubles as the queue name and is bound to itself.
			QueueInfo queueInfo = new QueueInfo(name);
			try {
				try {
					this.jmsAdmin.createQueue(queueInfo);
				} catch (TibjmsAdminNameExistsException ex) {
					log.info("Tibco naming exception was thrown: " + ex.toString(), ex);
				}
				this.jmsAdmin.bindQueue(name, name);
			} catch (TibjmsAdminNameExistsException ex) {
				log.info("Tibco naming exception was thrown: " + ex.toString(), ex);
			} catch (TibjmsAdminException ex) {
				log.error("Tibco admin exception was thrown: " + ex.toString(), ex);
				throw new NamingException("Tibco admin exception was thrown: " + ex.toString());
			}
			// This lookup is not caught, so a name that is still missing surfaces as
			// NamingException.
			o = this.context.lookup(name);
		}
		return (Queue) o;
	}

	/**
	 * Look-up for connection factory
	 */
	public QueueConnectionFactory resolveQueueConnectionFactory(String name) throws NamingException
	{
		Object o = null;

		try {
			o = this.context.lookup(name);
		} catch (NamingException e) {
			// pass over
		}

		if (o == null) {
			// The created factory points at serverURL, the same server the admin object uses. The
			// sslParams value may be null.
			ConnectionFactoryInfo connFactoryInfo = new ConnectionFactoryInfo(serverURL, "", 1, sslParams);
			try {
				this.jmsAdmin.createConnectionFactory(name, connFactoryInfo);
			} catch (TibjmsAdminNameExistsException ex) {
				log.info("Tibco naming exception was thrown: " + ex.toString(), ex);
			} catch (TibjmsAdminException ex) {
				log.error("Tibco admin exception was thrown: " + ex.toString(), ex);
				throw new NamingException(" " + ex.toString());
			}
			o = this.context.lookup(name);
		}
		// narrow accepts both plain objects and remote stubs. It throws ClassCastException if the
		// bound object is not a QueueConnectionFactory.
		return (QueueConnectionFactory) PortableRemoteObject.narrow(o, QueueConnectionFactory.class);
	}

	/**
	 * Look-up for topic
	 */
	public Topic resolveTopic(String name) throws NamingException
	{
		Object o = null;

		try {
			o = this.context.lookup(name);
		} catch (NamingException e) {
			// pass over
		}

		if (o == null) {
			TopicInfo topicInfo = new TopicInfo(name);
			try {
				try {
					this.jmsAdmin.createTopic(topicInfo);
				} catch (TibjmsAdminNameExistsException ex) {
					log.info("Tibco naming exception was thrown: " + ex.toString(), ex);
				}
				// As with queues, a topic that already exists is still bound before the lookup.
				this.jmsAdmin.bindTopic(name, name);
			} catch (TibjmsAdminNameExistsException ex) {
				log.info("Tibco naming exception was thrown: " + ex.toString(), ex);
			} catch (TibjmsAdminException ex) {
				log.error("Tibco admin exception was thrown: " + ex.toString(), ex);
				throw new NamingException("Tibco admin exception was thrown: " + ex.toString());
			}
			o = this.context.lookup(name);
		}
		return (Topic) o;
	}

	/**
	 * Look-up for topic connection factory
	 */
	public TopicConnectionFactory resolveTopicConnectionFactory(String name) throws NamingException
	{
		Object o = null;

		try {
			o = this.context.lookup(name);
		} catch (NamingException e) {
			// pass over
		}

		if (o == null) {
			ConnectionFactoryInfo connFactoryInfo = new ConnectionFactoryInfo(serverURL, "", DestinationType.TOPIC, sslParams);
			try {
				this.jmsAdmin.createConnectionFactory(name, connFactoryInfo);
			} catch (TibjmsAdminNameExistsException ex) {
				log.info("Tibco naming exception was thrown: " + ex.toString(), ex);
			} catch (TibjmsAdminException ex) {
				log.error("Tibco admin exception was thrown: " + ex.toString(), ex);
				throw new NamingException(" " + ex.toString());
			}
			o = this.context.lookup(name);
		}
		// This narrows the bound object the same way as resolveQueueConnectionFactory.
		return (TopicConnectionFactory) PortableRemoteObject.narrow(o, TopicConnectionFactory.class);
	}

	/**
	 * Initialize factory and verify that needed JAR on classpath
	 */
	public boolean check()
	{
		return super.check("com.tibco.tibjms.naming.TibjmsInitialContextFactory");
	}

	/**
	 * Builds the environment for the TIBCO initial context and picks up
	 * the admin credentials from the given properties.
	 */
	protected Hashtable getJNDIproperties(Map properties)
	{
		Hashtable jndiProps;

		if (properties == null) {
			jndiProps = new Hashtable();
		}
		else {
			// The caller's map is copied so the puts below leave it unchanged. All of its entries
			// go into the JNDI environment.
			jndiProps = new Hashtable(properties);
		}
		jndiProps.put(Context.INITIAL_CONTEXT_FACTORY, "com.tibco.tibjms.naming.TibjmsInitialContextFactory");

		String providerUrl = (String) jndiProps.get("provider_url");
		if (providerUrl != null) {
			jndiProps.put(Context.PROVIDER_URL, providerUrl);
		}
		else {
			jndiProps.put(Context.PROVIDER_URL, "tibjmsnaming://localhost:7222");
		}

		// The admin server URL, SSL parameters, username and password are copied into fields;
		// one that is not given keeps its field value.
		String serverURL = (String) jndiProps.get(SERVERURL);
		if (serverURL != null) {
			this.serverURL = serverURL;
		}

		Object sslParams = jndiProps.get(SSLPARAMS);
		if (sslParams instanceof Map) {
			this.sslParams = (Map) sslParams;
		}

		String username = (String) jndiProps.get("username");
		if (username != null) {
			this.username = username;
		}

		String password = (String) jndiProps.get("password");
		if (password != null) {
			this.password = password;
		}
		return jndiProps;
	}

}
