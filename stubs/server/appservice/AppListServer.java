// Stand-in for the app-list server behind Globals.strURL (appservice.example), which can't be had
// here: a small working replacement on this machine. For each app id that apps.json beside this
// file knows, it answers the splash and exit requests with {"ac_link", "privacy_link", "data"},
// the apps' images made addresses of its own /dj/images/; an unknown app id or path gets 404.
package appservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListServer {

    static final File HOME = new File("stubs/server/appservice");

    private final HttpServer server;
    private final JSONObject publishers;

    /**
     * Serves on 127.0.0.1 at a free port until stop().
     */
    public AppListServer() throws IOException, JSONException {
        publishers = new JSONObject(new String(Files.readAllBytes(new File(HOME, "apps.json").toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/dj/service/app_link/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answerAppList(exchange);
            }
        });
        server.createContext("/dj/images/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File image = new File(HOME, "images/" + new File(exchange.getRequestURI().getPath()).getName());
                send(exchange, image.isFile() ? 200 : 404, image.isFile() ? Files.readAllBytes(image.toPath()) : new byte[0]);
            }
        });
        server.start();
    }

    /**
     * What Globals.strURL is set to, so that the app asks this server.
     */
    public String serviceUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/dj/service";
    }

    public void stop() {
        server.stop(0);
    }

    private void answerAppList(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String appId = query != null && query.startsWith("app_id=") ? query.substring("app_id=".length()) : "";
        JSONObject publisher = publishers.optJSONObject(appId);
        if (publisher == null || !(path.endsWith("/update_sample_publisher_splash") || path.endsWith("/update_sample_publisher_exit"))) {
            send(exchange, 404, new byte[0]);
            return;
        }
        try {
            String images = serviceUrl().replace("/dj/service", "/dj/images/");
            JSONArray apps = publisher.getJSONArray("apps");
            JSONArray data = new JSONArray();
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                data.put(new JSONObject()
                        .put("app_name", app.getString("name"))
                        .put("app_image", images + app.getString("image"))
                        .put("app_url", app.getString("url")));
            }
            JSONObject answer = new JSONObject()
                    .put("ac_link", publisher.getString("ac_link"))
                    .put("privacy_link", publisher.getString("privacy_link"))
                    .put("data", data);
            send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 500, new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
