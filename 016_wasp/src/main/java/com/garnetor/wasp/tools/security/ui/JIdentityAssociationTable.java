/*
 * Shows identity associations as a single-selection table with Provider and Identity columns. The
 * model reads each row from the items the base table currently renders, and createObjectArray
 * supplies arrays typed for IdentityAssociation.
 */
package com.garnetor.wasp.tools.security.ui;

import com.garnetor.wasp.server.config.ServiceBindingConfig.IdentityAssociation;
import com.garnetor.wasp.tools.common.ui.JObjectTable;
import com.garnetor.wasp.tools.common.ui.ObjectTableModel;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * Table of the identity associations of the selected endpoint: provider and identity name.
 */
public class JIdentityAssociationTable extends JObjectTable {

    private SecurityModuleHelper helper;

    protected TableModel createDefaultDataModel() {
        return new ObjectTableModel() {
            private final String[] names = {"Provider", "Identity"};

            public String getColumnName(int column) {
                return names[column];
            }

            // Each column sorts by its own value alone.
            public int[] getOrderOf(int col) {
                return new int[] {col};
            }

            // Column 0 gives the provider name, and any other index gives the identity name.
            public Object getValueOf(Object object, int col) {
                IdentityAssociation ia = (IdentityAssociation) object;
                return col == 0 ? ia.getProviderName() : ia.getIdentityName();
            }

            // The row index is an index into the rendered items, not into any other list.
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

    protected Object[] createObjectArray(int length) {
        return new IdentityAssociation[length];
    }

    public JIdentityAssociationTable() {
        super();
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    public void setHelper(SecurityModuleHelper helper) {
        this.helper = helper;
    }
}
