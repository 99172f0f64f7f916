/*
 * Stand-in for TIBCO Rendezvous (com.tibco.tibrv.TibrvMsg): a message of named fields with its send and reply subjects.
 */
package com.tibco.tibrv;

import java.util.ArrayList;
import java.util.List;

/**
 * A message: named fields in order, send and reply subjects. Values are kept as given (byte[],
 * String, Boolean, numbers).
 */
public class TibrvMsg implements java.io.Serializable {
    private List fields = new ArrayList();
    private String sendSubject;
    private String replySubject;
    /** The certified-messaging sequence number, 0 for plain messages. */
    long sequence;
    /** The time limit of a certified message in seconds, 0 for none. */
    int timeLimit;

    public TibrvMsg() {
    }

    public String getSendSubject() {
        return sendSubject;
    }

    public void setSendSubject(String subject) throws TibrvException {
        sendSubject = subject;
    }

    public String getReplySubject() {
        return replySubject;
    }

    public void setReplySubject(String subject) throws TibrvException {
        replySubject = subject;
    }

    public int getNumFields() {
        return fields.size();
    }

    public TibrvMsgField getFieldByIndex(int index) throws TibrvException {
        if (index < 0 || index >= fields.size()) {
            throw new TibrvException("No field at index " + index);
        }
        return (TibrvMsgField) fields.get(index);
    }

    private TibrvMsgField getField(String name) {
        for (int i = 0; i < fields.size(); i++) {
            TibrvMsgField f = (TibrvMsgField) fields.get(i);
            if (f.name.equals(name)) {
                return f;
            }
        }
        return null;
    }

    /** Returns the value of the field, or null. */
    public Object get(String name) throws TibrvException {
        TibrvMsgField f = getField(name);
        return f == null ? null : f.data;
    }

    public int getAsInt(String name, int fieldId) throws TibrvException {
        Object v = get(name);
        if (!(v instanceof Number)) {
            throw new TibrvException("Field " + name + " is not a number");
        }
        return ((Number) v).intValue();
    }

    public long getAsLong(String name, int fieldId) throws TibrvException {
        Object v = get(name);
        if (!(v instanceof Number)) {
            throw new TibrvException("Field " + name + " is not a number");
        }
        return ((Number) v).longValue();
    }

    /** Sets the field, adding it when there is none of that name. */
    public void update(String name, Object data, short type) throws TibrvException {
        TibrvMsgField f = getField(name);
        if (f == null) {
            fields.add(new TibrvMsgField(name, data, type));
        } else {
            f.data = data;
            f.type = type;
        }
    }

    public void update(String name, Object data) throws TibrvException {
        update(name, data, (short) 0);
    }

    public void update(String name, boolean data) throws TibrvException {
        update(name, Boolean.valueOf(data), (short) 1);
    }

    public void update(String name, long data, int type) throws TibrvException {
        update(name, new Long(data), (short) type);
    }

    /** Returns a copy (fields, subjects) of the message. */
    TibrvMsg copy() {
        TibrvMsg m = new TibrvMsg();
        for (int i = 0; i < fields.size(); i++) {
            TibrvMsgField f = (TibrvMsgField) fields.get(i);
            m.fields.add(new TibrvMsgField(f.name, f.data, f.type));
        }
        m.sendSubject = sendSubject;
        m.replySubject = replySubject;
        m.sequence = sequence;
        m.timeLimit = timeLimit;
        return m;
    }

    public String toString() {
        return "TibrvMsg[" + sendSubject + ", " + fields.size() + " fields]";
    }
}
