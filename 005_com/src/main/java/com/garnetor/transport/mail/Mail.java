/*
 * Runs a mail-based transport that polls an input mail server for incoming messages and sends
 * outgoing messages through an output mail server. load reads the input and output sections of a
 * MailConfig into Input and Output objects, which stay registered on the configuration as vetoable
 * change listeners so later property changes update them. start launches a FetcherThread that
 * repeatedly opens GET connections to the input server, wraps each message in a
 * ServerConnectionImpl and passes it to the ConnectionHandler method matching the message's
 * method. newConnection builds outgoing connections to the output server and adds a "from"
 * parameter. The started flag, the fetcher reference and the handler (guarded by lock) are shared
 * between caller threads and the fetcher, and start, newConnection and getLocalPath read the input
 * and output objects that load sets.
 */
package com.garnetor.transport.mail;

import com.garnetor.debug.Category;
import com.garnetor.transport.util.ServerConnectionImpl;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.garnetor.config.Configurable;
import org.garnetor.transport.InputMessage;
import org.garnetor.transport.Transport;
import org.garnetor.transport.TransportMethod;
import org.garnetor.transport.TransportStartException;
import org.garnetor.transport.URI;
import org.garnetor.transport.client.ClientConnection;
import org.garnetor.transport.client.Endpoint;
import org.garnetor.transport.config.MailConfig;
import org.garnetor.transport.server.ConnectionHandler;
import org.garnetor.util.RuntimeWrappedException;

public class Mail implements Transport
{
  /**
   * Password for input server
   */
  public static final String MAIL_INPUT_PASSWORD = "mail.input.password";

  private static final Category log = Category.getCategory("com.garnetor.transport.Mail");
  /**
   * Holds only POST; getMethods returns this static set itself, so a caller that changes it
   * changes it for every instance.
   */
  private static HashSet methods = new HashSet(4);
  static
  {
    methods.add(TransportMethod.POST);
  }

  private Output output;

  private Input input;

  private Configurable config;

  private Endpoint serverEndpoint;

  /**
   * Fallback poll pause, passed to Thread.sleep and so in milliseconds, used when sleepInterval is
   * unset or cannot be read.
   */
  private static int DEFAULT_SLEEP_INTERVAL = 1000;

  private ConnectionHandler handler;

  /**
   * Volatile because the fetcher thread reads it in its loop conditions without holding the
   * monitor; stop only clears it.
   */
  private volatile boolean started = false;

  /**
   * Guards the handoff of handler: setHandler notifies on it and the fetcher waits on it while no
   * handler is set.
   */
  private Object lock = new Object();

  /**
   * Points at the current fetcher; each loop pass compares it with the running thread, so a thread
   * replaced by a restart leaves its loops.
   */
  private volatile FetcherThread fetcher;


  /**
   * Updates server, password and sleepInterval when those configuration properties change; a
   * server value that is not a valid URL vetoes the change.
   */
  public class Input implements VetoableChangeListener
  {
    public Endpoint server;

    public String password;

	public int sleepInterval;

    public synchronized void vetoableChange(PropertyChangeEvent event) throws PropertyVetoException
    {
      if (event.getPropertyName().equals("server"))
      {
        try
        {
          if (event.getNewValue() != null)
          {
            server = new Endpoint((String) event.getNewValue());
          }
          else
          {
            server = null;
          }
        }
        catch (MalformedURLException me)
        {
          throw new PropertyVetoException(me.getMessage(), event);
        }
      }
      else if (event.getPropertyName().equals("password"))
      {
        password = (String) event.getNewValue();
      }

	  else if(event.getPropertyName().equals("sleepInterval"))
	  {
	  	// A null value resets to the default; a non-null value must be an Integer.
	  	if(event.getNewValue()!=null)
			sleepInterval = ((Integer) event.getNewValue()).intValue();
		else
			sleepInterval = DEFAULT_SLEEP_INTERVAL;
	  }

    }
  }


  /**
   * Keeps the outgoing server and reverse path in step with configuration changes.
   */
  public class Output implements VetoableChangeListener
  {
    public Endpoint server;

    public String from;

    public synchronized void vetoableChange(PropertyChangeEvent event) throws PropertyVetoException
    {
      if (event.getPropertyName().equals("server"))
      {
        try
        {
          // Cleared before parsing, so a null new value leaves no output server.
          server = null;
          if (event.getNewValue() != null)
          {
            server = new Endpoint((String) event.getNewValue());
          }
        }
        catch (MalformedURLException me)
        {
          throw new PropertyVetoException(me.getMessage(), event);
        }
      }
      else if (event.getPropertyName().equals("from"))
      {
        from = (String) event.getNewValue();
        // The reverse path also becomes the path of serverEndpoint, which start and newConnection
        // read as the sender address.
        serverEndpoint.setPath(from);
      }
    }
  }


  /* ### Transport interface ### */

  /**
   * Configure this transport
   * @param configurable Configuration which specifies behaviour of this server
   */
  public void load(Configurable configurable)
  {
    // The MailConfig view supplies the sections, while the Configurable itself is kept for
    // registering and removing listeners.
    MailConfig config = (MailConfig) configurable.narrow(MailConfig.class);
    this.config = configurable;

    Input input = new Input();
    if (config.getInput() != null)
    {
      try
      {
        if (config.getInput().getServer() != null)
        {
          input.server = new Endpoint(config.getInput().getServer());
        }
        else
        {
          input.server = null;
        }
      }
      catch (MalformedURLException e)
      {
        throw new RuntimeWrappedException(e);
      }
      input.password = config.getInput().getPassword();

	  // Any failure reading the interval falls back to the default rather than failing load.
	  try
	  {
		  input.sleepInterval = config.getInput().getSleepInterval();
	  }
	  catch(Exception e)
	  {
		  input.sleepInterval = DEFAULT_SLEEP_INTERVAL;
	  }
    }
    else
    {
      // A missing input section fails load before any listener is registered.
      throw new RuntimeException(configurable.getName() + " transport doesn't contain input section");
    }

    this.config.addVetoableChangeListener(input);
    this.input = input;

    //................. output ......................

    Output output = new Output();

    if (config.getOutput() != null)
    {
      try
      {
        if (config.getOutput().getServer() != null)
        {
          output.server = new Endpoint(config.getOutput().getServer());
        }
        else
        {
          output.server = null;
        }
      }
      catch (MalformedURLException e)
      {
        throw new RuntimeWrappedException(e);
      }

      output.from = config.getOutput().getFrom();
      // The scheme and the reverse path as path form the transport's own endpoint; start may
      // replace it.
      this.serverEndpoint = new Endpoint(config.getScheme(), null, null, -1, null, output.from);
    }
    else
    {
      throw new RuntimeException(configurable.getName() + " transport doesn't contain output section");
    }

    this.config.addVetoableChangeListener(output);
    this.output = output;
  }


  /**
   * Destroy this transport
   */
  public synchronized void destroy()
  {
    // Stops polling first, then detaches both listeners so later configuration changes no longer
    // reach this instance.
    if (started)
      stop();

    if (input != null)
    {
      config.removeVetoableChangeListener(input);
    }

    if (output != null)
    {
      config.removeVetoableChangeListener(output);
    }
  }


  /**
   * Start
   */
  public synchronized void start(URI endpoint) throws TransportStartException
  {
    // Restarting stops first and replaces the current fetcher, so the previous fetcher thread
    // leaves its loops.
    if (started)
      stop();

    // A given endpoint replaces the one built in load, and its path becomes the reverse path
    // below.
    if (endpoint != null)
    {
      this.serverEndpoint = new Endpoint(endpoint);
    }

    if (input.server == null)
    {
      throw new TransportStartException("Couldn't start '" + serverEndpoint +
        "' server - input server isn't specified");
    }

    // The reverse path always comes from serverEndpoint here, overriding the value read from the
    // "from" setting.
    output.from = serverEndpoint.getPath();

    if (output.from == null)
    {
      throw new TransportStartException("Couldn't start '" + serverEndpoint +
        "' server - reverse path (output/from) isn't specified");
    }

    log.info("Starting '" + serverEndpoint + "' server");

    // Set before the thread starts so its loop conditions hold from the first check.
    started = true;

    FetcherThread fetcher = new FetcherThread();
    this.fetcher = fetcher;

    // Locking the fetcher before starting it makes sure its notify cannot come before this wait.
    // So start returns only after the first GET connection has been created, or after the first
    // exception, which is rethrown as TransportStartException.
    synchronized (fetcher)
    {
      fetcher.start();
      // If this wait is interrupted, start returns without checking for a fetch error.
      try
      {
        fetcher.wait();

        if (fetcher.exception != null)
        {
          throw new TransportStartException(fetcher.exception);
        }
      }
      catch (InterruptedException e)
      {
      }
    }

  }

  /**
   * Stop
   */
  public synchronized void stop()
  {
    if (!started)
      return;

    log.info("Stopping '" + serverEndpoint + "' server");
    // Only the flag is cleared; the fetcher is not interrupted and leaves after its current fetch,
    // handler call or sleep.
    started = false;
  }

  /**
  * Checks if this transport is started
  */
  public synchronized boolean isStarted()
  {
    return started;
  }

  /**
   * Handles an object; does nothing here
   */
  protected void handle(Object object)
  {
  }

  /**
   * Swaps the handler under lock and wakes a fetcher that is waiting for one; the previous handler
   * is returned.
   */
  public ConnectionHandler setHandler(ConnectionHandler handler)
  {
    ConnectionHandler oldHandler = this.handler;
    synchronized (lock)
    {
      this.handler = handler;
      lock.notify();
    }

    return oldHandler;
  }



  /**
   * Creates a new client connection
   */
  public synchronized ClientConnection newConnection(URI uri, TransportMethod method,
    Map properties) throws IOException
  {
    // A "mail.output.server" entry in properties overrides the configured output server for this
    // call only.
    Endpoint outServer = output.server;

    if (properties != null)
    {
      String value = (String) properties.get("mail.output.server");
      if (value != null)
        outServer = new Endpoint(value);
    }

    if (outServer != null)
    {
      String location = uri.getLocation();

      // Prefixes a slash, so "box" becomes "/box"; an empty or already slashed location is kept.
      if (location != null && location.length() > 0 && location.charAt(0) != '/')
        location = '/' + location;

      Endpoint endpoint = new Endpoint(outServer, location);

      // Defaults to the transport's reverse path; a "mail.output.from" property overrides it, and
      // an empty result adds no parameter.
      String from = serverEndpoint.getPath();

      if (properties != null)
      {
        String value = (String) properties.get("mail.output.from");
        if (value != null)
          from = value;
      }

      if (from != null && from.length() > 0)
      {
          endpoint.setParameter("from", from);
      }
      return endpoint.newConnection(method, properties);
    }

    // Reached only when neither configuration nor properties give an output server.
    throw new IOException("Output server for '" + serverEndpoint + "' transport isn't specified");
  }


  /**
   * returns supported methods
   * @return set of supported transport methods
   */
  public Set getMethods()
  {
    return methods;
  }


  /**
   * Returns type of transport
   */
  public int getType()
  {
    // Bit 2 is always set and bit 1 is added when an input server is configured, so the result is
    // 3 or 2.
    int type = 2;

    if (input != null && input.server != null)
    {
      type |= 1;
    }

    return type;
  }


  /**
   * Get local uri
   */
  public String getLocalPath(URI endpoint)
  {
    // Only endpoints whose path equals the reverse path map locally; MailURI then returns the
    // x-wasp-path parameter if present, else the base path.
    if (!output.from.equals(endpoint.getPath()))
    {
      return null;
    }

    return new MailURI(endpoint).getPath();
  }

  /**
   * Get absolute uri
   */
  public Endpoint[] getAbsolutePath(String path) throws MalformedURLException
  {
    Endpoint endpoint = new Endpoint(serverEndpoint);
    // The path is appended as given, so "svc" yields the query "x-wasp-path=svc".
    endpoint.setQuery(MailURI.PATH_PARAMETER + "=" + path);
    return new Endpoint[] {endpoint};
  }


  /**
   * Polls the input server until the transport stops or a newer fetcher replaces this one.
   */
  class FetcherThread extends Thread
  {
    /**
     * Set only by a failure before the first connection is made, and read by start after its wait.
     */
    public Exception exception;

    /**
     * True until the first GET connection is made or the first failure occurs; it makes sure start
     * is notified once.
     */
    private boolean firstRun = true;

    public FetcherThread()
    {
      super("MailFetcher");
    }

    public void run()
    {
      Map conProperties = null;
      // The password is read once per thread, so a changed password takes effect on the next
      // start.
      if (input.password != null)
      {
        conProperties = new HashMap();
        conProperties.put(Mail.MAIL_INPUT_PASSWORD, input.password);
      }

      try
      {
        // Each outer pass drains the mailbox in the inner loop, then sleeps.
        while (Mail.this.started && Mail.this.fetcher == this)
        {
          // fetch and handle messages until the mailbox is empty (404)
          while (Mail.this.started && Mail.this.fetcher == this)
          {
            // Starting at 404 makes a null connection or a null message count as an empty mailbox.
            int sc = 404;
            InputMessage message = null;

            ClientConnection con = input.server.newConnection(TransportMethod.GET, conProperties);

            synchronized (this)
            {
              // The first successful connection releases start with no exception.
              if (firstRun)
              {
                synchronized (this)
                {
                  exception = null;
                  firstRun = false;
                  notify();
                }
              }
            }

			if(con!=null)
			{
			  message = con.getInputMessage();
			  if(message!=null)
				  sc = message.getStatusCode();
			}

            if (sc == 404)
            {
              if (message != null)
                message.close();
              break;
            }

            // Reached only when a message with a non-404 status was read, so the connection is not
            // null here.
            message = con.getInputMessage();
            try
            {
              TransportMethod method;
              String strMethod = message.getStringHeader("x-wasp-method");
              if (strMethod != null)
                method = TransportMethod.fromString(strMethod);
              else
                method = TransportMethod.POST;

              Map query = null;
              Set headerNames = message.getHeaderNames();
              if (headerNames != null)
              {
                // Each header becomes a one-element list under its own name, so handlers see
                // message headers as URI parameters.
                query = new HashMap(headerNames.size());
                for (Iterator i = headerNames.iterator(); i.hasNext(); /*empty*/)
                {
                  String paramName = (String) i.next();

                  String paramValue = message.getStringHeader(paramName);
                  ArrayList paramValues = new ArrayList(1);
                  paramValues.add(paramValue);

                  query.put(paramName, paramValues);
                }
              }

              // The "to" header is the endpoint path; MailURI still prefers an x-wasp-path header
              // when present.
              String path = message.getStringHeader("to");
              Endpoint endpoint = new Endpoint(serverEndpoint.getScheme(), null, null, -1, null,
                path, null, query);

              MailURI uri = new MailURI(endpoint);

              // The client is taken from x-wasp-client, then from, then return-path; "<a@b>"
              // becomes "a@b" once the brackets are removed.
              String clientAddress = message.getStringHeader("x-wasp-client");
              if (clientAddress == null)
                clientAddress = message.getStringHeader("from");
              if (clientAddress == null)
                clientAddress = message.getStringHeader("return-path");
              /* return path usually looks like <address>, get rid of angle brackets */
              if (clientAddress != null && clientAddress.length() > 0 && clientAddress.charAt(0) == '<'
                && clientAddress.charAt(clientAddress.length() - 1) == '>')
              {
                clientAddress = clientAddress.substring(1, clientAddress.length() - 1);
              }

              ServerConnectionImpl serverConnection = new ServerConnectionImpl(method, uri, clientAddress);

              serverConnection.setInputMessage(message);
              serverConnection.setOutputMessage(null);

              // Blocks until setHandler supplies a handler or the transport is stopped.
              synchronized (lock)
              {
                while (handler == null && Mail.this.started)
                  lock.wait();
              }

              // Values 0 to 3 select POST, GET, PUT and DELETE; any other method is only logged
              // and the message is still closed.
              switch (method.value())
              {
                case 0:
                  handler.handlePost(serverConnection);
                  break;
                case 1:
                  handler.handleGet(serverConnection);
                  break;
                case 2:
                  handler.handlePut(serverConnection);
                  break;
                case 3:
                  handler.handleDelete(serverConnection);
                  break;
                default:
                  log.error("Can't handle method " + method);
              }
            }
            finally
            {
              // The message is closed even when the handler throws.
              message.close();
            }
          }

          // The interval is re-read on every pass, so configuration changes apply to the next
          // pause.
          Thread.sleep(input.sleepInterval);
        } // while
      }
      catch (InterruptedException e)
      {
        // An interrupt, during the sleep or the wait for a handler, ends polling and marks the
        // transport stopped.
        Mail.this.started = false;
      }
      catch (Exception e)
      {
        // An IOException or a runtime exception (a handler's, or an unknown x-wasp-method) on the
        // first attempt is handed to start. Later ones are only logged. Either way polling ends
        // and the transport is marked stopped.
        if (firstRun)
        {
          synchronized (this)
          {
            firstRun = false;
            exception = e;
            notify();
          }
        }
        else
        {
          log.error("Error while trying to fetch new messages from " + input.server, e);
        }
        // After any failure the transport is marked stopped, and a later start is needed to resume
        // polling.
        Mail.this.started = false;
      }
    }
  }
}
