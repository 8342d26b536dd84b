/*
 * Stand-in for the platform's data service of one entity: an in-memory store that the host fills
 * with save; query returns the stored records that pass every filter, with all their fields.
 */
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {
    private static final Map<String, List<DynamicObject>> STORE = new HashMap<>();
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public DynamicObject[] query(String fields, QFilter[] filters) {
        return STORE.getOrDefault(entityName, new ArrayList<>()).stream()
                .filter(record -> Arrays.stream(filters).allMatch(filter -> filter.test(record)))
                .toArray(DynamicObject[]::new);
    }

    public void save(DynamicObject... records) {
        STORE.computeIfAbsent(entityName, name -> new ArrayList<>()).addAll(Arrays.asList(records));
    }

    public static void clearAll() {
        STORE.clear();
    }
}
