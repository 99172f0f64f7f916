/*
 * Acts as a client-only transport that hands out file-backed connections: newConnection builds a
 * FileConnection for the given URI and method, while the lifecycle, handler and path methods do
 * nothing or return false, null or a fixed type. The supported method set is built once in a
 * static block and shared by every instance.
 */
package com.garnetor.transport.file.client;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.garnetor.config.Configurable;
import org.garnetor.transport.Transport;
import org.garnetor.transport.TransportMethod;
import org.garnetor.transport.URI;
import org.garnetor.transport.client.ClientConnection;
import org.garnetor.transport.client.Endpoint;
import org.garnetor.transport.server.ConnectionHandler;

public class FileClient implements Transport {
   /**
    * Shared by all instances and returned as is by getMethods, so a caller that changes the
    * returned set changes it for every FileClient.
    */
   private static HashSet methods;

   static {
      methods=new HashSet(4);
      methods.add(TransportMethod.POST);
      methods.add(TransportMethod.GET);
      methods.add(TransportMethod.PUT);
      methods.add(TransportMethod.DELETE);
   }

   public void load(Configurable cfg) {
   }

   public void destroy() {
   }

   public void start(URI uri) {
   }

   public void stop() {
   }

   public boolean isStarted() {
      return false;
   }

   public ConnectionHandler setHandler(ConnectionHandler sinkFactory) {
      return null;
   }
   
   public Set getMethods() {
      return methods;
   }
   
   public ClientConnection newConnection(URI uri,TransportMethod method,Map properties) throws IOException {
      // The properties are ignored; for DELETE the FileConnection constructor deletes the file at
      // once, so an IOException here can mean that delete failed.
      return new FileConnection(uri,method);
   }
   
   public int getType() {
      return 2;
   }
   
   public String getLocalPath(URI uri) {
      return null;
   }
   
   public Endpoint[] getAbsolutePath(String uri) {
      return null;
   }
}
