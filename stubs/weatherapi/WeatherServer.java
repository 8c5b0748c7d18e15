/*
 * Stand-in for the weather web API server (OpenWeatherMap 2.5, api.openweathermap.org), which
 * can't be had here (no network but localhost). It answers GET /data/2.5/weather and GET /data/2.5/forecast
 * (?lat=..&lon=..&appid=..; appid is accepted and not checked) with one-line JSON of the same shape.
 * The values are computed, not canned: the station nearest to lat/lon (great-circle distance) is
 * taken from the stations CSV, and for an instant t with station solar hour h = UTC hour + lon/15:
 *   temp  [degC] = meanTemp + tempSwing/2 * sin(2*pi*(h - 9)/24)          (peaks at 15:00 solar)
 *   speed [m/s]  = max(0, meanWind + windSwing/2 * sin(2*pi*H/17))         H = hours since epoch
 *   deg   [deg]  = (prevailingDeg + degSwing/2 * sin(2*pi*H/29)) mod 360, rounded
 * with the station's CSV values (see Station). Temperatures are sent in kelvin (degC + 273.15).
 * The forecast has 40 entries 3 h apart, starting at the first 3-hour slot (00:00, 03:00, ...)
 * of the machine's default time zone strictly after now; dt_txt is written in that zone too.
 * Run alone: java stubs/weatherapi/WeatherServer.java stubs/weatherapi/stations.csv 8080
 */
package weatherapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.Executors;

public final class WeatherServer {

    /** One CSV line: name,lat,lon,mean_temp_c,temp_swing_c,mean_wind_ms,wind_swing_ms,wind_deg,deg_swing. */
    record Station(String name, double lat, double lon, double meanTemp, double tempSwing,
                   double meanWind, double windSwing, double deg, double degSwing) { }

    private static final DateTimeFormatter DT_TXT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ROOT);

    /** Starts the stand-in on 127.0.0.1:port (0 = any free port) and returns the running server. */
    public static HttpServer start(int port, Path stationsFile) throws IOException {
        List<Station> stations = load(stationsFile);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> handle(ex, stations));
        // Daemon workers, so a test JVM is not held up; the server's dispatcher thread keeps main() alive.
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "weather-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) throw new IllegalArgumentException("args: <stations.csv> [port]");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        HttpServer server = start(port, Path.of(args[0]));
        System.out.println("weather stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }

    static List<Station> load(Path file) throws IOException {
        List<Station> out = new ArrayList<>();
        boolean header = true; // the first line that is neither blank nor a # comment is the header
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            if (header) { header = false; continue; }
            String[] f = line.split(",");
            if (f.length != 9 || !f[0].trim().matches("[^\"\\\\\\p{Cntrl}]+")) // name goes into JSON as is
                throw new IOException("bad station line (9 fields, name without quotes/backslashes): " + line);
            double[] v = new double[8];
            for (int i = 0; i < 8; i++) v[i] = Double.parseDouble(f[i + 1].trim());
            out.add(new Station(f[0].trim(), v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7]));
        }
        if (out.isEmpty()) throw new IOException("no stations in " + file);
        return out;
    }

    private static void handle(HttpExchange ex, List<Station> stations) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            boolean weather = path.equals("/data/2.5/weather");
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            Double lat = number(q.get("lat"), 90), lon = number(q.get("lon"), 180);
            Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
            if (!weather && !path.equals("/data/2.5/forecast")) send(ex, 404, error("404", "unknown path"));
            else if (!ex.getRequestMethod().equals("GET")) send(ex, 405, error("405", "method not allowed"));
            else if (lat == null) send(ex, 400, error("400", "wrong latitude"));
            else if (lon == null) send(ex, 400, error("400", "wrong longitude"));
            else if (weather) send(ex, 200, current(nearest(stations, lat, lon), now));
            else send(ex, 200, forecast(nearest(stations, lat, lon), now));
        } finally {
            ex.close();
        }
    }

    static String current(Station s, Instant t) {
        return "{\"coord\":" + coord(s) + "," + values(s, t) + ",\"dt\":" + t.getEpochSecond()
                + ",\"name\":\"" + s.name() + "\",\"cod\":200}";
    }

    static String forecast(Station s, Instant now) {
        ZoneId zone = ZoneId.systemDefault();
        ZonedDateTime z = now.atZone(zone).truncatedTo(ChronoUnit.HOURS);
        ZonedDateTime slot = z.withHour(z.getHour() / 3 * 3);
        while (!slot.toInstant().isAfter(now)) slot = slot.plusHours(3);
        StringBuilder sb = new StringBuilder("{\"cod\":\"200\",\"message\":0,\"cnt\":40,\"list\":[");
        for (int i = 0; i < 40; i++) {
            Instant t = slot.toInstant().plusSeconds(3L * 3600 * i);
            if (i > 0) sb.append(',');
            sb.append("{\"dt\":").append(t.getEpochSecond()).append(',').append(values(s, t))
              .append(",\"dt_txt\":\"").append(DT_TXT.format(t.atZone(zone))).append("\"}");
        }
        return sb.append("],\"city\":{\"name\":\"").append(s.name()).append("\",\"coord\":")
                 .append(coord(s)).append("}}").toString();
    }

    /** "main":{"temp":K},"wind":{"speed":m/s,"deg":int} for station s at instant t. */
    static String values(Station s, Instant t) {
        double hours = t.getEpochSecond() / 3600.0;
        double solarHour = ((hours + s.lon() / 15.0) % 24 + 24) % 24;
        double temp = s.meanTemp() + s.tempSwing() / 2 * Math.sin(2 * Math.PI * (solarHour - 9) / 24);
        double speed = Math.max(0, s.meanWind() + s.windSwing() / 2 * Math.sin(2 * Math.PI * hours / 17));
        long deg = Math.floorMod(Math.round(s.deg() + s.degSwing() / 2 * Math.sin(2 * Math.PI * hours / 29)), 360);
        return String.format(Locale.US, "\"main\":{\"temp\":%.2f},\"wind\":{\"speed\":%.2f,\"deg\":%d}",
                temp + 273.15, speed, deg);
    }

    static Station nearest(List<Station> stations, double lat, double lon) {
        Station best = null;
        double bestD = Double.MAX_VALUE; // the haversine term below grows with great-circle distance
        for (Station s : stations) {
            double p1 = Math.toRadians(lat), p2 = Math.toRadians(s.lat());
            double dp = p2 - p1, dl = Math.toRadians(s.lon() - lon);
            double a = Math.pow(Math.sin(dp / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dl / 2), 2);
            if (a < bestD) { bestD = a; best = s; }
        }
        return best;
    }

    private static String coord(Station s) {
        return String.format(Locale.US, "{\"lon\":%.4f,\"lat\":%.4f}", s.lon(), s.lat());
    }

    /** Query parameters, first value wins (the JDK server already answers 400 to a bad %-escape). */
    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            int i = kv.indexOf('=');
            m.putIfAbsent(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    /** The parameter as a number within [-limit, limit], or null if missing, not a number or out of range. */
    private static Double number(String s, double limit) {
        if (s == null) return null;
        try {
            double d = Double.parseDouble(s.trim());
            return Math.abs(d) <= limit ? d : null; // also rejects NaN; Infinity fails the range
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String error(String cod, String msg) {
        return "{\"cod\":\"" + cod + "\",\"message\":\"" + msg + "\"}"; // fixed messages, nothing to escape
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8); // one line: the app caches only the first line
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }
}
