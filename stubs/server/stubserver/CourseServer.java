/*
 * A stand-in for the app's course REST server, for the tests and the start command; it is not
 * part of the app. It answers the form POSTs the app makes (replies shaped as the app's screens
 * parse them) from an in-memory store seeded by a catalogue file (format described at the top of stubs/server/catalogue.txt), and
 * serves placeholder media under media/. Plain JDK, Java 8.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class CourseServer {

    private static final class Category {
        String id, name, nameHindi, description, descriptionHindi;
    }

    private static final class Course {
        String id, categoryId, name, nameHindi, description, descriptionHindi, slug, fee;
        int months;
    }

    private static final class Subscription {
        String status, startDate = "", endDate = "";
    }

    private static final class Payment {
        final String transactionId, date, amount, status;

        Payment(String transactionId, String date, String amount, String status) {
            this.transactionId = transactionId;
            this.date = date;
            this.amount = amount;
            this.status = status;
        }
    }

    private static final class User {
        String id, name, email, mobile, password, createdAt;
        String address = "", city = "", state = "", pincode = "", country = "";
        final Map<String, Subscription> subscriptions = new LinkedHashMap<String, Subscription>();
        final List<Payment> payments = new ArrayList<Payment>();
    }

    private final Map<String, Category> categories = new LinkedHashMap<String, Category>();
    private final Map<String, Course> courses = new LinkedHashMap<String, Course>();
    private final List<String[]> videos = new ArrayList<String[]>();   // id, course_id, title
    private final List<String[]> samples = new ArrayList<String[]>();  // id, title, description, visibility
    private final Map<String, Map<String, List<String>>> places =
            new LinkedHashMap<String, Map<String, List<String>>>();    // country -> state -> cities
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final List<String> resetMails = new ArrayList<String>();
    private int offlinePayments;
    private volatile boolean down;

    private final byte[] image;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final HttpServer server;

    private CourseServer(String catalogueFile) throws IOException {
        loadCatalogue(catalogueFile);
        image = solidPng();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static CourseServer start(String catalogueFile) throws IOException {
        return new CourseServer(catalogueFile);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized List<String> resetMails() {
        return new ArrayList<String>(resetMails);
    }

    /** While down, every request is answered 503, as an unreachable or failing server would be. */
    public void setDown(boolean down) {
        this.down = down;
    }

    // ---- catalogue ----

    private void loadCatalogue(String file) throws IOException {
        List<String> lines = Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
        for (int n = 0; n < lines.size(); n++) {
            String line = lines.get(n);
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\t", -1);
            String kind = f[0];
            if (kind.equals("category") && f.length == 6) {
                Category c = new Category();
                c.id = f[1]; c.name = f[2]; c.nameHindi = f[3]; c.description = f[4]; c.descriptionHindi = f[5];
                categories.put(c.id, c);
            } else if (kind.equals("course") && f.length == 10) {
                Course c = new Course();
                c.id = f[1]; c.categoryId = f[2]; c.name = f[3]; c.nameHindi = f[4]; c.description = f[5];
                c.descriptionHindi = f[6]; c.slug = f[7]; c.fee = f[8]; c.months = Integer.parseInt(f[9]);
                if (!categories.containsKey(c.categoryId)) throw bad(file, n, "unknown category " + c.categoryId);
                courses.put(c.id, c);
            } else if (kind.equals("video") && f.length == 4) {
                if (!courses.containsKey(f[2])) throw bad(file, n, "unknown course " + f[2]);
                videos.add(new String[] {f[1], f[2], f[3]});
            } else if (kind.equals("sample") && f.length == 5) {
                samples.add(new String[] {f[1], f[2], f[3], f[4]});
            } else if (kind.equals("place") && f.length == 4) {
                Map<String, List<String>> states = places.get(f[1]);
                if (states == null) places.put(f[1], states = new LinkedHashMap<String, List<String>>());
                List<String> cities = states.get(f[2]);
                if (cities == null) states.put(f[2], cities = new ArrayList<String>());
                cities.add(f[3]);
            } else {
                throw bad(file, n, "unknown kind or wrong number of fields");
            }
        }
    }

    private static IOException bad(String file, int index, String why) {
        return new IOException(file + " line " + (index + 1) + ": " + why);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (down) {
                send(ex, 503, "text/plain; charset=utf-8", "Unavailable\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.startsWith("media/")) {
                serveMedia(ex, path.substring("media/".length()));
                return;
            }
            Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
            params.putAll(parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            Map<String, Object> reply = answer(path, params);
            if (reply == null) {
                send(ex, 404, "text/plain; charset=utf-8", "Not found\n".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", json(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveMedia(HttpExchange ex, String name) throws IOException {
        if (name.matches("[A-Za-z0-9_]+\\.mp4")) {
            send(ex, 200, "video/mp4", placeholder(name));
        } else if (name.matches("[A-Za-z0-9_]+\\.jpg")) {
            send(ex, 200, "image/png", image);
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "Not found\n".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Parses "k=v&k2=v2&" (a trailing or doubled '&' is fine); a bad %-escape keeps the raw text. */
    private static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (text == null) return map;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            map.put(decode(key), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    /** A few KB of bytes that depend only on the name, so each file differs but is stable. */
    private static byte[] placeholder(String name) {
        byte[] b = new byte[4096 + (name.hashCode() & 1023)];
        long x = name.hashCode();
        for (int i = 0; i < b.length; i++) {
            x = x * 6364136223846793005L + 1442695040888963407L;
            b[i] = (byte) (x >>> 56);
        }
        return b;
    }

    private static byte[] solidPng() throws IOException {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) img.setRGB(x, y, 0x3F51B5);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private String media(String name) {
        return baseUrl() + "media/" + name;
    }

    // ---- API ----

    /** The reply for an API path, or null for an unknown path. */
    private synchronized Map<String, Object> answer(String path, Map<String, String> p) {
        switch (path) {
            case "api/register": return register(p);
            case "api/login": return login(p);
            case "api/user": return user(p);
            case "api/updateuser": return updateUser(p);
            case "api/changepassword": return changePassword(p);
            case "api/resetpassword": return resetPassword(p);
            case "api/categories": return categories();
            case "api/courses": return courses(p);
            case "api/videos": return videos(p);
            case "api/samplevideos": return sampleVideos();
            case "api/subscription": return subscriptions(p);
            case "api/countries": return names(new ArrayList<String>(places.keySet()));
            case "api/states": return states(p);
            case "api/cities": return cities(p);
            case "api/offlinepayment": return offlinePayment(p);
            case "mobilepayment/success": return paymentSuccess(p);
            case "api/paymentinfo": return paymentInfo(p);
            default: return null;
        }
    }

    private Map<String, Object> register(Map<String, String> p) {
        String email = param(p, "email").trim();
        if (email.isEmpty() || param(p, "password").isEmpty()) return error("Email and password are required");
        if (userByEmail(email) != null) return error("A user with this email already exists");
        User u = new User();
        u.id = String.valueOf(users.size() + 1);
        u.name = param(p, "name");
        u.email = email;
        u.mobile = param(p, "mobile");
        u.password = param(p, "password");
        u.createdAt = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        users.put(u.id, u);
        return map("error", false, "result", brief(u));
    }

    private Map<String, Object> login(Map<String, String> p) {
        User u = userByEmail(param(p, "email").trim());
        if (u == null || !u.password.equals(param(p, "password"))) return error("Incorrect email or password");
        return map("error", false, "result", brief(u));
    }

    private Map<String, Object> user(Map<String, String> p) {
        User u = users.get(param(p, "user_id"));
        if (u == null) return error("User not found");
        return map("error", false, "result", map("user_id", u.id, "name", u.name, "email", u.email,
                "address", u.address, "city", u.city, "state", u.state, "pincode", u.pincode,
                "country", u.country, "mobile_no", u.mobile, "created_at", u.createdAt));
    }

    private Map<String, Object> updateUser(Map<String, String> p) {
        User u = users.get(param(p, "user_id"));
        if (u == null) return error("User not found");
        u.name = param(p, "name");
        u.mobile = param(p, "mobile");
        u.address = param(p, "address");
        u.country = param(p, "country");
        u.state = param(p, "state");
        u.city = param(p, "city");
        return map("error", false);
    }

    private Map<String, Object> changePassword(Map<String, String> p) {
        User u = users.get(param(p, "user_id"));
        if (u == null) return error("User not found");
        if (param(p, "password").isEmpty()) return error("Password must not be empty");
        u.password = param(p, "password");
        return map("error", false);
    }

    private Map<String, Object> resetPassword(Map<String, String> p) {
        User u = userByEmail(param(p, "email").trim());
        if (u == null) return map("error", true);
        resetMails.add(u.email);
        return map("error", false, "result", "1");
    }

    private Map<String, Object> categories() {
        List<Object> result = new ArrayList<Object>();
        for (Category c : categories.values()) {
            result.add(map("category_id", c.id, "category_name", c.name, "category_name_hindi", c.nameHindi,
                    "category_image", media("c" + c.id + ".jpg"), "category_description", c.description,
                    "category_description_hindi", c.descriptionHindi));
        }
        return map("result", result);
    }

    private Map<String, Object> courses(Map<String, String> p) {
        User u = users.get(param(p, "user_id"));
        List<Object> result = new ArrayList<Object>();
        for (Course c : courses.values()) {
            if (!c.categoryId.equals(param(p, "category_id"))) continue;
            Subscription s = u == null ? null : u.subscriptions.get(c.id);
            result.add(map("course_id", c.id, "course_name", c.name, "course_name_hindi", c.nameHindi,
                    "course_description", c.description, "course_description_hindi", c.descriptionHindi,
                    "course_slug", c.slug, "course_fee", c.fee, "course_duration", String.valueOf(c.months),
                    "subscribed", s == null ? "0" : "1", "category_name", categories.get(c.categoryId).name,
                    "status", s == null ? "0" : s.status));
        }
        return map("result", result);
    }

    private Map<String, Object> videos(Map<String, String> p) {
        List<Object> result = new ArrayList<Object>();
        for (String[] v : videos) {
            if (!v[1].equals(param(p, "course_id"))) continue;
            String name = "v" + v[0];
            result.add(map("video_title", v[2], "video_thumbnail", media(name + ".jpg"),
                    "low", media(name + "_low.mp4"), "medium", media(name + "_medium.mp4"),
                    "high", media(name + "_high.mp4")));
        }
        return map("result", result);
    }

    private Map<String, Object> sampleVideos() {
        List<Object> result = new ArrayList<Object>();
        for (String[] s : samples) {
            result.add(map("sample_video_id", s[0], "sample_video_title", s[1], "sample_video_description", s[2],
                    "sample_video_link", media("s" + s[0] + ".mp4"), "sample_video_thumbnail", media("s" + s[0] + ".jpg"),
                    "visibility", s[3]));
        }
        return map("result", result);
    }

    private Map<String, Object> subscriptions(Map<String, String> p) {
        User u = users.get(param(p, "user_id"));
        List<Object> result = new ArrayList<Object>();
        if (u != null) {
            for (Map.Entry<String, Subscription> e : u.subscriptions.entrySet()) {
                Course c = courses.get(e.getKey());
                Subscription s = e.getValue();
                result.add(map("course_id", c.id, "course_name", c.name, "course_description", c.description,
                        "course_description_hindi", c.descriptionHindi, "start_date", s.startDate,
                        "end_date", s.endDate, "course_fee", c.fee, "duration", String.valueOf(c.months),
                        "status", s.status, "category_image", media("c" + c.categoryId + ".jpg")));
            }
        }
        return map("result", result);
    }

    private Map<String, Object> states(Map<String, String> p) {
        Map<String, List<String>> states = places.get(param(p, "country"));
        return names(states == null ? Collections.<String>emptyList() : new ArrayList<String>(states.keySet()));
    }

    private Map<String, Object> cities(Map<String, String> p) {
        for (Map<String, List<String>> states : places.values()) {
            List<String> cities = states.get(param(p, "state"));
            if (cities != null) return names(cities);
        }
        return names(Collections.<String>emptyList());
    }

    private static Map<String, Object> names(List<String> names) {
        List<Object> result = new ArrayList<Object>();
        for (String n : names) result.add(map("name", n));
        return map("error", false, "result", result);
    }

    private Map<String, Object> offlinePayment(Map<String, String> p) {
        User u = users.get(param(p, "user_id"));
        Course c = courses.get(param(p, "course_id"));
        if (u == null || c == null) return error("Unknown user or course");
        if (!u.subscriptions.containsKey(c.id)) {
            Subscription s = new Subscription();
            s.status = "0";
            u.subscriptions.put(c.id, s);
        }
        u.payments.add(new Payment("OFF" + (++offlinePayments), LocalDate.now().toString(), param(p, "amount"), "Pending"));
        return map("error", false);
    }

    private Map<String, Object> paymentSuccess(Map<String, String> p) {
        User u = users.get(param(p, "user_id"));
        Course c = courses.get(param(p, "course_id"));
        if (u == null || c == null) return error("Unknown user or course");
        Subscription s = new Subscription();
        s.status = "1";
        s.startDate = LocalDate.now().toString();
        s.endDate = LocalDate.now().plusMonths(c.months).toString();
        u.subscriptions.put(c.id, s);
        u.payments.add(new Payment(param(p, "txnid"), LocalDate.now().toString(), param(p, "amount"), "Success"));
        return map("error", false, "result", map("transaction_id", param(p, "txnid"), "status", "Success"));
    }

    private Map<String, Object> paymentInfo(Map<String, String> p) {
        User u = users.get(param(p, "user_id"));
        if (u == null) return error("User not found");
        List<Object> result = new ArrayList<Object>();
        for (Payment pay : u.payments) {
            result.add(map("transaction_id", pay.transactionId, "payment_date", pay.date,
                    "amount", pay.amount, "status", pay.status));
        }
        return map("error", false, "result", result);
    }

    private User userByEmail(String email) {
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    private static Map<String, Object> brief(User u) {
        return map("user_id", u.id, "name", u.name, "email", u.email, "mobile_no", u.mobile, "created_at", u.createdAt);
    }

    private static String param(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static Map<String, Object> error(String message) {
        return map("error", true, "error_message", message);
    }

    // ---- JSON text ----

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    /** Maps become objects, lists arrays, Booleans true/false, anything else a string. */
    private static String json(Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object value) {
        if (value instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                sb.append(sep);
                quote(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            String sep = "";
            for (Object item : (List<?>) value) {
                sb.append(sep);
                write(sb, item);
                sep = ",";
            }
            sb.append(']');
        } else if (value instanceof Boolean) {
            sb.append(value);
        } else {
            quote(sb, String.valueOf(value));
        }
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch < 0x20 || ch == '\u2028' || ch == '\u2029') sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        sb.append('"');
    }
}
