/*
 * Shows ServiceEndpoint objects in a single-selection table with two columns: the endpoint's path
 * and its transport method as text.
 */
package com.garnetor.wasp.tools.security.ui;

import com.garnetor.wasp.tools.common.ui.JObjectTable;
import com.garnetor.wasp.tools.common.ui.ObjectTableModel;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

import org.ixretia.wasp.admin.ServiceEndpoint;

/**
 * Table of the service endpoints of the configuration: path and transport method.
 */
public class JServiceEndpointTable extends JObjectTable {

    protected TableModel createDefaultDataModel() {
        return new ObjectTableModel() {
            // Column 0 is the path; every other index falls to the method branch of getValueOf.
            private final String[] names = {"Endpoint", "Method"};

            public String getColumnName(int column) {
                return names[column];
            }

            public int[] getOrderOf(int col) {
                return new int[] {col};
            }

            public Object getValueOf(Object object, int col) {
                ServiceEndpoint endpoint = (ServiceEndpoint) object;
                if (col == 0) {
                    return endpoint.path;
                }
                // Only TRANSPORT_METHOD_GET shows as "GET"; any other value shows as "POST".
                return endpoint.transportMethod == ServiceEndpoint.TRANSPORT_METHOD_GET ? "GET" : "POST";
            }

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
     * The array is typed ServiceEndpoint[], so storing any other object in it throws
     * ArrayStoreException.
     */
    protected Object[] createObjectArray(int length) {
        return new ServiceEndpoint[length];
    }

    public JServiceEndpointTable() {
        super();
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Caps the method column at 60 pixels, which leaves the rest of the width to the path.
        getColumnModel().getColumn(1).setMaxWidth(60);
    }
}
