/*
 * Default factory: both methods build an XMLTraceHandlerImpl, and the no-argument one passes null
 * for the trace key.
 */
package com.ixretia.wasp.xml.trace;

import org.ixretia.wasp.xml.trace.XMLTraceHandler;

public class XMLTraceHandlerFactoryImpl extends XMLTraceHandlerFactory {

    public XMLTraceHandler newXMLTraceHandler(String traceKey) {
        return new XMLTraceHandlerImpl(traceKey);
    }

    public XMLTraceHandler newXMLTraceHandler() {
        return new XMLTraceHandlerImpl(null);
    }
}
