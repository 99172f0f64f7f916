/*
 * Checked exception with no message or cause; ApiManager.getApiInstance throws it when a backend
 * class cannot be loaded or created.
 */
package com.ixretia.uddi.database;

public class DatabaseCoreException extends Exception {
  public DatabaseCoreException() {
  }

}
