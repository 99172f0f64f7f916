package com.ixretia.persistence.mssql;

import com.ixretia.database.ApiManager;
import com.ixretia.database.ConnectionMonitor;
import com.ixretia.database.DatabaseCoreException;
import com.ixretia.database.config.DriverProperty;
import com.ixretia.persistence.DatabaseSchemaHelper;
import com.ixretia.persistence.tablemodel.Identity;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Microsoft SQL Schema Helper
 */
public class MssqlSchemaHelper extends DatabaseSchemaHelper {
	private static String[] typeTableArray = new String[]{"TABLE"};

	protected boolean existsTableInDb(String tableName, ConnectionMonitor cm) throws DatabaseCoreException, SQLException {
		if (tableName == null || tableName.length()==0) {
			throw new NullPointerException("'tableName' is null or empty");
		}
		DatabaseMetaData metaData = cm.getMetaData();
		// getTables treats the name as a pattern, so wildcard characters are escaped first. Case
		// processing comes after that.
		tableName = escapeTableName(tableName, metaData.getSearchStringEscape());
		tableName = processSearchTableName(tableName);
		DriverProperty drvProp = ApiManager.getApiManager().getDatabaseConfigHelper().getDatabase().getDriverProperty();
		//the DB name is used as catalog
		String catalog = drvProp.getDbName();
		//the user name is used as schema
		String schema = drvProp.getUserName();
		ResultSet tableRs = null;
		try {
			//check if there is table with given name in user's schema
			tableRs = cm.getMetaData().getTables(catalog, schema, tableName, typeTableArray);
			// The user's own schema is checked first, and dbo only when nothing is found there.
			if (tableRs.next()) {
				//table was found
				return true;
			}
			// The first result set is closed here because the finally block only sees the last one
			// assigned.
			tableRs.close();
			//now check if there is table in default schema dbo
			tableRs = cm.getMetaData().getTables(catalog, "dbo", tableName, typeTableArray);
			return tableRs.next();
		} finally {
			if (tableRs != null) {
				tableRs.close();
			}
		}
	}

	protected String getSqlForDouble() {
		return "DOUBLE PRECISION";
	}

	/**
	 * Does not call super, so only these two mappings are registered.
	 */
	protected void registerNonPrimitiveTypes() {
		registerTypeMapping(Date.class, "DATETIME");
		// Identity values start at 1 and grow by 1.
		registerTypeMapping(Identity.class, "bigint IDENTITY(1,1)");
	}

	protected String getSqlForOtherTypes() {
		return "IMAGE";
	}

	protected boolean supportsSelectForUpdate() {
		return false;
	}

	/**
	 * MS SQL supports hint for "for update".
	 *
	 * @return true
	 */
	protected boolean supportMsSqlHintForUpdate() {
		return true;
	}

}
