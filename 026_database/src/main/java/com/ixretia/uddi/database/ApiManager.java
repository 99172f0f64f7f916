package com.ixretia.uddi.database;

/**
 * Singleton giving access to the {@link Database}.
 */
public class ApiManager {

  /**
   * Eagerly built once at class load.
   */
  private static ApiManager instance = new ApiManager();
  private Database database = new Database(this);

  private ApiManager() {
  }

  /**
   * Never throws, though callers must still catch the declared exception.
   */
  public static ApiManager getApiManager() throws DatabaseCoreException {
    return instance;
  }

  public Database getDatabase() {
    return this.database;
  }

}
