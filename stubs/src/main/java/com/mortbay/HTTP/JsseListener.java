package com.mortbay.HTTP;

public class JsseListener extends SocketListener {
}
