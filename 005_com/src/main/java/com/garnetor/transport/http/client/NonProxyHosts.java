package com.garnetor.transport.http.client;

public class NonProxyHosts {
}
