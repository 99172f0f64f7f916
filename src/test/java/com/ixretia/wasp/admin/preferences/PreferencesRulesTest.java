/*
 * Checks that transport preference classes refuse out-of-range values when built from a
 * TaggedStructure, that an accepted JettyPrefs survives a round trip through its own structure,
 * and that the element form of a structure carries values as attribute strings that are parsed
 * back to the type of their tag. jetty() builds the test structures and refused() asserts that
 * construction fails with a given message fragment.
 */
package com.ixretia.wasp.admin.preferences;

import com.ixretia.wasp.admin.bc.preference.WASP40ServerPreference;
import com.ixretia.wasp.admin.preferences.transport.JMSServerPrefs;
import com.ixretia.wasp.admin.preferences.transport.JettyPrefs;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ixretia.wasp.admin.AdminServiceException;
import org.ixretia.wasp.admin.preferences.PreferencesException;
import org.ixretia.wasp.admin.preferences.TaggedStructure;
import org.junit.Test;
import org.w3c.dom.Element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The checks transport preferences pass before a dispatcher applies them, and the element form
 * preferences travel in.
 */
public class PreferencesRulesTest {

    /**
     * Fixes max threads at 20 and max read time at 60000, so each test varies only port and
     * minimum threads; both arguments go to writeValue as given, null included.
     */
    private static TaggedStructure jetty(Integer port, Integer minThreads) {
        TaggedStructure s = new TaggedStructure();
        s.writeValue(JettyPrefs.tvPORT, port);
        s.writeValue(JettyPrefs.tvMIN_THREADS, minThreads);
        s.writeValue(JettyPrefs.tvMAX_THREADS, Integer.valueOf(20));
        s.writeValue(JettyPrefs.tvMAX_READ_TIME, Integer.valueOf(60000));
        return s;
    }

    /**
     * Passes only if the constructor throws PreferencesException with the fragment in its message;
     * if construction succeeds, fail throws an AssertionError, which is not a PreferencesException
     * and so escapes the catch.
     */
    private static void refused(TaggedStructure s, String message) {
        try {
            new JettyPrefs(s);
            fail("accepted " + s);
        } catch (PreferencesException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }

    @Test
    public void serverTransportValuesAreCheckedAndKeptThroughTheirStructure() throws Exception {
        // 70000 is above the highest port 65535, so the port check rejects it even though 5
        // minimum threads is valid.
        refused(jetty(Integer.valueOf(70000), Integer.valueOf(5)), "port must be between 0 and 65535");
        // Zero minimum threads fails the positivity check while port 8080 is in range.
        refused(jetty(Integer.valueOf(8080), Integer.valueOf(0)), "MinThreads must be positive");
        // A null minimum thread count is accepted, so the round trip below also covers an unset
        // value.
        JettyPrefs prefs = new JettyPrefs(jetty(Integer.valueOf(8080), null));
        // Writing into a fresh structure and rebuilding must give an equal object, so
        // toTaggedStructure keeps what equals compares.
        assertEquals(prefs, new JettyPrefs(prefs.toTaggedStructure(new TaggedStructure())));
        assertEquals(Integer.valueOf(8080), prefs.getPort());
    }

    @Test
    public void jmsCommunicationTypeAndPriorityAreChecked() {
        TaggedStructure s = new TaggedStructure();
        // The message lists lowercase names, and capitalised 'Topic' is refused.
        s.writeValue(JMSServerPrefs.tvCOMMUNICATION_TYPE, "Topic");
        try {
            new JMSServerPrefs(s);
            fail("accepted Topic");
        } catch (PreferencesException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("'topic' or 'queue'"));
        }
        s.writeValue(JMSServerPrefs.tvCOMMUNICATION_TYPE, "queue");
        // With the type now valid, the only failure left is priority 10, one above the range 0 to
        // 9.
        s.writeValue(JMSServerPrefs.tvMESSAGE_PRIORITY, Integer.valueOf(10));
        try {
            new JMSServerPrefs(s);
            fail("accepted priority 10");
        } catch (PreferencesException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("between 0 and 9"));
        }
    }

    @Test
    public void elementAttributesAreReadAsTheKindOfTheirTag() throws Exception {
        TaggedStructure s = jetty(Integer.valueOf(8080), Integer.valueOf(5));
        // toElement stores each value as an attribute string, so port 8080 reads back as "8080".
        Element e = WASP40ServerPreference.toElement(s);
        assertEquals("8080", e.getAttribute("port"));
        e.setAttribute("port", "9090");
        // apply parses the changed attribute back into an Integer, the kind the port tag holds.
        WASP40ServerPreference.apply(s, e);
        assertEquals(Integer.valueOf(9090), s.readValue(JettyPrefs.tvPORT));
        // An element from a fresh document with a non-numeric maxThreads shows that a parse
        // failure surfaces as AdminServiceException.
        Element bad = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("preferences");
        bad.setAttribute("maxThreads", "many");
        try {
            WASP40ServerPreference.apply(s, bad);
            fail("accepted many");
        } catch (AdminServiceException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().contains("Not a number"));
        }
    }
}
