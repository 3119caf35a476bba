/*
 * Stand-in for the app's server: a small HTTP server (JDK com.sun.net.httpserver + Gson) over the
 * made-up spots in spots.json, answering every endpoint that TingyouRetrofit calls with results
 * computed from the request (distance, paging, keyword match, SMS codes, users).
 */
package fm.tingyou.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class TingyouServer {

    /**
     * One spot of the data file; cover and audio_url are relative to the server.
     */
    static class Spot {
        String title, page_url, cover, address, latlon, audio_url, source_id, content, image_text;
        List<String> lists;
    }

    private static final Gson GSON = new Gson();
    private final List<Spot> spots;
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    private TingyouServer(List<Spot> spots) {
        this.spots = spots;
    }

    /**
     * Starts on 127.0.0.1 at the given port (0: any free port).
     */
    public static TingyouServer start(int port) throws IOException {
        String file = System.getProperty("tingyou.data", "stubs/fm/tingyou/server/spots.json");
        List<Spot> spots;
        try (Reader r = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            spots = Arrays.asList(GSON.fromJson(r, Spot[].class));
        }
        final TingyouServer s = new TingyouServer(spots);
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                s.handle(ex);
            }
        });
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The last code "sent by SMS" to the phone, or null.
     */
    public String lastCode(String phone) {
        return codes.get(phone);
    }

    public static void main(String[] args) throws Exception {
        TingyouServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Tingyou server stand-in on http://127.0.0.1:" + s.getPort() + "/");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) {
            Scanner in = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
            q.putAll(parse(in.hasNext() ? in.next() : ""));
        }
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/", phone = q.get("phone");
        String body = null, err;
        int status = 400;
        if (path.equals("/spots/detail")) {
            body = detail(q.get("page_url"), base);
            status = 404;
            err = "景点不存在";
        } else if (path.startsWith("/spots/")) {
            body = list(path.substring("/spots/".length()), q, base);
            status = 404;
            err = "未知列表";
        } else if (path.equals("/verify_code")) {
            if (phone != null && !phone.isEmpty()) {
                String code = String.format("%04d", random.nextInt(10000));
                codes.put(phone, code);
                System.out.println("SMS to " + phone + ": " + code);
                body = "{\"user\":null}";
            }
            err = "手机号错误";
        } else if (path.equals("/login")) {
            if (phone != null && q.get("code") != null && q.get("code").equals(codes.get(phone))) {
                body = user("phone:" + phone);
            }
            err = "验证码错误";
        } else if (path.equals("/oauth2login")) {
            String openid = q.get("openid");
            if (openid != null && !openid.isEmpty()) body = user(q.get("type") + ":" + openid);
            err = "缺少openid";
        } else {
            status = 404;
            err = "未知接口";
        }
        status = body != null ? 200 : status;
        body = body != null ? body : error(err);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private String detail(String pageUrl, String base) {
        for (Spot s : spots) {
            if (s.page_url.equals(pageUrl)) return json(s, base).toString();
        }
        return null;
    }

    /**
     * The spot as JSON (DataEntity and SpotDetail read their fields from it), urls made absolute.
     */
    private static JsonObject json(Spot s, String base) {
        JsonObject o = GSON.toJsonTree(s).getAsJsonObject();
        o.remove("lists");
        o.addProperty("cover", abs(base, s.cover));
        o.addProperty("audio_url", abs(base, s.audio_url));
        return o;
    }

    /**
     * A page of a named list (latest, discovery, strategy, baike, nearby, search), or null.
     */
    private String list(String name, Map<String, String> q, String base) {
        Double lat = number(q.get("lat")), lon = number(q.get("lon"));
        String keyword = q.get("keyword");
        final Map<Spot, Integer> dist = new HashMap<>();
        List<Spot> found = new ArrayList<>();
        if (!Arrays.asList("latest", "discovery", "strategy", "baike", "nearby", "search").contains(name)) return null;
        for (Spot s : spots) {
            boolean in = name.equals("search") ? keyword != null && !keyword.isEmpty()
                    && (s.title.contains(keyword) || s.address.contains(keyword))
                    : name.equals("nearby") || s.lists != null && s.lists.contains(name);
            if (!in) continue;
            found.add(s);
            String[] ll = s.latlon.split(",");
            dist.put(s, lat == null || lon == null ? 0
                    : haversine(lat, lon, Double.parseDouble(ll[0]), Double.parseDouble(ll[1])));
        }
        if (name.equals("nearby")) {
            Collections.sort(found, new Comparator<Spot>() {
                @Override
                public int compare(Spot a, Spot b) {
                    return Integer.compare(dist.get(a), dist.get(b));
                }
            });
        }
        Double p = number(q.get("page")), pp = number(q.get("per_page"));
        int page = p == null ? 1 : Math.max(1, p.intValue()), per = pp == null ? 10 : Math.max(1, pp.intValue());
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * per; i < Math.min(found.size(), page * per); i++) {
            JsonObject o = json(found.get(i), base);
            o.addProperty("distance", dist.get(found.get(i)));
            data.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("last_page", Math.max(1, (found.size() + per - 1) / per));
        o.add("data", data);
        return o.toString();
    }

    static int haversine(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
    }

    /**
     * A user_id that stays the same for the same phone or openid.
     */
    private String user(String key) {
        String id = UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString();
        return "{\"user\":{\"user_id\":\"" + id + "\"}}";
    }

    private static String error(String msg) {
        return "{\"errMsg\":\"" + msg + "\"}";
    }

    private static String abs(String base, String path) {
        return path == null || path.startsWith("http") ? path : base + path;
    }

    private static Double number(String s) {
        try {
            return s == null ? null : Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (query == null || query.isEmpty()) return m;
        for (String kv : query.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            m.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }
}
