/*
 * Starts the configurator over a configuration file written into a temporary server home. It reads
 * an interceptor entry through the InterceptorConfig view, changes it, and checks the change in
 * later lookups, in the flushed file and after a restart. startConfigurator adds the XML
 * configurator as an initial reference under the IConfigurator name and then calls
 * Configurator.init with the home and the configuration path under it. tearDown destroys the
 * configurator and the Context so each test starts without either.
 */
package com.garnetor.config.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import com.garnetor.wasp.InitialReferencesRegistrar;
import com.garnetor.wasp.config.InterceptorConfig;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.wasp.Context;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The XML configurator registered as the runtime's IConfigurator reads a configuration file
 * from wasp.location, hands out typed views of its elements (with the stored names of the
 * interface's .mapping resource) and writes a setter's value back to the file.
 */
public class XMLConfiguratorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        // Destroys the configurator only when one was registered, so a test that failed before
        // init does not throw again here.
        if (Context.isRegistered("org.garnetor.config.IConfigurator")) {
            Configurator.destroy();
        }
        Context.destroy();
    }

    private static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Writer w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
        w.write(text);
        w.close();
    }

    private static void startConfigurator(File waspHome) {
        // The XML configurator is added under the same IConfigurator name that tearDown checks,
        // before init runs.
        Context.doInitialization(true);
        InitialReferencesRegistrar.addInitialReference("org.garnetor.config.IConfigurator", new XMLConfigurator());
        Map args = new HashMap();
        args.put("wasp.location", waspHome.getPath());
        args.put("wasp.config.location", "conf/wasp.xml");
        Configurator.init(args, false);
    }

    /**
     * Fails with the entry name when the audit entry is missing, instead of a NullPointerException
     * at narrow.
     */
    private static InterceptorConfig audit() {
        Configurable c = Configurator.getConfigurable("interceptor", "audit");
        assertNotNull("interceptor:audit", c);
        return (InterceptorConfig) c.narrow(InterceptorConfig.class);
    }

    @Test
    public void typedViewReadsMappedNamesAndSetterIsStoredInTheFile() throws Exception {
        File home = tmp.getRoot();
        File config = new File(home, "conf/wasp.xml");
        write(config, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<config name=\"main\">\n"
            + "  <interceptor name=\"audit\" class=\"com.example.AuditInterceptor\" classSpace=\"app\"/>\n"
            + "</config>\n");
        startConfigurator(home);

        InterceptorConfig view = audit();
        assertEquals("audit", view.getName());
        // InterceptorConfig.mapping stores className as "class" and classSpaceName as "classSpace"
        assertEquals("com.example.AuditInterceptor", view.getClassName());
        assertEquals("app", view.getClassSpaceName());

        // audit() looks the entry up again, so the next assertion checks the configurator's state
        // and not only this view.
        view.setClassName("com.example.TraceInterceptor");
        assertEquals("com.example.TraceInterceptor", audit().getClassName());

        // The file is read only after flush. The new value is expected under the stored attribute
        // name class, not className.
        Configurator.flush();
        String saved = new String(Files.readAllBytes(config.toPath()), "UTF-8");
        assertTrue(saved, saved.contains("class=\"com.example.TraceInterceptor\""));

        // a configurator started afresh reads the stored value
        Configurator.destroy();
        startConfigurator(home);
        assertEquals("com.example.TraceInterceptor", audit().getClassName());
        assertEquals("app", audit().getClassSpaceName());
    }

    @Test
    public void renamedEntryIsListedOnceUnderItsNewName() throws Exception {
        File home = tmp.getRoot();
        write(new File(home, "conf/wasp.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<config name=\"main\">\n"
            + "  <interceptor name=\"audit\" class=\"com.example.AuditInterceptor\"/>\n"
            + "  <interceptor name=\"trace\" class=\"com.example.TraceInterceptor\"/>\n"
            + "</config>\n");
        startConfigurator(home);

        // Renaming must replace the old name: two entries are still listed, and only the new name
        // finds the renamed one.
        audit().setName("audit2");

        Configurable[] entries = Configurator.getTopEntries("interceptor");
        assertEquals(2, entries.length);
        assertEquals("audit2", Configurator.getConfigurable("interceptor", "audit2").getName());
        assertNull(Configurator.getConfigurable("interceptor", "audit"));
    }
}
