/*
 * Checks HTTP digest Authorization headers on server connections and answers missing or failing
 * ones with a fresh WWW-Authenticate challenge. Each challenge gets a random nonce and opaque and
 * is stored as a Context keyed by nonce in a static table. A later request finds its Context by
 * nonce, and then its opaque, nonce count and URI are checked before its credentials are set for
 * the call. Every rejection goes through initAuthenticate, which writes the challenge and throws
 * StopProcessingException. A timer task drops expired contexts, and ProviderConfiguration supplies
 * the settings.
 */
package com.garnetor.wasp.security.http.digest;

import com.garnetor.debug.Category;
import com.garnetor.security.httpdigest.AuthorizationStructureImpl;
import com.garnetor.security.jaas.WaspCallbackHandler;
import com.garnetor.security.server.ReceivedCredentialsImpl;
import com.garnetor.util.Base64;
import com.ixretia.wasp.monitoring.events.LogEventAuthFailed;
import com.ixretia.wasp.monitoring.events.LogEventAuthSuccess;
import com.ixretia.wasp.webservice.RegistryImpl;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.SecureRandom;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.security.auth.login.LoginException;

import org.garnetor.config.Configurable;
import org.garnetor.security.pstore.BadPasswordException;
import org.garnetor.security.pstore.PStore;
import org.garnetor.security.server.Current;
import org.garnetor.security.server.ReceivedCredentials;
import org.garnetor.security.util.RuntimeWrappedException;
import org.garnetor.transport.Connection;
import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.URI;
import org.garnetor.transport.client.Endpoint;
import org.garnetor.transport.server.ServerConnection;
import org.garnetor.wasp.WaspSecurity;
import org.garnetor.wasp.interceptor.InterceptorChain;
import org.garnetor.wasp.interceptor.StopProcessingException;
import org.garnetor.wasp.interceptor.TransportInterceptor;
import org.garnetor.wasp.security.http.digest.HttpDigestConfig;
import org.ixretia.monitoring.EventManager;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

/**
 * HttpDigest server side authentication and WWW-Authenticate: header creation.
 */
public class ServerInterceptor implements TransportInterceptor
{
    private static final Category log = Category.getCategory("com.garnetor.wasp.security.http.digest.ServerInterceptor");

    /**
     * Entries are added by initAuthenticate and removed only by the timer sweep.
     */
    private static Hashtable contexts = new Hashtable(11,0.75f);
    /**
     * Held for every table access, so no lookup or insert runs while the sweep iterates the table.
     */
    private static Object CONTEXT_SYNC= new Object();

    private static final SecureRandom random=new SecureRandom();

    private static CleanerThread cleanerThread=null;
    private static ProviderConfiguration conf=new ProviderConfiguration();

    /**
     * Default constructor.
     */
    public ServerInterceptor()
    {
    }

    /**
     * @see org.garnetor.wasp.interceptor.TransportInterceptor#intercept(org.garnetor.transport.Connection, org.garnetor.wasp.interceptor.InterceptorChain, int)
     */
    public void intercept(Connection connection, InterceptorChain chain, int position) throws IOException, StopProcessingException
    {
        // Any other kind of connection passes through unchecked.
        if (!(connection instanceof ServerConnection))
            return;

        initCleanerThread();

        ServerConnection serverConnection=(ServerConnection)connection;

        String credentials=connection.getInputMessage().getStringHeader("Authorization");
        String peer=connection.getInputMessage().getStringHeader("User-Agent");

        // With no header, answer 401 with a non-stale challenge. initAuthenticate always throws,
        // so the code below runs only when a header was sent.
        if (credentials==null)
            initAuthenticate(connection,false,HttpURLConnection.HTTP_UNAUTHORIZED); //WASP server will not process this request

        AuthorizationStructureImpl author=new AuthorizationStructureImpl(credentials, peer);

        author.setMethod(connection.getMethod().toString());

        Context context=null;

        // A header without a nonce leaves context null and is treated like an unknown nonce.
        if (author.getNonce()!=null)
        {
            synchronized (CONTEXT_SYNC)
            {
                context=(Context) contexts.get(author.getNonce());
            }
        }

        // For a nonce never issued here or already swept, challenge again with stale=TRUE, telling
        // the client that only its nonce is out of date.
        if (context==null) //context unknown or expired
        {
            initAuthenticate(connection,true,HttpURLConnection.HTTP_UNAUTHORIZED); //WASP server will not process this request
        }

        // One request of a shared context at a time, so each checks the nonce count it advanced.
        synchronized (context)
        {
            // A new context starts at -1 and its constructor calls access, so it holds 0. The
            // first request raises it to 1, matching a client nc of 1, and the second to 2.
            context.access();

            // Returns only when opaque, nonce count and URI all pass; otherwise a new challenge is
            // sent and StopProcessingException propagates.
            authenticate(connection,context,author);
        }

        try
        {
            WaspCallbackHandler handler= new WaspCallbackHandler(author, PStore.getInstance("").getUserStore());
            ReceivedCredentials recCred= new ReceivedCredentialsImpl(author.getUsername(), "HttpDigest", "NameDigestAN", handler);
            Current current=Current.getInstance();
            current.setReceivedCredentials(recCred);
            EventManager.fireEvent(new LogEventAuthSuccess(author.getUsername(),"HttpDigest",serverConnection.getClientAddress(),connection.getURI().toExternalForm()));
    	}
        catch (BadPasswordException e)
        {
            throw new RuntimeException("cannot authenticate user: "+author.getUsername()+", bad password exception");
        }
        catch (RuntimeWrappedException e)
        {
			// A wrapped LoginException logs a failure and sends a fresh non-stale 401 challenge,
			// which throws; only other wrapped exceptions reach the rethrow.
			if (e.getException() instanceof LoginException)
			{
				EventManager.fireEvent(new LogEventAuthFailed(
						author.getUsername(), "HttpDigest", serverConnection.getClientAddress(), connection.getURI().toExternalForm(), e));

				initAuthenticate(connection, true, HttpURLConnection.HTTP_UNAUTHORIZED);
			}
            throw e;
        }

        // On success the current challenge is echoed back; the client replaces its stored
        // challenge with it and keeps the same nonce, opaque and count.
        String auth=context.authen.toString();

        connection.getOutputMessage().setStringHeader("WWW-Authenticate", auth);
    }

    /**
	 * @see org.garnetor.wasp.interceptor.TransportInterceptor#load(org.garnetor.config.Configurable)
	 */
	public void load(Configurable config) {
	}

    /**
     * Schedules the sweep with the interval in seconds, so 180 runs it every 180000 ms. With an
     * interval of zero or less nothing is scheduled, so this check and the refresh repeat on every
     * request.
     */
    private final void initCleanerThread()
    {
        if (cleanerThread==null)
        {
            conf.refresh();

            if (conf.sweepInterval>0)
            {
                cleanerThread=new CleanerThread();
                Timer timer=(Timer) org.garnetor.wasp.Context.getInstance("java.util.Timer");
                timer.schedule(cleanerThread, conf.sweepInterval*1000, conf.sweepInterval*1000);
            }
        }
    }

	/**
	 * @see org.garnetor.wasp.interceptor.TransportInterceptor#destroy()
	 */
	public void destroy() {

	}

    /**
     * Creates new authetication context and sends back WWW-Authenticate: header.
     *
     * @param connection Current connection.
     * @param isStale "stale" flag of HTTP digest authentication.
     * @param statusCode Status code to write back.
     */
    private void initAuthenticate(Connection connection, boolean isStale, int statusCode) throws StopProcessingException
    {
        // Every path ends in StopProcessingException after storing the context and writing the
        // challenge, so callers never continue past a call to this method.
        AuthenticateStructure authen=new AuthenticateStructure();

        resetAuthenticate(authen, connection, isStale);

        synchronized (CONTEXT_SYNC)
        {
            contexts.put(authen.nonce,new Context(authen));
        }

        sendChallenge(connection,authen,statusCode);

        RegistryImpl.faultGenerated.set(Boolean.TRUE);
        throw new StopProcessingException();
    }

    /**
     * Resets HTTP digest structure.
     *
     * @param authen Body of the WWW-Authetnicate: header.
     * @param connection Processed connection.
     * @param isStale "stale" flag of HTTP digest authentication.
     */
    private void resetAuthenticate(AuthenticateStructure authen,Connection connection,boolean isStale)
    {
        authen.domain=connection.getURI().toExternalForm();
        // For http and https URIs the context path is appended: a context path /demo gives
        // WASP(/demo).
        String realmName="WASP";
        URI uri=connection.getURI();
        if (uri.getScheme().startsWith("http"))
        {
            String contextPath=uri.getContextPath();
            if (contextPath!=null&&contextPath.length()>0)
                realmName=realmName+"("+contextPath+")";
        }
        authen.realm=realmName;
        try
        {
            // The nonce is the base64 text of 16 random bytes and also serves as the context's
            // table key.
            byte[] nonceBytes=new byte[16];
            random.nextBytes(nonceBytes);
            authen.nonce=new String(Base64.encode(nonceBytes,false),"UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
        }
        // The client must echo this opaque exactly, as authenticate checks.
        authen.opaque=java.lang.Long.toHexString(random.nextLong());
        // Without isStale, stalePresent stays false and toString leaves stale out.
        if (isStale)
        {
            authen.stalePresent=true;
            authen.stale=true;
        }

        // Algorithm and qop follow the current endpoint's settings; toString omits either one when
        // it is null.
        conf.refresh();

            authen.algorithm=conf.secAlgorithm;
            authen.qop=conf.secQop;
    }

    /**
     * Sends back WWW-Authenticate: header.
     *
     * @param connection Processed connection.
     * @param authen Body of the WWW-Authetnicate: header.
     * @param statusCode Status code to write back.
     */
    private void sendChallenge(Connection connection,AuthenticateStructure authen,int statusCode)
    {
        OutputMessage omsg=connection.getOutputMessage();
        omsg.setStatusCode(statusCode);
        omsg.setStringHeader("WWW-Authenticate",authen.toString());

        // An I/O failure is only logged, because the caller throws StopProcessingException
        // regardless.
        try
        {
            omsg.flush();
            omsg.close();
        }
        catch (IOException e)
        {
            log.error("IOException when sending challenge, connection: "+connection.getURI().toExternalForm(), e);
        }
    }

    /**
     * Varifies HTTP digest authentication.
     *
     * @param connection Processed connection.
     * @param context Authentication context.
     * @param author Parsed Authetnication: header.
     */
    private void authenticate(Connection connection, Context context,AuthorizationStructureImpl author) throws StopProcessingException
    {
        // A missing or different opaque gets a new non-stale challenge, which also issues a new
        // nonce.
        if (!(context.authen.opaque.equals(author.getOpaque()))) //opaque
        {
            initAuthenticate(connection, false, HttpURLConnection.HTTP_UNAUTHORIZED); //WASP server will not process this request
        }

        // The nonce count is checked only when the client sent qop.
        if (author.getQop()!=null)
        {
            //nonce count
            int nonceCount=-1;
            try
            {
                // nc is hex, so 0000000a gives 10. An unparsable value stays -1, which never
                // matches because access has already raised the count to at least 1.
                nonceCount=java.lang.Integer.parseInt(author.getNc(),16);
            }
            catch (Exception e) {}

            if (context.nonceCount!=nonceCount)
            {
                initAuthenticate(connection, false, HttpURLConnection.HTTP_UNAUTHORIZED); //WASP server will not process this request
            }
        } //nonce count

        //uri
        String serverLocation=null;
        try
        {
            // Built the same way the client builds its digest URI. If this fails, serverLocation
            // stays null, the comparison fails and a 400 challenge is sent.
            serverLocation=(new Endpoint(connection.getURI().toExternalForm())).getLocation();
        }
        catch (Exception e)
        {
        }

        if (!(author.getUri().equals(serverLocation)))
        {
            initAuthenticate(connection, false, HttpURLConnection.HTTP_BAD_REQUEST); //WASP server will not process this request
        }
    }

    /**
     * All authetication structures for one entry - Context validity time flag (used for context TTL).
     */
    static class Context
    {
        AuthenticateStructure authen=null;
        int nonceCount=-1;
        /**
         * Time in milliseconds at or before which the sweep removes this context.
         */
        long expiredTime=0;

        /**
         * Constructor.
         *
         * @param authen WWW-Authentication: header body.
         */
        public Context(AuthenticateStructure authen)
        {
            this.authen=authen;
            access();
        }

        /**
         * Access() method in authentication context sets Context expiration to current time plus TTL.
         */
        public void access()
        {
            // Not synchronized itself: intercept calls it inside synchronized(context), and the
            // constructor calls it before the context is shared.
            nonceCount++;
            expiredTime=java.lang.System.currentTimeMillis()+conf.TTL;
        }
    }

    /**
     * Class removes expired contexts from the contexts hash table.
     */
    static class CleanerThread extends TimerTask
    {
        public void run()
        {
                synchronized (CONTEXT_SYNC)
                {
                    Set entrySet=contexts.entrySet();
                    Iterator it=entrySet.iterator();
                    long currentTime=java.lang.System.currentTimeMillis();

                    while (it.hasNext())
                    {
                        Map.Entry entry=(Map.Entry) it.next();
                        Context data=(Context) entry.getValue();
                        if (data.expiredTime<=currentTime)
                            it.remove();
                    }
                }
            }
    }

    static class ProviderConfiguration
    {
        /**
         * By default contexts live ten minutes and the sweep runs every 180 seconds; algorithm and
         * qop stay null until configuration sets them.
         */
        long TTL=600*1000; //in milliseconds
        long sweepInterval=180;
        String secAlgorithm=null;
        String secQop=null;

        /**
         * When no properties are found, the fields keep their previous values. Each getter has its
         * own try, so one failing setting leaves only that field unchanged.
         */
        public void refresh()
        {
        	Configurable configurable=null;
            HttpDigestConfig config=null;
            ServiceEndpointContext seCtx= org.ixretia.wasp.webservice.Current.getServiceEndpointContext();
            configurable=WaspSecurity.getProviderProperties(seCtx,"HttpDigest");
            if (configurable!=null)
            {
                config=(HttpDigestConfig) configurable.narrow(HttpDigestConfig.class);
                if (config!=null)
                {
                try
                {
                    secAlgorithm=config.getAlgorithm();
                }
                catch (Exception e) {}

                try
                {
                    secQop=config.getQop();
                }
                catch (Exception e) {}

                try
                {
                    // access adds this to currentTimeMillis, so it is taken as milliseconds.
                    TTL=config.getContextTTL();
                }
                catch (Exception e) {}

                try
                {
                    // Only the first schedule uses this; a later change does not reschedule the
                    // timer.
                    sweepInterval=config.getSweepInterval(); //in seconds
                }
                catch (Exception e) {}
                }
            }
        }
    }

}
