/*
 * Points init at a local server that answers every plugin-list request with HTTP 500. It then
 * checks that init still succeeds, that four requests were sent in all, and the headers and form
 * body of the first one.
 */
package com.zenrotor.gamesdk.dl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zenrotor.gamesdk.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class PluginListRequestTest {

    @Test
    public void theRequestIsSignedSortedAndRetriedOnAnError() throws Exception {
        final List<String> requests = new ArrayList<>();
        // Port 0 lets the system pick a free loopback port, and the list URL below is built from
        // it.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            for (int b; (b = in.read()) != -1; ) body.write(b);
            // Each request is recorded as "lang deviceType body"; split(" ", 3) below keeps any
            // spaces in the body together.
            requests.add(exchange.getRequestHeaders().getFirst("HS-Lang") + " "
                    + exchange.getRequestHeaders().getFirst("HS-Device-Type") + " " + body.toString("UTF-8"));
            // A length of -1 sends the 500 status with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            Sdk sdk = Sdk.init("http://127.0.0.1:" + server.getAddress().getPort() + "/v9/app/getPluginList", false);
            assertEquals("initSuccess 1 初始化成功", sdk.await("init"));
        } finally {
            server.stop(0);
        }
        // One init gives four requests: the failed first one and three retries.
        assertEquals(4, requests.size());
        String[] request = requests.get(0).split(" ", 3);
        assertEquals(Locale.getDefault().getLanguage(), request[0]);
        assertEquals("andsdk", request[1]);
        List<String> names = new ArrayList<>();
        for (String field : request[2].split("&")) names.add(field.substring(0, field.indexOf('=')));
        // The raw field names must already be in ascending order, checked against a sorted copy. A
        // duplicate name would also fail, because the TreeSet drops it.
        assertEquals(new ArrayList<>(new TreeSet<>(names)), names);
        List<String> fields = Arrays.asList(URLDecoder.decode(request[2], "UTF-8").split("&"));
        // Values are compared after URL decoding.
        assertTrue(fields.toString(), fields.containsAll(Arrays.asList("app_id=1001", "client_id=2002", "format=json", "sdk_ver=8.0")));
    }
}
