// Stand-in for the host platform's database: rows of entities, loaded from a JSON data file.
package standin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public final class Store {
    private static final Map<String, DynamicObjectCollection> TABLES = new HashMap<>();
    /** Other names of entities ("alias" in the data file), and the user's session ("session"). */
    static DynamicObject alias = new DynamicObject();
    static DynamicObject session = new DynamicObject();

    private Store() {
    }

    public static void load(String file) throws Exception {
        DynamicObject data = (DynamicObject) convert(JSON.parse(Files.readString(Path.of(file))));
        TABLES.clear();
        data.forEach((k, v) -> {
            if (v instanceof DynamicObjectCollection) {
                TABLES.put(k, (DynamicObjectCollection) v);
            }
        });
        alias = data.containsKey("alias") ? data.getDynamicObject("alias") : new DynamicObject();
        session = data.containsKey("session") ? data.getDynamicObject("session") : new DynamicObject();
    }

    /** JSON to rows: objects become DynamicObjects, arrays of objects collections, integral numbers Long. */
    static Object convert(Object v) {
        if (v instanceof Map) {
            DynamicObject o = new DynamicObject();
            ((Map<?, ?>) v).forEach((k, x) -> o.put((String) k, convert(x)));
            return o;
        }
        if (v instanceof List) {
            List<Object> list = ((List<?>) v).stream().map(Store::convert).collect(Collectors.toList());
            if (list.stream().allMatch(x -> x instanceof DynamicObject)) {
                DynamicObjectCollection c = new DynamicObjectCollection();
                list.forEach(x -> c.add((DynamicObject) x));
                return c;
            }
            return list;
        }
        return v instanceof Integer || v instanceof java.math.BigInteger ? (Object) ((Number) v).longValue() : v;
    }

    static DynamicObjectCollection rows(String entity) {
        return TABLES.computeIfAbsent(alias.getString(entity) == null ? entity : alias.getString(entity),
                k -> new DynamicObjectCollection());
    }

    /** The rows that pass every filter (a null filter lets all through). */
    public static DynamicObjectCollection query(String entity, QFilter... filters) {
        DynamicObjectCollection found = new DynamicObjectCollection();
        rows(entity).stream().filter(r -> Arrays.stream(filters).allMatch(f -> f == null || f.test(r))).forEach(found::add);
        return found;
    }

    public static DynamicObject byId(String entity, Object id) {
        return query(entity, new QFilter("id", "=", id)).stream().findFirst().orElse(null);
    }

    /** The matching rows with only the id and the given top-level fields, as a query returns them. */
    public static DynamicObjectCollection select(String entity, String fields, QFilter... filters) {
        DynamicObjectCollection found = new DynamicObjectCollection();
        for (DynamicObject r : query(entity, filters)) {
            DynamicObject o = new DynamicObject();
            o.put("id", r.get("id"));
            for (String f : fields.split(",")) {
                String field = f.trim().split("\\.")[0];
                o.put(field, r.get(field));
            }
            found.add(o);
        }
        return found;
    }

    public static DynamicObject selectOne(String entity, String fields, QFilter... filters) {
        return select(entity, fields, filters).stream().findFirst().orElse(null);
    }
}
