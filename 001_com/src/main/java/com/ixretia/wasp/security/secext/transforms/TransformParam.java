package com.ixretia.wasp.security.secext.transforms;

/**
 * A parameter element of a transform (e.g. ds:XPath).
 */
public interface TransformParam {
}
