package com.garnetor.wasp.tools.ant;

import com.ixretia.wasp.tools.msgstoretool.BadCommandLineRuntimeException;
import com.ixretia.wasp.tools.msgstoretool.Main;
import com.ixretia.wasp.tools.msgstoretool.MsgStoreToolException;

import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;

/**
 * Ant task running the message store tool.
 *
 */
public class MsgStoreTask extends Template {
    /**
     * Name of desired task.
     */
    private String command;

    /**
     * Name of instance.
     */
    private String instanceName;

    /**
     * Name of affected endpoint.
     */
    private String forEndpoint;
    
    /**
     * Prefix of affected sequence.
     */
    private String sequencePrefix;

    /**
     * Identification of sequence.
     */
    private String sequenceId;
    
    /**
     * Whether to select only input sequences.
     */
    private String input;

    /**
     * Whether to select only output sequences.
     */
    private String output;
    
    /**
     * Whether to work with the whole messages.
     */
    private String message;

    /**
     * Start of the message range.
     */
    private String messageFrom;

    /**
     * End of the message range.
     */
    private String messageTo; 

    // Template implementation

    void processWaspTool() throws BuildException {
        // Both tool exceptions are wrapped in BuildException, so a tool failure fails the Ant
        // build. The command-line entry point only prints such errors.
        try {
            Main.doMain(toArgs());
        } catch (BadCommandLineRuntimeException e) {
            throw new BuildException(e);
        } catch (MsgStoreToolException e) {
            throw new BuildException(e);
        }
    }

    /**
     * Builds the argument array for Main.doMain. Options come first and the command word is always
     * last. For drop and delete, "--force" is added; these are the two commands for which Main
     * asks for confirmation unless force is set. Example: command "delete", sequenceId "s1" and
     * input "true" give --sequence-id s1 --input --force delete.
     */
    private String[] toArgs() {
        List args = new ArrayList(20);       
        addIfNotNull(instanceName, "--instance-name", args);
        addIfNotNull(forEndpoint, "--for-endpoint", args);
        addIfNotNull(sequencePrefix, "--sequence-prefix", args);
        addIfNotNull(sequenceId, "--sequence-id", args);
        addIfTrue(input, "--input", args);
        addIfTrue(output, "--output", args);
        addIfTrue(message, "--message", args);
        addIfNotNull(messageFrom, "--message-from", args);
        addIfNotNull(messageTo, "--message-to", args);
        if (command != null) {
            if (command.equalsIgnoreCase("drop") || command.equalsIgnoreCase("delete")) { //NOI18N
                args.add("--force"); //NOI18N
            }
            args.add(command);
        }
        return (String[]) args.toArray(new String[args.size()]);
    }

    /**
     * Null means the attribute was not set in the build file. An empty string is still passed on
     * as a value.
     */
    private void addIfNotNull(String value, String option, List args) {
        if (value != null) {
            args.add(option);
            args.add(value);
        }
    }

    /**
     * Only "true", in any letter case, adds the flag. Null, "yes" and "1" all leave it out.
     */
    private void addIfTrue(String value, String option, List args) {
        if ("true".equalsIgnoreCase(value)) { //NOI18N
            args.add(option);
        }
    }

    // Getters and setters
    
    /**
     * Set name of desired task.
     *
     * @param command   desired task
     */
    public void setCommand(String command) {
        this.command = command;
    }

    /**
     * Set instance name.
     *
     * @param instanceName a name of instance
     */
    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    /**
     * Set name of affected endpoint.
     *
     * @param forEndpoint
     */
    public void setForEndpoint(String forEndpoint) {
        this.forEndpoint = forEndpoint;
    }

    /**
     * Set prefix of affected sequence.
     *
     * @param sequencePrefix sequence prefix
     */
    public void setSequencePrefix(String sequencePrefix) {
        this.sequencePrefix = sequencePrefix;
    }

    /**
     * Set identification of sequence.
     *
     * @param sequenceId sequence id
     */
    public void setSequenceId(String sequenceId) {
        this.sequenceId = sequenceId;
    }

    /**
     * Should the action affect input sequence(s)?
     *
     * @param input
     */
    public void setInput(String input) {
        this.input = input;
    }

    /**
     * Should the action affect output sequence(s)?
     *
     * @param output
     */
    public void setOutput(String output) {
        this.output = output;
    }

    /**
     * Should the action affect the whole messages?
     *
     * @param message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Start of the message range.
     *
     * @param messageFrom
     */
    public void setMessageFrom(String messageFrom) {
        this.messageFrom = messageFrom;
    }

    /**
     * End of the message range.
     *
     * @param messageTo
     */
    public void setMessageTo(String messageTo) {
        this.messageTo = messageTo;
    }    
}
