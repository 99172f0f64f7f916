package com.garnetor.transport.http.client;

public class HttpResponse extends org.garnetor.transport.InputMessage {
}
