/*
 * Checks InitPlanStartUpOpValidator on startup through Host.validate. A mode B plan needs an
 * execute person on every item row that is not skipped, and a verify person on rows asking for
 * verification once the stored app parameter turns the switch on. A mode A plan needs a person on
 * every sub-plan row and a row for each business subarea. A plan without a plan person gets a
 * message pointing to its stored parent, or the plain message at a root. Messages join the row or
 * plan name with the property's display name from the types below.
 */
package kd.hrmp.hric.opplugin.validator;

import static kd.hrmp.hric.example.Host.multi;
import static kd.hrmp.hric.example.Host.record;
import static kd.hrmp.hric.example.Host.ref;
import static kd.hrmp.hric.example.Host.rows;
import static kd.hrmp.hric.example.Host.validate;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

class InitPlanStartUpOpValidatorTest {
    /**
     * Display names given here, such as execute person, are the text the validator's messages
     * quote for a missing property.
     */
    private static final DynamicObjectType PLAN = new DynamicObjectType("hric_initplan", new DynamicProperty("planperson", "plan person"));
    private static final DynamicObjectType PLAN_ENTRY = new DynamicObjectType("entryentity", new DynamicProperty("entryplanperson", "sub-plan person"));
    private static final DynamicObjectType PLAN_ITEM = new DynamicObjectType("itementryentity", new DynamicProperty("executeperson", "execute person"));
    private static final DynamicObject PERSON = ref(100L, "Alice");

    @BeforeEach
    void clearStore() {
        // Clearing also drops any hric_appparam record, so data verification stays off unless a
        // test saves one.
        HRBaseServiceHelper.clearAll();
    }

    /**
     * Plans get no id or number; messages name a plan or a row by its name field.
     */
    private static DynamicObject plan(String name, String structnumber, DynamicObject planPerson, String configMode) {
        return record(PLAN, "name", name, "structnumber", structnumber, "planperson", planPerson, "configmode", configMode);
    }

    private static DynamicObject itemRow(String itemName, DynamicObject executePerson, boolean isSkip, boolean isDataVerify) {
        return record(PLAN_ITEM, "itemname", itemName, "executeperson", executePerson, "isskip", isSkip, "isdataverify", isDataVerify);
    }

    @Test
    void startupPassesACompletePlanAndRefusesAnItemWithoutExecutePerson() {
        // Both plans are mode B, but item2 has no execute person, so only plan P2 is refused, with
        // the row name followed by the display name execute person.
        DynamicObject complete = plan("P1", "P1", PERSON, "B");
        complete.set("itementryentity", rows(itemRow("item1", PERSON, false, false)));
        DynamicObject missing = plan("P2", "P2", PERSON, "B");
        missing.set("itementryentity", rows(itemRow("item2", null, false, false)));

        List<List<String>> errors = validate(new InitPlanStartUpOpValidator(), "startup", complete, missing);

        assertTrue(errors.get(0).isEmpty());
        assertEquals(List.of("“item2”execute person为空，请填写。"), errors.get(1));
    }

    @Test
    void modeAChecksSubPlanPersonsAndSubareaCoverage() {
        DynamicObject payroll = ref(1L, "Payroll");
        DynamicObject modeA = plan("P1", "P1", PERSON, "A");
        // Payroll and Attendance are the plan's subareas; Sub1 covers only Payroll, and Sub2 has
        // neither a person nor a subarea.
        modeA.set("bizsubarea", multi(payroll, ref(2L, "Attendance")));
        modeA.set("entryentity", rows(record(PLAN_ENTRY, "entryname", "Sub1", "entryplanperson", PERSON, "entrybizsubarea", multi(payroll)),
                record(PLAN_ENTRY, "entryname", "Sub2")));

        // Messages come in this order: first the row without a sub-plan person, then the subarea
        // that no row covers.
        assertEquals(List.of("“Sub2”sub-plan person为空，请填写。", "无法启动，业务子领域Attendance缺少子计划配置。"),
                validate(new InitPlanStartUpOpValidator(), "startup", modeA).get(0));
    }

    @Test
    void otherModesSkipSkippedRowsAndAskForVerifyPersonOnlyWithTheSwitchOn() {
        DynamicObject plan = plan("P1", "P1", PERSON, "B");
        // The skipped row lacks an execute person but draws no message; the verified row has one
        // but asks for verification.
        plan.set("itementryentity", rows(itemRow("skipped", null, true, false), itemRow("verified", PERSON, false, true)));

        // No parameter record is stored yet, so the switch reads off and the plan passes.
        assertTrue(validate(new InitPlanStartUpOpValidator(), "startup", plan).get(0).isEmpty());

        // Once the stored parameter turns the switch on, the same plan is refused, for the
        // verified row only.
        new HRBaseServiceHelper("hric_appparam").save(record(new DynamicObjectType("hric_appparam"), "isdataverify", true));
        assertEquals(List.of("“verified”已开启数据验证，请填写验证负责人。"), validate(new InitPlanStartUpOpValidator(), "startup", plan).get(0));
    }

    @Test
    void planWithoutPersonGetsTheParentHintUnderARootAndThePlainMessageAtTheRoot() {
        DynamicObject root = plan("Root", "R", null, "B");
        DynamicObject child = plan("Child", "R!C", null, "B");
        child.set("parent", root);
        // Storing both plans lets the parent lookup for structnumber R!C find R and R!C.
        new HRBaseServiceHelper("hric_initplan").save(root, child);

        List<List<String>> errors = validate(new InitPlanStartUpOpValidator(), "startup", child, root);

        // The child under R gets the message pointing to Root's sub-plan panel, while the root,
        // which has no parent, gets the plain message.
        assertEquals(List.of("“Child”plan person为空，请到“Root”的子计划信息面板中重新分配负责人"), errors.get(0));
        assertEquals(List.of("“Root”plan person为空，请填写。"), errors.get(1));
    }
}
