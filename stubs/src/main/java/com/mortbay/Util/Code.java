package com.mortbay.Util;

public class Code {
}
