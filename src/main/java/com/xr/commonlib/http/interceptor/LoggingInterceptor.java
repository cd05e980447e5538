/*
 * OkHttp interceptor that writes each request and its reply as text lines to the given Logger. The
 * level is volatile, so setLevel may be called from any thread while calls are in flight. Each
 * intercept reads the level once and keeps it for the whole exchange.
 */
package com.xr.commonlib.http.interceptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs each exchange through the given Logger: BASIC the request and status lines, HEADERS also
 * the headers, BODY also the form and text/JSON bodies (files and downloads are not logged).
 */
public class LoggingInterceptor implements Interceptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Response bodies are logged up to 64 KiB; a longer body is cut at that size.
     */
    private static final long MAX_BODY_LOG = 64 * 1024;

    public enum Level {
        NONE,
        BASIC,
        HEADERS,
        BODY
    }

    public interface Logger {
        void log(String message);
    }

    private final Logger logger;
    /**
     * Nothing is logged until setLevel raises the level.
     */
    private volatile Level level = Level.NONE;

    public LoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Copied locally so that a concurrent setLevel cannot change the level halfway through one
        // exchange.
        Level level = this.level;
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        // This relies on the enum order NONE < BASIC < HEADERS < BODY, so BODY logs headers too.
        boolean logHeaders = level.compareTo(Level.HEADERS) >= 0;
        boolean logBody = level == Level.BODY;

        logger.log("--> " + request.method() + " " + request.url());
        if (logHeaders && request.headers().size() > 0) {
            logger.log(request.headers().toString());
        }
        RequestBody requestBody = request.body();
        // The request body is written into a buffer and decoded as UTF-8 with no size cap;
        // multipart bodies are skipped.
        if (logBody && requestBody != null && !(requestBody instanceof MultipartBody)) {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            logger.log(buffer.readString(UTF8));
        }

        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            logger.log("<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        logger.log("<-- " + response.code() + " " + response.message() + " "
                + response.request().url() + " (" + tookMs + "ms)");
        if (logHeaders) {
            logger.log(response.headers().toString());
        }
        ResponseBody responseBody = response.body();
        if (logBody && responseBody != null && isText(responseBody.contentType())) {
            // peekBody copies at most MAX_BODY_LOG bytes without consuming the body, so the caller
            // can still read the full response.
            logger.log(response.peekBody(MAX_BODY_LOG).string());
        }
        return response;
    }

    private static boolean isText(MediaType type) {
        return type != null && ("text".equals(type.type()) || type.subtype().contains("json"));
    }
}
