// Stand-in for the app's server: the seller console of a take-out shop (table "stores" of takeout.json, whose
// user_id is the owner) — the shop card and counts, return and refund requests, the shop's coupons, goods on and off
// the shelf, comments, fans and bills.
// Tables (seller.json): returns {id, store_id, order_id (a row of "orders"), member_id, type 1 refund only / 2 goods
// back and refund, status 0 pending / 1 agreed / 2 rejected / 3 refunded, reason, reject, content, imglist[], express,
// express_order, create_time}; seller_coupons {id, store_id, title, redpacket, fullcut_money, use_starttime,
// use_endtime (yyyy-MM-dd), number (issued), usenumber (claimed), color}; fans {id, store_id, uid, dateline};
// seller_logins {store_id, lastlogin_time} (when the owner last opened the console).
// Read from the others: store_goods (status "1" on sale, "0" not; a "0" row with shelf "2" is in the warehouse; stock
// 0 means sold out), store_comments (reply = the shop's answer), orders (every order with the shop's store_id, take-out
// or mall: a store id names one shop; status 6 refund asked, 7 refunded, 8 refund refused; a bill is a paid order), users, store_types,
// messages; an agreed refund goes back to the buyer's point_accounts balance (points.json). Seed rows of
// store_goods, store_comments and messages for shop 1 are added here.
package stubserver;

import static stubserver.Resp.money;
import static stubserver.Resp.now;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SellerRoutes {
    static final int PAGE = 10;
    static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static void register(Router r) {
        // SellerActivity, SafeCenterActivity: the owner's shop card and counts; the owner's previous visit is shown
        // and this one kept.
        r.add("mallapi/Salepro/index", q -> {
            JSONObject store = Store.find("stores", "id", q.param("shop_id"));
            if (store == null) {
                return Resp.m("400", "店铺不存在", null);
            }
            if (!store.optString("user_id").equals(q.param("mid"))) {
                return Resp.m("403", "无权管理该店铺", null);
            }
            int inSale = 0;
            int soldOut = 0;
            for (JSONObject g : Store.findAll("store_goods", "store_id", store.opt("id"))) {
                if ("1".equals(g.optString("status"))) {
                    if (g.has("stock") && g.optInt("stock") <= 0) {
                        soldOut++;
                    } else {
                        inSale++;
                    }
                }
            }
            JSONObject login = Store.find("seller_logins", "store_id", store.opt("id"));
            if (login == null) {
                login = new JSONObject().put("store_id", store.opt("id")).put("lastlogin_time", "");
                Store.table("seller_logins").add(login);
            }
            String last = login.optString("lastlogin_time");
            login.put("lastlogin_time", now());
            JSONObject type = Store.find("store_types", "id", store.optString("store_type"));
            return Resp.m("200", "获取成功", new JSONObject().put("logo", store.optString("store_logo"))
                    .put("company_name", store.optString("store_name"))
                    .put("shop_category", type == null ? "" : type.optString("name"))
                    .put("lastlogin_time", last).put("in_sale_num", inSale).put("sold_num", soldOut)
                    .put("message_num", Store.findAll("messages", "user_id", q.param("mid")).size())
                    .put("trend_pic", new JSONArray()));
        });

        // OrderManagerActivity: the shop's return and refund requests; status "" all, "4" pending, "1" agreed,
        // "2" rejected, "3" refunded.
        r.add("mallapi/Saleorder/returnorder", q -> {
            String status = q.param("status") == null ? "" : q.param("status");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject ret : Store.findAll("returns", "store_id", q.param("shop_id"))) {
                if (orderOf(ret) != null && (status.isEmpty() || String.valueOf(statusOf(ret)).equals(status.equals("4") ? "0" : status))) {
                    rows.add(ret);
                }
            }
            rows.sort((a, b) -> b.optString("create_time").compareTo(a.optString("create_time")));
            JSONArray list = new JSONArray();
            for (JSONObject ret : page(rows, q.intParam("page", 1))) {
                list.put(returnOf(ret));
            }
            return Resp.m("200", "获取成功", new JSONObject().put("orderlist", list));
        });

        // OrderManagerDetailsActivity: one request.
        r.add("mallapi/Saleorder/returndetail", q -> {
            JSONObject ret = Store.find("returns", "id", q.param("id"));
            if (ret == null || orderOf(ret) == null) {
                return Resp.m("400", "退款申请不存在", null);
            }
            JSONObject result = returnOf(ret);
            JSONArray products = result.getJSONArray("productlist");
            String[] names = {"待审核", "已同意", "已驳回", "已退款"};
            return Resp.m("200", "获取成功", result.put("productid", products.length() == 0 ? 0 : products.getJSONObject(0).optInt("id"))
                    .put("pro_status", ret.optInt("type") == 2 ? 1 : 0).put("reason", ret.optString("reason"))
                    .put("reject", ret.optString("reject")).put("content", ret.optString("content"))
                    .put("express", ret.optString("express")).put("express_order", ret.optString("express_order"))
                    .put("imglist", ret.optJSONArray("imglist") == null ? new JSONArray() : ret.optJSONArray("imglist"))
                    .put("statusval", names[Math.min(statusOf(ret), 3)]));
        });

        // OrderManagerActivity, OrderManagerDetailsActivity: the seller agrees ("1") or rejects ("2", with a reason)
        // a pending request; the order becomes refunded (the money goes back to the buyer's balance) or refund refused.
        r.add("mallapi/Saleorder/set_return", q -> {
            JSONObject ret = Store.find("returns", "id", q.param("id"));
            String status = q.param("status");
            String reject = q.param("reject") == null ? "" : q.param("reject").trim();
            if (ret == null || orderOf(ret) == null) {
                return Resp.m("400", "退款申请不存在", null);
            }
            if (statusOf(ret) != 0) {
                return Resp.m("400", "该申请已处理", null);
            }
            if (!"1".equals(status) && !"2".equals(status)) {
                return Resp.m("400", "参数错误", null);
            }
            if (status.equals("2") && reject.isEmpty()) {
                return Resp.m("400", "请填写驳回原因", null);
            }
            ret.put("status", Integer.parseInt(status)).put("reject", status.equals("2") ? reject : "");
            JSONObject order = orderOf(ret);
            JSONObject account = Store.find("point_accounts", "userId", order.opt("user_id"));
            if (status.equals("1") && account != null) {
                account.put("balance", new BigDecimal(String.valueOf(account.optDouble("balance")))
                        .add(new BigDecimal(order.optString("pay_price"))).doubleValue()).put("updateTime", now());
            }
            order.put("status", status.equals("1") ? 7 : 8);
            return Resp.m("200", "操作成功", null);
        });

        // CouponManagerActivity: the shop's coupons; type "0" all, "1" running, "2" all claimed, "3" expired (the
        // row's type says which).
        r.add("mallapi/Salepro/couponShop", q -> {
            String type = q.param("type") == null ? "0" : q.param("type");
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : Store.findAll("seller_coupons", "store_id", q.param("shop_id"))) {
                int state = c.optInt("usenumber") >= c.optInt("number") ? 2
                        : c.optString("use_endtime").compareTo(today) < 0 ? 3 : 1;
                if (type.equals("0") || type.equals(String.valueOf(state))) {
                    rows.add(new JSONObject(c.toString()).put("type", state));
                }
            }
            return Resp.m("200", "获取成功", new JSONArray(page(rows, q.intParam("page", 1))));
        });

        // FansManagerActivity: the shop's fans, newest first.
        r.add("mallapi/salepro/shopMember", q -> {
            if (Store.find("stores", "id", q.param("shopid")) == null) {
                return Resp.m("400", "店铺不存在", null);
            }
            List<JSONObject> rows = Store.findAll("fans", "store_id", q.param("shopid"));
            rows.sort((a, b) -> b.optString("dateline").compareTo(a.optString("dateline")));
            JSONArray result = new JSONArray();
            for (JSONObject fan : page(rows, q.intParam("page", 1))) {
                JSONObject user = Store.find("users", "id", fan.opt("uid"));
                result.put(new JSONObject().put("id", fan.optInt("id")).put("uid", fan.optInt("uid"))
                        .put("dateline", fan.optString("dateline"))
                        .put("name", user == null ? "" : user.optString("nickname"))
                        .put("headimg", user == null ? "" : "https://shop.example/" + user.optString("head_pic")));
            }
            return Resp.m("200", "获取成功", result);
        });

        // GoodsManagerActivity: the shop's goods; type "0" sold out, "1" on sale, "2" in the warehouse, "3" off the
        // shelf; best sellers first.
        r.add("mallapi/Salepro/productList", q -> {
            String type = q.param("type") == null ? "1" : q.param("type");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject g : Store.findAll("store_goods", "store_id", q.param("shop_id"))) {
                if (shelfOf(g).equals(type)) {
                    rows.add(g);
                }
            }
            rows.sort((a, b) -> b.optInt("good_num") - a.optInt("good_num"));
            JSONArray result = new JSONArray();
            for (JSONObject g : page(rows, q.intParam("page", 1))) {
                result.put(new JSONObject().put("id", g.optInt("good_id")).put("title", g.optString("goods_name"))
                        .put("thumb", g.optString("original_img")).put("price", g.optString("shop_price"))
                        .put("code", String.valueOf(g.opt("good_id"))).put("salenumber", g.optInt("good_num")));
            }
            return Resp.m("200", "获取成功", result);
        });

        // GoodsManagerActivity: puts the chosen goods (pro_ids "12,15") on sale ("1"), in the warehouse ("2") or off
        // the shelf ("3").
        r.add("mallapi/Salepro/productUp", q -> {
            String type = q.param("type");
            if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) {
                return Resp.m("400", "参数错误", null);
            }
            List<JSONObject> chosen = new ArrayList<>();
            for (String id : (q.param("pro_ids") == null ? "" : q.param("pro_ids")).split(",")) {
                JSONObject g = null;
                for (JSONObject row : Store.findAll("store_goods", "good_id", id.trim())) {
                    if (row.optString("store_id").equals(q.param("shop_id"))) {
                        g = row;
                    }
                }
                if (g == null) {
                    return Resp.m("400", "商品不存在", null);
                }
                chosen.add(g);
            }
            for (JSONObject g : chosen) {
                g.put("status", type.equals("1") ? "1" : "0");
                g.remove("shelf");
                if (type.equals("2")) {
                    g.put("shelf", "2");
                }
            }
            return Resp.m("200", type.equals("1") ? "上架成功" : type.equals("2") ? "已放入仓库" : "下架成功", null);
        });

        // CommentManagerActivity: the shop's comments, newest first; type "0" all, "1" not answered, "2" answered.
        r.add("mallapi/Saleorder/evaluation", q -> {
            String type = q.param("type") == null ? "0" : q.param("type");
            JSONObject store = Store.find("stores", "id", q.param("shop_id"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : Store.findAll("store_comments", "store_id", q.param("shop_id"))) {
                boolean answered = !c.optString("reply").isEmpty();
                if (type.equals("0") || type.equals(answered ? "2" : "1")) {
                    rows.add(c);
                }
            }
            rows.sort((a, b) -> b.optString("time").compareTo(a.optString("time")));
            JSONArray result = new JSONArray();
            for (JSONObject c : rows) {
                JSONObject user = Store.find("users", "id", c.opt("user_id"));
                JSONObject order = Store.find("orders", "id", c.opt("order_id"));
                JSONArray images = new JSONArray();
                for (String img : c.optString("image").split(",")) {
                    if (!img.trim().isEmpty()) {
                        images.put(img.trim());
                    }
                }
                String head = c.optString("user_logo");
                if (head.isEmpty() && user != null) {
                    head = "https://shop.example/" + user.optString("head_pic");
                }
                boolean answered = !c.optString("reply").isEmpty();
                result.put(new JSONObject().put("id", c.optInt("comment_id"))
                        .put("order_id", order == null ? 0 : order.optInt("id")).put("member_id", c.optInt("user_id"))
                        .put("mark", c.optInt("mark")).put("status", answered ? 1 : 0).put("content", c.optString("content"))
                        .put("create_time", c.optString("time")).put("reply", c.optString("reply"))
                        .put("title", order == null ? store.optString("store_name")
                                : order.getJSONArray("goods").getJSONObject(0).optString("goods_name"))
                        .put("price", order == null ? "0.00" : order.optString("pay_price"))
                        .put("username", c.optString("user_name")).put("head", head).put("imglist", images));
            }
            return Resp.m("200", "获取成功", result);
        });

        // BillManagerOne/Two/ThereFragment: the bills of the owner's shop (shop_id if given, else the shop of mid),
        // one per paid order not refunded, paid today ("1"), this week ("2") or this month ("3"); settled once
        // the buyer has received it.
        r.add("mallapi/Salepro/shopbill", q -> {
            String shopId = q.param("shop_id");
            JSONObject store = shopId == null || shopId.isEmpty() ? Store.find("stores", "user_id", q.param("mid"))
                    : Store.find("stores", "id", shopId);
            if (store == null) {
                return Resp.m("400", "您还没有店铺", null);
            }
            if (!store.optString("user_id").equals(q.param("mid"))) {
                return Resp.m("403", "无权查看该店铺账单", null);
            }
            Calendar from = Calendar.getInstance();
            from.set(Calendar.HOUR_OF_DAY, 0);
            from.set(Calendar.MINUTE, 0);
            from.set(Calendar.SECOND, 0);
            String type = q.param("type") == null ? "" : q.param("type");
            if (type.equals("2")) {
                from.add(Calendar.DAY_OF_MONTH, -((from.get(Calendar.DAY_OF_WEEK) + 5) % 7));
            } else if (type.equals("3")) {
                from.set(Calendar.DAY_OF_MONTH, 1);
            } else if (!type.equals("1")) {
                return Resp.m("400", "参数错误", null);
            }
            SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
            String since = full.format(from.getTime());
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : Store.findAll("orders", "store_id", store.opt("id"))) {
                if (!o.optString("pay_time").isEmpty() && o.optString("pay_time").compareTo(since) >= 0 && o.optInt("status") != 7) {
                    rows.add(o);
                }
            }
            rows.sort((a, b) -> b.optString("pay_time").compareTo(a.optString("pay_time")));
            JSONArray result = new JSONArray();
            for (JSONObject o : rows) {
                JSONObject buyer = Store.find("users", "id", o.opt("user_id"));
                Calendar paid = Calendar.getInstance();
                paid.setTime(full.parse(o.optString("pay_time")));
                int s = o.optInt("status");
                result.put(new JSONObject().put("id", o.optInt("id")).put("orderid", o.optString("order_sn"))
                        .put("create_time", o.optString("pay_time"))
                        .put("status", s == 5 || s == 8 || s == 9 ? "1" : "0")
                        .put("real_money", o.optString("pay_price"))
                        .put("total", money(o.optDouble("price", 0) + o.optDouble("pi_price", 0) + o.optDouble("packing", 0)))
                        .put("username", buyer == null ? o.optString("consignee") : buyer.optString("nickname"))
                        .put("create_time_week", WEEK[paid.get(Calendar.DAY_OF_WEEK) - 1])
                        .put("day", o.optString("pay_time").substring(5, 10)));
            }
            return Resp.m("200", "获取成功", result);
        });
    }

    /** The order a request is about; null if there is none. */
    private static JSONObject orderOf(JSONObject ret) {
        return Store.find("orders", "id", ret.opt("order_id"));
    }

    /** A pending request whose order the shop decided in its order list (store/confirmRefund, notRefund) is decided. */
    private static int statusOf(JSONObject ret) {
        int order = orderOf(ret).optInt("status");
        return ret.optInt("status") != 0 ? ret.optInt("status") : order == 7 ? 1 : order == 8 ? 2 : 0;
    }

    /** A return request as the lists show it: the order number, the refund (what the buyer paid) and its goods. */
    private static JSONObject returnOf(JSONObject ret) throws Exception {
        JSONObject order = orderOf(ret);
        JSONArray products = new JSONArray();
        JSONArray goods = order.optJSONArray("goods") == null ? new JSONArray() : order.getJSONArray("goods");
        for (int i = 0; i < goods.length(); i++) {
            JSONObject g = goods.getJSONObject(i);
            products.put(new JSONObject().put("id", g.optInt("goods_id")).put("thumb", g.optString("original_img"))
                    .put("product_title", g.optString("goods_name")).put("spec_val", "")
                    .put("number", g.optInt("num")).put("money", g.optString("price"))
                    .put("total", money(g.optDouble("price", 0) * g.optInt("num"))));
        }
        return new JSONObject().put("id", ret.optInt("id")).put("orderid", order.optString("order_sn"))
                .put("member_id", ret.optInt("member_id")).put("type", ret.optInt("type"))
                .put("status", statusOf(ret)).put("create_time", ret.optString("create_time"))
                .put("total", order.optString("pay_price")).put("productlist", products);
    }

    /** Where a goods row stands for the seller: "0" sold out, "1" on sale, "2" warehouse, "3" off the shelf. */
    private static String shelfOf(JSONObject g) {
        if ("1".equals(g.optString("status"))) {
            return g.has("stock") && g.optInt("stock") <= 0 ? "0" : "1";
        }
        return "2".equals(g.optString("shelf")) ? "2" : "3";
    }

    private static List<JSONObject> page(List<JSONObject> rows, int page) {
        int from = Math.max(0, (page - 1) * PAGE);
        return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(rows.size(), from + PAGE));
    }
}
