/*
 * Keeps the monitoring and interceptor state of one published endpoint and applies it to that
 * endpoint's transport interceptor chain. The static get hands out one monitor per endpoint path,
 * and the control methods take an operation code from AdminServiceImpl (ENABLE, DISABLE, ADD,
 * REMOVE, RESET, READ, CLEAN), change the fields and add or remove interceptors by name in the
 * chain held by the InterceptorRepository. While a log or a size limit is set, the monitor
 * registers itself as an interceptor. Its intercept then refuses requests that are too long and
 * wraps the answer so that record runs when the answer is closed. The control methods, intercept's
 * check and record all lock the monitor, and get locks the class.
 */
package com.ixretia.wasp.mgmt;

import com.garnetor.wasp.interceptor.IPFilterInterceptor;
import com.garnetor.wasp.interceptor.InterceptorRepository;
import com.garnetor.wasp.interceptor.TransportInterceptorChainImpl;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.transport.Connection;
import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.OutputMessageWrapper;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.interceptor.InterceptorChain;
import org.garnetor.wasp.interceptor.StopProcessingException;
import org.garnetor.wasp.interceptor.TransportInterceptor;
import org.ixretia.wasp.admin.AdminServiceException;
import org.ixretia.wasp.admin.InterceptorInfo;
import org.ixretia.wasp.admin.IpFilterInfo;
import org.ixretia.wasp.admin.IpFilterRule;
import org.ixretia.wasp.admin.ServiceEndpointPerformanceLog;
import org.ixretia.wasp.admin.ServiceEndpointThroughputLog;
import org.ixretia.wasp.webservice.ServiceEndpoint;

/**
 * The monitoring and interceptor settings of one published endpoint. The endpoint's transport
 * interceptor chain (its id is kept in the endpoint context under
 * "core.processing.interceptors_id", as the runtime keeps it) gets the interceptors named in the
 * interceptor repository: "debugInterceptor" while debugging is on, the monitor of this
 * endpoint while a log is kept, an IP filter or a message size limit while one is set.
 */
class EndpointMonitor implements TransportInterceptor {

    /**
     * Key in the endpoint context data whose value is the name of the endpoint's chain in the
     * repository; getChain reads it and writes it when it makes a new chain.
     */
    private static final String CHAIN_KEY = "core.processing.interceptors_id";

    /**
     * Repository name of the debug interceptor; debugControl only puts this name into the chain or
     * takes it out, and the interceptor itself must already be registered.
     */
    private static final String DEBUG_INTERCEPTOR = "debugInterceptor";

    /** Path of the endpoint to its monitor. */
    private static final Map monitors = new HashMap();

    /**
     * Compared by identity in get, so a different endpoint object published at the same path gets
     * a new monitor rather than the old settings.
     */
    private final ServiceEndpoint endpoint;

    /**
     * Mirrors whether the debug interceptor was last added or removed through debugControl.
     */
    private boolean debug;

    /**
     * Starts true; this class only stores and reports it.
     */
    private boolean polymorphism = true;

    /**
     * Null while no performance log is kept; a non-null log is one reason for the monitor to sit
     * in the chain, and record updates it.
     */
    private ServiceEndpointPerformanceLog performance;

    /**
     * Null while no throughput log is kept; like performance, it keeps the monitor in the chain
     * and is updated by record.
     */
    private ServiceEndpointThroughputLog throughput;

    /**
     * -1 means no limit; 0 or more is the largest accepted Content-Length, so with 1000 a request
     * of 1000 bytes passes and one of 1001 is refused.
     */
    private int maxMessageLength = -1;

    /**
     * Returns the monitor of the endpoint, created when create is true, else null if none.
     */
    static synchronized EndpointMonitor get(ServiceEndpoint endpoint, boolean create) {
        // Monitors are found by endpoint path.
        EndpointMonitor monitor = (EndpointMonitor) monitors.get(endpoint.getPath());
        // Without create, a monitor stored for another endpoint object at the same path is still
        // returned; with create it is replaced.
        if ((monitor == null || monitor.endpoint != endpoint) && create) {
            monitor = new EndpointMonitor(endpoint);
            monitors.put(endpoint.getPath(), monitor);
        }
        return monitor;
    }

    /**
     * Returns the interceptors that can be added to an endpoint: those the configuration names.
     */
    static InterceptorInfo[] getKnownInterceptors() {
        // A null result means no interceptor entries, which gives an empty array.
        Configurable[] entries = Configurator.getTopEntries("interceptor");
        List result = new ArrayList();
        for (int i = 0; entries != null && i < entries.length; i++) {
            InterceptorInfo info = new InterceptorInfo();
            // Only the name is filled in; these are names the configuration declares, not what any
            // chain holds.
            info.name = entries[i].getName();
            result.add(info);
        }
        return (InterceptorInfo[]) result.toArray(new InterceptorInfo[result.size()]);
    }

    /**
     * Private, so instances come only from get and are registered in monitors.
     */
    private EndpointMonitor(ServiceEndpoint endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * Read without taking the monitor's lock, unlike the control methods.
     */
    boolean isDebug() {
        return debug;
    }

    /**
     * Repository name of this monitor as an interceptor; the path makes it unique per endpoint, so
     * "/svc" gives "monitor:/svc".
     */
    private String monitorName() {
        return "monitor:" + endpoint.getPath();
    }

    /**
     * Repository name of this endpoint's IP filter, for example "ipFilter:/svc" for path "/svc".
     */
    private String ipFilterName() {
        return "ipFilter:" + endpoint.getPath();
    }

    // ------------------------------------------------------------------ controls

    synchronized boolean debugControl(int op) throws AdminServiceException {
        // ENABLE and DISABLE change the flag and the chain together; READ and CLEAN leave both as
        // they are, and the result is the flag after the operation.
        switch (op) {
        case AdminServiceImpl.ENABLE:
            debug = true;
            addToChain(DEBUG_INTERCEPTOR);
            break;
        case AdminServiceImpl.DISABLE:
            debug = false;
            removeFromChain(DEBUG_INTERCEPTOR);
            break;
        case AdminServiceImpl.READ:
        case AdminServiceImpl.CLEAN:
            break;
        default:
            throw new AdminServiceException("Unknown control operation " + op);
        }
        return debug;
    }

    /**
     * Only ENABLE, DISABLE and READ are accepted, so CLEAN, which debugControl accepts, throws
     * here.
     */
    synchronized boolean polymorphismControl(int op) throws AdminServiceException {
        if (op == AdminServiceImpl.ENABLE) {
            polymorphism = true;
        } else if (op == AdminServiceImpl.DISABLE) {
            polymorphism = false;
        } else if (op != AdminServiceImpl.READ) {
            throw new AdminServiceException("Unknown control operation " + op);
        }
        return polymorphism;
    }

    /**
     * ADD keeps a log that already exists with its counts, REMOVE drops it, and RESET clears the
     * counts only while a log exists. The result is a copy, or null when no log is kept.
     */
    synchronized ServiceEndpointPerformanceLog performanceControl(int op) throws AdminServiceException {
        switch (op) {
        case AdminServiceImpl.ADD:
            if (performance == null) {
                performance = new ServiceEndpointPerformanceLog();
                // updateMonitor runs after the field changes because it decides from the fields
                // whether the monitor must stay in the chain.
                updateMonitor();
            }
            break;
        case AdminServiceImpl.REMOVE:
            performance = null;
            updateMonitor();
            break;
        case AdminServiceImpl.RESET:
            if (performance != null) {
                // The monitor already sits in the chain because of this log, so a fresh log needs
                // no chain change.
                performance = new ServiceEndpointPerformanceLog();
            }
            break;
        case AdminServiceImpl.READ:
            break;
        default:
            throw new AdminServiceException("Unknown control operation " + op);
        }
        return copy(performance);
    }

    /**
     * Works like performanceControl, for the byte counts: ADD keeps an existing log, RESET only
     * renews an existing one, and the result is a copy or null.
     */
    synchronized ServiceEndpointThroughputLog throughputControl(int op) throws AdminServiceException {
        switch (op) {
        case AdminServiceImpl.ADD:
            if (throughput == null) {
                throughput = new ServiceEndpointThroughputLog();
                updateMonitor();
            }
            break;
        case AdminServiceImpl.REMOVE:
            throughput = null;
            updateMonitor();
            break;
        case AdminServiceImpl.RESET:
            if (throughput != null) {
                throughput = new ServiceEndpointThroughputLog();
            }
            break;
        case AdminServiceImpl.READ:
            break;
        default:
            throw new AdminServiceException("Unknown control operation " + op);
        }
        return copy(throughput);
    }

    /**
     * ADD accepts 0, which refuses every request that declares a positive Content-Length; REMOVE
     * returns -1.
     */
    synchronized int messageSizeControl(int op, int maxLength) throws AdminServiceException {
        switch (op) {
        case AdminServiceImpl.ADD:
            if (maxLength < 0) {
                throw new AdminServiceException("The message size limit must not be negative: " + maxLength);
            }
            maxMessageLength = maxLength;
            updateMonitor();
            break;
        case AdminServiceImpl.REMOVE:
            maxMessageLength = -1;
            updateMonitor();
            break;
        case AdminServiceImpl.READ:
            break;
        default:
            throw new AdminServiceException("Unknown control operation " + op);
        }
        return maxMessageLength;
    }

    synchronized IpFilterInfo ipFilterControl(int op, boolean allowedByDefault, IpFilterRule[] rules) throws AdminServiceException {
        // Fetched before the switch, so even READ fails when no interceptor repository runs.
        InterceptorRepository repository = getRepository();
        switch (op) {
        case AdminServiceImpl.ADD:
            // ADD builds a new filter from the default and the rules each time; null rules leave
            // only the default.
            IPFilterInterceptor filter = new IPFilterInterceptor(allowedByDefault);
            for (int i = 0; rules != null && i < rules.length; i++) {
                filter.addRule(rules[i].address, rules[i].netmask, rules[i].allow);
            }
            repository.addInterceptor(ipFilterName(), filter);
            // addToChain skips the name when the chain already has it, so a second ADD does not
            // list the filter twice.
            addToChain(ipFilterName());
            break;
        case AdminServiceImpl.REMOVE:
            // The filter is taken out of the chain before it is removed from the repository.
            removeFromChain(ipFilterName());
            repository.removeInterceptor(ipFilterName());
            break;
        case AdminServiceImpl.READ:
            break;
        default:
            throw new AdminServiceException("Unknown control operation " + op);
        }
        // Presence is reported by an empty IpFilterInfo, absence by null; the rules are not given
        // back.
        return repository.getInterceptor(ipFilterName()) == null ? null : new IpFilterInfo();
    }

    synchronized InterceptorInfo[] interceptorControl(int op, InterceptorInfo info) throws AdminServiceException {
        switch (op) {
        case AdminServiceImpl.ADD:
            // Only a name the repository already holds can be added.
            if (info == null || info.name == null || getRepository().getInterceptor(info.name) == null) {
                throw new AdminServiceException("Unknown interceptor " + (info == null ? null : info.name));
            }
            addToChain(info.name);
            break;
        case AdminServiceImpl.REMOVE:
            // A name that is not in the chain, or an endpoint with no chain, makes REMOVE fail.
            if (info == null || !removeFromChain(info.name)) {
                throw new AdminServiceException("The endpoint has no interceptor " + (info == null ? null : info.name));
            }
            break;
        case AdminServiceImpl.READ:
            break;
        default:
            throw new AdminServiceException("Unknown control operation " + op);
        }
        // The answer lists the chain's names in chain order, and is an empty array when the
        // endpoint has no chain.
        List result = new ArrayList();
        InterceptorChain chain = getChain(false);
        for (int i = 0; chain != null && i < chain.size(); i++) {
            InterceptorInfo item = new InterceptorInfo();
            item.name = chain.getName(i);
            result.add(item);
        }
        return (InterceptorInfo[]) result.toArray(new InterceptorInfo[result.size()]);
    }

    // ------------------------------------------------------------------ the chain

    private static InterceptorRepository getRepository() throws AdminServiceException {
        // The repository is looked up in the runtime Context by its class name.
        InterceptorRepository repository = (InterceptorRepository) Context.getInstance("com.garnetor.wasp.interceptor.InterceptorRepository");
        if (repository == null) {
            throw new AdminServiceException("No interceptor repository is running");
        }
        return repository;
    }

    /**
     * Returns the endpoint's chain; with create, a chain of its own is made when it has none.
     */
    private InterceptorChain getChain(boolean create) throws AdminServiceException {
        // The chain name lives in the endpoint's context data, so the runtime and these controls
        // share one chain.
        Map data = endpoint.getContext().getContextData();
        InterceptorRepository repository = getRepository();
        String chainName = (String) data.get(CHAIN_KEY);
        InterceptorChain chain = chainName == null ? null : repository.getChain(chainName);
        // A name missing from the data, or one the repository doesn't know, counts as no chain.
        if (chain == null && create) {
            // For example, path "/svc" gives a new chain named "/svcTIs", which is registered and
            // recorded under CHAIN_KEY so later calls find it.
            chainName = endpoint.getPath() + "TIs";
            chain = new TransportInterceptorChainImpl(chainName);
            repository.addChain(chainName, chain);
            data.put(CHAIN_KEY, chainName);
        }
        return chain;
    }

    /**
     * Linear search by name; a null chain gives -1, so callers treat it as not found.
     */
    private int indexOf(InterceptorChain chain, String name) {
        for (int i = 0; chain != null && i < chain.size(); i++) {
            if (name.equals(chain.getName(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Creates the chain if the endpoint has none, and never adds a name twice.
     */
    private void addToChain(String name) throws AdminServiceException {
        InterceptorChain chain = getChain(true);
        if (indexOf(chain, name) < 0) {
            chain.add(name, 3);
        }
    }

    /**
     * Returns false, without creating a chain, when the endpoint has no chain or the name isn't in
     * it.
     */
    private boolean removeFromChain(String name) throws AdminServiceException {
        InterceptorChain chain = getChain(false);
        int i = indexOf(chain, name);
        if (i < 0) {
            return false;
        }
        chain.remove(i);
        return true;
    }

    /**
     * Puts this monitor in the chain while it keeps a log or limits the message size, and takes it
     * out otherwise.
     */
    private void updateMonitor() throws AdminServiceException {
        // Needed while either log exists or a limit of 0 or more is set.
        boolean needed = performance != null || throughput != null || maxMessageLength >= 0;
        InterceptorRepository repository = getRepository();
        if (needed) {
            // Registered under monitorName each time it is needed, before it is put into the
            // chain.
            repository.addInterceptor(monitorName(), this);
            InterceptorChain chain = getChain(true);
            if (indexOf(chain, monitorName()) < 0) {
                chain.add(monitorName(), 0, 3);
            }
        } else {
            // Taken out of the chain first, then out of the repository.
            removeFromChain(monitorName());
            repository.removeInterceptor(monitorName());
        }
    }

    // ------------------------------------------------------------------ the interceptor

    public void load(Configurable config) {
    }

    /**
     * load and destroy do nothing; the monitor's state comes only from the control methods.
     */
    public void destroy() {
    }

    /**
     * Refuses a request longer than the limit. While a log is kept, the answer is counted as it
     * is written, and the call is recorded when the answer is closed.
     */
    public void intercept(Connection connection, InterceptorChain chain, int position) throws IOException, StopProcessingException {
        // Taken before the size check, so the recorded time runs from interception to the close of
        // the answer.
        long start = System.currentTimeMillis();
        long in = 0;
        if (connection.getInputMessage() != null) {
            // The request size is taken only from Content-Length: " 512 " gives 512, while a
            // missing or non-numeric header gives 0, which passes any limit and is logged as 0
            // bytes in.
            String length = connection.getInputMessage().getStringHeader("Content-Length");
            if (length != null) {
                try {
                    in = Long.parseLong(length.trim());
                } catch (NumberFormatException e) {
                    in = 0;
                }
            }
        }
        boolean logging;
        // Limit and log flags are read under the same lock the control methods use, so this check
        // sees one consistent setting.
        synchronized (this) {
            if (maxMessageLength >= 0 && in > maxMessageLength) {
                if (connection.getOutputMessage() != null) {
                    // Status 413 is set on the answer before processing is stopped.
                    connection.getOutputMessage().setStatusCode(HttpURLConnection.HTTP_ENTITY_TOO_LARGE);
                }
                throw new StopProcessingException();
            }
            // Whether to count is decided when the request arrives; record later checks again
            // which logs still exist.
            logging = performance != null || throughput != null;
        }
        if (logging && connection.getOutputMessage() != null) {
            // The wrapper takes over as the connection's output message, so every byte written for
            // the answer passes through its counters.
            connection.setOutputMessage(new CountingOutputMessage(connection.getOutputMessage(), start, in));
        }
    }

    /**
     * Counts the bytes of an answer and records the call when the answer is closed.
     */
    private class CountingOutputMessage extends OutputMessageWrapper {
        private final long start;
        private final long in;
        /**
         * Bytes written so far; each write adds them after the wrapped message has accepted them.
         */
        private long out;
        /**
         * Guards against a second close recording the same call twice.
         */
        private boolean recorded;

        CountingOutputMessage(OutputMessage message, long start, long in) {
            super(message);
            this.start = start;
            this.in = in;
        }

        /**
         * Counted after super.write returns, so a write that throws adds nothing.
         */
        public void write(int b) throws IOException {
            super.write(b);
            out++;
        }

        public void write(byte[] b) throws IOException {
            super.write(b);
            out += b.length;
        }

        public void write(byte[] b, int off, int len) throws IOException {
            super.write(b, off, len);
            out += len;
        }

        /**
         * The call is recorded only after the wrapped message has closed without an exception.
         */
        public void close() throws IOException {
            super.close();
            if (!recorded) {
                recorded = true;
                record(start, in, out);
            }
        }
    }

    /**
     * Locks the monitor, like the control methods, so a RESET or REMOVE can't interleave with an
     * update. Times 40, 20 and 60 ms give fastest 20, slowest 60, total 120 and average 120 / 3 =
     * 40.
     */
    private synchronized void record(long start, long in, long out) {
        long now = System.currentTimeMillis();
        long time = now - start;
        if (performance != null) {
            performance.hits++;
            performance.last = time;
            performance.total += time;
            // On the first hit fastest takes the time itself instead of a minimum with the earlier
            // value.
            performance.fastest = performance.hits == 1 ? time : Math.min(performance.fastest, time);
            performance.slowest = Math.max(performance.slowest, time);
            performance.average = performance.total / performance.hits;
            performance.lastRequestTimestamp = now;
        }
        if (throughput != null) {
            throughput.hits++;
            throughput.lastRequestInBytes = in;
            throughput.lastRequestOutBytes = out;
            throughput.totalInBytes += in;
            throughput.totalOutBytes += out;
            // As with fastest, the first hit sets the shortest sizes directly.
            throughput.shortestInBytes = throughput.hits == 1 ? in : Math.min(throughput.shortestInBytes, in);
            throughput.shortestOutBytes = throughput.hits == 1 ? out : Math.min(throughput.shortestOutBytes, out);
            throughput.longestInBytes = Math.max(throughput.longestInBytes, in);
            throughput.longestOutBytes = Math.max(throughput.longestOutBytes, out);
            throughput.lastRequestTimestamp = now;
        }
    }

    /**
     * Returns a snapshot, so later record calls don't change what a caller already holds.
     */
    private static ServiceEndpointPerformanceLog copy(ServiceEndpointPerformanceLog log) {
        if (log == null) {
            return null;
        }
        ServiceEndpointPerformanceLog c = new ServiceEndpointPerformanceLog();
        c.hits = log.hits;
        c.fastest = log.fastest;
        c.slowest = log.slowest;
        c.average = log.average;
        c.total = log.total;
        c.last = log.last;
        c.lastRequestTimestamp = log.lastRequestTimestamp;
        return c;
    }

    /**
     * Snapshot of the throughput log, null when none is kept.
     */
    private static ServiceEndpointThroughputLog copy(ServiceEndpointThroughputLog log) {
        if (log == null) {
            return null;
        }
        ServiceEndpointThroughputLog c = new ServiceEndpointThroughputLog();
        c.hits = log.hits;
        c.totalInBytes = log.totalInBytes;
        c.totalOutBytes = log.totalOutBytes;
        c.lastRequestInBytes = log.lastRequestInBytes;
        c.lastRequestOutBytes = log.lastRequestOutBytes;
        c.shortestInBytes = log.shortestInBytes;
        c.shortestOutBytes = log.shortestOutBytes;
        c.longestInBytes = log.longestInBytes;
        c.longestOutBytes = log.longestOutBytes;
        c.lastRequestTimestamp = log.lastRequestTimestamp;
        return c;
    }
}
