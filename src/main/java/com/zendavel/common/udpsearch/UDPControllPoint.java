package com.zendavel.common.udpsearch;

import com.lanmetro.debugtools.DebugLog;
import com.zendavel.common.udp.protocol.Protocols;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/**
 * The LAN device search: broadcasts a {@link Protocols} discover request on UDP {@link #PORT}
 * every {@link #RESEND_MS} until stopped, and hands every datagram that comes back to the event.
 */
public class UDPControllPoint {

    public static final int PORT = 8097;
    static final int RESEND_MS = 2000;
    /** Where requests go; the LAN broadcast address unless pointed elsewhere. */
    static String searchAddress = "255.255.255.255";

    private volatile DatagramSocket mSocket;
    private volatile boolean mRunning;

    /** Starts searching on a thread of its own; a search already running is left as it is. */
    public synchronized void asyncStart(final PacketReceivedEvent event) {
        if (mRunning) return;
        try {
            mSocket = new DatagramSocket();
            mSocket.setBroadcast(true);
            mSocket.setSoTimeout(RESEND_MS);
        } catch (SocketException e) {
            DebugLog.log(e);
            return;
        }
        mRunning = true;
        final DatagramSocket socket = mSocket;
        Thread t = new Thread(() -> receive(socket, event), "UDPControllPoint");
        t.setDaemon(true);
        t.start();
    }

    public synchronized void asyncStop() {
        mRunning = false;
        DatagramSocket s = mSocket;
        mSocket = null;
        if (s != null) s.close();
    }

    private void receive(DatagramSocket socket, PacketReceivedEvent event) {
        byte[] request = Protocols.createDiscoverRequest();
        byte[] buf = new byte[65535];
        try {
            InetAddress target = InetAddress.getByName(searchAddress);
            while (mRunning && !socket.isClosed()) {
                socket.send(new DatagramPacket(request, request.length, target, PORT));
                long end = System.currentTimeMillis() + RESEND_MS;
                while (mRunning && System.currentTimeMillis() < end) {
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    try {
                        socket.receive(packet);
                    } catch (SocketTimeoutException e) {
                        break;
                    }
                    byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
                    if (event != null && Protocols.getCmdHeaderCommandId(data) != Protocols.CMD_DISCOVER) {
                        event.fire(new PacketReceivedEventParam(data, packet.getAddress()));
                    }
                }
            }
        } catch (Exception e) {
            if (mRunning) DebugLog.log(e);
        } finally {
            socket.close();
        }
    }
}
