package com.zendavel.common.udpsearch;

import java.net.InetAddress;

/** One received answer: its bytes and the address it came from. */
public class PacketReceivedEventParam {

    private final byte[] data;
    private final InetAddress address;

    public PacketReceivedEventParam(byte[] data, InetAddress address) {
        this.data = data;
        this.address = address;
    }

    public byte[] getByteArrayData() {
        return data;
    }

    /** The sender in InetAddress's text form, "host/a.b.c.d" or "/a.b.c.d". */
    public String getLocalAddress() {
        return String.valueOf(address);
    }
}
