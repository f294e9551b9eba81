/*
 * Blocking GET and POST over HttpURLConnection, each with 15-second connect and read timeouts.
 * Both go through read, which returns the body decoded as UTF-8 only on status 200 and null for
 * any other status. get turns every exception into null. post lets connection and write errors
 * reach its caller, so callers must handle both a null result and a thrown exception.
 */
package com.garrorix.zkxlib.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class HttpHelper {

    /**
     * GET请求.
     * @return 响应内容, 失败时为null
     */
    public static String get(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(15 * 1000);
            return read(conn);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * POST请求, data作为请求体.
     * @return 响应内容, 非200时为null
     */
    public static String post(String url, byte[] data) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15 * 1000);
        conn.setReadTimeout(15 * 1000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        // Sends data.length as the Content-Length and streams the body without buffering all of it
        // first.
        conn.setFixedLengthStreamingMode(data.length);
        OutputStream os = conn.getOutputStream();
        try {
            os.write(data);
        } finally {
            // The output stream is closed even if the write fails, before the response is
            // requested.
            os.close();
        }
        return read(conn);
    }

    private static String read(HttpURLConnection conn) throws Exception {
        try {
            // Any status other than 200, including other 2xx codes such as 204, returns null
            // without reading the body.
            if (HttpURLConnection.HTTP_OK != conn.getResponseCode()) {
                return null;
            }
            InputStream is = conn.getInputStream();
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // Copies the body in chunks of up to 4096 bytes until read reports the end of the
                // stream.
                for (int n; (n = is.read(buf)) > 0;) {
                    bos.write(buf, 0, n);
                }
                return new String(bos.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                is.close();
            }
        } finally {
            // disconnect runs even when the status check or the reading throws.
            conn.disconnect();
        }
    }
}
