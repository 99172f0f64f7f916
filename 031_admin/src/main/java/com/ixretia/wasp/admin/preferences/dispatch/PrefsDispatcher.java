package com.ixretia.wasp.admin.preferences.dispatch;

import org.garnetor.webservice.server.WebServiceContext;
import org.ixretia.wasp.admin.AdminServiceException;
import org.ixretia.wasp.admin.preferences.TaggedStructure;

/**
 * Reads and applies one part of the server preferences (transports, security, ...).
 */
public interface PrefsDispatcher {

    /** Returns this part of the server preferences, written into what when given. */
    TaggedStructure getServerPreferences(TaggedStructure what) throws AdminServiceException;

    /** Applies this part of the server preferences; returns the result message. */
    TaggedStructure setServerPreferences(TaggedStructure prefs) throws AdminServiceException;

    /** Prepares the dispatcher; the context may be null when no service runs it. */
    void init(WebServiceContext serviceContext);

    /** Releases what init took. */
    void destroy();
}
