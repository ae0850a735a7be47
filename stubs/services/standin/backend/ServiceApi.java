// Stand-in backend: stores, smart-service plans and the (never paying) recharge, app config and app version.
package standin.backend;

import com.google.gson.JsonElement;

import static standin.backend.Backend.fail;
import static standin.backend.Backend.route;
import static standin.backend.Backend.s;

class ServiceApi
{
    static void register()
    {
        route("/api/appmember/store/query", true, r -> Backend.list(s().stores));
        route("/api/appmember/service/rule", true, r -> Backend.list(s().plans));
        route("/api/appmember/service/pay", true, r ->
        {
            // No payment can be made here: the order stays unpaid and the service is never extended.
            BikeApi.own(r, r.need("vehicleid"));
            String rule = r.need("ruleid");
            for (JsonElement p : s().plans)
            {
                if (p.getAsJsonObject().get("ruleid").getAsString().equals(rule))
                {
                    throw fail("支付未完成，服务未续费");
                }
            }
            throw fail("参数错误");
        });
        route("/api/appmember/open/config", false, r -> s().config.deepCopy());
        route("/api/appmember/open/version", false, r -> s().version.deepCopy());
    }
}
