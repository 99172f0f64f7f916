package com.garnetor.wasp.interceptor;

/* SHELL */
public class TransportInterceptorChainImpl {
}
