package org.ixretia.wasp.admin.security;

/**
 * A user of the server's user store as the PStore service returns it: the user id and its
 * properties with encoded values.
 */
public class RawUserEntry {

    private String userId;
    private UserProperty[] properties;

    public RawUserEntry() {
    }

    public RawUserEntry(String userId, UserProperty[] properties) {
        this.userId = userId;
        this.properties = properties;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public UserProperty[] getProperties() {
        return properties;
    }

    public void setProperties(UserProperty[] properties) {
        this.properties = properties;
    }

    public boolean equals(Object o) {
        return o instanceof RawUserEntry && userId != null
            && userId.equals(((RawUserEntry)o).userId);
    }

    public int hashCode() {
        return userId == null ? 0 : userId.hashCode();
    }
}
