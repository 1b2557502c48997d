package com.lanmetro.qdk.qtsudp;

import java.util.Map;

/**
 * A device that answered the LAN search. Its answer is "key=value" lines: name, model,
 * display_model, fw, mac, port, ssl_port, type (nas, qgenie or tv); the address is where it came from.
 */
public class QtsUdpRemoteNAS {

    public final String address;
    public final String name;
    public final String modelName;
    public final String displayModelName;
    public final String firmwareVersion;
    public final String mac;
    public final int port;
    public final int sslPort;
    public final String type;

    public QtsUdpRemoteNAS(String address, Map<String, String> answer) {
        this.address = address;
        this.name = get(answer, "name", address);
        this.modelName = get(answer, "model", "");
        this.displayModelName = get(answer, "display_model", modelName);
        this.firmwareVersion = get(answer, "fw", "");
        this.mac = get(answer, "mac", "");
        this.port = number(answer.get("port"), 8080);
        this.sslPort = number(answer.get("ssl_port"), 443);
        this.type = get(answer, "type", "nas");
    }

    private static String get(Map<String, String> m, String key, String def) {
        String v = m.get(key);
        return v == null || v.isEmpty() ? def : v;
    }

    private static int number(String v, int def) {
        try {
            return v == null ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** One device is one MAC address (or, without one, one address). */
    public String key() {
        return mac.isEmpty() ? address : mac.toLowerCase();
    }
}
