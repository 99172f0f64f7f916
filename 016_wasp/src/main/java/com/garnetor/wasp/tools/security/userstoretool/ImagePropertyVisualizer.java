/*
 * Visualizer for the "image" property: it loads the image icon once and creates a fresh
 * ImageVisualizerPanel each time a component is requested.
 */
package com.garnetor.wasp.tools.security.userstoretool;

import com.garnetor.wasp.tools.security.userstoretool.ui.ImageVisualizerPanel;

public class ImagePropertyVisualizer extends AbstractPropertyVisualizer {

    public ImagePropertyVisualizer() {
        super("image",
                "com/garnetor/wasp/tools/security/userstoretool/ui/image_property_obj.gif");
    }

    protected IVisualizerComponent createVizualizerComponent() {
        return new ImageVisualizerPanel();
    }

}
