/*
 * Adapts the generic schema helper to Oracle. It maps Java primitives and strings to Oracle column
 * types, checks whether a table exists through the cat view, and stores unmapped fields as
 * serialized Java objects in BLOB columns. For a table with an Identity column, creation adds a
 * sequence seq_<table> and a before-insert trigger inst_<table> that fills the column when it is
 * null. Dropping such a table also drops the sequence. Two setters handle the BLOBs: a shared one
 * using default class resolution, and a per-loader subclass that changes only reading.
 */
package com.ixretia.persistence.oracle;

import com.garnetor.debug.Category;
import com.ixretia.database.ConnectionMonitor;
import com.ixretia.database.DatabaseCoreException;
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
import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;

/**
 * Oracle schema Helper
 */
public class OracleSchemaHelper extends DatabaseSchemaHelper {
	/**
	 * Used only to report failures while closing resources in existsTableInDb.
	 */
	private static Category log = Category.getCategory("com.ixretia.persistence.PersistenceManager");

	protected String getSqlForBoolean() {
		return "NUMBER(1)";
	}

	protected String getSqlForByte() {
		return "SMALLINT";
	}

	protected String getSqlForLong() {
		// Long.MAX_VALUE, 9223372036854775807, has 19 digits, so NUMBER(20) holds every long value
		// with one digit to spare.
		return "NUMBER(20)";
	}

	protected String getSqlForFloat() {
		return "REAL";
	}

	protected String getSqlForDouble() {
		// Oracle FLOAT with no precision is a 126-bit binary precision number, about 38 decimal
		// digits, enough for a Java double.
		return "FLOAT";
	}

	protected void registerNonPrimitiveTypes() {
		// Strings get VARCHAR2 sized by the base helper's string length. No base mappings are
		// kept, because super is not called.
		registerTypeMapping(String.class, "VARCHAR2(" + getUsedStringLength() + ")");
		// Identity columns are plain 19-digit decimals; the sequence and trigger built in
		// createCreateTableCommands supply their values.
		registerTypeMapping(Identity.class, "decimal(19)");
		//do not register byte[]	
	}

	//table names are searched in upper case
	protected String processSearchTableName(String originalName) {
		return originalName.toUpperCase();
	}

	protected FieldSetterManager.FieldSetter getDefaultSetter() {
		// The one shared setter handles every field whose class needs no custom loader.
		return BLOB_FIELD_SETTER;
	}

	protected FieldSetterManager.FieldSetter getDefaultSetter(ClassLoader loader) {
		// A new subclass instance per call; only setField uses the loader, and setStatement is
		// inherited unchanged.
		return new OracleBlobFieldSetterWithLoader(loader);
	}

	protected boolean existsTableInDb(String tableName, ConnectionMonitor cm) throws DatabaseCoreException, SQLException {
		if (tableName == null || tableName.length()==0) {
			throw new NullPointerException("'tableName' is null or empty");
		}
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = cm.createStatement();
			// Reads Oracle's cat view of the user's tables. Because the database upper-cases the
			// quoted name, "Orders" matches a stored ORDERS. Any returned row means the table
			// exists.
			rs = stmt.executeQuery("SELECT 1 FROM cat WHERE TABLE_NAME=upper("+quote(tableName,false)+")");
			return rs.next();
		} finally {
			// Close failures are only logged, so the result or the original exception from the
			// query is what the caller sees.
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					log.warn("Unable to close statement while checking existence of table: " + tableName, e);
				}
			}
			if (stmt != null) {
				try {
					// The statement is closed through the connection monitor that created it, not
					// by calling stmt.close() directly.
					cm.close(stmt);
				} catch (SQLException e) {
					log.error("Unable to close statement while checking existence of table: " + tableName, e);
				} catch (DatabaseCoreException e) {
					log.error("Unable to close statement while checking existence of table: " + tableName, e);
				}
			}
		}
	}

	/**
	 * BLOB FieldSetter for Oracle, provides serialization of java.lang.Object into BLOB.
	 */
	private static OracleBlobFieldSetter BLOB_FIELD_SETTER = new OracleBlobFieldSetter();

	/**
	 * forSqlType ties this setter to Types.BLOB columns.
	 */
	private static class OracleBlobFieldSetter implements FieldSetterManager.BySqlFieldSetter {

		public int forSqlType() {
			return java.sql.Types.BLOB;
		}

		public void setField(Field field, Object instance, ResultSet source, int colIndex, int sqlType) throws SQLException, IllegalAccessException, PersistenceException {
			try {
				// A NULL column gives a null locator, which clears the field instead of
				// deserializing.
				Blob blobLocator = source.getBlob(colIndex);
				if (blobLocator == null) {
					field.set(instance, null);
					return;
				}
				InputStream is = null;
				try {
					is = blobLocator.getBinaryStream();
					// Classes are resolved with default ObjectInputStream lookup; the loader
					// subclass swaps only this step.
					ObjectInputStream ois = new ObjectInputStream(is);
					Object value = ois.readObject();
					field.set(instance, value);
				} finally {
					if (is != null) {
						// Closes the BLOB stream whether or not deserialization succeeded.
						is.close();
					}
				}
			} catch (ClassNotFoundException cnfe) {
				throw new PersistenceException("Class to be deserialized not found: " + cnfe.getMessage(), cnfe);
			} catch (IOException ioe) {
				throw new PersistenceException("Error reading BLOB: " + ioe.getMessage(), ioe);
			}
		}



		// exposes the internal buffer so it can be streamed without copying
		private static class AccessibleByteArrayOutputStream extends ByteArrayOutputStream {
			/**
			 * The internal array is usually longer than the data; only its first count() bytes are
			 * valid.
			 */
			byte [] buf() {
				return buf;
			}

			int count() {
				return count;
			}
		}

		public void setStatement(PreparedStatement pstmt, int colIndex, Field fromField, Object source) throws IllegalAccessException, SQLException, IllegalArgumentException, PersistenceException {
			Object obj = fromField.get(source);

			if (obj == null) {
				// A null field is written as a typed SQL NULL BLOB, not as serialized null.
				pstmt.setNull(colIndex, java.sql.Types.BLOB);
				return;
			}

			try {

				AccessibleByteArrayOutputStream baos = new AccessibleByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(baos);
				oos.writeObject(obj);
				// Closing flushes the object stream so the buffer holds the whole serialized
				// object before it is read.
				oos.close();

				// Streams only the written bytes straight from the internal buffer, avoiding the
				// copy toByteArray makes. Example: a 64-byte buffer with count 37 sends 37 bytes
				// with length 37.
				pstmt.setBinaryStream(colIndex, new ByteArrayInputStream(baos.buf(),0,baos.count()), baos.count());

			} catch (IOException ioe) {
				throw new PersistenceException("Cannot serialize a static class: " + ioe.getMessage(), ioe);
			}
		}

	}

	/**
	 * Copy of OracleBlobFieldSetter for deserializing objects which need a custom runtime ClassLoader.
	 */
	private static class OracleBlobFieldSetterWithLoader extends OracleBlobFieldSetter {

		/**
		 * Used for every deserialization in this subclass; never null-checked here.
		 */
		private ClassLoader loader;

		public OracleBlobFieldSetterWithLoader(ClassLoader loader) {
			super();
			this.loader = loader;
		}

		/**
		 * Same null handling, stream closing and error mapping as the parent; only the stream
		 * class differs.
		 */
		public void setField(Field field, Object instance, ResultSet source, int colIndex, int sqlType) throws SQLException, IllegalAccessException, PersistenceException {
			try {
				Blob blobLocator = source.getBlob(colIndex);
				if (blobLocator == null) {
					field.set(instance, null);
					return;
				}
				InputStream is = null;
				try {
					is = blobLocator.getBinaryStream();
					ObjectInputStream ois = new FieldSetterManager.ObjectInputStreamWithLoader(is, loader);
					Object value = ois.readObject();
					field.set(instance, value);
				} finally {
					if (is != null) {
						is.close();
					}
				}
			} catch (ClassNotFoundException cnfe) {
				throw new PersistenceException("Class to be deserialized not found: " + cnfe.getMessage(), cnfe);
			} catch (IOException ioe) {
				throw new PersistenceException("Error reading BLOB: " + ioe.getMessage(), ioe);
			}
		}
	}

	/**
	 * Returns the name of the first column whose Java type is Identity, or null; any further
	 * Identity columns get no sequence.
	 */
	private String getIdentityColumn(Table table) {
		List columns = table.columns();
		Iterator iterator = columns.iterator();
		while (iterator.hasNext()) {
			Column column = (Column) iterator.next();
			if (column.getJavaType().equals(Identity.class)) {
				return column.getName();
			}
		}
		return null;
	}

	// if table contains identity column then generate sequence and trigger on before insert
	protected String[] createCreateTableCommands(Table table) {
		// Tables without an identity column keep the base helper's commands unchanged.
		String identityColumn = getIdentityColumn(table);
		if (identityColumn == null) {
			return super.createCreateTableCommands(table);
		} else {
			String tableName = table.getName();
			String createTable = createCreateTableCommand(table);
			// NOMAXVALUE lets the sequence grow up to Oracle's largest sequence value instead of a
			// set limit.
			String createSequence = "CREATE SEQUENCE seq_" + tableName + " NOMAXVALUE";
			// The trigger fills the column only when an insert leaves it NULL, so explicitly given
			// ids are kept.
			String createTrigger = "CREATE OR REPLACE TRIGGER inst_" + tableName + " BEFORE INSERT ON " +
					tableName + " FOR EACH ROW \n" +
					"BEGIN IF :NEW." + identityColumn + " IS NULL THEN \n" +
					" SELECT seq_" + tableName + ".NEXTVAL INTO :NEW." + identityColumn + " FROM DUAL; \n" +
					" END IF; END;\n";
			// The trigger refers to both the table and the sequence, so it is created last.
			return new String[] { createTable, createSequence, createTrigger };
		}
	}

	// if table does not contain identity column then regular drop table, else also drop the sequence
	protected String[] createDropTableCommands(Table table) {
		if (getIdentityColumn(table) == null) {
			return super.createDropTableCommands(table);
		} else {
			String tableName = table.getName();
			String dropTable = createDropTableCommand(tableName);
			String dropSequence = "DROP SEQUENCE seq_" + tableName;
			// The table is dropped first, and its trigger goes with it; the sequence is separate
			// and needs its own DROP.
			return new String[] { dropTable, dropSequence };
		}
	}
}
