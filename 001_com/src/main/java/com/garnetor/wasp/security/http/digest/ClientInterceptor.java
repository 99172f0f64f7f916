package com.garnetor.wasp.security.http.digest;

import com.garnetor.security.httpdigest.AuthorizationStructureImpl;
import com.garnetor.security.httpdigest.DigestCalculator;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.security.SecureRandom;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.security.auth.Subject;

import org.garnetor.config.Configurable;
import org.garnetor.security.Credentials;
import org.garnetor.security.client.Current;
import org.garnetor.security.jaas.NamePasswordCredential;
import org.garnetor.transport.Connection;
import org.garnetor.transport.InputMessage;
import org.garnetor.transport.TransportMethod;
import org.garnetor.transport.client.ClientConnection;
import org.garnetor.transport.client.Endpoint;
import org.garnetor.wasp.interceptor.InterceptorChain;
import org.garnetor.wasp.interceptor.TransportInterceptor;
import org.ixretia.wasp.webservice.CallContext;

/**
 * HttpDigest authentication principal, response producing and output filter.
 */
public class ClientInterceptor implements TransportInterceptor
{
    private static Hashtable contexts=new Hashtable(11,0.75f); //contexts keyed by uri and user

    private static final SecureRandom random=new SecureRandom();

    /**
     * Default constructor.
     */
    public ClientInterceptor()
    {
    }

    /**
     * @see org.garnetor.wasp.interceptor.TransportInterceptor#intercept(org.garnetor.transport.Connection, org.garnetor.wasp.interceptor.InterceptorChain, int)
     */
    public void intercept(Connection connection, InterceptorChain chain, int position) throws IOException
    {
        NamePasswordCredential cred=getClientCredentials();
        if (cred==null)
            throw new RuntimeException("No HttpDigest credentials found.");
        String userId=cred.getName();
        String password=cred.getPassword();
        Context context=null;
        try
        {

            String uri=connection.getURI().toExternalForm();

            context=getContext(uri, userId);

            if ((context!=null)&&(password!=null)&&(context.password!=null)&&(!password.equals(context.password)))
            {
                context=null;
                //password changed
            }

            if (context==null)
                context=createContext(connection, userId, password);
        }
        catch(Exception e)
        {
            throw new RuntimeException("HttpDigest Authorization error. "+e.toString());
        }
        connection.setInputMessage(new ClientInputMessage(connection.getInputMessage(),context));
        connection.setOutputMessage(new ClientOutputMessage(connection.getOutputMessage(),context));
    }

    /**
    * @see org.garnetor.wasp.interceptor.TransportInterceptor#load(org.garnetor.config.Configurable)
    */
    public void load(Configurable config)
    {
    }

    /**
	 * @see org.garnetor.wasp.interceptor.TransportInterceptor#destroy()
	 */
	public void destroy() {
		
	}

	/**
     * Method finds the correct client credentials. First method tries to find them in
     *  the service client context data, if no valid credentials
     *  are present, they are loaded from the current security context.
     * @return valid client side credentials for the <code>HttpDigest</code> method.
     */
    public static NamePasswordCredential getClientCredentials()
    {
        Current current=Current.getInstance();
        Map map=org.ixretia.wasp.webservice.Current.getServiceClientContext()
        .getContextData();

        Credentials []creds = (Credentials [])map.get("Stub.credentials");

        if((creds == null) || (creds.length == 0))
            creds = current.getCredentials();

        if((creds == null) || (creds.length == 0))
        throw new RuntimeException("No NamePasswordAN found.");

        for (int i = 0; i < creds.length; i++) {
            if ((creds[i] != null) && (creds[i].getProviderName().equals("HttpDigest")))
            {
                Subject sub=creds[i].getSubject();
                Set credSet=sub.getPrivateCredentials(NamePasswordCredential.class);
                if ((credSet==null)||(credSet.size()==0))
                    continue;
                return (NamePasswordCredential) credSet.iterator().next();
            }
        }
        throw new RuntimeException("No NamePasswordAN found.");
    }

    /**
     * Creates new client authentication context.
     *
     * @param connection Current connection.
     * @param userId User identification.
     * @param password User password.
     * @return The new context.
     * @throws MalformedURLException Internal error - connection URI is malformed.
     * @throws IOException Communication error.
     */
    private Context createContext(Connection connection,String userId, String password) throws MalformedURLException, IOException
    {
        String uri=connection.getURI().toExternalForm();
        Endpoint endpoint=new Endpoint(uri);

        CallContext callContext=org.ixretia.wasp.webservice.Current.getCallContext();

        Properties lookupProps = (Properties)callContext.getContextData().get("CallContext.lookupProperties");

        //request the server's challenge with a separate call
        ClientConnection con=endpoint.newConnection(TransportMethod.POST,lookupProps);

        con.getOutputMessage().setContentType("x-garnetor-req-realm");
        con.getOutputMessage().close();

        InputMessage in=con.getInputMessage();

        String challenge;
        String peer;
        boolean handedOver=false;
        try
        {
            int status=in.getStatusCode();

            if (status!=HttpURLConnection.HTTP_UNAUTHORIZED)
            {
                InputMessage original=connection.getInputMessage();
                connection.setInputMessage(in);
                handedOver=true;
                if (original!=null)
                    original.close();
                throw new RuntimeException("Server returned status code "+status+". Expected 401");
            }

            challenge=in.getStringHeader("WWW-Authenticate");
            peer=in.getStringHeader("Server");
        }
        finally
        {
            if (!handedOver)
                in.close();
        }


        Context context=new Context(challenge, userId, password, uri, peer);

        putContext(uri, userId, context);

        return context;
    }

    /**
     * Adds the authentication context into the authetnication context hash table.
     * @param uri Target endpoint identification.
     * @param userId User identification.
     * @param context The context being added into the authentication context hash table.
     */
    private void putContext(String uri, String userId, Context context)
    {
        contexts.put(uri+"@"+userId,context);
    }

    /**
     * Returns the authentication context for the specified endpoint identification and user username.
     * @param uri Endpoint identification.
     * @param userId User username.
     * @return Corresponding context.
     */
    private Context getContext(String uri,String userId)
    {
        return (Context) contexts.get(uri+"@"+userId);
    }

    /**
     * Removes authetication context for the specified endpoint identification and user username.
     * @param uri Endpoint identification.
     * @param userId User username.
     */
    static void resetContext(String uri,String userId)
    {
        contexts.remove(uri+"@"+userId);
    }

    /**
     * Removes all authetication contexts.
     */
    static void resetContexts()
    {
        contexts.clear();
    }

    /**
     * HttpDigest authentication context.
     */
    static class Context
    {
        AuthenticateStructure auth=null;
        String userId=null;
        String password=null;
        String uri=null;
        int nonceCount=0;

        /**
         * Constructor.
         *
         * @param challenge Server's WWW-Authenticate: header.
         * @param userId User identification.
         * @param password User password.
         * @param uri Target endpoint identification.
         * @param peer Server's Server: header.
         */
        public Context(String challenge, String userId, String password, String uri, String peer)
        {
            setChallenge(challenge, peer);
            this.userId=userId;
            this.password=password;
            this.uri=uri;
        }

        /**
         * Replaces the challenge with a newly received one.
         * @param challenge Server's WWW-Authenticate: header.
         * @param peer Server's Server: header.
         */
        public synchronized void setChallenge(String challenge, String peer)
        {
            auth=new AuthenticateStructure(challenge, peer);
        }


        /**
         * Produces Authorization: HTTP header toString().
         * @return Authorization structure.
         */
        public synchronized AuthorizationStructureImpl getAuthorization()
        {
            nonceCount++;

            AuthorizationStructureImpl author=new AuthorizationStructureImpl();

            try
            {
                    String authURI=(new Endpoint(uri)).getLocation();
                    ClientInterceptor.resetAuthorizationStructure(auth,author,userId,authURI, nonceCount);
                    String response=DigestCalculator.digestCalcResponse(author, userId, password, "POST");
                    author.setResponse(response);
            }
            catch (Exception e)
            {
                throw new RuntimeException("Error initiating authorization element. "+e.getClass().getName()+" "+(e.getMessage()!=null?e.getMessage():""));
            }

            return author;
        }


    }

    public static void resetAuthorizationStructure(AuthenticateStructure authen, AuthorizationStructureImpl author, String username, String uri, int nonceCount)
      {
          author.setUsername(username);
          author.setRealm(authen.getRealm());
          author.setNonce(authen.getNonce());
          author.setUri(uri);
          author.setAlgorithm(authen.getAlgorithm());
          author.setOpaque(authen.getOpaque());

          if (authen.getQop()!=null) //qop
          {
              author.setCnonce(Long.toHexString(random.nextLong()));
              if (authen.getQop().indexOf("auth")==-1)
                  throw new RuntimeException("qop :"+authen.getQop()+" not supported");
              author.setQop("auth");
              author.setNc(AuthorizationStructureImpl.getNc(nonceCount));
          }
          author.setPeer(authen.getPeer());
      }
}
