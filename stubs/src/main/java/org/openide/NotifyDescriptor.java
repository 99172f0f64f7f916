/*
 * Stand-in for the NetBeans Open APIs' NotifyDescriptor (org.openide), written from what this
 * product's NetBeans glue (com.garnetor.wasp.tools.common.ui.JOpenideNotifyPane) uses.
 */
package org.openide;

/**
 * What a notification dialog shows (message, title, options, message type) and the option the
 * user chose, which TopManager.notify returns.
 */
public class NotifyDescriptor {

    public static final int YES_NO_OPTION = 0;
    public static final int YES_NO_CANCEL_OPTION = 1;
    public static final int OK_CANCEL_OPTION = 2;
    public static final int DEFAULT_OPTION = -1;

    public static final int ERROR_MESSAGE = 0;
    public static final int INFORMATION_MESSAGE = 1;
    public static final int WARNING_MESSAGE = 2;
    public static final int QUESTION_MESSAGE = 3;
    public static final int PLAIN_MESSAGE = -1;

    public static final Object YES_OPTION = new Integer(0);
    public static final Object NO_OPTION = new Integer(1);
    public static final Object CANCEL_OPTION = new Integer(2);
    public static final Object OK_OPTION = new Integer(0);
    public static final Object CLOSED_OPTION = new Integer(-1);

    private Object message;
    private String title;
    private int optionType;
    private int messageType;
    private Object[] options;
    private Object initialValue;
    private Object value;

    public NotifyDescriptor(Object message, String title, int optionType, int messageType,
                            Object[] options, Object initialValue) {
        this.message = message;
        this.title = title;
        this.optionType = optionType;
        this.messageType = messageType;
        this.options = options;
        this.initialValue = initialValue;
        this.value = initialValue;
    }

    public Object getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getOptionType() {
        return optionType;
    }

    public int getMessageType() {
        return messageType;
    }

    public Object[] getOptions() {
        return options;
    }

    public Object getInitialValue() {
        return initialValue;
    }

    /** Returns the option chosen, or the selected value of a selection dialog. */
    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /** A question answered with the options of its option type. */
    public static class Confirmation extends NotifyDescriptor {
        public Confirmation(Object message, String title, int optionType) {
            this(message, title, optionType, QUESTION_MESSAGE);
        }

        public Confirmation(Object message, String title, int optionType, int messageType) {
            super(message, title, optionType, messageType, null, null);
        }
    }

    /** A message with an OK button. */
    public static class Message extends NotifyDescriptor {
        public Message(Object message, int messageType) {
            super(message, null, DEFAULT_OPTION, messageType, null, null);
        }
    }

    /** A line of text to enter. */
    public static class InputLine extends NotifyDescriptor {
        private String inputText = "";

        public InputLine(String text, String title, int optionType, int messageType) {
            super(text, title, optionType, messageType, null, null);
        }

        public String getInputText() {
            return inputText;
        }

        public void setInputText(String text) {
            inputText = text;
        }
    }
}
