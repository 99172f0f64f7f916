package org.ixretia.wasp.addressing;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The WS-Addressing versions the runtime supports.
 */
public class Constants {

    /** The namespace of WS-Addressing of August 2004. */
    public static final String WSA_2004_08 = "http://schemas.xmlsoap.org/ws/2004/08/addressing";

    /** The namespace of WS-Addressing of March 2004. */
    public static final String WSA_2004_03 = "http://schemas.xmlsoap.org/ws/2004/03/addressing";

    /** The namespace of WS-Addressing of March 2003. */
    public static final String WSA_2003_03 = "http://schemas.xmlsoap.org/ws/2003/03/addressing";

    /** The supported namespaces, newest first. */
    public static final String[] SUPPORTED_WSA = {WSA_2004_08, WSA_2004_03, WSA_2003_03};

    /** The anonymous address URI of each supported namespace. */
    public static final Map WSA_TO_ADDRESS_ANONYMOUS_MAPPING;

    static {
        Map map = new HashMap();
        map.put(WSA_2004_08, WSA_2004_08 + "/role/anonymous");
        map.put(WSA_2004_03, WSA_2004_03 + "/role/anonymous");
        map.put(WSA_2003_03, WSA_2003_03 + "/role/anonymous");
        WSA_TO_ADDRESS_ANONYMOUS_MAPPING = Collections.unmodifiableMap(map);
    }

    private Constants() {
    }
}
