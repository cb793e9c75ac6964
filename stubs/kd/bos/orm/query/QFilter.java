// Stand-in for the host platform's query filter, with the test the stand-in store runs on rows.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(property + " " + cp + " " + value);
        ands.forEach(f -> s.append(" and ").append(f));
        return s.toString();
    }

    /** Whether a row passes; a collection on the dotted path passes when any of its elements does. */
    public boolean test(Object row) {
        return test(row, property.split("\\."), 0) && ands.stream().allMatch(f -> f.test(row));
    }

    private boolean test(Object v, String[] path, int i) {
        if (v instanceof Collection && !((Collection<?>) v).isEmpty()) {
            return ((Collection<?>) v).stream().anyMatch(e -> test(e, path, i));
        }
        if (i < path.length) {
            return test(v instanceof Map ? ((Map<?, ?>) v).get(path[i]) : null, path, i + 1);
        }
        String n = norm(v);
        switch (cp) {
            case "=":
                return Objects.equals(n, norm(value));
            case "in":
                return norms(value).contains(n);
            case "not in":
                return !norms(value).contains(n);
            // Only "=", "in" and "not in" are tested here; any other comparison, such as ">" or
            // "like", throws, although the host's filters accept them.
            default:
                throw new IllegalArgumentException(cp);
        }
    }

    private static List<String> norms(Object values) {
        Collection<?> c = values instanceof Object[] ? Arrays.asList((Object[]) values) : (Collection<?>) values;
        return c.stream().map(QFilter::norm).collect(Collectors.toList());
    }

    /** One form for values that the host compares equal: a row's id, true as "1", numbers of any width. */
    public static String norm(Object v) {
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? "1" : "0";
        }
        if (v instanceof Number) {
            return new BigDecimal(v.toString()).stripTrailingZeros().toPlainString();
        }
        return v == null ? null : v.toString();
    }
}
