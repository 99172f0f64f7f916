package com.mortbay.HTTP;

public class SocketListener {
}
