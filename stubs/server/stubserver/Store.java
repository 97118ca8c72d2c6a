// Stand-in for the app's server: its data, in memory, seeded from stubs/server/data/*.json.
package stubserver;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tables of JSON rows. Every *.json file in stubs/server/data is an object whose keys are table names and whose
 * values are arrays of rows; the files are read in name order and tables of the same name are joined.
 */
public class Store {
    static final String DATA = "/stubs/server/data";

    private static final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();

    /** The rows of a table (created empty if new); the list is the table itself, so add and remove change it. */
    public static synchronized List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row whose key, read as text, equals value as text; null if none. */
    public static synchronized JSONObject find(String table, String key, Object value) {
        List<JSONObject> rows = findAll(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Every row whose key, read as text, equals value as text. */
    public static synchronized List<JSONObject> findAll(String table, String key, Object value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : table(table)) {
            if (row.has(key) && row.optString(key).equals(String.valueOf(value))) {
                found.add(row);
            }
        }
        return found;
    }

    /** One more than the largest numeric "id" of the table (1 for an empty table). */
    public static synchronized int nextId(String table) {
        int max = 0;
        for (JSONObject row : table(table)) {
            max = Math.max(max, row.optInt("id"));
        }
        return max + 1;
    }

    /** Forgets every change and loads the seed files again. */
    public static synchronized void reset() {
        tables.clear();
        try {
            URL dir = Store.class.getResource(DATA);
            String[] names = new File(dir.toURI()).list((d, n) -> n.endsWith(".json"));
            Arrays.sort(names);
            for (String name : names) {
                String text = new String(Files.readAllBytes(Paths.get(dir.toURI()).resolve(name)), StandardCharsets.UTF_8);
                JSONObject seed = new JSONObject(text);
                for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
                    String t = it.next();
                    JSONArray rows = seed.getJSONArray(t);
                    for (int i = 0; i < rows.length(); i++) {
                        table(t).add(rows.getJSONObject(i));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("stubserver: cannot read the seed in " + DATA, e);
        }
    }
}
