// Stand-in backend: vehicle endpoints (the account's bikes, bind by code, default bike, realtime info, fence).
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static standin.backend.Backend.fail;
import static standin.backend.Backend.route;
import static standin.backend.Backend.s;

class BikeApi
{
    static final String[] FIELDS = {"vehicleid", "vinno", "bikename", "bikelineid", "bikelinename", "bikelineimage", "actdate", "serverexpiredtime",
            "bluetooth", "bluetoothpassword", "mculastversion", "mculastversionurl", "mculastversioncontent", "mcucode", "mcuname", "imei", "fencedistance", "odo"};
    static final String[] REALTIME = {"vehicleid", "locked", "electricity", "odo", "online", "gsm", "gpsstars", "lat", "lng", "locationtime",
            "lastlocklat", "lastlocklng", "versw"};
    private static final String V = "/api/appmember/vehicle/";

    static void register()
    {
        route(V + "query", true, r ->
        {
            // The default bike first, then the others in binding order.
            JsonArray datas = new JsonArray();
            String def = r.account.get("defbike").getAsString();
            for (int pass = 0; pass < 2; pass++)
            {
                for (JsonElement id : r.account.getAsJsonArray("bikes"))
                {
                    if (id.getAsString().equals(def) == (pass == 0))
                    {
                        datas.add(item(byId(id.getAsString()), def));
                    }
                }
            }
            return Backend.list(datas);
        });
        route(V + "bind", true, r ->
        {
            String code = r.need("vinno");
            JsonObject bike = s().bikes.getAsJsonObject(code);
            if (bike == null)
            {
                throw fail("车辆不存在");
            }
            String id = bike.get("vehicleid").getAsString();
            JsonObject owner = owner(id);
            if (owner == r.account)
            {
                throw fail("您已绑定该车辆");
            }
            if (owner != null)
            {
                throw fail("该车辆已被其他用户绑定");
            }
            r.account.getAsJsonArray("bikes").add(id);
            if (r.account.get("defbike").getAsString().isEmpty())
            {
                r.account.addProperty("defbike", id);
            }
            if (bike.get("actdate").getAsString().isEmpty())
            {
                bike.addProperty("actdate", Backend.now());
            }
            return item(bike, r.account.get("defbike").getAsString());
        });
        route(V + "realtimeinfo", true, r -> Backend.pick(own(r, r.need("vehicleid")), REALTIME));
        route(V + "fencedistance/edit", true, r ->
        {
            JsonObject bike = own(r, r.need("vehicleid"));
            int distance = Integer.parseInt(r.need("fencedistance"));
            if (distance < 0)
            {
                throw fail("参数错误");
            }
            bike.addProperty("fencedistance", distance);
            return Backend.pick(bike, "vehicleid", "fencedistance");
        });
    }

    /** A bike of the logged-in account, else 车辆不存在. */
    static JsonObject own(Backend.Req r, String vehicleid)
    {
        for (JsonElement id : r.account.getAsJsonArray("bikes"))
        {
            if (id.getAsString().equals(vehicleid))
            {
                return byId(vehicleid);
            }
        }
        throw fail("车辆不存在");
    }

    /** The account's default bike, else 车辆不存在. */
    static JsonObject defaultBike(Backend.Req r)
    {
        return own(r, r.account.get("defbike").getAsString());
    }

    static JsonObject byId(String vehicleid)
    {
        for (String code : s().bikes.keySet())
        {
            if (s().bikes.getAsJsonObject(code).get("vehicleid").getAsString().equals(vehicleid))
            {
                return s().bikes.getAsJsonObject(code);
            }
        }
        return null;
    }

    private static JsonObject owner(String vehicleid)
    {
        for (String m : s().accounts.keySet())
        {
            for (JsonElement id : s().accounts.getAsJsonObject(m).getAsJsonArray("bikes"))
            {
                if (id.getAsString().equals(vehicleid))
                {
                    return s().accounts.getAsJsonObject(m);
                }
            }
        }
        return null;
    }

    private static JsonObject item(JsonObject bike, String def)
    {
        JsonObject b = Backend.pick(bike, FIELDS);
        b.addProperty("def", bike.get("vehicleid").getAsString().equals(def) ? 1 : 0);
        return b;
    }
}
