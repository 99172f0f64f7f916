package com.ixretia.uddi.database;

/**
 * Holds the {@link TransactionManager}; no real database stands behind it.
 */
public class Database {

  private ApiManager apiManager;
  private TransactionManager transactionManager;

  public Database(ApiManager apiManager) {
    this.apiManager = apiManager;
    // Created once per Database, so every getTransactionManager caller shares the same instance.
    this.transactionManager = new TransactionManager();
  }

  public TransactionManager getTransactionManager() {
    return this.transactionManager;
  }

}
