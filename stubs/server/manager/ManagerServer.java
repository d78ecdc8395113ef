package manager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the operator's manager server, on a loopback port chosen at start. It keeps its own channels,
 * refresh tokens and the access tokens it issues, and answers from them: POST /auth, GET /channels/{id},
 * the channels' guides and streams (an HLS master playlist naming the channel's resolution), and the logos
 * and posters it draws. JSON replies are one document a line. Every request is kept in {@link #requests}.
 */
public final class ManagerServer {

    /** A channel of the operator's line-up, as the server keeps it. */
    public static final class Channel {
        public final int id;
        public final int number;
        public final String name;
        /** What GET /channels/{id} reports; 0: the channel is off the air. */
        public volatile int health = 1;
        /** Whether the stream answers; a stream that is down answers 503. */
        public volatile boolean up = true;
        public volatile boolean aonly;
        public volatile int rating;
        public volatile String resolution = "1280x720";
        /** The titles of the programmes, an hour each, the first from the previous hour (so it has ended). */
        public final List<String> programmes = new CopyOnWriteArrayList<>();

        Channel(int id, int number, String name) {
            this.id = id;
            this.number = number;
            this.name = name;
        }

        public String hls() {
            return "/live/" + id + "/index.m3u8?channel=" + id;
        }

        public String guide() {
            return "/guide/" + id;
        }

        public String logo() {
            return "/logo/" + id + ".png";
        }

        public String poster() {
            return "/poster/" + id + ".png";
        }
    }

    private static final class Session {
        final long lifetimeSeconds;
        final boolean economic;

        Session(long lifetimeSeconds, boolean economic) {
            this.lifetimeSeconds = lifetimeSeconds;
            this.economic = economic;
        }
    }

    /** How long GET /channels/{id} takes to answer, in ms: a slow server. */
    public volatile long channelDataDelay;

    /** "METHOD path?query" of every request, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private final Map<Integer, Channel> channels = new ConcurrentHashMap<>();
    private final Map<String, Session> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, Long> accessTokenExpiry = new ConcurrentHashMap<>();
    private final HttpServer server;

    public ManagerServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "manager");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    /** host:port, the player's managerUrl. */
    public String address() {
        return server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public Channel addChannel(int id, int number, String name) {
        Channel channel = new Channel(id, number, name);
        channels.put(id, channel);
        return channel;
    }

    /** Opens a session: the refresh token is known from now on; answers its first access token. */
    public String login(String refreshToken, long lifetimeSeconds, boolean economic) {
        Session session = new Session(lifetimeSeconds, economic);
        refreshTokens.put(refreshToken, session);
        return issue(session);
    }

    private String issue(Session session) {
        String token = UUID.randomUUID().toString();
        accessTokenExpiry.put(token, System.currentTimeMillis() + session.lifetimeSeconds * 1000);
        return token;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        try {
            String[] parts = path.split("/");
            if (path.equals("/auth") && exchange.getRequestMethod().equals("POST")) {
                auth(exchange);
            } else if (parts.length == 3 && parts[2].endsWith(".png")) {
                Channel channel = channels.get(Integer.valueOf(parts[2].replace(".png", "")));
                if (channel == null || !(parts[1].equals("logo") || parts[1].equals("poster"))) {
                    reply(exchange, 404, "text/plain", "Not found");
                } else {
                    reply(exchange, 200, "image/png", draw(channel, parts[1].equals("logo") ? 400 : 640, parts[1].equals("logo") ? 200 : 360));
                }
            } else if (!isValid(parameter(query, "t"))) {
                reply(exchange, 401, "text/plain", "Invalid token");
            } else {
                Channel channel = parts.length >= 3 ? channels.get(Integer.valueOf(parts[2])) : null;
                if (channel == null) {
                    reply(exchange, 404, "text/plain", "Not found");
                } else if (parts[1].equals("channels")) {
                    try {
                        Thread.sleep(channelDataDelay);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    reply(exchange, 200, "application/json", new JSONObject().put("health", channel.health)
                            .put("hls", channel.hls()).put("aonly", channel.aonly).toString() + "\n");
                } else if (parts[1].equals("guide")) {
                    reply(exchange, 200, "application/json", guide(channel).toString() + "\n");
                } else if (parts[1].equals("live") && channel.up) {
                    reply(exchange, 200, "application/vnd.apple.mpegurl", "#EXTM3U\n"
                            + "#EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION=" + channel.resolution + "\n"
                            + "/live/" + channel.id + "/" + channel.resolution + ".m3u8\n");
                } else if (parts[1].equals("live")) {
                    reply(exchange, 503, "text/plain", "Channel down");
                } else {
                    reply(exchange, 404, "text/plain", "Not found");
                }
            }
        } catch (NumberFormatException | JSONException e) {
            reply(exchange, 400, "text/plain", "Bad request");
        }
    }

    private void auth(HttpExchange exchange) throws IOException, JSONException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Session session = refreshTokens.get(new JSONObject(body).optString("token"));
        if (session == null) {
            reply(exchange, 401, "text/plain", "Unknown refresh token");
            return;
        }
        reply(exchange, 200, "application/json", new JSONObject().put("token", issue(session))
                .put("lifetime", session.lifetimeSeconds).put("economic", session.economic).toString() + "\n");
    }

    private boolean isValid(String token) {
        Long expiry = token == null ? null : accessTokenExpiry.get(token);
        return expiry != null && expiry > System.currentTimeMillis();
    }

    private static String parameter(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    /** The channel's programmes, an hour each from the hour before the current one, in UTC. */
    private static JSONArray guide(Channel channel) throws JSONException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar hour = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        hour.set(Calendar.MINUTE, 0);
        hour.set(Calendar.SECOND, 0);
        hour.add(Calendar.HOUR_OF_DAY, -1);
        JSONArray programmes = new JSONArray();
        for (String title : channel.programmes) {
            String start = format.format(hour.getTime());
            hour.add(Calendar.HOUR_OF_DAY, 1);
            programmes.put(new JSONObject().put("start", start).put("stop", format.format(hour.getTime())).put("title", title));
        }
        return programmes;
    }

    /** A card in the channel's own colour. */
    private static byte[] draw(Channel channel, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.getHSBColor((channel.id * 0.13f) % 1f, 0.6f, 0.8f));
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        reply(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
