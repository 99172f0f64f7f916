package com.garnetor.transport.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * Host name comparisons that look through names to addresses: two names are equal when they
 * name the same machine.
 */
public class Resolve {

   /**
    * Tells whether the two host names denote the same machine: they are equal ignoring case, both
    * denote this machine, or they resolve to a common address. Null equals only null.
    */
   public static boolean equals(String host1, String host2) {
      if (host1 == null || host2 == null)
         return host1 == host2;
      if (host1.equalsIgnoreCase(host2))
         return true;
      if (isLocal(host1) && isLocal(host2))
         return true;
      try {
         InetAddress[] a1 = InetAddress.getAllByName(host1);
         InetAddress[] a2 = InetAddress.getAllByName(host2);
         for (int i = 0; i < a1.length; i++) {
            for (int j = 0; j < a2.length; j++) {
               if (Arrays.equals(a1[i].getAddress(), a2[j].getAddress()))
                  return true;
            }
         }
      } catch (UnknownHostException e) {
         // an unknown name matches nothing but itself
      }
      return false;
   }

   /**
    * Tells whether the host name denotes this machine: a loopback or wildcard address, or an
    * address of one of its network interfaces. An unknown name is not local.
    */
   public static boolean isLocal(String host) {
      if (host == null)
         return false;
      try {
         InetAddress[] addresses = InetAddress.getAllByName(host);
         for (int i = 0; i < addresses.length; i++) {
            InetAddress address = addresses[i];
            if (address.isLoopbackAddress() || address.isAnyLocalAddress())
               return true;
            if (NetworkInterface.getByInetAddress(address) != null)
               return true;
         }
      } catch (UnknownHostException e) {
         return false;
      } catch (SocketException e) {
         return false;
      }
      return false;
   }
}
