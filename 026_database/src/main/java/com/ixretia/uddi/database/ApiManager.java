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

  /**
   * Backend instances by class name, each created and initialized once.
   */
  private java.util.Map apiInstances = new java.util.HashMap();

  /**
   * Returns the backend of the named class, creating it on first use; a DatabaseApi is bound to
   * this manager. A class that cannot be loaded or created gives DatabaseCoreException.
   */
  public synchronized Object getApiInstance(String className) throws DatabaseCoreException {
    Object api = apiInstances.get(className);
    if (api == null) {
      try {
        api = Class.forName(className).newInstance();
      } catch (Exception e) {
        throw new DatabaseCoreException();
      }
      if (api instanceof DatabaseApi) {
        ((DatabaseApi) api).init(this);
      }
      apiInstances.put(className, api);
    }
    return api;
  }

}
