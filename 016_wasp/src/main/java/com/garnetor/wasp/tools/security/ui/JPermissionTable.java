/*
 * Lists Permission objects in three read-only columns. The type column asks the helper set by
 * setAuthorizationPolicy for the PermissionData of the permission's class and shows its display
 * name. It falls back to the class name when there is no helper or no match. The name and actions
 * columns come straight from getName and getActions.
 */
package com.garnetor.wasp.tools.security.ui;

import com.garnetor.wasp.tools.common.ui.JObjectTable;
import com.garnetor.wasp.tools.common.ui.ObjectTableModel;

import java.security.Permission;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * Table of the permissions of the selected user or role: type (the permission type's display
 * name, or its class), name and actions.
 */
public class JPermissionTable extends JObjectTable {

    public static final int USER = 1;
    public static final int ROLE = 2;

    private AuthorizationPolicyHelper helper;
    private int mode;

    protected TableModel createDefaultDataModel() {
        return new ObjectTableModel() {
            // The column order here fixes the switch in getValueOf: 0 is type, 1 is name, and any
            // other index is actions.
            private final String[] names = {"Type", "Name", "Actions"};

            public String getColumnName(int column) {
                return names[column];
            }

            public int[] getOrderOf(int col) {
                return new int[] {col};
            }

            public Object getValueOf(Object object, int col) {
                Permission p = (Permission) object;
                switch (col) {
                    case 0:
                        // The helper is looked up each time a cell is read, so a helper set later
                        // shows once the cells are read again.
                        PermissionData data = helper == null ? null : helper.getPermissionDataByClass(p.getClass().getName());
                        return data != null ? data.name : p.getClass().getName();
                    case 1:
                        return p.getName();
                    default:
                        return p.getActions();
                }
            }

            // Rows index into getRenderItems, so the row order is that array's order.
            public Object getValueAt(int row, int col) {
                return getValueOf(getRenderItems()[row], col);
            }

            public int getColumnCount() {
                return names.length;
            }

            public int getRowCount() {
                return getRenderItems().length;
            }
        };
    }

    /**
     * The array is typed Permission[], so storing any other object in it throws
     * ArrayStoreException.
     */
    protected Object[] createObjectArray(int length) {
        return new Permission[length];
    }

    public JPermissionTable() {
        super();
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /** The policy the permissions come from, for a user (USER) or a role (ROLE). */
    public void setAuthorizationPolicy(AuthorizationPolicyHelper helper, int mode) {
        this.helper = helper;
        this.mode = mode;
    }
}
