package com.zendavel.common.udp.protocol;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The binary datagrams of the LAN device search. A packet is a header, the command id (2 bytes,
 * big-endian; {@link #CMD_DISCOVER} asks, {@link #CMD_DISCOVER_REPLY} answers) and the sender's
 * MAC address (6 bytes), followed by tags: tag id (2 bytes), data length (2 bytes), data. Numbers
 * in tag data are big-endian, texts UTF-8.
 */
public class Protocols {

    public static final short CMD_DISCOVER = 0;
    public static final short CMD_DISCOVER_REPLY = 1;
    /** The firmware version text. */
    public static final int TAG_FIRMWARE_VERSION = 42;
    /** One MAC address (6 bytes); a device sends one tag per network interface. */
    public static final int TAG_MAC_ADDRESS = 43;

    private static final int HEADER_LENGTH = 8;

    /** The command id, or -1 for a packet shorter than the header. */
    public static short getCmdHeaderCommandId(byte[] buf) {
        if (buf == null || buf.length < HEADER_LENGTH) return -1;
        return (short) (((buf[0] & 0xff) << 8) | (buf[1] & 0xff));
    }

    /** The sender's MAC address as "AA-BB-CC-DD-EE-FF", or "" for a packet shorter than the header. */
    public static String getCmdHeaderMacAddress(byte[] buf) {
        if (buf == null || buf.length < HEADER_LENGTH) return "";
        return formatMac(buf, 2);
    }

    /**
     * Copies the first tag with id tag into out (at most outLength bytes; the rest of out is left
     * as it is). Returns the number of bytes copied, or -1 when the packet has no such tag.
     */
    public static int getTagData(byte[] buf, int length, int tag, byte[] out, int outLength) {
        int at = findTag(buf, length, tag, HEADER_LENGTH);
        if (at < 0) return -1;
        int n = Math.min(tagLength(buf, at), Math.min(outLength, out.length));
        System.arraycopy(buf, at + 4, out, 0, n);
        return n;
    }

    /** The first tag with id tag read as an unsigned big-endian number (up to 4 bytes), 0 when absent. */
    public static int getTagDataInt(byte[] buf, int length, int tag) {
        int at = findTag(buf, length, tag, HEADER_LENGTH);
        if (at < 0) return 0;
        int value = 0;
        for (int i = 0, n = Math.min(4, tagLength(buf, at)); i < n; i++) value = (value << 8) | (buf[at + 4 + i] & 0xff);
        return value;
    }

    /** The firmware version the device reported, or "". */
    public static String getVersionNumber(byte[] buf, int length) {
        int at = findTag(buf, length, TAG_FIRMWARE_VERSION, HEADER_LENGTH);
        return at < 0 ? "" : new String(buf, at + 4, tagLength(buf, at), StandardCharsets.UTF_8).trim();
    }

    /** Every MAC address tag of the packet, 6 bytes each, in packet order. */
    public static ArrayList<byte[]> getMacAddressListInBytes(byte[] buf) {
        ArrayList<byte[]> list = new ArrayList<>();
        if (buf == null) return list;
        for (int at = findTag(buf, buf.length, TAG_MAC_ADDRESS, HEADER_LENGTH); at >= 0;
             at = findTag(buf, buf.length, TAG_MAC_ADDRESS, at + 4 + tagLength(buf, at))) {
            if (tagLength(buf, at) >= 6) {
                byte[] mac = new byte[6];
                System.arraycopy(buf, at + 4, mac, 0, 6);
                list.add(mac);
            }
        }
        return list;
    }

    /** A discover request: the header alone, with this side's MAC address left zero. */
    public static byte[] createDiscoverRequest() {
        return new byte[]{0, CMD_DISCOVER, 0, 0, 0, 0, 0, 0};
    }

    private static String formatMac(byte[] buf, int from) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            if (i > 0) sb.append('-');
            sb.append(String.format(Locale.US, "%02X", buf[from + i] & 0xff));
        }
        return sb.toString();
    }

    private static int tagLength(byte[] buf, int at) {
        return ((buf[at + 2] & 0xff) << 8) | (buf[at + 3] & 0xff);
    }

    /** The offset of the first tag with id tag at or after from, or -1; a cut-off tag ends the search. */
    private static int findTag(byte[] buf, int length, int tag, int from) {
        if (buf == null) return -1;
        length = Math.min(length, buf.length);
        int at = from;
        while (at + 4 <= length) {
            int id = ((buf[at] & 0xff) << 8) | (buf[at + 1] & 0xff);
            int n = tagLength(buf, at);
            if (at + 4 + n > length) return -1;
            if (id == tag) return at;
            at += 4 + n;
        }
        return -1;
    }
}
