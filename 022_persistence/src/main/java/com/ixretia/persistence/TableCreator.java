/*
 * Creates database tables for persistent classes or given table models, in an order where every
 * table comes after the tables its foreign keys reference. parseClasses or setTables checks names
 * (no case-insensitive duplicates, no reserved words), sorts the tables and stores the list that
 * createTables, createTableWithIndexes and dropTables then read, so one of those two must be
 * called first. Creation walks that list forwards and skips tables that already exist; dropping
 * walks it backwards. Each database method takes a non-transactional connection from the Database
 * and releases it in a finally block.
 */
package com.ixretia.persistence;

import com.garnetor.debug.Category;
import com.ixretia.database.ConnectionMonitor;
import com.ixretia.database.Database;
import com.ixretia.database.DatabaseCoreException;
import com.ixretia.persistence.query.PersistentField;
import com.ixretia.persistence.query.PersistentFieldCollection;
import com.ixretia.persistence.tablemodel.Column;
import com.ixretia.persistence.tablemodel.Table;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class TableCreator {
  private static Category log = Category.getCategory("com.ixretia.persistence.TableCreator");

  /**
   * Tables in dependency order, referenced tables first; null until parseClasses or setTables
   * succeeds.
   */
  private List tables = null;

  public TableCreator() {
  }


  public void parseClasses(Class[] classes) throws PersistenceException {
    // Cleared first so that a failing parse leaves no stale order behind.
    tables = null;
    Collection tblsForClases = new HashSet();
    for (int i = 0; i < classes.length; i++) {
      tblsForClases.add(ClassParser.parse(classes[i]));
    }
    tables = orderTables(tblsForClases);
  }


  public void setTables(Table[] tables) throws PersistenceException {
    // The array is wrapped as a list view, not copied, and gets the same validation and ordering
    // as parseClasses.
    List tblsCol = Arrays.asList(tables);
    this.tables = orderTables(tblsCol);
  }


  /**
   * Both checks throw before any graph is built; the returned list holds each input table once, in
   * dependency order.
   */
  private List orderTables(Collection tables) throws PersistenceException {
    checkDuplicateNames(tables);
    checkNamesInTables(tables);
    return findTablesOrder(tables);
  }


  private void checkDuplicateNames(Collection tables) throws PersistenceException {
    // Case-insensitive set, so 'Orders' and 'ORDERS' count as duplicates; add returns false on the
    // second one.
    Set names = new TreeSet(String.CASE_INSENSITIVE_ORDER);
    Table curTbl;
    String curTblName;
    for (Iterator tblIter = tables.iterator(); tblIter.hasNext(); ) {
      curTbl = (Table)tblIter.next();
      curTblName = curTbl.getName();
      if (!names.add(curTblName)) {
        throw new PersistenceException("Duplicate table name '" + curTblName + "'");
      }
    }
  }


  private void checkNamesInTables(Collection tables) throws PersistenceException {
    for (Iterator tblIter = tables.iterator(); tblIter.hasNext(); ) {
      Table ctbl = (Table)tblIter.next();
      checkDbName(ctbl.getName());
      for (Iterator colIter = ctbl.columns().iterator(); colIter.hasNext(); ) {
        Column ccol = (Column)colIter.next();
        checkDbName(ccol.getName());
      }
    }
  }


  private void checkDbName(String name) throws PersistenceException {
    // Applied to table and column names alike; a name the KeywordChecker reports is rejected
    // outright, not quoted.
    if (KeywordChecker.isKeyword(name)) {
      throw new PersistenceException("Name '" + name + "' is reserved word is some db");
    }
  }

  //--- the order finding by topological sort --- start ---

  //an adapter for the contained Table objects; to enable the reference to containing tables
  private static class TableWrapper {
    TableWrapper(Table thisTable) {
      this.thisTable = thisTable;
      referencedTables = new HashSet();//references to TableWrapper objects referenced by this
      referencingTables = new HashSet();//two-way references to TableWrapper objects that reference this
    }

    Table thisTable;
    /**
     * Emptied while findTablesOrder runs, so a wrapper's edges serve only one sort.
     */
    Set referencedTables;
    Set referencingTables;

    public String toString() {
      return thisTable + " ->" + referencedTables;
    }
  }


  /**
   * Topological sort in rounds: each round appends the current roots, removes them from the
   * referenced sets of the tables pointing at them, and any table left with no references becomes
   * a root of the next round. Tables on a cycle, including a table referencing itself, never
   * become roots, so the count falls short and the exception is thrown. Example: A references B, B
   * references nothing; roots {B}, A loses B and becomes the next root, giving [B, A]. Order
   * within one round follows HashSet iteration.
   */
  private List findTablesOrder(Collection tables) throws PersistenceException {
    List order = new ArrayList(tables.size());
    Set newRoots;
    TableWrapper curTbl;
    TableWrapper curRefTable;
    for (Set graphRoots = createGraph(tables); !graphRoots.isEmpty(); graphRoots = newRoots) {
      newRoots = new HashSet();
      Iterator rootIter = graphRoots.iterator();
      while (rootIter.hasNext()) {
        curTbl = (TableWrapper)rootIter.next();
        for (Iterator refsIter = curTbl.referencingTables.iterator(); refsIter.hasNext(); ) {
          curRefTable = (TableWrapper)refsIter.next();
          // Removing the whole round at once works because every table in graphRoots is appended
          // in this round; newRoots is a set, so a table emptied by several roots is added once.
          curRefTable.referencedTables.removeAll(graphRoots);
          if (curRefTable.referencedTables.isEmpty()) {
            newRoots.add(curRefTable);
          }
        }
        order.add(curTbl.thisTable);
      }
    }
    if (order.size() != tables.size()) {
      throw new PersistenceException("Tables contain circular references");
    }
    return order;
  }


  private Set createGraph(Collection tables) throws PersistenceException {

    // Keys compare case-insensitively, so a foreign key naming 'orders' finds table 'ORDERS';
    // duplicates were rejected earlier, so no wrapper is overwritten.
    Map nameToTable = new TreeMap(String.CASE_INSENSITIVE_ORDER);/*String table-name -> TableWrapper object*/
    for (Iterator tblIter = tables.iterator(); tblIter.hasNext(); ) {
      Table curTbl = (Table)tblIter.next();
      nameToTable.put(curTbl.getName(), new TableWrapper(curTbl));
    }
    TableWrapper curTbl;
    for (Iterator tblIter = nameToTable.values().iterator(); tblIter.hasNext(); ) {
      curTbl = (TableWrapper)tblIter.next();
      List curTblCols = curTbl.thisTable.columns();
      int limit = curTblCols.size();
      for (int i = 0; i < limit; i++) {
        Column curCol = (Column)curTblCols.get(i);
        if (curCol.isForeignKey()) {
          String refTableName = curCol.foreingKeyReferences();
          TableWrapper refTable = (TableWrapper)nameToTable.get(refTableName);
          if (refTable == null) {
            throw new PersistenceException(curTbl.thisTable.getName() + " references unknown table " + refTableName);
          }
          // Sets collapse several foreign keys to the same table into one edge.
          curTbl.referencedTables.add(refTable);
          refTable.referencingTables.add(curTbl);
        }
      }
    }

    // Initial roots are tables without foreign keys; a non-empty input with none leads to the
    // cycle exception.
    Set result = new HashSet(tables.size() * 4 / 3 + 1);
    for (Iterator tblIter = nameToTable.values().iterator(); tblIter.hasNext(); ) {
      curTbl = (TableWrapper)tblIter.next();
      if (curTbl.referencedTables.isEmpty()) {
        result.add(curTbl);
      }
    }
    return result;
  }

  //--- the order finding by topological sort --- end ---


  public void createTables(Database database) throws SQLException, PersistenceException, DatabaseCoreException {
    // The set of newly created names is dropped here; only createTableWithIndexes uses it.
    createTablesInternal(database);
  }


  private Set createTablesInternal(Database database) throws SQLException, PersistenceException, DatabaseCoreException {

    if (database == null) {
      throw new NullPointerException("'database' must not be null");
    }

    ConnectionMonitor conn = null;
    Statement stmt = null;
    try {
      conn = database.getNoTxConnection();
      stmt = conn.createStatement();
      DatabaseSchemaHelper dbsh = DatabaseSchemaHelper.getInstance();
      // Holds only tables created by this call, not those that already existed or were created
      // concurrently.
      Set createdTables = new HashSet((tables.size() * 4 / 3) + 1);
      String sqlCreateTableCmd;
      for (int i = 0, limit = tables.size(); i < limit; i++) {
        Table curTable = (Table)tables.get(i);
        // Existing tables are skipped entirely, so rerunning on a populated schema does nothing
        // for them.
        if (!dbsh.existsTableInDb(curTable.getName(), conn)) {
          String[] sqlCreateTableCmds = dbsh.createCreateTableCommands(curTable);
          boolean createdByOther = false;

          for (int commandIndex = 0; commandIndex < sqlCreateTableCmds.length; commandIndex++) {
            sqlCreateTableCmd = sqlCreateTableCmds[commandIndex];
            log.debug(sqlCreateTableCmd);
            try {
              stmt.execute(sqlCreateTableCmd);
            } catch (SQLException sqle) {
              // Only a failure of the first command is excused, and only if the table now exists;
              // any other failure propagates and leaves tables created earlier in place.
              if (commandIndex == 0 && dbsh.existsTableInDb(curTable.getName(), conn)) {
                //ok; create command was not successful because table was already created by another running instance
                log.debug("Table created by another running instance.", sqle);
                createdByOther = true;
                break;
              }
              throw sqle;
            }
          }
          if (!createdByOther) {
            createdTables.add(curTable.getName());
          }
        }
      }
      if (!createdTables.isEmpty()) {
        log.info("Tables created in database: " + createdTables);
      }
      return createdTables;
    } finally {
      if (conn != null) {
        if (stmt != null) {
          conn.close(stmt);
        }
        database.releaseNoTxConnection(conn);
      }
    }
  }


  public void createTableWithIndexes(Database database, PersistentFieldCollection[] indexes) throws
      SQLException, DatabaseCoreException, PersistenceException {

    // Every index is validated before any table is created, so a bad index aborts without touching
    // the database.
    for (int i = 0; i < indexes.length; i++) {
      PersistentFieldCollection cindex = indexes[i];
      if (cindex == null) {
        throw new NullPointerException("some index is null");
      }
      if (cindex.isEmpty() || !cindex.fieldsFromOneClass()) {
        throw new IllegalArgumentException("some index empty or field from more classes");
      }
    }
    Set created = createTablesInternal(database);
    for (int i = 0; i < indexes.length; i++) {
      PersistentFieldCollection cindex = indexes[i];
      Class clazz = cindex.getClassOfFields();
      String tableName = ClassParser.getTableNameFor(clazz);
      // Indexes are built only for tables created by this call; the HashSet lookup is
      // case-sensitive, so the ClassParser name must match the created name exactly.
      if (created.contains(tableName)) {
        createIndex(createIndexName(cindex), cindex, database);
      }
    }
  }


  private String createIndexName(PersistentFieldCollection index) {
    StringBuffer sb = new StringBuffer();
    sb.append("ix_");
    String tableName = ClassParser.getTableNameFor(index.getClassOfFields());
    sb.append(tableName);
    for (Iterator i = index.iterator(); i.hasNext(); ) {
      PersistentField cpf = (PersistentField)i.next();
      sb.append('_');
      sb.append(cpf.name());
    }
    if (sb.length() <= 18) {// maximum index name length
      return sb.toString();
    } else {
      //construct a shorter name (using hashcode)
      int maxTableNameIndex = Math.min(tableName.length(), 8);
      // Example: table 'customer' with fields 'first' and 'last' gives 'ix_customer_first_last'
      // (22 chars), so the name becomes 'ix_customer' plus digits of that name's hash, cut to 18
      // chars.
      String shortName = "ix_" + tableName.substring(0, maxTableNameIndex) + Math.abs(sb.toString().hashCode());
      return shortName.substring(0, Math.min(shortName.length(), 18));
    }
  }


  private void createIndex(String indexName, PersistentFieldCollection fields, Database database) throws
      PersistenceException {
    if (indexName == null) {
      throw new NullPointerException("indexName is null");
    }
    if (indexName.length() == 0) {
      throw new IllegalArgumentException("indexName is empty");
    }
    if (fields == null) {
      throw new NullPointerException("fields must not be null");
    }
    if (fields.isEmpty()) {
      throw new IllegalArgumentException("fields is empty");
    }
    if (!fields.fieldsFromOneClass()) {
      throw new IllegalArgumentException("Must contain field from one class");
    }
    try {
      ConnectionMonitor conn = null;
      Statement stmt = null;
      try {
        conn = database.getNoTxConnection();
        stmt = conn.createStatement();
        String tblName = ClassParser.getTableNameFor(fields.getClassOfFields());
        // The column list comes from the field collection; index and table names go into the SQL
        // unquoted.
        String sql = "CREATE INDEX " + indexName + " ON " + tblName + "(" + fields.toSqlList() + ")";

        log.debug(sql);

        stmt.execute(sql);
      } finally {
        if (conn != null) {
          if (stmt != null) {
            conn.close(stmt);
          }
          database.releaseNoTxConnection(conn);
        }
      }
    } catch (DatabaseCoreException e) {
      throw new PersistenceDbCoreException(e);
    } catch (SQLException e) {
      throw new PersistenceSqlException(e);
    }
  }


  public void dropTables(Database database) throws SQLException, DatabaseCoreException, PersistenceException {
    if (database == null) {
      throw new NullPointerException("'database' must not be null");
    }
    ConnectionMonitor conn = null;
    Statement stmt = null;
    try {
      conn = database.getNoTxConnection();
      stmt = conn.createStatement();
      DatabaseSchemaHelper dbsh = DatabaseSchemaHelper.getInstance();
      // Walks backwards so referencing tables are dropped before the tables they reference.
      for (int i = tables.size() - 1; i >= 0; i--) {
        Table curTable = (Table)tables.get(i);
        String ctName = curTable.getName();
        if (dbsh.existsTableInDb(ctName, conn)) {
          String[] sqlDropTableCmds = dbsh.createDropTableCommands(curTable);
          String sqlDropTableCmd = null;
          try {
            for (int j = 0; j < sqlDropTableCmds.length; j++) {
              sqlDropTableCmd = sqlDropTableCmds[j];
              log.debug(sqlDropTableCmd);
              stmt.execute(sqlDropTableCmd);
            }
          } catch (SQLException sqle) {
            // The failing table is logged and its remaining drop commands are skipped, but later
            // tables are still tried and nothing is thrown.
            log.error("Cannot drop " + ctName + ". Error while executing DDL: " + sqlDropTableCmd, sqle);
          }
        }
      }
    } finally {
      if (conn != null) {
        if (stmt != null) {
          conn.close(stmt);
        }
        database.releaseNoTxConnection(conn);
      }
    }
  }
}
