/*
 * Stand-in for the JSSE 1.0 API com.sun.net.ssl, which the JDK no longer has: the calls the
 * https transport makes, handed on to javax.net.ssl.
 */
package com.sun.net.ssl.internal.ssl;

/**
 * The JSSE 1.0 provider. The JDK's own JSSE provider does the work; this one only has a name, so
 * that adding it to the installed providers changes nothing.
 */
public final class Provider extends java.security.Provider
{
   public Provider()
   {
      super("SunJSSE10", 1.0, "JSSE 1.0 API stand-in (the JDK's JSSE does the work)");
   }
}
