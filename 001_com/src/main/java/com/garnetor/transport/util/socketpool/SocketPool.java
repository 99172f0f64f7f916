package com.garnetor.transport.util.socketpool;

import com.garnetor.transport.util.SocketEx;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Pool of connections kept open between requests. Connections are keyed by user info, host and
 * port; a released connection is handed out again to the next request for the same key.
 * Subclasses make the sockets (newSocket), greet the server on a new connection (hello) and say
 * goodbye before a connection is closed (quit).
 */
public class SocketPool {

   /**
    * Lets a protocol take part in choosing and setting up a pooled connection.
    */
   public interface GetExtension {
      /**
       * Tells whether a pooled connection must be probed at socket level before reuse.
       */
      public boolean throughlyCheckAtSocketLevel();

      /**
       * Tells whether the pooled candidate suits this request at protocol level.
       */
      public boolean canReuseSocketAtProtocolLevel(SocketEx candidateSocket);

      /**
       * Returns the data a new connection keeps in its <code>ext</code> field.
       */
      public Object getSocketExtData();
   }

   /**
    * Key to LinkedList of idle connections, the most recently released last.
    */
   private final Map idle;

   /**
    * Creates a pool expecting about initialSize different keys.
    */
   public SocketPool(int initialSize) {
      idle = new HashMap(initialSize);
   }

   /**
    * Returns a connection to the host and port without protocol extension.
    */
   public SocketEx get(String userinfo, String host, int port, int timeout,
                       int keepaliveInterval, Map properties)
         throws UnknownHostException, IOException {
      return get(userinfo, host, port, timeout, keepaliveInterval, properties, null);
   }

   /**
    * Returns a pooled connection to the host and port, or opens a new one. A pooled connection
    * is reused only when it is still alive, was idle for at most keepaliveInterval milliseconds
    * (when that is above 0) and the extension accepts it. timeout (ms) bounds connecting and
    * reading; a negative one means none.
    */
   public SocketEx get(String userinfo, String host, int port, int timeout,
                       int keepaliveInterval, Map properties, GetExtension extension)
         throws UnknownHostException, IOException {
      String key = key(userinfo, host, port);
      long now = System.currentTimeMillis();

      while (true) {
         SocketEx candidate = null;
         synchronized (idle) {
            LinkedList list = (LinkedList) idle.get(key);
            if (list != null) {
               for (Iterator i = list.iterator(); i.hasNext();) {
                  SocketEx s = (SocketEx) i.next();
                  if (extension == null || extension.canReuseSocketAtProtocolLevel(s)) {
                     i.remove();
                     candidate = s;
                     break;
                  }
               }
            }
         }
         if (candidate == null)
            break;

         boolean expired = keepaliveInterval > 0
            && now - candidate.getReleaseTime() > keepaliveInterval;
         boolean thoroughly = extension != null && extension.throughlyCheckAtSocketLevel();
         if (!expired && candidate.isAlive(thoroughly)) {
            candidate.reuse(properties);
            candidate.setTimeout(timeout);
            return candidate;
         }
         discard(candidate);
      }

      SocketEx socket = new SocketEx(this, userinfo, host, port, timeout, properties);
      if (extension != null)
         socket.ext = extension.getSocketExtData();
      open(socket);
      return socket;
   }

   /**
    * Connects the socket to its host and port and runs the protocol greeting; a failed greeting
    * closes it.
    */
   public void open(SocketEx socket) throws IOException {
      Socket s = newSocket(socket, socket.getHost(), socket.getPort(), socket.getTimeout());
      socket.attach(s);
      try {
         hello(socket, socket.getUserinfo(), socket.getHost(), socket.getPort());
      } catch (IOException e) {
         try {
            socket.close();
         } catch (IOException ignore) {
         }
         throw e;
      }
   }

   /**
    * Takes a connection back for reuse.
    */
   public void release(SocketEx socket) {
      String key = key(socket.getUserinfo(), socket.getHost(), socket.getPort());
      synchronized (idle) {
         LinkedList list = (LinkedList) idle.get(key);
         if (list == null) {
            list = new LinkedList();
            idle.put(key, list);
         }
         list.addLast(socket);
      }
   }

   /**
    * Says goodbye on and closes every pooled connection.
    */
   public void clear() {
      LinkedList all = new LinkedList();
      synchronized (idle) {
         for (Iterator i = idle.values().iterator(); i.hasNext();)
            all.addAll((LinkedList) i.next());
         idle.clear();
      }
      for (Iterator i = all.iterator(); i.hasNext();)
         discard((SocketEx) i.next());
   }

   /**
    * Creates the socket connected to host and port, waiting at most timeout ms (when above 0)
    * for the connection; timeout also becomes the read timeout when it is not negative.
    */
   protected Socket newSocket(SocketEx socket, String host, int port, int timeout)
         throws IOException {
      Socket s = new Socket();
      s.connect(new InetSocketAddress(host, port), timeout > 0 ? timeout : 0);
      if (timeout >= 0)
         s.setSoTimeout(timeout);
      return s;
   }

   /**
    * Greets the server on a new connection. Does nothing here.
    */
   protected void hello(SocketEx socket, String userinfo, String host, int port)
         throws IOException {
   }

   /**
    * Says goodbye to the server before a connection is closed. Does nothing here.
    */
   protected void quit(SocketEx socket) throws IOException {
   }

   /**
    * Says goodbye (quit) on a connection that SocketEx.close is closing; a failure to say it is
    * ignored, the connection is closed anyway.
    */
   public void closing(SocketEx socket) {
      try {
         quit(socket);
      } catch (IOException ignore) {
      } catch (RuntimeException ignore) {
      }
   }

   private void discard(SocketEx socket) {
      try {
         socket.close();
      } catch (IOException ignore) {
      }
   }

   private static String key(String userinfo, String host, int port) {
      return (userinfo == null ? "" : userinfo + '@') + host + ':' + port;
   }
}
