package com.ixretia.web.renderer;

import com.ixretia.web.Sink;
import com.ixretia.web.webbean.WebBean;

/**
 * Writes a web bean to a sink.
 */
public interface Renderer {

    public void render(Sink sink, WebBean webbean) throws RenderException;
}
