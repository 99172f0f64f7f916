package org.garnetor.security.jaas;

import org.garnetor.security.pstore.UserStore;
import javax.security.auth.callback.Callback;

/**
 * Asks the callback handler for the protected store's user store.
 */
public class UserStoreCallback implements Callback
{
   private UserStore userStore;

   public UserStore getUserStore()
   {
      return userStore;
   }

   public void setUserStore(UserStore userStore)
   {
      this.userStore = userStore;
   }
}
