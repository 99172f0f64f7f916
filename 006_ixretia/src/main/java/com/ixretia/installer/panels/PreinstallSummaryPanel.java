/*
 * Builds a read-only summary page for the installer wizard: one GridBag column of wrapped labels,
 * the target directory, a tree of components grouped by component group, and the required disk
 * space. The constructor lays out the widgets once. The wizard then calls preinit, which asks the
 * settings object to prepare an install or an upgrade against the progress panel. After that it
 * fills in the location, rebuilds the tree from the components to install, and writes the size.
 * Each successful preinit replaces the tree widget with a new one in the same scroll pane.
 */
package com.ixretia.installer.panels;

import com.ixretia.ifwk.IfwkException;
import com.ixretia.ifwk.ifaces.IComponent;
import com.ixretia.ifwk.ifaces.IProgressPanel;
import com.ixretia.ifwk.ifaces.Ifwk;
import com.ixretia.wizard.Wizard;
import com.ixretia.wizard.WizardIterator;
import com.ixretia.wizard.panels.AbstractPanel;

import java.awt.GridBagConstraints;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

/**
 * Wizard panel showing a summary of the installation before it starts.
 */
public class PreinstallSummaryPanel extends AbstractPanel {

    /**
     * Creates new PreinstallSummaryPanel
     */
    public PreinstallSummaryPanel(Wizard parentWizard) {
        // parent must be set before initComponents, because the layout code reads the background
        // colour through getParentWizard and would otherwise dereference null.
        parent = parentWizard;
        initComponents();
    }

    public void setResourceBundle(String resourceBundlePath) {
    }

    private void initComponents() {
        locationLabel = new javax.swing.JTextArea();
        locationTextField = new javax.swing.JTextField();
        featuresLabel = new javax.swing.JTextArea();
        componentsScrollPane = new javax.swing.JScrollPane();
        componentsTree = new javax.swing.JTree();
        sizeLabel = new javax.swing.JTextArea();
        sizeTextField = new javax.swing.JTextField();
        clickNextLabel = new javax.swing.JTextArea();

        // Every widget sits in one GridBag column, in rows 0 to 6: location label, location field,
        // features label, component tree, size label, size field, and the closing hint.
        setLayout(new java.awt.GridBagLayout());

        setBackground(getParentWizard().getColor("CLR_Content.Background"));
        locationLabel.setBackground(getBackground());
        locationLabel.setEditable(false);
        locationLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        locationLabel.setForeground(new java.awt.Color(0, 0, 0));
        locationLabel.setLineWrap(true);
        locationLabel.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("LBL_PreinstallSummaryPanel.Location"));
        locationLabel.setWrapStyleWord(true);
        // Setting the selection colours to the normal foreground and background means selecting
        // text in these read-only areas shows no highlight.
        locationLabel.setSelectedTextColor(locationLabel.getForeground());
        locationLabel.setSelectionColor(locationLabel.getBackground());

        // The location label uses relative placement and is added first, so it lands in row 0. Its
        // weightx of 1.0 lets the column stretch to the panel width.
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.weightx = 1.0;

        add(locationLabel, gridBagConstraints2);

        locationTextField.setBackground(getBackground());
        locationTextField.setEditable(false);
        // With no border and a matching background, the read-only field reads as plain text,
        // indented 12 pixels on each side under its label.
        locationTextField.setBorder(null);

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 12, 0, 12);

        add(locationTextField, gridBagConstraints);

        featuresLabel.setBackground(getBackground());
        featuresLabel.setEditable(false);
        featuresLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        featuresLabel.setForeground(new java.awt.Color(0, 0, 0));
        featuresLabel.setLineWrap(true);
        featuresLabel.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("LBL_PreinstallSummaryPanel.Features"));
        featuresLabel.setWrapStyleWord(true);
        featuresLabel.setSelectedTextColor(locationLabel.getForeground());
        featuresLabel.setSelectionColor(locationLabel.getBackground());
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.insets = new java.awt.Insets(11, 0, 0, 0);

        add(featuresLabel, gridBagConstraints2);

        // This first tree only fills the view until initDependenciesTree builds a new JTree and
        // installs it in the same scroll pane.
        componentsScrollPane.setViewportView(componentsTree);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        // The scroll pane is the only component with a nonzero weighty, so GridBagLayout gives it
        // all extra vertical space while the text rows keep their preferred height.
        gridBagConstraints.weighty = .1;
        gridBagConstraints.insets = new java.awt.Insets(5, 12, 0, 12);

        add(componentsScrollPane, gridBagConstraints);

        sizeLabel.setBackground(getBackground());
        sizeLabel.setEditable(false);
        sizeLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        sizeLabel.setForeground(new java.awt.Color(0, 0, 0));
        sizeLabel.setLineWrap(true);
        sizeLabel.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("LBL_PreinstallSummaryPanel.Size"));
        sizeLabel.setWrapStyleWord(true);
        sizeLabel.setSelectedTextColor(locationLabel.getForeground());
        sizeLabel.setSelectionColor(locationLabel.getBackground());

        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 4;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.insets = new java.awt.Insets(11, 0, 0, 0);

        add(sizeLabel, gridBagConstraints2);

        sizeTextField.setBackground(getBackground());
        sizeTextField.setEditable(false);
        sizeTextField.setBorder(null);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 12, 0, 12);

        add(sizeTextField, gridBagConstraints);

        clickNextLabel.setBackground(getBackground());
        clickNextLabel.setEditable(false);
        clickNextLabel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        clickNextLabel.setForeground(new java.awt.Color(0, 0, 0));
        clickNextLabel.setLineWrap(true);
        clickNextLabel.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("MSG_PreinstallSummaryPanel.ClickNext"));
        clickNextLabel.setWrapStyleWord(true);
        clickNextLabel.setSelectedTextColor(locationLabel.getForeground());
        clickNextLabel.setSelectionColor(locationLabel.getBackground());
        gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 6;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.insets = new java.awt.Insets(11, 0, 0, 0);

        add(clickNextLabel, gridBagConstraints2);

    }

    /**
     * Called from wizard to initialize panel.
     */
    public void preinit() {
        // The wizard's settings object must implement Ifwk, or this cast throws
        // ClassCastException.
        Ifwk ifwk = (Ifwk) getParentWizard().getSettingsObject();
        WizardIterator iterator = getParentWizard().getWizardIterator();
        String progressPanelTitle = ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("TTL_ProgressPanel.Name");
        try {
            // The progress panel is looked up by its localized title, so the title in the bundle
            // must match the one the wizard iterator holds. Its content component is handed to
            // prepareUpgrade or prepareInstall.
            IProgressPanel panel = (IProgressPanel) iterator.getItemByIndex(iterator.getIndexOfItemByTitle(progressPanelTitle)).getContentComponent();
            setTargetLocation(ifwk.getProperty("wasp.home"));
            // Only the exact string "true" selects the upgrade path. A missing property (null) or
            // any other value prepares a fresh install.
            if ("true".equals(ifwk.getProperty("install.upgrade"))) {
            	ifwk.prepareUpgrade(panel);
            }
            else {
            	ifwk.prepareInstall(panel);            	
            }
                
            // The tree is rebuilt only when preparation succeeded. On an IfwkException the error
            // is shown, Next is disabled and the tree keeps its previous content.
            initDependenciesTree(ifwk.getMapOfComponentsToInstall());
        } catch (IfwkException e) {
            e.printStackTrace();
            showErrorMessage(e.getMessage(), "Error");
            getParentWizard().setNextEnabled(false);
        }
        // This runs even after a failed preparation. Integer division truncates, so 1234567
        // becomes "1234 kB" and anything below 1000 shows "0 kB".
        setSize(Long.toString(ifwk.getRequiredSpace() / 1000) + " kB");
    }

    /**
     * @return parent wizard
     */
    public Wizard getParentWizard() {
        return parent;
    }

    /**
     * Sets target location for display on summary panel.
     *
     * @param location string representing location for fields of summary panel
     */
    public void setTargetLocation(final String location) {
        locationTextField.setText(location);
    }

    /**
     * Sets required free space size for display on summary panel.
     *
     * @param size string representing required space for fields of summary panel
     */
    public void setSize(final String size) {
        sizeTextField.setText(size);
    }

    /**
     * Sets modules selected for installation which is presented as
     * incremental tree structure.
     *
     * @param components map of components selected for installation by user
     */
    private void initDependenciesTree(final Map components) {
        // Group nodes are keyed by group name, and Hashtable throws NullPointerException on a null
        // key, so every component must report a non-null group.
        Hashtable groupNodes = new Hashtable();
        TooltipTreeNode root = new TooltipTreeNode("root");
        // Groups appear under the root in the order their first component turns up in the map's
        // values. Components inside a group keep that same order.
        Object[] componentWrapper = components.values().toArray();

        for (int i = 0; i < componentWrapper.length; i++) {
            IComponent component = (IComponent) componentWrapper[i];
            String groupName = component.getComponentGroup();
            TooltipTreeNode groupNode;
            if (!groupNodes.containsKey(groupName)) {
                // A group node's tooltip comes from the first component seen in that group; later
                // members of the group do not change it.
                groupNode = new TooltipTreeNode(groupName, component.getComponentGroupDescription());
                groupNodes.put(groupName, groupNode);
                root.add(groupNode);
            } else {
                groupNode = (TooltipTreeNode) groupNodes.get(groupName);
            }

            groupNode.add(new TooltipTreeNode(component.getTitle(), component.getDescription()));
        }

        // UIManager.put changes application-wide defaults, so every JTree created after this point
        // uses the icon loaded here for open and closed nodes, not just this one.
        UIManager.put("Tree.leafIcon", "");
        UIManager.put("Tree.openIcon",
                new javax.swing.ImageIcon(getClass().getResource("/com/ixretia/wizard/resources/icon.gif")));
        UIManager.put("Tree.closedIcon",
                new javax.swing.ImageIcon(getClass().getResource("/com/ixretia/wizard/resources/icon.gif")));
        // The tree is created after the UIManager entries so its default renderer picks up the new
        // icons.
        componentsTree = new JTree(root) {
            /**
             * Gets tooltip to display for a given event.
             *
             * @param evt a MouseEvent
             * @return String containing the tooltip for the specified MouseEvent
             */
            public String getToolTipText(MouseEvent evt) {
                // Returning null when the pointer is over no row suppresses the tooltip. Otherwise
                // the cast holds, because every node in this tree is a TooltipTreeNode.
                if (getRowForLocation(evt.getX(), evt.getY()) == -1) {
                    return null;
                }
                TreePath curPath = getPathForLocation(evt.getX(), evt.getY());
                return ((TooltipTreeNode) curPath.getLastPathComponent()).getTooltip();
            }
        };

        // A non-null tooltip text registers the tree with Swing's ToolTipManager; without that,
        // the overridden getToolTipText would never be called.
        componentsTree.setToolTipText("");
        // Hiding the synthetic "root" node while showing root handles makes each group a
        // collapsible top-level entry.
        componentsTree.setRootVisible(false);
        componentsTree.setShowsRootHandles(true);
        componentsTree.repaint();
        componentsScrollPane.setViewportView(componentsTree);

        // Rows are expanded from the bottom up. Expanding a row inserts its children below it, so
        // the rows still to visit, which are all above, keep their indices. For example, with
        // groups at rows 0 to 2, expanding 2, then 1, then 0 opens every group.
        for (int i = componentsTree.getRowCount(); i >= 0; i--) {
            componentsTree.expandRow(i);
        }
    }
    private javax.swing.JTextArea clickNextLabel;
    private javax.swing.JScrollPane componentsScrollPane;
    /**
     * initDependenciesTree replaces this tree on each successful preinit.
     */
    private javax.swing.JTree componentsTree;
    private javax.swing.JTextArea featuresLabel;
    private javax.swing.JTextArea locationLabel;
    private javax.swing.JTextField locationTextField;
    private javax.swing.JTextArea sizeLabel;
    private javax.swing.JTextField sizeTextField;
    private Wizard parent;

}
