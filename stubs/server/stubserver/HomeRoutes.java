// Stand-in for the app's server: the nearby local stores of the home tab and the take-out lists, and the store
// search (tables "stores" and "store_banners" of takeout.json).
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeRoutes {
    static final int PAGE_SIZE = 10;

    public static void register(Router r) {
        // HouseFragment, TakeOutFragment, TakeOutActivity, TakeOutListActivity: the stores of the city asked,
        // status "1" = open ones only (营业中), "2" = nearest first (距离), anything else ("", "0") = best score
        // first (综合); store_type narrows to one store type; 10 a page. result.img is the banner.
        r.add("index.php/WXAPI/store/storeList", q -> {
            String status = q.param("status") == null ? "" : q.param("status");
            String storeType = q.param("store_type") == null ? "" : q.param("store_type");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject store : cityStores(q.param("city"))) {
                if (status.equals("1") && !"1".equals(store.optString("store_state"))) {
                    continue;
                }
                if (storeType.length() > 0 && !storeType.equals(store.optString("store_type"))) {
                    continue;
                }
                found.add(store);
            }
            double[] from = from(q.param("lat"), q.param("lon"), q.param("city"));
            List<JSONObject> rows = sorted(found, from, status.equals("2"));
            JSONArray img = new JSONArray();
            for (JSONObject banner : Store.table("store_banners")) {
                img.put(new JSONObject().put("img", banner.optString("img")));
            }
            return Resp.w(1, "获取成功", new JSONObject()
                    .put("store_list", page(rows, q.intParam("page", 1)))
                    .put("img", img));
        });

        // SearchShopActivity: stores of the city whose name holds value, nearest first.
        r.add("index.php/WXAPI/index/search", q -> {
            String value = q.param("value") == null ? "" : q.param("value").trim();
            if (value.isEmpty()) {
                return Resp.w(0, "请输入店铺名称", null);
            }
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject store : cityStores(q.param("city"))) {
                if (store.optString("store_name").contains(value)) {
                    found.add(store);
                }
            }
            double[] from = from(q.param("lat"), q.param("lon"), q.param("city"));
            return Resp.w(1, "获取成功", new JSONObject()
                    .put("store_list", page(sorted(found, from, true), q.intParam("page", 1))));
        });
    }

    /** The stores of a city (every store when no city is named). */
    static List<JSONObject> cityStores(String city) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject store : Store.table("stores")) {
            if (city == null || city.isEmpty() || city.equals(store.optString("city"))) {
                rows.add(store);
            }
        }
        return rows;
    }

    /** The point distances are measured from: the fix sent, or else the middle of the city's stores. */
    static double[] from(String lat, String lon, String city) {
        try {
            return new double[]{Double.parseDouble(lat), Double.parseDouble(lon)};
        } catch (RuntimeException noFix) {
            double la = 0;
            double lo = 0;
            List<JSONObject> rows = cityStores(city);
            for (JSONObject store : rows) {
                la += store.optDouble("la") / rows.size();
                lo += store.optDouble("lo") / rows.size();
            }
            return new double[]{la, lo};
        }
    }

    /** Kilometres between two points (haversine). */
    static double km(double la1, double lo1, double la2, double lo2) {
        double dLa = Math.toRadians(la2 - la1);
        double dLo = Math.toRadians(lo2 - lo1);
        double a = Math.pow(Math.sin(dLa / 2), 2)
                + Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.pow(Math.sin(dLo / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** List rows (the keys TakeOutBean reads, with the distance from the point), nearest or best score first. */
    private static List<JSONObject> sorted(List<JSONObject> stores, double[] from, boolean nearest) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : stores) {
            double distance = km(from[0], from[1], s.optDouble("la"), s.optDouble("lo"));
            JSONObject row = new JSONObject();
            for (String key : new String[]{"id", "store_name", "store_sales", "score", "doorway_img", "status_img",
                    "store_state", "log_img", "qi_price", "pi_price"}) {
                row.put(key, s.optString(key));
            }
            rows.add(row.put("distance", Math.round(distance * 100) / 100.0));
        }
        rows.sort(nearest ? Comparator.comparingDouble((JSONObject row) -> row.optDouble("distance"))
                : Comparator.comparingDouble((JSONObject row) -> -row.optDouble("score")));
        return rows;
    }

    private static JSONArray page(List<JSONObject> rows, int page) {
        JSONArray out = new JSONArray();
        for (int i = (Math.max(page, 1) - 1) * PAGE_SIZE; i < rows.size() && out.length() < PAGE_SIZE; i++) {
            out.put(rows.get(i));
        }
        return out;
    }
}
