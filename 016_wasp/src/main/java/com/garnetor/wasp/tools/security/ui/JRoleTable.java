/*
 * Sets up a single-selection table whose items are held in a String array, with its first column
 * headed "Role".
 */
package com.garnetor.wasp.tools.security.ui;

import com.garnetor.wasp.tools.common.ui.JObjectTable;

import javax.swing.ListSelectionModel;

/**
 * Table of the role names of the authorization policy.
 */
public class JRoleTable extends JObjectTable {

    protected Object[] createObjectArray(int length) {
        return new String[length];
    }

    public JRoleTable() {
        super();
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        getColumnModel().getColumn(0).setHeaderValue("Role");
    }
}
