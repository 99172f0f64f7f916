package com.garnetor.security.util;

import java.util.HashMap;
import java.util.Map;

import org.ietf.jgss.GSSManager;

import com.garnetor.security.spkm.GSSManagerImpl;

/**
 * The GSS manager of the SPKM mechanism for a security configuration (one per configuration id).
 */
public class GSSHelper
{
   private static final Map managers = new HashMap();

   private GSSHelper()
   {
   }

   public static synchronized GSSManager getManager1(String configId)
   {
      GSSManager m = (GSSManager) managers.get(configId);
      if (m == null) {
         m = new GSSManagerImpl();
         managers.put(configId, m);
      }
      return m;
   }
}
