// Stand-in backend: trip endpoints (start, current, rename, stop, history, trace ids) and day/month statistics computed from the trips.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static standin.backend.Backend.fail;
import static standin.backend.Backend.route;
import static standin.backend.Backend.s;

class TripApi
{
    private static final String[] CURRENT = {"tripid", "bikeid", "title", "starttime", "startaddress", "startlat", "startlng", "startmileage",
            "tripstatus", "sid", "tid", "trid"};
    private static final String T = "/api/appmember/trip/";

    static void register()
    {
        route(T + "start", true, r ->
        {
            JsonObject bike = r.get("vehicleid").isEmpty() ? BikeApi.defaultBike(r) : BikeApi.own(r, r.get("vehicleid"));
            String vehicleid = bike.get("vehicleid").getAsString();
            if (riding(List.of(vehicleid)) != null)
            {
                throw fail("该车辆已有进行中的行程");
            }
            LocalDateTime now = LocalDateTime.now();
            JsonObject t = new JsonObject();
            t.addProperty("tripid", s().nextId());
            t.addProperty("bikeid", vehicleid);
            t.addProperty("title", now.getMonthValue() + "月" + now.getDayOfMonth() + "日骑行");
            t.addProperty("starttime", now.format(Backend.TIME));
            t.addProperty("startaddress", r.get("startaddress"));
            t.addProperty("startlat", Double.parseDouble(r.get("startlat").isEmpty() ? bike.get("lat").getAsString() : r.get("startlat")));
            t.addProperty("startlng", Double.parseDouble(r.get("startlng").isEmpty() ? bike.get("lng").getAsString() : r.get("startlng")));
            t.addProperty("startmileage", bike.get("odo").getAsString());
            t.addProperty("tripstatus", "0");
            t.addProperty("sid", s().tracksid);
            t.addProperty("tid", bike.get("tid").getAsString());
            t.addProperty("trid", s().nextId());
            s().trips.add(t);
            return current(t);
        });
        route(T + "current", true, r -> current(ridingOf(r)));
        route(T + "title/edit", true, r ->
        {
            JsonObject t = byId(r, r.need("tripid"));
            t.addProperty("title", r.need("title"));
            return Backend.pick(t, "tripid", "title");
        });
        route(T + "stop", true, r ->
        {
            JsonObject t = ridingOf(r);
            int mileage = Integer.parseInt(r.need("tripmileage"));
            JsonObject bike = BikeApi.byId(t.get("bikeid").getAsString());
            t.addProperty("endtime", Backend.now());
            t.addProperty("endaddress", r.get("endaddress"));
            t.addProperty("endlat", Double.parseDouble(r.need("endlat")));
            t.addProperty("endlng", Double.parseDouble(r.need("endlng")));
            t.addProperty("tripstatus", "1");
            finish(t, String.valueOf(mileage));
            bike.addProperty("odo", bike.get("odo").getAsInt() + mileage);
            bike.addProperty("lat", r.get("endlat"));
            bike.addProperty("lng", r.get("endlng"));
            bike.addProperty("locationtime", t.get("endtime").getAsString());
            return t.deepCopy();
        });
        route(T + "queryByVehicle", true, r ->
        {
            // Finished trips of the bike whose end time lies in [begintime, endtime), newest first.
            String vehicleid = BikeApi.own(r, r.need("vehicleid")).get("vehicleid").getAsString();
            String begin = r.get("begintime");
            String end = r.get("endtime");
            for (String time : new String[]{begin, end})
            {
                if (!time.isEmpty())
                {
                    LocalDateTime.parse(time, Backend.TIME); // no such time (a 13th month): 参数错误
                }
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject t : trips(List.of(vehicleid), "1"))
            {
                String e = t.get("endtime").getAsString();
                if ((begin.isEmpty() || e.compareTo(begin) >= 0) && (end.isEmpty() || e.compareTo(end) < 0))
                {
                    found.add(t);
                }
            }
            found.sort((a, b) -> b.get("endtime").getAsString().compareTo(a.get("endtime").getAsString()));
            JsonArray all = new JsonArray();
            found.forEach(all::add);
            return Backend.page(all, r);
        });
        route(T + "trace/get", true, r -> Backend.pick(byId(r, r.need("tripid")), "tripid", "sid", "tid", "trid"));
        route("/api/appmember/gprstrip/countByDay", true, r -> count(r, 10));
        route("/api/appmember/gprstrip/countByMonth", true, r -> count(r, 7));
    }

    /** Fills in the derived fields of a finished trip: tripmileage (whole metres), endmileage and tripspeed (km/h). */
    static void finish(JsonObject t, String mileage)
    {
        long seconds = seconds(t);
        t.addProperty("tripmileage", mileage);
        t.addProperty("endmileage", String.valueOf(Long.parseLong(t.get("startmileage").getAsString()) + Long.parseLong(mileage)));
        t.addProperty("tripspeed", String.format(Locale.ROOT, "%.1f", seconds == 0 ? 0.0 : Double.parseDouble(mileage) / seconds * 3.6));
    }

    /** Sums the finished trips per start date cut to its first len characters (10: yyyy-MM-dd, 7: yyyy-MM), between the begin and end dates inclusive. */
    private static JsonObject count(Backend.Req r, int len)
    {
        String vehicleid = BikeApi.own(r, r.need("vehicleid")).get("vehicleid").getAsString();
        String begin = r.need("begintime");
        String end = r.need("endtime");
        if (begin.length() < len || end.length() < len)
        {
            throw fail("参数错误");
        }
        begin = begin.substring(0, len);
        end = end.substring(0, len);
        Map<String, JsonObject> buckets = new TreeMap<>();
        for (JsonObject t : trips(List.of(vehicleid), "1"))
        {
            String key = t.get("starttime").getAsString().substring(0, len);
            if (key.compareTo(begin) < 0 || key.compareTo(end) > 0)
            {
                continue;
            }
            JsonObject b = buckets.computeIfAbsent(key, k ->
            {
                JsonObject o = new JsonObject();
                o.addProperty("date", k);
                o.addProperty("totaltripseconds", 0);
                o.addProperty("totaltripodo", 0);
                o.addProperty("totaltripcounts", 0);
                return o;
            });
            b.addProperty("totaltripseconds", b.get("totaltripseconds").getAsInt() + (int) seconds(t));
            b.addProperty("totaltripodo", b.get("totaltripodo").getAsLong() + Long.parseLong(t.get("tripmileage").getAsString()));
            b.addProperty("totaltripcounts", b.get("totaltripcounts").getAsInt() + 1);
        }
        JsonArray datas = new JsonArray();
        buckets.values().forEach(datas::add);
        return Backend.list(datas);
    }

    private static long seconds(JsonObject t)
    {
        return Duration.between(LocalDateTime.parse(t.get("starttime").getAsString(), Backend.TIME),
                LocalDateTime.parse(t.get("endtime").getAsString(), Backend.TIME)).getSeconds();
    }

    private static List<JsonObject> trips(List<String> vehicleids, String status)
    {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s().trips)
        {
            JsonObject t = e.getAsJsonObject();
            if (vehicleids.contains(t.get("bikeid").getAsString()) && t.get("tripstatus").getAsString().equals(status))
            {
                list.add(t);
            }
        }
        return list;
    }

    private static JsonObject riding(List<String> vehicleids)
    {
        List<JsonObject> list = trips(vehicleids, "0");
        return list.isEmpty() ? null : list.get(0);
    }

    /** The ride in progress on one of the account's bikes, else a failure. */
    private static JsonObject ridingOf(Backend.Req r)
    {
        List<String> ids = new ArrayList<>();
        r.account.getAsJsonArray("bikes").forEach(id -> ids.add(id.getAsString()));
        JsonObject t = riding(ids);
        if (t == null)
        {
            throw fail("当前没有进行中的行程");
        }
        return t;
    }

    private static JsonObject byId(Backend.Req r, String tripid)
    {
        for (JsonElement e : s().trips)
        {
            JsonObject t = e.getAsJsonObject();
            if (t.get("tripid").getAsString().equals(tripid))
            {
                BikeApi.own(r, t.get("bikeid").getAsString());
                return t;
            }
        }
        throw fail("行程不存在");
    }

    /** The ride in progress with every value as a string (CurrentRideBean). */
    private static JsonObject current(JsonObject t)
    {
        JsonObject c = new JsonObject();
        for (String k : CURRENT)
        {
            c.addProperty(k, t.get(k).getAsString());
        }
        return c;
    }
}
