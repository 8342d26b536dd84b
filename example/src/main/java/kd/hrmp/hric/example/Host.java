/*
 * The platform's part, played over the stand-in: builds records as the platform would (references
 * with id, number and name; rows of entries and of multi-select references) and runs a validator
 * on an operation's records.
 */
package kd.hrmp.hric.example;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

public class Host {
    private static final DynamicObjectType REFERENCE = new DynamicObjectType("reference");
    private static final DynamicObjectType MULTI_ROW = new DynamicObjectType("multirow",
            new DynamicProperty("pkid", "Row id"), new DynamicProperty("fbasedataid", "Data"), new DynamicProperty("fbasedataid_id", "Data id"));

    /**
     * A record of that type with the given names and values, in pairs.
     */
    public static DynamicObject record(DynamicObjectType type, Object... namesAndValues) {
        DynamicObject record = new DynamicObject(type);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            record.set((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return record;
    }

    /**
     * A reference; an entity object's or an app's id is a String, other ids are Longs.
     */
    public static DynamicObject ref(Object id, String name) {
        return record(REFERENCE, "id", id, "number", String.valueOf(id), "name", name);
    }

    public static DynamicObjectCollection rows(DynamicObject... rows) {
        DynamicObjectCollection collection = new DynamicObjectCollection();
        collection.addAll(Arrays.asList(rows));
        return collection;
    }

    /**
     * The rows of a multi-select reference to the given records.
     */
    public static DynamicObjectCollection multi(DynamicObject... refs) {
        DynamicObjectCollection collection = new DynamicObjectCollection();
        for (DynamicObject ref : refs) {
            collection.add(record(MULTI_ROW, "pkid", collection.size() + 1L, "fbasedataid", ref, "fbasedataid_id", ref.get("id")));
        }
        return collection;
    }

    /**
     * Runs the validator on the operation's records; gives each record's fatal errors.
     */
    public static List<List<String>> validate(HRDataBaseValidator validator, String operateKey, DynamicObject... records) {
        ExtendedDataEntity[] dataEntities = Arrays.stream(records).map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new);
        validator.setOperateKey(operateKey);
        validator.setDataEntities(dataEntities);
        validator.validate();
        return Arrays.stream(dataEntities).map(validator::getFatalErrorMessages).collect(Collectors.toList());
    }
}
