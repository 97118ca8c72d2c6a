// Stand-in for the app's server: the buyer's orders (list, detail, cancel, confirm receipt, refund, return logistics,
// review).
// Table (orders.json): orders {id (the order_id the app sends), order_sn, user_id (buyer), kind "takeout" (store_id
// of stores, takeout.json) or "mall" (store_id of shops, mall.json), status (1 cancelled, 2 unpaid, 3 paid / to ship,
// 4 shipped, 5 received / to review, 6 refund asked, 7 refunded, 8 refund refused, 9 reviewed), price (goods),
// pi_price (delivery), packing, coupon_price, integral_money, pay_price (all money as text "0.00"), pay_name,
// add_time, pay_time, consignee, mobile, address ("" = picked up at the store), content (buyer's remark), goods
// [{goods_id, goods_name, price, num, original_img}]}.
// A refund asked for writes a row of returns (seller.json); a review writes store_comments (takeout.json) for a
// take-out order and goods_comments (mall.json) for each goods of a mall order.
package stubserver;

import static stubserver.Resp.now;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderRoutes {
    static final String[] EXPRESS = {"顺丰速运", "中通快递", "圆通速递", "韵达快递", "申通快递", "EMS", "京东物流"};

    public static void register(Router r) {
        // OrderFragment, MyOrderActivity: the tabs send type "1" all, "2" unpaid, "3" to ship, "5" to review and
        // "9" refunds; newest first.
        r.add("index.php/WXAPI/user/getOrderList", q -> {
            String type = q.param("type") == null ? "1" : q.param("type");
            List<JSONObject> orders = Store.findAll("orders", "user_id", q.param("user_id"));
            orders.sort((a, b) -> b.optString("add_time").compareTo(a.optString("add_time")));
            JSONArray result = new JSONArray();
            for (JSONObject o : orders) {
                int status = o.optInt("status");
                if (type.equals("1") || type.equals(String.valueOf(status)) || type.equals("9") && status >= 6 && status <= 8) {
                    JSONObject shop = shop(o);
                    int num = 0;
                    for (int i = 0; i < o.getJSONArray("goods").length(); i++) {
                        num += o.getJSONArray("goods").getJSONObject(i).optInt("num");
                    }
                    result.put(new JSONObject().put("order_id", o.optString("id")).put("order_sn", o.optString("order_sn"))
                            .put("store_name", shop.optString("store_name")).put("store_logo", shop.optString("store_logo"))
                            .put("store_img", shop.optString("store_logo")).put("status", status)
                            .put("pay_price", o.optString("pay_price")).put("integral_money", o.optString("integral_money"))
                            .put("order_time", o.optString("add_time")).put("num", num).put("price", o.optString("price"))
                            .put("goods", o.getJSONArray("goods")));
                }
            }
            return Resp.w(1, "获取成功", result);
        });
        // MyOrderDetailsActivity, SubmitCommentActivtiy: POST user_id and id (the buyer, or the owner of the take-out
        // shop); the GET form (mid, ordernum) answers it under result.orderinfo.
        r.add("index.php/WXAPI/user/getOrderDetail", q -> {
            boolean get = q.param("ordernum") != null;
            JSONObject o = Store.find("orders", "id", get ? q.param("ordernum") : q.param("id"));
            String user = get ? q.param("mid") : q.param("user_id");
            JSONObject shop = o == null ? null : shop(o);
            if (o == null || !o.optString("user_id").equals(user) && !shop.optString("user_id").equals(user)) {
                return Resp.w(0, "订单不存在", null);
            }
            JSONObject d = new JSONObject(o.toString()).put("order_id", o.optString("id"))
                    .put("store_name", shop.optString("store_name")).put("store_address", shop.optString("company_address"))
                    .put("phone", shop.has("mobile") ? shop.optString("mobile") : shop.optString("contacts_mobile"));
            return Resp.w(1, "获取成功", get ? new JSONObject().put("orderinfo", d) : d);
        });
        // The buyer cancels an unpaid order.
        r.add("index.php/WXAPI/User/cancelOrder", q -> {
            JSONObject o = own(q.param("user_id"), q.param("order_id"));
            if (o == null) {
                return Resp.w(0, "订单不存在", null);
            }
            if (o.optInt("status") != 2) {
                return Resp.w(0, "只能取消待付款的订单", null);
            }
            o.put("status", 1).put("cancel_time", now());
            return Resp.w(1, "订单已取消", null);
        });
        // The buyer confirms receipt of a paid or sent order.
        r.add("index.php/WXAPI/User/orderConfirm", q -> {
            JSONObject o = own(q.param("user_id"), q.param("order_id"));
            if (o == null) {
                return Resp.w(0, "订单不存在", null);
            }
            if (o.optInt("status") != 3 && o.optInt("status") != 4) {
                return Resp.w(0, "该订单不能确认收货", null);
            }
            o.put("status", 5).put("confirm_time", now());
            return Resp.w(1, "已确认收货", null);
        });
        // OrderFragment, MyOrderActivity: a refund of a paid or sent order, asked with its order_id only; "code" 1 is
        // success.
        r.add("index.php/WXAPI/user/tuikuan", q -> {
            JSONObject o = Store.find("orders", "id", q.param("order_id"));
            if (o == null || o.optInt("status") != 3 && o.optInt("status") != 4) {
                return new JSONObject().put("code", 0).put("msg", "该订单不能申请退款");
            }
            refund(o, 1, "", "");
            return new JSONObject().put("code", 1).put("msg", "已申请退款");
        });
        // ApplyRefundActivity: the form (the goods and the money back), then the request.
        r.add("mallapi/userorder/refund", q -> {
            JSONObject o = own(q.param("mid"), q.param("ordernum"));
            if (o == null) {
                return Resp.m("400", "订单不存在", null);
            }
            return Resp.m("200", "获取成功", new JSONObject().put("ordernum", o.optString("id"))
                    .put("real_money", o.optString("pay_price")).put("post_fee", o.optString("pi_price"))
                    .put("order_status", o.optInt("status")).put("productList", o.getJSONArray("goods"))
                    .put("refund_reason", new JSONArray()));
        });
        r.add("mallapi/userorder/applyRefund", q -> {
            JSONObject o = own(q.param("mid"), q.param("ordernum"));
            if (o == null) {
                return Resp.m("400", "订单不存在", null);
            }
            int status = o.optInt("status");
            if (status < 3 || status > 5) {
                return Resp.m("400", "该订单不能申请退款", null);
            }
            JSONObject ret = refund(o, "1".equals(q.param("productStatus")) ? 2 : 1, q.param("refundReason"), q.param("content"));
            return Resp.m("200", "提交成功", null).put("refundid", ret.optInt("id"));
        });
        // SubmitPostActivity: where the goods go back to and the couriers; then the courier and tracking number.
        r.add("mallapi/userorder/refundLogistic", q -> {
            JSONObject o = own(q.param("mid"), q.param("ordernum"));
            if (o == null) {
                return Resp.m("400", "订单不存在", null);
            }
            JSONObject shop = shop(o);
            return Resp.m("200", "获取成功", new JSONObject().put("return_address", shop.optString("company_address"))
                    .put("return_name", shop.optString("store_name"))
                    .put("return_phone", shop.has("mobile") ? shop.optString("mobile") : shop.optString("contacts_mobile"))
                    .put("express_list", new JSONArray(Arrays.asList(EXPRESS))));
        });
        r.add("mallapi/userorder/applyRefundLogistic", q -> {
            JSONObject ret = Store.find("returns", "id", q.param("refundid"));
            if (ret == null || !ret.optString("member_id").equals(q.param("mid"))
                    || !ret.optString("order_id").equals(q.param("ordernum"))) {
                return Resp.m("400", "退款申请不存在", null);
            }
            if (!Arrays.asList(EXPRESS).contains(q.param("express"))) {
                return Resp.m("400", "请选择快递公司", null);
            }
            if (q.param("expressOrder") == null || q.param("expressOrder").trim().isEmpty()) {
                return Resp.m("400", "请填写快递单号", null);
            }
            ret.put("express", q.param("express")).put("express_order", q.param("expressOrder").trim());
            return Resp.m("200", "提交成功", null);
        });
        // SubmitCommentActivtiy: the buyer reviews a received order; the review shows with the take-out shop or with
        // each mall goods.
        r.add("index.php/WXAPI/user/orderComment", q -> {
            JSONObject o = own(q.param("user_id"), q.param("order_id"));
            if (o == null) {
                return Resp.w(0, "订单不存在", null);
            }
            if (o.optInt("status") != 5) {
                return Resp.w(0, "该订单不能评价", null);
            }
            int mark = q.intParam("mark", 0);
            String content = q.param("content") == null ? "" : q.param("content").trim();
            if (content.isEmpty() || mark < 1 || mark > 5) {
                return Resp.w(0, "请填写评价内容和评分", null);
            }
            JSONObject user = Store.find("users", "id", o.opt("user_id"));
            String time = now();
            if (o.optString("kind").equals("mall")) {
                JSONArray goods = o.getJSONArray("goods");
                for (int i = 0; i < goods.length(); i++) {
                    Store.table("goods_comments").add(new JSONObject().put("id", Store.nextId("goods_comments"))
                            .put("goods_id", goods.getJSONObject(i).opt("goods_id")).put("user_id", o.opt("user_id"))
                            .put("order_id", o.opt("id")).put("content", content).put("mark", mark).put("spec_val", "")
                            .put("imglist", new JSONArray()).put("reply", "").put("create_time", time));
                }
            } else {
                int id = 0;
                for (JSONObject c : Store.table("store_comments")) {
                    id = Math.max(id, c.optInt("comment_id"));
                }
                Store.table("store_comments").add(new JSONObject().put("comment_id", id + 1).put("store_id", o.opt("store_id"))
                        .put("order_id", o.opt("id")).put("mark", mark).put("user_id", o.opt("user_id")).put("user_name", user.optString("nickname"))
                        .put("user_logo", "https://shop.example/" + user.optString("head_pic")).put("content", content)
                        .put("image", "").put("time", time.substring(0, 16)));
            }
            o.put("status", 9);
            return Resp.w(1, "评价成功", null);
        });
    }

    /** The take-out store or the mall shop the order was placed with. */
    static JSONObject shop(JSONObject order) {
        JSONObject shop = Store.find(order.optString("kind").equals("mall") ? "shops" : "stores", "id", order.opt("store_id"));
        return shop == null ? new JSONObject() : shop;
    }

    /** The user's order of that id; null if there is none. */
    static JSONObject own(String userId, String orderId) {
        JSONObject o = Store.find("orders", "id", orderId);
        return o != null && o.optString("user_id").equals(userId) ? o : null;
    }

    /** Marks the order as refund asked and writes the request for its shop (type 1 money only, 2 goods returned). */
    static JSONObject refund(JSONObject order, int type, String reason, String content) throws Exception {
        JSONObject ret = new JSONObject().put("id", Store.nextId("returns")).put("store_id", order.opt("store_id"))
                .put("order_id", order.opt("id")).put("member_id", order.opt("user_id")).put("type", type).put("status", 0)
                .put("reason", reason).put("reject", "").put("content", content == null ? "" : content)
                .put("imglist", new JSONArray()).put("express", "").put("express_order", "").put("create_time", now());
        Store.table("returns").add(ret);
        order.put("status", 6);
        return ret;
    }
}
