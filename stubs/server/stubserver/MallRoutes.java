// Stand-in for the app's server: the mall (categories, goods, specs, goods comments, mall shops, the mall cart,
// checkout into orders, and the WeChat Pay / Alipay order parameters).
// Tables (mall.json): shops {id, store_name, store_logo, mobile, freight}; mall_categories {id, name, parent_id
// (0 = top), image}; goods {id, store_id, cat_id (a leaf category), goods_name, shop_price, market_price, sales_sum,
// original_img, images [urls], goods_content (html)}; goods_specs {key_id, goods_id, key_name, price, store_count};
// goods_comments {id, goods_id, user_id, order_id, content, mark 1..5, spec_val, imglist [urls], reply, create_time};
// mall_cart {id, user_id, store_id, goods_id, key_id, num, checked (staged by cart/finalcart for checkout)}.
// Checkout writes orders (orders.json, kind "mall"); collections, addresses and coupons are mine.json's.
// No shop id is a take-out store's (takeout.json), so a store id names one shop in every route; the store_comments
// here are the mall shops' own reviews.
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MallRoutes {
    public static void register(Router r) {
        // CategoryFragment, CategoryActivity: the top categories ("class") and, for the one asked ("0" = the first),
        // its sections with their leaves ("goodscate" in both levels).
        r.add("index.php/WXAPI/goods/goodsCategoryList", q -> {
            List<JSONObject> tops = Store.findAll("mall_categories", "parent_id", 0);
            String parent = q.param("parent_id");
            if ("0".equals(parent)) {
                parent = tops.isEmpty() ? "0" : tops.get(0).optString("id");
            } else if (Store.find("mall_categories", "id", parent) == null) {
                return Resp.w(0, "分类不存在", null);
            }
            JSONArray titles = new JSONArray();
            for (JSONObject c : tops) {
                titles.put(new JSONObject().put("id", c.optString("id")).put("name", c.optString("name")));
            }
            JSONArray sections = new JSONArray();
            for (JSONObject s : Store.findAll("mall_categories", "parent_id", parent)) {
                JSONArray leaves = new JSONArray();
                for (JSONObject l : Store.findAll("mall_categories", "parent_id", s.opt("id"))) {
                    leaves.put(new JSONObject().put("id", l.optString("id")).put("name", l.optString("name"))
                            .put("image", l.optString("image")));
                }
                sections.put(new JSONObject().put("id", s.optString("id")).put("name", s.optString("name"))
                        .put("goodscate", leaves));
            }
            return Resp.w(1, "获取成功", new JSONObject().put("bigcid", Integer.parseInt(parent))
                    .put("class", titles).put("goodscate", sections));
        });
        // GoodsListActivity: the goods filed under a category (and the categories below it).
        r.add("index.php/WXAPI/goods/goodList", q -> {
            if (Store.find("mall_categories", "id", q.param("parent_id")) == null) {
                return Resp.w(0, "分类不存在", null);
            }
            JSONArray result = new JSONArray();
            for (JSONObject g : Store.table("goods")) {
                if (under(g.optString("cat_id"), q.param("parent_id"))) {
                    result.put(new JSONObject().put("id", g.optString("id")).put("goods_name", g.optString("goods_name"))
                            .put("price", g.optString("shop_price")).put("num", g.optString("sales_sum"))
                            .put("image", g.optString("original_img")).put("shop_name", shop(g).optString("store_name")));
                }
            }
            return Resp.w(1, "获取成功", result);
        });
        // GoodsDetailsActivity: the goods with its specs, whether the user collected it, its shop and comments.
        r.add("index.php/WXAPI/goods/goodsInfo", q -> {
            JSONObject g = Store.find("goods", "id", q.param("id"));
            if (g == null) {
                return Resp.w(0, "商品不存在", null);
            }
            JSONArray commonList = new JSONArray();
            for (JSONObject c : Store.findAll("goods_comments", "goods_id", g.opt("id"))) {
                JSONObject user = user(c.opt("user_id"));
                commonList.put(new JSONObject().put("id", c.optInt("id")).put("content", c.optString("content"))
                        .put("nickname", user.optString("nickname")).put("head", head(user))
                        .put("specval", c.optString("spec_val")));
            }
            JSONObject goods = new JSONObject().put("id", g.optString("id")).put("goods_name", g.optString("goods_name"))
                    .put("good_price", g.optString("shop_price")).put("goods_content", g.optString("goods_content"))
                    .put("is_colle", collection(q.param("user_id"), "goods_id", g.opt("id")) != null)
                    .put("images", g.optJSONArray("images")).put("pecifications", specs(g));
            JSONObject shop = shop(g);
            JSONObject store = new JSONObject().put("store_id", shop.optString("id"))
                    .put("shop_name", shop.optString("store_name")).put("store_logo", shop.optString("store_logo"))
                    .put("mobile", shop.optString("mobile")).put("store_collect", fans(shop))
                    .put("good_num", String.valueOf(Store.findAll("goods", "store_id", shop.opt("id")).size()));
            return Resp.w(1, "获取成功", new JSONObject().put("goods", goods).put("store", store).put("commonList", commonList));
        });
        r.add("index.php/WXAPI/goods/good_key", q -> {
            JSONObject g = Store.find("goods", "id", q.param("good_id"));
            return g == null ? Resp.w(0, "商品不存在", null) : Resp.w(1, "获取成功", specs(g));
        });
        // GoodsDetailsActivity: collect (type "") or uncollect (type "1") the goods.
        r.add("index.php/WXAPI/user/getCollection", q -> {
            JSONObject user = Store.find("users", "id", q.param("user_id"));
            if (user == null) {
                return Resp.w(0, "请先登录", null);
            }
            if (Store.find("goods", "id", q.param("good_id")) == null) {
                return Resp.w(0, "商品不存在", null);
            }
            return collect(user, "goods_id", q.param("good_id"), "1".equals(q.param("type")), "收藏成功", "已取消收藏");
        });
        // GoodsDetailsActivity (buy now): a spec of the goods into the user's mall cart, which the take-out checkout it
        // opens reads back for that shop (Store/CareOrder with type "1").
        r.add("index.php/WXAPI/cart/addCart", q -> {
            JSONObject user = Store.find("users", "id", q.param("user_id"));
            if (user == null || user.optString("token").isEmpty() || !user.optString("token").equals(q.param("token"))) {
                return Resp.w(0, "登录已失效，请重新登录", null);
            }
            JSONObject spec = Store.find("goods_specs", "key_id", q.param("goods_spec"));
            if (spec == null || !spec.optString("goods_id").equals(q.param("goods_id"))) {
                return Resp.w(0, "请选择规格", null);
            }
            int num = q.intParam("goods_num", 0);
            JSONObject line = null;
            for (JSONObject l : Store.findAll("mall_cart", "user_id", user.opt("id"))) {
                line = l.optString("key_id").equals(spec.optString("key_id")) ? l : line;
            }
            int total = num + (line == null ? 0 : line.optInt("num"));
            if (num < 1 || total > spec.optInt("store_count")) {
                return Resp.w(0, "库存不足", null);
            }
            if (line == null) {
                JSONObject g = Store.find("goods", "id", spec.opt("goods_id"));
                line = new JSONObject().put("id", Store.nextId("mall_cart")).put("user_id", user.opt("id"))
                        .put("store_id", g.opt("store_id")).put("goods_id", g.opt("id")).put("key_id", spec.opt("key_id"))
                        .put("checked", false);
                Store.table("mall_cart").add(line);
            }
            line.put("num", total);
            return Resp.w(1, "添加成功", new JSONObject().put("cart_id", line.opt("id")));
        });
        // AllCommentActivity: the goods' comments of one tab (type all, good: mark 4-5, middle: 3, bad: 1-2, graph: with
        // pictures), newest first.
        r.add("mallapi/product/getProductEvaluate", q -> {
            JSONObject g = Store.find("goods", "id", q.param("pid"));
            if (g == null) {
                return Resp.m("400", "商品不存在", null);
            }
            String type = String.valueOf(q.param("type"));
            JSONArray list = new JSONArray();
            List<JSONObject> comments = Store.findAll("goods_comments", "goods_id", g.opt("id"));
            for (int i = comments.size() - 1; i >= 0; i--) {
                JSONObject c = comments.get(i);
                int mark = c.optInt("mark");
                boolean pictures = c.optJSONArray("imglist") != null && c.optJSONArray("imglist").length() > 0;
                if (type.equals("good") && mark < 4 || type.equals("middle") && mark != 3 || type.equals("bad") && mark > 2
                        || type.equals("graph") && !pictures) {
                    continue;
                }
                JSONObject user = user(c.opt("user_id"));
                list.put(new JSONObject().put("id", c.optInt("id")).put("content", c.optString("content"))
                        .put("imglist", c.optJSONArray("imglist") == null ? new JSONArray() : c.optJSONArray("imglist"))
                        .put("reply", c.optString("reply")).put("username", user.optString("nickname"))
                        .put("headimg", head(user)).put("spec_val", c.optString("spec_val")));
            }
            return Resp.m("200", "获取成功", new JSONObject().put("evaluateList", list));
        });

        // ShopActivity: the shop's header, whether the user follows it, and its goods.
        r.add("index.php/WXAPI/Store/getStore", q -> {
            JSONObject shop = Store.find("shops", "id", q.param("store_id"));
            if (shop == null) {
                return Resp.w(0, "店铺不存在", null);
            }
            JSONArray good = new JSONArray();
            for (JSONObject g : Store.findAll("goods", "store_id", shop.opt("id"))) {
                good.put(new JSONObject().put("good_id", g.optString("id"))
                        .put("good_name", g.optString("goods_name")).put("price", g.optString("shop_price"))
                        .put("original_img", g.optString("original_img")));
            }
            JSONObject store = new JSONObject().put("store_id", shop.optString("id"))
                    .put("store_name", shop.optString("store_name")).put("store_logo", shop.optString("store_logo"))
                    .put("store_collect", String.valueOf(fans(shop))).put("good", String.valueOf(good.length()))
                    .put("is_colle", collection(q.param("user_id"), "store_id", shop.opt("id")) != null);
            return Resp.w(1, "获取成功", new JSONObject().put("store", store).put("good", good));
        });
        // ShopActivity: follow (type "") or unfollow (type "1") the shop.
        r.add("index.php/WXAPI/Store/getCollection", q -> {
            JSONObject user = Store.find("users", "id", q.param("user_id"));
            if (user == null) {
                return Resp.w(0, "请先登录", null);
            }
            if (Store.find("shops", "id", q.param("store_id")) == null) {
                return Resp.w(0, "店铺不存在", null);
            }
            return collect(user, "store_id", q.param("store_id"), "1".equals(q.param("type")), "关注成功", "已取消关注");
        });

        // ShopCarActivity: the user's cart by shop (payload in a top-level "list").
        r.add("mallapi/cart/index", q -> {
            JSONArray list = new JSONArray();
            for (JSONObject shop : Store.table("shops")) {
                JSONArray products = products(lines(q.param("mid"), shop.opt("id"), false));
                if (products.length() > 0) {
                    list.put(new JSONObject().put("shopid", shop.optInt("id")).put("name", shop.optString("store_name"))
                            .put("productList", products));
                }
            }
            return Resp.m("200", "获取成功", null).put("list", list);
        });
        // ShopCarActivity: stage the chosen goods ("[1, 2]") of one shop for checkout.
        r.add("mallapi/cart/finalcart", q -> {
            List<String> ids = Arrays.asList(q.param("pidArr").replaceAll("[\\[\\] ]", "").split(","));
            boolean any = false;
            for (JSONObject l : lines(q.param("mid"), null, false)) {
                boolean chosen = l.optString("store_id").equals(q.param("shopid")) && ids.contains(l.optString("goods_id"));
                l.put("checked", chosen);
                any |= chosen;
            }
            return any ? Resp.m("200", "提交成功", new JSONObject().put("shopid", q.param("shopid")))
                    : Resp.m("400", "请选择要结算的商品", null);
        });
        // ConfirmOrderActivity: the staged goods with the address, freight, coupon and total.
        r.add("mallapi/order/confirmOrder", q -> {
            Checkout c = new Checkout(q.param("mid"), q.param("addressid"));
            if (c.lines.isEmpty()) {
                return Resp.m("400", "没有待结算的商品", null);
            }
            JSONObject result = new JSONObject()
                    .put("cartList", new JSONArray().put(new JSONObject().put("shopid", c.shop.optInt("id"))
                            .put("name", c.shop.optString("store_name")).put("productList", products(c.lines))))
                    .put("totalQuota", c.goods.add(c.freight).doubleValue()).put("freightFee", c.freight.doubleValue()).put("useintegral", 0)
                    .put("integralDeductionPrice", 0).put("usecouopn", 0).put("redpacket", "0")
                    .put("deliverytime", q.intParam("deliverytime", 3))
                    .put("couponStr", c.usable().isEmpty() ? "无可用优惠券" : c.usable().size() + "张可用");
            if (c.address != null) {
                result.put("addressid", c.address.optInt("id")).put("addressInfo", new JSONObject()
                        .put("id", c.address.optInt("id")).put("name", c.address.optString("consignee"))
                        .put("phone", c.address.optString("mobile")).put("address", MineRoutes.fullAddress(c.address)));
            }
            return Resp.m("200", "获取成功", result);
        });
        // UserCouponActivity: the user's unused coupons of the shop, usable for the staged goods or not.
        r.add("mallapi/cart/useCouponList", q -> {
            Checkout c = new Checkout(q.param("mid"), null);
            List<JSONObject> usable = c.usable();
            JSONArray available = new JSONArray();
            JSONArray unavailable = new JSONArray();
            for (JSONObject coupon : Store.findAll("coupons", "user_id", q.param("mid"))) {
                if (coupon.optString("shopid").equals(q.param("shopid")) && !coupon.optString("status").equals("1")) {
                    (usable.contains(coupon) ? available : unavailable).put(new JSONObject().put("id", coupon.optInt("id"))
                            .put("redpacket", coupon.optString("redpacket")).put("fullcut_money", coupon.optString("fullcut_money"))
                            .put("use_starttime", coupon.optLong("use_starttime")).put("use_endtime", coupon.optLong("use_endtime")));
                }
            }
            return Resp.m("200", "获取成功", new JSONObject().put("availableCouponList", available)
                    .put("unAvailableCouponList", unavailable));
        });
        // PayActivity (from ConfirmOrderActivity): the staged goods become an unpaid order; they leave the cart.
        r.add("mallapi/order/orderSettlement", q -> {
            Checkout c = new Checkout(q.param("mid"), q.param("addressid"));
            if (c.lines.isEmpty()) {
                return Resp.m("400", "没有待结算的商品", null);
            }
            if (c.address == null || !c.address.optString("id").equals(q.param("addressid"))) {
                return Resp.m("400", "请选择收货地址", null);
            }
            JSONArray goods = new JSONArray();
            for (JSONObject l : c.lines) {
                JSONObject g = Store.find("goods", "id", l.opt("goods_id"));
                JSONObject spec = Store.find("goods_specs", "key_id", l.opt("key_id"));
                goods.put(new JSONObject().put("goods_id", g.optInt("id")).put("goods_name", g.optString("goods_name"))
                        .put("price", spec.optString("price")).put("num", l.optString("num"))
                        .put("original_img", g.optString("original_img")));
                spec.put("store_count", spec.optInt("store_count") - l.optInt("num"));
                Store.table("mall_cart").remove(l);
            }
            int id = Store.nextId("orders");
            String now = Resp.now();
            JSONObject order = new JSONObject().put("id", id)
                    .put("order_sn", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", id))
                    .put("user_id", c.user.opt("id")).put("kind", "mall").put("store_id", c.shop.opt("id")).put("status", 2)
                    .put("price", money(c.goods)).put("pi_price", money(c.freight)).put("packing", "0.00")
                    .put("coupon_price", "0.00").put("integral_money", "0.00")
                    .put("pay_price", money(c.goods.add(c.freight))).put("pay_name", "")
                    .put("add_time", now).put("pay_time", "").put("consignee", c.address.optString("consignee"))
                    .put("mobile", c.address.optString("mobile")).put("address", MineRoutes.fullAddress(c.address))
                    .put("content", q.param("levaMsg") == null ? "" : q.param("levaMsg"))
                    .put("deliverytime", q.param("deliverytime")).put("goods", goods);
            Store.table("orders").add(order);
            return Resp.m("200", "下单成功", new JSONObject().put("order_id", String.valueOf(id))
                    .put("order_sn", order.optString("order_sn")).put("pay_price", order.optString("pay_price")));
        });

        // PayActivity, the order screens: WeChat Pay parameters for an unpaid order of the user. Asking pays nothing.
        r.add("index.php/WXAPI/Pay/wx_pay", q -> {
            JSONObject order = unpaid(q.param("order_id"));
            if (order == null || !order.optString("user_id").equals(q.param("user_id"))) {
                return Resp.w(0, "订单不存在或已支付", null);
            }
            String timestamp = String.valueOf(epochSeconds());
            String prepayid = "wx" + timestamp + order.optString("id");
            JSONObject result = new JSONObject().put("appid", "YOUR_WX_APP_ID").put("partnerid", "1900000109")
                    .put("prepayid", prepayid).put("package", "Sign=WXPay").put("noncestr", md5(prepayid).substring(0, 16))
                    .put("timestamp", timestamp);
            // This stub signs with the upper-case MD5 of the JSON text of the other fields and no
            // key, unlike WeChat Pay, whose app-payment sign is the upper-case MD5 of those fields
            // sorted by name as key=value pairs joined with &, followed by the merchant API key,
            // so a real WeChat client would reject it.
            return Resp.w(1, "获取成功", result.put("sign", md5(result.toString()).toUpperCase()));
        });
        // PayActivity, the order screens: the signed Alipay order string for an unpaid order (key = today's date + the app's suffix,
        // which the callers spell in different ways: only the date is checked).
        r.add("mallapi/Mallpay/alipPayConfig", q -> {
            String key = q.param("key");
            if (key == null || !key.startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))) {
                return Resp.m("400", "签名错误", null);
            }
            JSONObject order = unpaid(q.param("orderNum"));
            if (order == null) {
                return Resp.m("400", "订单不存在或已支付", null);
            }
            String amount = order.has("pay_price") ? order.optString("pay_price") : order.optString("price");
            String info = "app_id=2016000000000000&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                    + new JSONObject().put("out_trade_no", order.has("order_on") ? order.optString("order_on")
                    : order.optString("order_sn")).put("total_amount", amount).put("subject", "商城订单");
            // This stub signs the order string with MD5 over the text as built, unlike Alipay's
            // app payment (alipay.trade.app.pay), which takes an RSA or RSA2 signature named by a
            // sign_type field and needs further fields such as timestamp and version, so a real
            // Alipay client would reject it.
            return Resp.m("200", "获取成功", info + "&sign=" + md5(info));
        });
    }

    /** The checkout the user staged with cart/finalcart, priced, with the address it would go to. */
    static class Checkout {
        final JSONObject user;
        final List<JSONObject> lines;
        JSONObject shop;
        JSONObject address;
        int addressRank;
        BigDecimal goods = BigDecimal.ZERO;
        BigDecimal freight = BigDecimal.ZERO;

        Checkout(String userId, String addressId) {
            JSONObject u = Store.find("users", "id", userId);
            user = u == null ? new JSONObject() : u;
            lines = u == null ? new ArrayList<>() : lines(userId, null, true);
            if (lines.isEmpty()) {
                return;
            }
            shop = Store.find("shops", "id", lines.get(0).opt("store_id"));
            freight = new BigDecimal(shop.optString("freight", "0"));
            for (JSONObject l : lines) {
                goods = goods.add(new BigDecimal(Store.find("goods_specs", "key_id", l.opt("key_id")).optString("price"))
                        .multiply(BigDecimal.valueOf(l.optInt("num"))));
            }
            // The address asked for, else the default one, else the first.
            for (JSONObject a : Store.findAll("addresses", "user_id", userId)) {
                int rank = a.optString("id").equals(addressId) ? 2 : "1".equals(a.optString("is_default")) ? 1 : 0;
                if (address == null || rank > addressRank) {
                    address = a;
                    addressRank = rank;
                }
            }
        }

        /** The user's unused, current coupons of the shop whose threshold the goods reach. */
        List<JSONObject> usable() {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject c : Store.findAll("coupons", "user_id", user.opt("id"))) {
                if (shop != null && c.optString("shopid").equals(shop.optString("id")) && !c.optString("status").equals("1")
                        && c.optLong("use_starttime") <= epochSeconds() && epochSeconds() <= c.optLong("use_endtime")
                        && goods.compareTo(new BigDecimal(c.optString("fullcut_money", "0"))) >= 0) {
                    found.add(c);
                }
            }
            return found;
        }
    }

    /** The user's cart lines, of one shop (or all), staged ones only or all. */
    static List<JSONObject> lines(String userId, Object shopId, boolean checkedOnly) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject l : Store.findAll("mall_cart", "user_id", userId)) {
            if ((shopId == null || l.optString("store_id").equals(String.valueOf(shopId))) && (!checkedOnly || l.optBoolean("checked"))) {
                found.add(l);
            }
        }
        return found;
    }

    /** Cart lines as the app's CarProductBean reads them. */
    static JSONArray products(List<JSONObject> lines) throws Exception {
        JSONArray products = new JSONArray();
        for (JSONObject l : lines) {
            JSONObject g = Store.find("goods", "id", l.opt("goods_id"));
            JSONObject spec = Store.find("goods_specs", "key_id", l.opt("key_id"));
            products.put(new JSONObject().put("product_id", g.optInt("id")).put("product_title", g.optString("goods_name"))
                    .put("product_thumb", g.optString("original_img")).put("spec_name", spec.optString("key_name"))
                    .put("price", spec.optString("price")).put("num", l.optInt("num")));
        }
        return products;
    }

    static JSONArray specs(JSONObject goods) throws Exception {
        JSONArray specs = new JSONArray();
        for (JSONObject s : Store.findAll("goods_specs", "goods_id", goods.opt("id"))) {
            specs.put(new JSONObject().put("key_id", s.optString("key_id")).put("key_name", s.optString("key_name"))
                    .put("price", s.optString("price")).put("store_count", s.optString("store_count")));
        }
        return specs;
    }

    /** Adds or removes the user's collection of a goods or shop (key goods_id or store_id). */
    static JSONObject collect(JSONObject user, String key, String id, boolean remove, String added, String removed) throws Exception {
        JSONObject row = collection(user.optString("id"), key, id);
        if (remove) {
            Store.table("collections").remove(row);
            return Resp.w(1, removed, null);
        }
        if (row == null) {
            Store.table("collections").add(new JSONObject().put("id", Store.nextId("collections"))
                    .put("user_id", user.opt("id")).put(key, Integer.parseInt(id)));
        }
        return Resp.w(1, added, null);
    }

    static JSONObject collection(String userId, String key, Object id) {
        for (JSONObject c : Store.findAll("collections", "user_id", userId)) {
            if (c.optString(key).equals(String.valueOf(id))) {
                return c;
            }
        }
        return null;
    }

    static int fans(JSONObject shop) {
        return Store.findAll("collections", "store_id", shop.opt("id")).size();
    }

    static JSONObject shop(JSONObject goods) {
        JSONObject shop = Store.find("shops", "id", goods.opt("store_id"));
        return shop == null ? new JSONObject() : shop;
    }

    static JSONObject user(Object id) {
        JSONObject user = Store.find("users", "id", id);
        return user == null ? new JSONObject() : user;
    }

    static String head(JSONObject user) {
        return user.optString("head_pic").isEmpty() ? "" : "https://shop-api.example/" + user.optString("head_pic");
    }

    /** Whether category cat is the category parent or lies below it. */
    static boolean under(String cat, String parent) {
        for (JSONObject c = Store.find("mall_categories", "id", cat); c != null;
             c = Store.find("mall_categories", "id", c.opt("parent_id"))) {
            if (c.optString("id").equals(parent)) {
                return true;
            }
        }
        return false;
    }

    /** An unpaid mall or take-out order by id or order number, or an unpaid VIP order by its number. */
    static JSONObject unpaid(String id) {
        for (JSONObject o : Store.table("orders")) {
            if ((o.optString("id").equals(id) || o.optString("order_sn").equals(id)) && o.optInt("status") == 2) {
                return o;
            }
        }
        JSONObject vip = Store.find("vip_orders", "order_on", id);
        return vip != null && vip.optInt("paid") == 0 ? vip : null;
    }

    static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static long epochSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
