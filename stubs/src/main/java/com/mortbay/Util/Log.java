package com.mortbay.Util;

public class Log {
}
