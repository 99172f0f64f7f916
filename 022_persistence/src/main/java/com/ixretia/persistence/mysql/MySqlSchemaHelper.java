package com.ixretia.persistence.mysql;

import com.ixretia.persistence.DatabaseSchemaHelper;
import com.ixretia.persistence.tablemodel.Identity;

import java.util.Date;

/**
 * MySQL schema helper.
 *
 * Note: InnoDB is set as default storage type.
 *
 */
public class MySqlSchemaHelper extends DatabaseSchemaHelper {

    // use InnoDB storage for created tables
    protected String getInsertAfterCreateTable() {
        return "TYPE=InnoDb";
    }

    /**
     * Does not call super, so only Date and Identity are mapped here.
     */
    protected void registerNonPrimitiveTypes() {
		registerTypeMapping(Date.class, "DATETIME");
		registerTypeMapping(Identity.class, "integer AUTO_INCREMENT");
	}

    protected int getUsedStringLength() {
		// String columns are sized to 255.
		return 255;
	}
}
