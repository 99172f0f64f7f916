/*
 * Pool factory whose getNewInstance creates a fresh MessageSourceImpl on each call.
 */
package com.ixretia.wasp.soap;

import com.garnetor.util.Pool;

public class MessageSourceFactory implements Pool.Factory {

    public Object getNewInstance() {
        return new MessageSourceImpl();
    }
}
