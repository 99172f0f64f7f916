package com.ixretia.transport.tibcorv;

import com.garnetor.debug.Category;

import java.io.IOException;
import java.io.InputStream;

/**
 * NullInputStream does not actually read anything and returns EOF by default.
 *
 */
public class NullInputStream extends InputStream {

    private static final Category log = Category.getCategory(NullInputStream.class.getName());

    public NullInputStream(String subject) {
    }

    /**
     * Always at end of stream. The subject passed in is not kept.
     */
    public int read() throws IOException {
        return -1;
    }
}
