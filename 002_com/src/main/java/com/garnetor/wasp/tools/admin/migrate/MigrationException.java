package com.garnetor.wasp.tools.admin.migrate;

public class MigrationException extends Exception {
}
