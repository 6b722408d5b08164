package stub.bank;

import com.lanvelix.cbframework.common.crypto.AesCipher;
import com.lanvelix.cbframework.session.DataPackage;
import com.lanvelix.cbframework.session.ResponseEnvelope;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Stand-in for the bank server the app talks to (it cannot be had), for tests and local runs on
 * 127.0.0.1. JDK HTTP server only. Under /app/ (the app's server_base) it speaks the app's
 * protocol: POST bodies are envelopes {"pkgFlag","errCode","errMsg","dataPackage","crc"} whose
 * DataPackage is decoded and encoded with the app's own DataPackage class.
 * <ul>
 * <li>cbframework.do?act=handshake (zip 4, data key under the stand-in's RSA key) opens a session:
 * cookie JSESSIONID, headers Service-Number and sessionState;</li>
 * <li>every other *.do call (zip 1, Service-Number key) is dispatched by its serviceId, or by the
 * act of cbframework.do, to the Handler registered for it; replies carry sessionState 1, or 100
 * while a customer is logged in;</li>
 * <li>GET cbframework/data/&lt;platform&gt;/&lt;file&gt; serves the signed client data files.</li>
 * </ul>
 * Handlers compute their answers from the request and the in-memory BankState seeded from
 * data/bank.json. Start: java stub.bank.BankServer [port] (default 18080; -Dbank.data=dir).
 */
public final class BankServer {

    public static final int DEFAULT_PORT = 18080;
    static final String BASE = "/app/";
    private static final String DATA = "cbframework/data/";

    private final BankState state;
    private final SignedFiles files;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private ExecutorService executor;

    public BankServer(Path dataDir) throws Exception {
        state = new BankState(dataDir.resolve("bank.json"));
        files = new SignedFiles(dataDir);
        StartupHandlers.register(this);
    }

    public BankServer() throws Exception {
        this(Paths.get(System.getProperty("bank.data", "stubs/server/data")));
    }

    public void register(String id, Handler handler) {
        handlers.put(id, handler);
    }

    public BankState state() {
        return state;
    }

    public SignedFiles files() {
        return files;
    }

    public synchronized void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + BASE;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Session session = sessions.get(cookie(ex));
            String rel = path.startsWith(BASE) ? path.substring(BASE.length()) : null;
            if (rel == null) {
                send(ex, 404, null, new byte[0]);
            } else if ("GET".equals(ex.getRequestMethod()) && rel.startsWith(DATA) && rel.indexOf('/', DATA.length()) > 0) {
                byte[] file = files.get(rel.substring(rel.indexOf('/', DATA.length()) + 1));
                send(ex, file != null ? 200 : 404, session, file != null ? file : new byte[0]);
            } else if ("POST".equals(ex.getRequestMethod()) && rel.endsWith(".do")) {
                post(ex, rel, session);
            } else {
                send(ex, 404, session, new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, null, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void post(HttpExchange ex, String endpoint, Session session) throws Exception {
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        String id = "cbframework.do".equals(endpoint) ? query.get("act") : query.get("serviceId");
        JSONObject pkg = new JSONObject(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8))
                .getJSONObject("dataPackage");
        byte[] plain;
        if (pkg.optInt("zip") == 4 && "handshake".equals(id)) {
            byte[] key = files.unwrap(Base64.getDecoder().decode(pkg.getJSONObject("header").getString("key")));
            plain = AesCipher.decrypt(Base64.getDecoder().decode(pkg.getString("body")), key);
            JSONObject hello = new JSONObject(new String(plain, StandardCharsets.UTF_8));
            session = new Session(token(16), token(8), token(24), hello.getString("cr"));
            sessions.put(session.cookie, session);
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session.cookie + "; Path=/");
            ex.getResponseHeaders().add("Service-Number", session.serviceNumber);
        } else if (session == null) {
            send(ex, 403, null, "no session".getBytes(StandardCharsets.UTF_8));
            return;
        } else {
            DataPackage in = new DataPackage(session, null);
            in.parse(pkg);
            plain = in.getData();
        }
        String text = new String(plain, StandardCharsets.UTF_8).trim();
        Call call = new Call(endpoint, id, query, text.isEmpty() ? new JSONObject() : new JSONObject(text),
                session, state, baseUrl());
        Handler handler = id != null ? handlers.get(id) : null;
        JSONObject answer;
        synchronized (state) {
            answer = handler != null ? handler.handle(call) : Call.fail("EBNK404", "unknown service " + id);
        }
        if (call.rawReply != null) {
            send(ex, 200, session, call.rawReply);
            return;
        }
        ResponseEnvelope envelope = new ResponseEnvelope(session, null);
        DataPackage out = envelope.getDataPackage();
        out.setZip(1);
        out.initHeader();
        out.initBody();
        out.setData(answer.toString().getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        send(ex, 200, session, envelope.toJson().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, Session session, byte[] body) throws IOException {
        if (session != null) {
            ex.getResponseHeaders().add("sessionState", session.sessionState());
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    private static String cookie(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String part : header.split(";")) {
                String p = part.trim();
                if (p.startsWith("JSESSIONID=")) {
                    return p.substring("JSESSIONID=".length());
                }
            }
        }
        return "";
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private String token(int length) {
        String chars = "0123456789ABCDEF";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        BankServer server = new BankServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Bank server stand-in on " + server.baseUrl());
    }
}
