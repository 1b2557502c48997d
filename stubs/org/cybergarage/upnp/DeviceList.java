// Stand-in for CyberLink for Java UPnP (org.cybergarage.upnp.DeviceList), which no registry serves.
package org.cybergarage.upnp;

import java.util.Vector;

public class DeviceList extends Vector<Device> {
}
