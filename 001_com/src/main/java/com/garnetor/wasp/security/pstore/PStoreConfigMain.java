package com.garnetor.wasp.security.pstore;

import com.garnetor.wasp.config.PStoreConfig;

/**
 * The main configuration seen for its protected store section (<code>PStore</code>).
 */
public interface PStoreConfigMain
{
   /** Returns the protected store section, or null when not set. */
   public PStoreConfig getPStore();

   /** Sets the protected store section. */
   public void setPStore(PStoreConfig pstore);

   /** Creates a new protected store section, not yet added to this configuration. */
   public PStoreConfig newPStore();
}
