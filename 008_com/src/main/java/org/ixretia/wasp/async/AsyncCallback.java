package org.ixretia.wasp.async;

/**
 * Told about the end of an asynchronous conversation.
 */
public interface AsyncCallback {

    /**
     * Called when the response (or the failure) of the conversation came; the end call then
     * returns at once.
     */
    public void onResponse(AsyncConversation asyncConversation);

    /**
     * Called when no response came within the conversation's timeout.
     */
    public void onTimeout(AsyncConversation asyncConversation);
}
