/*
 * Shows security providers in a Swing table with two checkbox columns (initiating and accepting)
 * followed by name and class. Checkbox state is not kept on the provider objects but in the
 * parallel array datas, which SecurityModuleHelper fills for the current render items in either
 * SECURITY or ENDPOINT mode. Each checkbox edit writes the whole array back through the helper and
 * then reloads it. That way the table always shows what the helper stored. setHelper must be
 * called before items are set or edited, because every data path branches on mode and throws for
 * any other value.
 */
package com.garnetor.wasp.tools.security.ui;

import com.garnetor.wasp.config.SecurityModuleConfig.SecurityProvider;
import com.garnetor.wasp.tools.common.ui.JNotifyPane;
import com.garnetor.wasp.tools.common.ui.JObjectTable;
import com.garnetor.wasp.tools.common.ui.ObjectTableModel;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.ixretia.wasp.admin.AdminServiceException;

/**
 * Table of Security providers in configuration settings. It contains all 
 * security providers from the configuration file or administration service. 
 * The table shows checkboxes for the initiating and accepting state
 * of each provider.
 */
public class JSecurityProviderTable extends JObjectTable {

    /**
     * Mode values taken from JSecuritySettingsPanel; setHelper stores one of them and every data
     * path compares mode against them.
     */
    public static int SECURITY = JSecuritySettingsPanel.SECURITY;
    public static int ENDPOINT = JSecuritySettingsPanel.ENDPOINT;

    private SecurityModuleHelper helper;

    private int mode;

    /**
     * Row i of datas holds the checkbox state for getRenderItems()[i]; it is replaced wholesale by
     * the helper after each edit and whenever the items change.
     */
    private SecurityProviderData[] datas = new SecurityProviderData[0];

    /**
    * Cell renderer showing a class icon next to the value.
    */
    private final class IconCellRenderer extends JObjectTable.NoFocusCellRenderer {
        /**
         * Loaded lazily on the first setValue and then reused for every cell this renderer paints.
         */
        Icon classIcon = null;

        private void installIcons() {
            if (classIcon == null) {
                classIcon = new ImageIcon(this.getClass().getResource(
                        "/com/garnetor/wasp/tools/security/resource/class.gif"));
            }
        }

        public void setValue(Object value) {
            installIcons();
            Icon icon = classIcon;
            if (icon != null) {
                this.setIcon(icon);
            }
            if (value != null) {
                this.setText(value.toString());
            }
        }
    }

    protected TableModel createDefaultDataModel() {
        return new ObjectTableModel() {
            // Column headers; columns 0 and 1 carry the initiating and accepting flags, as
            // getValueAt shows.
            private final String names[] = {
                    "I",
                    "A",
                    "Name",
                    "Class"
            };

            public String getColumnName(int column) {
                return names[column];
            }

            private final int[] ORDER_BY_NAME = {2};
            private final int[] ORDER_BY_CLASS = {3};

            // Only the name and class columns have a sort order; the checkbox columns return
            // ORDER_BY_NONE.
            public int[] getOrderOf(int col) {
                switch (col) {
                    case 2 :
                        return ORDER_BY_NAME;
                    case 3 :
                        return ORDER_BY_CLASS;
                }
                return ORDER_BY_NONE;
            }

            // Reads values straight from the provider object, so only columns 2 and 3 have real
            // values here and the flag columns give an empty string.
            public Object getValueOf(Object object, final int col) {
                SecurityProvider sp = (SecurityProvider) object;
                switch (col) {
                    case 2 :
                        return sp.getProviderName();
                    case 3 :
                        return sp.getProviderClass();
                }
                return "";
            }

            // The flag columns come from datas at the same row index, while name and class come
            // from the provider object.
            public Object getValueAt(int row, int col) {
                SecurityProvider sp =
                        (SecurityProvider) getRenderItems()[row];
                switch (col) {
                    case 0 :
                        return (datas[row].initiating) 
                            ? Boolean.TRUE 
                            : Boolean.FALSE;
                    case 1 :
                        return (datas[row].accepting) 
                            ? Boolean.TRUE 
                            : Boolean.FALSE;                        
                    case 2 :
                        return sp.getProviderName();
                    case 3 :
                        return sp.getProviderClass();
                }
                return "";
            }

            // Checking column 0 first clears every initiating flag, so at most one provider is
            // initiating: with row 1 initiating, checking row 2 clears row 1 and sets row 2.
            // Unchecking only clears that row. The array is then stored, flushed and reloaded from
            // the helper.
            public void setValueAt(Object value, int row, int col) {
                if (col == 0) {
                    if (value.equals(Boolean.TRUE)) {
                        for (int i = 0; i < datas.length; i++) {
                            if (datas[i].initiating) {
                                datas[i].initiating = false;
                            }
                        }
                    }
                    datas[row].initiating = value.equals(Boolean.TRUE);
                    if (mode == SECURITY) {
                        helper.setInitiatingSecurityProvider(datas);
                        helper.flush();
                        datas = helper.getSecurityProviderDatas((SecurityProvider[]) getRenderItems());
                    } else if (mode == ENDPOINT) {
                    	helper.setInitiatingSecurityProviderPerEnd(datas);
                    	helper.flush();
                    	datas = helper.getSecurityProviderDatasPerEnd((SecurityProvider[]) getRenderItems());
                    } else {
                    	throw new RuntimeException("SecurityModuleHelper must be set.");
                    }
                    fireTableDataChanged();
                } else if (col == 1) {
                    // Rows with the same provider name share one accepting state: if rows 0 and 3
                    // are both named the same, ticking row 0 also ticks row 3.
                    datas[row].accepting = value.equals(Boolean.TRUE);                    
                    for (int i = 0; i < datas.length; i++) {
                        if (i!=row && datas[row].name.equals(datas[i].name)) {
                            datas[i].accepting = datas[row].accepting;
                        }
                    }                    
                    if (mode == SECURITY) {
                        helper.setAcceptingSecurityProviders(datas);
                        datas = helper.getSecurityProviderDatas((SecurityProvider[]) getRenderItems());
                    } else if (mode == ENDPOINT) {
                    	// A failure here is reported to the user, and datas is still reloaded
                    	// afterwards, so the checkboxes fall back to whatever the helper really
                    	// holds.
                    	try {
                        helper.setAcceptingSecurityProvidersPerEnd(datas);
                    	} catch (AdminServiceException aEx) {
                              aEx.printStackTrace();
                              String msg = aEx.getMessage();
                              if (msg != null) {
                                  // Only the text before the first newline is shown; if the
                                  // newline is at index 0 the whole message is kept.
                                  int n = msg.indexOf('\n');
                                  if (n > 0) {
                                      msg = msg.substring(0, n);
                                  }
                              } else {
                                  msg = "";
                              }
                              JNotifyPane.showMessageDialog(
                                    JSecurityProviderTable.this, 
                                    "Cannot set accepting providers.\n"+msg,
                                    "Admin Service - Error", 
                                    JNotifyPane.ERROR_MESSAGE);
                           
                    	}
                        datas = helper.getSecurityProviderDatasPerEnd((SecurityProvider[]) getRenderItems());
                    } else {
                    	throw new RuntimeException("SecurityModuleHelper must be set.");
                    }
                    // Here flush runs after the reload, whereas the initiating path flushes before
                    // reloading.
                    helper.flush();
                    fireTableDataChanged();
                } else {
                    // isCellEditable allows only columns 0 and 1, so this is reached only through
                    // a direct call.
                    throw new RuntimeException("Helper not set");
                }
            }

            public boolean isCellEditable(final int row, final int column) {
                return column < 2;
            }

            public Class getColumnClass(int column) {
                // The class is derived from row 0, so the flag columns report Boolean, which Swing
                // draws as checkboxes.
                return getValueAt(0, column).getClass();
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
     * Supplies SecurityProvider arrays, which match the casts of render items to
     * SecurityProvider[] in this class.
     */
    public Object[] createObjectArray(int length) {
        return new SecurityProvider[length];
    }

    /** Creates new JSecurityProviderTable */
    public JSecurityProviderTable() {
        // The flag columns are held to 25 pixels and the Name column gets the icon renderer.
        TableColumnModel cm = getColumnModel();
        cm.getColumn(0).setMaxWidth(25);
        cm.getColumn(1).setMaxWidth(25);
        cm.getColumn(2).setCellRenderer(new IconCellRenderer());
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setRowSelectionAllowed(true);
        setShowHorizontalLines(true);
        setShowVerticalLines(false);
    }

    /**
     * Must run before setRenderItems or any edit, since those choose the helper calls by mode.
     */
    public void setHelper(SecurityModuleHelper helper, int mode) {
        this.helper = helper;
        this.mode = mode;
    }

    /**
     * datas is rebuilt before the superclass stores the items, so the model never reads new rows
     * against an old flag array.
     */
    protected void setRenderItems(Object[] items) {
        if (mode == SECURITY) {
            datas = helper.getSecurityProviderDatas((SecurityProvider[]) items);
        } else if (mode == ENDPOINT) {
        	datas = helper.getSecurityProviderDatasPerEnd((SecurityProvider[]) items);
    	} else {
    		throw new RuntimeException("SecurityModuleHelper must be set.");
    	}
        super.setRenderItems(items);
    }
}
