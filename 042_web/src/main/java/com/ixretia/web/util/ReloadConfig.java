/*
 * All three entry points pass the parameter's value to clear, whether it is read from a transport
 * URI, from a multipart request or given directly. clear empties the transformer's stylesheet
 * cache only when the value is exactly "yes" and the configuration's init section exists and
 * allows reloading.
 */
package com.ixretia.web.util;

import com.ixretia.web.XSLTTransformer;
import com.ixretia.web.config.Configuration;
import com.ixretia.web.util.upload.MultipartRequest;

import org.garnetor.transport.URI;

/**
 * A request with the parameter clear-stylesheet-cache=yes empties the stylesheet cache, when the
 * configuration allows reloading.
 */
public class ReloadConfig {

    public static final String RELOAD_XSL = "clear-stylesheet-cache";

    public static void clearStyleSheetCache(URI request, Configuration config, XSLTTransformer transformer) {
        clear(request.getParameter(RELOAD_XSL), config, transformer);
    }

    public static void clearStyleSheetCache(MultipartRequest request, Configuration config, XSLTTransformer transformer) {
        clear(request.getParameter(RELOAD_XSL), config, transformer);
    }

    /** value: the request's value of the parameter. */
    public static void clearStyleSheetCache(String value, Configuration config, XSLTTransformer transformer) {
        clear(value, config, transformer);
    }

    private static void clear(String value, Configuration config, XSLTTransformer transformer) {
        // getWebFramework is called even when the parameter is absent, so the configuration must
        // always provide it.
        Configuration.Init init = config.getWebFramework().getInit();
        // The comparison is case-sensitive and null-safe, so "YES" or a missing parameter leaves
        // the cache untouched.
        if ("yes".equals(value) && init != null && init.isReloadConfig()) {
            transformer.clearCache();
        }
    }
}
