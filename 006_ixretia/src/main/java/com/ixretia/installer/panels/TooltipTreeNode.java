package com.ixretia.installer.panels;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Subclass of DefaultMutableTreeNode, it overrides the constructor and provide tooltip capabilities
 */
public class TooltipTreeNode extends DefaultMutableTreeNode {

    /**
     * Null when the node is built with a name only.
     */
    private String tooltip;

    /**
     * The name becomes the node's user object and its displayed text.
     */
    public TooltipTreeNode(String name) {
        super(name);
    }

    public TooltipTreeNode(String name, String tooltip) {
        super(name);
        this.tooltip = tooltip;
    }

    /**
     * Sets tooltip
     *
     * @param tooltip the tooltip text
     */
    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    /**
     * Returns tooltip
     *
     * @return tooltip
     */
    public String getTooltip() {
        return this.tooltip;
    }

}
