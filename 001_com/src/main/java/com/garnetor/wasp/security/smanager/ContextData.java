package com.garnetor.wasp.security.smanager;

import org.garnetor.security.Credentials;
import org.ietf.jgss.GSSContext;

/**
 * What the session manager keeps of an SPKM security context it accepted: the context and the
 * server credentials it was accepted with.
 */
public class ContextData
{
   private final GSSContext context;
   private final Credentials acceptingCredentials;

   public ContextData(GSSContext context, Credentials acceptingCredentials)
   {
      this.context = context;
      this.acceptingCredentials = acceptingCredentials;
   }

   public GSSContext getContext()
   {
      return context;
   }

   public Credentials getAcceptingCredentials()
   {
      return acceptingCredentials;
   }
}
