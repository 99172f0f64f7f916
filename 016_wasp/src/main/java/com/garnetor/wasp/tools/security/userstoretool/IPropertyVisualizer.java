package com.garnetor.wasp.tools.security.userstoretool;

import javax.swing.Icon;

/**
 * Shows the values of one property name (or key store entry type).
 */
public interface IPropertyVisualizer {

    public String getPropertyName();

    public Icon getPropertyIcon();

    /** A new component showing values of this property. */
    public IVisualizerComponent getVizualizerComponent();
}
