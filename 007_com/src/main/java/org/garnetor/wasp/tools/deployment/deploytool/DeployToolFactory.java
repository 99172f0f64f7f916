package org.garnetor.wasp.tools.deployment.deploytool;

/**
 * Creates the deploy tool.
 */
public abstract class DeployToolFactory {

    private static final String IMPL = "com.garnetor.wasp.tools.deployment.deploytool.DeployToolImpl";

    /**
     * Returns a new deploy tool (a com.garnetor.wasp.tools.deployment.deploytool.DeployToolImpl).
     */
    public static Object newDeployTool() {
        try {
            return Class.forName(IMPL).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create deploy tool " + IMPL + ": " + e);
        }
    }
}
