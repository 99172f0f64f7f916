package org.ixretia.wasp.async;

/**
 * An asynchronous invocation in progress: begun by a begin call and ended by the matching end
 * call once its response came.
 */
public interface AsyncConversation {

    /**
     * Sets the callback told when the response comes or the conversation times out.
     */
    public void setCallback(AsyncCallback callback);

    /**
     * Marks the conversation as done; it is then forgotten by the runtime.
     */
    public void finish();
}
