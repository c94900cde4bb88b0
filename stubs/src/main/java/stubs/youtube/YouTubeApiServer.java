/** Stand-in for the YouTube Data API v3 (search, videos) and the i.ytimg.com thumbnail host, which this machine cannot reach: serves a made-up catalog on 127.0.0.1. */
package stubs.youtube;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves, on 127.0.0.1 only:
 * <ul>
 * <li>{@code GET /youtube/v3/search?q=&order=&maxResults=&pageToken=} - catalog videos whose title holds
 * every word of q, ordered (relevance = catalog order, date, rating = likes, viewCount), one page at a time;</li>
 * <li>{@code GET /youtube/v3/videos?id=A,B} - duration and statistics for those ids, in the order asked;</li>
 * <li>{@code GET /vi/ID/default.jpg} - one placeholder PNG for every known id.</li>
 * </ul>
 * Anything else is a 404; bad parameters are a 400. Other parameters (part, fields, type, key) are ignored.
 */
public final class YouTubeApiServer {

    /** System property holding the port: read by {@link #start()}, set by it once bound. */
    public static final String PORT_PROPERTY = "youtube.api.port";

    private static final String RESOURCES = "/stubs/youtube/";
    private static final String TOKEN_PREFIX = "PT";
    private static final int DEFAULT_MAX_RESULTS = 5;
    private static final int MAX_RESULTS_LIMIT = 50;
    private static final Pattern THUMBNAIL = Pattern.compile("/vi/([A-Za-z0-9_-]{11})/default\\.jpg");

    private static HttpServer server;
    private static List<Video> catalog;
    private static Map<String, Video> byId;
    private static byte[] thumbnail;

    private record Video(String id, Instant publishedAt, String duration, long views, long likes,
            String title, Set<String> words) {
    }

    private static final class BadRequest extends Exception {
        private static final long serialVersionUID = 1L;

        BadRequest(String message) {
            super(message);
        }
    }

    private YouTubeApiServer() {
    }

    /**
     * Starts the server once per JVM and returns its port; later calls return the same port. Binds the port
     * named by {@value #PORT_PROPERTY} when set and free, else an ephemeral one, then sets the property to
     * the bound port. All its threads are daemons.
     */
    public static synchronized int start() {
        if (server != null) {
            return server.getAddress().getPort();
        }
        try {
            loadCatalog();
            thumbnail = readResource("thumbnail.png");
            HttpServer s = bind(Integer.getInteger(PORT_PROPERTY, 0));
            s.createContext("/", YouTubeApiServer::handle);
            s.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "youtube-api-stub");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread takes its daemon status from the thread that starts the server.
            Thread starter = new Thread(s::start, "youtube-api-stub-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("interrupted while starting", e);
        }
        int port = server.getAddress().getPort();
        System.setProperty(PORT_PROPERTY, Integer.toString(port));
        return port;
    }

    private static HttpServer bind(int port) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        if (port > 0 && port < 65536) {
            try {
                return HttpServer.create(new InetSocketAddress(loopback, port), 0);
            } catch (IOException e) {
                // taken by someone else: fall back to an ephemeral port
            }
        }
        return HttpServer.create(new InetSocketAddress(loopback, 0), 0);
    }

    private static void loadCatalog() throws IOException {
        String text = new String(readResource("catalog.tsv"), StandardCharsets.UTF_8);
        List<Video> list = new ArrayList<>();
        Map<String, Video> map = new HashMap<>();
        try (BufferedReader r = new BufferedReader(new StringReader(text))) {
            for (String line; (line = r.readLine()) != null; ) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                // id, publishedAt, duration, viewCount, likeCount, title
                String[] f = line.split("\t", 6);
                Video v = new Video(f[0], Instant.parse(f[1]), f[2], Long.parseLong(f[3]), Long.parseLong(f[4]),
                        f[5], new HashSet<>(words(f[5])));
                list.add(v);
                map.put(v.id(), v);
            }
        }
        catalog = List.copyOf(list);
        byId = map;
    }

    private static byte[] readResource(String name) throws IOException {
        try (InputStream in = YouTubeApiServer.class.getResourceAsStream(RESOURCES + name)) {
            if (in == null) {
                throw new IOException("missing class path resource " + RESOURCES + name);
            }
            return in.readAllBytes();
        }
    }

    /** Lower-cased words: runs of letters and digits (with their combining marks), after NFC. */
    static List<String> words(String s) {
        String text = Normalizer.normalize(s, Normalizer.Form.NFC).toLowerCase(Locale.ROOT);
        List<String> out = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            int type = Character.getType(cp);
            if (Character.isLetterOrDigit(cp) || type == Character.NON_SPACING_MARK
                    || type == Character.COMBINING_SPACING_MARK) {
                word.appendCodePoint(cp);
            } else if (word.length() > 0) {
                out.add(word.toString());
                word.setLength(0);
            }
        }
        if (word.length() > 0) {
            out.add(word.toString());
        }
        return out;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!"GET".equals(ex.getRequestMethod())) {
                sendError(ex, 405, "method not allowed");
                return;
            }
            Map<String, String> params = params(ex.getRequestURI().getRawQuery());
            Matcher m = THUMBNAIL.matcher(path);
            if ("/youtube/v3/search".equals(path)) {
                send(ex, 200, "application/json; charset=UTF-8", search(params).getBytes(StandardCharsets.UTF_8));
            } else if ("/youtube/v3/videos".equals(path)) {
                send(ex, 200, "application/json; charset=UTF-8", videos(params).getBytes(StandardCharsets.UTF_8));
            } else if (m.matches() && byId.containsKey(m.group(1))) {
                send(ex, 200, "image/png", thumbnail);
            } else {
                sendError(ex, 404, "not found: " + path);
            }
        } catch (BadRequest e) {
            sendError(ex, 400, e.getMessage());
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> params(String rawQuery) throws BadRequest {
        Map<String, String> map = new LinkedHashMap<>();
        if (rawQuery == null) {
            return map;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                map.putIfAbsent(name, value);
            } catch (IllegalArgumentException e) {
                throw new BadRequest("malformed query parameter: " + pair);
            }
        }
        return map;
    }

    private static String search(Map<String, String> params) throws BadRequest {
        List<String> query = words(params.getOrDefault("q", ""));
        List<Video> hits = new ArrayList<>();
        for (Video v : catalog) {
            if (v.words().containsAll(query)) {
                hits.add(v);
            }
        }
        String order = params.getOrDefault("order", "relevance");
        if (order.equalsIgnoreCase("date")) {
            hits.sort(Comparator.comparing(Video::publishedAt).reversed());
        } else if (order.equalsIgnoreCase("rating")) {
            hits.sort(Comparator.comparingLong(Video::likes).reversed());
        } else if (order.equalsIgnoreCase("viewCount")) {
            hits.sort(Comparator.comparingLong(Video::views).reversed());
        } else if (!order.isEmpty() && !order.equalsIgnoreCase("relevance")) {
            throw new BadRequest("unsupported order: " + order);
        }

        int max = DEFAULT_MAX_RESULTS;
        String maxParam = params.getOrDefault("maxResults", "");
        if (!maxParam.isEmpty()) {
            try {
                max = Math.min(Integer.parseInt(maxParam), MAX_RESULTS_LIMIT);
            } catch (NumberFormatException e) {
                max = -1;
            }
            if (max < 0) {
                throw new BadRequest("invalid maxResults: " + maxParam);
            }
        }
        int offset = 0;
        String token = params.getOrDefault("pageToken", "");
        if (!token.isEmpty()) {
            try {
                offset = token.startsWith(TOKEN_PREFIX) ? Integer.parseInt(token.substring(TOKEN_PREFIX.length())) : -1;
            } catch (NumberFormatException e) {
                offset = -1;
            }
            if (offset < 0 || offset > hits.size()) {
                throw new BadRequest("invalid pageToken: " + token);
            }
        }
        int end = Math.min(hits.size(), offset + max);

        StringBuilder json = new StringBuilder("{");
        if (end < hits.size() && max > 0) {
            json.append("\"nextPageToken\":").append(quote(TOKEN_PREFIX + end)).append(',');
        }
        json.append("\"pageInfo\":{\"totalResults\":").append(hits.size())
                .append(",\"resultsPerPage\":").append(max).append("},\"items\":[");
        for (int i = offset; i < end; i++) {
            Video v = hits.get(i);
            json.append(i > offset ? "," : "")
                    .append("{\"id\":{\"kind\":\"youtube#video\",\"videoId\":").append(quote(v.id()))
                    .append("},\"snippet\":{\"title\":").append(quote(v.title()))
                    .append(",\"publishedAt\":").append(quote(v.publishedAt().toString())).append("}}");
        }
        return json.append("]}").toString();
    }

    private static String videos(Map<String, String> params) {
        StringBuilder json = new StringBuilder("{\"items\":[");
        boolean first = true;
        for (String id : params.getOrDefault("id", "").split(",")) {
            Video v = byId.get(id.trim());
            if (v == null) {
                continue;
            }
            json.append(first ? "" : ",")
                    .append("{\"id\":").append(quote(v.id()))
                    .append(",\"contentDetails\":{\"duration\":").append(quote(v.duration()))
                    .append("},\"statistics\":{\"viewCount\":").append(quote(Long.toString(v.views())))
                    .append(",\"likeCount\":").append(quote(Long.toString(v.likes()))).append("}}");
            first = false;
        }
        return json.append("]}").toString();
    }

    /** A JSON string literal for s. */
    static String quote(String s) {
        StringBuilder b = new StringBuilder(s.length() + 2).append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"' -> b.append("\\\"");
                case '\\' -> b.append("\\\\");
                case '\n' -> b.append("\\n");
                case '\r' -> b.append("\\r");
                case '\t' -> b.append("\\t");
                default -> {
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        b.append(String.format("\\u%04x", (int) c));
                    } else {
                        b.append(c);
                    }
                }
            }
        }
        return b.append('"').toString();
    }

    private static void sendError(HttpExchange ex, int code, String message) throws IOException {
        String body = "{\"error\":{\"code\":" + code + ",\"message\":" + quote(message) + "}}";
        send(ex, code, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }
}
