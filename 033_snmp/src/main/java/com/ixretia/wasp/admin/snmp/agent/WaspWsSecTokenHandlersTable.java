/*
 * Publishes the configured WS-Security token handler names as a read-only SNMP table, one row per
 * handler. Each refresh runs update, which clears every row and then rebuilds the table from the
 * "SecurityWS-Security" preference bean, so the table is always a fresh snapshot. The accessors
 * read an entry's fields while holding that entry's lock.
 */
package com.ixretia.wasp.admin.snmp.agent;

import com.ireasoning.protocol.snmp.OIDTreeNode;
import com.ireasoning.protocol.snmp.SnmpOID;
import com.ireasoning.protocol.snmp.SnmpPdu;
import com.ireasoning.protocol.snmp.SnmpTable;
import com.ireasoning.protocol.snmp.SnmpTableEntry;
import com.ireasoning.protocol.snmp.SnmpUInt;
import com.ixretia.wasp.mgmt.AdminServiceImpl;
import com.ixretia.wasp.mgmt.preferences.PreferencesHelper;

import org.ixretia.wasp.admin.AdminServiceException;
import org.ixretia.wasp.security.ws.conf.WSSEGlobalConf;

public class WaspWsSecTokenHandlersTable extends SnmpTable implements WaspWsSecTokenHandlersTableMBean {
  //constructor
  public WaspWsSecTokenHandlersTable(OIDTreeNode tableOIDNode, String instance, Object args[]) {
    super(tableOIDNode, instance);
    setUpdateInterval(10000);
  }

  /**
   * The base update runs first, then the rows are cleared and rebuilt. If the configuration cannot
   * be read, the table is therefore left empty rather than keeping old rows.
   */
  public void update(SnmpPdu userMib, SnmpOID childOIDToSearch) {
    super.update(userMib, childOIDToSearch);
    this.deleteAllRows();
    addRows();
  }

  private void addRows() {
    String handlers[];

    try {
      // A missing preference bean, a null or empty handler list and an AdminServiceException all
      // return early, which leaves the table empty.
      Object wssePref = PreferencesHelper.getPreferenceBeanByName(AdminServiceImpl.getApiInstance(), "SecurityWS-Security");
      if (wssePref == null) {
        return;
      }
      handlers = ((WSSEGlobalConf) wssePref).getSecurityTokenHandlers();
      if (handlers == null || handlers.length == 0) {
        return;
      }
    } catch (AdminServiceException e) {
      return;
    }

    for (int i = 0; i < handlers.length; i++) {
      String handler = handlers[i];
      // A null handler becomes an empty string, so its row still exists and the indexes stay
      // contiguous.
      if (handler == null) {
        handler = "";
      }
      // Indexes are 1-based: three handlers give rows 1, 2 and 3.
      WaspWsSecTokenHandlersEntry entry = new WaspWsSecTokenHandlersEntry(this, new SnmpUInt(i + 1), handler);
      entry.addRow();
    }
  }

  public SnmpTableEntry newEntryInstance() {
    return new WaspWsSecTokenHandlersEntry(this);
  }

  //accessor methods

  public SnmpUInt getWaspWsSecTokenHandlersIndex(SnmpTableEntry entry) {
    synchronized (entry) {
      return ((WaspWsSecTokenHandlersEntry) entry)._waspWsSecTokenHandlersIndex;
    }
  }

  public String getWaspWsSecTokenHandler(SnmpTableEntry entry) {
    synchronized (entry) {
      return ((WaspWsSecTokenHandlersEntry) entry)._waspWsSecTokenHandler;
    }
  }
}
