/*
 * Stand-in for the SwiftMQ admin CLI (com.swiftmq.admin.cli.CLIException): a command that
 * cannot be carried out.
 */
package com.swiftmq.admin.cli;

/**
 * A failed CLI command.
 */
public class CLIException extends Exception {
    public CLIException(String message) {
        super(message);
    }
}
