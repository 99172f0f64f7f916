package com.ixretia.wasp.wsrm.store;

import com.ixretia.persistence.PersistenceException;
import com.ixretia.persistence.ResultSetIterator;
import com.ixretia.persistence.query.DeleteQuery;
import com.ixretia.persistence.query.Expression;
import com.ixretia.persistence.query.PersistentField;
import com.ixretia.persistence.query.PersistentFieldFilter;
import com.ixretia.persistence.query.Query;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.ixretia.wasp.transaction.db.DbTerminator;
import org.ixretia.wasp.wsrm.store.PersistentStoreException;

/**
 * Common part of the database message stores: the lookup of one message by sequence and number,
 * deleting the messages of a sequence and iterating query results.
 */
public abstract class MessageStoreImpl extends PersistentStoreImpl {

    MessageStoreImpl(int waspInstance) {
        super(waspInstance);
    }

    /**
     * The row of this instance with the sequence and message number (fields of the filter filled
     * in); a missing row is an error.
     */
    final Object selectCommon(Expression waspExpr, PersistentField sequenceField, String sequenceId,
            PersistentField numberField, long messageNumber, PersistentFieldFilter filter, ClassLoader classLoader)
            throws PersistentStoreException {
        Object row = selectRow(waspExpr, sequenceField, sequenceId, numberField, messageNumber, filter, classLoader);
        if (row == null) {
            throw new PersistentStoreException("No message " + messageNumber + " of sequence " + sequenceId + " in the store");
        }
        return row;
    }

    /**
     * Like selectCommon, but a missing row gives an empty row (its fields null).
     */
    final Object selectCommonNoNullCheck(Expression waspExpr, PersistentField sequenceField, String sequenceId,
            PersistentField numberField, long messageNumber, PersistentFieldFilter filter, ClassLoader classLoader)
            throws PersistentStoreException {
        Object row = selectRow(waspExpr, sequenceField, sequenceId, numberField, messageNumber, filter, classLoader);
        if (row == null) {
            try {
                row = sequenceField.definedIn().newInstance();
            } catch (Exception e) {
                throw new PersistentStoreException("Cannot create " + sequenceField.definedIn(), e);
            }
        }
        return row;
    }

    private Object selectRow(Expression waspExpr, PersistentField sequenceField, String sequenceId,
            PersistentField numberField, long messageNumber, PersistentFieldFilter filter, ClassLoader classLoader)
            throws PersistentStoreException {
        DbTerminator terminator = DbTerminatorHelper.ensureTx();
        try {
            Expression cond = waspExpr.and(sequenceField.equal(sequenceId)).and(numberField.equal(messageNumber));
            QueryResultSetIteratorWrapper rows = new QueryResultSetIteratorWrapper(new Query(cond, filter), classLoader);
            return rows.hasNext() ? rows.next() : null;
        } catch (PersistenceException e) {
            throw new PersistentStorePersistenceException(e);
        } finally {
            DbTerminator.suspendTx(terminator);
        }
    }

    /**
     * Deletes the rows of this instance of the sequence.
     */
    static void deleteAll(Expression waspExpr, PersistentField sequenceField, String sequenceId)
            throws PersistentStoreException {
        DbTerminator terminator = DbTerminatorHelper.ensureTx();
        try {
            new DeleteQuery(waspExpr.and(sequenceField.equal(sequenceId))).execute();
        } catch (PersistenceException e) {
            throw new PersistentStorePersistenceException(e);
        } finally {
            DbTerminator.suspendTx(terminator);
        }
    }

    /**
     * Iterator over the rows of a query. The rows are read when it is made and the query is closed
     * then, so the iterator stays usable outside the transaction that read them.
     */
    static class QueryResultSetIteratorWrapper implements Iterator {

        private final List rows = new ArrayList();
        private int next = 0;

        QueryResultSetIteratorWrapper(Query query, ClassLoader loader) throws PersistenceException {
            try {
                ResultSetIterator i = loader == null ? query.execute() : query.execute(loader);
                while (i.hasNext()) {
                    rows.add(i.next());
                }
            } finally {
                query.close();
            }
        }

        public boolean hasNext() {
            return next < rows.size();
        }

        public Object next() {
            if (next >= rows.size()) {
                throw new NoSuchElementException();
            }
            return rows.get(next++);
        }

        public void remove() {
            throw new UnsupportedOperationException("The rows are read-only");
        }
    }
}
