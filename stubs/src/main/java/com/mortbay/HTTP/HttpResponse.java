package com.mortbay.HTTP;

public class HttpResponse {
}
