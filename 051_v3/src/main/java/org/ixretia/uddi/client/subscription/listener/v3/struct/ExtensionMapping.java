package org.ixretia.uddi.client.subscription.listener.v3.struct;

import java.util.HashMap;
import java.util.Map;

/**
 * You can add extension mapping of serializers and deserializers for extensions.
 */

public class ExtensionMapping
{
    /**
     * Global maps; Helper copies them and lets per-call mappings override entries.
     */
    public static final Map serializationMapping = new HashMap();

    public static final Map deserializationMapping = new HashMap();
}
