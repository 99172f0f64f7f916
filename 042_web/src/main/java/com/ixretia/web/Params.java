package com.ixretia.web;

/**
 * Parameters of a request (see Context.Params).
 */
public interface Params extends Context.Params {
}
