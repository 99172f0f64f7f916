/*
 * Maps MIME types to DataContentHandler classes through a static table filled at class load. Each
 * call builds a new handler with its no-arg constructor. Any unknown type gets
 * DefaultContentHandler.
 */
package com.ixretia.saaj.soap.activation;

import java.util.Hashtable;

import javax.activation.DataContentHandler;
import javax.activation.DataContentHandlerFactory;

/**
 * DataContentHandlerFactory for javax.activation.*
 *
 */
public class DataContentHandlerFactoryImpl implements DataContentHandlerFactory {

    static Hashtable handlerMap = new Hashtable();
    static {
        handlerMap.put("text/xml", XmlDataContentHandler.class);
        handlerMap.put("image/gif", GifDataContentHandler.class);
    }

    public DataContentHandler createDataContentHandler(String mimeType) {
        // The lookup is an exact string match, so "text/xml; charset=utf-8" falls back to the
        // default handler.
        Class clz = (Class) handlerMap.get(mimeType);
        if (clz == null)
            clz = DefaultContentHandler.class;

        try {
            return (DataContentHandler) clz.newInstance();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new IllegalArgumentException("Unable to create DataContentHandler for " + mimeType);
        }
    }

}
