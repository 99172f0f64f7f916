package org.ixretia.logging;

/**
 * A named logging category. Messages go to the runtime's debug category of the same name
 * ({@link com.garnetor.debug.Category}), which decides by its level what is written.
 */
public class Category {

  private final com.garnetor.debug.Category delegate;

  private Category(com.garnetor.debug.Category delegate) {
    this.delegate = delegate;
  }

  /** Returns the category of the given name, usually a class name. */
  public static Category getCategory(String name) {
    return new Category(com.garnetor.debug.Category.getCategory(name));
  }

  /** Logs a debug message. */
  public void debug(Object message) {
    delegate.debug(message);
  }

  /** Logs a debug message with a throwable. */
  public void debug(Object message, Throwable t) {
    delegate.debug(String.valueOf(message), t);
  }

  /** Logs a warning. */
  public void warn(Object message) {
    delegate.warn(message);
  }

  /** Logs a warning with a throwable. */
  public void warn(Object message, Throwable t) {
    delegate.warn(String.valueOf(message), t);
  }

  /** Logs an error. */
  public void error(Object message) {
    delegate.error(message);
  }

  /** Logs an error with a throwable. */
  public void error(Object message, Throwable t) {
    delegate.error(String.valueOf(message), t);
  }
}
