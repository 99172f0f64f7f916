package com.garnetor.wasp.tools.httpproxy;

/**
 * The calls a proxy has seen, by key.
 */
public interface HttpCallContainer
{
   /** Returns a new key for a call. */
   public long getUniqueKey();

   public void addHttpCall(HttpCall call);
}
