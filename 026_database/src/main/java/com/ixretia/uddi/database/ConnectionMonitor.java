package com.ixretia.uddi.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Wraps the JDBC connection of the running transaction; statements are prepared through it.
 */
public class ConnectionMonitor {

  private Connection connection;

  public ConnectionMonitor(Connection connection) {
    this.connection = connection;
  }

  public PreparedStatement prepareStatement(String sql) throws SQLException {
    return connection.prepareStatement(sql);
  }

}
