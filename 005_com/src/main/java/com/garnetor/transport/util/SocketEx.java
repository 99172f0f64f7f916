package com.garnetor.transport.util;

import com.garnetor.transport.util.socketpool.SocketPool;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Map;

/**
 * A pooled socket. It keeps where it connects to, so it can be opened again after a failure, and
 * goes back to its pool on release for the next request to the same place. Protocol code reads
 * <code>input</code>, writes <code>output</code> (which a pool may wrap in its own streams) and
 * keeps its own per-connection data in <code>ext</code>.
 */
public class SocketEx {
   /** Stream the socket is read from. */
   public InputStream input;

   /** Stream the socket is written to. */
   public OutputStream output;

   /** Data a protocol keeps with the connection. */
   public Object ext;

   private SocketPool pool;
   private String userinfo;
   private String host;
   private int port;
   private int timeout;
   private Map properties;
   private Socket socket;
   private InputStream socketInput;
   private boolean fresh;
   private boolean released;
   private long releaseTime;

   /**
    * Creates an unconnected socket of the pool; open connects it.
    */
   public SocketEx(SocketPool pool, String userinfo, String host, int port, int timeout,
                   Map properties) {
      this.pool = pool;
      this.userinfo = userinfo;
      this.host = host;
      this.port = port;
      this.timeout = timeout;
      this.properties = properties;
   }

   /**
    * Connects (again) through the pool, which also runs its protocol greeting. A socket still
    * open is closed first.
    */
   public void open() throws IOException {
      if (socket != null)
         close();
      pool.open(this);
   }

   /**
    * Takes the connected socket and wraps its streams; the connection counts as fresh until it
    * is reused from the pool.
    */
   public void attach(Socket socket) throws IOException {
      this.socket = socket;
      socketInput = new BufferedInputStream(socket.getInputStream());
      input = socketInput;
      output = new BufferedOutputStream(socket.getOutputStream());
      fresh = true;
      released = false;
   }

   /**
    * Says goodbye through the pool's protocol (the pool's quit) and closes the connection; it is
    * not given back to the pool.
    */
   public void close() throws IOException {
      Socket s = socket;
      socket = null;
      if (s != null) {
         pool.closing(this);
         s.close();
      }
   }

   /**
    * Gives the connection back to the pool for reuse; a closed one is dropped. Releasing twice
    * does nothing.
    */
   public void release() {
      if (released || socket == null)
         return;
      released = true;
      releaseTime = System.currentTimeMillis();
      pool.release(this);
   }

   /**
    * Marks the connection as taken from the pool for another request.
    */
   public void reuse(Map properties) {
      this.properties = properties;
      released = false;
      fresh = false;
   }

   /**
    * Tells whether the connection was opened for the current request rather than reused.
    */
   public boolean isFresh() {
      return fresh;
   }

   /**
    * Tells whether the connection still looks usable. With thoroughly set, the socket is probed
    * with a short read, which finds connections the other side has closed.
    */
   public boolean isAlive(boolean thoroughly) {
      Socket s = socket;
      if (s == null || s.isClosed() || s.isInputShutdown() || s.isOutputShutdown())
         return false;
      if (!thoroughly)
         return true;
      try {
         // nothing may be pending on an idle connection: data or end of stream both rule it out
         if (socketInput.available() > 0)
            return false;
         int old = s.getSoTimeout();
         s.setSoTimeout(1);
         try {
            socketInput.read();
            return false;
         } catch (InterruptedIOException e) {
            return true;
         } finally {
            s.setSoTimeout(old);
         }
      } catch (IOException e) {
         return false;
      }
   }

   /**
    * Sets the read timeout in milliseconds; 0 waits without limit.
    */
   public void setTimeout(int timeout) throws IOException {
      this.timeout = timeout;
      if (socket != null)
         socket.setSoTimeout(timeout < 0 ? 0 : timeout);
   }

   /**
    * Returns the connection properties of the current request, or null.
    */
   public Map getProperties() {
      return properties;
   }

   /**
    * Returns the user info the connection was made for, or null.
    */
   public String getUserinfo() {
      return userinfo;
   }

   /**
    * Returns the host connected to.
    */
   public String getHost() {
      return host;
   }

   /**
    * Returns the port connected to.
    */
   public int getPort() {
      return port;
   }

   /**
    * Returns the timeout in milliseconds used to connect and read.
    */
   public int getTimeout() {
      return timeout;
   }

   /**
    * Returns the time the connection was last released, in milliseconds.
    */
   public long getReleaseTime() {
      return releaseTime;
   }

   /**
    * Returns "host:port".
    */
   public String toString() {
      return host + ":" + port;
   }
}
