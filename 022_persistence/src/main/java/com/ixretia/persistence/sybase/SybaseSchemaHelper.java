/*
 * Supplies Sybase column types to the shared schema helper: TINYINT for booleans, SMALLINT for
 * bytes, NUMERIC(20) for longs, IMAGE for unmapped types, DATETIME for dates and numeric(19,0)
 * IDENTITY for identity columns. It also reports that SELECT FOR UPDATE is not supported.
 */
package com.ixretia.persistence.sybase;

import com.ixretia.persistence.DatabaseSchemaHelper;
import com.ixretia.persistence.tablemodel.Column;
import com.ixretia.persistence.tablemodel.Identity;

import java.util.Date;

public class SybaseSchemaHelper
        extends DatabaseSchemaHelper {

    protected String getSqlForBoolean() {
        return "TINYINT";
    }

    protected String getSqlForByte() {
        return "SMALLINT";
    }

    protected String getSqlForDouble() {
        return "DOUBLE PRECISION";
    }

    protected String getSqlForLong() {
        return "NUMERIC(20)";
    }

    protected String getSqlForOtherTypes() {
        return "IMAGE";
    }

    protected void registerNonPrimitiveTypes() {
        registerTypeMapping(Date.class, "DATETIME");
        registerTypeMapping(Identity.class, "numeric(19,0) IDENTITY");
    }

    protected boolean supportsSelectForUpdate() {
        return false;
    }

    /**
     * Non-key columns get an explicit NULL appended to the base expression, so they accept nulls;
     * primary key columns keep the base expression unchanged.
     */
    protected String createColumnExpression(Column column, boolean hasComposedPK) {
        String origColExpr = super.createColumnExpression(column, hasComposedPK);
        if (column.isPrimaryKey()) {
            return origColExpr;
        } else {
            return origColExpr + " NULL";
        }
    }

}
