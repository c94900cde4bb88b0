/** Stand-in for the adsmobi ad library, which no reachable registry serves: reads the remote config JSON from the URL in the system property "adsmobi.config". */
package net.adsmobi.app.libs.api;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class ConfigClient {
    public ConfigClient(Context context) {
    }

    /** The config, or null when the property is unset or the URL can't be read or parsed. */
    public JSONObject getConfig() {
        String url = System.getProperty("adsmobi.config");
        if (url == null || url.trim().isEmpty()) {
            return null;
        }
        try {
            URLConnection connection = new URL(url.trim()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            return null;
        }
    }
}
