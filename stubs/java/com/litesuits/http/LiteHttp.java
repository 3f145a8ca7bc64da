// Stand-in for the LiteHttp library, written from the calls the app makes to it (not the published source).
package com.litesuits.http;

import android.os.Handler;
import android.os.Looper;

import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP client over HttpURLConnection. If the system property "app.server" (e.g.
 * "http://127.0.0.1:8765") is set, it replaces each URL's scheme, host and port; path and query are kept.
 */
public class LiteHttp {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "litehttp-worker");
        t.setDaemon(true);
        return t;
    });

    private final HttpConfig config;

    private LiteHttp(HttpConfig config) {
        this.config = config;
    }

    /**
     * The client is built on HttpURLConnection; the library's factory of this name gives an Apache
     * HttpClient-based client.
     */
    public static LiteHttp newApacheHttpClient(HttpConfig config) {
        return new LiteHttp(config);
    }

    /** Runs the request on a worker thread; the listener is called on the main looper. */
    public void executeAsync(StringRequest request) {
        POOL.execute(() -> deliver(perform(request)));
    }

    /** Runs the request on the calling thread and returns the outcome; the listener is called on the main looper. */
    public Response<String> execute(StringRequest request) {
        Response<String> response = perform(request);
        deliver(response);
        return response;
    }

    private static void deliver(Response<String> response) {
        HttpListener<String> listener = response.getRequest().getHttpListener();
        if (listener == null) return;
        runOnMainLooper(() -> {
            if (response.getException() == null) listener.onSuccess(response.getResult(), response);
            else listener.onFailure(response.getException(), response);
            listener.onEnd(response);
        });
    }

    /** The only Android-dependent step. */
    private static void runOnMainLooper(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Does the HTTP exchange; never throws, failures are returned in the Response. */
    Response<String> perform(StringRequest request) {
        boolean post = request.getMethod() == HttpMethods.Post;
        String url = rewrite(request.getUrl());
        String form = encode(request.getParamMap());
        if (!post && !form.isEmpty()) url += (url.indexOf('?') < 0 ? '?' : '&') + form;
        String what = (post ? "POST " : "GET ") + url;
        HttpURLConnection conn = null;
        int status = 0;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(config.connectTimeout);
            conn.setReadTimeout(config.socketTimeout);
            // Any nonzero limit lets HttpURLConnection follow redirects by its own rules, rather
            // than counting up to the set number as the library does.
            conn.setInstanceFollowRedirects(request.getMaxRedirectTimes() != 0);
            conn.setRequestMethod(post ? "POST" : "GET");
            for (NameValuePair h : request.getHeaders()) conn.setRequestProperty(h.getName(), h.getValue());
            if (post) {
                byte[] body = form.getBytes(StandardCharsets.UTF_8);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                return new Response<>(request, status, null, new HttpException(
                        "HTTP " + status + " " + conn.getResponseMessage() + " for " + what));
            }
            String body;
            try (InputStream in = conn.getInputStream()) {
                body = read(in, charset(conn.getContentType()));
            }
            return new Response<>(request, status, body, null);
        } catch (IOException | RuntimeException e) {
            return new Response<>(request, status, null, new HttpException(
                    "Request failed for " + what + ": " + e, e));
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private static String rewrite(String url) {
        String server = System.getProperty("app.server");
        if (server == null || server.isEmpty()) return url;
        int start = url.indexOf("://");
        String rest = url;
        if (start >= 0) {
            int end = start + 3;
            while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) end++;
            rest = url.substring(end);
        }
        if (server.endsWith("/")) server = server.substring(0, server.length() - 1);
        return server + (rest.isEmpty() || rest.charAt(0) == '/' ? "" : "/") + rest;
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            String v = e.getValue() == null ? "" : e.getValue();
            sb.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(v, StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    private static Charset charset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                    try {
                        return Charset.forName(part.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException ignored) {
                        break;
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    private static String read(InputStream in, Charset cs) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), cs);
    }
}
