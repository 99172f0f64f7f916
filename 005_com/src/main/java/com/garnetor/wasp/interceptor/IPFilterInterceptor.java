package com.garnetor.wasp.interceptor;

import com.garnetor.debug.Category;
import com.garnetor.wasp.config.InterceptorConfig;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.garnetor.config.Configurable;
import org.garnetor.transport.Connection;
import org.garnetor.transport.server.ServerConnection;
import org.garnetor.wasp.WaspInternalException;
import org.garnetor.wasp.interceptor.InterceptorChain;
import org.garnetor.wasp.interceptor.TransportInterceptor;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceInstanceContext;

/**
 * Internet protocol message security filter
 *
 */
public class IPFilterInterceptor implements TransportInterceptor {

    private static final Category cat = Category.getCategory(IPFilterInterceptor.class.getName());

    /**
     * These are parallel arrays indexed together. Only the first rangeNumber entries are valid.
     */
    private long[] addresses; // client addresses (long)
    private long[] netmasks; // and netmasks
    private boolean[] allows; // and allow/block

    private int rangeNumber = 0;

    private boolean allowedByDefault = false;

    public IPFilterInterceptor() {
    }

    public IPFilterInterceptor(boolean allowByDefault) {
        allowedByDefault = allowByDefault;
    }

    public IPFilterInterceptor(boolean allowByDefault, Rule[] rules) {
        allowedByDefault = allowByDefault;
        setRules(rules);
    }

    /**
     * Is intercepted server request allowed by default.
     * @return true if server is available in general case, false if server
     * is unavailable for connections which doesn't match any rule from rule
     * set
     */
    public synchronized boolean getAllowedByDefault() {
        return allowedByDefault;
    }

    /**
     * Sets if any request should be fulfilled on server without declaring
     * explicit rule which allows such connections. Otherwise any connection
     * will be refused.
     * @param allowedByDefault availability switch for all connections
     */
    public synchronized void setAllowedByDefault(boolean allowedByDefault) {
        this.allowedByDefault = allowedByDefault;
    }

    /*
     * Add a new filter rule for the given address and netmask.
     *
     * @throws IllegalArgumentException if the address or netmask can't be parsed
     *
     */
    public synchronized void addRule(String address, String netmask, boolean allow) {
        if (addresses == null) {
            addresses = new long[10];
            netmasks = new long[10];
            allows = new boolean[10];
        } else if (addresses.length == rangeNumber) {
            // When the arrays are full they grow by 10 slots, keeping the used entries.
            reallocate(addresses.length + 10);
        }
            // The count is raised only after both values parse. After an IllegalArgumentException
            // this slot is simply reused by the next addRule.
            try {
                addresses[rangeNumber] = parseIP(address);
            } catch (UnknownHostException e) {
                throw new IllegalArgumentException("malformed IP address: " + address +
                                                   " (should be four numbers from 0 to 255 delimited by dots)");
            }
            try {
                netmasks[rangeNumber] = parseIP(netmask);
            } catch (UnknownHostException e) {
                throw new IllegalArgumentException("malformed netmask: " + netmask +
                                                   " (should be four numbers from 0 to 255 delimited by dots)");
            }
            addresses[rangeNumber] &= netmasks[rangeNumber];
            allows[rangeNumber] = allow;
        rangeNumber++;
    } // end of addRule

    public synchronized void removeRule(String address, String netmask) {
        int i = 0;
        if(addresses == null)
            return;
        try {
            long addressL = parseIP(address);
            long netmaskL = parseIP(netmask);
            // A rule is found by its masked address and netmask, so any address in the same
            // network with the same mask removes it. Only the first such rule is removed.
            for(;i < rangeNumber;i++)
                if(addresses[i] == (addressL & netmaskL) && netmasks[i] == netmaskL) // found "emphasized" address
                  break;
        } catch(UnknownHostException e) {
            throw new IllegalArgumentException("problem parsing address '" + address + "' or netmask '" + netmask + "'");
        }
        if(i == rangeNumber)
            return;
        // This shifts the later entries left by one and keeps their order. With 3 rules and i = 0,
        // the count drops to 2 and 2 entries are copied.
        rangeNumber--;
        System.arraycopy(addresses, i + 1, addresses, i, rangeNumber - i);
        System.arraycopy(netmasks, i + 1, netmasks, i, rangeNumber - i);
        System.arraycopy(allows, i + 1, allows, i, rangeNumber - i);
    }

  public interface Cfg {
    Interceptor[] getInterceptor();

    void setInterceptor(Interceptor[] interceptor);

    Interceptor newInterceptor();

    public interface Interceptor extends InterceptorConfig {
      Range newRange();
      Range[] getRange();
      void setRange(Range[] range);
      Boolean getAllowedByDefault();
      void setAllowedByDefault(Boolean allowedByDefault);

      public interface Range {
        String getAddress();
        void setAddress(String address);
        String getNetmask();
        void setNetmask(String netmask);
        Boolean getAllowed();
        void setAllowed(Boolean allowed);
      }
    }
  }

    /**
     * Rule in IPFilterInterceptor.Config.getRange() rule list.
     */
  public interface Range {
    String getAddress();
    String getNetmask();
    Boolean getAllowed();
  }

  public interface Config {
    Range[] getRange();
    Boolean isAllowedByDefault();
  }

  /**
   * Rule set types. A rule holds an address, its netmask and whether matching
   * client requests are allowed or blocked.
   * @see #addRule(String, String, boolean)
   * @see #setRules(com.garnetor.wasp.interceptor.IPFilterInterceptor.Rule[])
   */
  public static class Rule {

    public String address;
    public String netmask;
    public boolean allow;

    public Rule(String address, String netmask, boolean allow) {
        this.address = address;
        this.netmask = netmask;
        this.allow = allow;
    }

    public Rule(long address, long netmask, boolean allow) {
        this.address = parselongIp(address);
        this.netmask = parselongIp(netmask);
        this.allow = allow;
    }

  }

  /**
   * Saved rules as list of Rule objects.
   * @return rules which should be used to filter client requests
   * @see #addRule(String, String, boolean)
   * @see #setRules(com.garnetor.wasp.interceptor.IPFilterInterceptor.Rule[])
   */
  public synchronized Rule[] getRules() {
    // The returned rules also carry masked addresses as dotted strings.
    if (addresses == null)
      return new Rule[0];
    Rule[] result = new Rule[rangeNumber];
    for (int i = 0; i < rangeNumber; i++) {
      result[i] = new Rule(addresses[i], netmasks[i], allows[i]);
    }
    return result;
  }

  public synchronized void setRules(Rule[] rules) {
    // setRules replaces the whole rule set. Null entries in the array are skipped.
    addresses = null;
    netmasks = null;
    allows = null;
    rangeNumber = 0;
    if (rules != null) {
      for (int i = 0; i < rules.length; i++) {
        if (rules[i] != null)
          addRule(rules[i].address, rules[i].netmask, rules[i].allow);
      }
    }
  }

    public synchronized void intercept(Connection connection, InterceptorChain chain, int position) {
        ServerConnection con;
        try {
            // On a non-server connection the interceptor removes itself from the chain at its own
            // position and lets the request pass.
            con = (ServerConnection) connection;
        } catch (ClassCastException e) {
            System.err.println("IPFilterInterceptor not running on server - connection is " +
                               "not ServerConnection");
            chain.remove(position);
            return;
        }
        String addr = con.getClientAddress();
        long ip;
        try {
            ip = parseIP(addr);
        } catch (UnknownHostException e) {
            log("client address invalid: " + addr);
            // A client address that can't be parsed falls back to the default policy.
            if (allowedByDefault) {
                return;
            }
            throw new RuntimeException("client request from " + addr +
                    " blocked by IPFilterInterceptor");
        }
        for(int i = 0;i < rangeNumber;i++)
            if((ip & netmasks[i]) == addresses[i]) {
                if(allows[i])
                    return;
                else
                    throw new RuntimeException("client request from " + addr +
                            " blocked by IPFilterInterceptor");
            }
        if (allowedByDefault) {
            return;
        }
        // Throwing a RuntimeException is how a request is refused. Returning normally lets it
        // through.
        throw new RuntimeException("client request from " + addr +
                " blocked by IPFilterInterceptor");
    }

  /**
   * Loads filter interceptor rules and the default policy from configuration.
   * Rules from configuration that couldn't be parsed are logged and ignored.
   *
   * @param configurable filter configuration including rules
   * @throws WaspInternalException if interceptor couldn't be loaded
   * @see com.garnetor.wasp.interceptor.IPFilterInterceptor.Config
   */
  public void load(Configurable configurable) throws WaspInternalException {
    Config config = (Config)configurable.narrow(Config.class);
    Range[] ranges = config.getRange();
    rangeNumber = 0;
    // The arrays are sized to the configured range count. Ranges that fail to parse are logged and
    // skipped, leaving unused slots at the end.
    addresses = new long[ranges.length];
    netmasks = new long[ranges.length];
    allows = new boolean[ranges.length];
    for (int i = 0; i < ranges.length; i++) {
      String addr = ranges[i].getAddress();
      String nmask = ranges[i].getNetmask();
      Boolean allowB = ranges[i].getAllowed();
      // A range without an allowed value blocks matching clients.
      boolean allow = allowB != null ? allowB.booleanValue() : false;
      try {
          addRule(addr, nmask, allow);
      } catch (IllegalArgumentException e) {
          log(e.getMessage());
          continue;
      }
      if (allow) {
          log("will allow " + addr + "/" + nmask);
      } else {
          log("will block " + addr + "/" + nmask);
      }
    }
    Boolean configuredDefault = config.isAllowedByDefault();
    // The default policy changes only when the configuration gives a value.
    if (configuredDefault != null) {
      allowedByDefault = configuredDefault.booleanValue();
    }
  }

    /**
     * Deletes rules.
     */
    public void destroy() {
        rangeNumber = 0;
        addresses = null;
        netmasks = null;
        allows = null;
    }

    /**
     * Store current interceptor configuration to configurable.
     * @param configurable configuration where are interceptor configuration stored
     * @param interceptorName name of the interceptor - distinguish with other interceptors
     * @param classSpace class space managing this interceptor
     * @throws WaspInternalException if can't store configuration of this interceptor
     */
  public synchronized void store(Configurable configurable, String interceptorName, String classSpace) throws WaspInternalException {
    try {
      Cfg config = (Cfg)configurable.narrow(Cfg.class);
      Cfg.Interceptor interceptor = config.newInterceptor();
      Cfg.Interceptor[] interceptors = config.getInterceptor();
      // An existing entry with the same name is replaced in place and its old name is cleared.
      // Otherwise the new entry is appended at the end.
      boolean stretch = true;
      if(interceptors != null) {
        Cfg.Interceptor[] interceptorsAux = new Cfg.Interceptor[interceptors.length + 1];
        for(int i = 0;i < interceptors.length;i++) {
          if(interceptors[i] != null && interceptorName != null && interceptorName.equals(interceptors[i].getName())) {
            interceptors[i].setName(null);
            interceptors[i] = interceptor;
            stretch = false;
            break;
          }
          interceptorsAux[i] = interceptors[i];
        }
        if(stretch) {
          interceptorsAux[interceptors.length] = interceptor;
          interceptors = interceptorsAux;
        }
        config.setInterceptor(interceptors);
      } else {
        interceptors = new Cfg.Interceptor[1];
        interceptors[0] = interceptor;
        config.setInterceptor(interceptors);
      }
      interceptor.setName(interceptorName);
      interceptor.setClassName("com.garnetor.wasp.interceptor.IPFilterInterceptor");
      interceptor.setClassSpaceName(classSpace);
      interceptor.setAllowedByDefault(new Boolean(allowedByDefault));
      if (addresses != null) {
        Cfg.Interceptor.Range[] ranges = new Cfg.Interceptor.Range[rangeNumber];
        for (int i = 0; i < rangeNumber; i++) {
          ranges[i] = interceptor.newRange();
          // Stored addresses are already masked, so the masked form is written, not the address
          // originally given.
          ranges[i].setAddress(parselongIp(addresses[i]));
          ranges[i].setNetmask(parselongIp(netmasks[i]));
          ranges[i].setAllowed(new Boolean(allows[i]));
        }
        interceptor.setRange(ranges);
      }
    } catch(NullPointerException e) {}
  }

    private void reallocate(int capacity) {
        long[] tmp;

        tmp = new long[capacity];
        // Only the used entries are copied. The new slots stay zero or false until filled.
        System.arraycopy(addresses, 0, tmp, 0, rangeNumber);
        addresses = tmp;
        tmp = new long[capacity];
        System.arraycopy(netmasks, 0, tmp, 0, rangeNumber);
        netmasks = tmp;
        boolean[] tmpb = new boolean[capacity];
        System.arraycopy(allows, 0, tmpb, 0, rangeNumber);
        allows = tmpb;
    } // end of reallocate()

    private static long parseIP(String ip) throws UnknownHostException {
        // getByName also resolves host names, so a name may be accepted in place of a dotted
        // address.
        InetAddress addr = InetAddress.getByName(ip);
        long retval = 0;
        byte[] addrBytes = addr.getAddress();
        if (addrBytes.length != 4)
            throw new UnknownHostException(ip);

        for (int i = 0; i < addrBytes.length; i++)
            retval = (retval << 8) + (addrBytes[i] >= 0 ? addrBytes[i] : (addrBytes[i] + 256));
        return retval;
    } // end of parseIP()

    private static String parselongIp(long longIp) {
        String origIp = "";
        if (longIp > 0) {
            long x1 = (longIp >> 24) & 0xFF;
            long x2 = (longIp >> 16) & 0xFF;
            long x3 = (longIp >> 8) & 0xFF;
            long x4 = longIp & 0xFF;
            origIp = String.valueOf(x1) + "." + String.valueOf(x2) + "." +
            String.valueOf(x3) + "." + String.valueOf(x4);
        } else
        origIp = "0.0.0.0";
        return origIp;
    }

    /**
     * Logs filter related events and failures to the current service instance,
     * or to the category log when there is none.
     * @param message message to be logged
     */
    private void log(String message) {
    ServiceInstanceContext sic = Current.getServiceInstanceContext();
    // Without a current service instance, messages go to the category log.
    if(sic == null || sic.getServiceInstance() == null)
      cat.info(message);
    else
      sic.getServiceInstance().log(message);
    }

}
