package com.ixretia.saaj.soap.activation;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataContentHandler;
import javax.activation.DataSource;
import javax.activation.MimeType;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * XML DataContentHandler for javax.activation.*
 *
 */
public class XmlDataContentHandler implements DataContentHandler
{
    // Data flavors
    public final String STR_SRC = "javax.xml.transform.stream.StreamSource";

    // The factory to create transformers to do jaxp ops
    static TransformerFactory transformerFactory = null;

    /**
     * Offers a single flavor: StreamSource under "text/xml". If that class cannot be loaded, the
     * array holds a null entry.
     */
    public  DataFlavor[] getTransferDataFlavors()
    {
        DataFlavor flavors[] = new DataFlavor[1];
        try
        {
            // Flavor of StreamSource
            flavors[0] = new ActivationDataFlavor(Class.forName(STR_SRC), "text/xml", "XML");
        } catch (Exception e) {
            System.out.println(e);
        }
        return flavors;
    }

    public Object getTransferData(DataFlavor df, DataSource ds) throws IOException
    {
        // use df to see if we support it
        if (df.getMimeType().startsWith("text/xml"))
        {
            // supported MIME type
        }
        else
            return null;

        // Only the StreamSource representation is served; any other class yields null.
        if (df.getRepresentationClass().getName().equals(STR_SRC))
        {
            // we support StreamSource
            StringBuffer buf = new StringBuffer();

            // get data from DataSource and write into buf
            char data[] = new char[1024];
            InputStreamReader isr = null;
            int charsRead = 0;

            try
            {
                // Decodes with the charset the content type names, else XML's default, UTF-8. The
                // whole content is read into memory, so the returned source does not depend on the
                // DataSource stream afterwards. A read error is thrown.
                isr = new InputStreamReader(ds.getInputStream(), getCharset(ds));
                while((charsRead=isr.read(data))> 0)
                {
                    buf.append(data, 0, charsRead);
                }
            } finally {
                if (isr != null)
                    try { isr.close(); } catch (IOException e) { }
            }

            // create a StreamSource reading the collected text
            return new StreamSource(new StringReader(buf.toString()));
        }
        else
            return null;
    }

    /**
     * Return the "xml" document encapsulated inside the
     * DataSource as a Transformer Source
     */
    public Object getContent(DataSource ds) throws IOException
    {
        StringBuffer buf = new StringBuffer();

        // get data from DataSource and write into buf
        char data[] = new char[1024];
        InputStreamReader isr = null;
        int charsRead = 0;

        try
        {
            // Same reading as getTransferData: the content type's charset or UTF-8, fully
            // buffered, a read error thrown.
            isr = new InputStreamReader(ds.getInputStream(), getCharset(ds));
            while((charsRead=isr.read(data))> 0)
                buf.append(data, 0, charsRead);
        } finally {
            if (isr != null)
                try { isr.close(); } catch (IOException e) { }
        }

        // create a StreamSource reading the collected text
        return new StreamSource(new StringReader(buf.toString()));
    }

    /**
     * The charset named by the content type of the DataSource, else XML's default, UTF-8.
     */
    private static String getCharset(DataSource ds) {
        try {
            String charset = new MimeType(ds.getContentType()).getParameter("charset");
            if (charset != null)
                return charset;
        } catch (Exception e) {
        }
        return "UTF-8";
    }

    /**
     * Serialize an object to the OutputStream.
     */
    public void writeTo(Object obj, String mimeType, OutputStream os) throws IOException {

        // Exact match, so a type with parameters such as "text/xml; charset=UTF-8" is rejected.
        // obj must be a javax.xml.transform.Source; anything else fails the cast and comes back as
        // IOException.
        if (!mimeType.equals("text/xml"))
            throw new IOException("Invalid content type \"" + mimeType + "\" for XmlDCH");

        try {
            Transformer transformer = newTransformer();
            StreamResult result = new StreamResult(os);
            // A transformer built without a stylesheet copies the source unchanged to the stream.
            transformer.transform((Source) obj, result);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new IOException("Unable to run the JAXP transformer on a stream " + ex.getMessage());
        }
    }

/**
 * Get a Transformer from the Transformer Factory
 */

    public static Transformer newTransformer() {
        Transformer t = null;

        // The factory is created on first use and reused; each call still builds a new
        // Transformer, and callers receive null when the factory cannot build one.
        if (transformerFactory == null)
            transformerFactory = TransformerFactory.newInstance();

        try {
            t = transformerFactory.newTransformer();
        } catch (TransformerConfigurationException tex) {
            System.err.println("Unable to create a JAXP transformer");
            tex.printStackTrace();
        }

        return t;
    }
}
