/*
 * Builds a LAN-search reply byte by byte and reads it back through Protocols. The reply is an
 * 8-byte header (a two-byte command id, then a six-byte MAC) followed by tag records. One test
 * reads the header, tags by id, the version and repeated MAC tags. The other shows how absent
 * tags, and buffers cut short by the length argument, are reported.
 */
package com.zendavel.common.udp.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;

/** Reading the LAN search's answers, as the search screen does. */
public class ProtocolsTest {

    /**
     * Six bytes; the header reader formats them as upper-case hex pairs joined by dashes, giving
     * "00-08-9B-AA-01-FE".
     */
    private static final byte[] MAC = {0x00, 0x08, (byte) 0x9b, (byte) 0xaa, 0x01, (byte) 0xfe};

    /**
     * Writes one tag as a two-byte big-endian id, a two-byte big-endian length, then the data.
     * ByteArrayOutputStream.write(int) keeps only the low 8 bits, so id 261 becomes 0x01 0x05.
     */
    private static void tag(ByteArrayOutputStream out, int id, byte[] data) {
        out.write(id >> 8);
        out.write(id);
        out.write(data.length >> 8);
        out.write(data.length);
        out.write(data, 0, data.length);
    }

    /**
     * The bytes 0 and 1 give command id 1. The name tag takes 4 + 5 = 9 bytes and the port tag 4 +
     * 2 = 6 bytes.
     */
    private static byte[] reply() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        out.write(1);
        out.write(MAC, 0, 6);
        tag(out, 1, "MyNAS".getBytes(StandardCharsets.UTF_8));
        // 0x1f90 read big-endian is 8080.
        tag(out, 261, new byte[]{0x1f, (byte) 0x90});
        tag(out, Protocols.TAG_FIRMWARE_VERSION, "5.1.0".getBytes(StandardCharsets.UTF_8));
        tag(out, Protocols.TAG_MAC_ADDRESS, MAC);
        // A second MAC tag with the same id, so the list reader must collect every match and not
        // stop at the first.
        tag(out, Protocols.TAG_MAC_ADDRESS, new byte[]{1, 2, 3, 4, 5, 6});
        return out.toByteArray();
    }

    @Test
    public void readsHeaderAndTags() {
        byte[] buf = reply();
        assertEquals(1, Protocols.getCmdHeaderCommandId(buf));
        assertEquals("00-08-9B-AA-01-FE", Protocols.getCmdHeaderMacAddress(buf));

        byte[] name = new byte[16];
        // The returned 5 is the data length. The rest of the 16-byte buffer stays zero, and trim()
        // strips those zero chars.
        assertEquals(5, Protocols.getTagData(buf, buf.length, 1, name, name.length));
        assertEquals("MyNAS", new String(name, StandardCharsets.UTF_8).trim());
        assertEquals(8080, Protocols.getTagDataInt(buf, buf.length, 261));
        assertEquals("5.1.0", Protocols.getVersionNumber(buf, buf.length));

        // Both MAC tags come back in the order they were written.
        ArrayList<byte[]> macs = Protocols.getMacAddressListInBytes(buf);
        assertEquals(2, macs.size());
        assertArrayEquals(MAC, macs.get(0));
    }

    @Test
    public void missingOrCutOffTagsReadAsAbsent() {
        byte[] buf = reply();
        byte[] out = new byte[4];
        // Tag 552 is not in the reply, so getTagData returns -1.
        assertEquals(-1, Protocols.getTagData(buf, buf.length, 552, out, out.length));
        // An absent tag reads as 0 through getTagDataInt, so a port of 0 and a missing tag look
        // the same.
        assertEquals(0, Protocols.getTagDataInt(buf, buf.length, 53));
        // the length given ends inside the port tag: it and everything after it are not read
        assertEquals(0, Protocols.getTagDataInt(buf, 8 + 9 + 5, 261));
        // The firmware tag lies after the cut, so the version reads as an empty string.
        assertEquals("", Protocols.getVersionNumber(buf, 8 + 9 + 5));
        // A 3-byte buffer is shorter than the 8-byte header: the command id reads as -1 and the
        // MAC as an empty string.
        assertEquals(-1, Protocols.getCmdHeaderCommandId(new byte[3]));
        assertEquals("", Protocols.getCmdHeaderMacAddress(new byte[3]));
    }
}
