package com.ixretia.transport.content_encoding;

public class AcceptEncodingScanner {
}
