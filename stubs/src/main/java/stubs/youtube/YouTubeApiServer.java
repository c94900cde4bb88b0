/** Stand-in for the YouTube Data API v3 (search, videos) and the i.ytimg.com thumbnail host, which this machine cannot reach: serves a made-up catalog on 127.0.0.1. */
package stubs.youtube;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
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
 * Anything else is a 404, unreadable parameters a 400; part, fields, type and key are ignored.
 */
public final class YouTubeApiServer {

    /** System property holding the port: read by {@link #start()}, set by it once bound. */
    public static final String PORT_PROPERTY = "youtube.api.port";

    private static final String RESOURCES = "/stubs/youtube/";
    private static final String TOKEN_PREFIX = "PT";
    private static final Pattern THUMBNAIL = Pattern.compile("/vi/([A-Za-z0-9_-]{11})/default\\.jpg");

    private static HttpServer server;
    private static final List<Video> catalog = new ArrayList<>();
    private static final Map<String, Video> byId = new HashMap<>();
    private static byte[] thumbnail;

    private record Video(String id, Instant publishedAt, String duration, long views, long likes,
            String title, List<String> words) {
    }

    private YouTubeApiServer() {
    }

    /**
     * Starts the server once per JVM and returns its port; later calls return the same port. Binds the port
     * named by {@value #PORT_PROPERTY} when set, else an ephemeral one, then sets the property to the bound
     * port. All its threads are daemons.
     */
    public static synchronized int start() {
        if (server == null) {
            try {
                // id, publishedAt, duration, viewCount, likeCount, title
                for (String line : new String(readResource("catalog.tsv"), StandardCharsets.UTF_8).split("\n")) {
                    if (!line.isBlank() && !line.startsWith("#")) {
                        String[] f = line.split("\t", 6);
                        Video v = new Video(f[0], Instant.parse(f[1]), f[2], Long.parseLong(f[3]),
                                Long.parseLong(f[4]), f[5], words(f[5]));
                        catalog.add(v);
                        byId.put(v.id(), v);
                    }
                }
                thumbnail = readResource("thumbnail.png");
                HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"),
                        Integer.getInteger(PORT_PROPERTY, 0)), 0);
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
                throw new IllegalStateException(e);
            }
            System.setProperty(PORT_PROPERTY, Integer.toString(server.getAddress().getPort()));
        }
        return server.getAddress().getPort();
    }

    private static byte[] readResource(String name) throws IOException {
        try (InputStream in = YouTubeApiServer.class.getResourceAsStream(RESOURCES + name)) {
            return in.readAllBytes();
        }
    }

    /** Lower-cased words: runs of letters, digits and their combining marks, after NFC. */
    private static List<String> words(String s) {
        String text = Normalizer.normalize(s, Normalizer.Form.NFC).toLowerCase(Locale.ROOT);
        List<String> words = new ArrayList<>(Arrays.asList(text.split("[^\\p{L}\\p{N}\\p{M}]+")));
        words.remove("");
        return words;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new HashMap<>();
            String query = ex.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] nameValue = pair.split("=", 2);
                params.putIfAbsent(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
            Matcher m = THUMBNAIL.matcher(path);
            if ("/youtube/v3/search".equals(path)) {
                send(ex, 200, "application/json; charset=UTF-8", search(params));
            } else if ("/youtube/v3/videos".equals(path)) {
                send(ex, 200, "application/json; charset=UTF-8", videos(params));
            } else if (m.matches() && byId.containsKey(m.group(1))) {
                // The body is a PNG sent as image/png under a .jpg path, whereas the real
                // thumbnail host sends JPEG.
                send(ex, 200, "image/png", thumbnail);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IllegalArgumentException e) {
            // Errors come back as plain text holding the exception message, not as the real API's
            // JSON error object.
            send(ex, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static byte[] search(Map<String, String> params) {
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
            // Here rating means like count, while the real API ranks by its own rating.
            hits.sort(Comparator.comparingLong(Video::likes).reversed());
        } else if (order.equalsIgnoreCase("viewCount")) {
            hits.sort(Comparator.comparingLong(Video::views).reversed());
        }
        // Values above 50 are cut to 50 here rather than refused, while the real API accepts only
        // 0 to 50.
        int max = Math.min(Integer.parseInt(params.getOrDefault("maxResults", "5")), 50);
        String token = params.getOrDefault("pageToken", "");
        // Tokens are PT plus a plain offset, so PT5 is the second page of five, unlike the real
        // API's opaque tokens.
        int offset = token.isEmpty() ? 0 : Integer.parseInt(token.substring(TOKEN_PREFIX.length()));
        int end = Math.min(hits.size(), offset + max);

        StringBuilder json = new StringBuilder("{");
        if (end < hits.size()) {
            json.append("\"nextPageToken\":").append(quote(TOKEN_PREFIX + end)).append(',');
        }
        // totalResults is the exact hit count here, where the real API gives an estimate.
        json.append("\"pageInfo\":{\"totalResults\":").append(hits.size())
                .append(",\"resultsPerPage\":").append(max).append("},\"items\":[");
        for (int i = offset; i < end; i++) {
            Video v = hits.get(i);
            // Items carry only the id and a snippet with title and publishedAt, while real results
            // also hold kind, etag, channel, description and thumbnails.
            json.append(i > offset ? "," : "")
                    .append("{\"id\":{\"kind\":\"youtube#video\",\"videoId\":").append(quote(v.id()))
                    .append("},\"snippet\":{\"title\":").append(quote(v.title()))
                    .append(",\"publishedAt\":").append(quote(v.publishedAt().toString())).append("}}");
        }
        return json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] videos(Map<String, String> params) {
        StringBuilder json = new StringBuilder("{\"items\":[");
        for (String id : params.getOrDefault("id", "").split(",")) {
            Video v = byId.get(id.trim());
            if (v != null) {
                json.append(json.length() > 10 ? "," : "")
                        .append("{\"id\":").append(quote(v.id()))
                        .append(",\"contentDetails\":{\"duration\":").append(quote(v.duration()))
                        .append("},\"statistics\":{\"viewCount\":").append(quote(Long.toString(v.views())))
                        .append(",\"likeCount\":").append(quote(Long.toString(v.likes()))).append("}}");
            }
        }
        return json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** A JSON string literal for s (the catalog's titles hold no control characters). */
    private static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static void send(HttpExchange ex, int code, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }
}
