package com.ixretia.uddi.database;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * Base of the database backends that ApiManager hands out. Transactions are run by the
 * transaction manager of the manager's Database; the SQL of a transaction goes through
 * getConnection.
 */
public abstract class DatabaseApi {

  private ApiManager manager;

  /**
   * Binds the backend to its manager; called once by ApiManager after creating it.
   */
  public void init(ApiManager manager) throws DatabaseCoreException {
    this.manager = manager;
  }

  /**
   * Releases what the backend holds.
   */
  public abstract void destroy();

  protected void beginReadWrite() throws DatabaseCoreException {
    getTransactionManager().beginReadWrite();
  }

  /**
   * Read-only work runs in the same kind of transaction; it is never committed, only ended.
   */
  protected void beginReadOnly() throws DatabaseCoreException {
    getTransactionManager().beginReadWrite();
  }

  protected void commit() throws SQLException, DatabaseCoreException {
    getTransactionManager().commit();
  }

  protected void rollback() throws DatabaseCoreException {
    getTransactionManager().rollback();
  }

  protected void end() throws DatabaseCoreException {
    getTransactionManager().end();
  }

  /**
   * Returns the connection of the running transaction. The Database of this package has no
   * JDBC connection behind it, so this fails with DatabaseCoreException.
   */
  protected ConnectionMonitor getConnection() throws DatabaseCoreException {
    throw new DatabaseCoreException();
  }

  /**
   * Closes a statement.
   */
  protected void close(Statement statement) throws SQLException {
    statement.close();
  }

  private TransactionManager getTransactionManager() throws DatabaseCoreException {
    if (manager == null) {
      throw new DatabaseCoreException();
    }
    return manager.getDatabase().getTransactionManager();
  }

}
