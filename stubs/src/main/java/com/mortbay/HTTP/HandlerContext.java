package com.mortbay.HTTP;

public class HandlerContext {
}
