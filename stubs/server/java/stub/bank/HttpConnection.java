package stub.bank;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the bank server stand-in (stubs/server): one HTTP/1.1 request and its reply on a
 * socket, closed after the reply. Plain sockets rather than com.sun.net.httpserver, because that
 * server rewrites header names ("Service-Number" becomes "Service-number") and the app matches
 * the Service-Number header by its exact name.
 */
final class HttpConnection {

    final String method;
    final String path;
    final String rawQuery;
    /** Request headers by lower-cased name. */
    final Map<String, String> headers = new HashMap<>();
    final byte[] body;
    /** Reply headers as name/value pairs, names kept as written. */
    final List<String[]> replyHeaders = new ArrayList<>();
    private final Socket socket;

    HttpConnection(Socket socket) throws IOException {
        this.socket = socket;
        InputStream in = socket.getInputStream();
        String[] requestLine = readLine(in).split(" ");
        method = requestLine[0];
        String target = requestLine.length > 1 ? requestLine[1] : "/";
        int q = target.indexOf('?');
        path = q < 0 ? target : target.substring(0, q);
        rawQuery = q < 0 ? null : target.substring(q + 1);
        for (String line; !(line = readLine(in)).isEmpty();) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
            OutputStream out = socket.getOutputStream();
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
        }
        int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
        body = new byte[length];
        for (int read = 0; read < length;) {
            int n = in.read(body, read, length - read);
            if (n < 0) {
                throw new IOException("body cut short");
            }
            read += n;
        }
    }

    void header(String name, String value) {
        replyHeaders.add(new String[] {name, value});
    }

    void reply(int status, byte[] content) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append(status == 200 ? " OK" : " Error").append("\r\n");
        for (String[] h : replyHeaders) {
            head.append(h[0]).append(": ").append(h[1]).append("\r\n");
        }
        head.append("Content-Length: ").append(content.length).append("\r\nConnection: close\r\n\r\n");
        OutputStream out = socket.getOutputStream();
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        out.write(content);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n';) {
            if (c < 0) {
                throw new IOException("connection closed");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }
}
