package org.garnetor.transport.config;

/**
 * Configuration of the mail transport: the mailbox requests are fetched from (input) and the
 * server and sender address replies and requests are mailed with (output).
 */
public interface MailConfig extends TransportConfig
{
    /**
     * The mailbox section.
     */
    public interface Input
    {
        /** Returns the URI of the mailbox server, such as "pop3://user@host". */
        public String getServer();

        /** Sets the URI of the mailbox server. */
        public void setServer(String server);

        /** Returns the mailbox password, or null. */
        public String getPassword();

        /** Sets the mailbox password. */
        public void setPassword(String password);

        /** Returns the pause in milliseconds between two looks into an empty mailbox. */
        public int getSleepInterval();
    }

    /**
     * The outgoing mail section.
     */
    public interface Output
    {
        /** Returns the URI of the outgoing mail server. */
        public String getServer();

        /** Sets the URI of the outgoing mail server. */
        public void setServer(String server);

        /** Returns the sender address, which is also the address requests come to. */
        public String getFrom();

        /** Sets the sender address. */
        public void setFrom(String from);
    }

    /** Returns the mailbox section, or null. */
    public Input getInput();

    /** Creates a mailbox section and returns it; setInput puts it into the configuration. */
    public Input newInput();

    /** Sets the mailbox section. */
    public void setInput(Input input);

    /** Returns the outgoing mail section, or null. */
    public Output getOutput();

    /** Creates an outgoing mail section and returns it; setOutput puts it into the configuration. */
    public Output newOutput();

    /** Sets the outgoing mail section. */
    public void setOutput(Output output);
}
