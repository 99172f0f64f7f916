package com.ixretia.saaj.soap.activation;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataContentHandler;
import javax.activation.DataSource;
import javax.imageio.ImageIO;

/**
 * DataContentHandler for "image/gif": the content is a java.awt.Image.
 */
public class GifDataContentHandler implements DataContentHandler {

    /**
     * Offers the content as an Image.
     */
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {new ActivationDataFlavor(Image.class, "image/gif", "GIF Image")};
    }

    /**
     * Returns the image when an Image is asked for, else null.
     */
    public Object getTransferData(DataFlavor df, DataSource ds) throws IOException {
        if (Image.class.isAssignableFrom(df.getRepresentationClass())) {
            return getContent(ds);
        }
        return null;
    }

    /**
     * Decodes the data source's GIF bytes into an image.
     */
    public Object getContent(DataSource ds) throws IOException {
        InputStream in = ds.getInputStream();
        try {
            return ImageIO.read(in);
        } finally {
            in.close();
        }
    }

    /**
     * Writes an image as GIF, or copies a stream of GIF bytes; any other object is an IOException.
     */
    public void writeTo(Object obj, String mimeType, OutputStream os) throws IOException {
        if (obj instanceof InputStream) {
            InputStream in = (InputStream) obj;
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                os.write(buffer, 0, read);
            }
        } else if (obj instanceof Image) {
            Image image = (Image) obj;
            BufferedImage buffered;
            if (image instanceof BufferedImage) {
                buffered = (BufferedImage) image;
            } else {
                buffered = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
                buffered.getGraphics().drawImage(image, 0, 0, null);
            }
            if (!ImageIO.write(buffered, "gif", os)) {
                throw new IOException("No GIF writer available");
            }
        } else {
            throw new IOException("Unable to write object of type " + (obj == null ? "null" : obj.getClass().getName())
                    + " as \"" + mimeType + "\"");
        }
    }
}
