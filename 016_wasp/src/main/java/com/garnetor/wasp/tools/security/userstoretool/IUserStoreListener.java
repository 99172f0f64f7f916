package com.garnetor.wasp.tools.security.userstoretool;

import java.util.EventListener;

/**
 * Told of the changes of the users of an IUserStore.
 */
public interface IUserStoreListener extends EventListener {

    public void userStoreEntryAdded(UserStoreEvent ev);

    public void userStoreEntryRemoved(UserStoreEvent ev);

    public void userStoreEntryChanged(UserStoreEvent ev);

    public void propertySerializerChanged(PropertySerializerEvent ev);
}
