/*
 * Fixed set of four transport methods, each a shared constant tied to one int code and one
 * upper-case name; fromInt and fromString return those same instances and toString gives the name.
 * Because the constants are singletons, == comparison works, and ALL_METHODS holds all four.
 */
package org.garnetor.transport;

import java.util.HashSet;
import java.util.Set;

public class TransportMethod {
    private int value = -1;

    public static final int _POST = 0;
    public static final TransportMethod POST = new TransportMethod(_POST);

    public static final int _GET = 1;
    public static final TransportMethod GET = new TransportMethod(_GET);

    public static final int _PUT = 2;
    public static final TransportMethod PUT = new TransportMethod(_PUT);

    public static final int _DELETE = 3;
    public static final TransportMethod DELETE = new TransportMethod(_DELETE);

    /**
     * No equals or hashCode is overridden, so this set compares by identity; an instance made
     * through the protected constructor is not found in it even with a matching code.
     */
    public static final Set ALL_METHODS = new HashSet(7);

    static
    {
        ALL_METHODS.add(POST);
        ALL_METHODS.add(GET);
        ALL_METHODS.add(PUT);
        ALL_METHODS.add(DELETE);
    }

    protected TransportMethod(int value)
    {
        this.value = value;
    }

    public int value()
    {
        return this.value;
    }

    public static TransportMethod fromInt(int value) {
        switch(value)
        {
        case _POST:
            return POST;
        case _GET:
            return GET;
        case _PUT:
            return PUT;
        case _DELETE:
            return DELETE;
        default:
            throw new IllegalArgumentException("Invalid parameter: "+value);
        }
    }

    public static TransportMethod fromString(String value) {
        // Matching is exact and case-sensitive: "GET" gives GET, "get" throws
        // IllegalArgumentException, and a null value throws NullPointerException at this call.
        if (value.equals("POST"))
            return POST;
        else if (value.equals("GET"))
            return GET;
        else if (value.equals("PUT"))
            return PUT;
        else if (value.equals("DELETE"))
            return DELETE;
        else
            throw new IllegalArgumentException("Invalid parameter: '"+value+"'");
    }

    public String toString() {
        switch(this.value)
        {
        case _POST:
            return "POST";
        case _GET:
            return "GET";
        case _PUT:
            return "PUT";
        case _DELETE:
            return "DELETE";
        default:
            return "Invalid state";
        }
    }
}
