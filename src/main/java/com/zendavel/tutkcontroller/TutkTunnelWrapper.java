package com.zendavel.tutkcontroller;

/**
 * Shared, reference-counted access to the peer-to-peer relay tunnels (one local port per device
 * relay id and remote port). The relay service is a host this machine lacks: no tunnel opens, so
 * add() answers -1 and the login code goes on with its other addresses.
 */
public class TutkTunnelWrapper {
    public static final int CONNECTION_MODE_NONE = -1;

    private static TutkTunnelWrapper sInstance;
    private static int sRefCount;

    private TutkTunnelWrapper() {
    }

    public static synchronized TutkTunnelWrapper acquireSingletonObject() {
        if (sInstance == null) sInstance = new TutkTunnelWrapper();
        sRefCount++;
        return sInstance;
    }

    public static synchronized void releaseSingletonObject() {
        if (sRefCount > 0 && --sRefCount == 0 && sInstance != null) {
            sInstance.disconnectAll();
            sInstance = null;
        }
    }

    public static synchronized TutkTunnelWrapper getSingletonObject() {
        if (sInstance == null) sInstance = new TutkTunnelWrapper();
        return sInstance;
    }

    /** Opens a tunnel to the device's remote port; the local port, or -1 when none opens. */
    public synchronized int add(String vlinkId, int remotePort) {
        return -1;
    }

    /** Drops the device's tunnels so that the next add() connects anew (none is open here). */
    public synchronized void reconnect(String vlinkId) {
    }

    /** The app context the tunnels work in. */
    public synchronized void setContext(android.content.Context context) {
    }

    /** Closes every tunnel (none is open here). */
    public synchronized void disconnectAll() {
    }

    /** How the last tunnel connected (peer to peer or relayed); CONNECTION_MODE_NONE with no tunnel. */
    public synchronized int getTUTKConnectionMode() {
        return CONNECTION_MODE_NONE;
    }
}
