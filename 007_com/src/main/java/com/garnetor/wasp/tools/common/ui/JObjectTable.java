/*
 * Shows an array of arbitrary objects as table rows and lets callers work with objects rather than
 * row numbers. setItems keeps the caller's array as the source list and passes it through filter
 * and sort, which only act when the model is an ObjectTableModel. The result becomes the render
 * list, and the default one-column model reads it row by row. Selection is saved as objects before
 * each refresh and restored by equals afterwards, so rows stay selected when their order changes.
 * Double click or Enter notifies the item-edit listeners, typed characters jump to matching rows,
 * and a header click re-sorts by that column.
 */
package com.garnetor.wasp.tools.common.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class JObjectTable extends JTable {
    /**
     * Created on the first add, so invokeItemEditActionListeners and removeItemEditActionListener
     * must treat null as having no listeners.
     */
    private Vector itemEditListeners;


    /**
     * Field initializers run only after JTable's constructor has installed the model, so until
     * then both arrays are null; getItems and getRenderItems replace null with an empty array.
     */
    private Object[] sourceItems = createObjectArray(0);
    /**
     * Holds the filtered, sorted rows actually displayed; row indices from the selection model
     * index into this array, not into sourceItems.
     */
    private Object[] renderItems = createObjectArray(0);

    public JObjectTable() {
        // Set renderer for all columns, avoid large focus rect for multi-line text
        setDefaultRenderer(Object.class, new NoFocusCellRenderer());

        // Disable the default cell-to-cell navigation actions
        ActionMap map = getActionMap();
        // Each NullAction keeps the original action's properties but does nothing when fired, so
        // these keys no longer move the cell selection; with selectNextRowCell silenced, Enter can
        // trigger item edit without also moving down a row.
        map.put("selectNextColumnCell", new NullAction(this, map.get("selectNextColumnCell")));
        map.put("selectPreviousColumnCell", new NullAction(this, map.get("selectPreviousColumnCell")));
        map.put("selectNextRowCell", new NullAction(this, map.get("selectNextRowCell")));

        // Select rows by typing their initial character
        RowSelectKeyAdapter select = new RowSelectKeyAdapter(this);
        // The adapter starts by matching column 0; the header listener below moves it to the
        // column being sorted.
        addKeyListener(select);

        // Invoke item edit listeners on double click or Enter
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Any click whose count is above one fires, so a triple click notifies the
                // listeners a second time.
                if (e.getClickCount() > 1) {
                    invokeItemEditActionListeners();
                }

            }
        });
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // Fires on every Enter press, whatever the modifiers and whether or not a row is
                // selected.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    invokeItemEditActionListeners();
                }
            }
        });

        // Set sorting on the column-header-click
        if (getModel() instanceof ObjectTableModel) {
            MouseAdapter listMouseListener = new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    TableColumnModel columnModel = getColumnModel();
                    // Returns -1 when the click lies to the right of the last column;
                    // convertColumnIndexToModel passes a negative index through, and the check
                    // below then ignores the click.
                    int viewColumn = columnModel.getColumnIndexAtX(e.getX());

                    int column = convertColumnIndexToModel(viewColumn);

                    if (e.getClickCount() == 1 && column != -1) {

                        // The adjusting flag spans the clear and re-select done by setItems and
                        // setSelectedItems, so selection listeners that wait for the flag to drop
                        // see one change.
                        getSelectionModel().setValueIsAdjusting(true);
                        // get selected items
                        Object[] selection = getSelectedItems();
                        ((ObjectTableModel) getModel()).setOrderBy(column);
                        // Keeps typed-character search on the column the rows are now ordered by.
                        select.setSelectByColumn(column);
                        // Re-runs filter and sort over the unchanged source array so the new order
                        // takes effect.
                        setItems(sourceItems); // refresh models
                        setSelectedItems(selection); // restore selection
                        getSelectionModel().setValueIsAdjusting(false);
                    }

                }
            };


            JTableHeader header = getTableHeader();
            header.addMouseListener(listMouseListener);
        }

    }

    /**
     * Create table model for this object table
     */
    protected TableModel createDefaultDataModel() {
        // Reads through getRenderItems rather than the field, so a null render array shows as zero
        // rows; column 0 is the object itself, turned into text by the renderer.
        return new AbstractTableModel() {
            private String[] names = {"Name"};

            public String getColumnName(int column) {
                return names[column];
            }

            public Object getValueAt(int row, int col) {
                switch (col) {
                    case 0:
                        return getRenderItems()[row];
                    default:
                        return "";
                }
            }

            public int getColumnCount() {
                return names.length;
            }

            public int getRowCount() {
                return JObjectTable.this.getRenderItems().length;
            }
        };
    }

    /**
     * All arrays the table allocates itself come from here, so a subclass override decides their
     * runtime type.
     */
    protected Object[] createObjectArray(int length) {
        return new Object[length];
    }

    /**
     * Returns true, so the table can receive focus by traversal
     */
    public boolean isFocusTraversable() {
        return true;
    }

    public boolean isManagingFocus() {
        return false;
    }

    protected void invokeItemEditActionListeners() {
        if (itemEditListeners == null) return;
        // Copies the listeners first, so one that adds or removes listeners while being notified
        // does not disturb this loop; each listener gets its own ACTION_PERFORMED event with
        // command ITEM_EDIT.
        ActionListener[] editListeners = (ActionListener[]) itemEditListeners.
                toArray(new ActionListener[itemEditListeners.size()]);
        for (int i = 0; i < editListeners.length; i++) {
            editListeners[i].actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ITEM_EDIT"));
        }
    }

    /**
     * Registers action listeners which are invoked on item edit event
     */
    public void addItemEditActionListener(ActionListener listener) {
        if (itemEditListeners == null) itemEditListeners = new Vector();
        itemEditListeners.add(listener);
    }

    /**
     * Removes action listeners which are invoked on item edit event
     */
    public void removeItemEditActionListener(ActionListener listener) {
        if (itemEditListeners == null) return;
        itemEditListeners.remove(listener);
    }

    protected Object[] getRenderItems() {
        if (renderItems == null) {
            renderItems = createObjectArray(0);
        }
        return renderItems;
    }

    protected void setRenderItems(Object[] renderItems) {
        if (renderItems == null) {
            this.renderItems = createObjectArray(0);
        } else {
            this.renderItems = renderItems;
        }
        // An empty list disables the table, and the next non-empty one enables it again.
        setEnabled(this.renderItems.length > 0);
        fireTableDataChanged();
    }

    public Object[] getItems() {
        if (sourceItems == null) {
            sourceItems = createObjectArray(0);
        }
        return sourceItems;
    }

    public void setItems(Object[] items) {
        // Drops any open cell editor before the rows under it change.
        removeEditor();
        getSelectionModel().setValueIsAdjusting(true);
        // Selection is captured as objects while renderItems still matches the current rows; e.g.
        // with b selected in [a, b, c], a new sorted list [b, c] selects b again at row 0.
        Object[] selection = getSelectedItems();
        if (items == null) {
            sourceItems = createObjectArray(0);
        } else {
            // The caller's array is kept as is, so later writes to it show up in getItems but not
            // on screen until setItems runs again.
            sourceItems = items;
        }
        Object[] filterItems = filter(sourceItems);
        Object[] sorterItems = sort(filterItems);
        setRenderItems(sorterItems);
        setSelectedItems(selection);
        getSelectionModel().setValueIsAdjusting(false);
    }

    public void addItem(Object item) {
        // Null items are ignored here, although setItems itself accepts an array with null
        // entries.
        if (item == null) {
            return;
        }

        Object[] oldItems = getItems();
        Object[] newItems = createObjectArray(oldItems.length + 1);

        System.arraycopy(oldItems, 0, newItems, 0, oldItems.length);
        // Example: with three items the new array has length four and the item goes to index 3;
        // setItems then filters and sorts, so its row may differ.
        newItems[oldItems.length] = item;

        setItems(newItems);
    }

    public void removeItem(Object item) {
        int remove = -1;
        Object[] oldItems = getItems();

        for (int i = 0; i < oldItems.length; i++) {
            // Matches with equals, null matching null, and stops at the first hit, so only one of
            // several equal items is removed.
            if (oldItems[i] != null ? oldItems[i].equals(item) : item == null) {
                remove = i;
                break;
            }
        }

        if (remove < 0) {
            return;
        }

        if (oldItems == null || oldItems.length < 1 ||
                remove >= oldItems.length) {
            return;
        }

        Object[] newItems = createObjectArray(oldItems.length - 1);

        // Example: removing b from [a, b, c] copies one element before index 1, then the one
        // element after it, giving [a, c].
        System.arraycopy(oldItems, 0, newItems, 0, remove);
        if (oldItems.length > remove + 1) {
            System.arraycopy(oldItems, remove + 1, newItems, remove,
                    oldItems.length - remove - 1);
        }

        setItems(newItems);
    }


    public Object getSelectedItem() {
        int[] selected = getSelectedRows();
        // Returns null unless exactly one row is selected; the row indexes renderItems directly.
        if (selected == null || selected.length != 1 ||
                selected[0] < 0 || selected[0] >= renderItems.length) {
            return null;
        }

        return renderItems[selected[0]];
    }


    public void setSelectedItem(Object item) {
        clearSelection();
        if (renderItems == null) {
            return;
        }
        // Selects at most one row, the first equal to item, after clearing any previous selection.
        for (int j = 0; j < renderItems.length; j++) {
            if ( (renderItems[j] != null && item != null &&
                    renderItems[j].equals(item))
                    ||
                    (renderItems[j] == null && item == null)) {
                addRowSelectionInterval(j, j);
                break;
            }
        }
    }

    public Object[] getSelectedItems() {
        int[] rows = getSelectedRows();
        // getSelectedRows lists rows in ascending order, so the items come back in display order.
        Object[] items = createObjectArray(rows.length);
        for (int i = 0; i < rows.length; i++) {
            items[i] = renderItems[rows[i]];
        }
        return items;
    }

    public void setSelectedItems(Object[] items) {
        clearSelection();
        if (renderItems == null || items == null) {
            return;
        }
        // Each requested item selects the first equal row; items no longer present are skipped,
        // and equal items all land on that same first row.
        for (int i = 0; i < items.length; i++) {
            for (int j = 0; j < renderItems.length; j++) {
                if ( (renderItems[j] != null && items[i] != null &&
                        renderItems[j].equals(items[i]))
                        ||
                        (renderItems[j] == null && items[i] == null)) {
                    addRowSelectionInterval(j, j);
                    break;
                }
            }
        }
    }

    public void deselectAllItems() {
        clearSelection();
    }

    /**
     * Casts the model to AbstractTableModel, so any model installed on this table must extend it.
     */
    public void fireTableDataChanged() {
        ((AbstractTableModel) getModel()).fireTableDataChanged();
    }

    private Object[] filter(Object[] in) {
        if (getModel() instanceof ObjectTableModel) {
            ObjectTableModel filter = (ObjectTableModel) getModel();
            Vector outVector = new Vector();
            // Keeps the items for which the model's include returns true, in their original order.
            for (int i = 0; i < in.length; i++) {
                if (filter.include(in[i])) {
                    outVector.addElement(in[i]);
                }
            }
            Object[] out = createObjectArray(outVector.size());
            outVector.copyInto(out);
            return out;
        }
        return in;
    }

    private Object[] sort(Object[] in) {
        if (getModel() instanceof ObjectTableModel) {
            // Ordering is left entirely to the model; the header listener calls setOrderBy on this
            // same model before refreshing.
            return ((ObjectTableModel) getModel()).sort(in);
        }
        return in;
    }

    /**
     * Wraps a built-in table action: state and properties are forwarded to the original, so the
     * binding still looks enabled, but actionPerformed does nothing. The table argument is not
     * stored.
     */
    protected class NullAction implements Action {
        private Action delegate;

        public NullAction(JTable table, Action delegate) {
            this.delegate = delegate;
        }

        public void addPropertyChangeListener(PropertyChangeListener listener) {
            delegate.addPropertyChangeListener(listener);
        }

        public void removePropertyChangeListener(PropertyChangeListener listener) {
            delegate.removePropertyChangeListener(listener);
        }

        public Object getValue(String key) {
            return delegate.getValue(key);
        }

        public void putValue(String key, Object value) {
            delegate.putValue(key, value);
        }

        public void setEnabled(boolean enabled) {
            delegate.setEnabled(enabled);
        }

        public boolean isEnabled() {
            return delegate.isEnabled();
        }

        public void actionPerformed(ActionEvent event) {
        }
    }


    protected class NoFocusCellRenderer extends DefaultTableCellRenderer {
        public NoFocusCellRenderer() {
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                       boolean hasFocus, int row, int column) {
            // Always passes false for hasFocus, so the focused cell is painted exactly like its
            // selected or unselected neighbours.
            return super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
        }
    }


}
