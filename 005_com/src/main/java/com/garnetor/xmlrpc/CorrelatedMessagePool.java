package com.garnetor.xmlrpc;

/**
 * Pool where asynchronous responses wait until the request they correlate with picks them up; a
 * client configuration names the pool its asynchronous calls use.
 */
public interface CorrelatedMessagePool {
}
