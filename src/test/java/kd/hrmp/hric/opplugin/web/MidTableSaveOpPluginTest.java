/*
 * Tests MidTableSaveOpPlugin on save. A stored init template for the entity lists a default value
 * per field number, and the plugin writes these into every saved record. Date defaults are parsed
 * according to the property type. An empty default or one that will not parse leaves the record's
 * own value. Without a template the records stay as they are.
 */
package kd.hrmp.hric.opplugin.web;

import static kd.hrmp.hric.example.Host.record;
import static kd.hrmp.hric.example.Host.ref;
import static kd.hrmp.hric.example.Host.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class MidTableSaveOpPluginTest {
    /**
     * The property types decide the parse pattern: startdate is a DateProp read as yyyy-MM-dd, and
     * modifytime is a DateTimeProp read as yyyy-MM-dd HH:mm:ss.
     */
    private static final DynamicObjectType MID_TABLE = new DynamicObjectType("hric_midtest", new DynamicProperty("number", "Number"),
            new DateProp("startdate", "Start date"), new DateTimeProp("modifytime", "Modified at"), new DynamicProperty("status", "Status"));
    private static final DynamicObjectType ROW = new DynamicObjectType("row");

    @BeforeEach
    void clearStore() {
        HRBaseServiceHelper.clearAll();
    }

    private static void storeTemplate(String startDate, String status) {
        // The first ref argument equals MID_TABLE's name, which ties this template to the records
        // saved below. The number field gets an empty default.
        new HRBaseServiceHelper("hric_inittemplate").save(record(ROW, "entityobj", ref("hric_midtest", "Mid table"), "entryentity", rows(
                record(ROW, "fieldnumber", "startdate", "defaultvalue", startDate),
                record(ROW, "fieldnumber", "modifytime", "defaultvalue", "2024-01-02 03:04:05"),
                record(ROW, "fieldnumber", "status", "defaultvalue", status),
                record(ROW, "fieldnumber", "number", "defaultvalue", ""))));
    }

    private static DynamicObject[] save(DynamicObject... records) {
        // The records are changed in place, so returning the same array lets the tests read the
        // filled values.
        new MidTableSaveOpPlugin().beforeExecuteOperationTransaction(new BeforeOperationArgs("save", records));
        return records;
    }

    @Test
    void saveFillsEveryRecordWithParsedDefaults() throws Exception {
        storeTemplate("2024-01-02", "A");

        // M1's status B is replaced by the default A, and M2, which has no status, gets A as well.
        for (DynamicObject saved : save(record(MID_TABLE, "number", "M1", "status", "B"), record(MID_TABLE, "number", "M2"))) {
            assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2024-01-02"), saved.get("startdate"));
            assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-01-02 03:04:05"), saved.get("modifytime"));
            assertEquals("A", saved.get("status"));
        }
    }

    @Test
    void unparsableDateKeepsTheRecordsValueAndNoTemplateChangesNothing() {
        Date kept = new Date(0);
        storeTemplate("not a date", "A");
        // "not a date" fails to parse, so startdate keeps new Date(0). The empty number default
        // leaves M1, while status still becomes A.
        DynamicObject saved = save(record(MID_TABLE, "number", "M1", "startdate", kept, "status", "B"))[0];
        assertEquals(kept, saved.get("startdate"));
        assertEquals("M1", saved.get("number"));
        assertEquals("A", saved.get("status"));

        // Once the template is removed, nothing is filled, so status B stays.
        HRBaseServiceHelper.clearAll();
        DynamicObject untouched = save(record(MID_TABLE, "number", "M2", "status", "B"))[0];
        assertEquals("B", untouched.get("status"));
    }
}
