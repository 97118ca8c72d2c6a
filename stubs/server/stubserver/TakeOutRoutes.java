// Stand-in for the app's server: take-out shops (store types, shop info, goods classes and goods, comments), the
// take-out cart, the checkout that turns it into an order (table "orders" of orders.json) and the payment from the
// points balance (table "point_accounts" of points.json); also the weather service the take-out tab asks.
// Tables (takeout.json): store_types {id, name}; stores {id, user_id (owner), store_name, store_type, city, county,
// la, lo, score, store_sales, qi_price, pi_price, packing, store_state "1" open, start_time, company_address,
// contacts_mobile, doorway_img, store_img[], store_big_img[], business_licence_cert, ...}; store_banners {img};
// store_goods_classes {id, store_id, name}; store_goods {good_id, store_id, goods_class_id, goods_name, shop_price,
// good_num (sold), original_img, original_sm_img, status "1" on sale, stock (optional, 0 = sold out)}; store_comments
// {comment_id, store_id, order_id (the order reviewed), mark 1..5, user_id, user_name, user_logo, content, image
// (comma list), time}; takeout_carts {id, user_id, store_id, good_id, num};
// takeout_checkouts {user_id, store_id, type} (which cart the user last priced: "" the take-out cart, "1" the mall
// cart of a mall shop, mall.json's mall_cart, filled by a goods page's buy-now); weather {city, la, lo, text, code,
// temperature}.
package stubserver;

import static stubserver.Resp.money;
import static stubserver.Resp.now;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class TakeOutRoutes {
    public static void register(Router r) {
        // TakeOutFragment, TakeOutActivity, ApplySellerActivity: the store types (at most 10 tiles).
        r.add("index.php/WXAPI/store/getGoods", q -> {
            JSONArray result = new JSONArray();
            for (JSONObject type : Store.table("store_types")) {
                result.put(new JSONObject().put("id", type.optString("id")).put("name", type.optString("name")));
            }
            return Resp.w(1, "获取成功", result);
        });

        // The weather service (api.seniverse.com): the weather now in the city nearest to location "lat:lon", or
        // in the city named.
        r.add("v3/weather/now.json", q -> {
            String location = q.param("location") == null ? "" : q.param("location");
            JSONObject found = Store.find("weather", "city", location);
            String[] point = location.split(":");
            if (found == null && point.length == 2) {
                double best = Double.MAX_VALUE;
                for (JSONObject w : Store.table("weather")) {
                    double d = HomeRoutes.km(Double.parseDouble(point[0]), Double.parseDouble(point[1]),
                            w.optDouble("la"), w.optDouble("lo"));
                    if (d < best) {
                        best = d;
                        found = w;
                    }
                }
            }
            if (found == null) {
                return Resp.json(404, "{\"status\":\"The location can not be found.\",\"status_code\":\"AP010010\"}");
            }
            JSONObject now = new JSONObject().put("text", found.optString("text")).put("code", found.optString("code"))
                    .put("temperature", found.optString("temperature"));
            return new JSONObject().put("results", new JSONArray().put(new JSONObject()
                    .put("location", new JSONObject().put("name", found.optString("city"))).put("now", now)
                    .put("last_update", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ROOT).format(new Date()))));
        });

        // LocalShopActivity: the shop.
        r.add("index.php/WXAPI/store/storeInfo", q -> {
            JSONObject store = Store.find("stores", "id", q.param("store_id"));
            if (store == null) {
                return Resp.w(0, "店铺不存在", null);
            }
            JSONObject result = new JSONObject(store.toString());
            return Resp.w(1, "获取成功", result);
        });

        // LocalShopActivity: the shop's goods classes.
        r.add("index.php/WXAPI/store/getGoodsClassList", q -> {
            JSONArray result = new JSONArray();
            for (JSONObject c : Store.findAll("store_goods_classes", "store_id", q.param("store_id"))) {
                result.put(new JSONObject().put("id", c.optString("id")).put("name", c.optString("name")));
            }
            return Resp.w(1, "获取成功", result);
        });

        // LocalShopActivity: the goods of one class on sale, each with this user's number in the cart.
        r.add("index.php/WXAPI/store/getGoodsList", q -> {
            JSONArray result = new JSONArray();
            for (JSONObject g : Store.findAll("store_goods", "store_id", q.param("store_id"))) {
                if (g.optString("goods_class_id").equals(q.param("class1")) && onSale(g)) {
                    JSONObject line = cartLine(q.param("user_id"), q.param("store_id"), g.optString("good_id"));
                    result.put(new JSONObject(g.toString()).put("num", line == null ? 0 : line.optInt("num")));
                }
            }
            return Resp.w(1, "获取成功", result);
        });

        // LocalShopActivity: type "1" adds one of good_id to the user's cart of the shop, "2" takes one away,
        // "0" changes nothing; the answer is the cart's money and number of items.
        r.add("index.php/WXAPI/Store/Order", q -> {
            String uid = q.param("user_id");
            String storeId = q.param("store_id");
            String type = q.param("type") == null ? "0" : q.param("type");
            if (!type.equals("0")) {
                if (Store.find("users", "id", uid) == null) {
                    return Resp.w(0, "请先登录", null);
                }
                JSONObject store = Store.find("stores", "id", storeId);
                JSONObject good = goods(storeId, q.param("good_id"));
                if (store == null || good == null || type.equals("1") && !onSale(good)) {
                    return Resp.w(0, "该商品已下架", null);
                }
                if (!"1".equals(store.optString("store_state"))) {
                    return Resp.w(0, "店铺打烊了", null);
                }
                JSONObject line = cartLine(uid, storeId, q.param("good_id"));
                if (type.equals("1")) {
                    if (line == null) {
                        line = new JSONObject().put("id", Store.nextId("takeout_carts")).put("user_id", uid)
                                .put("store_id", storeId).put("good_id", q.param("good_id")).put("num", 0);
                        Store.table("takeout_carts").add(line);
                    }
                    line.put("num", line.optInt("num") + 1);
                } else if (line != null) {
                    line.put("num", line.optInt("num") - 1);
                    if (line.optInt("num") <= 0) {
                        Store.table("takeout_carts").remove(line);
                    }
                }
            }
            double money = 0;
            int total = 0;
            for (JSONObject line : cart(uid, storeId, "")) {
                money += line.optInt("num") * line.optDouble("price");
                total += line.optInt("num");
            }
            return Resp.w(1, "操作成功", new JSONObject().put("price", money(money)).put("total", total));
        });

        // LocalShopActivity (the cart popup: no type) and ConfirmLocalOrderActivity (type "" = the take-out cart of
        // a take-out shop, "1" = the mall cart of a mall shop after buy-now; status "1" = fetched by the buyer, so no
        // delivery fee): the cart lines, priced, with the user's default address.
        r.add("index.php/WXAPI/Store/CareOrder", q -> {
            String uid = q.param("user_id");
            String storeId = q.param("store_id");
            boolean checkout = q.param("type") != null;
            String type = checkout ? q.param("type") : "";
            boolean self = checkout && "1".equals(q.param("status"));
            JSONObject store = shop(storeId, type);
            if (store == null) {
                return Resp.w(0, "店铺不存在", null);
            }
            if (checkout) {
                JSONObject last = checkoutOf(uid, storeId);
                if (last == null) {
                    last = new JSONObject().put("user_id", uid).put("store_id", storeId);
                    Store.table("takeout_checkouts").add(last);
                }
                last.put("type", type);
            }
            JSONArray good = new JSONArray();
            double price = 0;
            for (JSONObject line : cart(uid, storeId, type)) {
                good.put(line);
                price += line.optInt("num") * line.optDouble("price");
            }
            double pi = self ? 0 : store.optDouble("pi_price", store.optDouble("freight", 0));
            double packing = store.optDouble("packing", 0);
            JSONObject shop = new JSONObject().put("store_id", store.optString("id")).put("name", store.optString("store_name"))
                    .put("store_logo", store.optString("store_logo")).put("price", money(price))
                    .put("totalprice", good.length() == 0 ? "" : money(price + pi + packing)).put("b_price", "")
                    .put("pi_price", money(pi)).put("packing", money(packing)).put("push", "")
                    .put("address_id", "").put("consignee", "").put("mobile", "").put("address", "");
            JSONObject address = defaultAddress(uid);
            if (address != null) {
                shop.put("address_id", address.optString("id")).put("consignee", address.optString("consignee"))
                        .put("mobile", address.optString("mobile")).put("address", MineRoutes.fullAddress(address));
            }
            return Resp.w(1, "获取成功", new JSONObject().put("store", shop).put("good", good));
        });

        // ConfirmLocalOrderActivity: the cart the user last priced at this shop becomes an unpaid order and is emptied
        // (here type "1" = fetched by the buyer, address_id then " ").
        r.add("index.php/WXAPI/Store/addOrder", q -> {
            String uid = q.param("user_id");
            String storeId = q.param("store_id");
            boolean self = "1".equals(q.param("type"));
            JSONObject last = checkoutOf(uid, storeId);
            String type = last == null ? "" : last.optString("type");
            JSONObject user = Store.find("users", "id", uid);
            JSONObject store = shop(storeId, type);
            if (user == null) {
                return Resp.w(0, "请先登录", null);
            }
            if (store == null) {
                return Resp.w(0, "店铺不存在", null);
            }
            List<JSONObject> lines = cart(uid, storeId, type);
            if (lines.isEmpty()) {
                return Resp.w(0, "购物车是空的", null);
            }
            JSONObject address = Store.find("addresses", "id", q.param("address_id") == null ? "" : q.param("address_id").trim());
            if (!self && (address == null || !address.optString("user_id").equals(user.optString("id")))) {
                return Resp.w(0, "请选择收货地址", null);
            }
            double price = 0;
            JSONArray goods = new JSONArray();
            for (JSONObject line : lines) {
                price += line.optInt("num") * line.optDouble("price");
                goods.put(new JSONObject().put("goods_id", line.opt("good_id")).put("goods_name", line.optString("good_name"))
                        .put("price", line.optString("price")).put("num", line.optString("num"))
                        .put("original_img", line.optString("image")));
            }
            double pi = self ? 0 : store.optDouble("pi_price", store.optDouble("freight", 0));
            double packing = store.optDouble("packing", 0);
            int id = Store.nextId("orders");
            String now = now();
            JSONObject order = new JSONObject().put("id", id)
                    .put("order_sn", now.substring(0, 10).replace("-", "") + String.format(Locale.ROOT, "%02d%04d", store.optInt("id"), id))
                    .put("user_id", user.opt("id")).put("kind", type.equals("1") ? "mall" : "takeout")
                    .put("store_id", store.opt("id")).put("status", 2)
                    .put("price", money(price)).put("pi_price", money(pi)).put("packing", money(packing))
                    .put("coupon_price", "0.00").put("integral_money", "0.00").put("pay_price", money(price + pi + packing))
                    .put("pay_name", "").put("add_time", now).put("pay_time", "")
                    .put("consignee", self ? "" : address.optString("consignee"))
                    .put("mobile", self ? "" : address.optString("mobile"))
                    .put("address", self ? "" : MineRoutes.fullAddress(address)).put("content", "").put("goods", goods);
            Store.table("orders").add(order);
            for (JSONObject line : lines) {
                String table = type.equals("1") ? "mall_cart" : "takeout_carts";
                Store.table(table).remove(Store.find(table, "id", line.opt("id")));
            }
            return Resp.w(1, "下单成功", new JSONObject().put("order_id", String.valueOf(id))
                    .put("master_order_sn", order.optString("order_sn")).put("price", order.optString("pay_price")));
        });

        // ConfirmLocalOrderActivity: pays an unpaid order with "moeny" from the points balance of its buyer.
        r.add("index.php/WXAPI/payment/alipay", q -> {
            JSONObject order = Store.find("orders", "id", q.param("order_id"));
            if (order == null) {
                return Resp.w(0, "订单不存在", null);
            }
            if (order.optInt("status") != 2) {
                return Resp.w(0, "订单已支付", null);
            }
            JSONObject account = Store.find("point_accounts", "userId", order.opt("user_id"));
            double moeny;
            try {
                moeny = Double.parseDouble(q.param("moeny"));
            } catch (RuntimeException e) {
                return Resp.w(0, "支付金额有误", null);
            }
            if (moeny + 0.005 < order.optDouble("pay_price")) {
                return Resp.w(0, "支付金额不足", null);
            }
            if (account == null || account.optDouble("balance") + 0.005 < moeny) {
                return Resp.w(0, "积分账户零钱不足", null);
            }
            String now = now();
            account.put("balance", Math.round((account.optDouble("balance") - moeny) * 100) / 100.0).put("updateTime", now);
            order.put("status", 3).put("integral_money", money(moeny)).put("pay_name", "积分零钱支付").put("pay_time", now);
            Store.table("pay_records").add(new JSONObject().put("id", Store.nextId("pay_records"))
                    .put("accountId", account.opt("id")).put("orderNum", order.optString("order_sn")).put("money", moeny)
                    .put("createTime", now).put("updateTime", now));
            return Resp.w(1, "支付成功", null);
        });

        // LocalShopActivity, LocalShopCommentActivity: the shop's comments, newest first.
        r.add("index.php/WXAPI/store/comment", q -> {
            List<JSONObject> rows = Store.findAll("store_comments", "store_id", q.param("store_id"));
            rows.sort((a, b) -> b.optString("time").compareTo(a.optString("time")));
            return Resp.w(1, "获取成功", new JSONObject().put("comment", new JSONArray(rows)));
        });
    }

    /** On the shelf and not sold out (a row with a "stock" of 0 is sold out). */
    private static boolean onSale(JSONObject g) {
        return !"0".equals(g.optString("status")) && !(g.has("stock") && g.optInt("stock") <= 0);
    }

    private static JSONObject goods(String storeId, String goodId) {
        for (JSONObject g : Store.findAll("store_goods", "good_id", goodId)) {
            if (g.optString("store_id").equals(storeId)) {
                return g;
            }
        }
        return null;
    }

    /** A take-out shop, or for type "1" a mall shop (mall.json's shops). */
    private static JSONObject shop(String storeId, String type) {
        return Store.find(type.equals("1") ? "shops" : "stores", "id", storeId);
    }

    private static JSONObject cartLine(String uid, String storeId, String goodId) {
        for (JSONObject line : Store.findAll("takeout_carts", "user_id", uid)) {
            if (line.optString("store_id").equals(storeId) && line.optString("good_id").equals(goodId)) {
                return line;
            }
        }
        return null;
    }

    /**
     * The user's cart lines at a shop as the app reads them (good_id, num, good_name, price, image): the take-out
     * cart, or for type "1" the mall cart (priced by the chosen spec).
     */
    private static List<JSONObject> cart(String uid, String storeId, String type) throws Exception {
        List<JSONObject> lines = new ArrayList<>();
        for (JSONObject line : Store.findAll(type.equals("1") ? "mall_cart" : "takeout_carts", "user_id", uid)) {
            if (!line.optString("store_id").equals(storeId)) {
                continue;
            }
            JSONObject out = new JSONObject().put("id", line.opt("id")).put("num", line.optString("num"));
            if (type.equals("1")) {
                JSONObject g = Store.find("goods", "id", line.opt("goods_id"));
                JSONObject spec = Store.find("goods_specs", "key_id", line.opt("key_id"));
                out.put("good_id", line.optString("goods_id")).put("good_name", g == null ? "" : g.optString("goods_name"))
                        .put("price", spec == null ? "" : spec.optString("price"))
                        .put("image", g == null ? "" : g.optString("original_img"));
            } else {
                JSONObject g = goods(storeId, line.optString("good_id"));
                out.put("good_id", line.optString("good_id")).put("good_name", g == null ? "" : g.optString("goods_name"))
                        .put("price", g == null ? "" : g.optString("shop_price"))
                        .put("image", g == null ? "" : g.optString("original_sm_img"));
            }
            lines.add(out);
        }
        return lines;
    }

    private static JSONObject checkoutOf(String uid, String storeId) {
        for (JSONObject c : Store.findAll("takeout_checkouts", "user_id", uid)) {
            if (c.optString("store_id").equals(storeId)) {
                return c;
            }
        }
        return null;
    }

    private static JSONObject defaultAddress(String uid) {
        List<JSONObject> mine = Store.findAll("addresses", "user_id", uid);
        for (JSONObject a : mine) {
            if ("1".equals(a.optString("is_default"))) {
                return a;
            }
        }
        return mine.isEmpty() ? null : mine.get(0);
    }
}
