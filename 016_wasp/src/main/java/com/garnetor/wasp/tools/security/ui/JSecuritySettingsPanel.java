/*
 * Assembles a tabbed view over one SecurityModuleHelper. It adds a tab only for each bit set in
 * the show mask and leaves the model or panel of every other section null. setConfigFile and
 * setConfigService point the helper at a source and then call updateServerContent, which re-reads
 * the configuration, refills each read-only Name/Value table and asks the provider and endpoint
 * panels to update. getMenu and getToolBar gather the menus and toolbars of whichever of those two
 * panels exist.
 */
package com.garnetor.wasp.tools.security.ui;

import com.garnetor.wasp.config.Property;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.table.DefaultTableModel;

import org.garnetor.util.RuntimeWrappedException;

/**
 * The content of the security settings window: one tab per section the show mask selects,
 * all working on one SecurityModuleHelper over a configuration file or a server's
 * administration service. MAIN shows the system properties, PSTORE the protected store
 * parameters, ACCESS and POLICY the access controller and updateable policy providers,
 * SERIALIZER the user property serializers; SECURITY edits the security providers and
 * ENDPOINT the per-endpoint settings.
 */
public class JSecuritySettingsPanel extends JPanel {

    /**
     * Bit flags for the show mask that combine with |: MAIN | SECURITY (1 + 32 = 33) shows the
     * General and Security Providers tabs.
     */
    public static final int MAIN = 1;
    public static final int PSTORE = 2;
    public static final int SERIALIZER = 4;
    public static final int ACCESS = 8;
    public static final int POLICY = 16;
    public static final int SECURITY = 32;
    public static final int ENDPOINT = 64;

    /**
     * The provider and endpoint panels share this one helper, so opening a new source here changes
     * what they show after their updateContent.
     */
    private SecurityModuleHelper helper = new SecurityModuleHelper();
    private int show;
    private JTabbedPane tabs = new JTabbedPane();
    private JLabel sourceLabel = new JLabel("No configuration opened");
    private JSecurityProviderPanel providerPanel;
    private JSecurityEndpointPanel endpointPanel;
    private DefaultTableModel mainModel;
    private DefaultTableModel pstoreModel;
    private DefaultTableModel serializerModel;
    private DefaultTableModel accessModel;
    private DefaultTableModel policyModel;

    /**
     * Tabs appear in the order of the checks below, not of the bits. When SECURITY is set the
     * providers tab is selected; otherwise JTabbedPane keeps the first tab added.
     */
    public JSecuritySettingsPanel(int show) {
        super(new BorderLayout());
        this.show = show;
        if ((show & MAIN) != 0) {
            mainModel = addPropertyTab("General");
        }
        if ((show & PSTORE) != 0) {
            pstoreModel = addPropertyTab("Protected Store");
        }
        if ((show & SERIALIZER) != 0) {
            serializerModel = addPropertyTab("Serializers");
        }
        if ((show & ACCESS) != 0) {
            accessModel = addPropertyTab("Access Controller");
        }
        if ((show & POLICY) != 0) {
            policyModel = addPropertyTab("Policy");
        }
        if ((show & SECURITY) != 0) {
            providerPanel = new JSecurityProviderPanel();
            providerPanel.setHelper(helper);
            tabs.addTab("Security Providers", providerPanel);
        }
        if ((show & ENDPOINT) != 0) {
            endpointPanel = new JSecurityEndpointPanel();
            endpointPanel.setHelper(helper);
            tabs.addTab("Endpoints", endpointPanel);
        }
        add(tabs, BorderLayout.CENTER);
        add(sourceLabel, BorderLayout.SOUTH);
        if ((show & SECURITY) != 0) {
            tabs.setSelectedComponent(providerPanel);
        }
    }

    private DefaultTableModel addPropertyTab(String title) {
        // Cells are never editable; these tabs only display values.
        DefaultTableModel model = new DefaultTableModel(new Object[] {"Name", "Value"}, 0) {
            public boolean isCellEditable(int row, int col) {
                return false;
            }
        };
        tabs.addTab(title, new JScrollPane(new JTable(model)));
        return model;
    }

    /** The menus of the provider and endpoint sections. */
    public JMenu[] getMenu() {
        // Provider menus come before endpoint menus, and a panel that returns null menus adds
        // nothing.
        ArrayList menus = new ArrayList();
        if (providerPanel != null) addAll(menus, providerPanel.getMenu());
        if (endpointPanel != null) addAll(menus, endpointPanel.getMenu());
        return (JMenu[]) menus.toArray(new JMenu[menus.size()]);
    }

    private static void addAll(ArrayList list, Object[] items) {
        for (int i = 0; items != null && i < items.length; i++) {
            list.add(items[i]);
        }
    }

    public JToolBar[] getToolBar() {
        ArrayList bars = new ArrayList();
        // Adds one toolbar per existing panel, provider first, each taken as returned.
        if (providerPanel != null) bars.add(providerPanel.getToolBar());
        if (endpointPanel != null) bars.add(endpointPanel.getToolBar());
        return (JToolBar[]) bars.toArray(new JToolBar[bars.size()]);
    }

    /** Opens the security configuration of the file. */
    public void setConfigFile(String filename) throws RuntimeWrappedException {
        // The finally block refreshes every section even when the helper throws, and the exception
        // still reaches the caller; the source label changes only on success.
        try {
            helper.setConfigFile(filename);
            sourceLabel.setText("Configuration file: " + filename);
        } finally {
            updateServerContent();
        }
    }

    /** Opens the security configuration of the server through its administration service. */
    public void setConfigService(String server, String username, String password, String provider)
        throws RuntimeWrappedException {
        try {
            helper.setConfigService(server, username, password, provider);
            sourceLabel.setText("Administration service: " + server);
        } finally {
            updateServerContent();
        }
    }

    /** Re-reads the configuration and refreshes every section. */
    public void updateServerContent() {
        // With a source open, the helper re-reads it; otherwise the label is reset.
        if (helper.isConfigAvailable()) {
            helper.update();
        } else {
            sourceLabel.setText("No configuration opened");
        }
        // Availability is read again after update rather than reusing the first check; when it is
        // false, every table is emptied.
        boolean available = helper.isConfigAvailable();
        fill(mainModel, available ? helper.getSystemProperties() : null);
        fill(pstoreModel, available ? helper.getPStoreProperties() : null);
        // Serializers get their own loop because each row is built from a serializer's name and
        // provider class, not from a Property.
        if (serializerModel != null) {
            serializerModel.setRowCount(0);
            com.garnetor.wasp.config.SecurityModuleConfig.PropertySerializer[] sers =
                available ? helper.getPropertySerializers() : null;
            for (int i = 0; sers != null && i < sers.length; i++) {
                serializerModel.addRow(new Object[] {sers[i].getSerializerName(), sers[i].getProviderClass()});
            }
        }
        if (accessModel != null) {
            fill(accessModel, available ? helper.getAccessControllerProperties() : null);
            if (available && helper.getAccessControllerProviderClass() != null) {
                // Inserted at row 0, above the properties just filled, and only when a provider
                // class is set.
                accessModel.insertRow(0, new Object[] {"provider class", helper.getAccessControllerProviderClass()});
            }
        }
        if (policyModel != null) {
            fill(policyModel, available ? helper.getUpdateablePolicyProperties() : null);
            if (available && helper.getUpdateablePolicyProviderClass() != null) {
                policyModel.insertRow(0, new Object[] {"provider class", helper.getUpdateablePolicyProviderClass()});
            }
        }
        if (providerPanel != null) providerPanel.updateContent();
        if (endpointPanel != null) endpointPanel.updateContent();
    }

    /**
     * A null model means the section is not shown and is skipped; a null array leaves the table
     * empty after clearing.
     */
    private static void fill(DefaultTableModel model, Property[] props) {
        if (model == null) return;
        model.setRowCount(0);
        for (int i = 0; props != null && i < props.length; i++) {
            model.addRow(new Object[] {props[i].getName(), props[i].getValue()});
        }
    }
}
