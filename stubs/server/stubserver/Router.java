// Stand-in for the app's server: the path table, one for every host.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Routes by path only, on any host: case-insensitive, "//" read as "/", no leading or trailing "/".
 * A path segment "{name}" matches any one segment and is handed to the handler as {@link Req#var(String)}.
 * Exact paths win over templates; templates are tried in the order they were added.
 */
public class Router {
    /** Returns a String (JSON text), an org.json JSONObject or JSONArray, or a {@link Resp}. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    private final Map<String, Handler> exact = new LinkedHashMap<>();
    private final List<String[]> templates = new ArrayList<>();
    private final List<Handler> templateHandlers = new ArrayList<>();

    /** Adds (or replaces) the handler for a path as the app writes it, e.g. "index.php/WXAPI/user/login". */
    public void add(String path, Handler h) {
        String p = norm(path);
        if (p.contains("{")) {
            templates.add(p.split("/", -1));
            templateHandlers.add(h);
        } else {
            exact.put(p, h);
        }
    }

    /** Collapses "//", strips the leading and trailing "/"; keeps the case. */
    static String clean(String path) {
        String p = path.replaceAll("/+", "/");
        if (p.startsWith("/")) {
            p = p.substring(1);
        }
        if (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    static String norm(String path) {
        return clean(path).toLowerCase(Locale.ROOT);
    }

    Resp route(Req r) throws Exception {
        String p = norm(r.path);
        Handler h = exact.get(p);
        if (h == null) {
            String[] got = r.path.split("/", -1);
            for (int i = 0; i < templates.size() && h == null; i++) {
                String[] want = templates.get(i);
                if (want.length != got.length) {
                    continue;
                }
                Map<String, String> vars = new LinkedHashMap<>();
                boolean match = true;
                for (int k = 0; k < want.length && match; k++) {
                    if (want[k].startsWith("{") && want[k].endsWith("}")) {
                        vars.put(want[k].substring(1, want[k].length() - 1), got[k]);
                    } else {
                        match = want[k].equals(got[k].toLowerCase(Locale.ROOT));
                    }
                }
                if (match) {
                    h = templateHandlers.get(i);
                    r.vars.putAll(vars);
                }
            }
        }
        if (h != null) {
            return Resp.of(h.handle(r));
        }
        if (p.matches(".*\\.(png|jpg|jpeg|gif)")) {
            return Resp.png(p.hashCode());
        }
        System.err.println("stubserver: no route for " + r.method + " " + r.host + "/" + r.path);
        return Resp.json(404, "{\"status\":0,\"code\":\"404\",\"msg\":" + org.json.JSONObject.quote("no route: " + r.path) + "}");
    }
}
