/*
 * Command-line entry point of the message store tool. doMain parses and checks the options, asks
 * for confirmation before drop or delete unless force is set, and then runs the job on a new Main.
 * doJob sets the instance name property, starts Wasp, warns about an unknown instance, runs the
 * chosen command, and shuts Wasp down. main reports failures on stderr, while doMain throws them;
 * the Ant task MsgStoreTask calls doMain directly and wraps them as BuildException.
 */
package com.ixretia.wasp.tools.msgstoretool;

import com.garnetor.debug.Category;
import com.ixretia.database.ConnectionMonitor;
import com.ixretia.database.Database;
import com.ixretia.database.DatabaseCoreException;
import com.ixretia.persistence.PersistenceDbCoreException;
import com.ixretia.persistence.PersistenceManager;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;
import java.util.ResourceBundle;

import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.WaspInternalException;
import org.ixretia.wasp.Wasp;
import org.ixretia.wasp.wsrm.store.DestinationMessageStore;
import org.ixretia.wasp.wsrm.store.SequenceStore;
import org.ixretia.wasp.wsrm.store.SourceMessageStore;
import org.ixretia.wasp.wsrm.store.management.MessageStoreManagement;
import org.ixretia.wasp.wsrm.store.management.SequenceStoreManagement;

public class Main {

    /** Logging category. */
    private static Category log = Category.getCategory(Main.class.getName());
    
    static final String TOOL_NAME = "MsgStoreTool"; //NOI18N

    /**
     * Messages for the default locale, loaded once when the class loads and shared by the command
     * classes.
     */
    static final ResourceBundle RESOURCES = ResourceBundle.getBundle("com/ixretia/wasp/tools/msgstoretool/msgstoretool", Locale.getDefault()); //NOI18N

    MsgStoreToolOptions options;
    
    /**
     * Both checked failures are logged at info level and printed as one "Error:" line; the exit
     * status is not changed.
     */
    public static void main(String[] args) {
        try {
            doMain(args);
        } catch (BadCommandLineRuntimeException e) {
            log.info("Exception", e); //NOI18N
            System.err.println("Error: " + e.getMessage()); //NOI18N
        } catch (MsgStoreToolException e) {
            log.info("Exception", e); //NOI18N
            System.err.println("Error: " + e.getMessage()); //NOI18N
        }
    }

    public static void doMain(String[] args) throws BadCommandLineRuntimeException, MsgStoreToolException {
        System.setProperty("ssj.wsrm.tools.hack.bug", "true"); //NOI18N

        MsgStoreToolOptions options = new MsgStoreToolOptions();
        options.parseAndCheckOptions(args);

        // Only the destructive commands print the warning; show runs without a prompt.
        if (
              options.command == MsgStoreToolOptions.Command.DROP || 
              options.command == MsgStoreToolOptions.Command.DELETE 
            ) {
            printWarning(options.force);
        }

        Main main = new Main(options);
        main.doJob();
    }

    /**
     * Reads a single character from stdin; only 'y' or 'Y' continues. Any other reply ends the JVM
     * with status -2, and a read error ends it with -1, which also stops an Ant build that called
     * doMain.
     */
    private static void printWarning(boolean force) {
        System.out.println(RESOURCES.getString("msgstoretool.warning_usage")); //NOI18N
        if (!force) {
            System.out.print(RESOURCES.getString("msgstoretool.ask_confirmation")); //NOI18N
            try {
                final char reply = (char) System.in.read();
                if (!(reply == 'y' || reply == 'Y')) {
                    System.err.println(RESOURCES.getString("msgstoretool.msg_user_abort")); //NOI18N
                    System.exit(-2);
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                System.exit(-1);
            }
        }
    }

    private Main(MsgStoreToolOptions options) {
        this.options = options;
    }

    private void doJob() throws MsgStoreToolException {
        // Set before Wasp.init, so the initialized runtime sees the requested instance.
        if (options.instanceName != null) {
            System.setProperty("wasp.instance.name", options.instanceName); //NOI18N
        }
        try {
            Wasp.init();
        } catch (WaspInternalException e) {
            // The unchecked wrapper lets init failures pass through doMain's throws clause.
            throw new RuntimeWrappedException(RESOURCES.getString("msgstoretool.msg_cannot_init_ssj"), e); //NOI18N
        }

        // An empty or missing name skips the check, and an unknown name only prints a warning; the
        // command still runs.
        if (options.instanceName != null && options.instanceName.length() > 0) {
            if (!checkIfInstanceNameKnown()) {
                System.err.println(RESOURCES.getString("msgstoretool.warning_unknown_instance_name")); //NOI18N
            }
        }

        getCommandImplementation().execute();
        Wasp.destroy();
    }

    private CommandImplementation getCommandImplementation() {
        // Drop returns before the stores are looked up, so it never asks Context for them.
        if (options.command == MsgStoreToolOptions.Command.DROP) {
            return new DropCommand();
        }

        SequenceStoreManagement sequenceMgmt = (SequenceStoreManagement) Context.getInstance(
                SequenceStore.class);
        MessageStoreManagement sourceMsgMgmt = (MessageStoreManagement) Context.getInstance(
                SourceMessageStore.class);
        MessageStoreManagement destinationMsgMgmt = (MessageStoreManagement) Context.getInstance(
                DestinationMessageStore.class);
        

        // Every command other than DELETE, including show, falls through to ShowCommand.
        if (options.command == MsgStoreToolOptions.Command.DELETE) {
            return new DeleteCommand(options, sequenceMgmt, sourceMsgMgmt, destinationMsgMgmt);
        } else {
            return new ShowCommand(options, sequenceMgmt, sourceMsgMgmt, destinationMsgMgmt);
        }         
    }
    
    /**
     * True when WaspInstances has at least one row for the name. For the name a'b the query
     * compares against 'a''b'. An SQLException is logged and read as unknown, which leads to the
     * warning; the other database errors abort.
     */
    private boolean checkIfInstanceNameKnown() throws MsgStoreToolException {
        try {
            PersistenceManager pm = PersistenceManager.getInstance();
            Database database = pm.getDatabase();
            ConnectionMonitor conn = database.getNoTxConnection();
            try {
                Statement stmt = conn.createStatement();
                try {
                    // quotes in the instance name are doubled to keep the SQL literal intact
                    String sql = "SELECT 1 FROM WaspInstances WHERE waspInstanceNamePK='" + options.instanceName.replace("'", "''") + "'"; //NOI18N
                    ResultSet rs = stmt.executeQuery(sql);
                    return rs.next();
                } finally {
                    if (stmt != null) {
                        conn.close(stmt);
                    }
                }
            } finally {
                database.releaseNoTxConnection(conn);
            }
        } catch (SQLException e) {
            log.info(e);
            return false;
        } catch (PersistenceDbCoreException e) {
            throw new MsgStoreToolException("PersistenceDbCoreException", e); //NOI18N
        } catch (DatabaseCoreException e) {
            throw new MsgStoreToolException("DatabaseCoreException", e); //NOI18N
        }
    }

    static interface CommandImplementation {
        public void execute() throws MsgStoreToolException;
    }

}
