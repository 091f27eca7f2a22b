// Stand-in for the app's news server: serves config, path config, other apps, article lists (also grouped), details, related posts and images on 127.0.0.1.
package newsserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/** Small HTTP server answering from the article store in {@code data/articles.json}. */
public class NewsServer {
    private static final int PAGE_SIZE = 10;
    private static final int RELATED_COUNT = 3;

    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final JsonObject data;
    private final String base;
    private final Map<String, JsonObject> categories = new LinkedHashMap<>();
    private final Map<String, JsonObject> articles = new HashMap<>();

    private NewsServer(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
        this.base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        long newest = data.get("newest").getAsLong();
        int c = 0;
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject cat = e.getAsJsonObject();
            String catId = cat.get("id").getAsString();
            categories.put(catId, cat);
            JsonArray list = cat.getAsJsonArray("articles");
            for (int i = 0; i < list.size(); i++) {
                JsonObject a = list.get(i).getAsJsonObject();
                a.addProperty("id", catId + "-" + (i + 1));
                a.addProperty("cat", catId);
                a.addProperty("index", i);
                a.addProperty("date", newest - i * 7200L - c * 600L);
                articles.put(a.get("id").getAsString(), a);
            }
            c++;
        }
    }

    /** Starts a server on 127.0.0.1 at the port (0 picks a free one) reading {@code articles.json} from dataDir. */
    public static NewsServer start(int port, Path dataDir) {
        try (Reader r = Files.newBufferedReader(dataDir.resolve("articles.json"), StandardCharsets.UTF_8)) {
            JsonObject data = JsonParser.parseReader(r).getAsJsonObject();
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            final NewsServer s = new NewsServer(http, data);
            http.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    s.handle(ex);
                }
            });
            http.setExecutor(s.pool);
            http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path dir = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        NewsServer s = start(port, dir);
        System.out.println("News server listening on " + s.base + " (data: " + dir.toAbsolutePath() + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String[] parts = ex.getRequestURI().getPath().split("/");
            String name = parts.length > 1 ? parts[1] : "";
            String arg = parts.length > 2 ? parts[2] : "";
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            JsonObject article = articles.get(arg);
            JsonElement json = null;
            switch (name) {
                case "config":
                    json = config();
                    break;
                case "config_path":
                    json = pathConfigs();
                    break;
                case "other_apps":
                    json = otherApps();
                    break;
                case "list":
                    json = list(q.get("cat"), q.get("page"), q.get("after"));
                    break;
                case "groups":
                    json = groups();
                    break;
                case "article":
                    json = article == null ? null : detail(article);
                    break;
                case "related":
                    if (article != null) {
                        JsonObject r = new JsonObject();
                        r.add("items", related(article));
                        json = r;
                    }
                    break;
                case "img":
                    if (arg.endsWith(".png")) {
                        send(ex, 200, "image/png", image(arg.substring(0, arg.length() - 4)));
                        return;
                    }
                    break;
                default:
                    break;
            }
            if (json == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    /** AppConfig: one news tab per category, each with one provider. */
    private JsonObject config() {
        JsonArray tabs = new JsonArray();
        for (JsonObject cat : categories.values()) {
            String id = cat.get("id").getAsString();
            boolean cursor = "cursor".equals(str(cat, "paging"));
            String pageVar = cursor ? "after" : "page";
            JsonObject p = new JsonObject();
            p.addProperty("provider_id", id);
            p.addProperty("p_id", "p_" + id);
            p.addProperty("group_id", "g_" + id);
            p.addProperty("url", base + "list?cat=" + id + (cursor ? "&" : "&page={pgpage}"));
            p.addProperty("page_var", pageVar);
            p.addProperty("page_type", cursor ? "cursor" : "0");
            JsonObject headers = new JsonObject();
            headers.addProperty("Accept", "application/json");
            p.add("headers", headers);
            p.addProperty("use_url_post", false);
            p.addProperty("use_detail_url_post", false);
            p.addProperty("detail_url", base + "article/{post.id}");
            if ("url".equals(str(cat, "related"))) {
                p.addProperty("related_url", base + "related/{post.id}");
            }
            JsonArray providers = new JsonArray();
            providers.add(p);
            JsonObject tab = new JsonObject();
            tab.addProperty("name", cat.get("name").getAsString());
            tab.addProperty("type", 0);
            tab.addProperty("enabled", true);
            tab.addProperty("use_char_icon", true);
            tab.add("provider_cf", providers);
            tabs.add(tab);
        }
        JsonObject o = new JsonObject();
        o.add("nav_items", tabs);
        return o;
    }

    /** PathConfig map keyed by p_id, matching the list, detail and related answers below. */
    private JsonObject pathConfigs() {
        JsonObject all = new JsonObject();
        for (JsonObject cat : categories.values()) {
            JsonObject pc = new JsonObject();
            pc.addProperty("post_list", "data.items");
            if ("cursor".equals(str(cat, "paging"))) {
                pc.addProperty("next_page", "data.next");
            }
            pc.add("post", postPaths());
            pc.addProperty("detail", "data.body");
            pc.addProperty("detail_image_list", "data.images");
            pc.add("detail_image", obj("id", "id", "url", "src", "desc", "caption"));
            String video = str(cat, "video");
            if ("inline".equals(video)) {
                pc.add("in_video_content", obj("video", "src"));
            } else if ("list".equals(video)) {
                pc.addProperty("video_objs", "data.videos");
                pc.add("detail_video", obj("id", "id", "url", "mp4", "desc", "title"));
                pc.addProperty("video_view_type", "b");
            }
            pc.addProperty("related_post_list", "url".equals(str(cat, "related")) ? "items" : "data.related");
            pc.add("related_post", postPaths());
            all.add("p_" + cat.get("id").getAsString(), pc);
        }
        return all;
    }

    private JsonObject postPaths() {
        JsonObject p = obj("id", "id", "title", "title", "desc", "desc", "source", "url",
                "createdDate", "date", "updatedDate", "date", "dateFormat", "L10",
                "thumbSmall", "thumb", "thumbMedium", "thumb", "thumbBig", "cover");
        p.addProperty("thumbDomain", base);
        return p;
    }

    private JsonObject otherApps() {
        JsonArray ads = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("other_apps")) {
            JsonObject app = e.getAsJsonObject().deepCopy();
            String icon = app.get("icon").getAsString();
            app.addProperty("icon", base + "img/" + icon + ".png");
            app.addProperty("icon_big", base + "img/" + icon + "-big.png");
            ads.add(app);
        }
        JsonObject o = new JsonObject();
        o.add("local_ads", ads);
        return o;
    }

    /** One page of a category: by page number (from 0) or after the cursor id; "next" is the last id given. */
    private JsonObject list(String catId, String page, String after) {
        JsonObject cat = catId == null ? null : categories.get(catId);
        if (cat == null) {
            return null;
        }
        JsonArray all = cat.getAsJsonArray("articles");
        int start;
        if (after != null) {
            JsonObject a = articles.get(after);
            start = after.isEmpty() ? 0 : a != null && catId.equals(str(a, "cat")) ? a.get("index").getAsInt() + 1 : all.size();
        } else {
            start = Math.max(0, parseInt(page) * PAGE_SIZE);
        }
        JsonArray items = new JsonArray();
        for (int i = start; i < Math.min(start + PAGE_SIZE, all.size()); i++) {
            items.add(item(all.get(i).getAsJsonObject()));
        }
        JsonObject d = new JsonObject();
        d.add("items", items);
        if (items.size() > 0) {
            d.add("next", items.get(items.size() - 1).getAsJsonObject().get("id"));
        }
        JsonObject o = new JsonObject();
        o.add("data", d);
        return o;
    }

    /** The first page of every category, each as a group with the category id: {"data":{"groups":[{"id","items","next"}]}}. */
    private JsonObject groups() {
        JsonArray groups = new JsonArray();
        for (String catId : categories.keySet()) {
            JsonObject group = list(catId, "0", null).getAsJsonObject("data");
            group.addProperty("id", catId);
            groups.add(group);
        }
        JsonObject d = new JsonObject();
        d.add("groups", groups);
        JsonObject o = new JsonObject();
        o.add("data", d);
        return o;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private JsonObject item(JsonObject a) {
        String id = str(a, "id");
        JsonObject o = obj("id", id, "title", str(a, "title"), "desc", str(a, "desc"),
                "url", "https://example.org/news/" + id, "thumb", "img/" + id + ".png", "cover", "img/" + id + "-big.png");
        o.add("date", a.get("date"));
        return o;
    }

    /** Detail: body HTML with an inline image (and video tag), a gallery image, videos and related posts; "media": false drops the images. */
    private JsonObject detail(JsonObject a) {
        String id = str(a, "id");
        String video = str(categories.get(str(a, "cat")), "video");
        boolean hasVideo = a.has("video") && a.get("video").getAsBoolean();
        boolean hasMedia = !a.has("media") || a.get("media").getAsBoolean();
        StringBuilder html = new StringBuilder();
        JsonArray paragraphs = a.getAsJsonArray("body");
        for (int i = 0; i < paragraphs.size(); i++) {
            html.append("<p>").append(paragraphs.get(i).getAsString()).append("</p>");
            if (i == 0 && hasMedia) {
                html.append("<img src=\"").append(base).append("img/").append(id).append("-a.png\">");
                if (hasVideo && "inline".equals(video)) {
                    html.append("<video src=\"").append(base).append("video/").append(id).append(".mp4\"></video>");
                }
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("body", html.toString());
        JsonArray images = new JsonArray();
        images.add(obj("id", id + "-b", "src", base + "img/" + id + "-b.png", "caption", str(a, "title")));
        if (hasMedia) {
            d.add("images", images);
        }
        if (hasVideo && "list".equals(video)) {
            JsonArray videos = new JsonArray();
            videos.add(obj("id", id + "-v", "mp4", base + "video/" + id + ".mp4", "title", str(a, "title")));
            d.add("videos", videos);
        }
        d.add("related", related(a));
        JsonObject o = new JsonObject();
        o.add("data", d);
        return o;
    }

    /** The articles that follow this one in its category, wrapping round. */
    private JsonArray related(JsonObject a) {
        JsonArray all = categories.get(str(a, "cat")).getAsJsonArray("articles");
        int index = a.get("index").getAsInt();
        JsonArray out = new JsonArray();
        for (int i = 1; i <= Math.min(RELATED_COUNT, all.size() - 1); i++) {
            out.add(item(all.get((index + i) % all.size()).getAsJsonObject()));
        }
        return out;
    }

    /** A PNG in a colour taken from the name's hash, with a lighter band; names ending "-big" are larger. */
    private static byte[] image(String name) throws IOException {
        int w = name.endsWith("-big") ? 640 : 320;
        int h = w * 9 / 16;
        float hue = Math.floorMod(name.hashCode() * 47, 360) / 360f;
        int dark = java.awt.Color.HSBtoRGB(hue, 0.55f, 0.75f);
        int light = java.awt.Color.HSBtoRGB(hue, 0.25f, 0.95f);
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            int colour = y > h * 2 / 3 && y < h * 5 / 6 ? light : dark;
            for (int x = 0; x < w; x++) {
                px[y * w + x] = colour;
            }
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, w, h, px, 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject obj(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return o;
    }
}
