/** Stand-in network for the YouTube Data API v3 and thumbnail hosts: sends https URLs of www.googleapis.com and i.ytimg.com to YouTubeApiServer on 127.0.0.1, refuses every other https host. */
package stubs.youtube;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.Locale;

/**
 * Installs a JVM-wide {@link URLStreamHandlerFactory} for "https". Each open reads the port afresh from the
 * system property {@code youtube.api.port} (set by {@link YouTubeApiServer#start()}), and the handler uses
 * only JDK classes, so one installed by an earlier class loader keeps working.
 */
public final class YouTubeUrlHandler {

    private static final String PORT_PROPERTY = "youtube.api.port";

    private static boolean installed;

    private YouTubeUrlHandler() {
    }

    /** Installs the factory once per JVM; if some factory is already set, it is left in place. */
    public static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        try {
            URL.setURLStreamHandlerFactory(new Factory());
        } catch (Error alreadySet) {
            // a factory is already set (ours from another class loader, which reads the port on each open)
        }
    }

    private static final class Factory implements URLStreamHandlerFactory {
        @Override
        public URLStreamHandler createURLStreamHandler(String protocol) {
            return "https".equalsIgnoreCase(protocol) ? new Handler() : null;
        }
    }

    private static final class Handler extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            String host = url.getHost();
            String h = host == null ? "" : host.toLowerCase(Locale.ROOT);
            if (!h.equals("www.googleapis.com") && !h.equals("i.ytimg.com")) {
                throw new IOException("no network here: " + host);
            }
            Integer port = Integer.getInteger(PORT_PROPERTY);
            if (port == null) {
                throw new IOException("no network here: " + host + " (" + PORT_PROPERTY + " is not set)");
            }
            // The result is a plain HttpURLConnection, not the HttpsURLConnection that the JDK's
            // https handler gives, so a cast to HttpsURLConnection fails.
            return new URL("http", "127.0.0.1", port, url.getFile()).openConnection(Proxy.NO_PROXY);
        }

        @Override
        protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
            // The proxy argument is ignored, unlike the JDK handler, which connects through it.
            return openConnection(url);
        }

        @Override
        protected int getDefaultPort() {
            return 443;
        }
    }
}
