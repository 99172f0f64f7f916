package com.garnetor.wasp.tools.soapspy;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * The calls the spy shows. Adding and removing a call tells the listeners
 * (PROP_CALL_ADDED, PROP_CALL_REMOVED, the call as new value).
 */
public class HTTPCallList
{
   public static final String PROP_CALL_ADDED = "PROP_CALL_ADDED";
   public static final String PROP_CALL_REMOVED = "PROP_CALL_REMOVED";

   private static HTTPCallList instance = new HTTPCallList();

   private List calls = new ArrayList();
   private PropertyChangeSupport support = new PropertyChangeSupport(this);

   public static HTTPCallList getInstance()
   {
      return instance;
   }

   protected HTTPCallList()
   {
   }

   public void addHTTPCall(HTTPCall call)
   {
      synchronized (this)
      {
         calls.add(call);
      }
      support.firePropertyChange(PROP_CALL_ADDED, null, call);
   }

   public void removeHTTPCall(HTTPCall call)
   {
      boolean removed;
      synchronized (this)
      {
         removed = calls.remove(call);
      }
      if (removed)
      {
         support.firePropertyChange(PROP_CALL_REMOVED, null, call);
      }
   }

   /** Returns the calls in the order they were added. */
   public synchronized HTTPCall[] getHTTPCalls()
   {
      return (HTTPCall[]) calls.toArray(new HTTPCall[calls.size()]);
   }

   public void addPropertyChangeListener(PropertyChangeListener l)
   {
      support.addPropertyChangeListener(l);
   }
}
