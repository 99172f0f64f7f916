/*
 * Unchecked exception that keeps its cause in its own field and not in the standard cause slot.
 * When a cause is present, each printStackTrace prints this exception's toString line followed by
 * the cause's full trace, and getRootException unwraps nested wrappers.
 */
package org.garnetor.security.util;

import java.io.PrintStream;
import java.io.PrintWriter;

public class RuntimeWrappedException extends RuntimeException
{

    public RuntimeWrappedException ()
    {
        reason = null;
    }

    public RuntimeWrappedException (String message)
    {
        super (message);
        reason = null;
    }
    public RuntimeWrappedException (String message, Throwable cause)
    {
        super (message);
        reason = cause;
    }

    public RuntimeWrappedException (Throwable cause)
    {
        // A null cause throws NullPointerException here, because getMessage is called on it.
        super (cause.getMessage());
        reason = cause;
    }

    public void printStackTrace()
    {
        if (reason == null)
            super.printStackTrace();
        else
        {
            // With a cause present, this exception's own stack frames are not printed, only its
            // summary line.
            System.err.println (toString());
            reason.printStackTrace();
        }
    }

    public void printStackTrace (PrintStream p)
    {
        if (reason == null)
            super.printStackTrace (p);
        else
        {
            p.println (toString());
            reason.printStackTrace (p);
        }
    }

    public void printStackTrace (PrintWriter p)
    {
        if (reason == null)
            super.printStackTrace (p);
        else
        {
            p.println (toString());
            reason.printStackTrace (p);
        }
    }

    // Public methods.
    public Throwable getException()
    {
        return reason;
    }

      public Throwable getRootException()
      {
          // Recurses through nested wrappers; A wrapping B wrapping an IOException returns the
          // IOException, and a null reason returns null.
          if (reason instanceof RuntimeWrappedException)
              return ((RuntimeWrappedException)reason).getRootException();
          if (reason instanceof RuntimeWrappedException)
              return ((RuntimeWrappedException)reason).getRootException();
          return reason;
      }

    /**
     * Set only by the constructors; null means no cause.
     */
    private Throwable reason;
}
