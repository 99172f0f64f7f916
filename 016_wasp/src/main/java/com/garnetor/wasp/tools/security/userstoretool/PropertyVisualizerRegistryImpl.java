/*
 * Registry that maps property names to visualizers in a Hashtable and fills itself from
 * registerPropertyVisualizers during construction.
 */
package com.garnetor.wasp.tools.security.userstoretool;

import java.util.Hashtable;

public class PropertyVisualizerRegistryImpl implements IPropertyVisualizerRegistry{

    private Hashtable visualizersTable = new Hashtable();

    /**
     * The field initializer has already created the table when this overridable call runs, so
     * subclasses can call addPropertyVisualizer from their override.
     */
    public PropertyVisualizerRegistryImpl() {
        registerPropertyVisualizers();
    }

    protected void registerPropertyVisualizers() {
         addPropertyVisualizer(new PasswordPropertyVisualizer());
         addPropertyVisualizer(new CertificatePropertyVisualizer());
         addPropertyVisualizer(new CertificateChainPropertyVisualizer());
         addPropertyVisualizer(new ImagePropertyVisualizer());
    }

    public void addPropertyVisualizer(IPropertyVisualizer propertyVisualizer) {
        // Entries are keyed by getPropertyName, so a later visualizer with the same name replaces
        // the earlier one; a null name makes Hashtable throw NullPointerException.
        visualizersTable.put(propertyVisualizer.getPropertyName(),  propertyVisualizer );

    }

    /**
     * Removes by name, so whatever visualizer is registered under that name is dropped, even if it
     * is a different instance.
     */
    public void removePropertyVisualizer(IPropertyVisualizer propertyVisualizer) {
        visualizersTable.remove(propertyVisualizer.getPropertyName() );

    }



    public IPropertyVisualizer getPropertyVisualizer(String property) {
        return (IPropertyVisualizer)visualizersTable.get(property);
    }

    /**
     * Key order follows the Hashtable, not registration order.
     */
    public String[] getSupportedProperties() {
        return (String[])visualizersTable.keySet().toArray(new String[visualizersTable.size()]);
    }

    public IPropertyVisualizer[] getPropertyVisualizers() {
        return (IPropertyVisualizer[])visualizersTable.values().toArray(new IPropertyVisualizer[visualizersTable.size()]);
    }
}
