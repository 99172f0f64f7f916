package com.mortbay.HTTP.Handler;

public class NullHandler {
}
