/*
 * Adapts the generic schema helper to HSQL. Tables are looked up by upper-case name and created as
 * cached tables. Identity fields map to int IDENTITY. Foreign keys are written as table-level
 * constraints, not inside each column definition. Fields with no other mapping go into an OBJECT
 * column as Java-serialized bytes, through the nested setter. The setter writes serialized bytes
 * and reads them back, either with default class resolution (one shared instance) or through a
 * class loader given per call.
 */
package com.ixretia.persistence.hsql;

import com.ixretia.persistence.DatabaseSchemaHelper;
import com.ixretia.persistence.FieldSetterManager;
import com.ixretia.persistence.PersistenceException;
import com.ixretia.persistence.tablemodel.Column;
import com.ixretia.persistence.tablemodel.Identity;
import com.ixretia.persistence.tablemodel.Table;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;

/**
 * HSQL schema helper.
 *
 * Fields without a defined type are serialized into a byte stream.
 * Identity columns are IDENTITY.
 */
public class HsqlSchemaHelper extends DatabaseSchemaHelper {

    // Table names are searched in upper case.
	protected String processSearchTableName(String originalName) {
		// Example: a search for "orders" uses "ORDERS", the case HSQL gives to table names created
		// without quotes.
		return originalName.toUpperCase();
	}

    protected boolean supportsSelectForUpdate() {
        // Tells the base helper that HSQL statements here may not use SELECT ... FOR UPDATE.
        return false;
    }

    protected String getSqlForOtherTypes() {
        // Column type for fields with no other mapping; the default setter below fills it with
        // serialized bytes.
        return "OBJECT";
    }

    protected FieldSetterManager.FieldSetter getDefaultSetter() {
        // The shared instance has a null loader and no other state, so one object serves every
        // call.
        return HSQL_DEFAULT_SETTER_INSTANCE;
    }

    protected FieldSetterManager.FieldSetter getDefaultSetter(ClassLoader loader) {
        // A fresh setter is built for each loader; a null loader fails at once in the constructor.
        return new HsqlDefaultSetter(loader);
    }

    private static final HsqlDefaultSetter HSQL_DEFAULT_SETTER_INSTANCE = new HsqlDefaultSetter();

    private static class HsqlDefaultSetter implements FieldSetterManager.FieldSetter {

        /**
         * Null only in the shared instance, where it selects a plain ObjectInputStream.
         */
        private final ClassLoader loader;

        HsqlDefaultSetter() {
            loader = null;
        }

        public HsqlDefaultSetter(ClassLoader loader) {
            if (loader == null) {
                throw new NullPointerException("Param loader is null");
            }
            this.loader = loader;
        }

        public void setField(Field field, Object instance, ResultSet source, int colIndex, int sqlType) throws SQLException, IllegalAccessException, PersistenceException {
            // The cast expects the driver to return the stored bytes. A SQL NULL gives null, which
            // leaves value null and sets the field to null.
            byte[] serObject = (byte[]) source.getObject(colIndex);

            try {
                Object value = null;

                if (serObject != null) {
                    InputStream is = new ByteArrayInputStream(serObject);
                    ObjectInputStream ois;

                    if (loader != null) {
                        ois = new FieldSetterManager.ObjectInputStreamWithLoader(is, loader);
                    } else {
                        ois = new ObjectInputStream(is);
                    }

                    value = ois.readObject();
                }

                // Reached with null when the column was NULL, so the field is cleared rather than
                // left unchanged.
                field.set(instance, value);

            } catch (ClassNotFoundException cnfe) {
                throw new PersistenceException("Class to be deserialized from byte[] in HSQL not found: " + cnfe.getMessage(), cnfe);

            } catch (IOException ioe) {
                throw new PersistenceException("Error derializing byte[] from HSQL " + field.getName() + "': " + ioe.getMessage(), ioe);
            }
        }

        public void setStatement(PreparedStatement pstmt, int colIndex, Field fromField, Object source) throws IllegalAccessException, SQLException, IllegalArgumentException, PersistenceException {
            try {
                Object obj = fromField.get(source);

                if (obj == null) {
                    // A null field is stored as SQL NULL with the same OTHER type used for real
                    // values.
                    pstmt.setNull(colIndex, java.sql.Types.OTHER);
                    return;
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(obj);
                // Closing flushes the object stream's buffered block data; without it toByteArray
                // could return an incomplete stream.
                oos.close();

                pstmt.setObject(colIndex, baos.toByteArray(), java.sql.Types.OTHER);
            } catch (IOException ioe) {
                throw new PersistenceException("Cannot serialize a class: " + ioe.getMessage(), ioe);
            }
        }
    }

    protected String getCreateTableStr() {
        // CACHED tables keep their rows on disk and load only part into memory, unlike HSQL's
        // default memory tables.
        return "CREATE CACHED TABLE";
    }

    // foreign keys are added as table constraints instead
    protected String createForeingKeyConstaint(Column column) {
        // Returns null for every column because getConstraintInsertions adds the foreign keys
        // instead.
        return null;
    }

    // add foreign key constraints to table
    protected String getConstraintInsertions(Table table) {
        // Starts from the base helper's constraint text and appends one clause per foreign-key
        // column. Example: column CUST_ID referencing CUSTOMER(ID) adds ", FOREIGN KEY (CUST_ID)
        // REFERENCES CUSTOMER(ID)".
        StringBuffer sb = new StringBuffer(super.getConstraintInsertions(table));
        for (Iterator i = table.columns().iterator(); i.hasNext(); ) {
            Column ccol = (Column) i.next();
            if (ccol.isForeignKey()) {
                sb.append(", FOREIGN KEY (");
                sb.append(ccol.getName());
                sb.append(") REFERENCES ");
                sb.append(ccol.foreingKeyReferences());
            }
        }
        return sb.toString();
    }

    protected void registerNonPrimitiveTypes() {
        // Keeps every base mapping and only adds the HSQL identity type on top.
        super.registerNonPrimitiveTypes();
        registerTypeMapping(Identity.class, "int IDENTITY");
    }

}
