// Stand-in backend: notice endpoints (per-account notices with read state) and push settings.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static standin.backend.Backend.fail;
import static standin.backend.Backend.route;

class NoticeApi
{
    private static final String N = "/api/appmember/notice/";

    static void register()
    {
        route(N + "unreadcount", true, r ->
        {
            int counts = 0;
            for (JsonElement n : r.account.getAsJsonArray("notices"))
            {
                counts += n.getAsJsonObject().get("isread").getAsInt() == 0 ? 1 : 0;
            }
            JsonObject res = new JsonObject();
            res.addProperty("counts", counts);
            return res;
        });
        route(N + "query", true, r ->
        {
            List<JsonElement> list = new ArrayList<>();
            r.account.getAsJsonArray("notices").forEach(list::add);
            list.sort((a, b) -> b.getAsJsonObject().get("createtime").getAsString().compareTo(a.getAsJsonObject().get("createtime").getAsString()));
            JsonArray all = new JsonArray();
            list.forEach(all::add);
            return Backend.page(all, r);
        });
        route(N + "read", true, r ->
        {
            String id = r.need("noticeid");
            for (JsonElement n : r.account.getAsJsonArray("notices"))
            {
                if (n.getAsJsonObject().get("noticeid").getAsString().equals(id))
                {
                    n.getAsJsonObject().addProperty("isread", 1);
                    return null;
                }
            }
            throw fail("消息不存在");
        });
        route(N + "readall", true, r ->
        {
            r.account.getAsJsonArray("notices").forEach(n -> n.getAsJsonObject().addProperty("isread", 1));
            return null;
        });
        route(N + "deleteAll", true, r ->
        {
            r.account.add("notices", new JsonArray());
            return null;
        });
        route(N + "pushconfig/get", true, r -> r.account.getAsJsonObject("pushconfig").deepCopy());
        route(N + "pushconfig/set", true, r ->
        {
            JsonObject config = r.account.getAsJsonObject("pushconfig");
            for (String k : config.keySet())
            {
                if (!r.get(k).isEmpty())
                {
                    config.addProperty(k, r.get(k).equals("1") ? 1 : 0);
                }
            }
            return config.deepCopy();
        });
    }
}
