/*
 * Stand-in for the SDK maker's plugin server, which can't be had. A small HTTP server on
 * loopback that serves one folder: its plugin.json (the form of the SDK's assets
 * huosdkv8/plugin.json: code, version, type, update_desc, plugin_name for each <code>.apk)
 * and the plugin files. POST .../v9/app/getPluginList answers the list with each file's md5
 * and download url; GET and HEAD of a file answer it with its Content-Length.
 *
 * Usage: PluginServer <port, 0 for any free one> <folder>
 */
package com.zenrotor.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;

public class PluginServer implements HttpHandler {
    public static final String LIST_PATH = "/v9/app/getPluginList";
    private final File folder;
    private final HttpServer server;

    private PluginServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static PluginServer start(int port, File folder) throws IOException {
        return new PluginServer(port, folder);
    }

    public static void main(String[] args) throws IOException {
        PluginServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("plugin list: " + server.listUrl());
    }

    public String listUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + LIST_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("POST".equals(exchange.getRequestMethod()) && path.endsWith(LIST_PATH)) {
                drain(exchange.getRequestBody());
                String host = exchange.getRequestHeaders().getFirst("Host");
                send(exchange, 200, list("http://" + host + "/").getBytes(StandardCharsets.UTF_8));
                return;
            }
            File file = new File(folder, path.substring(1));
            if (path.endsWith(".apk") && file.isFile() && file.getParentFile().equals(folder)) {
                if ("HEAD".equals(exchange.getRequestMethod())) {
                    exchange.getResponseHeaders().set("Content-Length", String.valueOf(file.length()));
                    exchange.sendResponseHeaders(200, -1);
                } else {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                }
                return;
            }
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /**
     * The answer that the SDK's SdkPluginInfoResult reads: data.list of the descriptor's
     * plugins, each with the md5 and url of the file served.
     */
    private String list(String baseUrl) throws Exception {
        String descriptor = new String(Files.readAllBytes(new File(folder, "plugin.json").toPath()), StandardCharsets.UTF_8);
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(descriptor).getAsJsonObject().entrySet()) {
            JsonObject plugin = entry.getValue().getAsJsonObject();
            plugin.addProperty("md5", md5(new File(folder, entry.getKey())));
            plugin.addProperty("url", baseUrl + entry.getKey());
            list.add(plugin);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        JsonObject result = new JsonObject();
        result.add("data", data);
        return new Gson().toJson(result);
    }

    private static String md5(File file) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static void drain(InputStream in) throws IOException {
        byte[] buffer = new byte[8192];
        while (in.read(buffer) != -1) {
            // the form is not needed to answer
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
