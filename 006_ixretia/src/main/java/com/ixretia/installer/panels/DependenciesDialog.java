/*
 * Swing dialog that asks whether to carry a component's selection change over to related
 * components in CustomInstallationPanel. For ADD it lists the component's dependencies that are
 * not yet selected; for REMOVE it lists the reverse dependencies still selected. The list covers
 * the server or client side and is grouped by group name in a tree with description tooltips. The
 * action button applies the change to those components and enables or disables the panel's Next.
 * Close, or closing the window, undoes the triggering component's own change instead. The
 * constructor must set the mode fields before building the components, because labels and tree
 * content are chosen from them.
 */
package com.ixretia.installer.panels;

import com.ixretia.installer.panels.treetable.ComponentNode;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

/**
 * Popup dialog displaying dependencies in selection / deselection process.
 */
public class DependenciesDialog extends javax.swing.JDialog {
    
    /**
     * Values for dialogType. The constructor and the button handlers treat any value other than
     * ADD as REMOVE.
     */
    public static final int ADD = 20;
    public static final int REMOVE = 21;
    
    /**
     * Values for dependencyType. Any value other than SERVER is handled as the client side.
     */
    public static final int SERVER = 10;
    public static final int CLIENT = 11;
    
    private int    dialogType;
    private int    dependencyType;
    
    private ComponentNode cNode;
    private CustomInstallationPanel parentPanel;
    /**
     * Either "Add" or "Remove". It is appended to resource keys to pick the message and the action
     * button caption.
     */
    private String extension;
    private String componentName;
    
    private JTree dependenciesTree;
    private JButton actionButton;
    private JButton closeButton;
    private JLabel dependenciesLabel;
    private JScrollPane dependenciesScrollPane;
    private JLabel iconLabel;
    private JTextArea messageTextArea;
    private ButtonGroup optionButtonsGroup;
    
    /** Creates new form DependenciesDialog */
    public DependenciesDialog(Frame parent, boolean modal, CustomInstallationPanel parentPanel, int dialogType, int dependencyType, ComponentNode cNode) {
        super(parent, modal);
        
        this.dialogType = dialogType;
        this.dependencyType = dependencyType;
        
        if (dialogType == ADD) {
            this.extension = "Add";
        }
        else {
            this.extension = "Remove";
        }
        
        this.cNode = cNode;
        this.parentPanel = parentPanel;
        this.componentName = cNode.getName();
        
        // UIManager defaults are global, so these icons also apply to trees created later
        // elsewhere. They are set before initDependenciesTree creates the JTree so that this tree
        // picks them up.
        UIManager.put("Tree.leafIcon", "");
        UIManager.put("Tree.openIcon", new ImageIcon(getClass().getResource("/com/ixretia/wizard/resources/icon.gif")));
        UIManager.put("Tree.closedIcon", new ImageIcon(getClass().getResource("/com/ixretia/wizard/resources/icon.gif")));
        
        initComponents();
        // Runs after initComponents because it places the tree into dependenciesScrollPane, which
        // is created there.
        initDependenciesTree(cNode, this.dialogType);
        
        // The size comes from the pack() call in initComponents. On a 1280x1024 screen a 400x300
        // dialog is placed at (440, 362).
        Dimension screenSize = this.getToolkit().getScreenSize();
        Dimension wizardSize = this.getSize();
        this.setLocation((screenSize.width - wizardSize.width)/2, (screenSize.height - wizardSize.height)/2);
    }
    
    private void initComponents() {
        optionButtonsGroup = new ButtonGroup();
        iconLabel = new JLabel();
        messageTextArea = new JTextArea();
        dependenciesLabel = new JLabel();
        dependenciesScrollPane = new JScrollPane();
        actionButton = new JButton();
        closeButton = new JButton();
        java.awt.GridBagConstraints gridBagConstraints;

        getContentPane().setLayout(new java.awt.GridBagLayout());

        setTitle(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("TTL_CustomInstallationPanel.DependenciesDialog"));
        // Requires the parent panel to return a non-null wizard; the background colour comes from
        // it.
        setBackground(parentPanel.getParentWizard().getColor("CLR_Main.Background"));
        // Routes the window's close button through closeDialog, so it reverts the selection
        // exactly as the Close button does.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        iconLabel.setIcon(UIManager.getIcon("OptionPane.warningIcon"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(12, 12, 0, 12);
        getContentPane().add(iconLabel, gridBagConstraints);

        // Makes the read-only text area look like a label. Selection colours equal to the normal
        // colours make selected text show no highlight.
        messageTextArea.setBackground(getBackground());
        messageTextArea.setEditable(false);
        messageTextArea.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        messageTextArea.setLineWrap(true);
        messageTextArea.setWrapStyleWord(true);
        messageTextArea.setMinimumSize(new java.awt.Dimension(120, 70));
        messageTextArea.setPreferredSize(new java.awt.Dimension(120, 70));
        messageTextArea.setSelectedTextColor(messageTextArea.getForeground());
        messageTextArea.setSelectionColor(messageTextArea.getBackground());
        // The component name fills {0} of the pattern. The pattern key ends in ".Add" or ".Remove"
        // according to extension.
        Object[] arguments = new Object[] {
            cNode.getName()
        };
        MessageFormat formatter = new MessageFormat("");
        formatter.applyPattern(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("MSG_CustomInstallationPanel.DependenciesDialog." + this.extension));
        messageTextArea.setText(formatter.format(arguments));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        // The message row gets weight 0.1 and the tree row 0.9, so extra height mostly goes to the
        // tree.
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(12, 12, 12, 12);
        getContentPane().add(messageTextArea, gridBagConstraints);

        dependenciesLabel.setForeground(dependenciesLabel.getForeground());
        dependenciesLabel.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("LBL_CustomInstallationPanel.DependenciesDialog.DependenciesList"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 12, 0, 0);
        getContentPane().add(dependenciesLabel, gridBagConstraints);

        dependenciesScrollPane.setMinimumSize(new java.awt.Dimension(120, 80));
        dependenciesScrollPane.setPreferredSize(new java.awt.Dimension(120, 80));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.9;
        gridBagConstraints.insets = new java.awt.Insets(5, 12, 0, 12);
        getContentPane().add(dependenciesScrollPane, gridBagConstraints);

        actionButton.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        actionButton.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("CPT_CustomInstallationPanel.DependenciesDialog." + this.extension));
        actionButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                actionButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // The buttons sit on row 4 and row 3 holds nothing; GridBagLayout gives an empty row no
        // height.
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(12, 12, 12, 12);
        getContentPane().add(actionButton, gridBagConstraints);

        closeButton.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        closeButton.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("CPT_CustomInstallationPanel.DependenciesDialog.CloseButton"));
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(12, 12, 12, 12);
        getContentPane().add(closeButton, gridBagConstraints);

        // Sizes the dialog from its preferred sizes, which the constructor then uses for
        // centering.
        pack();
    }
    
    /**
     * For ADD, every dependency of cNode is selected on the chosen side; for REMOVE, every reverse
     * dependency is deselected. This includes the ones left out of the tree because they were
     * already in that state, so setting them again changes nothing. The parent panel's Next is
     * then enabled after an ADD and disabled after a REMOVE.
     */
    private void actionButtonActionPerformed(ActionEvent evt) {
        if (this.dependencyType == SERVER) {
            if (dialogType == ADD) {
                ComponentNode[] deps = cNode.getDependencies();
                for(int i = 0; i < deps.length; i++) {
                    deps[i].setServerSelected(true);
                }
                
                parentPanel.enableNext();
            } else {
                ComponentNode[] deps = cNode.getReverseDependencies();
                for(int i = 0; i < deps.length; i++) {
                    deps[i].setServerSelected(false);
                }
                parentPanel.disableNext();
            }
        } else {
            if (dialogType == ADD) {
                ComponentNode[] deps = cNode.getDependencies();
                for(int i = 0; i < deps.length; i++) {
                    deps[i].setClientSelected(true);
                }
                parentPanel.enableNext();
            } else {
                ComponentNode[] deps = cNode.getReverseDependencies();
                for(int i = 0; i < deps.length; i++) {
                    deps[i].setClientSelected(false);
                }
                parentPanel.disableNext();
            }
        }
        setVisible(false);
        dispose();
    }
    
    /**
     * Undoes the click that opened the dialog. After ADD the triggering node is deselected again;
     * after REMOVE it is reselected. Its dependencies stay untouched.
     */
    private void closeButtonActionPerformed(ActionEvent evt) {
        if (this.dependencyType == SERVER) {
            if (dialogType == ADD) {
                cNode.setServerSelected(false);
            } else {
                cNode.setServerSelected(true);
            }
        } else {
            if (dialogType == ADD) {
                cNode.setClientSelected(false);
            } else {
                cNode.setClientSelected(true);
            }
        }
        setVisible(false);
        dispose();
    }
    
    /** Closes the dialog */
    private void closeDialog(WindowEvent evt) {
        if (this.dependencyType == SERVER) {
            if (dialogType == ADD) {
                cNode.setServerSelected(false);
            } else {
                cNode.setServerSelected(true);
            }
        } else {
            if (dialogType == ADD) {
                cNode.setClientSelected(false);
            } else {
                cNode.setClientSelected(true);
            }
        }
        setVisible(false);
        dispose();
    }
    
    /**
     * Builds the tree from the nodes the action button would actually change. For ADD it keeps
     * unselected dependencies; for REMOVE it keeps selected reverse dependencies, checked on the
     * side given by dependencyType.
     */
    private void initDependenciesTree(ComponentNode cNode, int dialogType) {
        ComponentNode[] dependencies;
        
        if (dialogType == ADD) {
            dependencies = cNode.getDependencies();
        } else {
            dependencies = cNode.getReverseDependencies();
        }
        
        Hashtable groupNodes = new Hashtable();
        
        TooltipTreeNode root = new TooltipTreeNode("root");
        
        for(int i = 0; i < dependencies.length; i++) {
            
            if (this.dependencyType == SERVER) {
                if ((dialogType == ADD) && dependencies[i].isServerSelected()) {
                    continue;
                }
                else if ((dialogType == REMOVE) && !dependencies[i].isServerSelected()) {
                    continue;
                }
            }
            else {
                // Only the client side also skips dependencies that are not client-enabled; the
                // server branch has no such check.
                if(!dependencies[i].isClientEnabled()) {
                    continue;
                }
                if ((dialogType == ADD) && dependencies[i].isClientSelected()) {
                    continue;
                }
                else if ((dialogType == REMOVE) && !dependencies[i].isClientSelected()) {
                    continue;
                }
            }
            
            String groupName = dependencies[i].getGroupName();
            
            TooltipTreeNode groupNode;
            
            // groupNodes maps each group name to its tree node, so each group appears once under
            // the root, in order of first appearance. For dependencies A(g1), B(g2), C(g1) the
            // tree is g1{A, C}, g2{B}. A null group name makes Hashtable throw
            // NullPointerException.
            if(!groupNodes.containsKey(groupName)) {
                groupNode = new TooltipTreeNode(groupName, groupName);
                groupNodes.put(groupName, groupNode);
                
                root.add(groupNode);
            } else {
                groupNode = (TooltipTreeNode) groupNodes.get(groupName);
            }
            
            groupNode.add(new TooltipTreeNode(dependencies[i].getName(), dependencies[i].getDescription()));
        }
        
        // Supplies a tooltip for each row. Points outside any row get no tooltip, and otherwise
        // the node's own tooltip text is shown. The cast holds because every node added above is a
        // TooltipTreeNode.
        dependenciesTree = new JTree(root) {
            public String getToolTipText(MouseEvent evt) {
                if (getRowForLocation(evt.getX(), evt.getY()) == -1) {
                    return null;
                }
                TreePath curPath = getPathForLocation(evt.getX(), evt.getY());
                return ((TooltipTreeNode) curPath.getLastPathComponent()).getTooltip();
            }
        };
        
        //Accessing tooltips
        dependenciesTree.setToolTipText("");
        
        // Hides the synthetic root but keeps expand handles, so groups show as top-level entries.
        dependenciesTree.setRootVisible(false);
        dependenciesTree.setShowsRootHandles(true);
        
        dependenciesTree.repaint();
        
        dependenciesScrollPane.setViewportView(dependenciesTree);
        
        // Expands from the bottom up because expanding a row inserts rows below it. Working upward
        // keeps the indices of rows not yet visited unchanged, so every group ends up expanded.
        // The first index, getRowCount(), is past the last row, and expandRow ignores it.
        for(int i = dependenciesTree.getRowCount(); i >= 0 ; i--) {
            dependenciesTree.expandRow(i);
        }
    }
    
}
