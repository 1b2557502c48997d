/*
 * Starts TransferHttpServer, asks it for an HTTP URL for a local temp file, and checks how it
 * answers range requests. The file holds 1000 bytes where byte i is (byte) i, so any slice can be
 * compared with the source array. The test covers a closed range, a suffix range, a start at the
 * file's end and a path with an unknown token; tearDown stops the server after the test.
 */
package com.zendavel.TransferHttpServer.Service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

public class TransferHttpServerTest {
    private final TransferHttpServer server = new TransferHttpServer(null);

    @After
    public void tearDown() {
        server.stopHttpServer();
    }

    @Test
    public void servesTheRequestedRangeOfALocalFile() throws Exception {
        byte[] content = new byte[1000];
        for (int i = 0; i < content.length; i++) content[i] = (byte) i;
        File file = File.createTempFile("clip", ".mp4");
        file.deleteOnExit();
        Files.write(file.toPath(), content);

        assertTrue(server.startHttpServer("nas1"));
        String url = server.getTransferUrl("file://" + file.getAbsolutePath());
        assertNotNull(url);
        assertTrue(url.startsWith("http://127.0.0.1:"));

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestProperty("Range", "bytes=100-199");
        // Range 100-199 is inclusive, 100 bytes, which copyOfRange with its exclusive end 200
        // matches.
        assertEquals(206, conn.getResponseCode());
        assertEquals("bytes 100-199/1000", conn.getHeaderField("Content-Range"));
        try (InputStream in = conn.getInputStream()) {
            assertArrayEquals(Arrays.copyOfRange(content, 100, 200), in.readAllBytes());
        }

        HttpURLConnection tail = (HttpURLConnection) new URL(url).openConnection();
        tail.setRequestProperty("Range", "bytes=-10");
        // bytes=-10 asks for the last ten bytes: 1000 - 10 = 990 through 999.
        assertEquals("bytes 990-999/1000", tail.getHeaderField("Content-Range"));

        HttpURLConnection beyond = (HttpURLConnection) new URL(url).openConnection();
        beyond.setRequestProperty("Range", "bytes=1000-");
        // A start of 1000 equals the length, so no byte can be sent and 416 is expected.
        assertEquals(416, beyond.getResponseCode());

        // Same host and port with a path whose token the server never issued.
        HttpURLConnection unknown = (HttpURLConnection) new URL(url.substring(0, url.lastIndexOf(':') + 1)
                + new URL(url).getPort() + "/nosuchtoken/x").openConnection();
        assertEquals(404, unknown.getResponseCode());
    }
}
