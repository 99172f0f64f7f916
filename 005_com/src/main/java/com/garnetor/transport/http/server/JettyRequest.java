package com.garnetor.transport.http.server;

public class JettyRequest {
}
