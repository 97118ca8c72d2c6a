// Stand-in for the app's server: accounts (log in).
package stubserver;

import java.util.UUID;

import org.json.JSONObject;

public class AccountRoutes {
    public static void register(Router r) {
        // LoginActivity: username (phone) and password → result.user_id and result.token.
        r.add("index.php/WXAPI/user/login", q -> {
            String phone = q.param("username");
            String password = q.param("password");
            if (phone == null || phone.isEmpty() || password == null || password.isEmpty()) {
                return Resp.w(0, "请输入手机号和密码", null);
            }
            JSONObject user = Store.find("users", "phone", phone);
            if (user == null) {
                return Resp.w(0, "该手机号未注册", null);
            }
            if (!password.equals(user.optString("password"))) {
                return Resp.w(0, "密码错误", null);
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            user.put("token", token);
            return Resp.w(1, "登录成功", new JSONObject().put("user_id", user.opt("id")).put("token", token));
        });
    }
}
