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

    /** Creates the mailbox section and returns it. */
    public Input newInput();

    /** Returns the outgoing mail section, or null. */
    public Output getOutput();

    /** Creates the outgoing mail section and returns it. */
    public Output newOutput();
}
