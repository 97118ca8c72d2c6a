// Stand-in for the app's server: accounts (log in, register, SMS and picture codes, passwords, profile edits,
// uploads, about us).
// Tables (accounts.json): users {id, phone, password, nickname, sex "1" 男 / "2" 女, head_pic (relative path), address,
// agent_id (the inviter's id, 0 if none), token}; about_us {content (html)}. Made at run time: sms_codes {phone, code};
// captchas {code} (the last one served is the one in force: the callers send no session with it); uploads {id, file,
// type, data (base64)}.
package stubserver;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class AccountRoutes {
    static final String SENT = "发送成功，请注意查收";
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Digits 0-9, 5 pixels wide and 7 high, one row a string. */
    private static final String[][] DIGITS = {
            {"01110", "10001", "10011", "10101", "11001", "10001", "01110"},
            {"00100", "01100", "00100", "00100", "00100", "00100", "01110"},
            {"01110", "10001", "00001", "00010", "00100", "01000", "11111"},
            {"11111", "00010", "00100", "00010", "00001", "10001", "01110"},
            {"00010", "00110", "01010", "10010", "11111", "00010", "00010"},
            {"11111", "10000", "11110", "00001", "00001", "10001", "01110"},
            {"00110", "01000", "10000", "11110", "10001", "10001", "01110"},
            {"11111", "00001", "00010", "00100", "01000", "01000", "01000"},
            {"01110", "10001", "10001", "01110", "10001", "10001", "01110"},
            {"01110", "10001", "10001", "01111", "00001", "00010", "01100"}};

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

        // RegisterActivity, ChangePasswordActivity: a picture of 4 digits; the code is kept for user/code and
        // modifyPassword (piccode).
        r.add("mallapi/login/getCaptcha", q -> {
            String code = String.format("%04d", RANDOM.nextInt(10000));
            Store.table("captchas").add(new JSONObject().put("code", code));
            return Resp.bytes("image/png", captcha(code));
        });

        // RegisterActivity and ForgetPassActivity send phone and read status as the text SENT; ChangePasswordActivity
        // adds piccode and type=forget and reads code "200". One answer serves the three.
        r.add("index.php/WXAPI/user/code", q -> {
            String phone = q.param("phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return sendFailed("请输入正确的手机号");
            }
            if (q.param("piccode") != null && !pictureCodeOk(q.param("piccode"))) {
                return sendFailed("图形验证码错误");
            }
            if ("forget".equals(q.param("type")) && Store.find("users", "phone", phone) == null) {
                return sendFailed("该手机号未注册");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            Store.table("sms_codes").removeAll(Store.findAll("sms_codes", "phone", phone));
            Store.table("sms_codes").add(new JSONObject().put("phone", phone).put("code", code));
            System.out.println("stubserver SMS to " + phone + ": 您的验证码是" + code);
            return new JSONObject().put("status", SENT).put("code", "200").put("msg", SENT);
        });

        // RegisterActivity: username (phone), password and password2, code (SMS), agent_id (the inviter, may be "").
        r.add("index.php/WXAPI/user/reg", q -> {
            String phone = q.param("username");
            String password = q.param("password");
            String agent = q.param("agent_id") == null ? "" : q.param("agent_id").trim();
            if (phone == null || !phone.matches("1\\d{10}")) {
                return Resp.w(0, "请输入正确的手机号", null);
            }
            if (password == null || password.length() < 6) {
                return Resp.w(0, "密码不能少于6位", null);
            }
            if (!password.equals(q.param("password2"))) {
                return Resp.w(0, "两次输入的密码不一致", null);
            }
            if (!smsCodeOk(phone, q.param("code"))) {
                return Resp.w(0, "验证码错误", null);
            }
            if (Store.find("users", "phone", phone) != null) {
                return Resp.w(0, "该手机号已注册", null);
            }
            if (!agent.isEmpty() && Store.find("users", "id", agent) == null) {
                return Resp.w(0, "邀请人不存在", null);
            }
            int id = Store.nextId("users");
            Store.table("users").add(new JSONObject().put("id", id).put("phone", phone).put("password", password)
                    .put("nickname", "").put("sex", "").put("head_pic", "").put("address", "")
                    .put("agent_id", agent.isEmpty() ? 0 : Integer.parseInt(agent)).put("token", ""));
            Store.table("sms_codes").removeAll(Store.findAll("sms_codes", "phone", phone));
            return Resp.w(1, "注册成功", new JSONObject().put("user_id", id));
        });

        // ForgetPassActivity: mobile, password, code (SMS). The caller takes status -1 for success.
        r.add("index.php/WXAPI/user/setPassword", q -> {
            String phone = q.param("mobile");
            String password = q.param("password");
            JSONObject user = Store.find("users", "phone", phone);
            if (user == null) {
                return Resp.w(0, "该手机号未注册", null);
            }
            if (!smsCodeOk(phone, q.param("code"))) {
                return Resp.w(0, "验证码错误", null);
            }
            if (password == null || password.length() < 6) {
                return Resp.w(0, "密码不能少于6位", null);
            }
            user.put("password", password);
            Store.table("sms_codes").removeAll(Store.findAll("sms_codes", "phone", phone));
            return Resp.w(-1, "设置成功", null);
        });

        // ChangePasswordActivity: phone, primary_password, new_password, again_new_password, code (SMS), piccode.
        r.add("mallapi/login/modifyPassword", q -> {
            String phone = q.param("phone");
            String password = q.param("new_password");
            JSONObject user = Store.find("users", "phone", phone);
            if (!pictureCodeOk(q.param("piccode"))) {
                return Resp.m("400", "图形验证码错误", null);
            }
            if (user == null) {
                return Resp.m("400", "该手机号未注册", null);
            }
            if (!smsCodeOk(phone, q.param("code"))) {
                return Resp.m("400", "短信验证码错误", null);
            }
            if (!user.optString("password").equals(q.param("primary_password"))) {
                return Resp.m("400", "原密码错误", null);
            }
            if (password == null || password.length() < 6) {
                return Resp.m("400", "新密码不能少于6位", null);
            }
            if (!password.equals(q.param("again_new_password"))) {
                return Resp.m("400", "两次输入的密码不一致", null);
            }
            user.put("password", password);
            Store.table("sms_codes").removeAll(Store.findAll("sms_codes", "phone", phone));
            return Resp.m("200", "修改成功", null);
        });

        // UserInfoActivity (sex, avatar) and ChangeNameActivity (nickname): every call sends all three.
        r.add("index.php/WXAPI/user/updateUserInfo", q -> {
            JSONObject user = Store.find("users", "id", q.param("user_id"));
            if (user == null) {
                return Resp.w(0, "用户不存在", null);
            }
            String nickname = q.param("nickname");
            String sex = q.param("sex");
            if (!"1".equals(sex) && !"2".equals(sex)) {
                return Resp.w(0, "性别有误", null);
            }
            // An empty nickname (a new account's, sent with a sex or avatar change) keeps the stored one.
            user.put("nickname", nickname == null || nickname.trim().isEmpty() ? user.optString("nickname") : nickname.trim())
                    .put("sex", sex).put("head_pic", q.param("head_pic") == null ? "" : q.param("head_pic"));
            return Resp.w(1, "修改成功", null);
        });

        // UserInfoActivity (avatar) and ApplySellerActivity (photos): multipart part "file" → top-level "file", a
        // path relative to the host, served below.
        r.add("index.php/WXAPI/index/upload", q -> {
            Req.Part part = q.files.get("file");
            if (part == null || part.bytes.length == 0) {
                return Resp.w(0, "请选择图片", null);
            }
            int id = Store.nextId("uploads");
            String name = part.filename == null ? "" : part.filename;
            String ext = name.matches(".*\\.[A-Za-z]{3,4}") ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".png";
            String file = "public/upload/images/" + id + ext;
            Store.table("uploads").add(new JSONObject().put("id", id).put("file", file)
                    .put("type", q.param("type") == null ? "" : q.param("type"))
                    .put("content_type", part.contentType.isEmpty() ? "image/png" : part.contentType)
                    .put("data", Base64.getEncoder().encodeToString(part.bytes)));
            return Resp.w(1, "上传成功", null).put("file", file);
        });
        // Files under public/upload: an uploaded one as it was sent, any other as a small picture.
        r.add("public/upload/{dir}/{name}", q -> {
            JSONObject upload = Store.find("uploads", "file", q.path);
            if (upload == null) {
                return Resp.png(q.path.toLowerCase().hashCode());
            }
            return Resp.bytes(upload.optString("content_type"), Base64.getDecoder().decode(upload.optString("data")));
        });

        // AboutUsActivity: the page at the top level, under "content".
        r.add("mallapi/user/aboutus", q -> {
            List<JSONObject> about = Store.table("about_us");
            if (about.isEmpty()) {
                return Resp.m("404", "暂无内容", null);
            }
            return Resp.m("200", "获取成功", null).put("content", about.get(0).optString("content"));
        });
    }

    private static JSONObject sendFailed(String msg) throws Exception {
        return new JSONObject().put("status", 0).put("code", "400").put("msg", msg);
    }

    /** The SMS code last sent to this phone, and still unused. */
    private static boolean smsCodeOk(String phone, String code) {
        JSONObject sent = Store.find("sms_codes", "phone", phone);
        return sent != null && code != null && sent.optString("code").equals(code.trim());
    }

    /** The code of the last picture served. */
    private static boolean pictureCodeOk(String code) {
        List<JSONObject> served = Store.table("captchas");
        return !served.isEmpty() && code != null && served.get(served.size() - 1).optString("code").equals(code.trim());
    }

    /** The code drawn in dark digits (4x scale) on a light ground with some noise, as a grey PNG. */
    static byte[] captcha(String code) {
        int scale = 4;
        int w = (code.length() * 7 + 3) * scale;
        int h = 11 * scale;
        boolean[][] dark = new boolean[h][w];
        for (int c = 0; c < code.length(); c++) {
            String[] glyph = DIGITS[code.charAt(c) - '0'];
            int x0 = (2 + c * 7) * scale;
            int y0 = (2 + RANDOM.nextInt(3)) * scale;
            for (int y = 0; y < 7 * scale; y++) {
                for (int x = 0; x < 5 * scale; x++) {
                    dark[y0 + y][x0 + x] = glyph[y / scale].charAt(x / scale) == '1';
                }
            }
        }
        for (int i = 0; i < w * h / 40; i++) {
            int x = RANDOM.nextInt(w);
            int y = RANDOM.nextInt(h);
            dark[y][x] = !dark[y][x];
        }
        byte[][] grey = new byte[h][w];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                grey[y][x] = (byte) (dark[y][x] ? 0x20 : 0xf0);
            }
        }
        return Resp.png(0, grey);
    }
}
