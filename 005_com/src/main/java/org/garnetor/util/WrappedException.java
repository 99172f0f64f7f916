package org.garnetor.util;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;
import java.rmi.RemoteException;

/**
 * <code>WrappedException</code> is an <code>Exception</code> that "wraps" some
 * previous exception.
 */
public class WrappedException extends Exception {

  /** Reason for this exception */
  private Throwable reason;

  /*
   * boolean flag indicating whether the old implementation of
   * stack trace listing should be used.
   */
  private boolean useOldStackTrace = false;

  /** Construct a WrappedException without a detail message or a reason. */
  public WrappedException() {
    this.reason = null;
  }

  /** Construct a WrappedException with a detail message but  no reason. */
  public WrappedException(String message) {
    super(message);
    this.reason = null;
  }

  /** Construct a WrappedException with both a detail message and a reason. */
  public WrappedException(String message, Throwable reason) {
    super(message);
    this.reason = reason;
  }

  /** Construct a WrappedException with a reason; the detail message is the reason's description. */
  public WrappedException(Throwable reason) {
    // A null reason is accepted and leaves the message null.
    super(reason != null ? reason.toString() : null);
    this.reason = reason;
  }

  /**
   * The localized message should only be used when it is explicitly set.
   * getMessage() should be used otherwise.
   *
   * WrappedException has a restriction that getLocalizedMessage() returns null
   * in the case when its message is identical with the exception it wraps.
   */
  public String getLocalizedMessage() {
    // Throwable.toString() uses this method. A wrapper whose message only repeats its reason's
    // message therefore prints as the bare class name, and the reason's text appears once, further
    // down the chain.
    if (reason != null && (getMessage() == null || getMessage().equals(reason.getMessage()))) {
      return null;
    }
    return getMessage();
  }

  /** Dump Exception and all the exceptions in the reason chain */
  public void printStackTrace() {
    printStackTrace(System.err);
  }

  /** Dump Exception and all the exceptions in the reason chain */
  public void printStackTrace(PrintStream p) {
    StackTraceHelper.printStackTrace(this, p);
  }

  /** Dump Exception and all the exceptions in the reason chain */
  public void printStackTrace(PrintWriter p) {
    StackTraceHelper.printStackTrace(this, p);
  }

  /**
   * Get the reason for this exception.
   */
  public Throwable getException() {
    return reason;
  }

  /**
   * Returns the last exception in the chain that is not
   * a RuntimeWrappedException or WrappedException, if possible.
   * Otherwise, return this exception.
   */
  public Throwable getRootException() {
    Throwable ret = reason;

    // Recursion stops at the first reason that is not a wrapper, or falls back to this when the
    // chain ends in null.
    if (reason instanceof RuntimeWrappedException) {
      ret = ((RuntimeWrappedException)reason).getRootException();
    }

    if (reason instanceof WrappedException) {
      ret = ((WrappedException)reason).getRootException();
    }

    if (ret == null) {
      ret = this;
    }

    return ret;
  }

  /**
   * Returns reason for this exception
   */
  public Throwable getCause() {
    return reason;
  }

  // print only this exception's own stack trace, used by the stack trace helper
  void printOneStackTrace(PrintWriter printer) {
    super.printStackTrace(printer);
  }
  void printOneStackTrace(PrintStream printer) {
    super.printStackTrace(printer);
  }

  static class StackTraceHelper {
    static boolean hasGetCause = false;

    static {
      // Throwable.getCause() is absent before JDK 1.4. If the lookup fails, hasGetCause stays
      // false and the helper prints the chain itself.
      Method getCause = null;
      try {
        getCause = Throwable.class.getMethod("getCause");
      } catch (Throwable e) {
      }

      hasGetCause = (getCause != null);
    }

    static void printStackTrace(Throwable e, PrintWriter printer) {
      printOneStackTrace(e, printer);

      // With getCause present, Throwable.printStackTrace has already printed the causes through
      // the overridden getCause, so continuing would print them twice.
      if (hasGetCause) {
        return;
      }

      Throwable cause = getCause(e);
      if (cause == null) {
        return;
      }

      printer.print("Caused by: ");
      // Recurses until a throwable reports no cause.
      printStackTrace(cause, printer);
    }

    static void printStackTrace(Throwable e, PrintStream printer) {
      printOneStackTrace(e, printer);

      if (hasGetCause) {
        return;
      }

      Throwable cause = getCause(e);
      if (cause == null) {
        return;
      }

      printer.print("Caused by: ");
      printStackTrace(cause, printer);
    }

    private static void printOneStackTrace(Throwable e, PrintStream printer) {
      // Wrappers print through super rather than their own printStackTrace, which would enter this
      // helper again.
      if (e instanceof RuntimeWrappedException) {
        RuntimeWrappedException ex = (RuntimeWrappedException)e;
        ex.printOneStackTrace(printer);
      } else if (e instanceof WrappedException) {
        WrappedException ex = (WrappedException)e;
        ex.printOneStackTrace(printer);
      } else {
        e.printStackTrace(printer);
      }
    }

    private static void printOneStackTrace(Throwable e, PrintWriter printer) {
      if (e instanceof RuntimeWrappedException) {
        RuntimeWrappedException ex = (RuntimeWrappedException)e;
        ex.printOneStackTrace(printer);
      } else if (e instanceof WrappedException) {
        WrappedException ex = (WrappedException)e;
        ex.printOneStackTrace(printer);
      } else {
        e.printStackTrace(printer);
      }
    }

    /**
     * Unwraps only the types listed here. RemoteException keeps its cause in the public detail
     * field, and all other types report no cause.
     */
    private static Throwable getCause(Throwable e) {
      if (e instanceof RuntimeWrappedException) {
        RuntimeWrappedException ex = (RuntimeWrappedException)e;
        return ex.getCause();
      } else if (e instanceof WrappedException) {
        WrappedException ex = (WrappedException)e;
        return ex.getCause();
      } else if (e instanceof UndeclaredThrowableException) {
        UndeclaredThrowableException ex = (UndeclaredThrowableException)e;
        return ex.getUndeclaredThrowable();
      } else if (e instanceof InvocationTargetException) { // Reflection
        InvocationTargetException ex = (InvocationTargetException)e;
        return ex.getTargetException();
      } else if (e instanceof RemoteException) {
        RemoteException ex = (RemoteException)e;
        return ex.detail;
      }
      return null;
    }
  }
}
