/*
 * Stand-in for the app's content server (AppConfig.serverBaseUrl), which can't be had here.
 * Plain JDK HTTP server: answers every call of retrolib.APIService from DATA_DIR/catalogue.json
 * and serves the files under DATA_DIR/media/. Catalogue strings that start with "media/" go out
 * as URLs back at this server. Run: java stubs/server/ContentServer.java PORT DATA_DIR
 * catalogue.json: {"appSetting": {...}, "campaigns": [...], "moreApps": [...], "categories": {TYPE:
 * [{"id", "name", "img", "is_portrait", "items": [...]}]}}; items are sent as they stand.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContentServer {

    private final HttpServer http;
    private final ExecutorService executor;
    private final File dataDir;
    private final List<Map<String, String>> pushTokens = Collections.synchronizedList(new ArrayList<>());

    private ContentServer(HttpServer http, ExecutorService executor, File dataDir) {
        this.http = http;
        this.executor = executor;
        this.dataDir = dataDir;
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port) serving dataDir. */
    public static ContentServer start(int port, File dataDir) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "content-server");
                t.setDaemon(true);
                return t;
            });
            ContentServer server = new ContentServer(http, executor, dataDir);
            http.createContext("/", server::handle);
            http.setExecutor(executor);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The tokens addAppPushToken got, oldest first: keys push_token, device_id, sdk_version, name. */
    public List<Map<String, String>> pushTokens() {
        return pushTokens;
    }

    public static void main(String[] args) {
        if (args.length != 2) {
            System.err.println("usage: java stubs/server/ContentServer.java PORT DATA_DIR");
            System.exit(2);
        }
        ContentServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("content server on http://127.0.0.1:" + server.port() + "/ serving " + args[1]);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        int status = 200;
        byte[] body;
        try {
            Path media = new File(dataDir, "media").toPath().normalize();
            Path file = media.resolve(path.replaceFirst("^/media/", "")).normalize();
            if (path.startsWith("/media/") && file.startsWith(media) && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
                type = contentType(file.toString());
            } else if (path.endsWith("/apis/app.php") || path.endsWith("/apis/imagesapp.php")) {
                StringBuilder out = new StringBuilder();
                write(answer(path.endsWith("/app.php"), query(ex.getRequestURI().getRawQuery())), out);
                body = out.toString().getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
                body = new byte[0];
            }
        } catch (RuntimeException | IOException e) {
            status = 500;
            body = e.toString().getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
        System.out.println("[content-server] " + ex.getRequestMethod() + " " + ex.getRequestURI()
                + " -> " + status + ", " + body.length + " bytes");
    }

    /** The reply to one API call, read from the catalogue as it is now. */
    @SuppressWarnings("unchecked")
    private Object answer(boolean appScript, Map<String, String> q) throws IOException {
        Map<String, Object> catalogue = (Map<String, Object>) new Parser(new String(
                Files.readAllBytes(new File(dataDir, "catalogue.json").toPath()), StandardCharsets.UTF_8)).value();
        String action = q.getOrDefault("action", "");
        if (appScript) {
            switch (action) {
                case "getAppSetting": return catalogue.get("appSetting");
                case "getCampaignList": return Collections.singletonMap("DATA", catalogue.get("campaigns"));
                case "getMoreApp": return catalogue.get("moreApps");
                case "addAppPushToken":
                    Map<String, String> token = new LinkedHashMap<>();
                    for (String key : new String[] {"push_token", "device_id", "sdk_version", "name"}) {
                        token.put(key, q.get(key));
                    }
                    pushTokens.add(token);
                    return Collections.singletonMap("success", 1);
                default: return Collections.emptyList();
            }
        }
        Map<String, Object> types = (Map<String, Object>) catalogue.get("categories");
        Object listed = types.get(q.getOrDefault("type", ""));
        List<Map<String, Object>> categories = listed == null ? Collections.emptyList() : (List<Map<String, Object>>) listed;
        switch (action) {
            case "getAllStatusCategoryList":
                List<Object> items = new ArrayList<>();
                for (Map<String, Object> category : categories) {
                    Map<String, Object> shown = new LinkedHashMap<>(category);
                    shown.remove("items");
                    items.add(shown);
                }
                return Collections.singletonMap("items", items);
            case "getTextStatusList":
            case "getVideoStatusList":
            case "getImagesList":
                for (Map<String, Object> category : categories) {
                    if (String.valueOf(category.get("id")).equals(q.get("cat_id"))) {
                        return Collections.singletonMap("DATA", category.get("items"));
                    }
                }
                return Collections.singletonMap("DATA", Collections.emptyList());
            default: return Collections.emptyList();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                q.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static String contentType(String name) {
        switch (name.substring(name.lastIndexOf('.') + 1)) {
            case "png": return "image/png";
            case "mp4": return "video/mp4";
            case "html": return "text/html; charset=utf-8";
            default: return "application/octet-stream";
        }
    }

    /** Writes v as JSON; "media/..." strings become URLs at this server. */
    private void write(Object v, StringBuilder out) {
        if (v instanceof Map) {
            out.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                out.append(sep);
                write(String.valueOf(e.getKey()), out);
                out.append(':');
                write(e.getValue(), out);
                sep = ",";
            }
            out.append('}');
        } else if (v instanceof List) {
            out.append('[');
            String sep = "";
            for (Object o : (List<?>) v) {
                out.append(sep);
                write(o, out);
                sep = ",";
            }
            out.append(']');
        } else if (v instanceof String) {
            String s = (String) v;
            if (s.startsWith("media/")) s = "http://127.0.0.1:" + port() + "/" + s;
            out.append('"');
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') out.append('\\').append(c);
                else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
                else out.append(c);
            }
            out.append('"');
        } else {
            out.append(v);
        }
    }

    /** A small JSON reader: objects become LinkedHashMaps, arrays Lists. */
    private static final class Parser {
        private final String s;
        private int i;

        Parser(String s) {
            this.s = s;
        }

        Object value() {
            char c = next();
            if (c == '{' || c == '[') {
                Map<String, Object> map = new LinkedHashMap<>();
                List<Object> list = new ArrayList<>();
                char end = c == '{' ? '}' : ']';
                if (next() != end) {
                    i--;
                    do {
                        if (c == '[') {
                            list.add(value());
                        } else {
                            String key = string();
                            expect(':');
                            map.put(key, value());
                        }
                    } while (next() == ',');
                    i--;
                    expect(end);
                }
                return c == '{' ? map : list;
            }
            i--;
            if (c == '"') return string();
            int start = i;
            while (i < s.length() && ",:}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String word = s.substring(start, i);
            switch (word) {
                case "true": return Boolean.TRUE;
                case "false": return Boolean.FALSE;
                case "null": return null;
                default: return new BigDecimal(word);
            }
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
                if (c == '\\') {
                    c = s.charAt(i++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                        i += 4;
                    } else if ("bfnrt".indexOf(c) >= 0) {
                        c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
                    }
                }
                b.append(c);
            }
            return b.toString();
        }

        private char next() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
            return s.charAt(i++);
        }

        private void expect(char want) {
            if (next() != want) throw new IllegalArgumentException("catalogue.json: '" + want + "' expected at " + (i - 1));
        }
    }
}
