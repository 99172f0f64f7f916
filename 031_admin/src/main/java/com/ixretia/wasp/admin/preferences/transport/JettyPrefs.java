/*
 * Holds the settings of an HTTP server transport: port, minimum and maximum thread counts and
 * maximal read time, on top of the shared server-transport fields. The values come from a
 * TaggedStructure, an HttpServerConfig or explicit arguments. Every constructor except the
 * no-argument one validates all four values through checkAllValues, throwing PreferencesException
 * on the first bad value. Setters run the matching single check before storing, and
 * toTaggedStructure writes the values under the tags that the TaggedStructure constructor reads
 * back.
 */
package com.ixretia.wasp.admin.preferences.transport;

import com.ixretia.wasp.admin.preferences.ConfigurationHelper;

import org.garnetor.transport.config.HttpServerConfig;
import org.ixretia.wasp.admin.preferences.PreferencesException;
import org.ixretia.wasp.admin.preferences.TaggedStructure;
import org.ixretia.wasp.admin.preferences.TaggedValueTempl;
import org.ixretia.wasp.mgmt.preferences.PrefsMetadata;

public class JettyPrefs extends ServerTransportPrefs {

    public static final TaggedValueTempl tvPORT = new TaggedValueTempl("port", TaggedValueTempl.INTEGER, "Port", true);
    public static final TaggedValueTempl tvMIN_THREADS = new TaggedValueTempl("minThreads", TaggedValueTempl.INTEGER, "Minimal Number of Threads", true);
    public static final TaggedValueTempl tvMAX_THREADS = new TaggedValueTempl("maxThreads", TaggedValueTempl.INTEGER, "Maximal Number of Threads", true);
    public static final TaggedValueTempl tvMAX_READ_TIME = new TaggedValueTempl("maxReadTime", TaggedValueTempl.INTEGER, "Maximal Read Time", true);

    /**
     * Starts every validation message in this class, obtained through getInvalidValuePrefix.
     */
    public static final String INV_VALUE_PREFIX = "Http server transport - ";

    Integer port = null;
    Integer minThreads = null;
    Integer maxThreads = null;
    Integer maxReadTime = null;

    /**
     * Leaves all four values null and runs no checks.
     */
    public JettyPrefs() {
    }

    public JettyPrefs(TaggedStructure prefs) throws PreferencesException {
        super(prefs);

        this.port = (Integer) prefs.readValue(tvPORT);
        this.minThreads = (Integer) prefs.readValue(tvMIN_THREADS);
        this.maxThreads = (Integer) prefs.readValue(tvMAX_THREADS);
        this.maxReadTime = (Integer) prefs.readValue(tvMAX_READ_TIME);
        // The checks run after all four reads, so one bad stored value makes the whole
        // construction fail.
        checkAllValues(port, minThreads, maxThreads, maxReadTime);
    }

    public JettyPrefs(String key, PrefsMetadata md, HttpServerConfig config, boolean isStarted) throws PreferencesException {
        super(key, md, config, isStarted);

        // Each config getter has its own try block whose exception is discarded, so one failing
        // getter leaves just that field null. The null still goes through checkAllValues
        // afterwards.
        try {
            this.port = new Integer(config.getPort());
        } catch (Exception ex) {
        }

        try {
            this.minThreads = new Integer(config.getMinThreads());
        } catch (Exception ex) {
        }

        try {
            this.maxThreads = new Integer(config.getMaxThreads());
        } catch (Exception ex) {
        }

        try {
            this.maxReadTime = new Integer(config.getMaxReadTime());
        } catch (Exception ex) {
        }

        checkAllValues(port, minThreads, maxThreads, maxReadTime);
    }

    public JettyPrefs(String key,
                      String className,
                      String classSpace,
                      Integer port,
                      Integer minThreads,
                      Integer maxThreads,
                      Integer maxReadTime,
                      boolean isStarted)
            throws PreferencesException {
        // Passes the fixed string "http" as the fourth superclass argument. Here validation runs
        // before any field is assigned.
        super(key, className, classSpace, "http", isStarted);
        checkAllValues(port, minThreads, maxThreads, maxReadTime);
        this.port = port;
        this.minThreads = minThreads;
        this.maxThreads = maxThreads;
        this.maxReadTime = maxReadTime;
    }

    public Integer getPort() {
        return port;
    }

    /**
     * Each setter validates first, so a rejected value leaves the previous one in place.
     */
    public void setPort(Integer port) throws PreferencesException {
        checkPort(port);
        this.port = port;
    }

    public Integer getMinThreads() {
        return minThreads;
    }

    public void setMinThreads(Integer minThreads) throws PreferencesException {
        checkMinThreads(minThreads);
        this.minThreads = minThreads;
    }

    public Integer getMaxThreads() {
        return maxThreads;
    }

    public void setMaxThreads(Integer maxThreads) throws PreferencesException {
        checkMaxThreads(maxThreads);
        this.maxThreads = maxThreads;
    }

    public Integer getMaxReadTime() {
        return maxReadTime;
    }

    public void setMaxReadTime(Integer maxReadTime) throws PreferencesException {
        checkMaxReadTime(maxReadTime);
        this.maxReadTime = maxReadTime;
    }

    /**
     * Superclass fields are written first, and the structure it returns is reused. The four tags
     * match the reads in the TaggedStructure constructor.
     */
    public TaggedStructure toTaggedStructure(TaggedStructure prefs) {
        prefs = super.toTaggedStructure(prefs);
        prefs.writeValue(tvPORT, port);
        prefs.writeValue(tvMIN_THREADS, minThreads);
        prefs.writeValue(tvMAX_THREADS, maxThreads);
        prefs.writeValue(tvMAX_READ_TIME, maxReadTime);

        return prefs;
    }

    public String toString() {
        return "Jetty[" + super.toString()
                + " port:" + port
                + " minT:" + minThreads
                + " maxT:" + maxThreads
                + " maxR:" + maxReadTime
                + "]";
    }

    /**
     * After the identity, null, type and superclass checks, the four values are compared
     * null-safely, with two nulls counting as equal.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }

        if (!(o instanceof JettyPrefs)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        final JettyPrefs jettyPrefs = (JettyPrefs) o;

        if (maxReadTime != null ? !maxReadTime.equals(jettyPrefs.maxReadTime) : jettyPrefs.maxReadTime != null) {
            return false;
        }
        if (maxThreads != null ? !maxThreads.equals(jettyPrefs.maxThreads) : jettyPrefs.maxThreads != null) {
            return false;
        }
        if (minThreads != null ? !minThreads.equals(jettyPrefs.minThreads) : jettyPrefs.minThreads != null) {
            return false;
        }
        if (port != null ? !port.equals(jettyPrefs.port) : jettyPrefs.port != null) {
            return false;
        }

        return true;
    }

    /**
     * Sums the superclass hash with the raw integer values, treating null as 0. For example, port
     * 8080, minThreads 2, maxThreads 10 and maxReadTime 30000 add 38092. Equal objects share all
     * four values and so get equal hashes, and int overflow wraps.
     */
    public int hashCode() {
        return super.hashCode()
                + (port == null ? 0 : port.intValue())
                + (minThreads == null ? 0 : minThreads.intValue())
                + (maxReadTime == null ? 0 : maxReadTime.intValue())
                + (maxThreads == null ? 0 : maxThreads.intValue())
                ;
    }

    /**
     * Checks port, minimum threads, maximum threads and read time in that order and stops at the
     * first failure. Each value is checked on its own.
     */
    protected void checkAllValues(Integer port, Integer minThreads, Integer maxThreads, Integer maxReadTime) throws PreferencesException {
        checkPort(port);
        checkMinThreads(minThreads);
        checkMaxThreads(maxThreads);
        checkMaxReadTime(maxReadTime);

    }

    protected void checkPort(Integer port) throws PreferencesException {
        // The range test lives in the shared port checker. The message states the range as 0 to
        // 65535.
        if (!ConfigurationHelper.portValueChecker.check(port))
            throw new PreferencesException(getInvalidValuePrefix() +
                    "value of server port must be between 0 and 65535: " +
                    "supplied value='" + port + "'");
    }

    protected void checkMinThreads(Integer minT) throws PreferencesException {
        // Minimum threads, maximum threads and read time all use the strictly positive checker, so
        // zero is rejected for each of them.
        if (!ConfigurationHelper.positiveValueChecker.check(minT))
            throw new PreferencesException(getInvalidValuePrefix() +
                    "value of MinThreads must be positive: " +
                    "supplied value='" + minT + "'");
    }

    /**
     * This check and checkMaxReadTime are private, unlike checkPort and checkMinThreads, so
     * subclasses cannot override them.
     */
    private void checkMaxThreads(Integer maxT) throws PreferencesException {
        if (!ConfigurationHelper.positiveValueChecker.check(maxT))
            throw new PreferencesException(getInvalidValuePrefix() +
                    "value of MaxThreads must be positive: " +
                    "supplied value='" + maxT + "'");
    }

    private void checkMaxReadTime(Integer maxRT) throws PreferencesException {
        if (!ConfigurationHelper.positiveValueChecker.check(maxRT))
            throw new PreferencesException(getInvalidValuePrefix() +
                    "value of MaxReadTime must be positive: " +
                    "supplied value='" + maxRT + "'");
    }

    /**
     * The checks read the prefix through this method, so a subclass can override it to change the
     * message text.
     */
    protected String getInvalidValuePrefix() {
        return INV_VALUE_PREFIX;
    }
}
