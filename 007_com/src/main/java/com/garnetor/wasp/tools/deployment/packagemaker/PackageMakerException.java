package com.garnetor.wasp.tools.deployment.packagemaker;

/**
 * The package maker cannot build the package it was asked for.
 */
public class PackageMakerException extends Exception {

    public PackageMakerException(String message) {
        super(message);
    }

    public PackageMakerException(String message, Throwable cause) {
        super(message, cause);
    }
}
