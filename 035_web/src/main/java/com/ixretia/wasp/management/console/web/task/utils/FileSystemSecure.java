package com.ixretia.wasp.management.console.web.task.utils;

import org.ixretia.wasp.management.services.filesystem.FileSystemManagementService;

/**
 * The file-system management service as the console calls it: with the logged in user's
 * credentials (the console configuration names its path).
 */
public interface FileSystemSecure extends FileSystemManagementService {
}
