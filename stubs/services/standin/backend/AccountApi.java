// Stand-in backend: member endpoints (register with an SMS code, login, tokens, profile, phone change).
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static standin.backend.Backend.fail;
import static standin.backend.Backend.route;
import static standin.backend.Backend.s;

class AccountApi
{
    static final String[] PROFILE = {"nickname", "userimg", "memberid", "mobilephone", "birthday", "sex", "storename", "address", "name", "provinceid", "cityid"};
    private static final String[] EDITABLE = {"nickname", "sex", "birthday", "name", "address", "provinceid", "cityid"};
    private static final String M = "/api/appmember/member/";

    static void register()
    {
        route(M + "sendRegistCode", false, r ->
        {
            String phone = r.need("mobilephone");
            if (!phone.matches("1\\d{10}"))
            {
                throw fail("手机号格式不正确");
            }
            if (byPhone(phone) != null)
            {
                throw fail("该手机号已注册");
            }
            Backend.code(phone);
            return null;
        });
        route(M + "regist", false, r ->
        {
            String phone = r.need("mobilephone");
            String password = r.need("password");
            if (!r.need("code").equals(s().codes.get(phone)))
            {
                throw fail("验证码错误");
            }
            if (byPhone(phone) != null)
            {
                throw fail("该手机号已注册");
            }
            s().codes.remove(phone);
            JsonObject a = new JsonObject();
            for (String k : PROFILE)
            {
                a.addProperty(k, "");
            }
            a.addProperty("memberid", s().nextId());
            a.addProperty("mobilephone", phone);
            a.addProperty("password", password);
            a.addProperty("nickname", r.get("nickname"));
            a.addProperty("sex", "2");
            a.add("bikes", new JsonArray());
            a.addProperty("defbike", "");
            a.add("notices", new JsonArray());
            a.add("pushconfig", s().pushconfig.deepCopy());
            s().accounts.add(a.get("memberid").getAsString(), a);
            JsonObject res = new JsonObject();
            res.addProperty("userid", a.get("memberid").getAsString());
            return res;
        });
        route(M + "login", false, r ->
        {
            JsonObject a = byPhone(r.need("mobilephone"));
            if (a == null || !a.get("password").getAsString().equals(r.need("password")))
            {
                throw fail("手机号或密码错误");
            }
            return loggedIn(r, a);
        });
        route(M + "tokenLogin", false, r ->
        {
            JsonObject t = s().tokens.get(r.get("token"));
            if (t == null || !t.get("memberid").getAsString().equals(r.get("userid")))
            {
                throw fail("登录已失效，请重新登录");
            }
            return loggedIn(r, s().accounts.getAsJsonObject(r.get("userid")));
        });
        route(M + "checkToken", true, r ->
        {
            if (!Backend.valid(r.get("token")))
            {
                throw fail("尚未登录");
            }
            return null;
        });
        route(M + "logout", true, r ->
        {
            s().tokens.remove(r.token);
            s().sessions.values().removeIf(r.token::equals);
            return null;
        });
        route(M + "get", true, r -> Backend.pick(r.account, PROFILE));
        route(M + "edit", true, r ->
        {
            for (String k : EDITABLE)
            {
                if (r.params.containsKey(k))
                {
                    r.account.addProperty(k, r.get(k));
                }
            }
            byte[] img = r.files.get("userimg");
            if (img != null && img.length > 0)
            {
                String name = r.fileNames.get("userimg");
                String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg";
                String path = "/public/upload/" + r.account.get("memberid").getAsString() + "_" + s().nextId() + ext;
                s().files.put(path, img);
                r.account.addProperty("userimg", Backend.BASE + path);
            }
            return Backend.pick(r.account, PROFILE);
        });
        route(M + "sendEditMobilephoneCode", true, r ->
        {
            Backend.code(r.account.get("mobilephone").getAsString());
            return null;
        });
        route(M + "editMobilephone", true, r ->
        {
            String phone = r.need("mobilephone");
            String old = r.account.get("mobilephone").getAsString();
            if (!r.need("code").equals(s().codes.get(old)))
            {
                throw fail("验证码错误");
            }
            if (!phone.matches("1\\d{10}"))
            {
                throw fail("手机号格式不正确");
            }
            if (byPhone(phone) != null)
            {
                throw fail("该手机号已注册");
            }
            s().codes.remove(old);
            r.account.addProperty("mobilephone", phone);
            return Backend.pick(r.account, PROFILE);
        });
    }

    static JsonObject byPhone(String phone)
    {
        for (String id : s().accounts.keySet())
        {
            JsonObject a = s().accounts.getAsJsonObject(id);
            if (a.get("mobilephone").getAsString().equals(phone))
            {
                return a;
            }
        }
        return null;
    }

    private static JsonObject loggedIn(Backend.Req r, JsonObject a)
    {
        a.addProperty("registrationid", r.get("registrationid"));
        a.addProperty("systemcode", r.get("systemcode"));
        String token = Backend.issueToken(a);
        Backend.issueSession(r, token);
        JsonObject res = new JsonObject();
        res.addProperty("token", token);
        res.addProperty("userid", a.get("memberid").getAsString());
        return res;
    }
}
