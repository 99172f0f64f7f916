package org.garnetor.wasp.interceptor;

/* SHELL */
public interface InterceptorChain {
}
