/*
 * Supplies DB2-specific SQL type mappings and table-name lookup to the shared schema helper,
 * adding a generated identity column type for Identity.
 */
package com.ixretia.persistence.db2;

import com.ixretia.persistence.DatabaseSchemaHelper;
import com.ixretia.persistence.tablemodel.Identity;

public class Db2SchemaHelper extends DatabaseSchemaHelper {

    protected String getSqlForByte() {
      return "SMALLINT";
    }

    protected String getSqlForBoolean() {
      return "SMALLINT";
    }

    protected int getUsedStringLength() {
        return 255;
    }

    protected String getSqlForOtherTypes() {
      return "BLOB(1G)";
    }

    /**
     * Lookups use the upper-cased name, matching how DB2 stores unquoted identifiers.
     */
    protected String processSearchTableName(String originalName) {
      return originalName.toUpperCase();
    }

    protected void registerNonPrimitiveTypes() {
      // Base mappings are registered first, then Identity is added.
      super.registerNonPrimitiveTypes();
      registerTypeMapping(Identity.class, "bigint GENERATED ALWAYS AS IDENTITY");
    }

}
