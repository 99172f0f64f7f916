/*
 * Image visualizer that puts a label showing the picture where the base panel had its text area,
 * and reads the image from a file as raw bytes.
 */
package com.garnetor.wasp.tools.security.userstoretool.ui;

import com.garnetor.security.pstore.ext.ImageProperty;

import java.io.File;
import java.nio.file.Files;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import java.awt.BorderLayout;

/**
 * Shows an image property and loads one from an image file (GIF, JPEG, PNG).
 */
public class ImageVisualizerPanel extends ValueViewPanel {

    private JLabel imageLabel = new JLabel();

    public ImageVisualizerPanel() {
        super("Image Property Details");
        // The base constructor placed the scrolled text area in the center, and removing it frees
        // that place for the image label.
        remove(((BorderLayout) getLayout()).getLayoutComponent(BorderLayout.CENTER));
        add(imageLabel, BorderLayout.CENTER);
    }

    protected Object read(File file) throws Exception {
        // The file's bytes become the property as they are; nothing here checks that they form an
        // image.
        return new ImageProperty(Files.readAllBytes(file.toPath()));
    }

    protected String describe(Object value) {
        byte[] image = ((ImageProperty) value).getImage();
        // The base setValue calls describe, so this is where the icon changes; a 100-byte image
        // describes as "100 bytes".
        imageLabel.setIcon(image == null ? null : new ImageIcon(image));
        return image == null ? "" : image.length + " bytes";
    }

    public void setValue(Object value) {
        // The base skips describe for null, so without this the old icon would stay.
        if (value == null) imageLabel.setIcon(null);
        super.setValue(value);
    }
}
