// Stand-in for the update server: it answers POST .../supdatenew/checkupdate?engv=3 as APIClient
// sends it. It decrypts the request's data field with the app's own MCrypt scheme, looks each
// package of app_details up in its catalogue (a properties file: package=version), and answers an
// encrypted app_details map; a package it doesn't list gets "Varies with device". It listens on
// 127.0.0.1 only.
package updateserver;

import com.appnext.softwareupdateapi.request.MCrypt;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class UpdateServer {
    public static final String DEFAULT_CATALOGUE = "stubs/updateserver/catalogue.properties";
    private final HttpServer server;
    private final Properties catalogue = new Properties();

    public UpdateServer(int port, String cataloguePath) throws IOException {
        try (FileReader reader = new FileReader(cataloguePath)) {
            catalogue.load(reader);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/engine/supdatenew/checkupdate", this::checkUpdate);
        server.start();
    }

    /** The base URL to give APIClient through the update.server.url setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/engine/";
    }

    public void stop() {
        server.stop(0);
    }

    private void checkUpdate(HttpExchange exchange) throws IOException {
        MCrypt mCrypt = new MCrypt();
        int status = 200;
        String body;
        try {
            JsonObject wrapper = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            String json = new String(mCrypt.decrypt(wrapper.get("data").getAsString()), StandardCharsets.UTF_8);
            Map<String, String> versions = new LinkedHashMap<>();
            for (JsonElement app : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("app_details")) {
                String pkg = app.isJsonPrimitive() ? app.getAsString() : app.getAsJsonObject().get("pkgName").getAsString();
                versions.put(pkg, catalogue.getProperty(pkg, "Varies with device"));
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("app_details", versions);
            answer.put("status", "0");
            answer.put("message", "ok");
            Map<String, String> out = new LinkedHashMap<>();
            out.put("data", MCrypt.bytesToHex(mCrypt.encrypt(new Gson().toJson(answer))));
            body = new Gson().toJson(out);
        } catch (RuntimeException badRequest) {
            status = 400;
            body = "{\"message\":\"bad request\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        UpdateServer server = new UpdateServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? args[1] : DEFAULT_CATALOGUE);
        System.out.println("update server at " + server.baseUrl());
    }
}
