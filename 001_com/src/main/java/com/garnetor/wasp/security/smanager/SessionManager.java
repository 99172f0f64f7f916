package com.garnetor.wasp.security.smanager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.garnetor.config.Configurable;
import org.garnetor.security.Credentials;
import org.garnetor.transport.Connection;
import org.garnetor.transport.OutputMessage;
import org.garnetor.wasp.interceptor.InterceptorChain;
import org.garnetor.wasp.interceptor.StopProcessingException;
import org.garnetor.wasp.interceptor.TransportInterceptor;
import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;

import com.garnetor.security.util.GSSHelper;

/**
 * The server side of the SPKM handshake: requests with the URI parameter
 * <code>select=session_manager</code> carry the client's context tokens (the body), answered
 * with the server's tokens; a round trip keeps its context under the
 * <code>x-garnetor-sessionID</code> header. The contexts accepted are kept with the credentials
 * they were accepted with, for the GSS server interceptor that checks the secured calls.
 */
public class SessionManager implements TransportInterceptor
{
   public static final String SESSION_HEADER = "x-garnetor-sessionID";

   private static final Map accepted = Collections.synchronizedMap(new HashMap());
   private static final Map pending = Collections.synchronizedMap(new HashMap());
   private static final SecureRandom random = new SecureRandom();
   /** How long (ms) a handshake may wait for the client's next token before it is dropped. */
   private static final long PENDING_TTL = 10 * 60 * 1000L;

   /** The data kept of an accepted context, or null when the context was not accepted here. */
   public static ContextData getContextData(GSSContext context)
   {
      return (ContextData) accepted.get(context);
   }

   /** Keeps an accepted context with the credentials it was accepted with. */
   public static void addContext(GSSContext context, Credentials acceptingCredentials)
   {
      accepted.put(context, new ContextData(context, acceptingCredentials));
   }

   public static void removeContext(GSSContext context)
   {
      accepted.remove(context);
   }

   /** The SPKM credentials of the server (the service's credentials of the SPKM provider). */
   private static Credentials serverCredentials()
   {
      Credentials[] creds = org.garnetor.security.server.Current.getInstance().getCredentials();
      for (int i = 0; creds != null && i < creds.length; i++)
         if (creds[i] != null && "SPKM".equals(creds[i].getProviderName()))
            return creds[i];
      throw new IllegalStateException("No SPKM credentials of the service");
   }

   private static GSSCredential gssCredential(Credentials creds)
   {
      Set set = creds.getSubject().getPrivateCredentials(GSSCredential.class);
      Iterator it = set.iterator();
      if (!it.hasNext())
         throw new IllegalStateException("The SPKM credentials hold no GSS credential");
      return (GSSCredential) it.next();
   }

   public void intercept(Connection connection, InterceptorChain chain, int position)
      throws IOException, StopProcessingException
   {
      if (!(connection instanceof org.garnetor.transport.server.ServerConnection)
         || !"session_manager".equals(connection.getURI().getParameter("select")))
         return;
      InputStream in = connection.getInputMessage();
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      int n;
      while ((n = in.read(buf)) > 0)
         body.write(buf, 0, n);
      String session = connection.getInputMessage().getStringHeader(SESSION_HEADER);
      OutputMessage out = connection.getOutputMessage();
      try {
         Object[] p = session == null ? null : (Object[]) pending.get(session);
         GSSContext context;
         Credentials creds;
         if (p == null) {
            dropStale();
            creds = serverCredentials();
            context = GSSHelper.getManager1(org.garnetor.security.Config.getId())
               .createContext(gssCredential(creds));
            session = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
         } else {
            context = (GSSContext) p[0];
            creds = (Credentials) p[1];
         }
         byte[] token = body.toByteArray();
         byte[] reply = context.acceptSecContext(token, 0, token.length);
         if (context.isEstablished()) {
            pending.remove(session);
            addContext(context, creds);
         } else {
            pending.put(session, new Object[]{context, creds, new Long(System.currentTimeMillis())});
         }
         out.setStatusCode(HttpURLConnection.HTTP_OK);
         out.setStringHeader(SESSION_HEADER, session);
         out.setContentType("application/octet-stream");
         if (reply != null)
            out.write(reply);
      } catch (GSSException e) {
         if (session != null)
            pending.remove(session);
         out.setStatusCode(HttpURLConnection.HTTP_FORBIDDEN);
      } catch (RuntimeException e) {
         if (session != null)
            pending.remove(session);
         out.setStatusCode(HttpURLConnection.HTTP_INTERNAL_ERROR);
      }
      out.flush();
      out.close();
      com.ixretia.wasp.ServiceManagerImpl.faultGenerated.set(Boolean.TRUE);
      throw new StopProcessingException();
   }

   /** Drops the handshakes whose client sent no token for PENDING_TTL. */
   private static void dropStale()
   {
      long oldest = System.currentTimeMillis() - PENDING_TTL;
      synchronized (pending) {
         for (Iterator i = pending.values().iterator(); i.hasNext();)
            if (((Long) ((Object[]) i.next())[2]).longValue() < oldest)
               i.remove();
      }
   }

   public void load(Configurable config)
   {
   }

   public void destroy()
   {
      pending.clear();
   }
}
