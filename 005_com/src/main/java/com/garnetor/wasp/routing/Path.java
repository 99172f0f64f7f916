package com.garnetor.wasp.routing;

/**
 * The content of a routing "path" header: the action, the endpoints, the message IDs, the
 * forward and reverse routes, and a fault. Fields left null are not written.
 */
public class Path {
    /** The action of the message. */
    public String action;

    /** The final receiver. */
    public String to;

    /** The original sender. */
    public String from;

    /** The ID of the message. */
    public String id;

    /** The ID of the message this one answers. */
    public String relatesTo;

    /** The route towards the receiver. */
    public Vias fwd;

    /** The route back to the sender. */
    public Vias rev;

    /** The routing fault, or null. */
    public Fault fault;

    /**
     * A route: an ordered list of intermediaries.
     */
    public static class Vias {
        /** The intermediaries, in order. */
        public Via[] via;
    }

    /**
     * One intermediary of a route.
     */
    public static class Via {
        /** The address of the intermediary. */
        public String value;

        /** The ID of the via, or null. */
        public String vid;
    }

    /**
     * A routing fault.
     */
    public static class Fault {
        /** The fault code. */
        public String code;

        /** The reason of the fault. */
        public String reason;
    }
}
