package stub.bank;

import com.lanvelix.cbframework.common.crypto.TripleDesCipher;
import com.lanvelix.cbframework.session.DataPackage;
import com.lanvelix.cbframework.session.ResponseEnvelope;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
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
 * 127.0.0.1, on the JDK alone (plain sockets, see HttpConnection). Under /app/ (the app's server_base) it speaks the app's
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
    private ServerSocket listener;
    private int port;
    private ExecutorService executor;

    public BankServer(Path dataDir) throws Exception {
        state = new BankState(dataDir.resolve("bank.json"));
        files = new SignedFiles(dataDir);
        StartupHandlers.register(this);
        CityHandlers.register(this);
        LoginHandlers.register(this);
        QrHandlers.register(this);
        AccountHandlers.register(this);
        PayHandlers.register(this);
        EAccountHandlers.register(this);
        CardHandlers.register(this);
        SalaryHandlers.register(this);
        AppHandlers.register(this);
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

    /** Listens on 127.0.0.1; port 0 picks a free port (see getPort). */
    public synchronized void start(int port) throws IOException {
        listener = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        this.port = listener.getLocalPort();
        executor = Executors.newCachedThreadPool();
        final ServerSocket socket = listener;
        executor.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    executor.execute(() -> serve(client));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    public synchronized void stop() {
        if (listener != null) {
            try {
                listener.close();
            } catch (IOException e) {
                // already closed
            }
            executor.shutdownNow();
            listener = null;
        }
    }

    public int getPort() {
        return port;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + BASE;
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            HttpConnection ex = new HttpConnection(s);
            try {
                route(ex);
            } catch (Exception e) {
                e.printStackTrace();
                ex.replyHeaders.clear();
                ex.reply(500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private void route(HttpConnection ex) throws Exception {
        Session session = sessions.get(cookie(ex));
        String rel = ex.path.startsWith(BASE) ? ex.path.substring(BASE.length()) : null;
        if (rel == null) {
            send(ex, 404, null, new byte[0]);
        } else if ("GET".equals(ex.method) && rel.startsWith(DATA) && rel.indexOf('/', DATA.length()) > 0) {
            byte[] file = files.get(rel.substring(rel.indexOf('/', DATA.length()) + 1));
            send(ex, file != null ? 200 : 404, session, file != null ? file : new byte[0]);
        } else if ("POST".equals(ex.method) && rel.endsWith(".do")) {
            post(ex, rel, session);
        } else {
            send(ex, 404, session, new byte[0]);
        }
    }

    private void post(HttpConnection ex, String endpoint, Session session) throws Exception {
        Map<String, String> query = query(ex.rawQuery);
        String id = "cbframework.do".equals(endpoint) ? query.get("act") : query.get("serviceId");
        JSONObject pkg = new JSONObject(new String(ex.body, StandardCharsets.UTF_8)).getJSONObject("dataPackage");
        byte[] plain;
        if (pkg.optInt("zip") == 4 && "handshake".equals(id)) {
            byte[] key = files.unwrap(Base64.getDecoder().decode(pkg.getJSONObject("header").getString("key")));
            plain = TripleDesCipher.decrypt(Base64.getDecoder().decode(pkg.getString("body")), key);
            JSONObject hello = new JSONObject(new String(plain, StandardCharsets.UTF_8));
            session = new Session(token(16), token(8), token(24), hello.getString("cr"));
            sessions.put(session.cookie, session);
            ex.header("Set-Cookie", "JSESSIONID=" + session.cookie + "; Path=/");
            ex.header("Service-Number", session.serviceNumber);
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
        ex.header("Content-Type", "application/json; charset=UTF-8");
        send(ex, 200, session, envelope.toJson().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpConnection ex, int status, Session session, byte[] body) throws IOException {
        if (session != null) {
            ex.header("sessionState", session.sessionState());
        }
        ex.reply(status, body);
    }

    private static String cookie(HttpConnection ex) {
        String header = ex.headers.get("cookie");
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

    public static void main(String[] args) throws Exception {
        BankServer server = new BankServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Bank server stand-in on " + server.baseUrl());
    }
}
