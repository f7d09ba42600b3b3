// Stand-in for the app's backend (api.php) and for the YouTube Data API v3 `videos` endpoint and its
// thumbnails, which can't be reached from here. It answers from a data file that whoever starts it chooses:
//   first line: app name|API key     then one line a video: video id|title|folder
// Run: java stubs/server/backend/ApiServer.java PORT DATAFILE
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

public class ApiServer {
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Serving " + args[1] + " on http://localhost:" + args[0]);
    }

    public static HttpServer start(int port, Path dataFile) throws IOException {
        List<String[]> videos = new ArrayList<>();
        for (String line : Files.readAllLines(dataFile)) {
            if (!line.isBlank()) videos.add(line.trim().split("\\s*\\|\\s*"));
        }
        String[] app = videos.remove(0);
        ByteArrayOutputStream thumbnailImage = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", thumbnailImage);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);

        server.createContext("/api.php", exchange -> {
            Map<String, String> query = query(exchange);
            if (!app[0].equals(query.get("appName"))) {
                send(exchange, 404, "{\"error\": \"no app named " + json(query.get("appName")) + "\"}");
                return;
            }
            StringBuilder ids = new StringBuilder();
            Set<String> folders = new LinkedHashSet<>();
            for (String[] video : videos) {
                folders.add("{\"folder_name\": \"" + json(video[2]) + "\"}");
                if (!query.containsKey("folderName") || video[2].equals(query.get("folderName"))) {
                    ids.append(ids.length() == 0 ? "" : ", ").append("{\"video_id\": \"").append(json(video[0])).append("\"}");
                }
            }
            send(exchange, 200, "{\"api_key\": \"" + json(app[1]) + "\", \"video_ids\": [" + ids
                    + "], \"folders\": [" + String.join(", ", folders) + "]}");
        });

        server.createContext("/youtube/v3/videos", exchange -> {
            Map<String, String> query = query(exchange);
            // The real videos endpoint needs a part parameter, which this stub ignores.
            if (!app[1].equals(query.get("key"))) {
                send(exchange, 400, "{\"error\": {\"code\": 400, \"message\": \"API key not valid. Please pass a valid API key.\"}}");
                return;
            }
            String items = "";
            for (String[] video : videos) {
                // The real videos endpoint takes a comma-separated list of ids and returns an item
                // for each; here the whole id value must equal one video's id, giving at most one
                // item.
                if (video[0].equals(query.get("id"))) {
                    String thumbnail = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/thumbnails/" + video[0] + ".png";
                    // The real API lists several thumbnail sizes; this stub gives only standard,
                    // and every thumbnail is the same blank 64x48 PNG.
                    items = "{\"id\": \"" + json(video[0]) + "\", \"snippet\": {\"title\": \"" + json(video[1])
                            + "\", \"thumbnails\": {\"standard\": {\"url\": \"" + json(thumbnail) + "\"}}}}";
                }
            }
            send(exchange, 200, "{\"items\": [" + items + "]}");
        });

        server.createContext("/thumbnails/", exchange -> send(exchange, 200, "image/png", thumbnailImage.toByteArray()));

        server.start();
        return server;
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] nameAndValue = pair.split("=", 2);
            query.put(nameAndValue[0], URLDecoder.decode(nameAndValue.length > 1 ? nameAndValue[1] : "", StandardCharsets.UTF_8));
        }
        return query;
    }

    static String json(String text) {
        return text == null ? "" : text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    static void send(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
