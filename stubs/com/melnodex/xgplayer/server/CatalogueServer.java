// Stands in for the maker's online video API: a small catalogue server on this machine.
package com.melnodex.xgplayer.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Serves, as JSON, from {@code <dataDir>/catalogue.json}:
 * {@code /categories?platform=}, {@code /albums?platform=&category=} (empty values match all),
 * {@code /episodes?platform=&cid=}, {@code /address?platform=&vid=} (segment urls, seconds and
 * byte sizes), and every other path as a file of dataDir, with Range.
 * Start: {@code java -cp <gson jar> stubs/com/melnodex/xgplayer/server/CatalogueServer.java stubs/catalogue [port]}
 */
public class CatalogueServer {

    private static final Gson GSON = new Gson();

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 18631;
        start(new File(args[0]), port);
        System.out.println("catalogue server on http://127.0.0.1:" + port + "/");
    }

    public static HttpServer start(File dataDir, int port) throws IOException {
        JsonObject catalogue;
        try (InputStreamReader reader = new InputStreamReader(
                new FileInputStream(new File(dataDir, "catalogue.json")), StandardCharsets.UTF_8)) {
            catalogue = GSON.fromJson(reader, JsonObject.class);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try {
                handle(exchange, catalogue, dataDir.getCanonicalFile());
            } catch (RuntimeException e) {
                send(exchange, 500, e.toString());
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, JsonObject catalogue, File dataDir) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        String platform = query.get("platform");
        JsonArray result = new JsonArray();
        switch (path) {
            case "/categories":
                JsonElement categories = catalogue.getAsJsonObject("categories").get(platform);
                sendJson(exchange, categories == null ? result : categories);
                return;
            case "/albums":
                for (JsonElement e : catalogue.getAsJsonArray("albums")) {
                    JsonObject album = e.getAsJsonObject().deepCopy();
                    if (matches(album, "platform", platform) && matches(album, "category", query.get("category"))) {
                        absolute(album, "thumbnail", base);
                        absolute(album, "ad_thumbnail", base);
                        result.add(album);
                    }
                }
                sendJson(exchange, result);
                return;
            case "/episodes":
                for (JsonElement e : catalogue.getAsJsonArray("episodes")) {
                    JsonObject episode = e.getAsJsonObject().deepCopy();
                    if (matches(episode, "platform", platform) && matches(episode, "cid", query.get("cid"))) {
                        episode.remove("segments");
                        absolute(episode, "thumbnail", base);
                        result.add(episode);
                    }
                }
                sendJson(exchange, result);
                return;
            case "/address":
                for (JsonElement e : catalogue.getAsJsonArray("episodes")) {
                    JsonObject episode = e.getAsJsonObject();
                    if (matches(episode, "platform", platform) && episode.get("vid").getAsString().equals(query.get("vid"))) {
                        sendJson(exchange, address(episode, dataDir, base));
                        return;
                    }
                }
                send(exchange, 404, "no episode " + query.get("vid"));
                return;
            default:
                sendFile(exchange, new File(dataDir, path).getCanonicalFile(), dataDir);
        }
    }

    /**
     * The segments with their seconds and the byte size of each file; fs is the sum.
     */
    private static JsonObject address(JsonObject episode, File dataDir, String base) {
        JsonArray segments = new JsonArray();
        long fs = 0;
        for (JsonElement e : episode.getAsJsonArray("segments")) {
            JsonObject segment = e.getAsJsonObject();
            long size = new File(dataDir, segment.get("file").getAsString()).length();
            JsonObject bean = new JsonObject();
            bean.addProperty("url", base + segment.get("file").getAsString());
            bean.addProperty("second", segment.get("second").getAsString());
            bean.addProperty("fileSize", size);
            segments.add(bean);
            fs += size;
        }
        JsonObject data = new JsonObject();
        data.addProperty("fs", fs);
        data.addProperty("td", episode.get("vid").getAsString());
        data.add("videoAddrListBeans", segments);
        return data;
    }

    private static boolean matches(JsonObject item, String key, String wanted) {
        return wanted == null || wanted.isEmpty()
                || (item.has(key) && item.get(key).getAsString().equals(wanted));
    }

    private static void absolute(JsonObject item, String key, String base) {
        if (item.has(key) && !item.get(key).getAsString().startsWith("http")) {
            item.addProperty(key, base + item.get(key).getAsString());
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    /**
     * A file under dataDir; "Range: bytes=start-[end]" answers 206 with that part, or 416 past the end.
     */
    private static void sendFile(HttpExchange exchange, File file, File dataDir) throws IOException {
        if (!file.getPath().startsWith(dataDir.getPath() + File.separator) || !file.isFile()) {
            send(exchange, 404, "not found");
            return;
        }
        long length = file.length();
        long start = 0;
        long end = length - 1;
        boolean partial = false;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && length > 0) {
            String[] parts = range.substring(6).split("-", 2);
            // Only a single range of the form start-end or start- is read; a suffix such as
            // bytes=-500 makes parseLong throw on the empty start, and a list such as
            // bytes=0-1,5-9 makes it throw on the end, so either request gets a 500 from the catch
            // around handle instead of a partial answer.
            start = Long.parseLong(parts[0].trim());
            if (parts.length > 1 && !parts[1].trim().isEmpty()) {
                end = Math.min(end, Long.parseLong(parts[1].trim()));
            }
            if (start >= length || start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
            partial = true;
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        long count = end - start + 1;
        // HttpServer treats a length of 0 as a chunked body and -1 as no body, so an empty file
        // (length 0, end -1, count 0) is answered 200 with -1, and the copy loop below writes
        // nothing.
        exchange.sendResponseHeaders(partial ? 206 : 200, count == 0 ? -1 : count);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(start);
            byte[] buffer = new byte[8192];
            while (count > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                count -= n;
            }
        }
    }

    private static void sendJson(HttpExchange exchange, JsonElement json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, GSON.toJson(json));
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
