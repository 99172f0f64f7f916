package com.ixretia.wasp.rpc.handler.config;

import com.garnetor.wasp.ClassSpace;
import com.garnetor.xmlrpc.config.HeaderInstanceConfig;
import com.garnetor.xmlrpc.header.HPInstance;

import java.net.URL;

import javax.xml.namespace.QName;

import org.garnetor.security.util.RuntimeWrappedException;
import org.garnetor.xmlrpc.header.Header;
import org.garnetor.xmlrpc.header.Schema;

/**
 * Converts the headers and schemas of a handler instance configuration into the header
 * processor descriptions of the runtime, and those into the older HPInstance form.
 */
public class HandlerConfigHelper {

    private static final int DIRECTION_IN = 1;

    private static final int DIRECTION_OUT = 2;

    private static final int DIRECTION_BOTH = 3;

    private HandlerConfigHelper() {
    }

    /**
     * Returns the headers of the configuration; a header without direction is used in both
     * directions ("in" is 1, "out" 2, both 3). Returns an empty array when there are none.
     */
    public static Header[] getHPHeaders(HeaderInstanceConfig config, ClassSpace classSpace) {
        HeaderInstanceConfig.Header[] hdrs = config.getHeaders();
        if (hdrs == null) {
            return new Header[0];
        }
        Header[] result = new Header[hdrs.length];
        for (int i = 0; i < hdrs.length; i++) {
            int direction = DIRECTION_BOTH;
            String d = hdrs[i].getDirection();
            if ("in".equals(d)) {
                direction = DIRECTION_IN;
            } else if ("out".equals(d)) {
                direction = DIRECTION_OUT;
            }
            Class clazz = null;
            if (hdrs[i].getClazz() != null) {
                try {
                    clazz = Class.forName(hdrs[i].getClazz(), true, classSpace.getClassLoader());
                } catch (ClassNotFoundException e) {
                    throw new RuntimeWrappedException(e);
                }
            }
            result[i] = new Header(hdrs[i].getQname(), hdrs[i].getType(), clazz, direction);
        }
        return result;
    }

    /**
     * Returns the names of the headers.
     */
    public static QName[] toQNames(Header[] headers) {
        QName[] names = new QName[headers.length];
        for (int i = 0; i < headers.length; i++) {
            names[i] = headers[i].getName();
        }
        return names;
    }

    /**
     * Returns the schemas of the configuration. A location "resource:path" is looked up as a
     * resource of the class space. Returns an empty array when there are none.
     */
    public static Schema[] getHPSchemas(HeaderInstanceConfig config, ClassSpace classSpace) {
        HeaderInstanceConfig.Schema[] scs = config.getSchemas();
        if (scs == null) {
            return new Schema[0];
        }
        Schema[] result = new Schema[scs.length];
        for (int i = 0; i < scs.length; i++) {
            String location = scs[i].getSchemaLocation();
            if (location != null && location.startsWith("resource:") && classSpace != null) {
                String path = location.substring("resource:".length());
                while (path.startsWith("/")) {
                    path = path.substring(1);
                }
                URL url = classSpace.getClassLoader().getResource(path);
                if (url != null) {
                    location = url.toExternalForm();
                }
            }
            result[i] = new Schema(location, scs[i].getNamespaceURI());
        }
        return result;
    }

    /**
     * Returns the headers in the older HPInstance form.
     */
    public static HPInstance.Header[] toBCheaders(Header[] headers) {
        HPInstance.Header[] result = new HPInstance.Header[headers.length];
        for (int i = 0; i < headers.length; i++) {
            Header h = headers[i];
            result[i] = new HPInstance.Header(h.getName(), h.getType(), h.getClazz(), h.getDirection());
        }
        return result;
    }

    /**
     * Returns the schemas in the older HPInstance form.
     */
    public static HPInstance.Schema[] toBCschemas(Schema[] schemas) {
        HPInstance.Schema[] result = new HPInstance.Schema[schemas.length];
        for (int i = 0; i < schemas.length; i++) {
            result[i] = new HPInstance.Schema(schemas[i].getLocation(), schemas[i].getNamespace());
        }
        return result;
    }
}
