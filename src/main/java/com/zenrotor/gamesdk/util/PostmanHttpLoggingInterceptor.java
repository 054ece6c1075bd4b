/*
 * OkHttp interceptor that logs each request and response at a chosen level. At BODY level, for
 * readable request bodies, it also logs a block with the URL, the headers and the form fields one
 * per line, ready to paste into an HTTP client. intercept reads the level once, logs the request,
 * passes it down the chain while timing it, then logs the response. Bodies are read from copies or
 * buffers, so the request still goes out and the caller can still read the response.
 */
package com.zenrotor.gamesdk.util;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;
import okhttp3.internal.platform.Platform;
import okio.Buffer;
import okio.BufferedSource;

/**
 * 用于对http请求进行打印。输出内容包括请求头，请求体，返回的状态，返回的内容等
 */
public final class PostmanHttpLoggingInterceptor implements Interceptor {
    /**
     * Used whenever a body's content type names no charset.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public enum Level {
        /**
         * No logs.一个不打印
         */
        NONE,
        /**
         * Logs request and response lines.
         *
         * <p>Example:
         * <pre>{@code
         * --> POST /greeting http/1.1 (3-byte body)
         *
         * <-- 200 OK (22ms, 6-byte body)
         * }</pre>
         */
        BASIC,
        /**
         * Logs request and response lines and their respective headers.打印请求和响应头信息（包括一些统计信息）
         *
         * <p>Example:
         * <pre>{@code
         * --> POST /greeting http/1.1
         * Host: example.com
         * Content-Type: plain/text
         * Content-Length: 3
         * --> END POST
         *
         * <-- 200 OK (22ms)
         * Content-Type: plain/text
         * Content-Length: 6
         * <-- END HTTP
         * }</pre>
         */
        HEADERS,
        /**
         * Logs request and response lines and their respective headers and bodies (if present).打印请求和响应行以及他们各自的头信息和内容（如果存在的话）
         *
         * <p>Example:
         * <pre>{@code
         * --> POST /greeting http/1.1
         * Host: example.com
         * Content-Type: plain/text
         * Content-Length: 3
         *
         * Hi?
         * --> END POST
         *
         * <-- 200 OK (22ms)
         * Content-Type: plain/text
         * Content-Length: 6
         *
         * Hello!
         * <-- END HTTP
         * }</pre>
         */
        BODY
    }

    public interface Logger {
        /**
         * Sends each line to OkHttp's platform logger at INFO level.
         */
        Logger DEFAULT = new Logger() {
            @Override
            public void log(String message) {
                Platform.get().log(Platform.INFO, message, null);
            }
        };

        void log(String message);
    }

    private final Logger logger;

    public PostmanHttpLoggingInterceptor() {
        this(Logger.DEFAULT);
    }

    public PostmanHttpLoggingInterceptor(Logger logger) {
        this.logger = logger;
    }

    /**
     * Volatile so that a level set on one thread is seen by calls on other threads; it starts at
     * NONE, which logs nothing.
     */
    private volatile Level level = Level.NONE;

    /**
     * 设置打印的级别
     */
    public PostmanHttpLoggingInterceptor setLevel(Level level) {
        if (level == null) throw new NullPointerException("level == null. Use Level.NONE instead.");
        this.level = level;
        return this;
    }

    public Level getLevel() {
        return level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Read into a local once, so a single call logs at one level even if setLevel runs
        // meanwhile.
        Level level = this.level;

        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }

        // BODY implies headers too: logHeaders is true for both HEADERS and BODY.
        boolean logBody = level == Level.BODY;
        boolean logHeaders = logBody || level == Level.HEADERS;

        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        Connection connection = chain.connection();
        // With no connection, as in an application interceptor, HTTP/1.1 is shown.
        Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;

        String requestStartMessage = "--> " + request.method() + ' ' + request.url() + ' ' + protocol;
        if (!logHeaders && hasRequestBody) {
            // contentLength is -1 when the body size is unknown, and it is printed as is.
            requestStartMessage += " (" + requestBody.contentLength() + "-byte body)";
        }
        logger.log(requestStartMessage);

        if (logHeaders) {
            if (hasRequestBody) {
                // Request body headers are only present when installed as a network interceptor. Force
                // them to be included (when available) so there values are known.

                if (requestBody.contentType() != null) {
                    logger.log("Content-Type: " + requestBody.contentType());
                }
                if (requestBody.contentLength() != -1) {
                    logger.log("Content-Length: " + requestBody.contentLength());
                }
            }

            Headers headers = request.headers();
            // Collects the logged headers for the postman block below.
            StringBuffer headerBuffer = new StringBuffer();
            for (int i = 0, count = headers.size(); i < count; i++) {
                String name = headers.name(i);
                // Skip headers from the request body as they are explicitly logged above.
                if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                    logger.log(name + ": " + headers.value(i));
                    headerBuffer.append(name + ":" + headers.value(i) + "\n");
                }
            }

            // Without BODY level, or with no request body, only the END line follows the headers.
            if (!logBody || !hasRequestBody) {
                logger.log("--> END " + request.method());
            } else if (bodyEncoded(request.headers())) {
                logger.log("--> END " + request.method() + " (encoded body omitted)");
            } else {
                // writeTo fills a separate buffer, leaving requestBody to be written again when
                // the request is sent.
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);

                Charset charset = UTF8;
                MediaType contentType = requestBody.contentType();
                if (contentType != null) {
                    // charset(UTF8) falls back to UTF-8 when the content type has no charset
                    // parameter.
                    charset = contentType.charset(UTF8);
                }

                logger.log("");
                if (isPlaintext(buffer)) {
                    String bodyString = buffer.readString(charset);
                    logger.log(bodyString);
                    // Form body rewritten as one "key:value" per line
                    String postmanBody = bodyString.replace("=", ":").replace("&", "\n");
                    StringBuffer postman = new StringBuffer("\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0apostman start\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\n");
                    // The block holds the URL, the headers collected above and the fields. For
                    // example, a=1&b=2 shows as a:1 and b:2 on separate lines, and any
                    // percent-encoding is left as is.
                    postman.append("\n" + request.url() + "\n");
                    postman.append("\n" + headerBuffer.toString() + "\n");
                    postman.append("\n" + postmanBody + "\n");
                    postman.append("\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0apostman end\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a");
                    logger.log("postman:" + postman.toString());
                    logger.log("--> END " + request.method()
                            + " (" + requestBody.contentLength() + "-byte body)");
                } else {
                    // Binary request bodies are neither printed nor given a postman block.
                    logger.log("--> END " + request.method() + " (binary "
                            + requestBody.contentLength() + "-byte body omitted)");
                }
            }
        }

        // Timing covers only the rest of the chain, not the request logging above.
        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            logger.log("<-- HTTP FAILED: " + e);
            // The failure is logged and the same exception is rethrown.
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        ResponseBody responseBody = response.body();
        long contentLength = responseBody.contentLength();
        // For example, 6 gives "6-byte" and -1 gives "unknown-length".
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";

        logger.log("<-- " + response.code() + ' ' + response.message() + ' '
                + response.request().url() + " (" + tookMs + "ms"
                + (!logHeaders ? ", " + bodySize + " body" : "") + ')');

        if (logHeaders) {
            Headers headers = response.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                logger.log(headers.name(i) + ": " + headers.value(i));
            }
            // hasBody is false for responses that carry no body, such as HEAD replies and 204 or
            // 304 statuses, so only the END line is printed.
            if (!logBody || !HttpHeaders.hasBody(response)) {
                logger.log("<-- END HTTP");

            } else if (bodyEncoded(response.headers())) {
                logger.log("<-- END HTTP (encoded body omitted)");
            } else {
                BufferedSource source = responseBody.source();
                // Pulls the whole body into the source's buffer without consuming it, so the
                // caller later reads the same bytes.
                source.request(Long.MAX_VALUE); // Buffer the entire body.
                Buffer buffer = source.buffer();

                Charset charset = UTF8;
                MediaType contentType = responseBody.contentType();
                if (contentType != null) {
                    try {
                        charset = contentType.charset(UTF8);
                    } catch (UnsupportedCharsetException e) {
                        logger.log("");
                        logger.log("Couldn't decode the response body; charset is likely malformed.");
                        logger.log("<-- END HTTP");
                        // A bad charset only stops the logging; the response is still returned
                        // whole.
                        return response;
                    }
                }

                if (!isPlaintext(buffer)) {
                    logger.log("");
                    logger.log("<-- END HTTP (binary " + buffer.size() + "-byte body omitted)");
                    return response;
                }

                // A declared length of zero skips the blank line and the body text.
                if (contentLength != 0) {
                    logger.log("");
                    // clone leaves the buffer intact for the caller and for buffer.size() below.
                    logger.log(buffer.clone().readString(charset));
                }

                logger.log("<-- END HTTP (" + buffer.size() + "-byte body)");
            }
        }

        return response;
    }

    /**
     * Returns true if the body in question probably contains human readable text. Uses a small sample
     * of code points to detect unicode control characters commonly used in binary file signatures.
     */
    static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // Inspects at most the first 64 bytes and at most 16 code points. For example, a
            // 10-byte body copies all 10 bytes and the loop stops once they are used up. An empty
            // buffer counts as plain text.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                // Tab, newline and carriage return are control characters but also whitespace, so
                // they pass.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    private boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        // Any Content-Encoding other than identity, such as gzip, keeps the body from being shown
        // as text; a missing header means not encoded.
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }
}
