/*
 * Runs discovery on one background daemon thread. startSearchNAS spawns search, which owns the
 * socket and broadcasts the query once per round. It hands every datagram to onAnswer until the
 * rounds run out, or until stopSearchNAS clears mRunning and closes the socket to wake a blocked
 * receive. onAnswer turns each answer into a QtsUdpRemoteNAS and keeps it in mFound under its key.
 * mFound is only touched on the search thread and is never cleared, so a later search reports only
 * devices not seen before.
 */
package com.lanmetro.qdk.qtsudp.udpsearch;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.qdk.qtsudp.QtsUdpRemoteNAS;
import com.lanmetro.qdk.qtsudp.QtsUdpRemoteNASType;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds NAS devices on the LAN: broadcasts a search datagram on UDP port {@link #PORT} (as many
 * times as asked, a second apart) and collects the answers. Each new device sends the handler
 * message 0 with the list of all found so far (an ArrayList of {@link QtsUdpRemoteNAS}).
 */
public class QtsUdpSearchController {

    public static final int PORT = 8097;
    private static final String QUERY = "QDISCOVER";
    private static final int ANSWER_WAIT_MS = 1000;

    private final int mRetry;
    private final int mUdpType;
    private final Handler mHandler;
    private final Map<String, QtsUdpRemoteNAS> mFound = new LinkedHashMap<>();
    private volatile DatagramSocket mSocket;
    private volatile boolean mRunning;
    private volatile Thread mThread;

    public QtsUdpSearchController(Context context, int retry, int udpType, Handler handler) {
        // A count of zero or less still gives one round; with 3 the search sends three queries and
        // listens for about three seconds in all.
        mRetry = Math.max(1, retry);
        mUdpType = udpType;
        mHandler = handler;
    }

    public void startSearchNAS() {
        if (mRunning) return;
        mRunning = true;
        Thread t = new Thread(this::search, "QtsUdpSearch");
        t.setDaemon(true);
        mThread = t;
        t.start();
    }

    public void stopSearchNAS() {
        // The flag is cleared before the close, so the search thread treats the SocketException
        // from the close as a requested stop and does not log it.
        mRunning = false;
        DatagramSocket s = mSocket;
        if (s != null) s.close();
    }

    public QtsUdpRemoteNASType GetRemoteNASType(QtsUdpRemoteNAS nas) {
        // Matching ignores case, and anything else, including the default "nas", maps to the NAS
        // type.
        if ("qgenie".equalsIgnoreCase(nas.type)) return QtsUdpRemoteNASType.QTS_UDP_NAS_TYPE_QGENIE;
        if ("tv".equalsIgnoreCase(nas.type)) return QtsUdpRemoteNASType.QTS_UDP_NAS_TYPE_TV;
        return QtsUdpRemoteNASType.QTS_UDP_NAS_TYPE_NAS;
    }

    private void search() {
        // With udpType 2 the datagram is the text "QDISCOVER type=2".
        byte[] query = (QUERY + " type=" + mUdpType).getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) {
            mSocket = socket;
            socket.setBroadcast(true);
            socket.setSoTimeout(ANSWER_WAIT_MS);
            InetAddress broadcast = InetAddress.getByName("255.255.255.255");
            byte[] buf = new byte[2048];
            for (int i = 0; i < mRetry && mRunning; i++) {
                socket.send(new DatagramPacket(query, query.length, broadcast, PORT));
                // Each round listens for at most ANSWER_WAIT_MS in total. The socket timeout
                // bounds each single receive, and a receive timeout ends the round early.
                long end = System.currentTimeMillis() + ANSWER_WAIT_MS;
                while (mRunning && System.currentTimeMillis() < end) {
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    try {
                        socket.receive(packet);
                    } catch (SocketTimeoutException e) {
                        break;
                    }
                    onAnswer(packet.getAddress().getHostAddress(),
                            new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                }
            }
        } catch (SocketException e) {
            if (mRunning) DebugLog.log(e);
        } catch (Exception e) {
            DebugLog.log(e);
        } finally {
            // A search started after a stop runs on a new thread, which is stored in mThread. This
            // check keeps an older thread that ends late from clearing the newer thread's socket
            // and running flag.
            if (mThread == Thread.currentThread()) {
                mSocket = null;
                mRunning = false;
            }
        }
    }

    private void onAnswer(String address, String text) {
        // A broadcast can be received by its own sender, so copies of the query are dropped.
        if (text.startsWith(QUERY)) return;
        Map<String, String> answer = new HashMap<>();
        for (String line : text.split("\n")) {
            int eq = line.indexOf('=');
            // Keys are lower-cased and both sides are trimmed, so "Name = NAS1\r" becomes name →
            // "NAS1". Lines without '=' or with an empty key are skipped.
            if (eq > 0) answer.put(line.substring(0, eq).trim().toLowerCase(), line.substring(eq + 1).trim());
        }
        if (answer.isEmpty()) return;
        QtsUdpRemoteNAS nas = new QtsUdpRemoteNAS(address, answer);
        if (mFound.containsKey(nas.key())) return;
        mFound.put(nas.key(), nas);
        // The handler gets a copy, so its list does not change as later devices arrive.
        if (mHandler != null) mHandler.sendMessage(Message.obtain(mHandler, 0, new ArrayList<>(mFound.values())));
    }
}
