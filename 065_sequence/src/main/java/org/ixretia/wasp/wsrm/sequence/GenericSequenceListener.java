package org.ixretia.wasp.wsrm.sequence;

/**
 * <p>
 * This class implements <code>SequenceListener</code> interface.
 * It can be used as superclass for class wishing to implement only certain callbacks
 * from interface <code>SequenceListener</code>.
 * </p>
 *
 * @see SequenceListener
 *
 */
public abstract class GenericSequenceListener implements SequenceListener {
    /**
     * Every callback is empty, so a subclass overrides only the events it needs and ignores the
     * rest.
     */
    public void onCreate(OneWaySequence sequence){
    }

    public void onComplete(OneWaySequence sequence, OneWaySequence.State state) {

    }

    public void onBreak(SequenceException reason, OneWaySequence.State state) {

    }

    public void onExpire(String id, boolean output) {

    }
}
