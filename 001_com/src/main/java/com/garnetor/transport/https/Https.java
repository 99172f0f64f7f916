/*
 * Sets up the HTTPS transport by installing an HTTPS client and a Jettys server before the shared
 * client/server loading runs with the given configuration.
 */
package com.garnetor.transport.https;

import com.garnetor.transport.ClientServerTransport;
import com.garnetor.transport.https.client.HttpsClient;
import com.garnetor.transport.https.server.Jettys;

import org.garnetor.config.Configurable;

public class Https extends ClientServerTransport { 

    public void load(Configurable c) { 
        client = new HttpsClient();
        server = new Jettys();
        super.load(c);
    }
}
