package com.ixretia.persistence;

import com.garnetor.debug.Category;
import com.ixretia.database.ApiManager;
import com.ixretia.database.ConnectionMonitor;
import com.ixretia.database.Database;
import com.ixretia.database.DatabaseCoreException;
import com.ixretia.database.TransactionManager;
import com.ixretia.persistence.query.PersistentFieldCollection;
import com.ixretia.persistence.query.PersistentFieldFilter;

import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Persistence manager supports creating, updating and retrieving objects.
 *
 */
public class PersistenceManager {

    /**
     * Shared by every caller through the single instance below; all other state in this class is
     * static.
     */
    private static Category log = Category.getCategory("com.ixretia.persistence.PersistenceManager");

    /**
     * Single instance of this manager.
     */
    private static final PersistenceManager INSTANCE = new PersistenceManager();

    /**
     * Returns instance of this manager.
     *
     * @return Single instance of this manager.
     */
    public static PersistenceManager getInstance() {

        return INSTANCE;
    }

    /**
     * Private, so getInstance() is the only way to obtain a manager.
     */
    private PersistenceManager() {

    }

    /**
     * Create table to persist data. New (empty) tables are created. The structure of table is created automatically
     * using the definition of fields from class(es).
     *
     * @param classes Arrays of classes for which to create tables.
     * @throws PersistenceException SQL exception has occurred during creating of tables in database.
     */
    public void createTables(Class[] classes)
            throws PersistenceException {

        // An empty index array creates the tables with no extra indexes.
        createTables(classes, new PersistentFieldCollection[0]);
    }

    /**
     * Creates table(s) from classes with given fields as an index.
     *
     * @param classes Array of classes for which create tables.
     * @param indexes Array of index for all given classes and their fields.
     * @throws PersistenceException SQL exception has occurred during creating of tables in database.
     */
    public void createTables(Class[] classes, PersistentFieldCollection[] indexes)
            throws PersistenceException {
        try {
            // The creator first reads the table structure from the classes' fields and then issues
            // the statements; SQL and database-core failures are wrapped so callers only see
            // PersistenceException subtypes.
            TableCreator creator = new TableCreator();
            creator.parseClasses(classes);
            creator.createTableWithIndexes(getDatabase(), indexes);
        } catch (SQLException e) {
            throw new PersistenceSqlException(e);
        } catch (DatabaseCoreException e) {
            throw new PersistenceDbCoreException(e);
        }
    }

    /**
     * Drops tables for classes if exist.
     *
     * @param classes Array of classes for which drop tables.
     * @throws PersistenceException SQL or database problem occurred; some tables may already have been dropped.
     */
    public void dropTables(Class[] classes)
            throws PersistenceException {
        try {
            TableCreator creator = new TableCreator();
            creator.parseClasses(classes);
            creator.dropTables(getDatabase());
        } catch (SQLException e) {
            throw new PersistenceSqlException(e);
        } catch (DatabaseCoreException e) {
            throw new PersistenceDbCoreException(e);
        }
    }

    /**
     * Constructs and returns an iterator for this ResultSet using the provided class as the transformer to convert data
     * from the ResultSet to objects. For the CONCUR_UPDATABLE concurrency mode of the ResultSet the iterator supports
     * removing of rows from the ResultSet.
     *
     * @param resultSet       The resultset from a query.
     * @param persistentClass Class of objects which is created from data in the result set.
     * @return The iterator which iterates over the given result set.
     * @throws PersistenceException SQL problem occurred.
     */
    public ResultSetIterator iterate(ResultSet resultSet, Class persistentClass) throws PersistenceException {

        return iterateInternal(resultSet, persistentClass, null);
    }

    /**
     * Constructs and returns an iterator for this ResultSet using the provided class as the transformer to convert data
     * from the ResultSet to objects. For the CONCUR_UPDATABLE concurrency mode of the ResultSet the iterator supports
     * removing of rows from the ResultSet.
     *
     * @param resultSet       The resultset from a query.
     * @param persistentClass Class of objects which is created from data in the result set.
     * @param classLoader     Class loader which is used to obtain the default field setter.
     * @return The iterator which iterates over the given result set.
     * @throws PersistenceException SQL problem occurred.
     */
    public ResultSetIterator iterate(ResultSet resultSet, Class persistentClass, ClassLoader classLoader)
            throws PersistenceException {

        return iterateInternal(resultSet, persistentClass, classLoader);
    }

    /**
     * Only a CONCUR_UPDATABLE result set gets an iterator with a working remove(). Every other
     * mode gets one whose remove() always throws UnsupportedOperationException.
     */
    private ResultSetIterator iterateInternal(ResultSet rs, Class clazz, ClassLoader loader) throws PersistenceException {

        // If the driver cannot report its concurrency, the set is treated as read-only; the
        // failure is logged and iteration still works.
        int concurrency = ResultSet.CONCUR_READ_ONLY;
        try {
            concurrency = rs.getConcurrency();
        } catch (SQLException e) {
            log.warn("Error in ResultSet.getConcurrency()", e);
        }
        if (concurrency == ResultSet.CONCUR_UPDATABLE) {
            return new ResultSetIteratorImpl(rs, clazz, loader);
        } else {
            return new UnmodifableResultSetIterator(rs, clazz, loader);
        }
    }

    /**
     * Iterator over the resultset getting data and creating objects of specified class. This iterator supports removing
     * operation.
     */
    private static class ResultSetIteratorImpl implements ResultSetIterator {
        /**
         * After rs.next() has run for the pending row, nextCalled is true and hasNext holds its
         * result, so repeated hasNext() calls do not skip rows. canRemove is true only between
         * next() and the first remove().
         */
        private boolean nextCalled, hasNext, canRemove;
        private ResultSet rs;
        private SqlToJavaMapper.UnpackData unpackData;

        ResultSetIteratorImpl(ResultSet rs, Class clazz, ClassLoader loader) throws PersistenceException {

            if (rs == null) {
                throw new NullPointerException("'rs' must not be null");
            }
            if (clazz == null) {
                throw new NullPointerException("'clazz' must not be null");
            }
            this.rs = rs;
            canRemove = false;
            nextCalled = false;
            hasNext = false;
            // The column-to-field mapping is resolved once here and reused for every row. It fails
            // if any result column has no matching public field in clazz.
            unpackData = SqlToJavaMapper.prepareUnpack(rs, clazz, loader);
        }

        /**
         * Moves the cursor at most once per element. The first hasNext() or next() advances it,
         * and later calls reuse the stored answer until next() consumes the row.
         */
        private void callNext() throws PersistenceSqlException {

            try {
                if (nextCalled) {
                    return;
                }
                hasNext = rs.next();
                nextCalled = true;
            } catch (SQLException e) {
                throw new PersistenceSqlException(e);
            }
        }

        public boolean hasNext() throws PersistenceSqlException {

            callNext();
            return hasNext;
        }

        public Object next() throws PersistenceException {

            callNext();
            if (!hasNext) {
                throw new NoSuchElementException();
            }
            canRemove = true;
            // Clearing the flag makes the following hasNext() or next() advance, while the cursor
            // stays on this row for remove().
            nextCalled = false;
            return SqlToJavaMapper.unpack(rs, unpackData);
        }

        public void remove() throws PersistenceSqlException {

            // remove() is allowed once per next(). A second call, or a call before any next(), is
            // rejected.
            if (!canRemove) {
                throw new IllegalStateException("next not called or removing for 2nd time");
            }
            try {
                // The flag is cleared only after the delete succeeds, so a failed delete can be
                // tried again.
                rs.deleteRow();
                canRemove = false;
            } catch (SQLException sqle) {
                throw new PersistenceSqlException(sqle);
            }
        }
    }

    /**
     * Iterator over the resultset getting data and creating objects of specified class. This iterator does not support
     * removing operation.
     */
    private static class UnmodifableResultSetIterator extends ResultSetIteratorImpl {

        UnmodifableResultSetIterator(ResultSet rs, Class clazz, ClassLoader loader) throws PersistenceException {
            super(rs, clazz, loader);
        }

        /**
         * Rejects removal outright, whatever the state of canRemove.
         */
        public void remove() {

            throw new UnsupportedOperationException("Working over unmodifiable result set");
        }
    }

    /**
     * Insert instance of the class into the SQL table. In table is created a new row.
     *
     * @param obj Instance of the class representing the data to persist into the table.
     * @throws PersistenceException SQL exception has occurred during inserting of object into database.
     */
    public void insert(Object obj)
            throws PersistenceException {

        // Runs in its own read-write transaction with a single attempt.
        insertOrUpdateOrStore(obj, false, true);
    }

    /**
     * Insert instance of the class into the SQL table. In table is created a new row. ConnectionMonitor is obtained
     * automatically.
     *
     * @param obj  instance of class
     * @param retryPolicy The object that will be asked for the retry timeout in case of failure.
     * @throws PersistenceException SQL exception has occurred during inserting of object into database.
     */
    public void insert(Object obj, RetryPolicy retryPolicy)
            throws PersistenceException {

        insertOrUpdateOrStore(obj, false, true, null, retryPolicy);
    }

    /**
     * store takes precedence over insert, and when both are false the object is updated. Returns
     * the updated row count for an update and -1 otherwise.
     */
    private int insertOrUpdateOrStore(Object obj, boolean store, boolean insert) throws PersistenceException {

        return insertOrUpdateOrStore(obj, store, insert, null);
    }

    /**
     * One attempt in a fresh read-write transaction from the database's transaction manager. The
     * commit happens only if the operation returns normally; any exception, including a runtime
     * one, leads to a rollback in the finally block.
     */
    private int insertOrUpdateOrStore(Object obj, boolean store, boolean insert, PersistentFieldFilter filter)
            throws PersistenceException {
        try {
            TransactionManager tm = getDatabase().getTransactionManager();
            tm.beginReadWrite();
            boolean ok = false;
            try {
                ConnectionMonitor conn = tm.getConnection();
                int rowCount = -1;
                if (store) {
                    store(obj, conn);
                } else if (insert) {
                    insert(obj, conn);
                } else {
                    rowCount = update(obj, conn, filter);
                }
                tm.commit();
                ok = true;
                return rowCount;
            } finally {
                // ok is set only after commit returns, so a failing commit is rolled back too.
                if (!ok) {
                    try {
                        tm.rollback();
                    } catch (DatabaseCoreException ignored) {
                        log.error("Cannot rollback failed transaction", ignored);
                    }
                }
            }
        } catch (DatabaseCoreException e) {
            throw new PersistenceDbCoreException(e);
        } catch (SQLException e) {
            throw new PersistenceSqlException(e);
        }
    }

    /**
     * Insert, update or store instance of the class into the SQL table.
     *
     * @param obj  instance of class
     * @param filter persistent field filter
     * @param retryPolicy The object that will be asked for the retry timeout in case of failure.
     * @throws PersistenceException SQL exception has occurred during inserting of object into database.
     */
    private int insertOrUpdateOrStore(Object obj, boolean store, boolean insert, PersistentFieldFilter filter,
            RetryPolicy retryPolicy) throws PersistenceException {
        // A policy is mandatory. RetryPolicyFactory.getNoRetryPolicy() gives a single attempt.
        if (retryPolicy == null) {
            throw new NullPointerException("policy must not be null");
        }

        // Each retry repeats the whole transaction. attempt is passed as the failure number. A
        // negative timeout rethrows the last failure, zero retries at once, and a positive value
        // sleeps that many milliseconds first. With the default policy: attempt 1 fails, retry at
        // once; attempt 2 fails, wait 1000 ms; attempt 3 fails, the exception is rethrown.
        int attempt = 0;
        while (true) {
            try {
                attempt++;
                return insertOrUpdateOrStore(obj, store, insert, filter);
            } catch (PersistenceException pe) {
                long timeOut = retryPolicy.getRetryTimeout(attempt, pe);
                if (timeOut < 0) {
                    throw pe;
                }
                log.warn("Retrying SQL DML operation, last failure: ", pe);
                if (timeOut != 0) {
                    try {
                        Thread.sleep(timeOut);
                    } catch (InterruptedException e) {
                        log.warn(e);
                        Thread.currentThread().interrupt();
                        throw pe;
                    }
                }
            }
        }
    }


    /**
     * Insert instance of the class into the SQL table. In table is created a new row.
     *
     * @param obj  instance of class
     * @param conn connection to the database where to store data
     * @throws PersistenceException SQL exception has occurred during inserting of object into database.
     */
    public void insert(Object obj, ConnectionMonitor conn)
            throws PersistenceException {

        // Uses the caller's connection and never begins, commits or rolls back; transaction
        // control stays with the caller. The statement is closed through the monitor even when
        // binding or execution fails.
        try {
            PreparedStatement insertStmt = null;
            try {
                // The command text is cached per class, so calls after the first one for a class
                // reuse it.
                SqlCommandsData sqlCmdsData = createSqlCommands(obj.getClass());
                insertStmt = conn.prepareStatement(sqlCmdsData.insertScript);
                setParamsInInsert(sqlCmdsData, insertStmt, obj);
                insertStmt.executeUpdate();
            } finally {
                if (insertStmt != null) {
                    conn.close(insertStmt);
                }
            }
        } catch (SQLException e) {
            throw new PersistenceSqlException(e);
        } catch (DatabaseCoreException e) {
            throw new PersistenceDbCoreException(e);
        }
    }

    /**
     * Update instance of the class into the SQL table. Only rows with given primary keys are updated. A number of
     * updated rows is returned.
     *
     * @param obj Instance of the class you want to update in the database.
     * @return Number of updated rows (by primary key).
     * @throws PersistenceException SQL exception has occurred during update of database.
     */
    public int update(Object obj)
            throws PersistenceException {

        // Every persistent field is written. Only rows whose PK fields equal the object's values
        // change, and the result is 0 when no such row exists.
        return insertOrUpdateOrStore(obj, false, false);
    }

    /**
     * Update instance of the class into the SQL table. Only rows with given primary keys are updated. Set of fields to
     * be updated are identified by the field filter. A number of updated rows is returned. ConnectionMonitor is
     * obtained automatically.
     *
     * @param obj    instance of class
     * @param filter persistent field filter
     * @return A number of updated rows (by primary key).
     * @throws PersistenceException SQL exception has occurred during update of database.
     */
    public int update(Object obj, PersistentFieldFilter filter)
            throws PersistenceException {

        // The filter chooses which non-key fields go into SET. Fields ending in "PK" are always
        // kept, because the WHERE clause needs them.
        return insertOrUpdateOrStore(obj, false, false, filter);
    }

    /**
     * Update instance of the class into the SQL table. Only rows with given primary keys are updated. Set of fields to
     * be updated are identified by the field filter. A number of updated rows is returned. ConnectionMonitor is
     * obtained automatically.
     *
     * @param obj  instance of class
     * @param filter persistent field filter
     * @param retryPolicy The object that will be asked for the retry timeout in case of failure.
     * @return A number of updated rows (by primary key).
     * @throws PersistenceException SQL exception has occurred during update of database.
     */
    public int update(Object obj, PersistentFieldFilter filter, RetryPolicy retryPolicy)
            throws PersistenceException {

        return insertOrUpdateOrStore(obj, false, false, filter, retryPolicy);
    }

    /**
     * Update instance of the class into the SQL table. Only rows with given primary keys are updated. A number of
     * updated rows is returned.
     *
     * @param obj  Instance of the class you want to update in the database.
     * @param conn Connection to the database.
     * @return A number of updated rows (by primary key).
     * @throws PersistenceException SQL exception has occurred during update of database.
     */
    public int update(Object obj, ConnectionMonitor conn)
            throws PersistenceException {

        return update(obj, conn, null);
    }

    /**
     * Update instance of the class into the SQL table. Only rows with given primary keys are updated. A number of
     * updated rows is returned.
     *
     * @param obj Instance of the class you want to update in the database.
     * @param conn Connection to the database.
     * @param filter Persistent field filter
     * @return A number of updated rows (by primary key).
     * @throws PersistenceException SQL exception has occurred during update of database.
     */
    public int update(Object obj, ConnectionMonitor conn, PersistentFieldFilter filter)
            throws PersistenceException {
        try {
            PreparedStatement updateStmt = null;
            try {
                // A non-null filter builds a new, uncached command set on every call.
                SqlCommandsData sqlCmdsData = createSqlCommands(obj.getClass(), filter);
                updateStmt = conn.prepareStatement(sqlCmdsData.updateScript);
                setParamsInUpdate(sqlCmdsData, updateStmt, obj);
                return updateStmt.executeUpdate();
            } finally {
                if (updateStmt != null) {
                    conn.close(updateStmt);
                }
            }
        } catch (SQLException e) {
            throw new PersistenceSqlException(e);
        } catch (DatabaseCoreException e) {
            throw new PersistenceDbCoreException(e);
        }
    }

    /**
     * Store instance of the class into the SQL data table. Store operation inserts new data row into the table or
     * overwrite existed data by new data with same primary key value.
     *
     * @param obj Instance of the class representing the data to persist into the table.
     * @throws PersistenceException SQL exception has occurred during update of database.
     */
    public void store(Object obj)
            throws PersistenceException {

        insertOrUpdateOrStore(obj, true, false);
    }

    /**
     * Store instance of the class into the SQL data table. Store operation inserts new data row into the table or
     * overwrite existed data by new data with same primary key value.
     *
     * @param obj Instance of the class representing the data to persist into the table.
     * @param retryPolicy The object that will be asked for the retry timeout in case of failure.
     * @throws PersistenceException SQL exception has occurred during update of database.
     */
    public void store(Object obj, RetryPolicy retryPolicy)
            throws PersistenceException {

        insertOrUpdateOrStore(obj, true, false, null, retryPolicy);
    }

    /**
     * Store instance of the class into the SQL data table. Store operation inserts new data row into the table or
     * overwrite existed data by new data with same primary key value.
     *
     * @param obj  instance of class
     * @param conn connection to the database where to store data
     * @throws PersistenceException SQL exception has occurred during update of database.
     */
    public void store(Object obj, ConnectionMonitor conn)
            throws PersistenceException {

        // Chooses between insert and update by looking up the key. If the class has PK fields and
        // a row with those values exists, the row is updated; otherwise a new row is inserted. A
        // class with no PK field always inserts.
        try {
            PreparedStatement checkIsNewStmt = null;
            PreparedStatement storeStmt = null;
            try {
                Class objectClass = obj.getClass();
                SqlCommandsData sqlCmdsData = createSqlCommands(objectClass);
                ResultSet checkIsNewRs = null;
                if (!sqlCmdsData.primaryKey.isEmpty()) {
                    String sqlSelect = createCheckSelect(objectClass, sqlCmdsData.primaryKey);
                    checkIsNewStmt = conn.prepareStatement(sqlSelect);
                    // set the params
                    int limit = sqlCmdsData.primaryKey.size();
                    // Binds the key values in the same order as the PK columns in the check
                    // select's WHERE clause.
                    for (int i = 0; i < limit; i++) {
                        Field cPkF = (Field) sqlCmdsData.primaryKey.get(i);
                        setStatementParam(checkIsNewStmt, i + 1, cPkF, obj);
                    }
                    // execute
                    checkIsNewRs = checkIsNewStmt.executeQuery();
                }
                if (checkIsNewRs != null && checkIsNewRs.next()) {
                    // it's OLD object, so use UPDATE
                    storeStmt = conn.prepareStatement(sqlCmdsData.updateScript);
                    setParamsInUpdate(sqlCmdsData, storeStmt, obj);
                    storeStmt.executeUpdate();
                } else {
                    // it's NEW object, so use INSERT
                    storeStmt = conn.prepareStatement(sqlCmdsData.insertScript);
                    setParamsInInsert(sqlCmdsData, storeStmt, obj);
                    storeStmt.executeUpdate();
                }
            } finally {
                if (checkIsNewStmt != null) {
                    conn.close(checkIsNewStmt);
                }
                if (storeStmt != null) {
                    conn.close(storeStmt);
                }
            }
        } catch (SQLException e) {
            throw new PersistenceSqlException(e);
        } catch (DatabaseCoreException e) {
            throw new PersistenceDbCoreException(e);
        }
    }

    /**
     * Builds "SELECT 1 FROM table WHERE aPK=? AND bPK=?" for the key fields in list order. The
     * lock hint and FOR UPDATE are added only where DatabaseSchemaHelper reports support for them.
     * FOR UPDATE keeps the checked row locked until the enclosing transaction ends.
     */
    private static String createCheckSelect(Class clazz, List pk) throws PersistenceException {
        DatabaseSchemaHelper dbSchemaHelper = DatabaseSchemaHelper.getInstance();
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT 1 FROM ");
        sb.append(ClassParser.getTableNameFor(clazz));

        if (dbSchemaHelper.supportMsSqlHintForUpdate()) {
            // take an update lock on the checked rows
            sb.append(" WITH (UPDLOCK)");
        }

        sb.append(" WHERE ");
        int limit = pk.size();
        for (int i = 0; i < limit; i++) {
            if (i != 0) {
                sb.append(" AND ");
            }
            sb.append(((Field)pk.get(i)).getName());
            sb.append("=?");
        }

        if (dbSchemaHelper.supportsSelectForUpdate()) {
            sb.append(" FOR UPDATE");
        }

        return sb.toString();
    }

    /**
     * In the UPDATE script, non-key columns (SET) come first and key columns (WHERE) come last.
     * Non-key fields take positions from 1, key fields from columns - keyCount + 1. Example: 5
     * fields with 2 keys put SET at 1..3 and WHERE at 4 and 5. Key order matches the WHERE clause
     * because both follow the params order.
     */
    private static void setParamsInUpdate(SqlCommandsData sqlCmdsData, PreparedStatement storeStmt, Object o) throws PersistenceException {
        int updPos = 1;
        int limit = sqlCmdsData.columns;
        int pkPos = limit - sqlCmdsData.primaryKey.size() + 1;
        for (int i = 0; i < limit; i++) {
            Field curField = (Field) sqlCmdsData.params.get(i);
            // A field is a key only because its name ends in "PK", the same rule createSqlCommands
            // uses, so the two must stay in step.
            if (curField.getName().endsWith("PK")) {
                setStatementParam(storeStmt, pkPos++, curField, o);
            } else {
                setStatementParam(storeStmt, updPos++, curField, o);
            }
        }
    }

    /**
     * Binds every column in params order, which is the column order of the INSERT script; JDBC
     * positions start at 1.
     */
    private static void setParamsInInsert(SqlCommandsData sqlCmdsData, PreparedStatement storeStmt, Object o) throws PersistenceException {
        int limit = sqlCmdsData.columns;
        for (int i = 1; i <= limit; i++) {
            Field curField = (Field) sqlCmdsData.params.get(i - 1);
            setStatementParam(storeStmt, i, curField, o);
        }
    }

    private static void setStatementParam(PreparedStatement pstmt, int colIndex, Field fromField, Object o) throws PersistenceException {
        try {
            Class fieldType = fromField.getType();

            // The setter is chosen by Java field type alone, with no SQL type. When none is
            // registered, the default setter is used.
            FieldSetterManager.FieldSetter fs = DatabaseSchemaHelper.getInstance().findSetter(fieldType, null);
            if (fs == null) {
                fs = DatabaseSchemaHelper.getInstance().getDefaultSetter();
            }
            fs.setStatement(pstmt, colIndex, fromField, o);
        } catch (SQLException e) {
            throw new PersistenceSqlException("Problem with " + fromField + ": " + e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            throw new PersistenceException("Problem with " + fromField + ": " + e.getMessage(), e);
        } catch (IllegalAccessException e) {
            throw new PersistenceException("Problem with " + fromField + ": " + e.getMessage(), e);
        }
    }


    /**
     * params holds every included field in getFields() order, and primaryKey holds the subset
     * whose names end in "PK". columns always equals params.size().
     */
    private static class SqlCommandsData {
        String insertScript;
        String updateScript;
        int columns;

        List params;
        List primaryKey = new ArrayList();

        public String toString() {
            return "SqlCommandsData: insertScript=" + insertScript +
                    ", updateScrip=" + updateScript +
                    ", columns=" + columns +
                    ", params=" + params +
                    ", PK=" + primaryKey;
        }
    }


    /**
     * Holds only unfiltered command sets, keyed by class.
     */
    private static Map sqlCommandsCache = Collections.synchronizedMap(new HashMap());

    private static SqlCommandsData createSqlCommands(Class clazz) throws PersistenceException {
        return createSqlCommands(clazz, null);
    }

    /**
     * Column names are the field names. Fields that ClassParser.canBePersistentField rejects are
     * skipped. A field is kept when the filter is null, when the filter accepts it, or when its
     * name ends in "PK". Example: fields idPK, name and age, in getFields() order, with a filter
     * that accepts only name give "INSERT INTO T(idPK, name) VALUES (?, ?)" and "UPDATE T SET
     * name=? WHERE idPK=?".
     */
    private static SqlCommandsData createSqlCommands(Class clazz, PersistentFieldFilter filter) throws PersistenceException {
        SqlCommandsData res = null;

        // Filtered results are never cached, because they depend on the filter as well as the
        // class.
        if (filter == null) {
            res = (SqlCommandsData) sqlCommandsCache.get(clazz);
            if (res != null) {
                return res;
            }
        }

        Field[] fields = clazz.getFields();
        res = new SqlCommandsData();
        res.params = new ArrayList(fields.length);
        StringBuffer insColNames = new StringBuffer();
        StringBuffer updColNames = new StringBuffer();
        for (int i = 0; i < fields.length; i++) {
            Field curField = fields[i];
            if (ClassParser.canBePersistentField(curField)) {
                if (filter == null || filter.checkField(curField) || curField.getName().endsWith("PK")) {
                    String fieldName = curField.getName();
                    if (insColNames.length() != 0) {
                        insColNames.append(", ");
                    }
                    insColNames.append(fieldName);
                    if (fieldName.endsWith("PK")) {
                        res.primaryKey.add(curField);
                    } else {
                        if (updColNames.length() != 0) {
                            updColNames.append(", ");
                        }
                        updColNames.append(fieldName).append("=?");
                    }

                    res.columns++;
                    res.params.add(curField);
                }
            }
        }

        String tableName = ClassParser.getTableNameFor(clazz);
        res.insertScript = "INSERT INTO " + tableName + "(" + insColNames + ") VALUES " + getPreparedInsertValues(res.columns);

        if (res.primaryKey != null) {
            StringBuffer sb = new StringBuffer();
            int limit = res.primaryKey.size();
            for (int i = 0; i < limit; i++) {
                Field cPkCol = (Field) res.primaryKey.get(i);
                if (i != 0) {
                    sb.append(" AND ");
                }
                sb.append(cPkCol.getName());
                sb.append("=?");
            }

            // The TABLOCKX hint is added only for the DbSequenceData table, and only where MS SQL
            // hints are supported.
            res.updateScript = "UPDATE " + tableName +
                    (DatabaseSchemaHelper.getInstance().supportMsSqlHintForUpdate() && tableName.equals("DbSequenceData")
                            ? " WITH (TABLOCKX)" : "") + " SET " +
                    updColNames +
                    " WHERE " +
                    sb.toString();
        }

        if (filter == null) {
            sqlCommandsCache.put(clazz, res);
        }
        return res;
    }

    /**
     * A count of 3 gives "(?, ?, ?)" and a count of 0 gives "()". The capacity of count * 3 covers
     * "?, " for each column.
     */
    private static String getPreparedInsertValues(int count) {
        StringBuffer sb = new StringBuffer(count * 3);
        sb.append('(');
        while (count > 0) {
            sb.append('?');
            if (count > 1) {
                sb.append(", ");
            }
            count--;
        }
        sb.append(')');
        return sb.toString();
    }

    private static final String COMMA_SPACE = ", ";

    /**
     * Looked up through ApiManager on every call, not kept.
     */
    public Database getDatabase() throws PersistenceDbCoreException {
        try {
            return ApiManager.getApiManager().getDatabase();
        } catch (DatabaseCoreException e) {
            throw new PersistenceDbCoreException("Cannot get ApiManager", e);
        }
    }

}
