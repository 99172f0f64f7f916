package com.ixretia.wasp.tools.msgstoretool;

import org.ixretia.getopt.Getopt;
import org.ixretia.getopt.LongOpt;
import org.ixretia.wasp.wsrm.store.management.SequenceStoreManagement;

/**
 * The command line of the message store tool: options, then one command word (show, delete or
 * drop).
 * <pre>
 *   --instance-name NAME   the server instance whose records are used
 *   --for-endpoint URL     sequences of an endpoint
 *   --sequence-id ID       one sequence
 *   --sequence-prefix P    sequences whose id starts with P
 *   --input / --output     only incoming / outgoing sequences (both or none: any)
 *   --message              messages (of the selected sequences) rather than sequences
 *   --message-from N, --message-to N   a range of message numbers
 *   --force                no confirmation for drop and delete
 * </pre>
 */
public class MsgStoreToolOptions {

    /**
     * The command word.
     */
    public static final class Command {
        public static final Command SHOW = new Command("show");
        public static final Command DELETE = new Command("delete");
        public static final Command DROP = new Command("drop");

        private String name;

        private Command(String name) {
            this.name = name;
        }

        /**
         * Returns the command of a word (any case), or null.
         */
        static Command valueOf(String word) {
            if (SHOW.name.equalsIgnoreCase(word)) {
                return SHOW;
            } else if (DELETE.name.equalsIgnoreCase(word)) {
                return DELETE;
            } else if (DROP.name.equalsIgnoreCase(word)) {
                return DROP;
            }
            return null;
        }

        public String toString() {
            return name;
        }
    }

    Command command;
    boolean force;
    String instanceName;
    String forEndpoint;
    String sequencePrefix;
    String sequenceId;
    boolean input;
    boolean output;
    boolean message;
    long messageFrom = 0;
    long messageTo = Long.MAX_VALUE;
    /** a message range was given */
    boolean range;

    /**
     * Parses the command line and checks it.
     * @exception BadCommandLineRuntimeException the command line is wrong
     */
    void parseAndCheckOptions(String[] args) {
        LongOpt[] longOpts = new LongOpt[] {
            new LongOpt("instance-name", LongOpt.REQUIRED_ARGUMENT, null, 'n'),
            new LongOpt("for-endpoint", LongOpt.REQUIRED_ARGUMENT, null, 'e'),
            new LongOpt("sequence-prefix", LongOpt.REQUIRED_ARGUMENT, null, 'p'),
            new LongOpt("sequence-id", LongOpt.REQUIRED_ARGUMENT, null, 's'),
            new LongOpt("input", LongOpt.NO_ARGUMENT, null, 'i'),
            new LongOpt("output", LongOpt.NO_ARGUMENT, null, 'o'),
            new LongOpt("message", LongOpt.NO_ARGUMENT, null, 'm'),
            new LongOpt("message-from", LongOpt.REQUIRED_ARGUMENT, null, 'f'),
            new LongOpt("message-to", LongOpt.REQUIRED_ARGUMENT, null, 't'),
            new LongOpt("force", LongOpt.NO_ARGUMENT, null, 'F'),
        };
        Getopt g = new Getopt(Main.TOOL_NAME, args, "n:e:p:s:iomf:t:F", longOpts);
        g.setOpterr(false);
        String[] argv = g.includeArgFiles();
        int c;
        while ((c = g.getopt()) != -1) {
            switch (c) {
                case 'n': instanceName = g.getOptarg(); break;
                case 'e': forEndpoint = g.getOptarg(); break;
                case 'p': sequencePrefix = g.getOptarg(); break;
                case 's': sequenceId = g.getOptarg(); break;
                case 'i': input = true; break;
                case 'o': output = true; break;
                case 'm': message = true; break;
                case 'f': messageFrom = number(g.getOptarg()); range = true; break;
                case 't': messageTo = number(g.getOptarg()); range = true; break;
                case 'F': force = true; break;
                default:
                    throw new BadCommandLineRuntimeException("Unknown option or missing value: "
                            + argv[Math.max(0, Math.min(argv.length - 1, g.getOptind() - 1))]);
            }
        }
        int rest = argv.length - g.getOptind();
        if (rest != 1) {
            throw new BadCommandLineRuntimeException("Exactly one command (show, delete or drop) expected");
        }
        command = Command.valueOf(argv[g.getOptind()]);
        if (command == null) {
            throw new BadCommandLineRuntimeException("Unknown command '" + argv[g.getOptind()]
                    + "' (show, delete or drop expected)");
        }
        if (sequenceId != null && sequencePrefix != null) {
            throw new BadCommandLineRuntimeException("--sequence-id and --sequence-prefix exclude each other");
        }
        if (messageFrom > messageTo) {
            throw new BadCommandLineRuntimeException("--message-from is greater than --message-to");
        }
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            throw new BadCommandLineRuntimeException("Not a message number: " + s);
        }
    }

    /**
     * True when the command works on messages only (--message or a message range), leaving the
     * sequences.
     */
    boolean workWithMessages() {
        return message || range;
    }

    /**
     * The direction chosen by --input and --output.
     */
    SequenceStoreManagement.SequenceDirection extractDirection() {
        if (input && !output) {
            return SequenceStoreManagement.SequenceDirection.INPUT;
        } else if (output && !input) {
            return SequenceStoreManagement.SequenceDirection.OUTPUT;
        }
        return SequenceStoreManagement.SequenceDirection.ANY;
    }
}
