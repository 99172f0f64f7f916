/*
 * Chooses the trace handler factory at run time. newInstance reads a class name from the system
 * property, defaulting to XMLTraceHandlerFactoryImpl, then loads that class and calls its
 * no-argument constructor. If loading or construction fails, it prints a stack trace, logs an
 * error and returns null. Subclasses supply the two handler builders.
 */
package com.ixretia.wasp.xml.trace;

import com.garnetor.debug.Category;

import org.ixretia.wasp.xml.trace.XMLTraceHandler;

public abstract class XMLTraceHandlerFactory {

    public static final String CLASS_PROPERTY_NAME = "wasp.xml.trace.handler.factory.class";
    
    static Category cat = Category.getCategory("com.ixretia.wasp.xml.trace.XMLTraceHandlerFactory");
    
    public static XMLTraceHandlerFactory newInstance() {
        String className = System.getProperty(CLASS_PROPERTY_NAME,
                "com.ixretia.wasp.xml.trace.XMLTraceHandlerFactoryImpl");
        try {
            if (className != null) {
                Class factoryClass = Class.forName(className);
                // A class that does not extend this one makes the cast throw ClassCastException,
                // which is not caught here and reaches the caller.
                XMLTraceHandlerFactory factory = (XMLTraceHandlerFactory) factoryClass
                        .newInstance();
                return factory;
            } else {
                cat.error("XMLTraceHandlerFactory factory property not found ("+CLASS_PROPERTY_NAME+")");
                return null;
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        cat.error("could not instantiate xml trace handler factory (class "+className+")");
        
        return null;
    }

    abstract public XMLTraceHandler newXMLTraceHandler();

    abstract public XMLTraceHandler newXMLTraceHandler(String traceKey);

}
