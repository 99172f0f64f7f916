package org.ixretia.wasp.management.services.filesystem;

/**
 * Management of a file-system service: the global quota and the quotas of the users.
 */
public interface FileSystemManagementService {

    public GlobalQuota getGlobalQuota();

    public void setGlobalQuota(GlobalQuota quota);

    public UserQuota getUserQuota(String userId);

    public void setUserQuota(String userId, UserQuota quota);
}
