package com.ixretia.wasp.dd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.ixretia.wasp.dd.FaultSerialization;
import org.ixretia.wasp.dd.Handler;
import org.ixretia.wasp.dd.HeaderProcessor;
import org.ixretia.wasp.dd.Interceptor;
import org.ixretia.wasp.dd.Processing;
import org.ixretia.wasp.dd.Serialization;
import org.ixretia.wasp.webservice.PublishException;

/**
 * Collects the parts a processing uses, including those of the processings nested in it. Parts
 * come in declaration order, a nested processing's parts at the place it is listed, and a part
 * reached twice is listed once.
 */
public class DescriptorHelper {

    /**
     * Returns the interceptors (Interceptor) the processing uses.
     */
    public static Iterator getProcessedInterceptors(Processing processing) throws PublishException {
        return collect(processing, Interceptor.class).iterator();
    }

    /**
     * Returns the serializations (Serialization) the processing uses.
     */
    public static Iterator getProcessedSerializations(Processing processing) throws PublishException {
        return collect(processing, Serialization.class).iterator();
    }

    /**
     * Returns the fault serializations (FaultSerialization) the processing uses.
     */
    public static Iterator getProcessedFaultSerializations(Processing processing) throws PublishException {
        return collect(processing, FaultSerialization.class).iterator();
    }

    /**
     * Returns the handlers (Handler) the processing uses.
     */
    public static Iterator getProcessedHandlers(Processing processing) throws PublishException {
        return collect(processing, Handler.class).iterator();
    }

    /**
     * Returns the header processors (HeaderProcessor) the processing uses.
     */
    public static Iterator getProcessedHeaderProcessors(Processing processing) throws PublishException {
        return collect(processing, HeaderProcessor.class).iterator();
    }

    /**
     * Returns the parts of the given kind; a null processing has none.
     */
    static List collect(Processing processing, Class kind) throws PublishException {
        List result = new ArrayList();
        if (processing != null) {
            collect(processing, kind, result, new ArrayList());
        }
        return result;
    }

    private static void collect(Processing processing, Class kind, List result, List path) throws PublishException {
        if (path.contains(processing)) {
            throw new PublishException("Processing " + processing.getName() + " includes itself");
        }
        path.add(processing);
        for (Iterator it = processing.getWholeMess().iterator(); it.hasNext();) {
            Object part = it.next();
            if (part instanceof Processing) {
                collect((Processing) part, kind, result, path);
            } else if (kind.isInstance(part) && !result.contains(part)) {
                result.add(part);
            }
        }
        path.remove(path.size() - 1);
    }
}
