package org.garnetor.util;

/**
 * Implemented by exceptions that remember whether the user has already been told about the
 * error, so that it is not reported twice.
 */
public interface UserErrorNotificationStatus {

  /** Records whether the user has been told about the error. */
  public void setUserErrorReported(boolean userErrorReported);

  /** Tells whether the user has been told about the error. */
  public boolean getUserErrorReported();
}
