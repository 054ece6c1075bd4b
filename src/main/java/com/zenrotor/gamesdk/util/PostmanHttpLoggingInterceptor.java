package com.zenrotor.gamesdk.util;

import com.zenrotor.a.a.d.f;
import com.zenrotor.a.ab;
import com.zenrotor.a.ac;
import com.zenrotor.a.ad;
import com.zenrotor.a.ae;
import com.zenrotor.a.j;
import com.zenrotor.a.t;
import com.zenrotor.a.v;
import com.zenrotor.a.w;
import com.zenrotor.a.z;
import com.zenrotor.b.c;
import com.zenrotor.b.e;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.TimeUnit;

/**
 * 用于对http请求进行打印。输出内容包括请求头，请求体，返回的状态，返回的内容等
 */
public final class PostmanHttpLoggingInterceptor implements v {
    /**
     * This is the fallback charset when a body has no content type or its content type names no
     * charset.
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
        Logger DEFAULT = new Logger() {
            @Override
            public void log(String message) {
                com.zenrotor.a.a.f.e.b().a(4, message, (Throwable) null);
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
     * volatile so a level set from another thread takes effect on the next request.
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
    public ad intercept(a_2 chain) throws IOException {
        // The level is read once so a single request is logged consistently even if setLevel runs
        // meanwhile.
        Level level = this.level;

        ab request = chain.a();
        // At NONE the request passes straight through, with no timing and no logging.
        if (level == Level.NONE) {
            return chain.a(request);
        }

        boolean logBody = level == Level.BODY;
        // Levels are cumulative: BODY implies headers, and HEADERS implies the start lines.
        boolean logHeaders = logBody || level == Level.HEADERS;

        ac requestBody = request.d();
        boolean hasRequestBody = requestBody != null;

        j connection = chain.b();
        // Without a connection, the start line shows HTTP/1.1.
        z protocol = connection != null ? connection.d() : z.HTTP_1_1;

        String requestStartMessage = "--> " + request.b() + ' ' + request.a() + ' ' + protocol;
        // At BASIC the byte count goes on the start line. At HEADERS and BODY it appears in later
        // lines instead.
        if (!logHeaders && hasRequestBody) {
            requestStartMessage += " (" + requestBody.c() + "-byte body)";
        }
        logger.log(requestStartMessage);

        if (logHeaders) {
            if (hasRequestBody) {
                // Request body headers are only present when installed as a network interceptor. Force
                // them to be included (when available) so there values are known.

                if (requestBody.b() != null) {
                    logger.log("Content-Type: " + requestBody.b());
                }
                // -1 marks an unknown length, so no Content-Length line is written.
                if (requestBody.c() != -1) {
                    logger.log("Content-Length: " + requestBody.c());
                }
            }

            t headers = request.c();
            // Collects the logged headers for the postman block below.
            StringBuffer headerBuffer = new StringBuffer();
            for (int i = 0, count = headers.a(); i < count; i++) {
                String name = headers.a(i);
                // Skip headers from the request body as they are explicitly logged above.
                if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                    logger.log(name + ": " + headers.b(i));
                    headerBuffer.append(name + ":" + headers.b(i) + "\n");
                }
            }

            // The body is printed only at BODY level and only when a body exists. A non-identity
            // Content-Encoding suppresses it.
            if (!logBody || !hasRequestBody) {
                logger.log("--> END " + request.b());
            } else if (bodyEncoded(request.c())) {
                logger.log("--> END " + request.b() + " (encoded body omitted)");
            } else {
                c buffer = new c();
                requestBody.a(buffer);

                Charset charset = UTF8;
                w contentType = requestBody.b();
                if (contentType != null) {
                    // Unlike the response path, an UnsupportedCharsetException here is not caught
                    // and propagates out of intercept.
                    charset = contentType.a(UTF8);
                }

                logger.log("");
                if (isPlaintext(buffer)) {
                    String bodyString = buffer.a(charset);
                    logger.log(bodyString);
                    // Form body rewritten as one "key:value" per line
                    String postmanBody = bodyString.replace("=", ":").replace("&", "\n");
                    StringBuffer postman = new StringBuffer("\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0apostman start\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\n");
                    // The block holds the URL, the filtered headers and the body lines, in that
                    // order.
                    postman.append("\n" + request.a() + "\n");
                    postman.append("\n" + headerBuffer.toString() + "\n");
                    postman.append("\n" + postmanBody + "\n");
                    postman.append("\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0apostman end\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a\uff0a");
                    logger.log("postman:" + postman.toString());
                    logger.log("--> END " + request.b()
                            + " (" + requestBody.c() + "-byte body)");
                } else {
                    logger.log("--> END " + request.b() + " (binary "
                            + requestBody.c() + "-byte body omitted)");
                }
            }
        }

        // Timing starts after request logging, so tookMs excludes it.
        long startNs = System.nanoTime();
        ad response;
        try {
            response = chain.a(request);
        } catch (Exception e) {
            // The failure is logged and the same exception is rethrown.
            logger.log("<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        ae responseBody = response.h();
        long contentLength = responseBody.b();
        // Only -1 prints as unknown-length. Zero prints as "0-byte".
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";

        logger.log("<-- " + response.c() + ' ' + response.e() + ' '
                + response.a().a() + " (" + tookMs + "ms"
                + (!logHeaders ? ", " + bodySize + " body" : "") + ')');

        if (logHeaders) {
            t headers = response.g();
            for (int i = 0, count = headers.a(); i < count; i++) {
                logger.log(headers.a(i) + ": " + headers.b(i));
            }
            if (!logBody || !f.d(response)) {
                logger.log("<-- END HTTP");

            } else if (bodyEncoded(response.g())) {
                logger.log("<-- END HTTP (encoded body omitted)");
            } else {
                e source = responseBody.c();
                source.b(Long.MAX_VALUE); // Buffer the entire body.
                c buffer = source.c();

                Charset charset = UTF8;
                w contentType = responseBody.a();
                if (contentType != null) {
                    try {
                        charset = contentType.a(UTF8);
                    } catch (UnsupportedCharsetException e) {
                        logger.log("");
                        logger.log("Couldn't decode the response body; charset is likely malformed.");
                        logger.log("<-- END HTTP");
                        // Returning early still hands the response to the caller; only the body
                        // print is skipped.
                        return response;
                    }
                }

                if (!isPlaintext(buffer)) {
                    logger.log("");
                    logger.log("<-- END HTTP (binary " + buffer.b() + "-byte body omitted)");
                    return response;
                }

                // A declared length of 0 skips the body text. An unknown length (-1) still prints
                // whatever was buffered.
                if (contentLength != 0) {
                    logger.log("");
                    logger.log(buffer.D().a(charset));
                }

                logger.log("<-- END HTTP (" + buffer.b() + "-byte body)");
            }
        }

        return response;
    }

    /**
     * Returns true if the body in question probably contains human readable text. Uses a small sample
     * of code points to detect unicode control characters commonly used in binary file signatures.
     */
    static boolean isPlaintext(c buffer) {
        try {
            c prefix = new c();
            // The sample is at most 64 bytes and at most 16 code points. A 10-byte buffer samples
            // all 10, and an empty buffer counts as plain text.
            long byteCount = buffer.b() < 64 ? buffer.b() : 64;
            buffer.a(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.g()) {
                    break;
                }
                int codePoint = prefix.w();
                // Tab, newline and carriage return are allowed. Any other control character marks
                // the body as binary.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    private boolean bodyEncoded(t headers) {
        String contentEncoding = headers.a("Content-Encoding");
        // A missing header or "identity" counts as unencoded. Any other value, such as gzip,
        // suppresses body logging.
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }
}
