package com.ixretia.wasp.soap;

import org.garnetor.xml.Tokenizer;

/**
 * A tokenizer over an element tree that can be told to stop building tree nodes from its input
 * and only stream what it reads.
 */
public interface StopableTokenizer extends Tokenizer {

    /**
     * From now on the tokens read are not kept as nodes of the element tree.
     */
    public void stopBuild();
}
