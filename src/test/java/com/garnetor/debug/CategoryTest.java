/*
 * Initializes Category with a property map, captures System.err in a buffer, and checks what a
 * category writes there and what log listeners receive. The level property sets the threshold, and
 * the logger property picks the back end. tearDown restores System.err and reinitializes Category
 * with an empty map so no setting carries into the next test.
 */
package com.garnetor.debug;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Category writes through the back end that garnetor.debug.logger chooses: stderr by default,
 * log4j for "log4j"; log listeners see every message.
 */
public class CategoryTest {

    /**
     * Taken when the test instance is created, so tearDown can restore the real stream after
     * captureErr replaces it.
     */
    private PrintStream err = System.err;

    @After
    public void tearDown() {
        System.setErr(err);
        Category.destroy();
        Category.initialize(new HashMap());
    }

    private ByteArrayOutputStream captureErr() {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buf, true));
        return buf;
    }

    @Test
    public void stderrBackEndFiltersByLevelAndListenersSeeAll() throws Exception {
        Map props = new HashMap();
        props.put("garnetor.debug.level", "3");
        Category.initialize(props);
        final List seen = new ArrayList();
        Category.addLogListener(new LogListener() {
            public void handleLog(int priority, String categoryName, String message, Throwable thrown) {
                seen.add(priority + ":" + categoryName + ":" + message);
            }
        });
        ByteArrayOutputStream buf = captureErr();
        Category cat = Category.getCategory("test.fake");
        // With level 3, info is written and debug is not. The listener gets both, at priorities 3
        // and 4, so listeners are not filtered by the level.
        cat.info("hello");
        cat.debug("hidden");
        String out = buf.toString();
        assertTrue(out, out.contains("INFO: test.fake - hello"));
        assertFalse(out, out.contains("hidden"));
        assertEquals("[3:test.fake:hello, 4:test.fake:hidden]", seen.toString());
    }

    @Test
    public void log4jBackEndIsChosenByTheLoggerProperty() throws Exception {
        ByteArrayOutputStream buf = captureErr();
        Map props = new HashMap();
        props.put("garnetor.debug.logger", "log4j");
        props.put("garnetor.debug.level", "2");
        Category.initialize(props);
        Category cat = Category.getCategory("x.test.log4j");
        cat.warn("careful");
        cat.info("quiet");
        String out = buf.toString();
        // The category is x.test.log4j, but the written line shows test.log4j, without the x.
        // prefix.
        assertTrue(out, out.contains("WARN: test.log4j - careful"));
        assertFalse(out, out.contains("quiet"));
    }

    @Test
    public void log4jLevelIsReadBackOnTheSameScale() throws Exception {
        Map props = new HashMap();
        props.put("garnetor.debug.logger", "log4j");
        props.put("garnetor.debug.level", "2");
        Category.initialize(props);
        Category cat = Category.getCategory("x.test.level");
        // Level 2 given as a property reads back as 2, and 3 set on the instance reads back as 3,
        // so the log4j back end reports levels on the same numeric scale.
        assertEquals(2, cat.getInstanceDebugLevel());
        cat.setInstanceDebugLevel(3);
        assertEquals(3, cat.getInstanceDebugLevel());
    }
}
