package com.ixretia.saaj.soap.activation;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataContentHandler;
import javax.activation.DataSource;

/**
 * DataContentHandler for any MIME type without its own handler: the content is the raw byte
 * stream of the data source.
 */
public class DefaultContentHandler implements DataContentHandler {

    /**
     * Offers the content as an InputStream.
     */
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {
            new ActivationDataFlavor(InputStream.class, "application/octet-stream", "Bytes")
        };
    }

    /**
     * Returns the data source's stream when an InputStream is asked for, else null.
     */
    public Object getTransferData(DataFlavor df, DataSource ds) throws IOException {
        if (InputStream.class.equals(df.getRepresentationClass())) {
            return ds.getInputStream();
        }
        return null;
    }

    /**
     * Returns the data source's stream.
     */
    public Object getContent(DataSource ds) throws IOException {
        return ds.getInputStream();
    }

    /**
     * Writes an InputStream, a byte array or a String (as UTF-8) to the stream; any other object
     * is an IOException.
     */
    public void writeTo(Object obj, String mimeType, OutputStream os) throws IOException {
        if (obj instanceof InputStream) {
            InputStream in = (InputStream) obj;
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                os.write(buffer, 0, read);
            }
        } else if (obj instanceof byte[]) {
            os.write((byte[]) obj);
        } else if (obj instanceof String) {
            os.write(((String) obj).getBytes("UTF-8"));
        } else {
            throw new IOException("Unable to write object of type " + (obj == null ? "null" : obj.getClass().getName())
                    + " as \"" + mimeType + "\"");
        }
    }
}
