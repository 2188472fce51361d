package com.sytenix.timclientlib.utils;

/**
 * Picks the publish topic (gateway) for a user: the same user always gets the same one.
 */
public class THashUtils {
    private static String[] gateWayServers = new String[0];

    public static void initGateWayServer(String[] servers) {
        gateWayServers = servers != null ? servers : new String[0];
    }

    public static String getGateWayServer(String userId) {
        if (gateWayServers.length == 0 || userId == null) {
            return "";
        }
        // The mask clears the sign bit so a negative hash still gives an index in range. For
        // example, hash -1 becomes 2147483647, which with 3 servers gives index 1. Reordering the
        // array moves users to other gateways.
        return gateWayServers[(userId.hashCode() & 0x7fffffff) % gateWayServers.length];
    }
}
