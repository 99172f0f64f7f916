/*
 * Pool factory that creates a fresh MessagePartImpl on each request.
 */
package com.ixretia.wasp.soap;

import com.garnetor.util.Pool;

public class MessagePartFactory implements Pool.Factory {

    public Object getNewInstance() {
        return new MessagePartImpl();
    }

}
