/*
 * Boots one Wasp runtime for the whole class from a private copy of the server/ directory, then
 * checks the persistence layer against it. The checks cover table creation and removal, the
 * difference between insert, store and update as read back through ordered queries, nested
 * transactions that join and doom the outer one, store work under the runtime transaction, the
 * lock/begin/commit order of the transaction template, and a module load without configuration.
 * All tests share the runtime started in init and stopped in destroy, so each test that creates
 * the record table also drops it. The helper all() closes every query it runs.
 */
package com.ixretia.persistence;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.ixretia.persistence.query.OrderBy;
import com.ixretia.persistence.query.PersistentClass;
import com.ixretia.persistence.query.PersistentFieldFilterImpl;
import com.ixretia.persistence.query.Query;
import com.ixretia.wasp.lb_cookies_interceptor.TestServer;
import org.garnetor.wasp.Context;
import org.ixretia.wasp.Wasp;
import org.ixretia.wasp.transaction.CurrentTransaction;
import org.ixretia.wasp.transaction.LockableResource;
import org.ixretia.wasp.transaction.Template;
import org.ixretia.wasp.wsrm.store.SequenceMetaData;
import org.ixretia.wasp.wsrm.store.SourceMessageStore;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * The persistence layer on the server home's database: Wasp.init with a copy of server/ loads the
 * DbPersistence module (conf/database.xml, an HSQLDB file database under the home); the
 * PersistenceManager then creates a record class's table, inserts, stores, updates, queries and
 * iterates its rows and drops the table; nested and runtime transactions, and a missing
 * configuration.
 */
public class PersistenceManagerTest {

    /**
     * As a class rule the folder exists before init runs and is deleted only after destroy, so the
     * copied home outlives every test.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Root of the copied server home; set once in init and passed to Wasp.init as wasp.location.
     */
    private static File home;

    /** A record: idPK is the key; tags is stored serialized. */
    public static class PmRecord {
        public String idPK;
        public String name;
        public int amount;
        public boolean flag;
        public java.util.Date created;
        public ArrayList tags;

        public PmRecord() {
        }

        PmRecord(String id, String name, int amount) {
            this.idPK = id;
            this.name = name;
            this.amount = amount;
            // The date is derived from amount, so a record built with amount 20 carries
            // Date(20000000), the value the test reads back for row b.
            this.created = new java.util.Date(1000000L * amount);
            this.tags = new ArrayList();
            // The tags list holds just the name, so the record stored as "GAMMA" reads back with
            // tags equal to [GAMMA].
            tags.add(name);
        }
    }

    @BeforeClass
    public static void init() throws Exception {
        home = tmp.newFolder("home");
        // Files.walk yields the root first, where relativize gives an empty path that resolves to
        // home itself, and it yields each directory before its contents, so every directory is
        // created before files are copied into it.
        Path from = new File(System.getProperty("basedir", "."), "server").toPath();
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = home.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target);
                }
            }
        }
        int port;
        // Binding port 0 lets the system pick a free port; the socket is closed at once so the
        // server can bind that port itself.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Path conf = home.toPath().resolve("conf/serverconf.xml");
        // Each fixed port in serverconf.xml is replaced with one picked at run time, the HTTP port
        // with the one found above, so the runtime does not depend on those ports being free.
        String text = new String(Files.readAllBytes(conf), "UTF-8").replace("port=\"6060\"", "port=\"" + port + "\"").replace("port=\"1161\"", "port=\"" + TestServer.freePort() + "\"")
                .replace("\"1162\"", "\"" + TestServer.freePort() + "\"").replace("\"7500\"", "\"" + TestServer.freePort() + "\"");
        Files.write(conf, text.getBytes("UTF-8"));
        Map args = new HashMap();
        args.put("wasp.location", home.getPath());
        args.put("wasp.config.location", "conf/serverconf.xml");
        // The raw map names the home and a config path relative to it; init loads the
        // DbPersistence module from that home, so every PersistenceManager call below needs it.
        Wasp.init(args);
    }

    @AfterClass
    public static void destroy() throws Exception {
        Wasp.destroy();
    }

    /**
     * Drains a query into a list. Closing in finally releases the query even when execute or
     * iteration throws, as the query on a dropped table does; the exception still reaches the
     * caller.
     */
    private static List all(Query q) throws Exception {
        List result = new ArrayList();
        try {
            ResultSetIterator it = q.execute();
            while (it.hasNext()) {
                result.add(it.next());
            }
        } finally {
            q.close();
        }
        return result;
    }

    @Test
    public void createInsertUpdateQueryIterateDrop() throws Exception {
        // The same manager instance serves every test, backed by the database the module opened at
        // init.
        PersistenceManager pm = PersistenceManager.getInstance();
        Class[] classes = {PmRecord.class};
        pm.createTables(classes);
        pm.createTables(classes); // existing tables are left as they are
        pm.insert(new PmRecord("a", "alpha", 1));
        pm.insert(new PmRecord("b", "beta", 2));
        // Store on a key not yet present inserts, so the table holds three rows after this line.
        pm.store(new PmRecord("c", "gamma", 3));
        try {
            // A second insert with key "a" must fail with PersistenceSqlException, and the
            // original row "a" stays.
            pm.insert(new PmRecord("a", "again", 9));
            fail("duplicate key inserted");
        } catch (PersistenceSqlException expected) {
        }

        PmRecord b = new PmRecord("b", "BETA", 20);
        b.flag = true;
        // update returns the number of rows changed: 1 for the existing key "b", and 0 for the
        // unknown key "zz" without any exception.
        assertEquals(1, pm.update(b));
        assertEquals(0, pm.update(new PmRecord("zz", "none", 0)));
        pm.store(new PmRecord("c", "GAMMA", 30)); // existing key: updated
        PmRecord a = new PmRecord("a", "not written", 100);
        // The positive filter names only amount, so only that column is written: row "a" keeps the
        // name "alpha" but gets amount 100, as checked below.
        pm.update(a, PersistentFieldFilterImpl.getPositiveFilter(PmRecord.class, new String[] {"amount"}));

        PersistentClass pc = PersistentClass.getInstance(PmRecord.class);
        OrderBy order = new OrderBy();
        // Ascending order on idPK makes the rows come back as a, b, c, which the index-based reads
        // below rely on.
        order.addAsc(pc.field("idPK"));
        List rows = all(new Query(PmRecord.class, order));
        assertEquals(3, rows.size());
        PmRecord ra = (PmRecord) rows.get(0), rb = (PmRecord) rows.get(1), rc = (PmRecord) rows.get(2);
        assertEquals("alpha", ra.name);
        assertEquals(100, ra.amount);
        assertEquals("BETA", rb.name);
        assertTrue(rb.flag);
        // Row b was updated in full, so created is 1000000 times 20, which is 20000000.
        assertEquals(new java.util.Date(20000000L), rb.created);
        assertEquals("GAMMA", rc.name);
        assertEquals(java.util.Collections.singletonList("GAMMA"), rc.tags);

        // After the updates the amounts are 100, 20 and 30, all above 10, so all three rows match.
        List big = all(new Query(pc.field("amount").greaterThan(Constant(10)), PmRecord.class, order));
        assertEquals(3, big.size());
        // The apostrophe in the compared value must not break the query; no name matches it, so
        // the result is empty.
        List named = all(new Query(pc.field("name").equal("it's"), PmRecord.class));
        assertEquals(0, named.size());
        assertEquals(1, new Query(pc.field("name").equal("BETA"), PmRecord.class).countRows());

        // Once the table is dropped, a query on it must raise PersistenceSqlException, which also
        // shows the drop took effect.
        pm.dropTables(classes);
        try {
            all(new Query(PmRecord.class));
            fail("table not dropped");
        } catch (PersistenceSqlException expected) {
        }
    }

    /** Work of a nested transaction joins the outer one: rolled back with it. */
    @Test
    public void nestedTransactionsJoinTheOuterOne() throws Exception {
        PersistenceManager pm = PersistenceManager.getInstance();
        Class[] classes = {PmRecord.class};
        pm.createTables(classes);
        // This is the transaction manager of the database behind pm, so transactions begun here
        // enclose the manager's own.
        com.ixretia.database.TransactionManager tm = pm.getDatabase().getTransactionManager();
        tm.beginReadWrite();
        pm.insert(new PmRecord("n1", "nested", 1)); // begins and commits inside the outer transaction
        // Rolling back the outer transaction discards the row "n1" that the inner insert
        // committed.
        tm.rollback();
        tm.beginReadWrite();
        pm.insert(new PmRecord("n2", "nested", 2));
        tm.beginReadWrite();
        tm.rollback(); // an inner rollback dooms the outer transaction
        try {
            // The commit of an outer transaction doomed by the inner rollback throws
            // DatabaseCoreException, so "n2" is lost as well.
            tm.commit();
            fail("commit of a doomed transaction");
        } catch (com.ixretia.database.DatabaseCoreException expected) {
        }
        // Neither n1 nor n2 survived, so the fresh table counts zero rows.
        assertEquals(0, new Query(PmRecord.class).countRows());
        pm.dropTables(classes);
    }

    /** Store operations in a runtime transaction commit or roll back with it (DbTerminator). */
    @Test
    public void storeWorkFollowsTheRuntimeTransaction() throws Exception {
        // The message store comes from the runtime's Context registry, so its work can follow
        // CurrentTransaction.
        SourceMessageStore messages = (SourceMessageStore) Context.getInstance(SourceMessageStore.class);
        CurrentTransaction.begin();
        messages.insert("urn:tx", 1, new SequenceMetaData(), null, 0, false);
        // The rolled-back insert of message 1 must leave nothing behind, while message 2, inserted
        // in a committed transaction, must be readable.
        CurrentTransaction.rollback();
        CurrentTransaction.begin();
        messages.insert("urn:tx", 2, new SequenceMetaData(), null, 0, false);
        CurrentTransaction.commit();
        assertNull(messages.selectMessage("urn:tx", 1, null));
        assertNotNull(messages.selectMessage("urn:tx", 2, null));
    }

    /**
     * The transaction template: a nested call whose check says no leaves its resource to nobody and
     * the outer work commits; a failing check of a top-level call throws its own exception and
     * unlocks its resource.
     */
    @Test
    public void templateEndsChecksThatSayNoOrFail() throws Exception {
        List log = new ArrayList();
        LockableResource inner = resource("inner", log);
        // The outer call has no check and runs the inner call as its work; the inner check returns
        // false, so the inner call yields null and the work returns "skipped".
        Object result = Template.invoke(resource("outer", log), null,
                () -> Template.invoke(inner, () -> false, null, null) == null ? "skipped" : "done", null);
        assertEquals("skipped", result);
        // The inner resource is only locked and unlocked, with no begin or commit, while the outer
        // one is locked, begun, committed and unlocked in that order around the inner call.
        assertEquals("[lock outer, begin outer, lock inner, unlock inner, commit outer, unlock outer]", log.toString());
        log.clear();
        Exception refused = new Exception("refused");
        try {
            // The check throws, and the template must rethrow that same exception object, as
            // assertSame tests.
            Template.invoke(resource("checked", log), () -> { throw refused; }, null, null);
            fail("the check failed");
        } catch (Exception e) {
            assertSame(refused, e);
        }
        // After the failed check the resource is unlocked without ever being begun, and no
        // propagation context is left current afterwards.
        assertEquals("[lock checked, unlock checked]", log.toString());
        assertNull(CurrentTransaction.getPropagationContext());
    }

    /** A resource that logs what the template does with it. */
    private static LockableResource resource(final String name, final List log) {
        // Each call appends "verb name", so List.toString renders the whole call order as one
        // comparable string such as "[lock outer, begin outer]".
        return new LockableResource() {
            public void lock() { log.add("lock " + name); }
            public void unlock() { log.add("unlock " + name); }
            public void begin() { log.add("begin " + name); }
            public void commit() { log.add("commit " + name); }
            public void rollback() { log.add("rollback " + name); }
        };
    }

    /** Without conf/database.xml the module refuses to load. */
    @Test
    public void missingConfigurationStopsTheModule() throws Exception {
        // The property points the module's configuration directory at an empty folder; finally
        // clears it so later module loads read the normal location.
        System.setProperty("wasp.db.config.dir", tmp.newFolder("noconf").getPath());
        try {
            new com.ixretia.persistence.waspmodule.DbPersistenceWaspModule().load(null);
            fail("loaded without configuration");
        } catch (org.garnetor.wasp.WaspInternalException expected) {
        } finally {
            System.clearProperty("wasp.db.config.dir");
        }
    }

    private static com.ixretia.persistence.query.Constant Constant(int v) {
        return com.ixretia.persistence.query.Constant.valueOf(v);
    }
}
