package com.garnetor.wasp.tools.httpproxy;

import java.util.Map;

/**
 * The calls a proxy has seen, by key.
 */
public interface HttpCallContainer
{
   /** Returns a new key for a call. */
   public long getUniqueKey();

   /** Returns the last key given. */
   public long getKey();

   /** Returns the map of the calls. */
   public Map getHttpCallContainer();

   public boolean isCallComplete(long key);

   public int getCallsCount();

   public HttpCall getHttpCall(long key);

   public void addHttpCall(HttpCall call);

   public void removeHttpCall(Long key);

   public void removeAllHttpCalls();
}
