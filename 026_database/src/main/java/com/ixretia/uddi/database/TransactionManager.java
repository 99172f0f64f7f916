package com.ixretia.uddi.database;

import java.sql.SQLException;

/**
 * Transaction manager whose operations all do nothing.
 */
public class TransactionManager {

  public void beginReadWrite() throws DatabaseCoreException {
    // intentionally empty
  }

  public void end() throws DatabaseCoreException {
    // intentionally empty
  }

  /**
   * Also declares SQLException, so callers handle both checked types though nothing is thrown.
   */
  public void commit() throws SQLException, DatabaseCoreException {
    // intentionally empty
  }

  public void rollback() throws DatabaseCoreException {
    // intentionally empty
  }

}
