package org.garnetor.util;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * <code>RuntimeWrappedException</code> is a <code>RuntimeException</code> that
 * "wraps" some previous exception.
 *
 * Unlike WrappedException, this class extends RuntimeException, so does not have to be
 * declared with the "throws" keyword.
 */
public class RuntimeWrappedException extends RuntimeException {

  /** Reason for this exception */
  private Throwable reason;

  /** Construct a RuntimeWrappedException without a detail message or a reason. */
  public RuntimeWrappedException() {
    this.reason = null;
  }

  /** Construct a RuntimeWrappedException with a detail message but  no reason. */
  public RuntimeWrappedException(String message) {
    super(message);
    this.reason = null;
  }

  /** Construct a RuntimeWrappedException with both a detail message and a reason. */
  public RuntimeWrappedException(String message, Throwable reason) {
    super(message);
    this.reason = reason;
  }

  /** Construct a RuntimeWrappedException with a reason; the detail message is taken from the reason. */
  public RuntimeWrappedException(Throwable reason) {
    // reason must not be null, since its getMessage() is called. Unlike WrappedException, the
    // message is the reason's own message without its class name.
    super(reason.getMessage());
    this.reason = reason;
  }

  /** Dump Exception and all the exceptions in the reason chain */
  public void printStackTrace() {
    printStackTrace(System.err);
  }

  /** Dump Exception and all the exceptions in the reason chain */
  public void printStackTrace(PrintStream p) {
    WrappedException.StackTraceHelper.printStackTrace(this, p);
  }

  /** Dump Exception and all the exceptions in the reason chain */
  public void printStackTrace(PrintWriter p) {
    WrappedException.StackTraceHelper.printStackTrace(this, p);
  }

  /** Get the reason for this exception. */
  public Throwable getException() {
    return reason;
  }

  /**
   * Returns the last exception in the chain that is not
   * a RuntimeWrappedException or WrappedException, if possible.
   * Otherwise, return this exception.
   */
  public Throwable getRootException() {
    // Follows nested wrappers down the chain. Example: a wrapper around a wrapper around an
    // IOException returns the IOException, and a wrapper with no reason returns itself.
    Throwable ret = reason;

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
    // Overriding getCause lets Throwable's own printStackTrace print the Caused by chain on JDKs
    // that have getCause.
    return reason;
  }

  // print only this exception's own stack trace, used by the stack trace helper
  void printOneStackTrace(PrintWriter printer) {
    // Calls super so the helper is not entered again through the overridden printStackTrace.
    super.printStackTrace(printer);
  }
  void printOneStackTrace(PrintStream printer) {
    super.printStackTrace(printer);
  }
}
