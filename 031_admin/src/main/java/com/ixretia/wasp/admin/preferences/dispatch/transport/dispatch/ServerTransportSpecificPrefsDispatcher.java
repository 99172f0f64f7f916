package com.ixretia.wasp.admin.preferences.dispatch.transport.dispatch;

import com.garnetor.debug.Category;
import com.ixretia.wasp.admin.preferences.ConfigurationHelper;
import com.ixretia.wasp.admin.preferences.transport.ServerTransportPrefs;
import com.ixretia.wasp.admin.preferences.transport.TransportPrefs;

import org.garnetor.config.Configurable;
import org.garnetor.transport.TransportRepository;
import org.garnetor.wasp.Context;
import org.ixretia.wasp.admin.AdminServiceException;
import org.ixretia.wasp.mgmt.preferences.PrefsMetadata;

/**
 * Dispatcher of the server side of a transport. After the values are written to its
 * configuration, the running transport is stopped and, unless the preferences say it should
 * not run, started again with them. This happens a moment after the call returns, so the answer
 * to the call that changed it still goes out through the old listener.
 */
public abstract class ServerTransportSpecificPrefsDispatcher extends TransportSpecificPrefsDispatcher {

    private static final Category cat = Category.getCategory(ServerTransportSpecificPrefsDispatcher.class.getName());

    /** How long the restart waits for the current answer, in milliseconds. */
    private static final long RESTART_DELAY = 500;

    public void setTransportPrefs(TransportPrefs tPrefs, PrefsMetadata md) throws AdminServiceException {
        final Configurable c = ConfigurationHelper.getTransportConfigurable(md.name);
        if (c == null) {
            throw new AdminServiceException("No transport for " + md.name);
        }
        final TransportRepository repository = (TransportRepository) Context.getInstance(TransportRepository.class);
        if (repository == null) {
            return;
        }
        final String name = c.getName();
        final boolean start = !(tPrefs instanceof ServerTransportPrefs) || ((ServerTransportPrefs) tPrefs).isStarted();
        Thread restart = new Thread("RestartOf" + name) {
            public void run() {
                try {
                    Thread.sleep(RESTART_DELAY);
                    repository.removeTransport(name);
                    if (start) {
                        repository.addTransport(c, true);
                    }
                } catch (Exception e) {
                    cat.error("Cannot restart transport " + name, e);
                }
            }
        };
        restart.setDaemon(true);
        restart.start();
    }
}
