package com.mortbay.Util;

public class InetAddrPort {
}
