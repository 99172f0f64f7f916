package com.garnetor.wasp.client;

/* SHELL */
public class AsyncReceiptHelper {
}
