/*
 * Implements the WaspSecurity SPI. It stores security settings in the context data maps of service
 * endpoints and service clients, and hands provider and authentication work to the server-side or
 * client-side security current. Setters and getters share these maps, so they must agree on keys:
 * for example, getInitiatingProvider, getCredentials and isAuthorizationRequired read what their
 * setters store. It also checks permissions through the access controller, reads the caller's
 * subject from the received credentials, and probes an endpoint over HTTP for the authentication
 * schemes it asks for.
 */
package com.ixretia.security;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.AccessControlException;
import java.security.NoSuchProviderException;
import java.security.Permission;
import java.security.PermissionCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.security.auth.Subject;

import org.garnetor.config.Configurable;
import org.garnetor.security.AuthResult;
import org.garnetor.security.Credentials;
import org.garnetor.security.server.ReceivedCredentials;
import org.garnetor.security.util.RuntimeWrappedException;
import org.garnetor.wasp.WaspSecurity;
import org.garnetor.webservice.client.WebServiceLookupException;
import org.ixretia.security.policy.UpdateablePolicy;
import org.ixretia.security.policy.WASPAccessController;
import org.ixretia.wasp.webservice.ServiceClient;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

import com.garnetor.wasp.security.server.CurrentImpl;
import com.garnetor.wasp.security.util.ServerProviderHelper;
import com.ixretia.security.server.AZServiceMediator;

/**
 * The security the security modules install into {@link WaspSecurity}: providers and
 * credentials of service endpoints go through the server's security current, those of service
 * clients through the client's, permissions are checked by the access controller against the
 * subject received with the current call.
 */
public class WaspSecurityImpl extends WaspSecurity.SPI
{
   /** Context data key of an endpoint's "authorization required" flag. */
   public static final String AUTHORIZATION_REQUIRED = "security.authorization.required";
   /** Context data key of the provider properties of an endpoint or client. */
   public static final String PROVIDER_PROPERTIES = "security.provider.properties";
   /**
    * Context data key under which data(ServiceClient) stores the client itself.
    */
   private static final String STUB = "WebServiceStub";

   private final Map installed;

   public WaspSecurityImpl()
   {
      HashMap map = new HashMap(3);
      map.put(WaspSecurity.AUTHENTICATION_SUPPORTED, "true");
      map.put(WaspSecurity.AUTHORIZATION_SUPPORTED, "true");
      // Both capabilities are reported as the string "true"; the map is read-only, so callers
      // cannot change what getInstalledSecurityInfo returns.
      installed = Collections.unmodifiableMap(map);
   }

   private static org.garnetor.security.server.Current server()
   {
      return org.garnetor.security.server.Current.getInstance();
   }

   private static org.garnetor.security.client.Current client()
   {
      return org.garnetor.security.client.Current.getInstance();
   }

   /** The endpoint's context data, marked with its context for the providers. */
   private static Map data(ServiceEndpointContext ctx)
   {
      Map data = ctx.getContextData();
      // The endpoint context is put into its own context data, so every map passed on from here
      // carries it under that key; the map is changed in place.
      data.put(ServerProviderHelper.SERVICE_ENDPOINT_CONTEXT, ctx);
      return data;
   }

   private static Map data(ServiceClient client)
   {
      Map data = client.getContext().getContextData();
      // Same for a client: the client object is added to its context data under STUB before the
      // map is handed on.
      data.put(STUB, client);
      return data;
   }

   protected Map getInstalledSecurityInfo()
   {
      return installed;
   }

   /** The permissions the policy grants to a caller with no principals. */
   protected PermissionCollection getDefaultPrincipalPermissions() throws AccessControlException
   {
      return UpdateablePolicy.getUpdateablePolicy().getPermissions(new Subject(), null);
   }

   protected String getInitiatingProvider(ServiceClient serviceClient)
   {
      return (String) serviceClient.getContext().getContextData()
         .get(WaspSecurity.STUB_CONTEXT_SECURITY_PROVIDER);
   }

   protected String getInitiatingProvider(ServiceEndpointContext ctx)
   {
      return CurrentImpl.getInitiatingProvider(ctx);
   }

   protected String[] getAcceptingProviders(ServiceEndpointContext ctx)
   {
      return CurrentImpl.getAcceptingProviders(ctx);
   }

   protected Properties modifyLookupProperties(Properties props)
   {
      return props;
   }

   /** The subject received with the current server call, or null (anonymous or no call). */
   protected Subject getInvokerSubject()
   {
      try {
         ReceivedCredentials creds = server().getReceivedCredentials();
         // Missing received credentials give null, and so does any RuntimeException from the
         // server current.
         return creds == null ? null : creds.getSubject();
      } catch (RuntimeException e) {
         return null;
      }
   }

   /** Puts the authorization mediator in front of the endpoint's mediators, or takes it off. */
   protected void setAuthorizationRequired(ServiceEndpointContext ctx, boolean required)
      throws NoSuchProviderException
   {
      // The flag is stored for every endpoint, so isAuthorizationRequired answers for all of them,
      // but only a ServiceEndpointImpl gets its mediator list changed.
      ctx.getContextData().put(AUTHORIZATION_REQUIRED, required ? Boolean.TRUE : Boolean.FALSE);
      Object ep = ctx.getServiceEndpoint();
      if (ep instanceof com.ixretia.wasp.webservice.ServiceEndpointImpl) {
         List mediators = ((com.ixretia.wasp.webservice.ServiceEndpointImpl) ep).getMediators();
         synchronized (mediators) {
            // Removing first keeps the shared mediator from being listed twice when this is called
            // with true again, and adding at index 0 puts it at the head. Locking the list keeps
            // other code that synchronizes on it from seeing the step in between.
            mediators.remove(AZServiceMediator.getSingleton());
            if (required)
               mediators.add(0, AZServiceMediator.getSingleton());
         }
      }
   }

   protected boolean isAuthorizationRequired(ServiceEndpointContext ctx) throws NoSuchProviderException
   {
      // A missing flag, or anything other than Boolean.TRUE, reads as false.
      return Boolean.TRUE.equals(ctx.getContextData().get(AUTHORIZATION_REQUIRED));
   }

   protected void setAcceptingProviders(ServiceEndpointContext ctx, String[] names)
      throws NoSuchProviderException
   {
      server().setCurrentAcceptingProviders(names, data(ctx));
   }

   protected void setInitiatingProvider(ServiceEndpointContext ctx, String name)
      throws NoSuchProviderException
   {
      server().setCurrentInitiatingProvider(name, data(ctx));
   }

   protected void setCredentials(ServiceEndpointContext ctx, Credentials[] creds)
   {
      ctx.getContextData().put(CurrentImpl.CREDENTIALS_NAME, creds);
   }

   private static Credentials acquire(org.garnetor.security.PrincipalAuthenticator auth,
      String user, String password)
   {
      byte[] pw;
      try {
         // The password is passed as UTF-8 bytes; a null password stays null.
         pw = password == null ? null : password.getBytes("UTF-8");
      } catch (java.io.UnsupportedEncodingException e) {
         throw new RuntimeWrappedException(e);
      }
      AuthResult res = auth.authenticate(user, pw);
      // A nonzero result code or missing credentials count as failure. A RuntimeException reason
      // is thrown as it is; any other reason, null included, is wrapped with the user's name.
      if (res.resultCode != 0 || res.creds == null) {
         if (res.errorReason instanceof RuntimeException)
            throw (RuntimeException) res.errorReason;
         throw new RuntimeWrappedException("Cannot authenticate " + user, res.errorReason);
      }
      return res.creds;
   }

   protected Credentials acquireClientCredentials(String user, String password, String provider)
      throws NoSuchProviderException
   {
      // Same authentication, using the authenticator of the named provider from the client-side
      // current.
      return acquire(client().getAuthenticator(provider), user, password);
   }

   protected Credentials acquireServerCredentials(String user, String password, String provider)
      throws NoSuchProviderException
   {
      return acquire(server().getAuthenticator(provider), user, password);
   }

   protected Credentials[] getCredentials(ServiceClient serviceClient)
   {
      // Reads the array that setCredentials(ServiceClient, ...) stored; null when none was set.
      return (Credentials[]) serviceClient.getContext().getContextData()
         .get(WaspSecurity.STUB_CONTEXT_CREDENTIALS);
   }

   protected void setCredentials(ServiceClient serviceClient, Credentials[] credentials)
   {
      serviceClient.getContext().getContextData().put(WaspSecurity.STUB_CONTEXT_CREDENTIALS, credentials);
   }

   protected void setInitiatingProvider(ServiceClient serviceClient, String name)
      throws NoSuchProviderException
   {
      Map data = data(serviceClient);
      client().setCurrentProvider(name, data);
      // The name is stored only after setCurrentProvider returns, so a name it rejects leaves the
      // key unchanged; getInitiatingProvider(ServiceClient) reads this key.
      data.put(WaspSecurity.STUB_CONTEXT_SECURITY_PROVIDER, name);
   }

   protected void setProviderProperties(ServiceClient serviceClient, Map properties)
   {
      // These entries go straight into the context data, not under PROVIDER_PROPERTIES, where the
      // per-provider Configurable overloads keep theirs.
      if (properties != null)
         serviceClient.getContext().getContextData().putAll(properties);
   }

   protected void setProviderProperties(ServiceEndpointContext ctx, Map map)
   {
      if (map != null)
         ctx.getContextData().putAll(map);
   }

   private static Map providerProperties(Map data)
   {
      // The per-provider map is created on first use and stored back, so later set and get calls
      // share it; even a get creates it.
      Map m = (Map) data.get(PROVIDER_PROPERTIES);
      if (m == null) {
         m = new HashMap();
         data.put(PROVIDER_PROPERTIES, m);
      }
      return m;
   }

   protected void setProviderProperties(ServiceEndpointContext ctx, Configurable config,
      String providerName) throws NoSuchProviderException
   {
      // The provider is looked up first, so a name the server current rejects stores nothing.
      server().getProvider(providerName);
      providerProperties(ctx.getContextData()).put(providerName, config);
   }

   protected Configurable getProviderProperties(ServiceEndpointContext ctx, String providerName)
   {
      return (Configurable) providerProperties(ctx.getContextData()).get(providerName);
   }

   protected void setProviderProperties(ServiceClient serviceClient, Configurable config,
      String providerName) throws NoSuchProviderException
   {
      // Same check against the client current.
      client().getProvider(providerName);
      providerProperties(serviceClient.getContext().getContextData()).put(providerName, config);
   }

   protected Configurable getProviderProperties(ServiceClient serviceClient, String providerName)
   {
      return (Configurable) providerProperties(serviceClient.getContext().getContextData()).get(providerName);
   }

   protected void resetCredentials()
   {
      client().resetCredentials();
   }

   /**
    * The authentication an endpoint asks for, as its answer to an empty request tells: a 401
    * answer names its schemes in WWW-Authenticate headers (Basic: HttpBasic, Digest:
    * HttpDigest); any other answer asks for none.
    */
   protected String[] getAnRequirementsForEndpoint(String serverURL, String serviceEndpointPath,
      boolean httpMethodIsGet) throws WebServiceLookupException
   {
      String url = serverURL;
      if (serviceEndpointPath != null) {
         url = serverURL + (serviceEndpointPath.startsWith("/") ? "" : "/") + serviceEndpointPath;
      }
      HttpURLConnection c = null;
      try {
         c = (HttpURLConnection) new URL(url).openConnection();
         c.setUseCaches(false);
         // A POST sends an empty text/xml body; otherwise the connection keeps its default GET.
         if (!httpMethodIsGet) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "text/xml");
            c.getOutputStream().write(new byte[0]);
         }
         int status = c.getResponseCode();
         List schemes = new ArrayList();
         // Headers are scanned only on a 401 answer, from index 1 up to the first missing field;
         // index 0 is the status line.
         for (int i = 1; status == HttpURLConnection.HTTP_UNAUTHORIZED && c.getHeaderField(i) != null; i++) {
            if (!"WWW-Authenticate".equalsIgnoreCase(c.getHeaderFieldKey(i))) {
               continue;
            }
            String h = c.getHeaderField(i).trim().toLowerCase();
            // The match is on the start of the lowercased value, so "Digest realm=..." gives
            // HttpDigest; other schemes are ignored and repeats are listed once.
            String name = h.startsWith("basic") ? "HttpBasic" : h.startsWith("digest") ? "HttpDigest" : null;
            if (name != null && !schemes.contains(name)) {
               schemes.add(name);
            }
         }
         return (String[]) schemes.toArray(STRAR_0);
      } catch (IOException e) {
         // Only the message of the IOException is kept in the lookup exception.
         throw new WebServiceLookupException("Unable to get security requirements of " + url + ": " + e.getMessage());
      } finally {
         if (c != null) {
            // The connection is disconnected on every path, failure included.
            c.disconnect();
         }
      }
   }

   protected void checkPermission(Permission perm) throws AccessControlException
   {
      WASPAccessController.checkPermission(perm);
   }

   protected Class getProviderPropertiesIface(String providerName) throws NoSuchProviderException
   {
      // The interface comes from the provider as the client-side current knows it.
      return client().getProvider(providerName).getPropertiesIface();
   }
}
