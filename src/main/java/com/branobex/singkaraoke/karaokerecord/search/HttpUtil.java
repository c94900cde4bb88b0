/*
 * Fetches a URL with HttpURLConnection and returns the response body as a single string. fetchUrl
 * opens and connects the connection, then hands the input stream to readStream, which does the
 * decoding. If an exception reaches fetchUrl, for example a malformed URL, a connect failure or an
 * error status, it is swallowed and the method returns null.
 */
package com.branobex.singkaraoke.karaokerecord.search;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    public static String fetchUrl(String url) {
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        try {
            URL urls = new URL(url);
            urlConnection = (HttpURLConnection) urls.openConnection();
            urlConnection.setDoInput(true);
            // Both the connect timeout and the read timeout are 20 seconds, and a timeout ends in
            // the null return.
            urlConnection.setConnectTimeout(20000);
            urlConnection.setReadTimeout(20000);
            urlConnection.connect();

            inputStream = urlConnection.getInputStream();
            return readStream(inputStream);
        } catch (Exception e) {
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (Exception ee) {}
        }
        return null;
    }

    public static String readStream(InputStream inputStream) {
        BufferedReader r = null;
        StringBuilder total = new StringBuilder();
        String line;
        try {
            r = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            while ((line = r.readLine()) != null) {
                // readLine strips line terminators and they are not added back, so a multi-line
                // body comes back as one joined line.
                total.append(line);
            }

        } catch (Exception e) {
            // If reading fails, the error is printed and the text appended so far is still
            // returned rather than null.
            e.printStackTrace();
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return total.toString();
    }

}
