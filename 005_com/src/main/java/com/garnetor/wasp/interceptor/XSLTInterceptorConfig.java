package com.garnetor.wasp.interceptor;

/* SHELL */
public interface XSLTInterceptorConfig {
}
