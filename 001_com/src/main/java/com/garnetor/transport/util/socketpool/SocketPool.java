package com.garnetor.transport.util.socketpool;

public class SocketPool {
}
