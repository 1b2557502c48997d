package com.lanmetro.qdk.qtsudp;

/** What kind of device answered the LAN search. */
public enum QtsUdpRemoteNASType {
    QTS_UDP_NAS_TYPE_NAS,
    QTS_UDP_NAS_TYPE_QGENIE,
    QTS_UDP_NAS_TYPE_TV
}
