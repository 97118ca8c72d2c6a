// Stand-in for the app's server: the user's own things (profile, addresses and regions, coupons, collections,
// messages, points log, VIP, the user's stores) and the QR-code image service.
// Tables (mine.json): regions {id, name, parent_id}; addresses {id, user_id, consignee, mobile, province, city,
// district (region ids), address (street), postalcode, is_default "1"/"0"}; coupons {id, user_id, shopid, shop,
// redpacket, fullcut_money, use_starttime, use_endtime (epoch seconds), color, status "0" unused / "1" used};
// collections {id, user_id, goods_id (a collected mall goods) or store_id (a collected mall shop)};
// messages {id, user_id, title, content (html), create_time}; points_log {id, user_id, type 0 in / 1 out, integral,
// mark, create_time}; vip {id, name, price} (the offer); vip_orders {id, user_id, order_on, price, paid}.
package stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineRoutes {
    public static void register(Router r) {
        // MineFragment, UserInfoActivity: the profile, and whether the user owns a store (top level).
        r.add("index.php/WXAPI/user/userInfo", q -> {
            JSONObject user = Store.find("users", "id", q.param("user_id"));
            if (user == null || user.optString("token").isEmpty() || !user.optString("token").equals(q.param("tokne"))) {
                return Resp.w(0, "登录已失效，请重新登录", null);
            }
            JSONObject store = Store.find("stores", "user_id", user.opt("id"));
            JSONObject answer = Resp.w(1, "获取成功", profile(user)).put("is_store", store != null);
            if (store != null) {
                answer.put("storeid", store.optString("id")).put("logo", store.optString("store_logo"));
            }
            return answer;
        });
        r.add("mallapi/user/information", q -> {
            JSONObject user = Store.find("users", "id", q.param("mid"));
            return user == null ? Resp.m("400", "用户不存在", null) : Resp.m("200", "获取成功", profile(user));
        });
        // MineFragment: the store owner's push id.
        r.add("index.php/WXAPI/store/setJd", q -> {
            JSONObject store = Store.find("stores", "id", q.param("store_id"));
            if (store == null) {
                return Resp.w(0, "店铺不存在", null);
            }
            store.put("ji_id", q.param("ji_id"));
            return Resp.w(1, "设置成功", null);
        });

        // ChooseAreaActivity: the regions under parent_id ("0" = provinces).
        r.add("index.php/WXAPI/index/allAddress", q -> {
            JSONArray result = new JSONArray();
            for (JSONObject region : Store.findAll("regions", "parent_id", q.param("parent_id"))) {
                result.put(new JSONObject().put("id", region.optString("id")).put("name", region.optString("name")));
            }
            return Resp.w(1, "获取成功", result);
        });
        // MyAddressActivity: the list, with the whole address line.
        r.add("index.php/WXAPI/user/getAddressList", q -> {
            if (Store.find("users", "id", q.param("user_id")) == null) {
                return Resp.w(0, "请先登录", null);
            }
            JSONArray result = new JSONArray();
            for (JSONObject a : Store.findAll("addresses", "user_id", q.param("user_id"))) {
                result.put(new JSONObject().put("id", a.optString("id")).put("consignee", a.optString("consignee"))
                        .put("mobile", a.optString("mobile")).put("address", fullAddress(a))
                        .put("is_default", a.optString("is_default")));
            }
            return Resp.w(1, "获取成功", result);
        });
        r.add("index.php/WXAPI/user/setDefaultAddress", q -> {
            JSONObject a = ownAddress(q.param("user_id"), q.param("token"), q.param("id"));
            if (a == null) {
                return Resp.w(0, "地址不存在", null);
            }
            for (JSONObject other : Store.findAll("addresses", "user_id", a.opt("user_id"))) {
                other.put("is_default", other == a ? "1" : "0");
            }
            return Resp.w(1, "设置成功", null);
        });
        r.add("index.php/WXAPI/user/del_address", q -> {
            JSONObject a = ownAddress(q.param("user_id"), q.param("token"), q.param("id"));
            if (a == null) {
                return Resp.w(0, "地址不存在", null);
            }
            Store.table("addresses").remove(a);
            List<JSONObject> left = Store.findAll("addresses", "user_id", a.opt("user_id"));
            if ("1".equals(a.optString("is_default")) && !left.isEmpty()) {
                left.get(0).put("is_default", "1");
            }
            return Resp.w(1, "删除成功", null);
        });
        // AddAddressActivity: a new address, or (with id) the one being edited.
        r.add("index.php/WXAPI/user/addAddress", q -> {
            JSONObject user = Store.find("users", "id", q.param("user_id"));
            if (user == null || !user.optString("token").equals(q.param("token"))) {
                return Resp.w(0, "登录已失效，请重新登录", null);
            }
            String mobile = q.param("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                return Resp.w(0, "请输入正确的手机号", null);
            }
            if (Store.findAll("regions", "id", q.param("district")).isEmpty()) {
                return Resp.w(0, "请选择所在地区", null);
            }
            JSONObject a;
            String id = q.param("id");
            if (id == null || id.isEmpty()) {
                List<JSONObject> mine = Store.findAll("addresses", "user_id", user.opt("id"));
                a = new JSONObject().put("id", Store.nextId("addresses")).put("user_id", user.opt("id"))
                        .put("postalcode", "").put("is_default", mine.isEmpty() ? "1" : "0");
                Store.table("addresses").add(a);
            } else {
                a = ownAddress(q.param("user_id"), q.param("token"), id);
                if (a == null) {
                    return Resp.w(0, "地址不存在", null);
                }
            }
            for (String key : new String[]{"consignee", "mobile", "province", "city", "district", "address"}) {
                a.put(key, q.param(key));
            }
            return Resp.w(1, "保存成功", null);
        });
        // AddAddressActivity (editing): the address under other names, in "addressInfo".
        r.add("mallapi/address/edit", q -> {
            JSONObject a = ownAddress(q.param("mid"), null, q.param("addressid"));
            if (a == null) {
                return Resp.m("400", "地址不存在", null);
            }
            return Resp.m("200", "获取成功", null).put("addressInfo", new JSONObject().put("id", a.optInt("id"))
                    .put("name", a.optString("consignee")).put("phone", a.optString("mobile"))
                    .put("postalcode", a.optString("postalcode")).put("address", a.optString("address"))
                    .put("province_id", a.optInt("province")).put("city_id", a.optInt("city"))
                    .put("town_id", a.optInt("district")).put("province_id_str", regionName(a.opt("province")))
                    .put("city_id_str", regionName(a.opt("city"))).put("town_id_str", regionName(a.opt("district")))
                    .put("status", a.optInt("is_default")));
        });

        // CouponOne/Two/ThereFragment: the user's coupons, unused / used / expired by now.
        r.add("mallapi/user/couponList", q -> {
            if (Store.find("users", "id", q.param("mid")) == null) {
                return Resp.m("400", "用户不存在", null);
            }
            long now = System.currentTimeMillis() / 1000;
            JSONArray notUsed = new JSONArray();
            JSONArray used = new JSONArray();
            JSONArray expired = new JSONArray();
            for (JSONObject c : Store.findAll("coupons", "user_id", q.param("mid"))) {
                (c.optString("status").equals("1") ? used : c.optLong("use_endtime") < now ? expired : notUsed).put(c);
            }
            return Resp.m("200", "获取成功", new JSONObject().put("notuseCouponList", notUsed)
                    .put("useCouponList", used).put("expiredCouponList", expired));
        });

        // ProductColletionFragment, ProductShopFragment, MyGoodsActivity: what the user collected.
        r.add("mallapi/user/productCollection", q -> {
            JSONArray result = new JSONArray();
            for (JSONObject goods : collected(q.param("mid"), "goods_id", "goods")) {
                result.put(new JSONObject().put("productid", goods.optInt("id")).put("title", goods.optString("goods_name"))
                        .put("thumb", goods.optString("original_img")).put("price", goods.optString("shop_price"))
                        .put("originalprice", goods.optString("market_price")).put("isExist", 1));
            }
            return Resp.m("200", "获取成功", result);
        });
        r.add("mallapi/user/shopCollection", q -> {
            JSONArray result = new JSONArray();
            for (JSONObject shop : collected(q.param("mid"), "store_id", "shops")) {
                result.put(new JSONObject().put("shopid", shop.optString("id")).put("name", shop.optString("store_name"))
                        .put("thumb", shop.optString("store_logo")));
            }
            return Resp.m("200", "获取成功", result);
        });
        r.add("index.php/WXAPI/user/getCollectionList", q -> {
            if (Store.find("users", "id", q.param("user_id")) == null) {
                return Resp.w(0, "请先登录", null);
            }
            JSONArray result = new JSONArray();
            for (JSONObject goods : collected(q.param("user_id"), "goods_id", "goods")) {
                JSONObject shop = Store.find("shops", "id", goods.opt("store_id"));
                result.put(new JSONObject().put("goods_id", goods.optString("id")).put("good_name", goods.optString("goods_name"))
                        .put("price", goods.optString("shop_price")).put("num", goods.optString("sales_sum"))
                        .put("image", goods.optString("original_img"))
                        .put("store_name", shop == null ? "" : shop.optString("store_name")));
            }
            return Resp.w(1, "获取成功", result);
        });

        // MessageActivity: the user's notices, newest first, ten a page.
        r.add("mallapi/message/msgList", q -> {
            if (Store.find("users", "id", q.param("mid")) == null) {
                return Resp.m("400", "用户不存在", null);
            }
            List<JSONObject> all = Store.findAll("messages", "user_id", q.param("mid"));
            all.sort((a, b) -> b.optInt("id") - a.optInt("id"));
            JSONArray result = new JSONArray();
            int from = (Math.max(1, q.intParam("page", 1)) - 1) * 10;
            for (int i = from; i < Math.min(all.size(), from + 10); i++) {
                result.put(all.get(i));
            }
            return Resp.m("200", "获取成功", result);
        });

        // MyPointActivity, PointAll/In/OutFragment: the points log with the balance after each entry.
        r.add("mallapi/user/integralLogs", q -> {
            if (Store.find("users", "id", q.param("mid")) == null) {
                return Resp.m("400", "用户不存在", null);
            }
            List<JSONObject> logs = Store.findAll("points_log", "user_id", q.param("mid"));
            logs.sort((a, b) -> a.optInt("id") - b.optInt("id"));
            int balance = 0;
            JSONArray all = new JSONArray();
            JSONArray in = new JSONArray();
            JSONArray out = new JSONArray();
            for (JSONObject log : logs) {
                balance += log.optInt("type") == 0 ? log.optInt("integral") : -log.optInt("integral");
                JSONObject entry = new JSONObject(log.toString()).put("current_integral", balance);
                all.put(entry);
                (log.optInt("type") == 0 ? in : out).put(entry);
            }
            return Resp.m("200", "获取成功", new JSONObject().put("integral", balance).put("all", all)
                    .put("push", in).put("out", out));
        });

        // VipActivity: an unpaid order for the VIP membership, for a user who is not a member yet.
        r.add("index.php/WXAPI/user/userOrder", q -> {
            JSONObject user = Store.find("users", "id", q.param("user_id"));
            JSONObject account = Store.find("point_accounts", "userId", q.param("user_id"));
            if (user == null) {
                return Resp.w(0, "请先登录", null);
            }
            if (account != null && !account.optString("level").equals("ONESTAR")) {
                return Resp.w(0, "您已是会员", null);
            }
            JSONObject order = null;
            for (JSONObject o : Store.findAll("vip_orders", "user_id", q.param("user_id"))) {
                order = o.optInt("paid") == 0 ? o : order;
            }
            if (order == null) {
                int id = Store.nextId("vip_orders");
                order = new JSONObject().put("id", id).put("user_id", user.opt("id"))
                        .put("order_on", String.format("VIP%08d", id)).put("price", Store.table("vip").get(0).optString("price"))
                        .put("paid", 0);
                Store.table("vip_orders").add(order);
            }
            return Resp.w(1, "下单成功", new JSONObject().put("order_on", order.optString("order_on")).put("price", order.optString("price")));
        });

        // MyShopActivtiy: the stores the user owns.
        r.add("index.php/WXAPI/user/storeList", q -> {
            if (Store.find("users", "id", q.param("user_id")) == null) {
                return Resp.w(0, "请先登录", null);
            }
            JSONArray result = new JSONArray();
            for (JSONObject s : Store.findAll("stores", "user_id", q.param("user_id"))) {
                result.put(new JSONObject().put("store_id", s.optString("id")).put("store_name", s.optString("store_name"))
                        .put("store_logo", s.optString("store_logo")));
            }
            return Resp.w(1, "获取成功", result);
        });

        // The QR-code image service (api.qrserver.com): a PNG of the QR code of "data", "size" = WxH.
        r.add("v1/create-qr-code", q -> {
            // Only data and size are read here; the public QR service also accepts options such as
            // format, color, bgcolor, margin and ecc, which this stub ignores, so it always
            // answers a black-on-white PNG.
            String[] size = (q.param("size") == null ? "150x150" : q.param("size")).split("x");
            BitMatrix m = new QRCodeWriter().encode(q.param("data").trim(), BarcodeFormat.QR_CODE,
                    Integer.parseInt(size[0]), Integer.parseInt(size[1]));
            BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return Resp.bytes("image/png", png.toByteArray());
        });
    }

    /** An address as one line: province, city and district names, then the street. */
    public static String fullAddress(JSONObject a) {
        return regionName(a.opt("province")) + regionName(a.opt("city")) + regionName(a.opt("district")) + a.optString("address");
    }

    private static String regionName(Object id) {
        JSONObject region = Store.find("regions", "id", id);
        return region == null ? "" : region.optString("name");
    }

    /** The address with this id if it is the user's (and the token, when given, is the user's). */
    private static JSONObject ownAddress(String userId, String token, String id) {
        JSONObject user = Store.find("users", "id", userId);
        JSONObject a = Store.find("addresses", "id", id);
        if (user == null || a == null || !a.optString("user_id").equals(user.optString("id"))) {
            return null;
        }
        return token == null || token.equals(user.optString("token")) ? a : null;
    }

    private static JSONObject profile(JSONObject user) throws Exception {
        String sex = user.optString("sex");
        List<JSONObject> collections = Store.findAll("collections", "user_id", user.opt("id"));
        int goods = 0;
        for (JSONObject c : collections) {
            goods += c.has("goods_id") ? 1 : 0;
        }
        return new JSONObject().put("user_id", user.optString("id")).put("nickname", user.optString("nickname"))
                .put("sex", sex.equals("1") ? "男" : sex.equals("2") ? "女" : sex).put("mobile", user.optString("phone"))
                .put("head_pic", user.optString("head_pic")).put("address", user.optString("address"))
                .put("goods_total", String.valueOf(goods)).put("store_total", String.valueOf(collections.size() - goods));
    }

    /** The rows of table that the user collected, by the collection's key (goods_id or store_id), newest first. */
    private static List<JSONObject> collected(String userId, String key, String table) {
        List<JSONObject> rows = new java.util.ArrayList<>();
        List<JSONObject> collections = Store.findAll("collections", "user_id", userId);
        for (int i = collections.size() - 1; i >= 0; i--) {
            JSONObject row = collections.get(i).has(key) ? Store.find(table, "id", collections.get(i).opt(key)) : null;
            if (row != null) {
                rows.add(row);
            }
        }
        return rows;
    }
}
