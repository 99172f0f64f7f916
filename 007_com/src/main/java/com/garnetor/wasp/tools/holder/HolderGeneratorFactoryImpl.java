/*
 * Supplies HolderGeneratorImpl as the concrete HolderGenerator, returning a new, unconfigured
 * instance on each getHolderGeneratorInstance call.
 */
package com.garnetor.wasp.tools.holder;

import org.garnetor.wasp.tools.holder.HolderGenerator;
import org.garnetor.wasp.tools.holder.HolderGeneratorFactory;

/**
 * An implementation of {@link HolderGeneratorFactory}
 * @see HolderGeneratorFactory
 */
public class HolderGeneratorFactoryImpl extends HolderGeneratorFactory {

    protected HolderGenerator getHolderGeneratorInstance() {
        return new HolderGeneratorImpl();
    }

}
