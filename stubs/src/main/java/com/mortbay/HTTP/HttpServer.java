package com.mortbay.HTTP;

public class HttpServer {
}
