/*
 * Stand-in for xUtils 2's HttpUtils (the library is served by no registry): real HTTP over
 * java.net.HttpURLConnection on a background thread, callbacks on the main looper.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private long cacheExpiry = 60000;

    public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
        // Nothing is cached here, so every request goes to the server whatever the expiry.
        cacheExpiry = expiry;
        return this;
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, new RequestParams(), callBack);
    }

    /**
     * Unlike xUtils 2, whose send returns an HttpHandler through which a request can be cancelled,
     * this stub returns nothing, so a request runs to its end and onCancelled is never called.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<T> callBack) {
        callBack.onStart();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open(url, method);
                    if (method == HttpRequest.HttpMethod.POST) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", params.getContentType());
                        OutputStream out = conn.getOutputStream();
                        params.writeTo(out);
                        out.close();
                    }
                    final int code = conn.getResponseCode();
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    copy(in, body, -1, null);
                    conn.disconnect();
                    if (code >= 400) {
                        fail(callBack, new HttpException(code, body.toString("UTF-8")));
                        return;
                    }
                    @SuppressWarnings("unchecked")
                    T result = (T) body.toString("UTF-8");
                    succeed(callBack, result);
                } catch (Exception e) {
                    fail(callBack, new HttpException(e));
                }
            }
        });
    }

    /** Downloads url into the file target, creating its folder, and hands that File back. */
    public void download(final String url, final String target, final RequestCallBack<File> callBack) {
        callBack.onStart();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open(url, HttpRequest.HttpMethod.GET);
                    int code = conn.getResponseCode();
                    if (code >= 400) {
                        fail(callBack, new HttpException(code, conn.getResponseMessage()));
                        return;
                    }
                    File file = new File(target);
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    OutputStream out = new FileOutputStream(file);
                    copy(conn.getInputStream(), out, conn.getContentLength(), callBack);
                    out.close();
                    conn.disconnect();
                    succeed(callBack, file);
                } catch (Exception e) {
                    fail(callBack, new HttpException(e));
                }
            }
        });
    }

    private HttpURLConnection open(String url, HttpRequest.HttpMethod method) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method.name());
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        conn.setUseCaches(cacheExpiry > 0);
        return conn;
    }

    private static void copy(InputStream in, OutputStream out, final long total, final RequestCallBack<?> callBack)
            throws Exception {
        byte[] buffer = new byte[8192];
        long done = 0;
        int n;
        // Progress is posted after every read of up to 8192 bytes, where xUtils 2 limits onLoading
        // to its callback's rate; total is -1 when the response gives no length, as
        // HttpURLConnection's getContentLength returns then.
        while (in != null && (n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
            done += n;
            if (callBack != null) {
                final long current = done;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onLoading(total, current, false);
                    }
                });
            }
        }
        if (in != null) {
            in.close();
        }
    }

    private static <T> void succeed(final RequestCallBack<T> callBack, final T result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(new ResponseInfo<T>(result));
            }
        });
    }

    private static void fail(final RequestCallBack<?> callBack, final HttpException e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(e, e.getMessage());
            }
        });
    }
}
