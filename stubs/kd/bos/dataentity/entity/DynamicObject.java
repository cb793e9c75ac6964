// Stand-in for the host platform's data row: a map of field values.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * In this stub the primary key is always the field named id; the platform reads whichever key
 * field the entity type declares.
 */
public class DynamicObject extends LinkedHashMap<String, Object> {
    public DynamicObject() {
    }

    public DynamicObject(Map<String, ?> values) {
        super(values);
    }

    public void set(String key, Object value) {
        put(key, value);
    }

    public Object getPkValue() {
        return get("id");
    }

    public String getString(String key) {
        Object v = get(key);
        return v == null ? null : v.toString();
    }

    public long getLong(String key) {
        Object v = get(key);
        return v == null ? 0L : new BigDecimal(v.toString()).longValue();
    }

    public boolean getBoolean(String key) {
        Object v = get(key);
        return Boolean.TRUE.equals(v) || "1".equals(String.valueOf(v)) || "true".equals(v);
    }

    public DynamicObject getDynamicObject(String key) {
        return (DynamicObject) get(key);
    }

    /** The rows of an entry or multi-basedata field; an absent one is created empty. */
    public DynamicObjectCollection getDynamicObjectCollection(String key) {
        return (DynamicObjectCollection) computeIfAbsent(key, k -> new DynamicObjectCollection());
    }

    public LocaleString getLocaleString(String key) {
        return new LocaleString(getString(key));
    }
}
