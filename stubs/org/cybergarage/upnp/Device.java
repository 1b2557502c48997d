// Stand-in for CyberLink for Java UPnP (org.cybergarage.upnp.Device), which no registry serves:
// a found device's description fields.
package org.cybergarage.upnp;

public class Device {
    private final String friendlyName;
    private final String manufacture;
    private final String location;

    public Device(String friendlyName, String manufacture, String location) {
        this.friendlyName = friendlyName;
        this.manufacture = manufacture;
        this.location = location;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getManufacture() {
        return manufacture;
    }

    public String getLocation() {
        return location;
    }
}
