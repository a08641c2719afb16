/*
 * Backend stand-in: a small working replacement for the app's backend, which is not part of this
 * project. Written from the app's callers (see README). Plain JDK HttpServer on the loopback address,
 * data in memory for the life of the process.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class Server {

    /** Answers one request; returns a {@link Reply}. Runs under the lock of {@link Db}. */
    public interface Handler {
        Reply handle(Req r) throws Exception;
    }

    private static final Map<String, Handler> ROUTES = new HashMap<>();
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** Folder for uploads and the export outbox. */
    public static Path dataDir = Paths.get(System.getProperty("guanli.server.data", "target/server-data"));
    /** Absolute base URL of the running server, ending in "/". */
    public static String base = "";

    private HttpServer http;

    /** Registers a path such as "index/userLogin"; matched without regard to case. */
    public static void route(String path, Handler h) {
        ROUTES.put(path.toLowerCase(Locale.ROOT), h);
    }

    static {
        Accounts.register();
        Attendance.register();
        Work.register();
    }

    /** Starts on 127.0.0.1:port (0 = any free port). */
    public static Server start(int port) throws IOException {
        Server s = new Server();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::serve);
        s.http.setExecutor(Executors.newFixedThreadPool(4));
        s.http.start();
        base = "http://127.0.0.1:" + s.http.getAddress().getPort() + "/";
        Files.createDirectories(dataDir.resolve("uploads"));
        Files.createDirectories(dataDir.resolve("outbox"));
        return s;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("guanli.server.port", 8765);
        start(port);
        System.out.println("backend stand-in listening on " + base);
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            if (path.startsWith("uploads/")) {
                Path f = dataDir.resolve(path).normalize();
                reply = f.startsWith(dataDir.resolve("uploads")) && Files.isRegularFile(f)
                        ? Reply.raw(Files.readAllBytes(f), "image/jpeg") : Reply.fail(404, "no such file");
            } else {
                Handler h = ROUTES.get(path.toLowerCase(Locale.ROOT));
                if (h == null) {
                    reply = Reply.fail(404, "没有这个接口: " + path);
                } else {
                    Req r = Req.parse(ex);
                    synchronized (Db.class) {
                        reply = h.handle(r);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.fail(500, "服务器错误: " + e);
        }
        byte[] body = reply.bytes();
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Logs what the stand-in would hand to an outside service (SMS gateway, mail). */
    public static void log(String line) {
        System.out.println("[backend] " + line);
    }

    /** One request's parameters, from the query string, a form body or a multipart body. */
    public static class Req {
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        public String p(String k) {
            return params.get(k);
        }

        /** The parameter, or "" when absent. */
        public String s(String k) {
            String v = params.get(k);
            return v == null ? "" : v;
        }

        public int i(String k, int def) {
            try {
                return Integer.parseInt(params.get(k).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        /** Stores an uploaded part and returns its absolute URL, or null when the part is absent. */
        public String saveFile(String part) throws IOException {
            byte[] data = files.get(part);
            if (data == null) {
                return null;
            }
            String name = UUID.randomUUID() + ".jpg";
            Files.write(dataDir.resolve("uploads").resolve(name), data);
            return base + "uploads/" + name;
        }

        static Req parse(HttpExchange ex) throws IOException {
            Req r = new Req();
            form(r, ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                multipart(r, body, type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"));
            } else if (body.length > 0) {
                form(r, new String(body, StandardCharsets.UTF_8));
            }
            return r;
        }

        private static void form(Req r, String s) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                r.params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        private static void multipart(Req r, byte[] body, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length + 2;
                int next = indexOf(body, delim, start);
                if (next < 0 || start >= body.length) {
                    break;
                }
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = head.replaceAll("(?s).*?name=\"([^\"]*)\".*", "$1");
                if (head.contains("filename=")) {
                    r.files.put(name, data);
                } else {
                    r.params.put(name, new String(data, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) {
                    if (a[i + j] != b[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                b.write(buf, 0, n);
            }
            return b.toByteArray();
        }
    }

    /** An answer: the JSON envelope {recode, reinfo, data}, or raw bytes (a page, a file). */
    public static class Reply {
        final String type;
        private final Object json;
        private final byte[] raw;

        private Reply(String type, Object json, byte[] raw) {
            this.type = type;
            this.json = json;
            this.raw = raw;
        }

        public static Reply of(int recode, String reinfo, Object data) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("recode", recode);
            m.put("reinfo", reinfo);
            m.put("data", data == null ? "" : data);
            return new Reply("application/json; charset=utf-8", m, null);
        }

        /** Success (400). */
        public static Reply ok(String reinfo, Object data) {
            return of(400, reinfo, data);
        }

        public static Reply fail(int recode, String reinfo) {
            return of(recode, reinfo, "");
        }

        public static Reply html(String page) {
            return new Reply("text/html; charset=utf-8", null, page.getBytes(StandardCharsets.UTF_8));
        }

        static Reply raw(byte[] data, String type) {
            return new Reply(type, null, data);
        }

        byte[] bytes() {
            return raw != null ? raw : GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        }
    }
}
