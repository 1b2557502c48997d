package com.zendavel.common.udpsearch;

/** Told of each datagram that answers a LAN search of {@link UDPControllPoint}; called on its receive thread. */
public interface PacketReceivedEvent {
    void fire(PacketReceivedEventParam eventParam);
}
