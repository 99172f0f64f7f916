/*
 * Base for property visualizers: the constructor stores the property name and loads the icon once,
 * and subclasses supply the component through createVizualizerComponent.
 */
package com.garnetor.wasp.tools.security.userstoretool;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public abstract class AbstractPropertyVisualizer implements IPropertyVisualizer {
    private Icon icon;
    private String propertyName;
    private IVisualizerComponent visualizerComponent;


    public AbstractPropertyVisualizer(String propertyName, String iconPath) {
        this.propertyName = propertyName;
        this.icon = createIcon(iconPath);
    }

    /**
     * Resolves the path with the runtime class's class loader, so the path is relative to the
     * classpath root and has no leading slash.
     */
    protected Icon createIcon(String iconPath) {
        URL iconURL = this.getClass().getClassLoader().getResource(iconPath);
        return new ImageIcon(iconURL);
    }

    public Icon getPropertyIcon() {
        return icon;
    }


    abstract protected IVisualizerComponent createVizualizerComponent();


  /**
   * Builds a fresh component on each call, and the field keeps only the latest one.
   */
  public IVisualizerComponent getVizualizerComponent() {
      visualizerComponent = createVizualizerComponent();
        return visualizerComponent;
    }

    public String getPropertyName() {
        return propertyName;
    }


}
