// Stand-in for the business HTTP server that the Retrofit APIs of IMNetManager.createApi call
// (ChatConvTopBarApi, VRApi, ChatFunctionInfoApi, DelegationApi). It listens on loopback only and
// answers GET <path>?conv_id=<id> for user/status/fetch, vr/lookup, conv/menu/get,
// delegation/status/fetch and delegation/type/fetch with {"errno":0,"error":"","data":<data>},
// where data is what its state holds for that path under the conv_id, else under "*"; without
// data it answers {"errno":1,"error":"no data ..."}. The state is seeded from the "business" part
// of the IM server data file (see com.cydetec.sdk.IM): {"business": {path: {conv_id or "*": data}}}.
//
// Use: BusinessServer server = BusinessServer.start(0, dataFile); // port 0: any free port
//      IMNetManager.setBaseUrl(server.getBaseUrl()); ... server.stop();
package com.cydetec.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BusinessServer {

    public static final List<String> PATHS = Arrays.asList("user/status/fetch", "vr/lookup", "conv/menu/get",
            "delegation/status/fetch", "delegation/type/fetch");

    private final Map<String, Map<String, JsonElement>> mState = new ConcurrentHashMap<>();
    private final HttpServer mServer;

    private BusinessServer(int port) throws IOException {
        for (String path : PATHS) {
            mState.put(path, new ConcurrentHashMap<String, JsonElement>());
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    /**
     * Starts the server on port (0: any free port), its state seeded from dataFile (null: empty).
     */
    public static BusinessServer start(int port, String dataFile) throws IOException {
        BusinessServer server = new BusinessServer(port);
        if (dataFile != null) {
            Reader reader = new InputStreamReader(new FileInputStream(dataFile), "UTF-8");
            try {
                JsonElement business = new JsonParser().parse(reader).getAsJsonObject().get("business");
                if (business != null) {
                    Map<String, Map<String, JsonElement>> seed = new Gson().fromJson(business,
                            new TypeToken<Map<String, Map<String, JsonElement>>>() {
                            }.getType());
                    for (Map.Entry<String, Map<String, JsonElement>> entry : seed.entrySet()) {
                        for (Map.Entry<String, JsonElement> data : entry.getValue().entrySet()) {
                            server.setData(entry.getKey(), data.getKey(), data.getValue().toString());
                        }
                    }
                }
            } finally {
                reader.close();
            }
        }
        server.mServer.start();
        return server;
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /**
     * The base URL for IMNetManager.setBaseUrl.
     */
    public String getBaseUrl() {
        return "http://" + mServer.getAddress().getAddress().getHostAddress() + ":" + getPort() + "/";
    }

    /**
     * Sets what path answers for conversation convId ("*": any conversation without its own
     * data); a null dataJson removes it.
     */
    public void setData(String path, String convId, String dataJson) {
        Map<String, JsonElement> byConv = mState.get(path);
        if (byConv == null) {
            throw new IllegalArgumentException("unknown path " + path);
        }
        if (dataJson == null) {
            byConv.remove(convId);
        } else {
            byConv.put(convId, new JsonParser().parse(dataJson));
        }
    }

    public void stop() {
        mServer.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, JsonElement> byConv = mState.get(path);
        int status = 200;
        JsonObject body = new JsonObject();
        if (byConv == null || !"GET".equals(exchange.getRequestMethod())) {
            status = 404;
            body.addProperty("errno", 404);
            body.addProperty("error", "no such API: " + exchange.getRequestMethod() + " " + path);
        } else {
            String convId = queryParameter(exchange.getRequestURI().getRawQuery(), "conv_id");
            JsonElement data = convId != null && byConv.containsKey(convId) ? byConv.get(convId) : byConv.get("*");
            if (data == null) {
                body.addProperty("errno", 1);
                body.addProperty("error", "no data for conv_id " + convId);
            } else {
                body.addProperty("errno", 0);
                body.addProperty("error", "");
                body.add("data", data);
            }
        }
        byte[] bytes = body.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    private static String queryParameter(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }
}
