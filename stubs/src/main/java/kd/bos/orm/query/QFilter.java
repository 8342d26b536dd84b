/*
 * Stand-in for the platform's query filter. A dotted property walks references and rows, and a
 * record passes when any value reached passes; a reference compares by its id. Comparisons: "=",
 * "in" and "not in" (the value a collection).
 */
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class QFilter {
    private final String[] path;
    private final String cp;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.path = property.split("\\.");
        this.cp = cp;
        this.value = value;
    }

    public boolean test(DynamicObject record) {
        List<Object> reached = new ArrayList<>();
        collect(record, 0, reached);
        return reached.stream().anyMatch(this::compare);
    }

    private void collect(Object current, int index, List<Object> reached) {
        if (current instanceof DynamicObjectCollection) {
            ((DynamicObjectCollection) current).forEach(row -> collect(row, index, reached));
        } else if (index == path.length || current == null) {
            reached.add(current instanceof DynamicObject ? ((DynamicObject) current).get("id") : current);
        } else {
            collect(((DynamicObject) current).get(path[index]), index + 1, reached);
        }
    }

    private boolean compare(Object reachedValue) {
        switch (cp) {
            case "=":
                return Objects.equals(reachedValue, value);
            case "in":
                return ((Collection<?>) value).contains(reachedValue);
            case "not in":
                return !((Collection<?>) value).contains(reachedValue);
            default:
                throw new IllegalArgumentException("comparison not supported: " + cp);
        }
    }
}
