/*
 * Each call loads the named factory subclass by reflection, creates it, and asks it for a holder
 * generator.
 */
package org.garnetor.wasp.tools.holder;

/**
 * Creates holder generators.
 */
public abstract class HolderGeneratorFactory {

    private static final String IMPL = "com.garnetor.wasp.tools.holder.HolderGeneratorFactoryImpl";

    /**
     * Returns a new holder generator.
     */
    public static HolderGenerator newHolderGenerator() {
        HolderGeneratorFactory factory;
        try {
            // The cast sits inside the try, so a wrong class type becomes the same
            // IllegalStateException as a failed load.
            factory = (HolderGeneratorFactory) Class.forName(IMPL).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create holder generator factory " + IMPL + ": " + e);
        }
        return factory.getHolderGeneratorInstance();
    }

    protected abstract HolderGenerator getHolderGeneratorInstance();
}
