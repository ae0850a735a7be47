// Stand-in for the app's backend server (app-api.example / api.ebike.example): one HTTP server on
// app-api.example:8082 (a loopback address, by the hosts setting) serving /backend, /app and /appsvc, with its state in memory, seeded from seed.json.
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class Backend
{
    public static final String BASE = "http://app-api.example:8082";
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] PREFIXES = {"/backend", "/app", "/appsvc"};
    private static final String THREAD = "standin-backend";
    private static final long TOKEN_LIFE = 7L * 24 * 3600 * 1000;
    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static State state;
    private static Thread keeper;

    static
    {
        AccountApi.register();
        BikeApi.register();
        TripApi.register();
        NoticeApi.register();
        ServiceApi.register();
    }

    /** The server's whole memory; tests may read and change it (under synchronized (Backend.class) if the app is running). */
    public static class State
    {
        public JsonObject accounts;     // memberid -> account (profile, password, bikes [vehicleid], defbike, notices [], pushconfig {})
        public JsonObject bikes;        // bind code (vinno) -> bike (query fields + realtime fields + tid)
        public JsonArray trips;         // every trip; bikeid = vehicleid, tripstatus "0" riding / "1" finished
        public JsonArray stores, plans, provinces, cities;
        public JsonObject config, version, pushconfig;
        public String tracksid;
        public final Map<String, byte[]> files = new HashMap<>();        // "/public/..." -> content
        public final Map<String, String> codes = new HashMap<>();        // phone -> last SMS code
        public final Map<String, JsonObject> tokens = new HashMap<>();   // token -> {memberid, expires (ms)}
        public final Map<String, String> sessions = new HashMap<>();     // SESSION cookie -> token
        public long tokenLife = TOKEN_LIFE;                              // how long an issued token is valid (ms)
        int seq = 50000;

        public String nextId()
        {
            return String.valueOf(++seq);
        }
    }

    public interface Handler
    {
        JsonObject handle(Req r) throws Exception;
    }

    static class Route
    {
        final boolean login;
        final Handler handler;

        Route(boolean login, Handler handler)
        {
            this.login = login;
            this.handler = handler;
        }
    }

    static class Fail extends RuntimeException
    {
        Fail(String msg)
        {
            super(msg);
        }
    }

    /** One request: its form or multipart fields, uploaded files, and the account it is logged in as. */
    public static class Req
    {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();
        public JsonObject account;
        public String token;
        final HttpExchange ex;

        Req(HttpExchange ex) throws IOException
        {
            this.ex = ex;
            form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
            if (type != null && type.startsWith("multipart/") && m.find())
            {
                multipart(body, m.group(1));
            } else
            {
                form(new String(body, StandardCharsets.UTF_8));
            }
        }

        public String get(String key)
        {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        public String need(String key)
        {
            String v = get(key);
            if (v.isEmpty())
            {
                throw fail("参数错误");
            }
            return v;
        }

        public String header(String name)
        {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v.trim();
        }

        public void setHeader(String name, String value)
        {
            ex.getResponseHeaders().add(name, value);
        }

        boolean login()
        {
            token = header("token");
            Matcher m = Pattern.compile("SESSION=([^;\\s]+)").matcher(header("cookie"));
            if (!valid(token) && m.find())
            {
                token = state.sessions.get(m.group(1));
            }
            if (!valid(token))
            {
                return false;
            }
            account = state.accounts.getAsJsonObject(state.tokens.get(token).get("memberid").getAsString());
            return account != null;
        }

        private void form(String s)
        {
            if (s == null || s.isEmpty())
            {
                return;
            }
            for (String pair : s.split("&"))
            {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }

        private void multipart(byte[] body, String boundary)
        {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0 && pos + delim.length + 1 < body.length && body[pos + delim.length] != '-')
            {
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
                int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
                if (next < 0)
                {
                    return;
                }
                String head = new String(body, pos, headEnd - pos, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(head);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (name.find())
                {
                    if (file.find())
                    {
                        files.put(name.group(1), data);
                        fileNames.put(name.group(1), file.group(1));
                    } else
                    {
                        params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                    }
                }
                pos = next;
            }
        }
    }

    /** Adds an endpoint, e.g. "/api/appmember/member/get"; login=true answers 尚未登录 without a valid token (or SESSION cookie). */
    public static void route(String path, boolean login, Handler handler)
    {
        ROUTES.put(path, new Route(login, handler));
    }

    public static RuntimeException fail(String msg)
    {
        return new Fail(msg);
    }

    /** Starts the server once per JVM (taking the port over from a server of another Robolectric sandbox). */
    public static synchronized void start()
    {
        if (keeper != null && keeper.isAlive())
        {
            return;
        }
        if (state == null)
        {
            reset();
        }
        for (Thread t : Thread.getAllStackTraces().keySet())
        {
            if (t.getName().equals(THREAD))
            {
                t.interrupt();
                try
                {
                    t.join(5000);
                } catch (InterruptedException e)
                {
                    Thread.currentThread().interrupt();
                }
            }
        }
        CountDownLatch ready = new CountDownLatch(1);
        Throwable[] error = new Throwable[1];
        keeper = new Thread(() ->
        {
            HttpServer server = null;
            try
            {
                // listens where the hosts setting points the app's host names: an address of this machine
                server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("app-api.example"), 8082), 0);
                server.createContext("/", Backend::exchange);
                server.setExecutor(Executors.newCachedThreadPool(r ->
                {
                    Thread t = new Thread(r, THREAD + "-worker");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
            } catch (IOException | RuntimeException | Error e)
            {
                error[0] = e;
                return;
            } finally
            {
                ready.countDown();
            }
            try
            {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e)
            {
                server.stop(0);
            }
        }, THREAD);
        keeper.setDaemon(true);
        keeper.start();
        try
        {
            ready.await();
        } catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        if (error[0] != null)
        {
            throw new IllegalStateException("backend stand-in cannot listen on app-api.example:8082", error[0]);
        }
    }

    /** Stops listening, as a server out of reach; the next start() listens again, its state kept. */
    public static synchronized void stop()
    {
        keeper.interrupt();
        try
        {
            keeper.join(5000);
        } catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    /** Reloads the seed: every account, bike, trip, token and code goes back to the start. */
    public static synchronized void reset()
    {
        state = load();
    }

    public static synchronized State state()
    {
        return state;
    }

    /** The code the last sendRegistCode / sendEditMobilephoneCode sent to this phone, as its SMS would show it. */
    public static synchronized String lastCode(String phone)
    {
        return state.codes.get(phone);
    }

    // ---- helpers for the endpoint classes ----

    static State s()
    {
        return state;
    }

    static String now()
    {
        return LocalDateTime.now().format(TIME);
    }

    static String issueToken(JsonObject account)
    {
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject t = new JsonObject();
        t.addProperty("memberid", account.get("memberid").getAsString());
        t.addProperty("expires", System.currentTimeMillis() + state.tokenLife);
        state.tokens.put(token, t);
        return token;
    }

    static void issueSession(Req r, String token)
    {
        String id = UUID.randomUUID().toString().replace("-", "");
        state.sessions.put(id, token);
        r.setHeader("Set-Cookie", "SESSION=" + id + "; Path=/");
    }

    static boolean valid(String token)
    {
        JsonObject t = token == null ? null : state.tokens.get(token);
        return t != null && t.get("expires").getAsLong() > System.currentTimeMillis();
    }

    static String code(String phone)
    {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        state.codes.put(phone, code);
        return code;
    }

    /** A copy of the listed members of o. */
    static JsonObject pick(JsonObject o, String... keys)
    {
        JsonObject r = new JsonObject();
        for (String k : keys)
        {
            if (o.has(k))
            {
                r.add(k, o.get(k).deepCopy());
            }
        }
        return r;
    }

    static JsonObject page(JsonArray all, Req r)
    {
        int no = r.get("pageno").isEmpty() ? 1 : Integer.parseInt(r.get("pageno"));
        int size = r.get("pagesize").isEmpty() ? 20 : Integer.parseInt(r.get("pagesize"));
        JsonArray datas = new JsonArray();
        for (int i = Math.max(0, (no - 1) * size); i < all.size() && datas.size() < size; i++)
        {
            datas.add(all.get(i).deepCopy());
        }
        JsonObject res = new JsonObject();
        res.addProperty("totalcount", all.size());
        res.add("datas", datas);
        return res;
    }

    static JsonObject list(JsonArray all)
    {
        JsonObject res = new JsonObject();
        res.addProperty("totalcount", all.size());
        res.add("datas", all.deepCopy());
        return res;
    }

    // ---- HTTP ----

    private static void exchange(HttpExchange ex) throws IOException
    {
        try
        {
            String path = ex.getRequestURI().getPath();
            for (String p : PREFIXES)
            {
                if (path.startsWith(p + "/"))
                {
                    path = path.substring(p.length());
                    break;
                }
            }
            if (path.startsWith("/public/"))
            {
                servePublic(ex, path);
                return;
            }
            Route route = ROUTES.get(path);
            if (route == null)
            {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = new Req(ex);
            JsonObject env = new JsonObject();
            synchronized (Backend.class)
            {
                try
                {
                    if (!r.login() && route.login)
                    {
                        throw fail("尚未登录");
                    }
                    JsonObject result = route.handler.handle(r);
                    env.addProperty("status", 1);
                    env.addProperty("msg", "操作成功");
                    env.add("result", result == null ? new JsonObject() : result);
                } catch (Fail f)
                {
                    env.addProperty("status", 0);
                    env.addProperty("msg", f.getMessage());
                } catch (NumberFormatException | DateTimeParseException e)
                {
                    env.addProperty("status", 0);
                    env.addProperty("msg", "参数错误");
                }
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e)
        {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally
        {
            ex.close();
        }
    }

    private static void servePublic(HttpExchange ex, String path) throws IOException
    {
        byte[] body;
        synchronized (Backend.class)
        {
            body = path.equals("/public/areaprovince.json") ? GSON.toJson(state.provinces).getBytes(StandardCharsets.UTF_8)
                    : path.equals("/public/areacity.json") ? GSON.toJson(state.cities).getBytes(StandardCharsets.UTF_8)
                    : state.files.get(path);
        }
        if (body == null)
        {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        String type = ext.equals("json") ? "application/json; charset=utf-8"
                : ext.equals("png") ? "image/png"
                : ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg"
                : ext.equals("html") ? "text/html; charset=utf-8"
                : ext.equals("apk") ? "application/vnd.android.package-archive"
                : "application/octet-stream";
        send(ex, 200, type, body);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException
    {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    static int indexOf(byte[] data, byte[] what, int from)
    {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++)
        {
            for (int j = 0; j < what.length; j++)
            {
                if (data[i + j] != what[j])
                {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- seed ----

    private static State load()
    {
        JsonObject seed;
        try (Reader in = seedReader())
        {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e)
        {
            throw new IllegalStateException("seed.json not found", e);
        }
        State s = new State();
        s.accounts = seed.getAsJsonObject("accounts");
        s.bikes = seed.getAsJsonObject("bikes");
        s.stores = seed.getAsJsonArray("stores");
        s.plans = seed.getAsJsonArray("plans");
        s.provinces = seed.getAsJsonArray("provinces");
        s.cities = seed.getAsJsonArray("cities");
        s.config = seed.getAsJsonObject("config");
        s.version = seed.getAsJsonObject("version");
        s.pushconfig = seed.getAsJsonObject("pushconfig");
        s.tracksid = seed.get("tracksid").getAsString();
        LocalDateTime now = LocalDateTime.now();
        for (String code : s.bikes.keySet())
        {
            JsonObject bike = s.bikes.getAsJsonObject(code);
            bike.addProperty("locationtime", now.minusMinutes(bike.remove("locationminutesago").getAsLong()).format(TIME));
        }
        for (String id : s.accounts.keySet())
        {
            for (JsonElement e : s.accounts.getAsJsonObject(id).getAsJsonArray("notices"))
            {
                JsonObject n = e.getAsJsonObject();
                n.addProperty("noticeid", s.nextId());
                n.addProperty("createtime", now.minusMinutes(n.remove("minutesago").getAsLong()).format(TIME));
            }
        }
        s.trips = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("trips"))
        {
            JsonObject t = e.getAsJsonObject();
            JsonObject bike = s.bikes.getAsJsonObject(t.remove("vinno").getAsString());
            LocalDateTime start = LocalDateTime.of(LocalDate.now().minusDays(t.remove("daysago").getAsLong()),
                    LocalTime.parse(t.remove("start").getAsString()));
            t.addProperty("tripid", s.nextId());
            t.addProperty("bikeid", bike.get("vehicleid").getAsString());
            t.addProperty("starttime", start.format(TIME));
            t.addProperty("endtime", start.plusSeconds(t.remove("seconds").getAsLong()).format(TIME));
            t.addProperty("startmileage", bike.get("odo").getAsString());
            t.addProperty("tripstatus", "1");
            t.addProperty("sid", s.tracksid);
            t.addProperty("tid", bike.get("tid").getAsString());
            t.addProperty("trid", s.nextId());
            s.trips.add(t);
        }
        for (JsonElement e : s.trips)
        {
            // The odometer at the start: the bike's odo (put there above) less this trip and every later one.
            JsonObject t = e.getAsJsonObject();
            long later = 0;
            for (JsonElement o : s.trips)
            {
                JsonObject u = o.getAsJsonObject();
                later += u.get("bikeid").equals(t.get("bikeid")) && u.get("starttime").getAsString().compareTo(t.get("starttime").getAsString()) >= 0
                        ? u.get("tripmileage").getAsLong() : 0;
            }
            t.addProperty("startmileage", String.valueOf(t.get("startmileage").getAsLong() - later));
            TripApi.finish(t, t.get("tripmileage").getAsString());
        }
        JsonObject files = seed.getAsJsonObject("files");
        for (String path : files.keySet())
        {
            s.files.put(path, makeFile(files.get(path).getAsString()));
        }
        return s;
    }

    private static Reader seedReader() throws IOException
    {
        InputStream in = Backend.class.getResourceAsStream("seed.json");
        if (in == null)
        {
            in = Files.newInputStream(Paths.get("stubs/services/standin/backend/seed.json"));
        }
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }

    /** "png:RRGGBB:WxH" a plain image, "bin:N" N deterministic bytes (firmware, APK), "html:TEXT" a page. */
    private static byte[] makeFile(String spec)
    {
        String[] p = spec.split(":", 2);
        if (p[0].equals("png"))
        {
            String[] a = p[1].split(":");
            String[] size = a[1].split("x");
            BufferedImage img = new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]), BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(new Color(Integer.parseInt(a[0], 16)));
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try
            {
                ImageIO.write(img, "png", out);
            } catch (IOException e)
            {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        }
        if (p[0].equals("bin"))
        {
            byte[] b = new byte[Integer.parseInt(p[1])];
            for (int i = 0; i < b.length; i++)
            {
                b[i] = (byte) (i * 31 + 7);
            }
            return b;
        }
        return ("<html><head><meta charset=\"utf-8\"><title>" + p[1] + "</title></head><body><h3>" + p[1] + "</h3></body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }
}
