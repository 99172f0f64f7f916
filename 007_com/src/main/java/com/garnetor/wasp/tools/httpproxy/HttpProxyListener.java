package com.garnetor.wasp.tools.httpproxy;

import java.util.EventListener;

/**
 * Told of the requests and responses passing through a proxy.
 */
public interface HttpProxyListener extends EventListener
{
   public void messageChanged(HttpProxyEvent e);
}
