/*
 * Checks what PostmanHttpLoggingInterceptor logs at the BODY, BASIC and NONE levels by posting a
 * real form to a JDK HttpServer on loopback. The server is created before each test and stopped
 * after it. Each call to post builds a fresh OkHttpClient, collects every logged message in order,
 * and keeps the decoded reply in responseBody for the assertions.
 */
package com.zenrotor.gamesdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zenrotor.gamesdk.util.PostmanHttpLoggingInterceptor.Level;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PostmanHttpLoggingInterceptorTest {
    /**
     * Started fresh for each test, so tests share no connections or state.
     */
    private HttpServer server;
    /**
     * Base address with the bound port and no trailing slash; paths are appended to it.
     */
    private String url;
    /**
     * Set by post from the last reply, so assertions read the value of the most recent call.
     */
    private String responseBody;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // /bin answers five raw bytes including 0x00 and 0xff, which the binary test
                // expects the logger to leave out. Every other path answers the five bytes of
                // hello.
                byte[] body = exchange.getRequestURI().getPath().equals("/bin")
                        ? new byte[] {0, 1, 2, 3, (byte) 0xff} : "hello".getBytes("UTF-8");
                // The length is known, so the reply carries Content-Length 5 and not chunked
                // encoding.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Sends the form k=v&n=2 through a client holding a header-adding interceptor and the logger. */
    private List<String> post(Level level, String path) throws IOException {
        final List<String> lines = new ArrayList<>();
        PostmanHttpLoggingInterceptor logging = new PostmanHttpLoggingInterceptor(
                new PostmanHttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        lines.add(message);
                    }
                }).setLevel(level);
        Interceptor addHeader = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                return chain.proceed(request.newBuilder().addHeader("X-Token", "abc").build());
            }
        };
        // OkHttp runs application interceptors in the order they were added, so the logger sees
        // the request after X-Token has been added.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(addHeader).addInterceptor(logging).build();
        // The form encodes to k=v&n=2, which is 7 bytes, the length the tests expect in the logs.
        Request request = new Request.Builder().post(new FormBody.Builder().add("k", "v").add("n", "2").build()).url(url + path).build();
        Response response = client.newCall(request).execute();
        assertEquals(200, response.code());
        // string() reads the whole body after the logger has run; the tests use this to show that
        // logging left the body for the caller.
        responseBody = response.body().string();
        return lines;
    }

    @Test
    public void bodyLevelLogsHeadersBodiesAndPostmanBlock() throws IOException {
        List<String> lines = post(Level.BODY, "/form");
        assertEquals("hello", responseBody);
        // OkHttp names the protocol in lower case, so the request line ends in http/1.1.
        assertEquals("--> POST " + url + "/form http/1.1", lines.get(0));
        assertTrue(lines.contains("Content-Type: application/x-www-form-urlencoded"));
        assertTrue(lines.contains("Content-Length: 7"));
        assertTrue(lines.contains("X-Token: abc"));
        assertTrue(lines.contains("k=v&n=2"));
        assertTrue(lines.contains("--> END POST (7-byte body)"));
        // The postman block must be the very next message after the body line. It holds the URL,
        // the header as X-Token:abc, and each form field as name:value on its own line.
        String postman = lines.get(lines.indexOf("k=v&n=2") + 1);
        assertTrue(postman, postman.startsWith("postman:") && postman.contains(url + "/form")
                && postman.contains("X-Token:abc") && postman.contains("k:v\nn:2"));
        assertTrue(lines.contains("hello"));
        assertEquals("<-- END HTTP (5-byte body)", lines.get(lines.size() - 1));
    }

    @Test
    public void basicLogsOnlyStartLinesAndNoneLogsNothing() throws IOException {
        List<String> lines = post(Level.BASIC, "/form");
        assertEquals(2, lines.size());
        // At BASIC the request size moves into the start line, and no headers or bodies are
        // logged, so exactly two messages are expected.
        assertEquals("--> POST " + url + "/form http/1.1 (7-byte body)", lines.get(0));
        // The elapsed time varies, so it is matched as digits followed by ms.
        assertTrue(lines.get(1), lines.get(1).matches("<-- 200 OK " + url + "/form \\(\\d+ms, 5-byte body\\)"));

        // This call also sets responseBody again, which shows that NONE still lets the reply
        // through.
        assertEquals(0, post(Level.NONE, "/form").size());
        assertEquals("hello", responseBody);
    }

    @Test
    public void binaryResponseBodyIsOmitted() throws IOException {
        List<String> lines = post(Level.BODY, "/bin");
        // An empty message comes before the end line when the body is left out.
        assertEquals("", lines.get(lines.size() - 2));
        assertEquals("<-- END HTTP (binary 5-byte body omitted)", lines.get(lines.size() - 1));
        // The reply is still delivered: bytes 0, 1, 2 and 3 decode to four characters and 0xff to
        // one replacement character, which gives length 5.
        assertEquals(5, responseBody.length());
    }
}
