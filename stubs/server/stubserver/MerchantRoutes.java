// Stand-in for the app's server: the merchant's side (apply to open a shop, the merchant web pages, the shop wallet,
// the shop's own goods classes and goods, the shop's orders).
// Tables (merchant.json): store_applications {id, user_id, company_name, contacts_name, contacts_mobile, company_province,
// company_city, company_district, company_address, la, lo, store_type, business_licence_cert, legal_identity,
// doorway_img, store_img (comma list), invitation, start_time, end_time, status "0" under review, create_time};
// shop_wallets {store_id, price (withdrawable)}; shop_withdrawals {id, store_id, user_id, money, account_bank,
// account_name, status "0" under review / "1" paid, create_time}. The shop is the one the user owns (stores.user_id,
// takeout.json); its goods classes and goods are store_goods_classes and store_goods (takeout.json), its orders are
// the rows of orders (orders.json) with its store_id; a refund goes back to the buyer's point_accounts
// balance.
package stubserver;

import static stubserver.Resp.money;
import static stubserver.Resp.now;
import static stubserver.Resp.page;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MerchantRoutes {
    private static final String[] STATUS_NAMES = {"", "", "待付款", "待发货", "已发货", "待评价", "退款审核", "退款成功", "退款失败", "已评价"};

    public static void register(Router r) {
        // ApplySellerActivity: the application to open a shop, kept for review.
        r.add("index.php/WXAPI/store/store_apply_info", q -> {
            JSONObject user = Store.find("users", "id", q.param("user_id"));
            if (user == null || user.optString("token").isEmpty() || !user.optString("token").equals(q.param("token"))) {
                return Resp.w(0, "请先登录", null);
            }
            if (Store.find("stores", "user_id", user.opt("id")) != null) {
                return Resp.w(0, "您已入驻，无需重复申请", null);
            }
            for (JSONObject a : Store.findAll("store_applications", "user_id", user.opt("id"))) {
                if ("0".equals(a.optString("status"))) {
                    return Resp.w(0, "您的申请正在审核中，请勿重复提交", null);
                }
            }
            String[] required = {"company_name", "contacts_name", "contacts_mobile", "company_province", "company_city",
                    "company_district", "company_address", "la", "lo", "store_type", "legal_identity"};
            for (String key : required) {
                if (empty(q.param(key))) {
                    return Resp.w(0, "请填写完整的入驻信息", null);
                }
            }
            if (Store.find("store_types", "id", q.param("store_type")) == null) {
                return Resp.w(0, "经营分类不存在", null);
            }
            List<String> images = new ArrayList<>();
            images.add(q.param("business_licence_cert"));
            images.add(q.param("doorway_img"));
            for (String img : (q.param("store_img") == null ? "" : q.param("store_img")).split(",")) {
                images.add(img);
            }
            if (images.size() < 5) {
                return Resp.w(0, "店内照片不能少于3张", null);
            }
            for (String img : images) {
                if (empty(img) || Store.find("uploads", "file", img) == null) {
                    return Resp.w(0, "图片未上传成功，请重新上传", null);
                }
            }
            JSONObject apply = new JSONObject().put("id", Store.nextId("store_applications")).put("user_id", user.opt("id"));
            for (String key : new String[]{"company_name", "contacts_name", "contacts_mobile", "company_province",
                    "company_city", "company_district", "company_address", "la", "lo", "store_type",
                    "business_licence_cert", "legal_identity", "doorway_img", "store_img", "invitation", "start_time",
                    "end_time"}) {
                apply.put(key, q.param(key) == null ? "" : q.param(key));
            }
            Store.table("store_applications").add(apply.put("status", "0").put("create_time", now()));
            return Resp.w(1, "申请成功，请等待审核", null);
        });

        // MineFragment (opening notes, merchant section, APP download code) and MyWalletActivity (withdrawal records):
        // web pages.
        r.add("index.php/app/Index/app_lication", q -> {
            StringBuilder types = new StringBuilder();
            for (JSONObject t : Store.table("store_types")) {
                types.append(types.length() == 0 ? "" : "、").append(esc(t.optString("name")));
            }
            return page("开店须知", "<p>可申请的经营分类：" + types + "</p><p>申请时请准备营业执照照片、门脸照片1张、店内照片3张，"
                    + "并开启定位以确定店铺位置。提交后平台将审核您的申请。</p>");
        });
        r.add("index.php/app/Index/store_info", q -> {
            JSONObject store = Store.find("stores", "id", q.param("store_id"));
            if (store == null) {
                return page("店铺信息", "<p>店铺不存在</p>");
            }
            return page("店铺信息", "<img src=\"" + esc(store.optString("store_logo")) + "\" width=\"80\"><p>" + esc(store.optString("store_name"))
                    + "</p><p>地址：" + esc(store.optString("company_address")) + "</p><p>电话：" + esc(store.optString("contacts_mobile"))
                    + "</p><p>营业时间：" + esc(store.optString("start_time")) + "</p>");
        });
        r.add("index.php/app/Index/me_member", q -> {
            String[][] levels = {{"ONESTAR", "一星会员"}, {"TWOSTARS", "二星会员"}, {"THREESTARS", "三星会员"}};
            String name = "普通会员";
            for (String[] level : levels) {
                if (level[0].equals(q.param("state"))) {
                    name = level[1];
                }
            }
            return page("商家会员", "<p>当前等级：" + name + "</p>");
        });
        r.add("index.php/app/Index/pay_code", q -> {
            JSONObject store = Store.find("stores", "id", q.param("shop_id"));
            if (store == null) {
                return page("收款码", "<p>店铺不存在</p>");
            }
            String pay = "https://shop.example/index.php/App/index/store_info?store_id=" + store.optString("id");
            return page("收款码", "<img src=\"" + esc(q.param("logo") == null ? "" : q.param("logo")) + "\" width=\"60\"><p>"
                    + esc(store.optString("store_name")) + "</p><img src=\"https://api.qrserver.com/v1/create-qr-code/?size=200x200&data="
                    + esc(java.net.URLEncoder.encode(pay, StandardCharsets.UTF_8)) + "\">");
        });
        r.add("index.php/app/Index/index", q -> {
            JSONObject account = Store.find("point_accounts", "id", q.param("accountId"));
            if (account == null) {
                return page("商家佣金", "<p>账户不存在</p>");
            }
            return page("商家佣金", "<p>" + esc(account.optString("realName")) + "</p><p>累计佣金：￥"
                    + money(account.optDouble("bonusCount", 0)) + "</p>");
        });
        r.add("index.php/app/Index/dir_cust", q -> {
            StringBuilder rows = new StringBuilder();
            for (JSONObject u : Store.findAll("users", "agent_id", q.param("userId"))) {
                rows.append("<li>").append(esc(u.optString("nickname"))).append(" ")
                        .append(esc(u.optString("phone").replaceAll("(\\d{3})\\d{4}(\\d+)", "$1****$2"))).append("</li>");
            }
            return page("直属客户", rows.length() == 0 ? "<p>暂无直属客户</p>" : "<ul>" + rows + "</ul>");
        });
        r.add("index.php/App/index/download_code", q -> {
            String reg = "https://shop.example/index.php/WXAPI/Article/reg?agentid=" + (q.param("agentid") == null ? "" : q.param("agentid"));
            return page("APP下载码", "<img src=\"https://shop.example/" + esc(q.param("logo") == null ? "" : q.param("logo"))
                    + "\" width=\"60\"><img src=\"https://api.qrserver.com/v1/create-qr-code/?size=200x200&data="
                    + esc(java.net.URLEncoder.encode(reg, StandardCharsets.UTF_8)) + "\"><p>扫码注册下载</p>");
        });
        r.add("index.php/app/Index/with_record", q -> {
            StringBuilder rows = new StringBuilder();
            List<JSONObject> all = Store.findAll("shop_withdrawals", "user_id", q.param("user_id"));
            all.sort((a, b) -> b.optString("create_time").compareTo(a.optString("create_time")));
            for (JSONObject w : all) {
                rows.append("<li>").append(esc(w.optString("create_time"))).append(" ￥").append(esc(w.optString("money")))
                        .append(" ").append(esc(w.optString("account_bank"))).append(" ")
                        .append("1".equals(w.optString("status")) ? "已到账" : "审核中").append("</li>");
            }
            return page("提现记录", rows.length() == 0 ? "<p>暂无提现记录</p>" : "<ul>" + rows + "</ul>");
        });

        // MyWalletActivity: the withdrawable money of the user's shop.
        r.add("index.php/WXAPI/store/storePrice", q -> {
            JSONObject wallet = wallet(q.param("user_id"));
            if (wallet == null) {
                return Resp.w(0, "您还没有店铺", null);
            }
            return Resp.w(1, "获取成功", new JSONObject().put("price", wallet.optString("price")));
        });
        // ApplyShopTakeOutActivity: a withdrawal, taken from the wallet at once and kept for review.
        r.add("index.php/WXAPI/store/storeCash", q -> {
            JSONObject wallet = wallet(q.param("user_id"));
            if (wallet == null) {
                return Resp.w(0, "您还没有店铺", null);
            }
            BigDecimal money;
            try {
                money = new BigDecimal(q.param("money").trim());
            } catch (RuntimeException e) {
                return Resp.w(0, "提现金额有误", null);
            }
            if (empty(q.param("account_bank")) || empty(q.param("account_name"))) {
                return Resp.w(0, "请填写提现账户", null);
            }
            BigDecimal price = new BigDecimal(wallet.optString("price"));
            if (money.signum() <= 0 || money.compareTo(price) > 0) {
                return Resp.w(0, "可提现余额不足", null);
            }
            wallet.put("price", money(price.subtract(money).doubleValue()));
            Store.table("shop_withdrawals").add(new JSONObject().put("id", Store.nextId("shop_withdrawals"))
                    .put("store_id", wallet.opt("store_id")).put("user_id", q.param("user_id")).put("money", money(money.doubleValue()))
                    .put("account_bank", q.param("account_bank")).put("account_name", q.param("account_name"))
                    .put("status", "0").put("create_time", now()));
            return Resp.w(1, "申请成功", null);
        });
        // DetailsManagerActivity: the shop's income by day, newest first: the paid orders that were not refunded.
        r.add("index.php/WXAPI/store/storeDetails", q -> {
            JSONObject store = Store.find("stores", "id", q.param("store_id"));
            if (store == null || !store.optString("user_id").equals(q.param("user_id"))) {
                return Resp.w(0, "店铺不存在", null);
            }
            Map<String, JSONObject> days = new LinkedHashMap<>();
            for (JSONObject o : byNewest(orders(store), "pay_time")) {
                if (o.optString("pay_time").isEmpty() || o.optInt("status") == 7) {
                    continue;
                }
                String day = o.optString("pay_time").substring(0, 10);
                JSONObject d = days.computeIfAbsent(day, k -> new JSONObject());
                if (!d.has("time")) {
                    d.put("time", day).put("price", 0.0).put("list", new JSONArray());
                }
                d.put("price", new BigDecimal(String.valueOf(d.optDouble("price"))).add(new BigDecimal(o.optString("pay_price"))).doubleValue());
                d.optJSONArray("list").put(new JSONObject().put("order_id", o.optString("id")).put("order_on", o.optString("order_sn"))
                        .put("price", o.optString("pay_price")).put("pay_name", o.optString("pay_name")).put("time", o.optString("pay_time")));
            }
            return Resp.w(1, "获取成功", new JSONArray(days.values()));
        });

        // MyShopCategoryActivity, MyShopGoodsActivity: the goods classes of the user's shop.
        r.add("index.php/WXAPI/store/goodClass", q -> {
            JSONObject store = Store.find("stores", "user_id", q.param("user_id"));
            if (store == null) {
                return Resp.w(0, "您还没有店铺", null);
            }
            JSONArray result = new JSONArray();
            for (JSONObject c : Store.findAll("store_goods_classes", "store_id", store.opt("id"))) {
                result.put(new JSONObject().put("id", c.optString("id")).put("name", c.optString("name")));
            }
            return Resp.w(1, "获取成功", result);
        });
        r.add("index.php/WXAPI/store/addGoodsClass", q -> {
            JSONObject store = Store.find("stores", "user_id", q.param("user_id"));
            String name = q.param("name") == null ? "" : q.param("name").trim();
            if (store == null) {
                return Resp.w(0, "您还没有店铺", null);
            }
            if (name.isEmpty()) {
                return Resp.w(0, "分类名称不能为空", null);
            }
            for (JSONObject c : Store.findAll("store_goods_classes", "store_id", store.opt("id"))) {
                if (c.optString("name").equals(name)) {
                    return Resp.w(0, "分类已存在", null);
                }
            }
            Store.table("store_goods_classes").add(new JSONObject().put("id", Store.nextId("store_goods_classes"))
                    .put("store_id", store.opt("id")).put("name", name));
            return Resp.w(1, "添加成功", null);
        });
        r.add("index.php/WXAPI/store/delGoodsClass", q -> {
            JSONObject store = Store.find("stores", "user_id", q.param("user_id"));
            JSONObject c = Store.find("store_goods_classes", "id", q.param("id"));
            if (store == null || c == null || !c.optString("store_id").equals(store.optString("id"))) {
                return Resp.w(0, "分类不存在", null);
            }
            for (JSONObject g : Store.findAll("store_goods", "goods_class_id", c.opt("id"))) {
                if (g.optString("store_id").equals(store.optString("id"))) {
                    return Resp.w(0, "该分类下还有商品，不能删除", null);
                }
            }
            Store.table("store_goods_classes").remove(c);
            return Resp.w(1, "删除成功", null);
        });

        // MyShopGoodsActivity: the goods of the user's shop, newest first, and a new goods on sale in one class.
        r.add("index.php/WXAPI/store/goodsList", q -> {
            JSONObject store = Store.find("stores", "user_id", q.param("user_id"));
            if (store == null) {
                return Resp.w(0, "您还没有店铺", null);
            }
            JSONArray result = new JSONArray();
            List<JSONObject> goods = Store.findAll("store_goods", "store_id", store.opt("id"));
            goods.sort((a, b) -> b.optInt("good_id") - a.optInt("good_id"));
            for (JSONObject g : goods) {
                JSONObject c = Store.find("store_goods_classes", "id", g.opt("goods_class_id"));
                result.put(new JSONObject().put("good_id", g.optString("good_id")).put("good_name", g.optString("goods_name"))
                        .put("price", g.optString("shop_price")).put("original_img", g.optString("original_img"))
                        .put("goods_class_name", c == null ? "" : c.optString("name"))
                        .put("status", "0".equals(g.optString("status")) ? "0" : "1"));
            }
            return Resp.w(1, "获取成功", result);
        });
        r.add("index.php/WXAPI/store/addGoods", q -> {
            JSONObject store = Store.find("stores", "user_id", q.param("user_id"));
            if (store == null) {
                return Resp.w(0, "您还没有店铺", null);
            }
            JSONObject c = Store.find("store_goods_classes", "id", q.param("goods_class_id"));
            if (c == null || !c.optString("store_id").equals(store.optString("id"))) {
                return Resp.w(0, "分类不存在", null);
            }
            String name = q.param("good_name") == null ? "" : q.param("good_name").trim();
            BigDecimal price;
            try {
                price = new BigDecimal(q.param("price").trim());
            } catch (RuntimeException e) {
                price = BigDecimal.ZERO;
            }
            if (name.isEmpty()) {
                return Resp.w(0, "商品名称不能为空", null);
            }
            if (price.signum() <= 0) {
                return Resp.w(0, "商品价格有误", null);
            }
            int id = 0;
            for (JSONObject g : Store.table("store_goods")) {
                id = Math.max(id, g.optInt("good_id"));
            }
            // No photo is sent: the goods shows the shop's logo.
            Store.table("store_goods").add(new JSONObject().put("good_id", id + 1).put("store_id", store.opt("id"))
                    .put("goods_class_id", c.opt("id")).put("goods_name", name).put("shop_price", money(price.doubleValue()))
                    .put("good_num", 0).put("original_img", store.optString("store_logo"))
                    .put("original_sm_img", store.optString("store_logo")).put("status", "1"));
            return Resp.w(1, "添加成功", null);
        });

        // MyShopOrderActivity, BillManagerFourFragment: the orders of the user's shop, newest first; type "1" = all,
        // otherwise the status.
        r.add("index.php/WXAPI/store/storeOrder", q -> {
            JSONObject store = Store.find("stores", "user_id", q.param("user_id"));
            if (store == null) {
                return Resp.w(0, "您还没有店铺", null);
            }
            String type = q.param("type") == null ? "1" : q.param("type");
            JSONArray result = new JSONArray();
            for (JSONObject o : byNewest(orders(store), "add_time")) {
                if (!type.equals("1") && !type.equals(o.optString("status"))) {
                    continue;
                }
                JSONObject buyer = Store.find("users", "id", o.opt("user_id"));
                String name = o.optString("consignee").isEmpty() && buyer != null ? buyer.optString("nickname") : o.optString("consignee");
                JSONArray goods = new JSONArray();
                JSONArray lines = o.optJSONArray("goods") == null ? new JSONArray() : o.optJSONArray("goods");
                for (int i = 0; i < lines.length(); i++) {
                    JSONObject g = lines.getJSONObject(i);
                    goods.put(new JSONObject().put("goods_name", g.optString("goods_name")).put("price", g.optString("price"))
                            .put("num", g.optString("num")).put("original_img", g.optString("original_img")));
                }
                int status = o.optInt("status");
                result.put(new JSONObject().put("order_id", o.optString("id")).put("order_sn", o.optString("order_sn"))
                        .put("user_name", name).put("order_amount", o.optString("pay_price")).put("status", String.valueOf(status))
                        .put("status_name", status < STATUS_NAMES.length ? STATUS_NAMES[status] : "")
                        .put("user_address", o.optString("address").isEmpty() ? "到店自取" : o.optString("address"))
                        .put("pay_name", o.optString("pay_name"))
                        .put("pay_time", o.optString("pay_time").isEmpty() ? o.optString("add_time") : o.optString("pay_time"))
                        .put("goods", goods));
            }
            return Resp.w(1, "获取成功", result);
        });
        // MyShopOrderActivity, BillManagerFourFragment: a paid order of the user's shop is sent.
        r.add("index.php/WXAPI/store/deliverOrder", q -> {
            JSONObject store = Store.find("stores", "user_id", q.param("user_id"));
            JSONObject order = Store.find("orders", "id", q.param("order_id"));
            if (store == null || order == null || !orders(store).contains(order)) {
                return Resp.w(0, "订单不存在", null);
            }
            if (order.optInt("status") != 3) {
                return Resp.w(0, "该订单不是待发货订单", null);
            }
            order.put("status", 4).put("deliver_time", now());
            return Resp.w(1, "发货成功", null);
        });
        // MyShopOrderActivity: the shop grants a refund (the money goes back to the buyer's balance) or refuses it.
        r.add("index.php/WXAPI/user/confirmRefund", q -> {
            JSONObject order = refunding(q.param("order_id"));
            if (order == null) {
                return Resp.w(0, "该订单没有待审核的退款", null);
            }
            JSONObject account = Store.find("point_accounts", "userId", order.opt("user_id"));
            if (account != null) {
                account.put("balance", new BigDecimal(String.valueOf(account.optDouble("balance")))
                        .add(new BigDecimal(order.optString("pay_price"))).doubleValue()).put("updateTime", now());
            }
            order.put("status", 7);
            return Resp.w(1, "已同意退款", null);
        });
        r.add("index.php/WXAPI/user/notRefund", q -> {
            JSONObject order = refunding(q.param("order_id"));
            if (order == null) {
                return Resp.w(0, "该订单没有待审核的退款", null);
            }
            order.put("status", 8);
            return Resp.w(1, "已拒绝退款", null);
        });
    }

    /** The wallet of the shop the user owns; null if the user owns none. */
    private static JSONObject wallet(String userId) throws Exception {
        JSONObject store = Store.find("stores", "user_id", userId);
        if (store == null || empty(userId)) {
            return null;
        }
        JSONObject wallet = Store.find("shop_wallets", "store_id", store.opt("id"));
        if (wallet == null) {
            wallet = new JSONObject().put("store_id", store.opt("id")).put("price", "0.00");
            Store.table("shop_wallets").add(wallet);
        }
        return wallet;
    }

    /** The orders of the shop, take-out and mall (a store id names one shop). */
    private static List<JSONObject> orders(JSONObject store) {
        return Store.findAll("orders", "store_id", store.opt("id"));
    }

    private static JSONObject refunding(String orderId) {
        JSONObject order = Store.find("orders", "id", orderId);
        return order != null && order.optInt("status") == 6 ? order : null;
    }

    private static List<JSONObject> byNewest(List<JSONObject> rows, String key) {
        rows.sort((a, b) -> b.optString(key).compareTo(a.optString(key)));
        return rows;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
