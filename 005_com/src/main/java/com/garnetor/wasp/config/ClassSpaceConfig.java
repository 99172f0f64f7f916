package com.garnetor.wasp.config;

/**
 * Configuration of a class space: its class path entries, child class spaces and parents.
 */
public interface ClassSpaceConfig {

    /**
     * Returns the class paths, or null when not set.
     */
    public ClassPath[] getClassPaths();

    /**
     * Sets the class paths.
     */
    public void setClassPaths(ClassPath[] classPath);

    /**
     * Creates a new class path entry, not yet added to this configuration.
     */
    public ClassPath newClassPath();

    /**
     * Returns the name, or null when not set.
     */
    public String getName();

    /**
     * Sets the name.
     */
    public void setName(String name);

    /**
     * Returns the child class spaces, or null when not set.
     */
    public ClassSpaceConfig[] getChildClassSpaces();

    /**
     * Sets the child class spaces.
     */
    public void setChildClassSpaces(ClassSpaceConfig[] childClassSpace);

    /**
     * Creates a new child class space entry, not yet added to this configuration.
     */
    public ClassSpaceConfig newChildClassSpace(boolean temp);

    /**
     * Returns the parent class spaces, or null when not set.
     */
    public String[] getParentClassSpaces();

    /**
     * Sets the parent class spaces.
     */
    public void setParentClassSpaces(String[] parentClassSpace);

    /**
     * One class path entry of a class space.
     */
    public interface ClassPath {
        /**
         * Returns the url, or null when not set.
         */
        public String getUrl();

        /**
         * Sets the url.
         */
        public void setUrl(String url);

        /**
         * Returns the period of checking the class path entry for changes.
         */
        public int getReloadablePeriod();

        /**
         * Sets the reloadable period.
         */
        public void setReloadablePeriod(int reloadablePeriod);

        /**
         * Returns the type, or null when not set.
         */
        public String getType();

        /**
         * Sets the type.
         */
        public void setType(String type);
    }
}
