package com.garnetor.wasp.tools.security.userstoretool;

/**
 * The visualizers of the tool, by property name.
 */
public interface IPropertyVisualizerRegistry {

    public void addPropertyVisualizer(IPropertyVisualizer propertyVisualizer);

    public void removePropertyVisualizer(IPropertyVisualizer propertyVisualizer);

    /** The visualizer of the property, or null. */
    public IPropertyVisualizer getPropertyVisualizer(String property);

    public String[] getSupportedProperties();

    public IPropertyVisualizer[] getPropertyVisualizers();
}
