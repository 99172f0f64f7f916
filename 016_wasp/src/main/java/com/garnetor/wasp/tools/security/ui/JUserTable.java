/*
 * Sets up a single-selection table whose items are held in a Principal array, so each item must be
 * a Principal, with its first column headed "User".
 */
package com.garnetor.wasp.tools.security.ui;

import com.garnetor.wasp.tools.common.ui.JObjectTable;

import java.security.Principal;

import javax.swing.ListSelectionModel;

/**
 * Table of the users (principals) of the authorization policy.
 */
public class JUserTable extends JObjectTable {

    protected Object[] createObjectArray(int length) {
        return new Principal[length];
    }

    public JUserTable() {
        super();
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        getColumnModel().getColumn(0).setHeaderValue("User");
    }
}
