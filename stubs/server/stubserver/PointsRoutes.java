// Stand-in for the app's server: the points service (port 19090: accounts, banks, exchange orders, withdrawals, pay
// records, agents; bare JSON, lists as {"content": [...]}) and the WXAPI calls around it (withdrawal fee, bank guide
// pages, home articles, overseas applications).
package stubserver;

import static stubserver.Resp.now;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PointsRoutes {
    /** Articles per page of index/home (the app takes a shorter page as the last). */
    static final int ARTICLES_PER_PAGE = 5;

    public static void register(Router r) {
        // MineFragment, BankActivity, CheckBankActivity, VipActivity, ConfirmLocalOrderActivity: the user's account
        // (opened on the first visit of a known user).
        r.add("person/account/{uid}", q -> {
            String uid = q.var("uid");
            JSONObject account = Store.find("point_accounts", "userId", uid);
            if (account == null) {
                JSONObject user = Store.find("users", "id", uid);
                if (user == null) {
                    return Resp.json(404, message(404, "账户不存在").toString());
                }
                account = new JSONObject().put("id", Store.nextId("point_accounts")).put("userId", user.optInt("id"))
                        .put("realName", user.optString("nickname")).put("level", "ONESTAR").put("balance", 0.0)
                        .put("freezeBalance", 0.0).put("countProfit", 0.0).put("countSuccess", 0).put("countFaild", 0)
                        .put("changeMoney", 0.0).put("phoneNum", user.optString("phone")).put("bonusCount", 0.0)
                        .put("agentId", "").put("createTime", now()).put("updateTime", now());
                Store.table("point_accounts").add(account);
            }
            return account;
        });

        // BankListActivity, NewBankListActivity: the banks, a page counted from 0.
        r.add("bank/all", q -> {
            int size = Math.max(1, q.intParam("size", 20));
            return page(Store.table("banks"), q.intParam("page", 0), size);
        });

        // BankActivity, CheckBankActivity: one bank's terms.
        r.add("bank/{id}", q -> {
            JSONObject bank = Store.find("banks", "id", q.var("id"));
            return bank == null ? Resp.json(404, message(404, "银行不存在").toString()) : bank;
        });

        // ApplyPointDesActivity: the exchange guide of a bank, an HTML page.
        r.add("index.php/WXAPI/bank/{slug}", q -> {
            JSONObject bank = Store.find("banks", "slug", q.var("slug"));
            if (bank == null) {
                return Resp.json(404, Resp.w(0, "页面不存在", null).toString());
            }
            return html(bank.optString("nameBank") + "积分兑换攻略", "<p>" + bank.optString("showHelp") + "</p><p>起兑积分："
                    + bank.optInt("pointsStart") + "，审核时间：" + bank.optString("checkingInterval") + "</p>");
        });

        // ApplyPointActivity: a JSON exchange order; the cash is worked out from the bank's rate for the user's level.
        r.add("order", q -> {
            JSONObject in = q.json();
            JSONObject account = Store.find("point_accounts", "userId", in.optString("userId"));
            JSONObject bank = Store.find("banks", "id", in.optString("bankId"));
            int points = in.optInt("points");
            if (account == null) {
                return Resp.json(400, message(400, "请先登录").toString());
            }
            if (bank == null) {
                return Resp.json(400, message(400, "请选择银行").toString());
            }
            for (String key : new String[]{"name", "phone", "account", "exchangeNum"}) {
                if (in.optString(key).isEmpty()) {
                    return Resp.json(400, message(400, "请填写完整信息").toString());
                }
            }
            if (points < bank.optInt("pointsStart")) {
                return Resp.json(400, message(400, "积分不足起兑单位").toString());
            }
            double money = round(points * rate(bank, account.optString("level")) / 10000);
            int id = Store.nextId("point_orders");
            JSONObject order = new JSONObject().put("id", id)
                    .put("orderNum", "PO" + new SimpleDateFormat("yyyyMMddHHmm").format(new Date()) + String.format("%02d", id % 100))
                    .put("userId", account.optInt("userId")).put("accountId", account.optString("id"))
                    .put("bankId", bank.optString("id")).put("bank", bank.optString("nameBank")).put("points", points)
                    .put("money", money).put("multiple", points / bank.optInt("pointsStart")).put("needCashNum", money)
                    .put("exchangeNum", in.optString("exchangeNum")).put("account", in.optString("account"))
                    .put("name", in.optString("name")).put("phone", in.optString("phone")).put("picName", "")
                    .put("status", "CHECKING").put("comment", "").put("createTime", now());
            Store.table("point_orders").add(order);
            return new JSONObject(order.toString()).put("message", "提交成功");
        });

        // MyPointOrderActivity: the user's exchange orders, newest first; an empty status means all.
        r.add("order/{uid}/status", q -> {
            String status = q.param("status");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : Store.findAll("point_orders", "userId", q.var("uid"))) {
                if (status == null || status.isEmpty() || status.equals(o.optString("status"))) {
                    rows.add(0, o);
                }
            }
            return page(rows, 0, Math.max(1, rows.size()));
        });

        // ApplyPointTakeOutActivity: the flat withdrawal fee.
        r.add("index.php/WXAPI/User/sxf", q -> Resp.w(1, "获取成功",
                new JSONObject().put("changejifen", Store.table("withdraw_fee").get(0).optString("changejifen"))));

        // ApplyPointTakeOutActivity: a JSON withdrawal request (all values as text), whose real amount must be the
        // amount less the fee; the amount leaves the balance and is held until the request is handled.
        r.add("cash", q -> {
            JSONObject in = q.json();
            JSONObject account = Store.find("point_accounts", "id", in.optString("accountId"));
            if (account == null) {
                return Resp.json(400, message(400, "账户不存在").toString());
            }
            double need;
            try {
                need = Double.parseDouble(in.optString("needCashMoney"));
            } catch (NumberFormatException e) {
                return Resp.json(400, message(400, "提现金额有误").toString());
            }
            double fee = Double.parseDouble(Store.table("withdraw_fee").get(0).optString("changejifen"));
            double real = round(need - fee);
            if (need <= fee || in.optDouble("realCashMoney") != real) {
                return Resp.json(400, message(400, "提现金额有误").toString());
            }
            if (need > account.optDouble("balance")) {
                return Resp.json(400, message(400, "余额不足").toString());
            }
            account.put("balance", round(account.optDouble("balance") - need))
                    .put("freezeBalance", round(account.optDouble("freezeBalance") + need)).put("updateTime", now());
            int id = Store.nextId("withdrawals");
            Store.table("withdrawals").add(new JSONObject().put("id", id)
                    .put("orderNum", "TX" + new SimpleDateFormat("yyyyMMddHHmm").format(new Date()) + String.format("%02d", id % 100))
                    .put("accountId", account.optString("id")).put("needCashMoney", need).put("realCashMoney", real)
                    .put("changeMoney", fee).put("name", in.optString("name")).put("payType", in.optString("payType"))
                    .put("payNum", in.optString("payNum")).put("idCardNum", in.optString("idCardNum"))
                    .put("status", "CHECKOUTING").put("cashDateTime", now()).put("processingDateTime", "")
                    .put("comment", in.optString("comment")));
            return message(200, "提现申请已提交，请等待审核");
        });

        // MyPointTakeOutActivity: the account's withdrawals, newest first.
        r.add("cash/{accountId}", q -> newestFirst(Store.findAll("withdrawals", "accountId", q.var("accountId"))));

        // MyPayRecordActivity: the account's payments, newest first.
        r.add("pay", q -> newestFirst(Store.findAll("pay_records", "accountId", q.param("accountId"))));

        // MyAgentActivity: the agent's bonuses, each with the exchange order it came from and that order's account;
        // its one caller asks page=1 for the first page.
        r.add("agent/{accountId}", q -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject bonus : Store.findAll("agents", "accountId", q.var("accountId"))) {
                JSONObject order = Store.find("point_orders", "orderNum", bonus.optString("orderNum"));
                JSONObject account = Store.find("point_accounts", "userId", order.optString("userId"));
                rows.add(0, new JSONObject(bonus.toString()).put("order", new JSONObject()
                        .put("orderNum", order.optString("orderNum")).put("status", order.optString("status"))
                        .put("money", order.optString("money")).put("points", order.optString("points"))
                        .put("account", new JSONObject().put("userId", account.optString("userId"))
                                .put("phoneNum", account.optString("phoneNum")))));
            }
            return page(rows, q.intParam("page", 1) - 1, Math.max(1, q.intParam("size", 10)));
        });

        // NewBankListActivity, PropertyActivity, TakeOutFragment: the ads and a page of articles, newest first.
        r.add("index.php/WXAPI/index/home", q -> {
            List<JSONObject> articles = new ArrayList<>(Store.table("articles"));
            articles.sort((a, b) -> b.optString("time").compareTo(a.optString("time")));
            int from = (Math.max(1, q.intParam("page", 1)) - 1) * ARTICLES_PER_PAGE;
            JSONArray article = new JSONArray();
            for (int i = from; i < Math.min(articles.size(), from + ARTICLES_PER_PAGE); i++) {
                article.put(articles.get(i));
            }
            return Resp.w(1, "获取成功", new JSONObject().put("ad", new JSONArray(Store.table("ads"))).put("article", article));
        });

        // The pages the articles link to.
        r.add("index.php/WXAPI/article/detail", q -> {
            JSONObject article = Store.find("articles", "id", q.param("id"));
            if (article == null) {
                return Resp.json(404, Resp.w(0, "文章不存在", null).toString());
            }
            return html(article.optString("title"), article.optString("content"));
        });

        // ApplyTeachActivity (type 1, study) and ApplyInsuranceActivity (type 2, insurance): an overseas application.
        r.add("index.php/WXAPI/user/overseas", q -> {
            if (Store.find("users", "id", q.param("user_id")) == null) {
                return Resp.w(0, "请先登录", null);
            }
            String type = q.param("type");
            String[] keys = "1".equals(type) ? new String[]{"name", "mobile", "city", "country", "identity", "status"}
                    : "2".equals(type) ? new String[]{"name", "relationship", "username", "mobile", "identity", "is_social"}
                    : null;
            if (keys == null) {
                return Resp.w(0, "申请类型有误", null);
            }
            JSONObject row = new JSONObject().put("id", Store.nextId("overseas_applications"))
                    .put("user_id", q.param("user_id")).put("type", type);
            for (String key : keys) {
                String value = q.param(key);
                if (value == null || value.trim().isEmpty()) {
                    return Resp.w(0, "请填写完整信息", null);
                }
                row.put(key, value.trim());
            }
            Store.table("overseas_applications").add(row.put("state", "0").put("create_time", now()));
            return Resp.w(1, "申请成功", null);
        });
    }

    /** The cash for 10 000 points at the user's level (ONESTAR, TWOSTARS, anything else three stars). */
    static double rate(JSONObject bank, String level) {
        if ("ONESTAR".equals(level)) {
            return bank.optDouble("moneyOneStar");
        }
        return "TWOSTARS".equals(level) ? bank.optDouble("moneyTwoStar") : bank.optDouble("moneyThreeStar");
    }

    /** A page of rows as the points service lists them: {"content": [...], "totalElements", "totalPages", "number", "size"}. */
    static JSONObject page(List<JSONObject> rows, int number, int size) throws Exception {
        JSONArray content = new JSONArray();
        for (int i = Math.max(0, number) * size; i < Math.min(rows.size(), (Math.max(0, number) + 1) * size); i++) {
            content.put(rows.get(i));
        }
        return new JSONObject().put("content", content).put("totalElements", rows.size())
                .put("totalPages", (rows.size() + size - 1) / size).put("number", number).put("size", size);
    }

    static JSONObject newestFirst(List<JSONObject> rows) throws Exception {
        rows.sort((a, b) -> b.optInt("id") - a.optInt("id"));
        return page(rows, 0, Math.max(1, rows.size()));
    }

    static JSONObject message(int status, String message) throws Exception {
        return new JSONObject().put("status", status).put("message", message);
    }

    static Resp html(String title, String body) {
        return Resp.page(title, "<h3>" + title + "</h3>" + body);
    }

    static double round(double value) {
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
