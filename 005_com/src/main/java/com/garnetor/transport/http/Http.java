/*
 * Sets an HttpClient and a Jetty server as this transport's client and server before super.load
 * runs, so both exist when it does.
 */
package com.garnetor.transport.http;

import com.garnetor.transport.ClientServerTransport;
import com.garnetor.transport.http.client.HttpClient;
import com.garnetor.transport.http.server.Jetty;

import org.garnetor.config.Configurable;

public class Http extends ClientServerTransport {
   public void load(Configurable cfg) {
      this.client=new HttpClient();
      this.server=new Jetty();
      super.load(cfg);
   }
}
