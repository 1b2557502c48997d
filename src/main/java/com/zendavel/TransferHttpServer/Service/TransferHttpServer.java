/*
 * Runs a minimal HTTP/1.1 server bound to the loopback address on a port picked by the system.
 * getTransferUrl registers a source under a random token and returns a URL whose first path
 * segment is that token. acceptLoop gives each connection its own daemon thread. There serve reads
 * the request, looks the token up in mSources and either streams the file with serveFile or
 * forwards the request with relay. Every response closes its connection after one request.
 * stopHttpServer drops all tokens, so URLs handed out before a restart answer 404.
 */
package com.zendavel.TransferHttpServer.Service;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Local HTTP server on the loopback address that streams a local file or relays a remote (NAS)
 * URL to a player, with byte ranges. {@link #getTransferUrl(String)} hands out the local address
 * for a source.
 */
public class TransferHttpServer {
    private final Context mContext; // kept for the callers' construction; the server needs no resources
    /**
     * Maps token to source path or URL. It is a concurrent map because worker threads read it
     * while callers add entries.
     */
    private final Map<String, String> mSources = new ConcurrentHashMap<>();
    private volatile ServerSocket mServerSocket;
    private volatile String mServerId = "";

    public TransferHttpServer(Context context) {
        mContext = context;
    }

    /** Starts listening (once) for the given server's content; true while the server listens. */
    public synchronized boolean startHttpServer(String serverId) {
        if (serverId != null && !serverId.equals(mServerId)) {
            mServerId = serverId;
        }
        // Calls made while the server listens keep the same socket and port, so URLs already
        // handed out stay valid.
        if (isHttpServerListening()) return true;
        try {
            // Port 0 lets the system choose a free port, and binding to loopback keeps the server
            // reachable only from this device.
            final ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            mServerSocket = socket;
            Thread acceptThread = new Thread(() -> acceptLoop(socket), "TransferHttpServer");
            acceptThread.setDaemon(true);
            acceptThread.start();
            return true;
        } catch (IOException e) {
            mServerSocket = null;
            return false;
        }
    }

    public synchronized void stopHttpServer() {
        ServerSocket socket = mServerSocket;
        // The field is cleared before the close, so isHttpServerListening and getTransferUrl see
        // the stop at once. The close makes the blocked accept throw, which ends acceptLoop.
        mServerSocket = null;
        mSources.clear();
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    public boolean isHttpServerListening() {
        ServerSocket socket = mServerSocket;
        return socket != null && socket.isBound() && !socket.isClosed();
    }

    /**
     * The local URL that serves the source (a file path, file:// URL or http(s) URL), or null when
     * the server does not listen.
     */
    public String getTransferUrl(String url) {
        ServerSocket socket = mServerSocket;
        if (url == null || socket == null || socket.isClosed()) return null;
        String source = url.startsWith("file://") ? url.substring("file://".length()) : url;
        // Each call makes a new token, even for the same source, so one source can have several
        // live URLs.
        String token = UUID.randomUUID().toString().replace("-", "");
        mSources.put(token, source);
        String name = source;
        int query = name.indexOf('?');
        if (query >= 0 && !new File(source).exists()) name = name.substring(0, query);
        name = name.substring(name.lastIndexOf('/') + 1);
        try {
            // URLEncoder writes spaces as '+', which in a path means a literal plus, so they
            // become %20.
            name = URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        } catch (IOException ignored) {
        }
        return "http://127.0.0.1:" + socket.getLocalPort() + "/" + token + "/" + name;
    }

    private void acceptLoop(ServerSocket socket) {
        while (!socket.isClosed()) {
            try {
                final Socket client = socket.accept();
                Thread worker = new Thread(() -> serve(client), "TransferHttpServer-client");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            // ISO-8859-1 maps each byte to one char, so header bytes are read unchanged.
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = reader.readLine();
            if (requestLine == null) return;
            String range = null;
            String line;
            // Headers are read up to the blank line that ends them. Only Range is kept, and a
            // later Range header replaces an earlier one.
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Range")) {
                    range = line.substring(colon + 1).trim();
                }
            }
            String[] parts = requestLine.split(" ");
            OutputStream out = s.getOutputStream();
            if (parts.length < 2 || !(parts[0].equals("GET") || parts[0].equals("HEAD"))) {
                writeHead(out, "405 Method Not Allowed", null, 0, null);
                return;
            }
            boolean head = parts[0].equals("HEAD");
            // A path of "/abc/name.mp4" gives the token "abc"; a path without a second slash is
            // used whole as the token.
            String path = parts[1].startsWith("/") ? parts[1].substring(1) : parts[1];
            int slash = path.indexOf('/');
            String source = mSources.get(slash >= 0 ? path.substring(0, slash) : path);
            if (source == null) {
                writeHead(out, "404 Not Found", null, 0, null);
            } else if (source.startsWith("http://") || source.startsWith("https://")) {
                relay(out, source, range, head);
            } else {
                serveFile(out, new File(source), range, head);
            }
            out.flush();
        } catch (IOException ignored) {
            // the player closed the connection
        }
    }

    /** Parses "bytes=a-b", "bytes=a-" or "bytes=-n" against the length; null when not satisfiable. */
    static long[] parseRange(String range, long length) {
        // Requests for several ranges at once are refused as not satisfiable.
        if (range == null || !range.startsWith("bytes=") || range.contains(",")) return null;
        String spec = range.substring("bytes=".length()).trim();
        int dash = spec.indexOf('-');
        if (dash < 0) return null;
        try {
            String a = spec.substring(0, dash).trim();
            String b = spec.substring(dash + 1).trim();
            long start;
            long end;
            if (a.isEmpty()) {
                long suffix = Long.parseLong(b);
                if (suffix <= 0) return null;
                // For a length of 1000, "bytes=-200" gives 800..999, and "bytes=-5000" is clamped
                // to 0..999.
                start = Math.max(0, length - suffix);
                end = length - 1;
            } else {
                start = Long.parseLong(a);
                // For a length of 1000, "bytes=900-2000" is clamped to 900..999. "bytes=1000-"
                // passes here but fails the next check because start is not below the length.
                end = b.isEmpty() ? length - 1 : Math.min(Long.parseLong(b), length - 1);
            }
            if (start < 0 || start > end || start >= length) return null;
            return new long[]{start, end};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void serveFile(OutputStream out, File file, String range, boolean head) throws IOException {
        if (!file.isFile() || !file.canRead()) {
            writeHead(out, "404 Not Found", null, 0, null);
            return;
        }
        long length = file.length();
        String type = URLConnection.guessContentTypeFromName(file.getName());
        if (type == null) type = "application/octet-stream";
        long start = 0;
        long end = length - 1;
        String status = "200 OK";
        String contentRange = null;
        if (range != null) {
            long[] r = parseRange(range, length);
            if (r == null) {
                // An unsatisfiable Range gets 416 with an empty body and the full length in
                // Content-Range.
                writeHead(out, "416 Range Not Satisfiable", null, 0, "bytes */" + length);
                return;
            }
            start = r[0];
            end = r[1];
            status = "206 Partial Content";
            contentRange = "bytes " + start + "-" + end + "/" + length;
        }
        // For an empty file without Range, end is -1, so count is 0 and only the head is sent.
        long count = Math.max(0, end - start + 1);
        writeHead(out, status, type, count, contentRange);
        if (head) return;
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek(start);
            byte[] buffer = new byte[64 * 1024];
            while (count > 0) {
                // Never reads past the requested end. A read of -1 stops early if the file became
                // shorter after its length was taken.
                int n = raf.read(buffer, 0, (int) Math.min(buffer.length, count));
                if (n < 0) break;
                out.write(buffer, 0, n);
                count -= n;
            }
        }
    }

    private void relay(OutputStream out, String source, String range, boolean head) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(source).openConnection();
        try {
            conn.setRequestMethod(head ? "HEAD" : "GET");
            // The Range header is forwarded as it came, so the remote server decides partial
            // content, and its status and range headers are passed back.
            if (range != null) conn.setRequestProperty("Range", range);
            int code = conn.getResponseCode();
            StringBuilder sb = new StringBuilder("HTTP/1.1 ").append(code).append(' ')
                    .append(conn.getResponseMessage() == null ? "" : conn.getResponseMessage()).append("\r\n");
            // Only these four headers are copied. The body that follows is the remote body, so a
            // Content-Length from the remote server matches it.
            for (String name : new String[]{"Content-Type", "Content-Length", "Content-Range", "Accept-Ranges"}) {
                String value = conn.getHeaderField(name);
                if (value != null) sb.append(name).append(": ").append(value).append("\r\n");
            }
            sb.append("Connection: close\r\n\r\n");
            out.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
            if (head) return;
            // For error statuses HttpURLConnection gives the body only through getErrorStream,
            // which may be null.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) return;
            try (InputStream body = in) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = body.read(buffer)) >= 0) {
                    out.write(buffer, 0, n);
                }
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Every local response advertises byte ranges and closes the connection. Error responses pass
     * a length of 0, so they carry no body.
     */
    private static void writeHead(OutputStream out, String status, String type, long length, String contentRange) throws IOException {
        StringBuilder sb = new StringBuilder("HTTP/1.1 ").append(status).append("\r\n");
        if (type != null) sb.append("Content-Type: ").append(type).append("\r\n");
        sb.append("Accept-Ranges: bytes\r\n");
        if (contentRange != null) sb.append("Content-Range: ").append(contentRange).append("\r\n");
        sb.append("Content-Length: ").append(length).append("\r\n");
        sb.append("Connection: close\r\n\r\n");
        out.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
    }
}
