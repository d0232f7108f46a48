/*
 * Sends the library's HTTP requests. The URL is first passed through HostOverride.rewrite. With
 * null params the request is a plain GET; otherwise the params are sent as a URL-encoded form
 * POST. The body is returned for any status below 500, the error body for 4xx. The method returns
 * null when the connection can't be opened or no response code arrives, and throws for 5xx.
 */
package com.solvevia.mdclib.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import vn.solvevia.base.utils.helpers.HostOverride;

/**
 * The MDC library's HTTP calls: a GET without params, else a form POST of them. Returns the body,
 * or null when the server cannot be reached.
 */
public class HttpClient implements RemoteService {

    public byte[] performRequest(String endpointUrl, Map<String, Object> params, SSLSocketFactory socketFactory)
            throws ServiceUnavailableException, IOException {
        HttpURLConnection connection;
        try {
            // An IOException here means the connection could not be opened, and it gives null
            // instead of an exception.
            connection = (HttpURLConnection) new URL(HostOverride.rewrite(endpointUrl)).openConnection();
        } catch (IOException e) {
            Logger2.warn("MDCApi.HttpClient", "Cannot reach " + endpointUrl, e);
            return null;
        }
        try {
            // The custom socket factory is applied only to HTTPS connections, and only when one is
            // given.
            if (connection instanceof HttpsURLConnection && socketFactory != null) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(socketFactory);
            }
            // The connect timeout is 2 seconds and the read timeout 30 seconds, which lets slow
            // responses through but fails quickly on an unreachable host.
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(30000);
            if (params != null) {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    // Each key and value is encoded as UTF-8 form text, so {"a":"x y","b":1}
                    // becomes "a=x+y&b=1"; a null value is sent as the text "null".
                    if (form.length() > 0) form.append('&');
                    form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
                // Output and the POST method are set before getOutputStream is called, which opens
                // the request; a failure while writing the body is thrown, not turned into null.
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes("UTF-8"));
                }
            }
            int code;
            try {
                // A failure while waiting for the status is also treated as unreachable, and gives
                // null.
                code = connection.getResponseCode();
            } catch (IOException e) {
                Logger2.warn("MDCApi.HttpClient", "Cannot reach " + endpointUrl, e);
                return null;
            }
            // Any 5xx status throws before the body is read, so callers can tell a failing server
            // from one that can't be reached.
            if (code >= 500) throw new ServiceUnavailableException("Service unavailable: " + code);
            // A 4xx status reads the error stream, so callers get the server's error body rather
            // than an exception.
            try (InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while (in != null && (read = in.read(buffer)) != -1) out.write(buffer, 0, read);
                return out.toByteArray();
            }
        } finally {
            // The connection is disconnected on every path, including the null returns and thrown
            // exceptions.
            connection.disconnect();
        }
    }
}
