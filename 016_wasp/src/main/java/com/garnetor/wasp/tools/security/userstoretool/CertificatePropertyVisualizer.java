/*
 * Visualizer for the "X509Certificate" property, with its own icon and a new
 * CertificateVisualizerPanel created on every component request.
 */
package com.garnetor.wasp.tools.security.userstoretool;

import com.garnetor.wasp.tools.security.userstoretool.ui.CertificateVisualizerPanel;

public class CertificatePropertyVisualizer extends AbstractPropertyVisualizer {

    public CertificatePropertyVisualizer() {
        super("X509Certificate",
               "com/garnetor/wasp/tools/security/userstoretool/ui/certificate_property_obj.gif");
    }


    protected IVisualizerComponent createVizualizerComponent() {
        return new CertificateVisualizerPanel();
    }

}
