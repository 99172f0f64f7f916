/*
 * Visualizer for the "password" property: it loads the password icon at construction and creates a
 * new PasswordVisualizerPanel whenever a component is requested.
 */
package com.garnetor.wasp.tools.security.userstoretool;

import com.garnetor.wasp.tools.security.userstoretool.ui.PasswordVisualizerPanel;

public class PasswordPropertyVisualizer extends AbstractPropertyVisualizer {

    public PasswordPropertyVisualizer() {
        super("password",
               "com/garnetor/wasp/tools/security/userstoretool/ui/password_property_obj.gif");
    }


    protected IVisualizerComponent createVizualizerComponent() {
        return new PasswordVisualizerPanel();
    }

}
