// Stand-in for CyberLink for Java UPnP (org.cybergarage.upnp.UPnP), which no registry serves.
// Holds the enable flags the callers set.
package org.cybergarage.upnp;

public final class UPnP {
    public static final int USE_ONLY_IPV4_ADDR = 9;

    @SuppressWarnings("unused")
    private static int flags;

    private UPnP() {
    }

    public static synchronized void setEnable(int value) {
        flags |= 1 << value;
    }
}
