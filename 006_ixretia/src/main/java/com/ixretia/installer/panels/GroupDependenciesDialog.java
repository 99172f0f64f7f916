/*
 * Shows a modal-capable dialog that asks whether the components of one group should be added to or
 * removed from the server or client selection, together with what those components depend on. The
 * constructor stores the group node and the two mode flags, builds the widgets, fills the checkbox
 * list with the group's children that still need a dependency change, and draws a tree of those
 * dependencies grouped by group name. The All and Selected buttons write the new selection flags
 * onto the ComponentNode objects and then enable or disable the parent panel's Next step. Closing
 * the window instead resets the group node's flag. When no child needs confirming, show() skips
 * the dialog and applies the change at once.
 */
package com.ixretia.installer.panels;

import com.ixretia.installer.panels.treetable.ComponentNode;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.AbstractListModel;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicListUI;
import javax.swing.tree.TreePath;

public class GroupDependenciesDialog extends JDialog {

    /**
     * Values for dialogType. Most branches compare only against ADD, so any other value behaves as
     * REMOVE.
     */
    public static final int ADD = 20;
    public static final int REMOVE = 21;
    /**
     * Values for dependencyType. Branches that test only for SERVER treat every other value as
     * CLIENT.
     */
    public static final int SERVER = 10;
    public static final int CLIENT = 11;
    
    /**
     * ADD or REMOVE. It chooses between forward and reverse dependencies, and it chooses the
     * bundle key suffix held in extension.
     */
    private int dialogType;
    /**
     * SERVER or CLIENT. It picks which pair of selection flags (server or client) on ComponentNode
     * is read and written.
     */
    private int dependencyType;
    private ComponentNode gNode;
    /**
     * Owning panel. Its enableNext and disableNext are called after a change, and its wizard
     * supplies the background color.
     */
    private CustomInstallationPanel parentPanel;
    /**
     * Either "Add" or "Remove". It is appended to resource bundle keys so the message and button
     * captions match the mode.
     */
    private String extension;
    private String componentName;
    private int selectedAction;
    private JTree dependenciesTree;
    /**
     * Stays true unless initComponentsList finds no child that needs confirming. show() reads it
     * to decide whether to display the dialog at all.
     */
    private boolean dependenciesExist = true;
    
    /**
     * gNode and parentPanel must be assigned before initComponents, because that method reads the
     * group name and the wizard color. initComponents must also run before initComponentsList,
     * which fills componentsList.
     */
    public GroupDependenciesDialog(Frame parent, boolean modal, CustomInstallationPanel parentPanel, int dialogType, int dependencyType, ComponentNode gNode) {
        super(parent, modal);
        
        this.dialogType = dialogType;
        this.dependencyType = dependencyType;
        
        if(this.dialogType == ADD){
            extension = "Add";
        }else{
            extension = "Remove";
        }
        
        this.gNode = gNode;
        
        this.parentPanel = parentPanel;
        
        componentName = gNode.getName();
        
        // UIManager.put changes the global look-and-feel defaults. Every tree created after this
        // point, including the one in initDependenciesTree, gets no leaf icon and the shared
        // folder icon.
        UIManager.put("Tree.leafIcon", "");
        
        UIManager.put("Tree.openIcon", new ImageIcon(getClass().getResource("/com/ixretia/wizard/resources/icon.gif")));
        
        UIManager.put("Tree.closedIcon", new ImageIcon(getClass().getResource("/com/ixretia/wizard/resources/icon.gif")));
        
        initComponents();
        
        initComponentsList(this.gNode);
        
        // getSize is only meaningful after pack() in initComponents has run. Centering then uses
        // (screen - dialog) / 2 on each axis; for example, a 1280-wide screen and a 400-wide
        // dialog give x = 440.
        Dimension screenSize = getToolkit().getScreenSize();
        Dimension dialogSize = getSize();
        setLocation((screenSize.width - dialogSize.width) / 2, (screenSize.height - dialogSize.height) / 2);
    }
    
    /**
     * Lays out a GridBagLayout. Row 0 holds the warning icon and the message, rows 1 to 4 hold the
     * two labelled scroll panes, and row 6 holds the three buttons. When the dialog grows, spare
     * height is shared by weighty in the ratio 0.1 : 0.5 : 0.5 between the message and the two
     * panes.
     */
    private void initComponents() {
        optionButtonsGroup = new ButtonGroup();   
        iconLabel = new JLabel();
        messageTextArea = new JTextArea();
        componentsLabel = new JLabel();
        componentsScrollPane = new JScrollPane();
        componentsList = new JList();        
        dependenciesLabel = new JLabel();
        dependenciesScrollPane = new JScrollPane();
        allButton = new JButton();
        selectedButton = new JButton();
        closeButton = new JButton();
        
        getContentPane().setLayout(new GridBagLayout());
        
        setTitle(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("TTL_CustomInstallationPanel.GroupDependenciesDialog"));
        setBackground(parentPanel.getParentWizard().getColor("CLR_Main.Background")); 
        
        // Closing the window through its frame goes through the same closeDialog path as the Close
        // button.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });
        
        iconLabel.setIcon(UIManager.getIcon("OptionPane.warningIcon"));
        
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(12, 12, 0, 12);
        getContentPane().add(iconLabel, gridBagConstraints);
        
        
        // The text area is read-only and uses the dialog background. Its selection colors equal
        // its normal colors, so dragging over the text shows no highlight and it reads like a
        // wrapped label.
        messageTextArea.setBackground(getBackground());
        messageTextArea.setEditable(false);
        messageTextArea.setFont(new Font("Dialog", Font.BOLD, 12));
        messageTextArea.setLineWrap(true);
        messageTextArea.setWrapStyleWord(true);
        messageTextArea.setMinimumSize(new Dimension(240, 70));
        messageTextArea.setPreferredSize(new Dimension(240, 70));
        messageTextArea.setSelectedTextColor(messageTextArea.getForeground());
        messageTextArea.setSelectionColor(messageTextArea.getBackground());
        
        // The group name is argument {0} of the bundle pattern. The pattern key ends in ".Add" or
        // ".Remove" according to extension.
        Object[] arguments = {gNode.getName()};
        MessageFormat formatter = new MessageFormat("");
        formatter.applyPattern(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("MSG_CustomInstallationPanel.GroupDependenciesDialog." + extension));
        messageTextArea.setText(formatter.format(arguments));
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(12, 12, 12, 12);
        getContentPane().add(messageTextArea, gridBagConstraints);
        
        componentsLabel.setForeground(dependenciesLabel.getForeground());        
        componentsLabel.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("LBL_CustomInstallationPanel.GroupDependenciesDialog.ComponentsList"));
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 12, 0, 0);
        getContentPane().add(componentsLabel, gridBagConstraints);
        
        componentsScrollPane.setMinimumSize(new Dimension(240, 80));
        componentsScrollPane.setPreferredSize(new Dimension(240, 80));
        
        componentsList.setFont(new Font("Dialog", Font.PLAIN, 11));        
        // Every change to the checked rows rebuilds the dependency tree from whatever is checked
        // at that moment.
        componentsList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                componentsListValueChanged(evt);
            }
        });
        
        componentsScrollPane.setViewportView(componentsList);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(5, 12, 0, 12);
        getContentPane().add(componentsScrollPane, gridBagConstraints);
        
        dependenciesLabel.setForeground(dependenciesLabel.getForeground());        
        dependenciesLabel.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("LBL_CustomInstallationPanel.GroupDependenciesDialog.DependenciesList"));
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(11, 12, 0, 0);
        getContentPane().add(dependenciesLabel, gridBagConstraints);
        
        dependenciesScrollPane.setMinimumSize(new Dimension(240, 80));
        dependenciesScrollPane.setPreferredSize(new Dimension(240, 80));
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(5, 12, 0, 12);
        getContentPane().add(dependenciesScrollPane, gridBagConstraints);
        
        allButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        // The caption comes from a bundle key that also ends with extension, so the button text
        // follows the dialog mode.
        allButton.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("CPT_CustomInstallationPanel.GroupDependenciesDialog.All." + extension));
        allButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                allButtonActionPerformed(evt);
            }
        });
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(12, 12, 12, 5);
        getContentPane().add(allButton, gridBagConstraints);
               
        selectedButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        selectedButton.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("CPT_CustomInstallationPanel.GroupDependenciesDialog.Selected." + extension));
        selectedButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectedButtonActionPerformed(evt);
            }
        });
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(12, 0, 12, 12);
        getContentPane().add(selectedButton, gridBagConstraints);
        
        closeButton.setFont(new Font("Dialog", Font.PLAIN, 12));
        closeButton.setText(ResourceBundle.getBundle("com/ixretia/installer/resources/Bundle").getString("CPT_CustomInstallationPanel.GroupDependenciesDialog.CloseButton"));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(12, 12, 12, 12);
        getContentPane().add(closeButton, gridBagConstraints);
        
        pack();
    }

    /**
     * Applies the change only to the checked rows. ADD sets the chosen side's flag on each checked
     * node and on each entry of its getDependencies array. REMOVE clears the flag on the node and
     * on each entry of its getReverseDependencies array. Unlike the All button, this path does not
     * touch the group node itself. It also does not call closeDialog, so the group flag set by the
     * caller is kept.
     */
    private void selectedButtonActionPerformed(ActionEvent evt) {
        
        // getSelectedValues returns the rows that are drawn as checked, because the list's
        // renderer mirrors the selection state.
        Object[] selected = componentsList.getSelectedValues();
        
        if(this.dependencyType == SERVER){
            if(this.dialogType == ADD){
                for(int i=0; i < selected.length; i++){
                    ((ComponentNode)selected[i]).setServerSelected(true);
                    ComponentNode[] deps = ((ComponentNode)selected[i]).getDependencies();
                    for(int j=0; j < deps.length; j++){
                        deps[j].setServerSelected(true);
                    }
                }
                // After an ADD, the parent panel's Next step is always enabled; after a REMOVE, it
                // is always disabled.
                parentPanel.enableNext();
            }else{
                for(int i=0; i < selected.length; i++){
                    ((ComponentNode)selected[i]).setServerSelected(false);
                    ComponentNode[] deps = ((ComponentNode)selected[i]).getReverseDependencies();
                    for(int j=0; j < deps.length; j++){
                        deps[j].setServerSelected(false);
                    }
                }
                parentPanel.disableNext();
            }
        }else{
            if(this.dialogType == ADD){
                for(int i=0; i < selected.length; i++){
                    ((ComponentNode)selected[i]).setClientSelected(true);
                    ComponentNode[] deps = ((ComponentNode)selected[i]).getDependencies();
                    for(int j=0; j < deps.length; j++){
                        deps[j].setClientSelected(true);
                    }
                }
                parentPanel.enableNext();
            }else{
                for(int i=0; i < selected.length; i++){
                    ((ComponentNode)selected[i]).setClientSelected(false);
                    ComponentNode[] deps = ((ComponentNode)selected[i]).getReverseDependencies();
                    for(int j=0; j < deps.length; j++){
                        deps[j].setClientSelected(false);
                    }
                }
                parentPanel.disableNext();
            }
        }
        
        setVisible(false);
        dispose();
    }
    
    /**
     * Copies the checked rows into a ComponentNode array and rebuilds the tree from the whole
     * array. Each pass of the loop rebuilds the complete tree, so the tree shown is the one from
     * the last pass. When no row is checked, the loop body never runs and the tree keeps its
     * earlier content.
     */
    private void componentsListValueChanged(ListSelectionEvent evt) {
                                     
        JList list = (JList)evt.getSource();
        Object[] selected = list.getSelectedValues();
        
        ComponentNode[] components = new ComponentNode[selected.length];
        
        for(int i=0; i < components.length; i++){
            components[i] = (ComponentNode)selected[i];
        }
        
        for(int i=0; i < selected.length; i++){
            initDependenciesTree(components, this.dialogType);
        }
    }
    
    /**
     * Applies the change to the group node and to every child returned by getChildren, including
     * children that were filtered out of the list. Each child's forward dependencies (for ADD) or
     * reverse dependencies (for REMOVE) are handled the same way as in the Selected path.
     */
    private void allButtonActionPerformed(ActionEvent evt) {
        if(this.dependencyType == SERVER){
            if(this.dialogType == ADD){
                gNode.setServerSelected(true);
                ComponentNode[] children = gNode.getChildren();
                for(int i=0; i < children.length; i++){
                    children[i].setServerSelected(true);
                    ComponentNode[] deps = children[i].getDependencies();
                    for(int j=0; j < deps.length; j++){
                        deps[j].setServerSelected(true);
                    }
                }
                parentPanel.enableNext();
            }else{
                // REMOVE clears the flag on each child's reverse dependencies, which are the nodes
                // reported as depending on that child.
                gNode.setServerSelected(false);
                ComponentNode[] children = gNode.getChildren();
                for(int i=0; i < children.length; i++){
                    children[i].setServerSelected(false);
                    ComponentNode[] deps = children[i].getReverseDependencies();
                    for(int j=0; j < deps.length; j++){
                        deps[j].setServerSelected(false);
                    }
                }
                parentPanel.disableNext();
            }
        }else{
            
            if(this.dialogType == ADD){
                gNode.setClientSelected(true);
                ComponentNode[] children = gNode.getChildren();
                for(int i=0; i < children.length; i++){
                    children[i].setClientSelected(true);
                    ComponentNode[] deps = children[i].getDependencies();
                    for(int j=0; j < deps.length; j++){
                        deps[j].setClientSelected(true);
                    }
                }
                parentPanel.enableNext();
            }else{
                gNode.setClientSelected(false);
                ComponentNode[] children = gNode.getChildren();
                for(int i=0; i < children.length; i++){
                    children[i].setClientSelected(false);
                    ComponentNode[] deps = children[i].getReverseDependencies();
                    for(int j=0; j < deps.length; j++){
                        deps[j].setClientSelected(false);
                    }
                }
                parentPanel.disableNext();
            }
        }
        
        setVisible(false);
        dispose();
    }
    
    /**
     * Passes null because closeDialog ignores its event argument.
     */
    private void closeButtonActionPerformed(ActionEvent evt) {
        closeDialog(null);        
    }

    /**
     * Sets the group node's flag for the chosen side to the opposite of the dialog's action: false
     * for ADD and true for REMOVE. Children and dependencies are left unchanged, and the Next step
     * is neither enabled nor disabled.
     */
    private void closeDialog(WindowEvent evt) {
        
        if(dependencyType == SERVER){
            if(this.dialogType == ADD){
                gNode.setServerSelected(false);
            }else{
                gNode.setServerSelected(true);
            }        
        }else{
            if(this.dialogType == ADD){
                gNode.setClientSelected(false);
            }else{
                gNode.setClientSelected(true);
            }
        }       
        
        setVisible(false);
        dispose();
    }
    
    /**
     * Builds a new tree in which the hidden root holds one folder per dependency group and each
     * folder holds its dependencies. ADD lists forward dependencies and REMOVE lists reverse ones.
     * Callers pass this.dialogType, so the parameter and the field agree.
     */
    private void initDependenciesTree(ComponentNode[] nodes, int dialogType){
       
        // groupNodes maps a group name to its folder, so that folders appear in first-seen order
        // and each group gets one folder. Hashtable rejects null keys, so each listed dependency
        // must report a group name.
        Hashtable groupNodes = new Hashtable();
        TooltipTreeNode root = new TooltipTreeNode("root");
        TooltipTreeNode groupNode;
        // addedNodes records dependencies that are already in the tree. A dependency shared by
        // several checked components then appears only once.
        Hashtable addedNodes = new Hashtable();
        
        for(int j = 0; j < nodes.length; j++){
            
            
            ComponentNode[] dependencies;
            if(dialogType == ADD){
                dependencies = nodes[j].getDependencies();
            }else{
                dependencies = nodes[j].getReverseDependencies();
            }
            
            for(int i = 0; i < dependencies.length; i++){
                if(this.dependencyType == SERVER){
                    // The two clauses keep a dependency only when it still needs the change. With
                    // ADD the second clause is true, so the node must not yet be server-selected.
                    // With REMOVE the first clause is true, so the node must currently be
                    // server-selected.
                    if(((this.dialogType != GroupDependenciesDialog.ADD) || !dependencies[i].isServerSelected()) &&
                    ((this.dialogType != GroupDependenciesDialog.REMOVE) || dependencies[i].isServerSelected())){
                        String groupName = dependencies[i].getGroupName();
                        if(!groupNodes.containsKey(groupName)){
                            groupNode = new TooltipTreeNode(groupName, groupName);
                            groupNodes.put(groupName, groupNode);
                            root.add(groupNode);
                        }else{
                            groupNode = (TooltipTreeNode)groupNodes.get(groupName);
                        }
                        if(!addedNodes.containsKey(dependencies[i])){
                            groupNode.add(new TooltipTreeNode(dependencies[i].getName(), dependencies[i].getDescription()));
                            addedNodes.put(dependencies[i], "");
                        }
                    }
                }else{
                    // For the client side, dependencies that are not client-enabled are skipped
                    // completely, in both modes.
                    if(dependencies[i].isClientEnabled()){
                        if(((this.dialogType != GroupDependenciesDialog.ADD) || !dependencies[i].isClientSelected()) &&
                        ((this.dialogType != GroupDependenciesDialog.REMOVE) || dependencies[i].isClientSelected())){
                            String groupName = dependencies[i].getGroupName();
                            if(!groupNodes.containsKey(groupName)){
                                groupNode = new TooltipTreeNode(groupName, groupName);
                                groupNodes.put(groupName, groupNode);
                                root.add(groupNode);
                            }else{
                                groupNode = (TooltipTreeNode)groupNodes.get(groupName);
                            }
                            if(!addedNodes.containsKey(dependencies[i])){
                                groupNode.add(new TooltipTreeNode(dependencies[i].getName(), dependencies[i].getDescription()));
                                addedNodes.put(dependencies[i], "");
                            }
                        }
                    }
                }
            }            
        }
        
        // Returns the hovered node's own tooltip: the group name for a folder and the description
        // for a dependency. It returns null when the pointer is not over a row, so no tooltip is
        // shown in empty space.
        dependenciesTree = new JTree(root) {
            public String getToolTipText(MouseEvent evt) {
                if (getRowForLocation(evt.getX(), evt.getY()) == -1) {
                    return null;
                }
                TreePath curPath = getPathForLocation(evt.getX(), evt.getY());
                return ((TooltipTreeNode)curPath.getLastPathComponent()).getTooltip();
            }
        };
        // Setting any tooltip text registers the tree with ToolTipManager. Without that
        // registration, the overridden getToolTipText would never be asked.
        dependenciesTree.setToolTipText("");
        dependenciesTree.setRootVisible(false);
        dependenciesTree.setShowsRootHandles(true);
        
        dependenciesTree.repaint();
        
        // Each rebuild replaces the viewport's tree with a new JTree, so no state from the earlier
        // tree carries over.
        dependenciesScrollPane.setViewportView(dependenciesTree);
        
        // Rows are expanded from the bottom up. Expanding a row inserts rows below it, so the
        // lower indices that remain to be visited still point at the same folders. The first index
        // equals getRowCount, which lies outside the valid range, so expandRow ignores it.
        int i = dependenciesTree.getRowCount();
        while(i >= 0){
            dependenciesTree.expandRow(i);
            i--;
        }
    }
    
    /**
     * Fills the list with the filtered children of the group and checks all of them. An empty
     * result sets dependenciesExist to false and returns before any model, renderer or tree is
     * installed.
     */
    private void initComponentsList(ComponentNode gNode){
        
        final ComponentNode[] filteredComponents = filterNodes(gNode);
        
        if(filteredComponents.length == 0){
            dependenciesExist = false;
            return;
        }
        
        componentsList.setModel(new AbstractListModel(){
            // The model wraps the filtered array directly. Its size and order are fixed for the
            // lifetime of the dialog.
            ComponentNode[] components = filteredComponents;
            public int getSize(){
                return components.length;
            }
            public Object getElementAt(int i){
                return components[i];
            }
        });
        
        componentsList.setCellRenderer(new ListCellRenderer(){
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus){
                // A new checkbox is built for each paint. The text is the node's toString, and the
                // tick shows whether the row is selected.
                JCheckBox cBox = new JCheckBox(value.toString());
                cBox.setSelected(isSelected);
                cBox.setBackground(componentsList.getBackground());
                return cBox;
            }
        });
        
        // Replaces the list's UI delegate so that a mouse press toggles only the row under the
        // pointer. The handlers for release, click and drag do nothing, so dragging does not
        // extend the selection.
        componentsList.setUI(new BasicListUI(){
            // a press toggles the row's selection, so rows behave like checkboxes
            protected MouseInputListener createMouseInputListener(){
                return new MouseInputHandler(){
                    public void mousePressed(MouseEvent e){
                        // locationToIndex returns the row closest to the point. A press below the
                        // last row therefore toggles the last row.
                        int index = list.locationToIndex(e.getPoint());
                        if(list.isSelectedIndex(index)) {
                            list.removeSelectionInterval(index, index);
                        }else{
                            list.addSelectionInterval(index, index);
                        }
                    }
                    public void mouseReleased(MouseEvent e){}
                    public void mouseClicked(MouseEvent e){}
                    public void mouseDragged(MouseEvent e){}
                };
            }
        });
        
        componentsList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Checks every row. The list is known to be non-empty here, so the interval from 0 to size
        // - 1 is valid.
        componentsList.setSelectionInterval(0, componentsList.getModel().getSize() - 1);
        
        ComponentNode[] selectedComponents = new ComponentNode[componentsList.getModel().getSize()];
        for(int i=0; i < selectedComponents.length; i++){
            selectedComponents[i] = (ComponentNode)componentsList.getModel().getElementAt(i);
        }
        // Builds the tree from the full initial selection, so the dialog opens with every row
        // checked and all of their dependencies shown.
        initDependenciesTree(selectedComponents, this.dialogType);
    }
    
    /**
     * Tells whether a child still has a dependency that the chosen change would affect. Null or
     * empty dependency arrays give false. With ADD it returns true at the first dependency not yet
     * selected on the chosen side. With REMOVE it returns true at the first reverse dependency
     * that is selected. For CLIENT, only client-enabled dependencies count. For example, with ADD
     * and SERVER and deps [A selected, B unselected], A is passed over and B returns true.
     */
    private boolean hasDependencies(ComponentNode node){
        if(this.dialogType == ADD){
            ComponentNode[] deps = node.getDependencies();
            if(deps == null || deps.length == 0){
                return false;
            }
            
            for(int i=0; i < deps.length; i++){
                if(dependencyType == CLIENT){
                    if(deps[i].isClientEnabled()){
                        if(!deps[i].isClientSelected()){
                            return true;
                        }                        
                    }else{
                        continue;
                    }
                }
                // For CLIENT, an enabled dependency that is already selected reaches this test,
                // but it can only return when dependencyType is SERVER, so the loop moves on.
                if(!deps[i].isServerSelected()){
                    if(dependencyType == SERVER){
                        return true;
                    }
                }
            }
            return false;
        }else{
            ComponentNode[] deps = node.getReverseDependencies();
            if(deps == null || deps.length == 0){
                return false;
            }            
            for(int i=0; i < deps.length; i++){                
                 if(dependencyType == CLIENT){
                    if(deps[i].isClientEnabled()){
                        if(deps[i].isClientSelected()){
                            return true;
                        }
                    }else{
                        continue;
                    }
                }
                if(deps[i].isServerSelected()){
                    if(dependencyType == SERVER){
                        return true;
                    }
                }
            }
            return false;
        }
    }
    
    /**
     * Keeps the group's children, in child order, for which hasDependencies is true. For CLIENT,
     * children that are not client-enabled are dropped first. The result is copied from the
     * ArrayList into a typed array for the list model.
     */
    private ComponentNode[] filterNodes(ComponentNode gNode){
        
        ArrayList components = new ArrayList();
        ComponentNode[] children = gNode.getChildren();
        for(int i=0; i < children.length; i++){
            if(dependencyType == CLIENT){
                if(!children[i].isClientEnabled()){
                    continue;
                }
            }
            if(this.dialogType == ADD){
                if(hasDependencies(children[i])){
                    components.add(children[i]);
                }
            }else{
                if(hasDependencies(children[i])){
                    components.add(children[i]);
                }
            }
        }      
        parentPanel.validate();
        parentPanel.repaint();
        
        ComponentNode[] selected = new ComponentNode[components.size()];
        for(int i=0; i < selected.length; i++){
            selected[i] = (ComponentNode)components.get(i);
        }        
        return selected;
    }
    
    /**
     * With dependencies to confirm, the dialog is shown as usual. Without them, the change is
     * applied at once to the group node and to every child's flag for the chosen side, with no
     * dependency propagation. Next is then enabled for ADD or disabled for REMOVE.
     */
    public void show(){
        if(dependenciesExist){
            super.show();
        }else{
            if(this.dialogType == ADD){
                if(dependencyType == SERVER){
                    gNode.setServerSelected(true);
                    
                    ComponentNode[] children = gNode.getChildren();
                    for(int i=0; i < children.length; i++){
                        children[i].setServerSelected(true);
                    }
                }else{
                    gNode.setClientSelected(true);
                    
                    ComponentNode[] children = gNode.getChildren();
                    for(int i=0; i < children.length; i++){
                        children[i].setClientSelected(true);
                    }
                }
                parentPanel.enableNext();
            }else{
                if(dependencyType == SERVER){
                    gNode.setServerSelected(false);
                    
                    ComponentNode[] children = gNode.getChildren();
                    for(int i=0; i < children.length; i++){
                        children[i].setServerSelected(false);
                    }
                }else{
                    gNode.setClientSelected(false);
                    
                    ComponentNode[] children = gNode.getChildren();
                    for(int i=0; i < children.length; i++){
                        children[i].setClientSelected(false);
                    }
                }
                parentPanel.disableNext();
            }
        }
    }
    
    /**
     * Swing widgets created in initComponents. componentsList and dependenciesScrollPane are used
     * again when the list is filled and each time the tree is rebuilt.
     */
    private ButtonGroup optionButtonsGroup;
    private JLabel iconLabel;
    private JTextArea messageTextArea;
    private JLabel componentsLabel;
    private JScrollPane componentsScrollPane;
    private JList componentsList;
    private JLabel dependenciesLabel;
    private JScrollPane dependenciesScrollPane;
    private javax.swing.JButton allButton;
    private javax.swing.JButton selectedButton;
    private javax.swing.JButton closeButton;
}
