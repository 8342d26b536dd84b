/*
 * Plays the platform's part once for every job: stores a few records in the stand-in's storage,
 * puts two base-config keys into the cache, then runs each plug-in as the platform would and
 * prints what it computed: each record's fatal errors, or the records (and cache keys) after.
 */
package kd.hrmp.hric.example;

import static kd.hrmp.hric.example.Host.multi;
import static kd.hrmp.hric.example.Host.record;
import static kd.hrmp.hric.example.Host.ref;
import static kd.hrmp.hric.example.Host.rows;

import java.util.List;

import kd.bos.cache.AppCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DateTimeProp;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.hrmp.hric.bussiness.service.BaseConfigServiceHelper;
import kd.hrmp.hric.opplugin.validator.ImplItemEnableOpValidator;
import kd.hrmp.hric.opplugin.validator.ImplItemSaveOpValidator;
import kd.hrmp.hric.opplugin.validator.InitPlanStartUpOpValidator;
import kd.hrmp.hric.opplugin.validator.MicConfigEnableOpValidator;
import kd.hrmp.hric.opplugin.web.BaseConfigOpPlugin;
import kd.hrmp.hric.opplugin.web.MidTableSaveOpPlugin;

/**
 * Each demo stores what its plug-in reads, through HRBaseServiceHelper or AppCache, before running
 * it, then prints what the plug-in computed; the expected results below follow the cases asserted
 * in the validator tests.
 */
public class HostExample {
    /**
     * BASE_CONFIG, IMPL_ITEM, MIC_CONFIG and ROW declare no properties, while the plan types
     * declare the ones whose display names, such as plan person, the start-up validator quotes in
     * its messages.
     */
    private static final DynamicObjectType BASE_CONFIG = new DynamicObjectType("hric_baseconfig");
    /**
     * startdate and modifytime are declared as a date and a date-time property, while the template
     * defaults for them are plain text, so the printed records show the values the plug-in put
     * there for each kind.
     */
    private static final DynamicObjectType MID_TABLE = new DynamicObjectType("hric_midperson", new DynamicProperty("number", "Number"),
            new DateProp("startdate", "Start date"), new DateTimeProp("modifytime", "Modified at"), new DynamicProperty("status", "Status"));
    private static final DynamicObjectType IMPL_ITEM = new DynamicObjectType("hric_implitem");
    private static final DynamicObjectType PLAN = new DynamicObjectType("hric_initplan", new DynamicProperty("planperson", "plan person"));
    private static final DynamicObjectType PLAN_ENTRY = new DynamicObjectType("hric_initplan_entry", new DynamicProperty("entryplanperson", "sub-plan person"));
    private static final DynamicObjectType PLAN_ITEM = new DynamicObjectType("hric_initplan_item", new DynamicProperty("executeperson", "execute person"));
    private static final DynamicObjectType MIC_CONFIG = new DynamicObjectType("hric_micconfig");
    private static final DynamicObjectType ROW = new DynamicObjectType("row");

    /**
     * An entity-object reference takes its String id as its number too, so PERSON has id and
     * number hrpi_person; the item and mic-config checks compare these ids.
     */
    private static final DynamicObject PERSON = ref("hrpi_person", "Person");
    private static final DynamicObject JOB = ref("hbjm_job", "Job");
    private static final DynamicObject ORG = ref("haos_org", "Organization");

    public static void main(String[] args) {
        baseConfig();
        midTable();
        implItem();
        initPlan();
        micConfig();
    }

    private static void baseConfig() {
        // Both keys exist before the plug-in runs, one by bare number and one by number, SPLIT and
        // config type (C001_1), so the print afterwards shows which of them the save left in the
        // cache.
        AppCache.put("C001", "cached by number");
        String typedKey = "C001" + BaseConfigServiceHelper.SPLIT + "1";
        AppCache.put(typedKey, "cached by number and config type");
        // C001 and C002 share config type 1 but differ in useenc, and only C001 has cache entries,
        // so the two records show both cases side by side.
        DynamicObject[] configs = {
                record(BASE_CONFIG, "number", "C001", "configtype", "1", "useenc", true, "valueenc", "enc-1"),
                record(BASE_CONFIG, "number", "C002", "configtype", "1", "useenc", false, "valueenc", "enc-2")};
        // The configs are handed in as the operation's data entities, as the platform does at the
        // start of the save transaction.
        new BaseConfigOpPlugin().beginOperationTransaction(new BeginOperationTransactionArgs("save", configs));
        System.out.println("BaseConfigOpPlugin, save: cache C001=" + AppCache.get("C001") + ", " + typedKey + "=" + AppCache.get(typedKey));
        printFields(configs, "number", "useenc", "valueenc");
    }

    private static void midTable() {
        // InitTemplateServiceHelper skips a row whose default is null or empty, so of these four
        // rows only startdate, modifytime and status can yield defaults.
        new HRBaseServiceHelper("hric_inittemplate").save(record(ROW, "entityobj", ref("hric_midperson", "Person mid table"), "entryentity", rows(
                record(ROW, "fieldnumber", "startdate", "defaultvalue", "2024-01-01"),
                record(ROW, "fieldnumber", "modifytime", "defaultvalue", "2024-01-01 08:30:00"),
                record(ROW, "fieldnumber", "status", "defaultvalue", "A"),
                record(ROW, "fieldnumber", "number", "defaultvalue", null))));
        // Both records already hold a status, A and B, while startdate and modifytime are unset,
        // so the print afterwards shows whether a default fills only empty fields or also
        // overwrites set ones.
        DynamicObject[] midRecords = {record(MID_TABLE, "number", "M1", "status", "A"), record(MID_TABLE, "number", "M2", "status", "B")};
        new MidTableSaveOpPlugin().beforeExecuteOperationTransaction(new BeforeOperationArgs("save", midRecords));
        System.out.println("MidTableSaveOpPlugin, save:");
        printFields(midRecords, "number", "startdate", "modifytime", "status");
    }

    private static void implItem() {
        // Items 1 (Person, flag false) and 3 (Organization, flag false) are stored enabled and
        // item 2 (Job) disabled; items 10 to 14 are never stored, so they are checked only against
        // these three.
        DynamicObject personItem = implItem(1L, "Person info", true, PERSON, false);
        DynamicObject jobItem = implItem(2L, "Job info", false, JOB, false);
        DynamicObject orgItem = implItem(3L, "Organization info", true, ORG, false);
        // Item 3 lists item 1 as a prerequisite in mulfrontimpl, which is what the delete check
        // looks for.
        orgItem.set("mulfrontimpl", multi(personItem));
        new HRBaseServiceHelper("hric_implitem").save(personItem, jobItem, orgItem);

        // The person item, listed by the organization item, is refused; the job item, listed by no
        // one, passes.
        printErrors("ImplItemSaveOpValidator, delete", "name", new ImplItemSaveOpValidator(), "delete", personItem, jobItem);
        // Person with flag false clashes with the stored enabled item 1 of the same flag, so this
        // save is refused.
        printErrors("ImplItemSaveOpValidator, save", "name", new ImplItemSaveOpValidator(), "save", implItem(10L, "Person info copy", false, PERSON, false));
        // The same entity with flag true forms the key hrpi_persontrue rather than
        // hrpi_personfalse, so no enabled item matches and the save passes.
        printErrors("ImplItemSaveOpValidator, save", "name", new ImplItemSaveOpValidator(), "save", implItem(11L, "Person history", false, PERSON, true));
        // Items 2 and 12 both pick Job with flag false in one selection, so both are refused; item
        // 13 clashes with stored item 1; item 14 differs from enabled item 3 only in its flag and
        // passes.
        printErrors("ImplItemEnableOpValidator, enable", "name", new ImplItemEnableOpValidator(), "enable", jobItem,
                implItem(12L, "Job info copy", false, JOB, false), implItem(13L, "Person info again", false, PERSON, false),
                implItem(14L, "Organization history", false, ORG, true));
    }

    /**
     * Every item here is a base item (category 0) for data source A, the kind both validators
     * check; the tests show that source C items are left out.
     */
    private static DynamicObject implItem(long id, String name, boolean enable, DynamicObject entityObj, boolean onlyHisVersion) {
        return record(IMPL_ITEM, "id", id, "number", "IMP" + id, "name", name, "category", "0", "initfordatasource", "A",
                "enable", enable, "entityobjscope", entityObj, "onlyhisversion", onlyHisVersion);
    }

    private static void initPlan() {
        // This is the first and only hric_appparam record, so CooperativeDomainServiceImpl reports
        // data verification as on for this demo.
        new HRBaseServiceHelper("hric_appparam").save(record(ROW, "isdataverify", true));
        DynamicObject alice = ref(100L, "Alice");
        DynamicObject payroll = ref(30L, "Payroll");
        // getAllParentPlans for structnumber P1!P2 queries P1 and P1!P2, and both plans are stored
        // here; the root has a plan person and a complete item row, the case the tests let pass.
        DynamicObject rootPlan = record(PLAN, "id", 20L, "number", "P1", "name", "Rollout", "structnumber", "P1", "planperson", alice,
                "configmode", "B", "itementryentity", rows(record(PLAN_ITEM, "itemname", "Person info", "executeperson", alice)));
        // The sub-plan has no plan person, runs in mode A and covers only Payroll of its two
        // subareas with its one entry row, which also lacks a sub-plan person; the tests refuse
        // each of these cases.
        DynamicObject subPlan = record(PLAN, "id", 21L, "number", "P2", "name", "Wave 1", "structnumber", "P1!P2", "parent", rootPlan,
                "configmode", "A", "bizsubarea", multi(payroll, ref(31L, "Attendance")),
                "entryentity", rows(record(PLAN_ENTRY, "entryname", "Payroll plan", "entrybizsubarea", multi(payroll))));
        new HRBaseServiceHelper("hric_initplan").save(rootPlan, subPlan);
        // This mode B plan is not stored: the Job row lacks an execute person, the Organization
        // row asks for verification while the switch is on, and the Skipped row is skipped, so
        // only the first two rows can draw messages.
        DynamicObject itemPlan = record(PLAN, "id", 22L, "number", "P3", "name", "Data load", "structnumber", "P3", "planperson", alice,
                "configmode", "B", "itementryentity", rows(record(PLAN_ITEM, "itemname", "Job info"),
                        record(PLAN_ITEM, "itemname", "Organization info", "executeperson", alice, "isdataverify", true),
                        record(PLAN_ITEM, "itemname", "Skipped info", "isskip", true)));
        printErrors("InitPlanStartUpOpValidator, startup", "name", new InitPlanStartUpOpValidator(), "startup", rootPlan, subPlan, itemPlan);
    }

    private static void micConfig() {
        DynamicObject personnelApp = ref("hrpi", "Personnel");
        DynamicObject jobApp = ref("hbjm", "Job management");
        // Config 100 is app-level (no entity object) and 101 is bound to the person entity, both
        // enabled under the personnel app; MicConfigServiceHelper finds the first by a null
        // appscope plus apprel, and the second by appscope.
        new HRBaseServiceHelper("hric_micconfig").save(micConfig(100L, true, personnelApp, null, false), micConfig(101L, true, personnelApp, PERSON, false));
        // The new configs set 200 against the app-level config and 201 against the entity config,
        // pick the job entity twice through 202 and 203, and through 204 differ from 201 only in
        // onlyhisversion; configs have no name, so lines are labelled by id.
        printErrors("MicConfigEnableOpValidator, enable", "id", new MicConfigEnableOpValidator(), "enable",
                micConfig(200L, false, personnelApp, null, false), micConfig(201L, false, personnelApp, PERSON, false),
                micConfig(202L, false, jobApp, JOB, false), micConfig(203L, false, jobApp, JOB, false), micConfig(204L, false, personnelApp, PERSON, true));
    }

    private static DynamicObject micConfig(long id, boolean enable, DynamicObject app, DynamicObject entityObj, boolean onlyHisVersion) {
        return record(MIC_CONFIG, "id", id, "enable", enable, "apprel", app, "appscope", entityObj, "onlyhisversion", onlyHisVersion);
    }

    private static void printErrors(String title, String labelField, HRDataBaseValidator validator, String operateKey, DynamicObject... records) {
        System.out.println(title + ":");
        // Host.validate returns one error list per record in the order given, so errors.get(i)
        // belongs to records[i].
        List<List<String>> errors = Host.validate(validator, operateKey, records);
        for (int i = 0; i < records.length; i++) {
            // An empty list prints as passes; otherwise the messages print in brackets after
            // refused.
            System.out.println("  " + records[i].getString(labelField) + ": " + (errors.get(i).isEmpty() ? "passes" : "refused " + errors.get(i)));
        }
    }

    private static void printFields(DynamicObject[] records, String... fields) {
        for (DynamicObject record : records) {
            // The builder starts with one space and each field adds another before it, so lines
            // begin with two spaces, like the result lines of printErrors.
            StringBuilder line = new StringBuilder(" ");
            for (String field : fields) {
                line.append(' ').append(field).append('=').append(record.get(field));
            }
            System.out.println(line);
        }
    }
}
