package com.mortbay.HTTP;

public class HttpRequest {
}
