/*
 * Stand-in for TIBCO Rendezvous (com.tibco.tibrv.TibrvMsgField): a named field of a message.
 */
package com.tibco.tibrv;

/**
 * A field: its name, value and type.
 */
public class TibrvMsgField implements java.io.Serializable {
    public String name;
    public Object data;
    public short type;

    public TibrvMsgField(String name, Object data, short type) {
        this.name = name;
        this.data = data;
        this.type = type;
    }
}
